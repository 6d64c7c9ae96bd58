/*
 * Lists online teaching videos from a JSONArray, giving each row a cover image, a title, a type
 * bar and a button that either downloads the video or plays the finished local copy. Download
 * tasks are looked up in a DownloadManager using the hash code of the row's "videoUrl". Each row
 * holder registers a listener that keeps only a soft reference to it and calls refresh, which maps
 * the task's status to the button label and the progress bar. The row's JSON object is stored as
 * the title TextView's tag, and the download code reads it from there, so getView sets that tag
 * before touching downloads. The Context is cast to Activity and FragmentActivity.
 */
package com.module.tacherCenter_module.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.domain.DownloadInfo;

import com.common.helper.PermissionsHelper;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.util.ToastUtils;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.CacheHandler;
import com.elmevia.view.HomePageTypeBar;
import com.module.tacherCenter_module.VideoPlayActivity;
import com.module.tacherCenter_module.callback.MyDownloadListener;
import com.module.tacherCenter_module.utils.VideoCacheUtil;
import com.zc.hsxy.R;

import java.io.IOException;
import java.lang.ref.SoftReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineTeachingListAdapter extends ContentAdapter {
    private Context mContext;
    private JSONArray mDataList;
    DownloadManager mDownloadManager;
    /**
     * Any value other than 1 makes getView hide the type bar's page views.
     */
    int mType = 1;

    public OnlineTeachingListAdapter(Context mContext, DownloadManager downloadManager) {
        this.mContext = mContext;
        this.mDownloadManager = downloadManager;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public JSONArray getDataList() {
        return mDataList;
    }

    public void setDataList(JSONArray dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty array gives zero rows.
        return (mDataList != null && mDataList.length() > 0) ? mDataList.length() : 0;
    }

    class ViewHolder {
        FrameLayout groupFL;
        ImageView picIV;
        TextView nameTV;
        TextView downloadOrPlayTV;
        HomePageTypeBar homePageTypeBarFL;
        ProgressBar progressBar;
        DownloadInfo downloadInfo;

        ViewHolder(View view) {
            nameTV = view.findViewById(R.id.tv_name);
            groupFL = view.findViewById(R.id.group_img);
            picIV = view.findViewById(R.id.img);
            downloadOrPlayTV = view.findViewById(R.id.tv_downloadOrPlay);
            homePageTypeBarFL = view.findViewById(R.id.view_typebar);
            progressBar = view.findViewById(R.id.progressbar);
        }

        /**
         * Recycled rows still carry the previous row's label, progress and task, so they are reset
         * to the download state before rebinding.
         */
        public void resetInitStatus() {
            downloadOrPlayTV.setText(mContext.getString(R.string.download));
            downloadOrPlayTV.setBackgroundResource(R.drawable.selector_online_teaching_downloaded);
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0);
            downloadInfo = null;
        }

        public void initDownloadInfo() {
            // Without a tag, no lookup happens, and downloadInfo stays null from the reset, so
            // refresh leaves the row in its reset state.
            if (nameTV.getTag() == null) return;
            String url = ((JSONObject) nameTV.getTag()).optString("videoUrl");
            // The key is the URL's hash code, which is the same key createDownload uses, so tasks
            // started from a row are found again when it is rebound.
            downloadInfo = mDownloadManager.getDownloadById(url.hashCode());
            if (downloadInfo != null) {
                // The soft reference lets the holder be reclaimed; onRefresh then finds nothing
                // and returns without touching views.
                downloadInfo.setDownloadListener(new MyDownloadListener(new SoftReference<>(this)) {
                    @Override
                    public void onRefresh() {
                        if (getUserTag() == null || getUserTag().get() == null) return;
                        ((ViewHolder) getUserTag().get()).refresh();
                    }
                });
            }
        }

        private void downplayOrPlayClick() {
            // The action is chosen by comparing the current button label with localized strings.
            // While the label reads "downloading", neither branch matches, so clicks do nothing.
            if (downloadOrPlayTV.getText().toString().equalsIgnoreCase(mContext.getString(R.string.download)))//下载
                PermissionsHelper.externalPermission((FragmentActivity) mContext, new PermissionsHelper.PermissionsListener() {
                    @Override
                    public void verifyResult(boolean isPermission, boolean isAlwaysDenied) {
                        if (isPermission) {
                            createDownload();
                        } else {
                            ToastUtils.showShort(R.string.permission_phone_tip6);
                        }
                    }
                });
            else if (downloadOrPlayTV.getText().toString().equalsIgnoreCase(mContext.getString(R.string.online_teaching_video_play))) {//本地播放
                // The play label is only set by refresh after it checks downloadInfo is non-null,
                // so downloadInfo is set whenever this branch runs.
                VideoPlayActivity.startLocalTargetActivity((Activity) mContext, downloadInfo.getPath());
            }
        }

        /**
         * 创建下载任务
         */
        private void createDownload() {
            // A user who is not logged in is sent to the login screen, and no download is created.
            if (!DataLoader.getInstance().isLogin()) {
                UIHelper.presentLoginActivity((Activity) mContext);
                return;
            }
            if (nameTV.getTag() == null) return;
            JSONObject videoCacheJsonObject = ((JSONObject) nameTV.getTag());
            String url = videoCacheJsonObject.optString("videoUrl");
            // The file path is the cache directory plus the displayed title, so two videos with
            // the same title map to the same file.
            String path = CacheHandler.getOnlineTeachingCacheDir(mContext) + "/" + nameTV.getText().toString();
            boolean create = false;
            // An existing task is reused and only gets a new listener; building, saving to the
            // video cache list and starting happen only when none is found.
            downloadInfo = mDownloadManager.getDownloadById(url.hashCode());
            if (downloadInfo == null) {
                downloadInfo = new DownloadInfo.Builder().setUrl(url)
                        .setPath(path)
                        .build();
                create = true;

                if (videoCacheJsonObject != null) {
                    try {
                        // Cache-list failures are only printed; the download still starts.
                        VideoCacheUtil.saveVideoCacheJsonArray(mContext, videoCacheJsonObject);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
            downloadInfo.setDownloadListener(new MyDownloadListener(new SoftReference<>(this)) {
                @Override
                public void onRefresh() {
                    if (getUserTag() == null || getUserTag().get() == null) return;
                    ((ViewHolder) getUserTag().get()).refresh();
                }
            });
            // Only newly built tasks are handed to the manager; existing ones keep whatever state
            // they are in.
            if (create) mDownloadManager.download(downloadInfo);
        }

        /**
         * 状态改变刷新
         */
        private void refresh() {
            if (downloadInfo == null) return;
            // The bar is shown before the switch, and the statuses that should not show progress
            // (0, 5 and 7) hide it again.
            progressBar.setVisibility(View.VISIBLE);
            switch (downloadInfo.getStatus()) {
                case 0:
                    progressBar.setVisibility(View.GONE);
                    break;
                case 3:
                    progressBar.setProgress(0);
                    break;
                case 1:
                case 2:
                    // Statuses 1 and 2 switch the button to the downloading label, which also
                    // makes later clicks do nothing.
                    downloadOrPlayTV.setText(mContext.getString(R.string.online_teaching_video_downloading));
                    downloadOrPlayTV.setBackgroundResource(R.drawable.selector_online_teaching_downloaded);
                    try {
                        // Multiplying by 100.0 forces floating-point division, so 25 of 200 bytes
                        // gives 12 instead of 0. A size of 0 does not throw: the result is
                        // infinity or NaN, which the cast turns into Integer.MAX_VALUE or 0.
                        progressBar.setProgress(((int) (downloadInfo.getProgress() * 100.0 / downloadInfo.getSize())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    try {
                        progressBar.setProgress(((int) (downloadInfo.getProgress() * 100.0 / downloadInfo.getSize())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    progressBar.setVisibility(View.GONE);
                    // Status 5 switches the button to the play label and play background, but only
                    // if it does not already show that label.
                    if (!downloadOrPlayTV.getText().toString().equalsIgnoreCase(mContext.getString(R.string.online_teaching_video_play))) {
                        downloadOrPlayTV.setText(mContext.getString(R.string.online_teaching_video_play));
                        downloadOrPlayTV.setBackgroundResource(R.drawable.selector_online_teaching_play);
                    }
                    break;
                case 4:
                case 6:
                    try {
                        progressBar.setProgress(((int) (downloadInfo.getProgress() * 100.0 / downloadInfo.getSize())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 7:
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.itemcell_teaching_center_online_list, null);
            viewholder = new ViewHolder(convertView);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        // Reset runs on both new and recycled rows, before any data is bound.
        viewholder.resetInitStatus();

        JSONObject data = mDataList.optJSONObject(position);
        if (data != null) {
            RelativeLayout.LayoutParams groupFLParams = (RelativeLayout.LayoutParams) viewholder.groupFL.getLayoutParams();
            // With a 1080 px screen at density 3, 30 dp is 90 px, leaving 990 px, so each cell is
            // 330 px wide.
            float itemWidth = mContext.getResources().getDisplayMetrics().widthPixels - Utils.dipToPixels(mContext, 10 * 3);//分别计算item左，中，右间隔大小
            groupFLParams.width = (int) (itemWidth / 3);//九宫格分3列，所以除以3
            viewholder.groupFL.setLayoutParams(groupFLParams);

            try {
                ImageLoad.displayImage(mContext, data.optString("logoLmg"), viewholder.picIV, ImageLoad.Type.Normal);
            } catch (Exception e) {
                e.printStackTrace();
            }

            viewholder.nameTV.setText(data.optString("title"));
            // The tag must be set before initDownloadInfo, which reads the video URL from it.
            viewholder.nameTV.setTag(data);
            if (mType != 1) viewholder.homePageTypeBarFL.hidePageViews();
            viewholder.homePageTypeBarFL.setData(data);
            // Attaching the listener and then refreshing immediately shows a task's current
            // progress or play state without waiting for its next callback.
            viewholder.initDownloadInfo();
            viewholder.refresh();
            // A new click listener is set on every bind, so a recycled button always acts on the
            // holder for the current row.
            viewholder.downloadOrPlayTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewholder.downplayOrPlayClick();
                }
            });
        }
        return convertView;
    }
}
