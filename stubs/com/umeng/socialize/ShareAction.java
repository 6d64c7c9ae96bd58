package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Umeng share's ShareAction (a plain stand-in: the share service is not rebuilt).
 * open shows the share board as a list dialog of the platforms and the custom buttons (their
 * text looked up as a string resource by name) and answers the board listener with the tapped
 * one. share sends nothing: no other app is asked, and a toast says so.
 */
public class ShareAction {
    private final Activity mActivity;
    private final List<SHARE_MEDIA> mDisplayList = new ArrayList<>();
    private final List<SnsPlatform> mButtons = new ArrayList<>();
    private ShareBoardlistener mBoardListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... medias) {
        mDisplayList.clear();
        mDisplayList.addAll(Arrays.asList(medias));
        return this;
    }

    /**
     * The icon and gray icon names are dropped, so the board shows text only; the Umeng board
     * draws them as drawable resources.
     */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        mButtons.add(new SnsPlatform(showWord, keyword));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        mBoardListener = listener;
        return this;
    }

    /**
     * The platform is ignored here; in Umeng share it picks where share sends the content.
     */
    public ShareAction setPlatform(SHARE_MEDIA media) {
        return this;
    }

    /**
     * The page is ignored, so share has no content to send.
     */
    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public void open() {
        final int platforms = mDisplayList.size();
        String[] labels = new String[platforms + mButtons.size()];
        for (int i = 0; i < platforms; i++) {
            labels[i] = label(mDisplayList.get(i));
        }
        for (int i = 0; i < mButtons.size(); i++) {
            String word = mButtons.get(i).mShowWord;
            int id = mActivity.getResources().getIdentifier(word, "string", mActivity.getPackageName());
            labels[platforms + i] = id != 0 ? mActivity.getString(id) : word;
        }
        new AlertDialog.Builder(mActivity)
                .setTitle("分享到")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mBoardListener == null) {
                            return;
                        }
                        if (which < platforms) {
                            SHARE_MEDIA media = mDisplayList.get(which);
                            mBoardListener.onclick(new SnsPlatform(label(media), media.name()), media);
                        } else {
                            mBoardListener.onclick(mButtons.get(which - platforms), null);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void share() {
        Toast.makeText(mActivity, "分享服务不可用", Toast.LENGTH_SHORT).show();
    }

    private static String label(SHARE_MEDIA media) {
        switch (media) {
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "朋友圈";
            case QQ:
                return "QQ";
            case QZONE:
                return "QQ空间";
            default:
                return "微博";
        }
    }
}
