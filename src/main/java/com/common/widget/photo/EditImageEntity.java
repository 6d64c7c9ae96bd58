/*
 * Holds one editable image as a path plus, for local images, a decoded bitmap; both are set once
 * in the constructor and only read afterwards.
 */
package com.common.widget.photo;

import android.graphics.Bitmap;

/**
 * 可编辑的图片：网络图片只有地址（http 开头），本地图片带已解码的位图
 */
public class EditImageEntity {
    private String path;
    private Bitmap imageBit;

    public EditImageEntity(String path, Bitmap imageBit) {
        this.path = path;
        this.imageBit = imageBit;
    }

    public String getPath() {
        return path;
    }

    public Bitmap getImageBit() {
        return imageBit;
    }
}
