/*
 * Carries one job listing entry as a plain Serializable bean of getters and setters, with no logic
 * of its own. It shares most fields with the job history record and adds a creation date, a school
 * code, an approval flag and a loosely typed item list.
 */
package com.module.onlineJob_module.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance succeeds only if the objects held in items are themselves
 * serializable, since every other field is a primitive or a String.
 */
public class JobListData implements Serializable {
    /**
     * Stored as a long like publishTime, so values outside the int range fit; it is 0 until set.
     */
    private long createDate;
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
    private long publishTime;
    private String introduce;
    private String schoolCode;
    /**
     * Held as a String rather than a boolean, so callers compare text, not truth values.
     */
    private String needApproval;
    /**
     * Wildcard element type: callers get elements back as Object and must cast, and the compiler
     * does not check what kind of list setItems receives.
     */
    private List<?> items;

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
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

    public String getSchoolCode() {
        return schoolCode;
    }

    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }

    public String getNeedApproval() {
        return needApproval;
    }

    public void setNeedApproval(String needApproval) {
        this.needApproval = needApproval;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it are seen by this
     * object.
     */
    public List<?> getItems() {
        return items;
    }

    public void setItems(List<?> items) {
        this.items = items;
    }
}
