/*
 * Holds one job posting record, including its audit status, as a plain bean whose only behaviour
 * beyond getters and setters is building an instance from a JSON string with Gson. Field names
 * double as the JSON keys Gson matches by reflection, so renaming a field changes which key it
 * reads.
 */
package com.module.onlineJob_module.entity;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Serializable, so an instance can travel as an Intent extra or be Java-serialized; every field is
 * a primitive or a String.
 */
public class JobHistoryData implements Serializable {

    private int id;
    private String stationName;
    private String companyName;
    private String working;
    private int headcount;
    private String linkman;
    private String payment;
    private String contactWay;
    private String contactMail;
    private String workTime;
    private String workSite;
    /**
     * A long, so values beyond the int range parse; a missing JSON key leaves it at 0, as with id
     * and headcount.
     */
    private long publishTime;
    private String introduce;
    private String auditStatus;

    /**
     * Parses with a fresh Gson each call: keys missing from the JSON leave fields at their Java
     * defaults (0 or null), unknown keys are ignored, malformed JSON throws JsonSyntaxException
     * and a null string returns null.
     */
    public static JobHistoryData objectFromData(String str) {

        return new Gson().fromJson(str, JobHistoryData.class);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getWorking() {
        return working;
    }

    public void setWorking(String working) {
        this.working = working;
    }

    public int getHeadcount() {
        return headcount;
    }

    public void setHeadcount(int headcount) {
        this.headcount = headcount;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getContactWay() {
        return contactWay;
    }

    public void setContactWay(String contactWay) {
        this.contactWay = contactWay;
    }

    public String getContactMail() {
        return contactMail;
    }

    public void setContactMail(String contactMail) {
        this.contactMail = contactMail;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getWorkSite() {
        return workSite;
    }

    public void setWorkSite(String workSite) {
        this.workSite = workSite;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }
}
