/*
 * One form field parsed by Gson. Only value has a setter, so the form writes user input there
 * while id, name, type, required and result stay as received.
 */
package com.module.alumni_module.entity;

/**
 * 捐资表单的一项(捐资项目、我要捐资的 items，捐资记录详情的 items)，Gson 解析。
 * type：0 单行文本，1 多行文本，2 手机号，3 邮箱，4 金额，5 标题；value 为用户填写的内容，result 为记录里已提交的内容。
 */
public class DonationApplyEntity {

    private String id;
    private String name;
    private int type;
    private boolean required;
    private String value;
    private String result;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isRequired() {
        return required;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getResult() {
        return result;
    }
}
