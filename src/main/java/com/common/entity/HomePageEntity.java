/*
 * Gson target for the alumni circle home list. Because items of different kinds share one bean, it
 * holds post counters (views, discussions), activity fields (status, address, start time) and a
 * digest side by side, each with a getter. Fields without getters, such as id, targetUrl, remote
 * and favoriteStatus, are kept only so they survive the trip back to JSON.
 */
package com.common.entity;

import java.util.List;

/**
 * 校友圈首页列表(Stumessage/gethomepage)，Gson 解析。
 * 条目会被转回 JSON 交给 DataLoader.openResource，故保留其读取的字段。
 */
public class HomePageEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String id;
        private String name;
        private int ownerResource;
        private int styleCode;
        private String nativeCode;
        private List<String> logos;
        private long createDate;
        private int pageView;
        private int discussionNum;
        private int activityStatus;
        private String address;
        private long startDate;
        private String digest;
        private int introStyleCode;
        private String favoriteStatus;
        private String targetUrl;
        private boolean remote;
        /**
         * type and targetId have no getters; they are read only from the re-serialized JSON copy.
         */
        private int type;
        private String targetId;

        public String getName() {
            return name;
        }

        public int getOwnerResource() {
            return ownerResource;
        }

        public int getStyleCode() {
            return styleCode;
        }

        public String getNativeCode() {
            return nativeCode;
        }

        public List<String> getLogos() {
            return logos;
        }

        public long getCreateDate() {
            return createDate;
        }

        public int getPageView() {
            return pageView;
        }

        /**
         * Changes the view count in place. The new value is what the screen shows and what a later
         * re-serialization writes.
         */
        public void setPageView(int pageView) {
            this.pageView = pageView;
        }

        public int getDiscussionNum() {
            return discussionNum;
        }

        public int getActivityStatus() {
            return activityStatus;
        }

        public String getAddress() {
            return address;
        }

        public long getStartDate() {
            return startDate;
        }

        public String getDigest() {
            return digest;
        }
    }
}
