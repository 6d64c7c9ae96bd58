/*
 * Static helpers shared across pages: text checks, list paging, view sizes, date formatting, URL
 * query handling, package and file utilities, decimal money arithmetic and the choice of payment
 * screen. Most methods hold no state; the exceptions are the application context stored by init,
 * which getContext and ToastUtils rely on, and the in-memory view-count map kept for the life of
 * the process. Dates use Locale.CHINA patterns in the default time zone, and money helpers build
 * BigDecimal from Double.toString so values like 0.1 stay exact decimals.
 */
package com.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elmevia.model.Configs;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 通用工具：尺寸、文本校验、时间格式、url 参数、版本、文件、金额、支付页选择等
 */
public class Utils {

    /**
     * Null until init runs, so getContext callers must come after application start.
     */
    private static Context mContext;

    /** 默认分页大小 */
    private static final int PAGE_SIZE = 20;

    /** 列表中本地记录的浏览数(id → 数量)，服务器数据未刷新前保持已加的数 */
    private static final HashMap<String, Integer> mPageViews = new HashMap<>();

    /** payTools 中的 H5 收银台渠道(PayWebActivity 固定以 9 支付) */
    private static final String PAY_TOOL_H5 = "9";

    public static void init(Application application) {
        // Keeping the application context in the static field means no activity is held past its
        // lifetime.
        mContext = application.getApplicationContext();
    }

    public static Context getContext() {
        return mContext;
    }

    /* ---------------- 文本 ---------------- */

    /** null、空串或只有空白 */
    public static boolean isTextEmpty(String text) {
        // Because of trim, "  " counts as empty, as do null and "".
        return text == null || text.trim().length() == 0;
    }

    /** 同 isTextEmpty，另把 "null"(JSON 的空值经 optString 得到)当作空 */
    public static boolean isTextEmptyNull(String text) {
        // isTextEmpty runs first, so text.trim() here never sees null; e.g. " NULL " is treated as
        // empty.
        return isTextEmpty(text) || "null".equalsIgnoreCase(text.trim());
    }

    public static String noNullString(String text) {
        return text == null ? "" : text;
    }

