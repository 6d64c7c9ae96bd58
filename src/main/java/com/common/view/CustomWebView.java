/*
 * Shows an HTML fragment with its images cached on disk and viewable full screen. loadUrlHtml
 * unescapes and styles the markup, collects image URLs and rewrites each src to a cache file name
 * built from the URL's MD5. It then writes the wrapped page into the web image cache directory and
 * loads it as a file URL, so those bare names resolve to the cached files. Images not yet on disk
 * are fetched by TaskImg, and each finished task reloads the page. After every load, JavaScript is
 * switched on and a script routes img clicks through the "imagelistner" bridge to a PhotoViewer
 * built from mLocalFilePathList.
 */
package com.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.http.DataLoader;
import com.common.util.MD5;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoaderConfigs;
import com.common.widget.photoview.PhotoViewer;
import com.elmevia.WebViewActivity;
import com.elmevia.model.CacheHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能说明:可加载复杂html中图片预览的Webview
 */
public class CustomWebView extends WebView {

    /**
     * The same name is used to write the page, load it and find it again in onReceivedError, so
     * all three stay in step.
     */
    final String HtmlName = "richtext.html";
    /**
     * Original src URLs in document order, rebuilt on each loadUrlHtml call; entry i matches entry
     * i of mLocalFilePathList.
     */
    ArrayList<String> mOnLinePathPathList;//存放网络图片路径list
    ArrayList<String> mLocalFilePathList;//存放本地图片路径list
    ArrayList<String> mImgList ;//存放图片list
    /**
     * Raw input from the last loadUrlHtml call, kept so onReceivedError can rebuild the page from
     * scratch.
     */
    String mIntroHtml;
    Context mContext;
    /**
     * Extra images from setOnlineImgList; their "path" entries are appended after the inline
     * images in the viewer's list.
     */
    JSONArray mImgOnlineList;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        Method getSelection;
        try {
            getSelection = WebView.class.getMethod("getSelection", (Class) null);
            getSelection.setAccessible(true);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // JavaScript starts disabled here and is only turned on in onPageFinished, after the local
        // page has loaded.
        WebSettings mWebSettings = getSettings();
        mWebSettings.setSavePassword(false);
        mWebSettings.setUseWideViewPort(false);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSupportZoom(true);//设置可以支持缩放
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setJavaScriptEnabled(false);
        mWebSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Below API 20 the single-column layout is used; otherwise file pages get no cross-file
        // access. The inner check for 16 always passes in that branch, since the version is at
        // least 20 there.
        if (Utils.getAndroidSDKVersion() < 20) {
            mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        } else {
            mWebSettings.setAllowFileAccessFromFileURLs(false);
            mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            mWebSettings.setPluginState(WebSettings.PluginState.ON);
            if (Utils.getAndroidSDKVersion() >= 16) {
                mWebSettings.setAllowUniversalAccessFromFileURLs(false);
            }
        }
    }
   //加载html数据
    public void loadUrlHtml(Context context, String htmlData) {
        // Null or empty input returns at once, leaving the current page and both lists untouched.
        if (Utils.isTextEmpty(htmlData)) {
            return;
        }
        mIntroHtml = htmlData;
        // Entities are decoded before scanning, so escaped tags such as &lt;img become real tags
        // the regex can match.
        htmlData = replaceHtml(context, htmlData);
        mOnLinePathPathList = new ArrayList<>();
        mLocalFilePathList = new ArrayList<>();
        // 匹配到的img
        ArrayList<String> imgList = getImageSrc(htmlData);
        for (String src : imgList) {
            mOnLinePathPathList.add(src);
            try {
                String exName = ".jpg";
                if (src.endsWith(".gif")) {
                    exName = ".gif";
                }
                // replaceAll treats src as a regular expression and replaces every occurrence, so
                // an image used twice maps to one file.
                htmlData = htmlData.replaceAll(src, MD5.getStringMD5String(src) + exName);
                File imgFile = new File(CacheHandler.getSaveWebImageCacheDir(context), MD5.getStringMD5String(src) + exName);
                // The path is added even while its download is pending, which keeps indexes
                // aligned with mOnLinePathPathList.
                mLocalFilePathList.add("file://" + imgFile.getAbsolutePath());
                if (!imgFile.exists()) {//判断图片文件是否存在
                    // totalNum counts only downloads actually started; onPostExecute compares
                    // currentNum against it.
                    totalNum++;
                    TaskImg taskImage = new TaskImg();
                    // From API 11 the tasks go to the thread pool so several images download in
                    // parallel; older versions use execute().
                    if (Utils.getAndroidSDKVersion() >= 11) {
                        taskImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, src);
                    } else {
                        taskImage.execute(src);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The page file is deleted and rewritten on every call, so it always reflects the latest
        // input.
        File htmlFile = new File(CacheHandler.getSaveWebImageCacheDir(context), HtmlName);
        if (htmlFile.exists()) {
            htmlFile.delete();
        }
        try {
            htmlFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(htmlFile);
            // The rewritten fragment fills %s. Since the page sits in the cache directory, the
            // bare image file names resolve to the cached images.
            String data = String.format(
                    "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html charset=utf-8 width=device-width; initial-scale=1.0; maximum-scale=1.0;\"/><body style=\"padding:10px;\"></div><span>%s<br/></span></div></body></html>",
                    htmlData);
            fos.write(data.getBytes());
            fos.close();
        } catch (Exception e) {
        }
        try {
            // Registered under "imagelistner", the name the injected click script calls.
            this.addJavascriptInterface(new JavascriptInterfaces(context), "imagelistner");
        } catch (Exception e) {
        }
        this.setWebViewClient(new MyWebViewClient());
        String path = htmlImgDirs(context) + "/" + HtmlName;
        this.loadUrl(path);
        mImgList = new ArrayList<>();
        mImgList = Utils.getMixObjList(mOnLinePathPathList, mImgOnlineList);
    }

    private String htmlImgDirs(Context context) {
        // Returns the directory as a file URL without a trailing slash; callers append "/" and the
        // file name.
        return "file://" + CacheHandler.getSaveWebImageCacheDir(context).getAbsoluteFile();
    }

    // 注入js函数监听
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
        this.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\"); "
                + "for(var i=0;i<objs.length;i++)  " + "{    " + "objs[i].onclick=function() " + "     { "
                + "         window.imagelistner.openImage(this.src); " + "     }  " + "}" + "})()");
    }

    /**
     * 设置图片列表，用于图片浏览的预览
     */
    public void setOnlineImgList(JSONArray jsonArray){
        // Set this before the user taps an image, or its entries are not added to the viewer.
        mImgOnlineList = jsonArray;
    }

    public ArrayList<String> getOnLineImgList() {
        // Returns the list from the last load, or null before the first loadUrlHtml call.
        return mOnLinePathPathList;
    }

    /**
     * 接口：js中调用的接口,供js调用
     */
    public class JavascriptInterfaces {

        private Context context;

        public JavascriptInterfaces(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void openImage(String img) {
            if (!Utils.isTextEmpty(img) && img.startsWith("file://///")) {
                for (int i = 0; i < mLocalFilePathList.size(); i++) {
                    String item = mLocalFilePathList.get(i);
                    if (!item.startsWith("file://///")) {
                        mLocalFilePathList.set(i, item.replace("file:///", "file://///"));
                    }
                }
            }
            try {
                if (mLocalFilePathList != null && mLocalFilePathList.size() > 0 && !Utils.isTextEmpty(img)) {
                    // indexOf gives the starting image, or -1 when the clicked src matches no
                    // stored path.
                    PhotoViewer viewer = new PhotoViewer(context, mLocalFilePathList.indexOf(img));
                    // pathList is a copy, so the online entries appended below leave
                    // mLocalFilePathList unchanged.
                    ArrayList<String> pathList = new ArrayList<>(mLocalFilePathList);
                    viewer.setLocalFilePathList(pathList);
                    if (null != mImgOnlineList && mImgOnlineList.length() > 0) {
                        for (int i = 0; i < mImgOnlineList.length(); i++) {
                            JSONObject obj = mImgOnlineList.optJSONObject(i);
                            if (null != obj && obj.has("path")) {
                                // Array items that are not objects or have no "path" are skipped;
                                // the rest are mapped through ImageLoaderConfigs.getImgLocPath.
                                String url = ImageLoaderConfigs.getImgLocPath(obj.optString("path"));
                                pathList.add(url);
                            }
                        }
                    }
                    viewer.showPhotoViewer(CustomWebView.this);
                }
            } catch (Exception e) {
            }
        }
    }

    // 页面加载及链接跳转处理
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every non-empty URL is consumed by returning true, so the WebView never navigates
            // itself. App links go to DataLoader, http(s) opens WebViewActivity, tel: opens the
            // dialer, and anything else is dropped.
            if (!Utils.isTextEmpty(url)) {
                // Both spellings of the scheme are checked because the test is case sensitive.
                if (url.contains("accessResource://gotopage") || url.contains("accessresource://gotopage")) {

                    HashMap<String, String> map = Utils.getUrlParamsMap(url);
                    if (map != null && map.size() != 0) {
                        if (map.containsKey("type")) {
                            // Only links carrying a "type" parameter are forwarded; "id" is passed
                            // as null when absent.
                            DataLoader.getInstance().openQrcodeSources(mContext, map, map.get("type"), map.get("id"), false);
                        }
                    }
                } else if (url.startsWith("http")) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", url);
                    mContext.startActivity(intent);
                } else if (url.startsWith("tel:")) {
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // JS保持开启，本地file页面要靠注入的js响应图片点击；非file页面关闭文件访问
            view.getSettings().setJavaScriptEnabled(true);
            // File access stays on only while the current page is itself a file URL.
            view.getSettings().setAllowFileAccess(url.startsWith("file:"));
            super.onPageFinished(view, url);
            // Runs after every finish, including reloads triggered by downloads, because a reload
            // discards the earlier handlers.
            CustomWebView.this.addImageClickListner();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Only failures of file URLs are retried; errors from network pages are ignored.
            if (Utils.isTextEmpty(failingUrl) || !failingUrl.contains("file://")) {
                return;
            }

            File htmlFile = new File(CacheHandler.getSaveWebImageCacheDir(mContext), HtmlName);
            // An existing page file is simply reloaded; otherwise the page is rebuilt from
            // mIntroHtml, which may start downloads again. When mIntroHtml is null, loadUrlHtml
            // returns at once.
            if (htmlFile.exists()) {
                CustomWebView.this.loadUrl(htmlImgDirs(mContext) + "/" + HtmlName);
            } else {
                loadUrlHtml(mContext, mIntroHtml);
            }
        }
    }

    // 还原&lt; &gt; &nbsp; &quot;等转义字符，并给img添加样式
    private String replaceHtml(Context context, String htmlData) {
        final int displayW = context.getResources().getDisplayMetrics().widthPixels;
        final float density = getResources().getDisplayMetrics().density;
        final float dsp = Utils.dipToPixels(context, 12);
        // These patterns contain no regex metacharacters, so each replaceAll acts as a literal
        // replacement; "&#xd;" is removed in both letter cases.
        htmlData = htmlData.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&#xd;", "").replaceAll("&#xD;", "")
                .replaceAll("&nbsp;", " ").replaceAll("&quot;", "\"");
        // Only the exact forms "<img" and "<IMG" get the style, and the second is also rewritten
        // to lowercase.
        htmlData = htmlData.replaceAll("<img", "<img style=\"max-width:100%;height: auto;  display: block\"");
        htmlData = htmlData.replaceAll("<IMG", "<img style=\"max-width:100%;height: auto;  display: block\"");
        return htmlData;
    }

    /**
     * 匹配图片
     */
    public static ArrayList<String> getImageSrc(String htmlData) {
        // Returns src values in document order, keeping duplicates; tags whose src lacks a listed
        // extension yield nothing.
        ArrayList<String> list = new ArrayList<String>();
        /**
         * 匹配img标签
         */
        String IMGREGEX = "<img\\b[^>]*\\bsrc\\b\\s*=\\s*('|\")?"
                + "([^'\"\n\r\f>]+(\\.jpg|\\.bmp|\\.eps|\\.gif|\\.mif|\\.miff|\\.png"
                + "|\\.tif|\\.tiff|\\.svg|\\.wmf|\\.jpe|\\.jpeg|\\.dib|\\.ico|\\.tga|\\.cut|\\.pic)\\b)"
                + "[^>]*>";

        // Group 1 is the optional opening quote and group 2 the URL up to a listed extension,
        // matched case-insensitively. For unquoted src only the first whitespace-separated token
        // is kept. Example: <img src="a/b.PNG" alt=x> gives "a/b.PNG".
        Pattern patternSrc = Pattern.compile(IMGREGEX, Pattern.CASE_INSENSITIVE);
        Matcher matcherSrc = patternSrc.matcher(htmlData);
        while (matcherSrc.find()) {
            String group = matcherSrc.group(1);
            list.add((group == null || group.trim().length() == 0) ? matcherSrc.group(2).split("\\s+")[0]
                    : matcherSrc.group(2));
        }
        return list;
    }

    // 下载图片到本地缓存目录
    class TaskImg extends AsyncTask {

        @Override
        protected Object doInBackground(Object... params) {
            String url = (String) params[0];
            // Same extension rule as loadUrlHtml, so the downloaded file lands under the name the
            // page refers to.
            String exName = ".gif";
            if (!url.endsWith(exName)) {
                exName = ".jpg";
            }
            File file = null;
            try {
                file = new File(CacheHandler.getSaveWebImageCacheDir(mContext), MD5.getStringMD5String(url) + exName);
                if (!file.exists()) {
                    file.createNewFile();
                }

                // The file is opened at its current end. The Range header asks for bytes from that
                // offset, so a partial file resumes; a new file sends "bytes=0-".
                RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
                int len = (int) randomAccessFile.length();

                randomAccessFile.seek(len);
                Request request = new Request.Builder().url(url).header("User-Agent", "NetFox")
                        .header("Range", "bytes=" + len + "-").build();
                OkHttpClient client = new OkHttpClient.Builder().connectTimeout(3000, TimeUnit.SECONDS)
                        .readTimeout(3000, TimeUnit.SECONDS).build();
                Call call = client.newCall(request);
                Response response = call.execute();
                // A non-2xx response closes both handles and throws into the catch block, which
                // deletes the partial file.
                if (response != null && !response.isSuccessful()) {
                    response.close();
                    randomAccessFile.close();
                    throw new Exception("HTTP " + response.code());
                }
                if (response != null) {
                    byte[] buf = new byte[1024];
                    int cnt = 0;
                    InputStream is = response.body().byteStream();

                    while ((cnt = is.read(buf)) != -1) {
                        randomAccessFile.write(buf, 0, cnt);
                    }
                    randomAccessFile.close();
                }
            } catch (Exception e) {
                try {
                    File deleteFile = new File(CacheHandler.getSaveWebImageCacheDir(mContext), MD5.getStringMD5String(url) + exName);
                    if (deleteFile.exists()) {
                        deleteFile.delete();
                    }

                } catch (Exception e2) {
                }
                // The Error is returned as the task result; onPostExecute does not inspect it and
                // counts the task either way.
                return new Error(e.getMessage());
            }

            try {
                // Broadcasts a media scan request for the newly written file.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                mContext.sendBroadcast(intent);
            } catch (Exception e2) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                // Success and failure both count. Once every started download has finished, the
                // WebView cache is cleared before the reload so the new images are read from disk.
                currentNum++;
                if (currentNum >= totalNum) {
                    CustomWebView.this.clearCache(true);
                }

                // Reloads after each finished download, so each image appears as soon as it
                // arrives.
                reload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared by loadUrlHtml and TaskImg.onPostExecute, which runs on the main thread.
     */
    private int totalNum = 0;
    private int currentNum = 0;

    /**
     *  通过反射调用WebView的方法
     */
    public void callHiddenWebViewMethod(String methodName) {
        try {
            // getMethod with no parameter types finds only public no-argument methods; any failure
            // is silently ignored.
            Method method = WebView.class.getMethod(methodName);
            method.invoke(this);
        } catch (Exception e) {
        }

    }

    /**
     *  onResume
     */
    public void onCusResume() {
        // Below API 11 onResume is reached through reflection; newer versions call the public
        // method directly.
        if (Utils.getAndroidSDKVersion() < 11) {
            callHiddenWebViewMethod("onResume");
        } else {
            onResume();
        }
    }

    /**
     * onPause
     */
    public void onCusPause(Context context) {
        // On old versions the context must be an Activity, because it is cast in order to check
        // isFinishing. A finishing activity gets a blank page after timers are paused.
        if (Utils.getAndroidSDKVersion() < 11) {// 2.2-2.3
            pauseTimers();
            if (((Activity) context).isFinishing()) {
                loadUrl("about:blank");
            }
            callHiddenWebViewMethod("onPause");
        } else {// android 3.0以上版本
            onPause();
        }
    }
}
