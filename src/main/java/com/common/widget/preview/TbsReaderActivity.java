/*
 * Opens a remote document in a TbsReaderView inside this activity. The URL and title arrive as
 * intent extras. The file is looked up in a suffix cache directory under the name title plus file
 * type, and is downloaded there only when absent. The download runs through DownloadUtil wrapped
 * in an RxJava Observable: progress goes to the progress bar, and the finished file is passed to
 * showOffice. onDestroy stops the reader and disposes the pending download subscription.
 */
package com.common.widget.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.helper.PermissionsHelper;
import com.common.util.DownloadUtil;
import com.common.util.ToastUtils;
import com.common.view.ColorProgressBar;
import com.common.widget.preview.entity.FileVo;
import com.elmevia.model.CacheHandler;
import com.tencent.smtt.sdk.TbsReaderView;
import com.zc.hsxy.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class TbsReaderActivity extends NavbarActivity implements TbsReaderView.ReaderCallback{
    /**
     * Defaults to an empty string when the intent carries no extras.
     */
    private String mUrl = "";
    private String mTitle;
    public static String kUrl = "kUrl";
    public static String kTitle = "kTitle";

    FrameLayout flTbsContainer;
    ColorProgressBar pbTbsWeb;
    TbsReaderView tbsReaderView;

    private String officeSaveName = "";

    File file;

    private String            mPath;
    private Disposable        mSubscribe;

    /**
     * Launches the activity only after the permission check in
     * PermissionsHelper.externalPermission succeeds; on denial a toast is shown and nothing
     * starts. The context must be a FragmentActivity because of the cast.
     */
    public static void startActivity(final Context context, final String title, final String url){
        PermissionsHelper.externalPermission((FragmentActivity) context, new PermissionsHelper.PermissionsListener() {
            @Override
            public void verifyResult(boolean success, boolean never) {
                if (success) {
                    Intent intent = new Intent(context, TbsReaderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(kUrl, url);
                    bundle.putString(kTitle, title);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    ToastUtils.showShort(R.string.permission_phone_tip6);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tbs_reader);
        initParam();
        initView();
    }


    /**
     * Without extras mUrl stays "" and mTitle stays null, which flows into the cache file name
     * below.
     */
    protected void initParam() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            mUrl = bundle.getString(kUrl);
            mTitle = bundle.getString(kTitle);
        }
    }

    DownloadUtil downloadUtil;
    protected void initView() {
        titleText(mTitle);
        flTbsContainer = (FrameLayout) findViewById(R.id.fl_tbs_container);
        pbTbsWeb = (ColorProgressBar) findViewById(R.id.pb_tbs_web);

        // The cache name depends only on title and URL type; e.g. if getFileType yields "pdf",
        // title "Report" gives "Report.pdf".
        officeSaveName = mTitle + "." + CacheHandler.getFileType(mUrl);

        tbsReaderView = new TbsReaderView(this,this);
        flTbsContainer.addView(tbsReaderView);
        mPath = CacheHandler.getSuffixCacheDir(this).getPath();

        File saveFile = new File(mPath, officeSaveName);
        // A file already cached under this name is opened straight away with no network access.
        if (saveFile.exists()) {
            showOffice(saveFile);
        } else {
            // downloadUtil is set only on this branch, before downLoadFile uses it.
            downloadUtil = DownloadUtil.get();
            downLoadFile();
        }


    }

    private void downLoadFile() {
        // subscribeOn(io) starts the download call on an IO thread; observeOn(mainThread) delivers
        // the result and error to the UI thread.
        mSubscribe = Observable.create(new ObservableOnSubscribe<FileVo>() {
            @Override
            public void subscribe(final ObservableEmitter<FileVo> e) throws Exception {
                final FileVo fileVo = new FileVo();
                final ObservableEmitter<FileVo> emitter = e;
                // The listener calls back from DownloadUtil, and the emitter forwards success
                // and failure; onDownloadFailed ends the stream with the error.
                downloadUtil.download(mUrl, mPath, officeSaveName, new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        fileVo.setFile(file);
                        // Emits a single item and then completes, so accept below runs at most
                        // once.
                        e.onNext(fileVo);
                        e.onComplete();
                    }

                    @Override
                    public void onDownloading(int progress) {
                        Log.d("当前下载的进度", progress + "");
                        // Progress arrives on the downloader's thread; showProgress moves the bar
                        // update to the main thread.
                        showProgress(progress);
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        // The subscription may already be disposed by onDestroy; RxJava would
                        // route an error on a disposed emitter to its global error handler
                        // instead.
                        if (!emitter.isDisposed()) {
                            emitter.onError(e);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<FileVo>() {
            @Override
            public void accept(FileVo fileVo) {
                pbTbsWeb.setProgress(fileVo.getProgress());
                // Keeps the downloaded file in a field before opening it.
                file = fileVo.getFile();
                showOffice(file);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // Failure only shows a toast; no retry is attempted and the reader stays empty.
                Toast.makeText(TbsReaderActivity.this, "文件下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showOffice(File file) {
        Bundle localBundle = new Bundle();
        // "filePath" and "tempPath" are the bundle keys TbsReaderView.openFile reads; tempPath
        // reuses the same cache directory.
        localBundle.putString("filePath", file.toString());
        localBundle.putString("tempPath", CacheHandler.getSuffixCacheDir(TbsReaderActivity.this).getPath());
        // The view is normally created in initView; this branch rebuilds it and replaces the
        // container's children only if it is missing.
        if (tbsReaderView == null) {
            tbsReaderView = getTbsView();
            flTbsContainer.removeAllViews();
            flTbsContainer.addView(tbsReaderView);
        }

        // preOpen is asked with the type taken from the file name; if it returns false the file is
        // not opened and no message is shown.
        boolean result = tbsReaderView.preOpen(CacheHandler.getFileType(file.toString()), false);
        if (result) {
            tbsReaderView.openFile(localBundle);
        }

    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {
    }

    /**
     * The io hop is incidental; what matters is that the accept callback, and with it the bar
     * update, runs on the main thread.
     */
    private void showProgress(final int progress) {
        Observable.just(progress).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                pbTbsWeb.setProgress(progress);
            }
        });
    }

    private TbsReaderView getTbsView() {
        return new TbsReaderView(this,this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tbsReaderView != null) {
            // Stops the reader before the activity goes away.
            tbsReaderView.onStop();
        }
        // Disposing cuts off pending download callbacks, so accept and showOffice cannot run on a
        // destroyed activity.
        if (mSubscribe != null && !mSubscribe.isDisposed()) {
            mSubscribe.dispose();
        }
    }
}
