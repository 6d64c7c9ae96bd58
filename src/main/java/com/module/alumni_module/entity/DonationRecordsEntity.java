/*
 * Holds a parsed donation-history response: a result string plus a list of ItemsBean records, each
 * one donation entry. FragmentDonationRecords fills it with JsonUtil.GsonToBean, so the field
 * names must match the JSON keys the service sends.
 */
package com.module.alumni_module.entity;

import java.util.List;

public class DonationRecordsEntity {

    private String result;
    private List<ItemsBean> items;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One donation entry. For type 1 lists the detail screen receives alumniId, and for other
     * types it receives wantId. uuId is sent in either case.
     */
    public static class ItemsBean {
        private long alumniId;
        private long wantId;
        private String uuId;
        private String donationName;
        private double money;
        /**
         * A plain long, so the JSON value must be a number; nothing here fixes its unit.
         */
        private long applyTime;


        public long getAlumniId() {
            return alumniId;
        }

        public void setAlumniId(long alumniId) {
            this.alumniId = alumniId;
        }

        public long getWantId() {
            return wantId;
        }

        public void setWantId(long wantId) {
            this.wantId = wantId;
        }

        public String getUuId() {
            return uuId;
        }

        public void setUuId(String uuId) {
            this.uuId = uuId;
        }

        public String getDonationName() {
            return donationName;
        }

        public void setDonationName(String donationName) {
            this.donationName = donationName;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public long getApplyTime() {
            return applyTime;
        }

        public void setApplyTime(long applyTime) {
            this.applyTime = applyTime;
        }
    }
}
