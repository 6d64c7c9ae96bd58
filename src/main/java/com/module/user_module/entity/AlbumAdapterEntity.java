/*
 * Groups album items that share one createDate. The item list starts empty and has no setter, so
 * callers fill the list returned by getItemsBeanList directly.
 */
package com.module.user_module.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册按日期分组：同一天的图片
 */
public class AlbumAdapterEntity {

    private long createDate;
    private List<AlbumEntity.ItemsBean> itemsBeanList = new ArrayList<>();

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public List<AlbumEntity.ItemsBean> getItemsBeanList() {
        return itemsBeanList;
    }
}
