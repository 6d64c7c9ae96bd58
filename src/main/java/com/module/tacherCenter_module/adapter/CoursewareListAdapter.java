/*
 * Lists courseware entries, each with its attachments shown as child rows, and downloads every
 * attachment of an entry into the courseware cache directory. getView rebuilds a row's attachment
 * views, tagging each with its path, then hands the attachment array to the row's ViewHolder. The
 * ViewHolder keeps one DownloadInfo per attachment path, looked up in the shared DownloadManager
 * by url.hashCode(). Download listeners call back into refresh, which draws per-attachment
 * progress, and when a task reaches status 5 refresh calls updateDownloadStatus, which switches
 * the row's button between download, in-progress and finished states.
 */
package com.module.tacherCenter_module.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.domain.DownloadInfo;

import com.common.helper.PermissionsHelper;
import com.common.util.ToastUtils;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.elmevia.model.CacheHandler;
import com.elmevia.model.NewPhaseMessageManager;
import com.module.tacherCenter_module.callback.MyDownloadListener;
import com.zc.hsxy.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The DownloadManager is shared by every row, so a task started for a row is found again by its
 * URL hash when the row is rebound.
 */
public class CoursewareListAdapter extends ContentAdapter {
    JSONArray mDataList;
    Context mContext;
    DownloadManager mDownloadManager;
    public CoursewareListAdapter(Context context,DownloadManager downloadManager) {
        mContext = context;
        mDownloadManager = downloadManager;
    }

