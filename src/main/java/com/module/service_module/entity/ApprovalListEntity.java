/*
 * Maps the approval list response to items. Each item has an audit status, an update time as a
 * long and a nested work entry with id, name and image. All access is read-only, and fields
 * missing from the JSON read as null or zero.
 */
package com.module.service_module.entity;

import java.util.List;

/**
 * 我的办理(commonWork/getApprovalList)，Gson 解析
 */
public class ApprovalListEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String auditStatus;
        /**
         * A long, so the JSON value must be numeric; a formatted date string would not parse into
         * it.
         */
        private long update_Date;
        private CommonWorkEntityBean commonWorkEntity;

        public String getAuditStatus() {
            return auditStatus;
        }

        public long getUpdate_Date() {
            return update_Date;
        }

        public CommonWorkEntityBean getCommonWorkEntity() {
            return commonWorkEntity;
        }

        public static class CommonWorkEntityBean {
            /**
             * Read as a long, unlike the int ids in the other entities.
             */
            private long id;
            private String name;
            private String image;

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
