/*
 * Shows one courseware record and downloads its attachments into the courseware cache directory.
 * onCreate requests the record by the intent's id, registers a handler with NewPhaseMessageManager
 * and sets up the download manager. taskFinished then fills the text views and builds one
 * clickable row per attachment. Download state is tracked in mDownloadInfos, keyed by each
 * attachment's path. Each download's listener feeds results back through refresh, which sets the
 * button to download, downloading or finished. The handler is unregistered in onDestroy.
 */
package com.module.tacherCenter_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.woblog.android.downloader.DownloadService;
import cn.woblog.android.downloader.callback.DownloadListener;
import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.config.Config;
import cn.woblog.android.downloader.domain.DownloadInfo;
import cn.woblog.android.downloader.exception.DownloadException;

import com.common.base.NavbarActivity;
import com.common.helper.PermissionsHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.ToastUtils;
import com.common.util.Utils;
import com.elmevia.WebViewActivity;
import com.elmevia.model.CacheHandler;
import com.elmevia.model.NewPhaseMessageManager;
import com.zc.hsxy.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoursewareDetailActivity extends NavbarActivity {

    JSONObject resultData;

    /**
     * Attachment array from the record. Each element has a path, used both as download url and map
     * key, and a name, used as the saved file name.
     */
    JSONArray filePaths;
    private TextView mDownloadTV;
    private DownloadManager mDownloadManager;
    /**
     * Download records keyed by attachment path. refresh compares its size with filePaths.length()
     * to tell whether none, some or all downloads have records.
     */
    private Map<String, DownloadInfo> mDownloadInfos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(getString(R.string.detail));
        setContentView(R.layout.activity_courseware_detail);
        mDownloadTV = findViewById(R.id.tv_download);

        if (getIntent() != null) {
            loadData();
        }
        // The handler is also kept in mHandler, so onDestroy can unregister this same instance.
        NewPhaseMessageManager.getInstance().setHandlerListenner(mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages are expected to carry an Object[]; a null or empty array is ignored.
                Object [] obj= (Object[]) msg.obj;
                if (obj==null||obj.length==0){
                    return;
                }
                switch (msg.what) {
                    case 7:
                        // The button turns to finished only when the first element equals this
                        // record's id, ignoring case.
                        if (((String) obj[0]).equalsIgnoreCase(getIntent().getStringExtra("id"))) {
                            mDownloadTV.setText(getString(R.string.download_finished));
                            mDownloadTV.setBackgroundResource(R.drawable.shape_courseware_download_finished);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NewPhaseMessageManager.getInstance().removeHandlerListenner(mHandler);
    }



    public void onDownloadClick(View v) {
        // Downloads start only while the button shows the plain download label. Taps in the
        // downloading or finished state do nothing.
        if (mDownloadTV.getText().toString().equalsIgnoreCase(getString(R.string.download)))
        createDownloads();
    }

    public  void initData(){
        Config config = new Config();
        config.setDownloadThread(3);
        config.setEachDownloadThread(2);
        config.setConnectTimeout(10000);
        config.setReadTimeout(10000);
        mDownloadManager = DownloadService.getDownloadManager(getApplicationContext(), config);
        mDownloadInfos = new HashMap<String, DownloadInfo>();
    }

    public void updateDownloadUI(final String downloadUIStr, final int resId) {
        // Posted with runOnUiThread, so this can be called from download callbacks on any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDownloadTV.setText(downloadUIStr);
                mDownloadTV.setBackgroundResource(resId);
            }
        });
    }

    /**
     * Picks the button state from how many attachments have a record. None gives the download
     * label; all give downloading, or finished with a toast when every status is 5. A partial
     * count calls createDownloads to start the rest; for example, 3 attachments with 2 records
     * leads to createDownloads.
     */
    private void refresh() {
        if (mDownloadInfos.size() == 0) {
            updateDownloadUI(getString(R.string.download),R.drawable.selector_courseware_download2);
        } else if (mDownloadInfos.size() == filePaths.length()) {
            boolean allComplete = true;
            for (DownloadInfo info : mDownloadInfos.values()) {
                int status = info.getStatus();
                // 5: download finished
                if (status != 5) {
                    allComplete = false;
                    break;
                }
            }
            String downLoadUIStr = getString(R.string.online_teaching_video_downloading);
            // The same background is used for both downloading and finished; only the text
            // differs.
            int resId = R.drawable.shape_courseware_download_finished;
            if (allComplete) {
                downLoadUIStr = getString(R.string.download_finished);
                Toast.makeText(this, getString(R.string.download_finished), Toast.LENGTH_SHORT).show();
            }
            updateDownloadUI(downLoadUIStr, resId);
        } else {
            createDownloads();
        }
    }

    private void loadData(){
        showDialogCustom(1001);
        // Fetches the record for the intent's id. The reply arrives in taskFinished, which removes
        // the dialog shown here.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_Courseware_Detail, DataLoader.getInstance().coursewareDetail(getIntent().getStringExtra("id")), this);
    }

    /**
     * Restores records the manager already holds, looked up by url.hashCode() just as
     * createDownload does. Paths with no record are left out of the map.
     */
    private void initDownloads() {
        for (int i = 0; i < filePaths.length(); i++) {
            JSONObject jsonObject = filePaths.optJSONObject(i);
            String url = jsonObject.optString("path");
            DownloadInfo downloadInfo = mDownloadManager.getDownloadById(url.hashCode());
            if (downloadInfo != null) {
                mDownloadInfos.put(url, downloadInfo);
            }
        }
    }

    private void createDownloads() {
        if (this.filePaths == null || this.filePaths.length() == 0) {
            return;
        }

        // Downloads start only after storage permission is granted. On denial a tip is shown and
        // the button keeps its state.
        PermissionsHelper.externalPermission(this, new PermissionsHelper.PermissionsListener() {
            @Override
            public void verifyResult(boolean granted, boolean never) {
                if (granted) {
                    // Every attachment goes through createDownload, which queues a new download
                    // only for urls without an existing record.
                    for (int i = 0; i < filePaths.length(); i++) {
                        JSONObject jsonObject = filePaths.optJSONObject(i);
                        String url = jsonObject.optString("path");
                        String fileName = jsonObject.optString("name");
                        createDownload(url, fileName);
                    }
                    mDownloadTV.setText(getString(R.string.online_teaching_video_downloading));
                    mDownloadTV.setBackgroundResource(R.drawable.shape_courseware_download_finished);
                } else {
                    ToastUtils.showShort(R.string.permission_phone_tip6);
                }
            }
        });
    }


    private void createDownload(String url,String fileName) {
        String cacheDir = String.valueOf(CacheHandler.getCoursewareCacheDir(this));
        // The file name comes from the server record, so the joined path is checked to stay inside
        // the cache directory. For example, a name such as "../x.pdf" resolves outside it, and
        // that attachment is skipped without a record.
        String downloadPath = cacheDir+"/" + fileName;
        if (!isInsideDir(cacheDir, downloadPath)) {
            return;
        }
        boolean isDownload = false;
        // An existing record for this url is not queued again, but it still gets a new listener
        // and a map entry below.
        DownloadInfo downloadInfo = mDownloadManager.getDownloadById(url.hashCode());
        if (downloadInfo == null) {
            downloadInfo = new DownloadInfo.Builder().setUrl(url)
                    .setPath(downloadPath)
                    .build();
            isDownload = true;
        }

        final DownloadInfo finalDownloadInfo = downloadInfo;
        downloadInfo.setDownloadListener(new DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onWaited() {
            }

            @Override
            public void onPaused() {
            }

            @Override
            public void onDownloading(long progress, long size) {
            }

            @Override
            public void onRemoved() {
                removeDownLoadInfo(finalDownloadInfo);
            }

            @Override
            public void onDownloadSuccess() {
                refreshDownloadInfo(finalDownloadInfo);
            }

            // A failure drops the record and resets the button, so download can be tapped again.
            @Override
            public void onDownloadFailed(DownloadException e) {
                removeDownLoadInfo(finalDownloadInfo);
                updateDownloadUI(getString(R.string.download), R.drawable.selector_courseware_download2);
            }
        });

        if (isDownload) {
            mDownloadManager.download(downloadInfo);
        }
        mDownloadInfos.put(url, downloadInfo);
    }

    /**
     * Compares canonical paths, so ".." parts are resolved first. The base gets a trailing
     * separator, so "/cache/abc" does not count as inside "/cache/ab". Any IOException counts as
     * outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Status 5 re-evaluates the button through refresh, status 7 drops the record, and any other
     * status changes nothing.
     */
    private void refreshDownloadInfo(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }

        int status = downloadInfo.getStatus();
        switch (status) {
            case 5:
                refresh();
                break;

            case 7:
                removeDownLoadInfo(downloadInfo);
                break;

            default:
        }
    }



    private void removeDownLoadInfo(DownloadInfo downloadInfo) {
        // map is keyed by url, so remove the entry holding this info
        mDownloadInfos.values().remove(downloadInfo);
    }

    private void updateData(){
        ((TextView)findViewById(R.id.tv_title)).setText(resultData.optString("title"));
        ((TextView)findViewById(R.id.tv_desc)).setText(resultData.optString("name"));
        ((TextView)findViewById(R.id.tv_introductions)).setText(resultData.optString("intro"));
        ((TextView)findViewById(R.id.tv_upload_person)).setText(resultData.optString("author"));
        ((TextView)findViewById(R.id.tv_upload_time)).setText(Utils.getCurrentDate(this,resultData.optLong("createDate")));

        // Each attachment becomes a row whose click opens a preview. Known downloads are then
        // restored and the button state is set.
        filePaths = resultData.optJSONArray("attachmentPath");
        if(filePaths!=null&&filePaths.length()>0) {
            mDownloadTV.setVisibility(View.VISIBLE);
            LinearLayout file = findViewById(R.id.ll_file);
            for (int i = 0; i < filePaths.length(); i++) {
                JSONObject savepath = filePaths.optJSONObject(i);
                String filePath = savepath.optString("path");
                // The first attachment reuses the tv_file_name already in the layout; each later
                // one inflates a new row and appends it to ll_file.
                if (i > 0) {
                    View filesView = View.inflate(this, R.layout.item_courseware_detail_file, null);
                    TextView tv_file = filesView.findViewById(R.id.tv_file_name);
                    tv_file.setText(savepath.optString("name"));
                    tv_file.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startFilePriview(filePath);
                        }
                    });
                    file.addView(filesView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                } else {
                    TextView tv_file = findViewById(R.id.tv_file_name);
                    tv_file.setText(savepath.optString("name"));
                    tv_file.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startFilePriview(filePath);
                        }
                    });
                }
            }
            // Records are restored before refresh, so the button reflects downloads the manager
            // already holds.
            initDownloads();
            refresh();
        } else{
            // With no attachments, the files section is hidden.
            findViewById(R.id.ll_files).setVisibility(View.GONE);
        }
    }

    /**
     * The preview opens only if the path has an entry in mDownloadInfos, which includes downloads
     * still in progress; otherwise a toast is shown. The web view loads a fixed preview service
     * address with the attachment's path appended.
     */
    private void startFilePriview(String filePath){
        DownloadInfo downloadInfo = mDownloadInfos.get(filePath);
        if(downloadInfo==null){
            Toast.makeText(this, getString(R.string.downloading_or_notdownload),Toast.LENGTH_SHORT).show();
            return;
        }
        Intent componentName = new Intent(this, WebViewActivity.class);
        String meta ="http://dcsapi.com/?k=YOUR_DCS_KEY&url="+filePath;
        componentName.putExtra("title","文件预览");
        componentName.putExtra("url", meta);
        startActivity(componentName);
    }

    private void sendDownloadMsg() {

    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean canceled) {
        super.taskFinished(taskType, result, canceled);
        removeDialogCustom();
        // A null result still removes the dialog but leaves the page unfilled.
        if(result == null) return;
        switch (taskType){
            case TaskOrMethod_Courseware_Detail://课件详情
                if(result instanceof JSONObject) {
                    JSONObject response = (JSONObject) result;
                    if(response.has("data")){
                        resultData = response.optJSONObject("data");
                        updateData();
                        // RESULT_OK lets the list screen redraw its rows in onActivityResult when
                        // this screen closes.
                        setResult(RESULT_OK);
                    }
                }
                break;
        }
    }
}