    public void setDataList(JSONArray dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public Context getmContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null or empty array, which means getView never reads a null mDataList.
        if (mDataList != null && mDataList.length() > 0) {
            return mDataList.length();
        }
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.listcell_courseware, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final ViewHolder finalViewHolder = viewHolder;
        // The listener is set again on every bind so that it acts on the holder's current
        // attachments and not on a recycled row's old data.
        viewHolder.downloadTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalViewHolder.createDownloadInfos();
            }
        });
        //资源列表
        viewHolder.resetStatus();

        JSONObject itemObject = mDataList.optJSONObject(i);
        if (itemObject != null) {
            viewHolder.nameTV.setText(itemObject.optString("name"));
            viewHolder.nameTV.setTag(itemObject.optString("id"));
            // One date, taken from the entry's createDate, is shown on every attachment row of the
            // entry.
            String date = Utils.getCurrentDate(mContext,itemObject.optLong("createDate"));
            JSONArray attatchmentArray = itemObject.optJSONArray("attachmentPath");
            // Clears attachment views left by the previous use of a recycled row before adding
            // this entry's views.
            viewHolder.contentLL.removeAllViews();
            if (attatchmentArray!=null&&attatchmentArray.length()>0){
                for (int j = 0;j<attatchmentArray.length();j++){
                    JSONObject obj = attatchmentArray.optJSONObject(j);
                    if (obj !=null){
                        ViewGroup contentView = (ViewGroup) View.inflate(mContext,   R.layout.listcell_courseware_content, null);
                        contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        TextView courseNameTV = contentView.findViewById(R.id.tv_courseware_name);
                        courseNameTV.setText(obj.optString("name"));

                        String dateStr = String.format(mContext.getResources().getString(R.string.courseware_upload_date), date);
                        TextView uploadDate= contentView.findViewById(R.id.tv_upload_date);
                        uploadDate.setText(dateStr);

                        View splitLineView = contentView.findViewById(R.id.split_line);
                        // The divider shows on every attachment except the last; with 3
                        // attachments, j = 0 and 1 show it and j = 2 hides it.
                        splitLineView.setVisibility(j < attatchmentArray.length()-1 ? View.VISIBLE : View.GONE);

                        ProgressBar progressBar = contentView.findViewById(R.id.progressbar);
                        progressBar.setVisibility(View.GONE);

                        // The path tag lets getViewByTag find this child again when its download
                        // reports progress.
                        contentView.setTag(obj.optString("path"));
                        viewHolder.contentLL.addView(contentView);
                    }
                }
                // attatchmentArr must be set before the two calls below, since both return at once
                // while it is null; entries with no attachments keep the plain download button,
                // and clicking it does nothing.
                viewHolder.attatchmentArr=attatchmentArray;
                viewHolder.initDownloadInfo();
                viewHolder.updateDownloadStatus();
            }

        }
        return view;
    }

    class ViewHolder{
        TextView nameTV;
        TextView downloadTV;
        LinearLayout contentLL;
        JSONArray attatchmentArr;
        /**
         * Keyed by attachment path; updateDownloadStatus compares its size with the attachment
         * count to decide whether every attachment has a task.
         */
        Map<String, DownloadInfo> mDownloadInfos;

        ViewHolder(View view) {
            nameTV = (TextView) view.findViewById(R.id.tv_name);
            downloadTV = (TextView) view.findViewById(R.id.tv_download);
            contentLL = (LinearLayout) view.findViewById(R.id.ll_courseware);
            mDownloadInfos = new HashMap<>();
        }

        public boolean isDownloadFile(){
            if (attatchmentArr==null||attatchmentArr.length()<=0){
                return false;
            }
            return true;
        }

        public void resetStatus(){
            downloadTV.setVisibility(View.VISIBLE);
            downloadTV.setText(mContext.getString(R.string.download));
            downloadTV.setBackgroundResource(R.drawable.selector_courseware_download);
            downloadTV.setTextColor(mContext.getResources().getColor(R.color.color_main_tone));
            attatchmentArr = null;
            mDownloadInfos.clear();
        }

        public void initDownloadInfo(){
            if (!isDownloadFile()){
                return;
            }
            for (int i=0;i<attatchmentArr.length();i++){
                JSONObject entity = attatchmentArr.optJSONObject(i);
                String url = entity.optString("path");
                // Task ids are the URL's hashCode, the same key createDownload uses, so an earlier
                // download of this attachment is found again here.
                DownloadInfo downloadInfo = mDownloadManager.getDownloadById(url.hashCode());
                if (downloadInfo != null) {
                    // The listener reaches the holder only through a SoftReference, and onRefresh
                    // does nothing once that reference has been cleared.
                    downloadInfo.setDownloadListener(new MyDownloadListener(new SoftReference<>(ViewHolder.this)) {
                        @Override
                        public void onRefresh() {
                            if (getUserTag() != null && getUserTag().get() != null) {
                                ((ViewHolder) getUserTag().get()).refresh();
                            }
                        }
                    });
                    mDownloadInfos.put(url,downloadInfo);
                }
            }
        }

        /**
         * 创建任务
         */
        public void createDownloadInfos() {
            if (!isDownloadFile()){
                return;
            }
            // Acts only while the button reads the download text (ignoring case), so a click on a
            // finished row is ignored.
            if (downloadTV.getText().toString().equalsIgnoreCase(mContext.getString(R.string.download))){
                // The context must be a FragmentActivity for this cast; the downloads are created
                // only after the external-storage permission check succeeds.
                PermissionsHelper.externalPermission((FragmentActivity) mContext, new PermissionsHelper.PermissionsListener() {
                    @Override
                    public void verifyResult(boolean result, boolean goOpenPermisstionPage) {
                        if (result){
                            for (int i = 0;i<attatchmentArr.length();i++){
                                JSONObject entity = attatchmentArr.optJSONObject(i);
                                if (entity!=null){
                                    String url = entity.optString("path");
                                    createDownload(url,entity.optString("name"));
                                }
                            }
                            // The button is hidden once tasks are queued; updateDownloadStatus shows it
                            // again when every attachment has finished, or, for a retry, when one has
                            // failed or has no task.
                            downloadTV.setVisibility(View.GONE);
                        }else {
                            // When permission is refused, no task is created and the button stays
                            // visible.
                            ToastUtils.showShort(R.string.permission_phone_tip6);
                        }
                    }
                });
            }

        }

        public void updateDownloadStatus(){
            if (!isDownloadFile()){
                return;
            }
            // Done requires a task for each attachment, each with status 5; for example, 3
            // attachments with only 2 tasks never counts as done.
            boolean isDownloadDone =  (attatchmentArr.length() == mDownloadInfos.size());
            if (isDownloadDone){
                for (Map.Entry<String, DownloadInfo> entry : mDownloadInfos.entrySet()) {
                    // 状态 5：下载完成
                    if (entry.getValue().getStatus()!=5){
                        isDownloadDone = false;
                        break;
                    }
                }
            }
            if (isDownloadDone){//下载完成
                downloadTV.setVisibility(View.VISIBLE);
                downloadTV.setText(mContext.getString(R.string.download_finished));
                downloadTV.setTextColor(mContext.getResources().getColor(R.color.white));
                downloadTV.setBackgroundResource(R.drawable.shape_courseware_download_finished_n);
                // Sends message 7 through NewPhaseMessageManager with the entry id stored on
                // nameTV's tag; this happens on every call that finds the row done, including
                // rebinds.
                NewPhaseMessageManager.getInstance().sendMessage(7,(String)nameTV.getTag());
            }else if (mDownloadInfos.size()>0){//下载中
                // The button stays hidden only while every attachment has a task and none is in
                // error; with 3 attachments and 2 tasks, or one failed task, it shows again so the
                // user can start the downloads again.
                boolean isDownloading = (attatchmentArr.length() == mDownloadInfos.size());
                for (Map.Entry<String, DownloadInfo> entry : mDownloadInfos.entrySet()) {
                    if (entry.getValue().getStatus() == DownloadInfo.STATUS_ERROR) {
                        isDownloading = false;
                        break;
                    }
                }
                downloadTV.setVisibility(isDownloading ? View.GONE : View.VISIBLE);
            }
        }


        /**
         * Called from the download listeners; updates the progress bar of each tracked attachment
         * according to its task status.
         */
        public void refresh(){
            if (!isDownloadFile()){
                return;
            }
            for (Map.Entry<String, DownloadInfo> entry : mDownloadInfos.entrySet()) {
                ViewGroup contentView = getViewByTag(entry.getKey());
                DownloadInfo downloadInfo = entry.getValue();
                if (contentView!=null&&downloadInfo!=null){
                    ProgressBar progressBar = contentView.findViewById(R.id.progressbar);
                    // The bar is shown by default, and only statuses 0, 5 and 7 hide it again.
                    progressBar.setVisibility(View.VISIBLE);

                    switch (downloadInfo.getStatus()) {
                        case 0:
                            progressBar.setVisibility(View.GONE);
                            break;
                        case 5:
                            try {
                                // Progress is a whole percent of the size; 512 of 2048 bytes gives
                                // 25.
                                progressBar.setProgress((int) (downloadInfo.getProgress() * 100.0 / downloadInfo.getSize()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            progressBar.setVisibility(View.GONE);
                            // The text check makes only the first completion seen for a finished
                            // row rebuild the button state, so the finished message is not sent on
                            // every later callback.
                            if (!downloadTV.getText().toString().equalsIgnoreCase(mContext.getString(R.string.download_finished))) {
                                updateDownloadStatus();
                            }
                            break;
                        case 1:
                        case 2:
                        case 4:
                        case 6:
                            try {
                                progressBar.setProgress((int) (downloadInfo.getProgress() * 100.0 / downloadInfo.getSize()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 3:
                            progressBar.setProgress(0);
                            break;
                        case 7:
                            progressBar.setProgress(0);
                            progressBar.setVisibility(View.GONE);
                            break;
                    }
                }
            }


        }

        /**
         * Matches each attachment child by its path tag, ignoring case; a null or empty tag, or no
         * match, returns null.
         */
        public ViewGroup getViewByTag(String tag){
            if (tag!=null&&tag.length()>0){
                int childCount = contentLL.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = contentLL.getChildAt(i);
                    if ((child instanceof ViewGroup) && child.getTag() != null && ((String) child.getTag()).equalsIgnoreCase(tag)) {
                        return (ViewGroup) child;
                    }
                }
            }
            return null;
        }

        /**
         * Canonical paths resolve "." and ".." segments, so a target counts as inside only when it
         * begins with the base plus a separator; a name of "../x" resolves outside and is
         * rejected, and so does an empty name, which resolves to the base itself. An IOException
         * also gives false.
         */
        private boolean isInsideDir(String baseDir, String path) {
            try {
                String base = new File(baseDir).getCanonicalPath();
                String target = new File(path).getCanonicalPath();
                return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * The file is saved as cacheDir/name, and a name that would escape the cache directory is
         * skipped without notice.
         */
        private void createDownload(String url,String name) {
            String cacheDir = String.valueOf(CacheHandler.getCoursewareCacheDir(mContext));
            String savePath = cacheDir + "/" + name;
            if (!isInsideDir(cacheDir, savePath)) {
                return;
            }
            // An existing task for this URL is reused and only gets a new listener; a new task is
            // built and started only when none exists, so a second click does not start a second
            // download.
            DownloadInfo downloadInfo = mDownloadManager.getDownloadById(url.hashCode());
            boolean needCreateNewTask = false;
            if (downloadInfo == null) {
                downloadInfo = new DownloadInfo.Builder().setUrl(url)
                        .setPath(savePath).build();
                needCreateNewTask = true;
            }
            downloadInfo.setDownloadListener(new MyDownloadListener(new SoftReference<>(ViewHolder.this)) {
                @Override
                public void onRefresh() {
                    if (getUserTag() != null && getUserTag().get() != null) {
                        ((ViewHolder) getUserTag().get()).refresh();
                    }
                }
            });
            if (needCreateNewTask) {
                mDownloadManager.download(downloadInfo);
            }
            // Recording the task here is what lets updateDownloadStatus and refresh track this
            // attachment.
            mDownloadInfos.put(url,downloadInfo);
        }

    }
}
