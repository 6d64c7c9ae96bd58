/*
 * Gson model for the alumni center home response, split into banner, service and item lists. The
 * banner and service beans declare no fields, so only the presence and size of their lists carry
 * information. Items keep extra fields so that converting them back to JSON still carries the keys
 * that other code reads.
 */
package com.module.alumni_module.entity;

import java.util.List;

/**
 * 校友中心首页(schoolmatecenter/gethomelist)，Gson 解析。
 * 轮播图和服务只判断是否为空，头部控件直接读取原始 JSON 数组；
 * 条目会被 JsonUtil.beanToJSONObject 转回 JSON 交给 DataLoader.openResource，
 * 故保留其读取的字段(id、introStyleCode、targetUrl、name、remote、favoriteStatus)。
 */
public class SchoolmateCenterHomeListEntity {

    private List<BannerBean> banner;
    private List<CampusServerBean> campusServer;
    private List<ItemsBean> items;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public List<CampusServerBean> getCampusServer() {
        return campusServer;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * Having no fields, Gson fills each element as an empty object, whatever the server sends.
     */
    public static class BannerBean {
    }

    public static class CampusServerBean {
    }

    /**
     * Only name, ownerResource, logos, createDate and pageView have getters. The other fields
     * exist only for the JSON round trip and must keep their exact key names.
     */
    public static class ItemsBean {
        private String id;
        private String name;
        private int ownerResource;
        private int introStyleCode;
        private List<String> logos;
        private long createDate;
        private int pageView;
        private String favoriteStatus;
        private String targetUrl;
        private boolean remote;

        public String getName() {
            return name;
        }

        public int getOwnerResource() {
            return ownerResource;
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
    }
}
