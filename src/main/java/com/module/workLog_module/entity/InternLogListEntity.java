/*
 * Holds the parsed internship log list: a status code plus a list of internship posts. Each post
 * carries its id, status, station and company.
 */
package com.module.workLog_module.entity;

import java.util.List;

/**
 * 实习日志列表（Gson 解析 internLog_list 的返回）：states 为 1 时 items 有效
 */
public class InternLogListEntity {

    /**
     * The list is meant to be used only when this equals 1, as the class comment says.
     */
    private int states;
    private List<ItemsBean> items;

    public int getStates() {
        return states;
    }

    /**
     * Returns null when the JSON had no items key, so callers must check the status first.
     */
    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        /**
         * 实习岗位 id，作为 internPublishId 打开日志详情
         */
        private int id;
        /**
         * "0" 实习中，其它已完成
         */
        private String internStatus;
        private String stationName;
        private String companyName;

        public int getId() {
            return id;
        }

        public String getInternStatus() {
            return internStatus;
        }

        public String getStationName() {
            return stationName;
        }

        public String getCompanyName() {
            return companyName;
        }
    }
}
