/*
 * Gson model for the organization list. Each entry's ownerId, name and image are read-only
 * strings, and data stays null when the key is absent.
 */
package com.module.alumni_module.entity;

import java.util.List;

/**
 * 校友组织列表(schoolmatecenter/schoolorganization)，Gson 解析；ownerId 为组织介绍资讯的 id。
 */
public class SchoolOrganizationEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String ownerId;
        private String name;
        private String image;

        public String getOwnerId() {
            return ownerId;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }
    }
}
