/*
 * Gson bean for the search reply: a list of groups, each with a resourceType and its hits, read
 * through getters only. Fields must keep the JSON key names because there are no annotations or
 * setters; a key missing from the reply leaves a list null and a number 0.
 */
package com.elmevia.entity;

import java.util.List;

/**
 * 搜索结果(search/search 的返回)：items 按资源类型分组，每组 {resourceType, items}
 */
public class SearchResultEntity {

    /**
     * Null when the reply has no items key; SearchMoreActivity checks it with Utils.isNotEmpty
     * before looping.
     */
    private List<ItemsBeanX> items;

    public List<ItemsBeanX> getItems() {
        return items;
    }

    public static class ItemsBeanX {
        private int resourceType;
        private List<ItemsBean> items;

        public int getResourceType() {
            return resourceType;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * The same bean is used for every resource type, so a hit only carries the fields its JSON
         * contains.
         */
        public static class ItemsBean {
            private String name;
            private String address;
            private String digest;
            private long startDate;
            private long endDate;
            private long createDate;
            private int activityStatus;
            private int applicants;
            private int maxNumber;
            private int pageView;
            private List<String> logos;

            public String getName() {
                return name;
            }

            public String getAddress() {
                return address;
            }

            public String getDigest() {
                return digest;
            }

            public long getStartDate() {
                return startDate;
            }

            public long getEndDate() {
                return endDate;
            }

            public long getCreateDate() {
                return createDate;
            }

            public int getActivityStatus() {
                return activityStatus;
            }

            public int getApplicants() {
                return applicants;
            }

            public int getMaxNumber() {
                return maxNumber;
            }

            public int getPageView() {
                return pageView;
            }

            public List<String> getLogos() {
                return logos;
            }
        }
    }
}
