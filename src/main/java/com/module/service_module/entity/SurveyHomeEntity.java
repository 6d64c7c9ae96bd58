/*
 * Holds the survey list items parsed by Gson. Only image, name and pageView have getters, and
 * pageView is the only writable field, so a caller can change the view count in place. The
 * remaining fields are kept for converting the items back to JSON.
 */
package com.module.service_module.entity;

import java.util.List;

/**
 * 问卷列表(survey/home)，Gson 解析。
 * 条目会被 JsonUtil.toJson 转回 JSON 交给 openResource(23) 与 HomePageTypeBar，故保留 id 与类型栏读取的字段。
 */
public class SurveyHomeEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String id;
        private String name;
        private String image;
        private int ownerResource;
        /**
         * Read as a long and 0 when absent.
         */
        private long createDate;
        private int pageView;
        private int discussionNum;
        /**
         * Kept as a string, not a boolean.
         */
        private String favoriteStatus;

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public int getPageView() {
            return pageView;
        }

        public void setPageView(int pageView) {
            this.pageView = pageView;
        }
    }
}
