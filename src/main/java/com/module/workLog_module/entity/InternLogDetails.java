/*
 * Plain data holders for the details of one internship log, with three nested beans: the
 * internship post, one log entry, and a teacher's remark. The post and the remark are built from
 * JSON text with Gson. Log entries are built with their constructor, and every field is read-only
 * after construction.
 */
package com.module.workLog_module.entity;

import com.google.gson.Gson;

/**
 * 实习日志详情（InternLog_GetInternLog 的返回）：实习岗位 publish、日志 logs、老师评语 remark
 */
public class InternLogDetails {

    /**
     * Internship post fields, filled only by Gson, since the class has no setters or constructor.
     */
    public static class PublishBean {
        private int id;
        private String companyName;
        private String stationName;

        /**
         * Builds a fresh Gson on each call; JSON keys must match the field names to be filled, and
         * a missing key leaves that field at 0 or null.
         */
        public static PublishBean objectFromData(String str) {
            return new Gson().fromJson(str, PublishBean.class);
        }

        public int getId() {
            return id;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getStationName() {
            return stationName;
        }
    }

    /**
     * One log entry, built directly rather than by Gson; only the logger text and the creation
     * time are exposed.
     */
    public static class LogsBean {
        private long createDate;
        private int id;
        private String logger;
        private int internPublishId;
        private int userId;
        private String userName;

        /**
         * Stores all six values as given, with no checks; createDate is a long, so a millisecond
         * timestamp fits.
         */
        public LogsBean(long createDate, int id, String logger, int internPublishId, int userId, String userName) {
            this.createDate = createDate;
            this.id = id;
            this.logger = logger;
            this.internPublishId = internPublishId;
            this.userId = userId;
            this.userName = userName;
        }

        public String getLogger() {
            return logger;
        }

        public long getCreateDate() {
            return createDate;
        }
    }

    /**
     * Parsed from JSON in the same way as PublishBean, so it shares the same rule for missing
     * keys.
     */
    public static class RemarkBean {
        private String remark;
        private long createDate;

        public static RemarkBean objectFromData(String str) {
            return new Gson().fromJson(str, RemarkBean.class);
        }

        public String getRemark() {
            return remark;
        }

        public long getCreateDate() {
            return createDate;
        }
    }
}
