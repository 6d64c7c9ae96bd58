/*
 * Gson target for a home recommendation list. Each item carries display data (name, logos, member
 * count, creation time, views) plus routing fields that are read only after the item is turned
 * back into JSON. pageView and favoriteStatus have setters, so a screen can change an item in
 * place before it is shown again or re-serialized.
 */
package com.common.entity;

import java.util.List;

/**
 * 首页推荐列表(Homepage/gethomelist 等)，Gson 解析。
 * 条目会被 JsonUtil.toJson 转回 JSON 交给 DataLoader.openResource/openServer，
 * 故保留其读取的字段(id、introStyleCode、targetUrl、remote、favoriteStatus、type、nativeCode、targetId、name)。
 */
public class HomeListEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String id;
        private String name;
        private int ownerResource;
        private int styleCode;
        private int introStyleCode;
        private List<String> logos;
        private String memberNumber;
        private long createDate;
        private int pageView;
        private int discussionNum;
        private String favoriteStatus;
        private String targetUrl;
        private boolean remote;
        private int type;
        private String nativeCode;
        private String targetId;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getOwnerResource() {
            return ownerResource;
        }

        public int getStyleCode() {
            return styleCode;
        }

        public List<String> getLogos() {
            return logos;
        }

        public String getMemberNumber() {
            return memberNumber;
        }

        public long getCreateDate() {
            return createDate;
        }

        public int getPageView() {
            return pageView;
        }

        public void setPageView(int pageView) {
            this.pageView = pageView;
        }

        /**
         * There is only a setter: Java code never reads this value. It is carried along when the
         * item is serialized back to JSON, so setting it here changes what the reader of that JSON
         * sees.
         */
        public void setFavoriteStatus(String favoriteStatus) {
            this.favoriteStatus = favoriteStatus;
        }
    }
}
