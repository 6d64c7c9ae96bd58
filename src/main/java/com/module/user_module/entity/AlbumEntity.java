/*
 * Read-only model of the album photo list: the class has getters only, so its items, ids, paths
 * and creation dates are filled by whatever writes the fields directly when a response is parsed.
 */
package com.module.user_module.entity;

import java.util.List;

/**
 * 相册图片列表(user/getPhoto)
 */
public class AlbumEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private long id;
        private String path;
        /**
         * Kept as a raw long, like the id, with no conversion to a date type here.
         */
        private long createDate;

        public long getId() {
            return id;
        }

        public String getPath() {
            return path;
        }

        public long getCreateDate() {
            return createDate;
        }
    }
}
