package com.luck.picture.lib.entity;

import java.io.Serializable;

/**
 * Stand-in for PictureSelector's LocalMedia (part of the small PictureSelector replacement): a
 * picture, either picked on the device (path is where it came from, compressPath the scaled-down
 * JPEG copy to upload, imgId 0) or one already on the server (imgId and its path, which then is
 * also the compressPath).
 */
public class LocalMedia implements Serializable {
    private int imgId;
    private String path;
    private String compressPath;
    private String pictureType = "image/jpeg";

    public LocalMedia(int imgId, String path, String compressPath) {
        this.imgId = imgId;
        this.path = path;
        this.compressPath = compressPath;
    }

    public LocalMedia(int imgId, String path) {
        this(imgId, path, path);
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public String getPictureType() {
        return pictureType;
    }
}
