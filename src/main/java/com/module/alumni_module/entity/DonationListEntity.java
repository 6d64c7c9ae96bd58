/*
 * Gson model for the donation directory. Each item carries the donor, project and amount as
 * strings, read-only. items stays null when the key is absent from the response.
 */
package com.module.alumni_module.entity;

import java.util.List;

/**
 * 捐资名录(donation/directories)，Gson 解析。
 */
public class DonationListEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        /** 捐资人 */
        private String name;
        /** 捐资项目 */
        private String donationName;
        /** 金额(元)，按服务器给的原样显示 */
        private String money;

        public String getName() {
            return name;
        }

        public String getDonationName() {
            return donationName;
        }

        public String getMoney() {
            return money;
        }
    }
}
