/*
 * Builds the Umeng share board for one ShareItem and handles what is tapped. The constructor fixes
 * the five platforms and adds custom buttons that depend on the item. Tapping a platform shares a
 * web link built from the item, while tapping a custom button hands the matching CustomMedia to
 * the ShareListener. The owning Activity has to forward onActivityResult and onDestroy to
 * shareResultWithActivity and releaseHander.
 */
package com.common.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * 分享面板(友盟)：微信、朋友圈、QQ、QQ空间、微博，以及自定义的好友、收藏、举报按钮。
 * 自定义按钮的选择由ShareListener交给调用者处理(好友：分享给好友页面)。
 */
public class ShareHander {
    /** 分享面板上的自定义按钮 */
    public enum CustomMedia {
        FRIEND, FAVORITE, REPORT
    }

    public interface ShareListener {
        void onResult(CustomMedia media);
    }

    private Activity mActivity;
    private ShareItem mShareItem;
    private ShareListener mListener;
    private ShareAction mShareAction;

    public static ShareHander openShare(Activity activity, ShareItem shareItem, ShareListener listener) {
        return new ShareHander(activity, shareItem, listener);
    }

    private ShareHander(Activity activity, ShareItem shareItem, ShareListener listener) {
        mActivity = activity;
        mShareItem = shareItem;
        mListener = listener;
        mShareAction = new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);
        // 按钮的文字和图标为资源名
        if (shareItem.mResourceId != null) {// 资源可以分享给好友
            // The keyword is the enum's name, so the click callback can map it back with
            // CustomMedia.valueOf.
            mShareAction.addButton("share_friend", CustomMedia.FRIEND.name(), "ico_share_friend", "ico_share_friend");
        }
        // For example, a Share_Post with a resource id shows friend, favorite and report, while a
        // Share_APP with no resource shows no custom button.
        if (shareItem.mShareType == ShareItem.ShareType.Share_Infomation || shareItem.mShareType == ShareItem.ShareType.Share_Post) {
            mShareAction.addButton("share_favorite", CustomMedia.FAVORITE.name(), "ico_share_favorite", "ico_share_favorite");
        }
        if (shareItem.mShareType == ShareItem.ShareType.Share_Post) {
            mShareAction.addButton("share_report", CustomMedia.REPORT.name(), "ico_share_report", "ico_share_report");
        }
        mShareAction.setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA media) {
                // A null media is treated as a custom button, and its keyword is one of the
                // CustomMedia names added in the constructor.
                if (media == null) {// 自定义按钮
                    if (mListener != null) {
                        mListener.onResult(CustomMedia.valueOf(snsPlatform.mKeyword));
                    }
                } else {
                    share(media);
                }
            }
        });
    }

    /** 打开分享面板 */
    public void openSharboard() {
        mShareAction.open();
    }

    private void share(SHARE_MEDIA media) {
        // Every platform gets the same web card: the link from getShareUrl, the title, the
        // description and, only when an image URL is given, a thumbnail.
        UMWeb web = new UMWeb(mShareItem.getShareUrl());
        web.setTitle(mShareItem.mTitle);
        web.setDescription(mShareItem.mContent);
        if (!TextUtils.isEmpty(mShareItem.mImageUrl)) {
            web.setThumb(new UMImage(mActivity, mShareItem.mImageUrl));
        }
        new ShareAction(mActivity).setPlatform(media).withMedia(web).share();
    }

    /** 在Activity的onActivityResult中调用，取回第三方应用的分享结果 */
    public void shareResultWithActivity(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(mActivity).onActivityResult(requestCode, resultCode, data);
    }

    /** 在Activity的onDestroy中调用 */
    public void releaseHander() {
        UMShareAPI.get(mActivity).release();
    }
}
