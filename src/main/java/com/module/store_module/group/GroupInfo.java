/*
 * Mutable bean extending BaseInfo that holds nine fields: four doubles, four Strings and a
 * JSONArray. Each field has a plain getter and setter, with no validation or derived values.
 */
package com.module.store_module.group;

import com.common.base.BaseInfo;

import org.json.JSONArray;

public class GroupInfo extends BaseInfo {
    public double getDeliverFee() {
        return deliverFee;
    }

    public void setDeliverFee(double deliverFee) {
        this.deliverFee = deliverFee;
    }

    /**
     * The double fields default to 0.0 until they are set.
     */
    private double deliverFee;


    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    private String address;

    public String getDeliver() {
        return deliver;
    }

    public void setDeliver(String deliver) {
        this.deliver = deliver;
    }

    private String deliver;

    public String getFullReduction() {
        return fullReduction;
    }

    public void setFullReduction(String fullReduction) {
        this.fullReduction = fullReduction;
    }

    private String fullReduction;

    public String getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(String isFirst) {
        this.isFirst = isFirst;
    }

    /**
     * Kept as a String rather than a boolean, so callers must compare its text.
     */
    private String isFirst;

    public double getNewCustomerLimit() {
        return newCustomerLimit;
    }

    public void setNewCustomerLimit(double newCustomerLimit) {
        this.newCustomerLimit = newCustomerLimit;
    }

    private double newCustomerLimit;


    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    private double discount;

    public double getNewCustomerDiscount() {
        return newCustomerDiscount;
    }

    public void setNewCustomerDiscount(double newCustomerDiscount) {
        this.newCustomerDiscount = newCustomerDiscount;
    }

    private double newCustomerDiscount;

    public JSONArray getFullDiscount() {
        return fullDiscount;
    }

    public void setFullDiscount(JSONArray fullDiscount) {
        this.fullDiscount = fullDiscount;
    }

    /**
     * The setter keeps the JSONArray reference it is given, and the getter returns that same
     * object, so edits made through either side are seen by the other.
     */
    private JSONArray fullDiscount;

}
