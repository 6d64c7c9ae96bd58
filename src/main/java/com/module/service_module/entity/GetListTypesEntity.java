/*
 * Two-level service catalogue. Each top-level category holds its direct services plus
 * subcategories, and each subcategory holds its own services. Both category levels implement
 * ServiceBeanImpl, so a single list can mix them. In a subcategory, name and select are the only
 * writable fields.
 */
package com.module.service_module.entity;

import java.util.List;

/**
 * 全部服务(campus/getListTypes)，Gson 解析。
 * 服务条目会被 JsonUtil.toJson 转回 JSON 交给 DataLoader.openServer，故保留其读取的字段
 * (id、type、nativeCode、targetId、targetUrl、name)。
 */
public class GetListTypesEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean implements ServiceBeanImpl {
        private int id;
        private String name;
        private List<CampusServerBean> campusServer;
        private List<CampusTypeSubclassBean> campusTypeSubclass;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<CampusServerBean> getCampusServer() {
            return campusServer;
        }

        public List<CampusTypeSubclassBean> getCampusTypeSubclass() {
            return campusTypeSubclass;
        }

        /**
         * A service listed directly under a top-level category. It is the only service type here
         * with a pending count.
         */
        public static class CampusServerBean {
            private String id;
            private String name;
            private String image;
            /**
             * type is an int here, while id and targetId are strings.
             */
            private int type;
            private String nativeCode;
            private String targetId;
            private String targetUrl;
            /**
             * Reads 0 when the key is absent.
             */
            private int waitDealNum;

            public String getImage() {
                return image;
            }

            public String getName() {
                return name;
            }

            public int getWaitDealNum() {
                return waitDealNum;
            }
        }

        public static class CampusTypeSubclassBean implements ServiceBeanImpl {
            private int id;
            private String name;
            /**
             * false after parsing unless the JSON sets it; setSelect changes it later.
             */
            private boolean select;
            private List<CampusServerBeanX> campusServer;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            public List<CampusServerBeanX> getCampusServer() {
                return campusServer;
            }

            /**
             * Same fields as CampusServerBean except waitDealNum, so services inside a subcategory
             * never carry a pending count.
             */
            public static class CampusServerBeanX {
                private String id;
                private String name;
                private String image;
                private int type;
                private String nativeCode;
                private String targetId;
                private String targetUrl;

                public String getImage() {
                    return image;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
