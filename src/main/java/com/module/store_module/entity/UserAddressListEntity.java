/*
 * Gson parses each saved address into an ItemsBean whose fields, except select, only have getters.
 * The address-picking screen sets select on the chosen item, so that flag exists only in this
 * in-memory list.
 */
package com.module.store_module.entity;

import java.util.List;

/**
 * 用户收货地址列表，Gson 解析；select 只在选择地址页面上标记当前地址。
 */
public class UserAddressListEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        /**
         * A String here, unlike the numeric ids of the other store entities.
         */
        private String id;
        private String name;
        private String phone;
        private String address;
        private String building;
        /** 1 为默认地址 */
        private int mark;
        /**
         * Stays false after parsing unless the JSON carries a select key.
         */
        private boolean select;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }

        public String getBuilding() {
            return building;
        }

        public int getMark() {
            return mark;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
