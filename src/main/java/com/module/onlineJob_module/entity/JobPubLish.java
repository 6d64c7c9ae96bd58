/*
 * Gson model of an internship post, carrying company, contact and work details plus the
 * application form items. The class and its nested item class both implement Serializable, so the
 * whole object, form included, can travel in an Intent extra; a non-serializable nested type would
 * make that fail at runtime. The application screen writes typed answers back through setAddText,
 * so the form state travels with the post.
 */
package com.module.onlineJob_module.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 实习岗位详情（Gson 解析 InternPublish 返回的 publish）。可序列化，岗位介绍页把它交给申请页，
 * 申请页按 items 生成申请表。
 */
public class JobPubLish implements Serializable {

    /**
     * Numeric here, while the form item ids are strings.
     */
    private int id;
    /**
     * "0" 可申请
     */
    private String state;
    /**
     * 当前用户的审核状态：0 审核中，1/3 未通过，2 通过；未申请时为空
     */
    private String auditStatus;
    private String stationName;
    private String payment;
    private String companyName;
    private String linkman;
    private String contactWay;
    private String contactMail;
    private String workTime;
    private String workSite;
    private String introduce;
    /**
     * The int and long fields default to 0 when the JSON omits them, while the String fields stay
     * null.
     */
    private int headcount;
    private long publishTime;
    private List<ItemsBean> items;

    public int getId() {
        return id;
    }

    public String getState() {
        return state;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public String getStationName() {
        return stationName;
    }

    public String getPayment() {
        return payment;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getLinkman() {
        return linkman;
    }

    public String getContactWay() {
        return contactWay;
    }

    public String getContactMail() {
        return contactMail;
    }

    public String getWorkTime() {
        return workTime;
    }

    public String getWorkSite() {
        return workSite;
    }

    public String getIntroduce() {
        return introduce;
    }

    public int getHeadcount() {
        return headcount;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * 申请表的一项：type 1 大文本，2 电话，3 邮箱，其它单行文本；addText 是已输入的内容
     */
    public static class ItemsBean implements Serializable {
        private String type;
        private String name;
        /**
         * 字符串，申请页按 optString("id") 匹配
         */
        private String id;
        /**
         * This is the only field with a setter, so the form answers are the one part of the object
         * meant to change after parsing.
         */
        private String addText;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getAddText() {
            return addText;
        }

        public void setAddText(String addText) {
            this.addText = addText;
        }
    }
}
