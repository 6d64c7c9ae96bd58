/*
 * Holds posts parsed by Gson into plain fields, with the nested ItemsEntity and ImagesEntity
 * classes mirroring the JSON shape: a post and its images, each image an object with an id and a
 * path. ItemsEntity and ImagesEntity are Serializable, so a post and its images can travel
 * together in a Bundle.
 */
package com.module.service_module.recruit.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * 二手闲置、失物招领的帖子，Gson 解析；ItemsEntity 以 Serializable 的 second_handand_entity 交给编辑页面
 */
public class SecondHandEntity {

    /**
     * Null when the JSON has no items field, because Gson leaves absent fields unset.
     */
    private List<ItemsEntity> items;

    public List<ItemsEntity> getItems() {
        return items;
    }

    /**
     * JSON fields not declared here, such as userId or status, are dropped when a post is parsed
     * into this class.
     */
    public static class ItemsEntity implements Serializable {
        private int id;
        private String name;
        private String price;
        private String content;
        private String linkMan;
        private String phone;
        private int tradingType;
        /**
         * Null if the post JSON has no images array.
         */
        private List<ImagesEntity> images;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getContent() {
            return content;
        }

        public String getLinkMan() {
            return linkMan;
        }

        public String getPhone() {
            return phone;
        }

        /** 交易方式，从 1 开始 */
        public int getTradingType() {
            return tradingType;
        }

        public List<ImagesEntity> getImages() {
            return images;
        }

        public static class ImagesEntity implements Serializable {
            private int id;
            private String path;

            public int getId() {
                return id;
            }

            public String getPath() {
                return path;
            }
        }
    }
}
