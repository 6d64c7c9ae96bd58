/*
 * Gson model of the leave-school service list, in which each item carries a name, an icon and a
 * url.
 */
package com.module.leave_module.entity;

import java.util.List;

/**
 * 离校服务列表(leaveSchool/getLeaveSchoolServiceInfo，type 2)，Gson 解析整个返回。
 */
public class LeaveSchoolServiceEntity {

    /**
     * Null when the response has no items key.
     */
    private List<ServiceInfo> items;

    public List<ServiceInfo> getItems() {
        return items;
    }

    public static class ServiceInfo {
        private String name;
        private String icon;
        private String url;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }
    }
}
