/*
 * Immutable pair of a photo's position among the chosen images and its Base64 text, so each upload
 * can be matched back to its slot.
 */
package com.common.entity;

/**
 * 待上传的图片：在所选图片中的序号和其 Base64 内容
 */
public class UploadPhotoBean {

    private int index;
    private String base64Str;

    public UploadPhotoBean(int index, String base64Str) {
        this.index = index;
        this.base64Str = base64Str;
    }

    public int getIndex() {
        return index;
    }

    public String getBase64Str() {
        return base64Str;
    }
}
