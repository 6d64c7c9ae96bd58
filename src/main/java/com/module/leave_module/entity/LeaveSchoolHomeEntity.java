/*
 * Gson model of the leave-school home screen: a next-step name, a tip, and two lists of function
 * tiles that share the Modules shape. Callers branch on a tile's type string to decide where the
 * tile leads.
 */
package com.module.leave_module.entity;

import java.util.List;

/**
 * 新版离校办理首页(leaveSchool/homeActivity 的 items)，Gson 解析。
 * next 为下一环节名称(为空表示已完成全部流程)，needKnow/selfService 为两组功能格子。
 */
public class LeaveSchoolHomeEntity {

    private String next;
    private String tip;
    /**
     * Either list is null when its key is missing from the response.
     */
    private List<Modules> needKnow;
    private List<Modules> selfService;

    public String getNext() {
        return next;
    }

    public String getTip() {
        return tip;
    }

    public List<Modules> getNeedKnow() {
        return needKnow;
    }

    public List<Modules> getSelfService() {
        return selfService;
    }

    /**
     * 功能格子：type "1" 网页，"2" 服务列表，"zxzx" 在线咨询
     */
    public static class Modules {
        private long id;
        private String name;
        private String icon;
        private String type;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getType() {
            return type;
        }
    }
}
