package com.luck.picture.lib.config;

/**
 * Stand-in for PictureSelector's PictureConfig (part of the small PictureSelector replacement):
 * the request code the picker answers with.
 */
public final class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
