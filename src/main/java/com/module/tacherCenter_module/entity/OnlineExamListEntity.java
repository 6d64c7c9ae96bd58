/*
 * One ItemsBean per exam, with its title, term, date, score and pass flag. Every field stays as
 * parsed, since there are no setters.
 */
package com.module.tacherCenter_module.entity;

import java.util.List;

/**
 * 在线考试列表（Gson 解析 Teachingcenter_OnlineExamList 的返回，列表在 item 键下）
 */
public class OnlineExamListEntity {

    /**
     * Named item, not items, because Gson matches the response key by field name.
     */
    private List<ItemsBean> item;

    public List<ItemsBean> getItem() {
        return item;
    }

    public static class ItemsBean {
        /**
         * 字符串，与 DataLoader 打开通用在线考试时传的 targetId 一致
         */
        private String id;
        private String title;
        private String year;
        private String semester;
        private String examDate;
        /**
         * Kept as a String, so the score is shown exactly as the response gives it, with no
         * numeric formatting.
         */
        private String score;
        /**
         * 1 及格，其它不及格
         */
        private int isPass;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getYear() {
            return year;
        }

        public String getSemester() {
            return semester;
        }

        public String getExamDate() {
            return examDate;
        }

        public String getScore() {
            return score;
        }

        public int getIsPass() {
            return isPass;
        }
    }
}
