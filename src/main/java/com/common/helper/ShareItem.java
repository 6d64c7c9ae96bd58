/*
 * Value object handed to ShareHander. The type, title, description and image URL come from the
 * constructor, plus either an explicit link or a resource type and id. The fields are
 * package-private, so ShareHander reads them directly.
 */
package com.common.helper;

import com.elmevia.model.Configs;

/**
 * 分享的内容：类型、标题、描述、图片，以及资源(类型、id)或链接。
 */
public class ShareItem {
    public enum ShareType {
        Share_Post, Share_Infomation, Share_APP, Share_GroupBuying, Share_AboutHS, Share_Integral
    }

    ShareType mShareType;
    String mTitle;
    String mContent;
    String mImageUrl;
    String mUrl;
    String mResourceType;
    String mResourceId;

    public ShareItem(ShareType shareType, String title, String content, String imageUrl) {
        mShareType = shareType;
        mTitle = title;
        mContent = content;
        mImageUrl = imageUrl;
    }

    /** 分享的资源，分享链接为资源的分享页，也可以分享给好友 */
    public void setResource(String resourceType, String id) {
        mResourceType = resourceType;
        mResourceId = id;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /** 分享链接：设置的链接，否则为资源的分享页 */
    String getShareUrl() {
        // A non-empty explicit URL wins. Otherwise a resource id gives ShareTargetUrl followed by
        // resourceType and id: type 3 and id 42 give the prefix plus resourceType=3&id=42. With
        // neither set, the bare prefix is returned.
        if (mUrl != null && mUrl.length() > 0) {
            return mUrl;
        }
        if (mResourceId != null) {
            return Configs.ShareTargetUrl + "resourceType=" + mResourceType + "&id=" + mResourceId;
        }
        return Configs.ShareTargetUrl;
    }
}
