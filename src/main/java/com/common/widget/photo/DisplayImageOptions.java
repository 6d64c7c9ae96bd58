/*
 * Holds two display settings for an image load: whether to draw it as a circle, and which drawable
 * resource to show as the placeholder. They default to not circular and R.drawable.previewpic.
 */
package com.common.widget.photo;

import android.content.Context;

import com.zc.hsxy.R;

public final class DisplayImageOptions {
    private boolean isCircle;
    private int placeholderImageResourcesId = R.drawable.previewpic;

    public DisplayImageOptions(Context context) {

    }

    public void setCircle(boolean circle) {
        this.isCircle = circle;
    }

    public boolean isCircle() {
        return this.isCircle;
    }

    public void setPlaceholderImageResourcesId(int resId) {
        this.placeholderImageResourcesId = resId;
    }

    public int getPlaceholderImageResourcesId() {
        return this.placeholderImageResourcesId;
    }
}