    public static boolean isMobileNO(String mobile) {
        // Eleven digits starting with 1 and a second digit 3–9, e.g. "13812345678"; spaces or a
        // country code fail.
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    public static boolean isEmail(String email) {
        return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    /** 密码须同时含字母和数字 */
    public static boolean isPwdAvailable(String password) {
        // The lookaheads only require one digit and one letter somewhere; length and other
        // characters are not checked, so "a1" passes.
        return password != null && Pattern.matches("^(?=.*\\d)(?=.*[A-Za-z]).+$", password);
    }

    /**
     * 人数文字中把报名人数标成强调色
     */
    public static CharSequence getActivityNum(String text, String num) {
        SpannableString ss = new SpannableString(text);
        // Only the first occurrence of num is highlighted; an empty num, or one not found in text,
        // returns the text unstyled.
        int start = isTextEmpty(num) ? -1 : text.indexOf(num);
        if (start >= 0) {
            ss.setSpan(new ForegroundColorSpan(Color.argb(0xff, 0xe9, 0x4e, 0x51)), start, start + num.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /** 阅读数/评论数：万以上显示为 "1.2万" */
    public static String getChangeCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Divides by 10000 and keeps at most one decimal, e.g. 12345 gives "1.2万" and 20000 gives
        // "2万".
        return new DecimalFormat("0.#").format(count / 10000.0) + "万";
    }

    /* ---------------- 列表 ---------------- */

    public static boolean isNotEmpty(List list) {
        return list != null && list.size() > 0;
    }

    /** 本页不满一页(或为空)即没有更多 */
    public static boolean isNotMoreData(List list, int pageSize) {
        // A page shorter than pageSize is taken as the last one; a full page means another request
        // may still return data, possibly none.
        return list == null || list.size() < pageSize;
    }

    public static boolean isNotMoreData(List list) {
        return isNotMoreData(list, PAGE_SIZE);
    }

    public static void removeIndex(JSONArray array, int index) {
        // Out-of-range indexes and a null array are ignored instead of throwing.
        if (array != null && index >= 0 && index < array.length()) {
            array.remove(index);
        }
    }

    /**
     * 本地图片在前，接着每个网络图片条目的 path(无 path 的条目为空串，保持下标对应)
     */
    public static ArrayList<String> getMixObjList(ArrayList<String> localList, JSONArray onlineArr) {
        ArrayList<String> list = new ArrayList<>();
        if (localList != null) {
            list.addAll(localList);
        }
        if (onlineArr != null) {
            for (int i = 0; i < onlineArr.length(); i++) {
                JSONObject obj = onlineArr.optJSONObject(i);
                // Non-object entries still add "" so positions stay aligned: with 2 local and 3
                // online items the list has 5 entries, and online item i sits at i + 2.
                list.add(obj == null ? "" : obj.optString("path"));
            }
        }
        return list;
    }

    /** 显示的浏览数：服务器数与本地已加的数取大 */
    public static int getPageViewNum(String id, int pageView) {
        Integer local = mPageViews.get(id);
        // Taking the larger value keeps a locally bumped count from being lowered by stale server
        // data, while a higher server count wins once it arrives.
        return local == null ? pageView : Math.max(local, pageView);
    }

    /** 打开条目时浏览数加一并记下 */
    public static int addPageViewNum(String id, int pageView) {
        // Example: server says 5 and nothing is stored, so 6 is stored and returned; a second open
        // with the server still at 5 gives 7.
        int count = getPageViewNum(id, pageView) + 1;
        mPageViews.put(id, count);
        return count;
    }

    /* ---------------- 尺寸、视图 ---------------- */

    public static int dipToPixels(Context context, float dip) {
        // Rounds to the nearest pixel; dipPx adds 0.5 and truncates instead, which differs only
        // for negative values.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics()));
    }

    public static int dipPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 首页/校友/教学等轮播图高度：屏宽的一半 */
    public static int realUnlinkageBannerHeight(Context context) {
        return getScreenWidth(context) / 2;
    }

    /** 生活频道轮播图高度：宽高比 5:2 */
    public static int realUnlinkageLifeBannerHeight(Context context) {
        return getScreenWidth(context) * 2 / 5;
    }

    /** 生活频道店铺列表高度：一行三个方图(两侧及间距共 40dp)加名称行 */
    public static int realUnlinkageShopListHeight(Context context) {
        // Example: a 1080 px screen at density 3 gives (1080 - 120) / 3 + 150 = 470 px.
        return (getScreenWidth(context) - dipToPixels(context, 40)) / 3 + dipToPixels(context, 50);
    }

    /** 首页单张大图高度：去掉左右边距后宽高比 2:1 */
    public static int realUnlinkageOnePicHeight(Context context) {
        // Example: a 1080 px screen at density 3 gives (1080 - 90) / 2 = 495 px.
        return (getScreenWidth(context) - dipToPixels(context, 30)) / 2;
    }

    /** 按 750 宽的设计稿尺寸换算成本机像素 */
    public static int realHeight(Context context, int designPx) {
        // Multiplies before dividing so integer division loses less, e.g. 300 design px on a 1080
        // px screen gives 300 * 1080 / 750 = 432.
        return designPx * getScreenWidth(context) / 750;
    }

    public static void setViewStatus(View view, int visibility) {
        // Tolerates a null view and skips the call when the visibility would not change.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setStrikeLine(TextView textView) {
        // The OR keeps existing paint flags such as antialiasing while adding the strike-through.
        textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /** 嵌在滚动视图中的 ListView 按全部子项设置高度 */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is inflated anew without a recycled view and measured with unspecified
            // size, so the total reflects each row's own preferred height.
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers lie only between rows: 4 rows add 3 divider heights, and an empty adapter adds
        // none.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    public static void initRefreshStyle(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setColorSchemeResources(R.color.color_main_tone);
    }

    /** Tab 之间留出间距，指示条只与文字同宽 */
    public static void reflexTab(TabLayout tabLayout) {
        // Expects the TabLayout's first child to be the LinearLayout that holds the tab views; the
        // cast fails otherwise.
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        int margin = dipToPixels(tabLayout.getContext(), 10);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            // Clearing the padding narrows each tab to its text, so the indicator matches the text
            // width, and the 10 dp margins on both sides put 20 dp between neighbouring tabs.
            tabView.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            params.leftMargin = margin;
            params.rightMargin = margin;
            tabView.setLayoutParams(params);
        }
    }

    public static void removeSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view's window token still identifies the window whose
        // keyboard is hidden.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /* ---------------- 时间 ---------------- */

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * 相对时间：一分钟内 "刚刚"，一小时内 "N分钟前"，一天内 "N小时前"，七天内 "N天前"，
     * 更早(或将来的时间)为 yyyy-MM-dd
     */
    public static String friendlyTime(Context context, long time) {
        long diff = System.currentTimeMillis() - time;
        // Future times (negative diff) and anything a week or older show the date; the 1000L keeps
        // the product in long arithmetic.
        if (diff < 0 || diff >= 7 * 24 * 3600 * 1000L) {
            return format("yyyy-MM-dd", time);
        }
        if (diff < 60 * 1000L) {
            return context.getString(R.string.utils_time_just_now);
        }
        if (diff < 3600 * 1000L) {
            // Counts are truncated: 119 seconds shows 1 minute, and 23.9 hours shows 23 hours.
            return context.getString(R.string.utils_time_minutes_ago, (int) (diff / (60 * 1000L)));
        }
        if (diff < 24 * 3600 * 1000L) {
            return context.getString(R.string.utils_time_hours_ago, (int) (diff / (3600 * 1000L)));
        }
        return context.getString(R.string.utils_time_days_ago, (int) (diff / (24 * 3600 * 1000L)));
    }

    /** yyyy-MM-dd HH:mm */
    public static String getAlmostTime(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** yyyy-MM-dd HH:mm */
    public static String getAlmostTime(Context context, long time) {
        return getAlmostTime(time);
    }

    /** yyyy-MM-dd */
    public static String getAlmostTimeDay(Context context, long time) {
        return format("yyyy-MM-dd", time);
    }

    /** yyyy-MM-dd */
    public static String getCurrentDate(Context context, long time) {
        return format("yyyy-MM-dd", time);
    }

    /** yyyy-MM-dd HH:mm */
    public static String getIntegralDate(Context context, long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** 起止时间：同一天为 "yyyy-MM-dd HH:mm-HH:mm"，否则 "yyyy-MM-dd HH:mm-yyyy-MM-dd HH:mm" */
    public static String getTimeQuantum(Context context, long startTime, long endTime) {
        String start = format("yyyy-MM-dd HH:mm", startTime);
        // On the same day only the end's hour and minute follow the dash; otherwise the end
        // carries its own date.
        String end = isSameDay(startTime, endTime) ? format("HH:mm", endTime) : format("yyyy-MM-dd HH:mm", endTime);
        return start + "-" + end;
    }

    /** 起止日期 "yyyy-MM-dd ~ yyyy-MM-dd" */
    public static String getTimeScores(Context context, long startTime, long endTime) {
        return format("yyyy-MM-dd", startTime) + " ~ " + format("yyyy-MM-dd", endTime);
    }

    /** 与上一条不在同一天时显示日期 */
    public static boolean isShowTimeDay(long time, long lastTime) {
        return !isSameDay(time, lastTime);
    }

    /** 两个毫秒时间字符串是否同一天，不是数字为 false */
    public static boolean isSameDay(Context context, String time1, String time2) {
        try {
            // Both strings must parse as long milliseconds; a non-numeric value, including null,
            // counts as not the same day.
            return isSameDay(Long.parseLong(time1), Long.parseLong(time2));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // Compares year and day-of-year in the default time zone, so the day boundary is local
        // midnight.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /* ---------------- url ---------------- */

    /**
     * "?" 之后的参数，值按 UTF-8 解码(无法解码时保留原样)；值中可含 "=" 与 "?"
     */
    public static HashMap<String, String> getUrlParamsMap(String url) {
        return parseUrlParams(url, true);
    }

    /**
     * 积分页分享链接的参数：同 getUrlParamsMap，但值保持原样(调用方自行解码)
     */
    public static HashMap<String, String> getIntegralWebUrlParamsMap(String url) {
        return parseUrlParams(url, false);
    }

    private static HashMap<String, String> parseUrlParams(String url, boolean decode) {
        HashMap<String, String> map = new HashMap<>();
        // A null url, or one without '?', gives an empty map.
        int index = url == null ? -1 : url.indexOf('?');
        if (index < 0) {
            return map;
        }
        // Splitting on '&' first and then on the first '=' lets values contain '=' and '?', e.g.
        // "a=b=c" gives key a and value "b=c"; anything after '#' stays in the last value.
        for (String pair : url.substring(index + 1).split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // Pairs with an empty key, such as those from "&&" or "=x", are skipped; a repeated
            // key keeps its last value.
            if (key.length() == 0) {
                continue;
            }
            if (decode) {
                try {
                    // URLDecoder also turns '+' into a space; a malformed escape such as "%zz"
                    // throws IllegalArgumentException and the raw value is kept.
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (IllegalArgumentException | UnsupportedEncodingException e) {
                    // 不是合法的编码，保留原样
                }
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * 把参数追加到 url 后(已有 "?" 用 "&" 连接)，值按 UTF-8 编码
     */
    public static String appendUrlParams(HashMap<String, String> params, String url) {
        StringBuilder sb = new StringBuilder(url);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The builder is checked on every pass, so the first parameter uses '?' only when the
            // url had none and every later one uses '&'; HashMap iteration order decides the order
            // of the parameters.
            sb.append(sb.indexOf("?") < 0 ? '?' : '&');
            sb.append(entry.getKey()).append('=');
            try {
                // Null values are sent as empty strings; keys are appended without encoding.
                sb.append(URLEncoder.encode(noNullString(entry.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append(entry.getValue());
            }
        }
        return sb.toString();
    }

    public static String getPrivacyPath() {
        // Joined without a separator, so Configs.WebUrl supplies any trailing slash.
        return Configs.WebUrl + "privacy.html";
    }

    /* ---------------- 系统、文件 ---------------- */

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isInternetAvaiable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both report offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionNumber(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * An unresolvable package gives null, which the callers turn into "" and 0 instead of
     * throwing.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean checkAppInstalled(Context context, String packageName) {
        try {
            // Any installed package with that name counts, whatever its version.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean fileIsExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * The nested finally blocks close the output before the input, and still close the input when
     * opening the target fails; an existing target is overwritten.
     */
    public static void copyFile(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * 扩展名(可带 ".")对应的 MIME 类型，未知时为任意类型
     */
    public static String getFileMIME(String fileType) {
        // Lowercasing with Locale.US keeps locale-specific case rules out, e.g. ".PDF" becomes
        // "pdf".
        String ext = fileType == null ? "" : fileType.toLowerCase(Locale.US);
        if (ext.startsWith(".")) {
            ext = ext.substring(1);
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // Unknown extensions fall back to the wildcard type, so an intent can still be built.
        return mime == null ? "*/*" : mime;
    }

    public static Bitmap getBitMapByBase64(String base64) {
        byte[] bytes = android.util.Base64.decode(base64, android.util.Base64.DEFAULT);
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /* ---------------- 金额 ---------------- */

    public static double round(double value, int scale) {
        return round(value, scale, BigDecimal.ROUND_HALF_UP);
    }

    public static double round(double value, int scale, int roundingMode) {
        // Double.toString gives the shortest decimal form, so 2.675 stays 2.675 and rounds HALF_UP
        // to 2.68, where new BigDecimal(2.675) would give 2.67.
        return new BigDecimal(Double.toString(value)).setScale(scale, roundingMode).doubleValue();
    }

    /** 精确减法 */
    public static double aSubtract(double v1, double v2) {
        // Example: 0.3 minus 0.1 gives 0.2 here rather than 0.19999999999999998 from plain double
        // subtraction.
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /** 精确乘法 */
    public static double mul(double v1, double v2) {
        // Example: 1.1 times 3 gives 3.3 rather than 3.3000000000000003.
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /** 除法，保留 scale 位小数(四舍五入)；除数为 0 得 0 */
    public static double div(double v1, double v2, int scale) {
        // A zero divisor returns 0 instead of throwing ArithmeticException.
        if (v2 == 0) {
            return 0;
        }
        // Example: div(10, 3, 2) gives 3.33 and div(2, 3, 2) gives 0.67.
        return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** "¥12.50" */
    public static String formatPrice(double price) {
        // Always two decimals, e.g. 12.5 gives "¥12.50" and 3 gives "¥3.00".
        return "¥" + new DecimalFormat("0.00").format(price);
    }

    /* ---------------- 登录、支付 ---------------- */

    /**
     * 密码加密：MD5(密码 + Configs.EncryptMD5Confuse)，小写十六进制
     */
    public static String encryptionPassword(String password) {
        // The configured suffix is appended before hashing, so the same password always gives the
        // same 32-character lowercase hex digest.
        return MD5.getStringMD5String(password + Configs.EncryptMD5Confuse);
    }

    /**
     * 按服务器给的支付渠道(payTools，逗号分隔的渠道码)选择支付页：
     * 含 H5 收银台(9)时进 PayWebActivity，否则进 CommodityDetails 在所列渠道中选择。
     * 调用方再放入 pay_show、pay_type、name、money、orderNum 等。
     * (按类名启动，使工具类不依赖页面)
     */
    public static Intent getPayIntent(Context context, String payTools) {
        boolean h5 = false;
        if (payTools != null) {
            // Codes are trimmed, so "1, 9" still matches; a null or empty list selects
            // CommodityDetails.
            for (String tool : payTools.split(",")) {
                if (PAY_TOOL_H5.equals(tool.trim())) {
                    h5 = true;
                }
            }
        }
        Intent intent = new Intent();
        // Both activities are named as strings, so renaming or moving either class is not caught
        // at compile time and starting the intent would fail at runtime.
        intent.setClassName(context, h5 ? "com.module.store_module.group.PayWebActivity" : "com.module.pay_module.CommodityDetails");
        return intent;
    }
}
