/*
 * Acts as the app-wide hub that runs HTTP tasks on one shared OkHttpClient, reads and updates the
 * user and settings JSON kept in shared preferences, and turns resource, service, QR-code and push
 * payloads into activity launches. The routing methods pick a screen from a numeric type or native
 * code, block gated screens when getUserInfoObj finds no user, and start one Intent at the end,
 * marking it as a push launch and clearing the saved push message when needed. Service entries
 * from the other routers go through openServer, which also reports a page view via
 * startTaskForResult. The rest merges JSON arrays, builds the login sign and packs request maps.
 */
package com.common.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.common.base.BaseActivity;
import com.common.entity.DialogEntity;
import com.common.helper.UIHelper;
import com.common.interfaces.OnDialogClickListener;
import com.common.umeng.UmengStatHandler;
import com.common.util.Des3Utils;
import com.common.util.DialogUtils;
import com.common.util.MD5;
import com.common.util.ToastUtils;
import com.common.util.Utils;
import com.common.widget.preview.ImageActivity;
import com.common.widget.preview.TbsReaderActivity;
import com.common.widget.qrcode.QRcodeCaptureActivity;
import com.elmevia.ImageTextActivity;
import com.elmevia.PlatformApp;
import com.elmevia.WebViewActivity;
import com.elmevia.model.Configs;
import com.elmevia.model.DefineHandler;
import com.elmevia.model.SharedPreferenceHandler;
import com.module.alumni_module.SponsorDonationActivity;
import com.module.alumni_module.view.AlumnusCenterHomeActivity;
import com.module.alumni_module.view.AlumnusContactListActivity;
import com.module.alumni_module.view.AlumnusContributeListActivity;
import com.module.alumni_module.view.DonationListActivity;
import com.module.alumni_module.view.SchoolListActivity;
import com.module.campus_module.ActivityDetailsActivity;
import com.module.campus_module.CommunitydetailsActivity;
import com.module.campus_module.HobbyGroupListActivity;
import com.module.campus_module.PostDetailsActivity;
import com.module.campus_module.PublishProtocolActivity;
import com.module.enter_module.EnterSchoolActivity;
import com.module.enter_module.NewEnrolActivity;
import com.module.finalScore_module.ExamScheduleActivity;
import com.module.finalScore_module.ExamScoreQueryActivity;
import com.module.leave_module.LeaveSchoolHomeActivity;
import com.module.onlineJob_module.JobListActivity;
import com.module.pay_module.PayHomepage;
import com.module.qualitycredit_module.QualityCreditApplyActivity;
import com.module.qualitycredit_module.QualityCreditHomepageActivity;
import com.module.service_module.InformationActivity;
import com.module.service_module.InformationDetailsActivity;
import com.module.service_module.OnlineConsultActivity;
import com.module.service_module.ServicesDetailsDefinds;
import com.module.service_module.cet.EnglishScoreQueryResultActivity;
import com.module.service_module.commonService.CommonServiceActivity;
import com.module.service_module.oneCard.OneCardSolutionActivity;
import com.module.service_module.recruit.SecondHandandLostActivity;
import com.module.service_module.survey.SurveyHomeActivity;
import com.module.service_module.timetable.CourseListActivity;
import com.module.service_module.unioffices.UniOfficesActivity;
import com.module.store_module.group.CheckOrderInfoActivity;
import com.module.store_module.group.GroupBuyListActivity;
import com.module.tacherCenter_module.CoursewareListActivity;
import com.module.tacherCenter_module.OnlineExamCatalogActivity;
import com.module.tacherCenter_module.OnlineExamListActivity;
import com.module.tacherCenter_module.OnlineTeachingListActivity;
import com.module.tacherCenter_module.TeachingCenterHomeActivity;
import com.module.user_module.FeedbackActivity;
import com.module.user_module.FriendsValidationActivity;
import com.module.user_module.MyFriendsActivity;
import com.module.user_module.MyMessageActivity;
import com.module.user_module.PersonPageActivity;
import com.module.user_module.SystemAnnouncementActivity;
import com.module.vote_module.SurveyTopicActivity;
import com.module.vote_module.VoteActivity;
import com.module.workLog_module.PracticeLogListActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 单例
public class DataLoader {
    /**
     * Initialization-on-demand holder: the JVM creates the single instance when getInstance first
     * touches Holder, and class initialization guarantees that creation happens once even if
     * several threads make the first call together.
     */
    private static class Holder {
        static DataLoader loader = new DataLoader();
    }

    public static DataLoader getInstance() {
        return Holder.loader;
    }

    /**
     * Private so the holder is the only creator; the client and task list built here live for the
     * whole process and are shared by every caller.
     */
    private DataLoader() {
        okHttpClient = new OkHttpClient();
        httpTaskArray = new ArrayList<>();
    }

    /**
     * One client handed to every HttpTask.call, so all requests share its connection pool and
     * settings.
     */
    private OkHttpClient okHttpClient;
    /**
     * Tasks that have been started, kept in start order; closeTaskWithType and closeAllTasks
     * cancel requests through this list.
     */
    private ArrayList<HttpTask> httpTaskArray;
    /**
     * Context used by every preference read and write in this class and handed to each HttpTask;
     * it stays null until setContext runs.
     */
    private Context mContext;

    /**
     * Must run before login or settings lookups. Until then the preference handler receives null,
     * and if that throws, the readers below catch it and report no data.
     */
    public void setContext(Context contex) {
        this.mContext = contex;
    }

    /**
     * Builds a task for the given type, starts it on the shared client and only then records it,
     * so a task whose construction or call throws never enters the list. On that failure it
     * cancels the earliest recorded task of the same type and reports taskFinished(type, null,
     * false) to the listener. A null listener, as used for page-view reports, gets no callback.
     */
    public void startTaskForResult(com.common.http.TaskType type, HashMap<String, Object> params, TaskListener listener) {
        try {
            HttpTask task = new HttpTask(mContext, type, listener, params);
            task.call(okHttpClient);
            httpTaskArray.add(task);
        } catch (Exception e) {
            e.printStackTrace();
            closeTaskWithType(type);
            if (listener != null)
                listener.taskFinished(type, null, false);
        }

    }

    /**
     * Cancels and drops only the first task in start order whose type matches; later tasks of the
     * same type keep running. The break right after remove is required, because continuing a
     * for-each loop over a list that was just modified would throw
     * ConcurrentModificationException.
     */
    public void closeTaskWithType(TaskType type) {
        for (HttpTask task : httpTaskArray) {
            if (task.getType() == type) {
                task.cancel();
                httpTaskArray.remove(task);
                break;
            }
        }
    }

    /**
     * Cancels every recorded task first and then empties the list in one step, so no entry is
     * removed while the loop is still iterating.
     */
    public void closeAllTasks() {
        for (HttpTask task : httpTaskArray)
            task.cancel();
        httpTaskArray.clear();
    }

    /**
     * Logged in means a user-info string is stored and parses as a JSON object; an empty string or
     * unparseable text counts as logged out.
     */
    public boolean isLogin() {
        return getUserInfoObj() != null;
    }

    /**
     * Parses a fresh JSONObject from preferences on each call, so edits to the returned object are
     * not saved; updateUsetInfoKey is the path that persists a change. Returns null when the read
     * throws, the string is null or empty, or parsing fails.
     */
    public JSONObject getUserInfoObj() {
        String userInfoStr = null;
        try {
            userInfoStr = SharedPreferenceHandler.getUserInfo(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userInfoStr != null && userInfoStr.length() > 0) {
            try {
                JSONObject userInfo = new JSONObject(userInfoStr);
                return userInfo;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns an empty string, never null, when there is no user or the key is absent, so callers
     * can call string methods on the result directly, as openServer does for eCard. optString
     * turns non-string values into text, so a stored number 1 comes back as "1".
     */
    public String getUsetInfoKey(String key) {
        JSONObject userInfoObj = getUserInfoObj();
        if (userInfoObj != null && userInfoObj.has(key))
            return userInfoObj.optString(key);
        return "";
    }

    /**
     * Falls back to 5 both when no user or field exists and, through optInt, when the stored value
     * cannot be read as an int. A numeric string such as "3" still yields 3, because optInt
     * coerces strings that hold numbers.
     */
    public int getUserType() {
        JSONObject userInfoObj = getUserInfoObj();
        if (userInfoObj != null && userInfoObj.has("userType"))
            return userInfoObj.optInt("userType", 5);
        return 5;
    }

    /**
     * True only when the stored userType reads as 1; a missing user, a missing field or an
     * unreadable value fall back to the default 5 and give false.
     */
    public boolean isBindingStu() {
        JSONObject userInfoObj = getUserInfoObj();
        if (userInfoObj != null && userInfoObj.has("userType") && userInfoObj.optInt("userType", 5) == 1)
            return true;
        return false;
    }

    /**
     * Reads, edits and writes back the whole stored JSON string. Only keys already present are
     * changed, so a new key is not added, and the new value is stored as a string even when the
     * old one was a number. Nothing is written when no user is stored or the text does not parse.
     */
    public void updateUsetInfoKey(String key, String newValue) {
        String userInfoStr = null;
        try {
            userInfoStr = SharedPreferenceHandler.getUserInfo(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userInfoStr != null && userInfoStr.length() > 0) {
            JSONObject userInfo = null;
            try {
                userInfo = new JSONObject(userInfoStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 修改信息
            if (userInfo != null && userInfo.has(key)) {
                try {
                    userInfo.put(key, newValue);
                    // 保存到本地
                    SharedPreferenceHandler.saveUserInfo(mContext, userInfo.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the stored user id used for request headers; any exception from the preference read
     * yields an empty string rather than null.
     */
    public String getHeaderUsetId() {
        try {
            return SharedPreferenceHandler.getXPSUserId(mContext);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same read-and-parse pattern as getUserInfoObj but for the settings string: each call parses
     * a new object, and null means no, empty or unparseable settings. The setting key readers
     * below all start here.
     */
    public JSONObject getSettingObj() {
        String settingsStr = null;
        try {
            settingsStr = SharedPreferenceHandler.getSetting(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (settingsStr != null && settingsStr.length() > 0) {
            try {
                JSONObject settings = new JSONObject(settingsStr);
                return settings;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads a top-level key of the settings object, giving an empty string when settings or the
     * key are missing.
     */
    public String getSettingKey(String key) {
        JSONObject userInfoObj = getSettingObj();
        if (userInfoObj != null && userInfoObj.has(key))
            return userInfoObj.optString(key);
        return "";
    }

    /**
     * Reads from the object nested under "settings". If that entry is not a JSON object,
     * optJSONObject returns null and the optString call throws, which the catch turns into an
     * empty string; a missing inner key also yields an empty string.
     */
    public String getSettingsKey(String key) {
        JSONObject userInfoObj = getSettingObj();
        if (userInfoObj != null && userInfoObj.has("settings")) {
            JSONObject settingsObj = userInfoObj.optJSONObject("settings");
            try {
                return settingsObj.optString(key);
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    /**
     * Returns the nested "config" object, or null when settings are absent, the key is missing or
     * its value is not an object.
     */
    public JSONObject getSettingConfig() {
        JSONObject userInfoObj = getSettingObj();
        if (userInfoObj != null && userInfoObj.has("config")) {
            return userInfoObj.optJSONObject("config");
        }
        return null;
    }

    /**
     * Empty string when the config object or the key is missing, so callers can compare the result
     * without a null check.
     */
    public String getSettingConfigKey(String key) {
        JSONObject userInfoObj = getSettingConfig();
        if (userInfoObj != null && userInfoObj.has(key))
            return userInfoObj.optString(key);
        return "";
    }

    /**
     * Maps a resource type from a list or feed entry to a screen, passing either the whole JSON as
     * "data" or only its "id". Types 5 and 19 hand the object to openServer, which starts its own
     * screen and leaves intent null here, so nothing starts twice. Unknown types do nothing. The
     * extra key is spelled "resouceType" in these intents, distinct from the "resourceType" key
     * used by the office and consult screens further down.
     */
    public void openResource(Context context, int type, JSONObject theConfigObj) {// 根据数据打开下一个页面
        if (theConfigObj == null) return;
        Intent intent = null;
        switch (type) {
            case 19:
                openServer(context, theConfigObj, false);
                break;
            case 0:// 系统公告
                intent = new Intent(context, SystemAnnouncementActivity.class);
                break;
            case 1:// 个人主页
                intent = new Intent(context, PersonPageActivity.class);
                intent.putExtra("data", theConfigObj.toString());
                break;
            case 2:// 社区-详情
                intent = new Intent(context, CommunitydetailsActivity.class);
                intent.putExtra("id", theConfigObj.optString("id"));
                break;
            case 3:// 活动-详情
                intent = new Intent(context, ActivityDetailsActivity.class);
                intent.putExtra("id", theConfigObj.optString("id"));
                break;
            case 4:// 资讯-详情
                // introStyleCode picks the viewer: 2 opens the image-text page by id, 3 opens the
                // web view on targetUrl with name as its title, and any other value, including a
                // missing field read as 0, opens the standard detail page.
                int style = theConfigObj.optInt("introStyleCode", 0);
                if (style == 2) {
                    intent = new Intent(context, ImageTextActivity.class);
                    intent.putExtra("id", theConfigObj.optString("id"));
                    intent.putExtra("resouceType", 4);
                } else if (style == 3) {
                    intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", theConfigObj.optString("targetUrl"));
                    intent.putExtra("title", theConfigObj.optString("name"));
                } else {
                    intent = new Intent(context, InformationDetailsActivity.class);
                    intent.putExtra("id", theConfigObj.optString("id"));
                    intent.putExtra("resouceType", 4);
                }
                // The remote flag is added only when present and true, and it is put on whichever
                // intent the style chose, the web-view one included.
                if (theConfigObj.has("remote") && theConfigObj.optBoolean("remote"))
                    intent.putExtra("remote", true);
                break;
            case 5:// 服务
                openServer(context, theConfigObj, false);
                break;
            case 8:// 兴趣小组
                intent = new Intent(context, HobbyGroupListActivity.class);
                intent.putExtra("data", theConfigObj.toString());
                break;
            case 9:// 社区-详情
                intent = new Intent(context, PostDetailsActivity.class);
                intent.putExtra("id", theConfigObj.optString("id"));
                intent.putExtra("resouceType", 9);
                break;
            case 23:// 问卷
                // Surveys are the only type here gated on login; the login prompt is called with
                // isPush set to true, and the method returns before the visit stat is recorded or
                // any screen starts.
                if (!isLogin()) {// 需要登录
                    needLogin(context, true);
                    return;
                }
                intent = new Intent(context, SurveyTopicActivity.class);
                intent.putExtra("id", theConfigObj.optString("id"));
                intent.putExtra("resouceType", 23);
                // The survey visit is counted with the "Survey_" prefix and the id only after the
                // login check has passed.
                UmengStatHandler.getInstance().statEventVisit(context, "Survey_", theConfigObj.optString("id"));
                break;
            case 22:// 投票
                intent = new Intent(context, VoteActivity.class);
                // favoriteStatus defaults to 0 when the field is absent.
                intent.putExtra("favoriteStatus", theConfigObj.optInt("favoriteStatus", 0));
                intent.putExtra("id", theConfigObj.optString("id"));
                intent.putExtra("resouceType", 22);
                break;
            default:
                break;
        }

        if (intent != null)
            context.startActivity(intent);

    }

    /**
     * Variant of openResource for message entries: type 1 opens feedback with the whole JSON
     * instead of a personal page, type 4 has no style-3 web-view branch, and survey, vote and type
     * 19 have no case, so they start nothing.
     */
    public void openResourceMsg(Context context, int type, JSONObject theJson) {
        if (theJson == null) return;
        Intent intent = null;
        switch (type) {
            case 5:// 服务
                openServer(context, theJson, false);
                break;
            case 0:// 系统公告
                intent = new Intent(context, SystemAnnouncementActivity.class);
                break;
            case 1:// 反馈
                intent = new Intent(context, FeedbackActivity.class);
                intent.putExtra("data", theJson.toString());
                break;
            case 2:// 社区-详情
                intent = new Intent(context, CommunitydetailsActivity.class);
                intent.putExtra("id", theJson.optString("id"));
                break;
            case 3:// 活动-详情
                intent = new Intent(context, ActivityDetailsActivity.class);
                intent.putExtra("id", theJson.optString("id"));
                break;
            case 4:// 资讯-详情
                // Only when introStyleCode is present and equals 2 is the image-text page started
                // right here; the early return skips the shared start at the end. Every other case
                // falls through to the standard detail page.
                if (theJson.has("introStyleCode")) {
                    int style = theJson.optInt("introStyleCode", 0);
                    if (style == 2) {
                        intent = new Intent(context, ImageTextActivity.class);
                        intent.putExtra("id", theJson.optString("id"));
                        intent.putExtra("resouceType", 4);
                        if (theJson.has("remote") && theJson.optBoolean("remote"))
                            intent.putExtra("remote", true);
                        context.startActivity(intent);
                        return;
                    }
                }
                intent = new Intent(context, InformationDetailsActivity.class);
                intent.putExtra("id", theJson.optString("id"));
                if (theJson.has("remote") && theJson.optBoolean("remote"))
                    intent.putExtra("remote", true);
                intent.putExtra("resouceType", 4);
                break;
            case 8:// 兴趣小组
                intent = new Intent(context, HobbyGroupListActivity.class);
                intent.putExtra("data", theJson.toString());
                break;
            case 9:// 社区-详情
                intent = new Intent(context, PostDetailsActivity.class);
                intent.putExtra("id", theJson.optString("id"));
                intent.putExtra("resouceType", 9);
                break;
            default:
                break;
        }
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    // 判断内部源是否需要登录
    private boolean needLoginNativetype(NativeType type) {
        // Lists the native service codes that require a logged-in user; openServer checks it
        // before building any intent. Codes not listed, such as the second-hand market or the H5
        // entry, open without this check, though H5 and web entries can still require login
        // through needLogin=1 in their URL.
        if (type == NativeType.Type_RXBL || type == NativeType.Type_XRXBL || type == NativeType.Type_KCB || type == NativeType.Type_SLJ || type == NativeType.Type_YKT || type == NativeType.Type_SZXF || type == NativeType.Type_LXBL
                || type == NativeType.Type_TYBS || type == NativeType.Type_djfzx || type == NativeType.Type_tg || type == NativeType.Type_DGSX || type == NativeType.Type_SXRZ || type == NativeType.Type_XYZX_TXL
                || type == NativeType.Type_CJCX || type == NativeType.Type_XYZX_XYJZ || type == NativeType.Type_XYZX_WYJZ || type == NativeType.Type_ZXKS || type == NativeType.Type_KJXZ
                || type == NativeType.Type_KSAP || type == NativeType.Type_TYZXKS || type == NativeType.Type_DCWJ
                || type == NativeType.Type_JWXT)
            return true;
        return false;
    }

    /**
     * Routes a service config by its "type" field: 1 and 5 are native services chosen by
     * nativeCode, 2 is an external link, 3 and 4 open information lists, 6 opens one information
     * item, and anything else, including a missing type read as 0, opens targetUrl in the web
     * view. With isPush true the launch clears the saved push message and adds
     * FLAG_ACTIVITY_NEW_TASK. After any launch a page-view task is sent when the config has an id.
     */
    public void openServer(Context context, JSONObject theConfigObj, boolean isPush) {// 根据数据打开下一个页面
        if (theConfigObj == null) return;
        Intent intent = null;
        switch (theConfigObj.optInt("type")) {
            case 1:
            case 5:
                // 通用服务在下面单独统计
                if (DefineHandler.getNativeType(theConfigObj.optString("nativeCode")) != NativeType.Type_TYFW)
                    UmengStatHandler.getInstance().statEventVisit(context, "Service_", theConfigObj.optString("id"));
                // 跳转
                NativeType type = DefineHandler.getNativeType(theConfigObj.optString("nativeCode"));
                // Login is checked after the visit stat above, so every native service other than
                // the common-service code is counted as "Service_" plus id even when the login
                // prompt then stops it; common services record their own "CommonService_" event in
                // their branch.
                if (needLoginNativetype(type)) {// 是否需要登录
                    if (!isLogin()) {// 需要登录
                        needLogin(context, isPush);
                        return;
                    }
                }

                // Each branch only builds the intent; the single start happens after the outer
                // switch. Branches that return early, for login or for the URL login check, skip
                // both the start and the page-view report.
                switch (type) {
                    case Type_RXBL:// 入学报到
                        intent = new Intent(context, EnterSchoolActivity.class);
                        break;
                    case Type_XRXBL:// 新入学办理
                        intent = new Intent(context, NewEnrolActivity.class);
                        intent.putExtra("title", theConfigObj.optString("name"));
                        break;
                    case Type_KCB:// 课程表
                        intent = new Intent(context, CourseListActivity.class);
                        break;
                    case Type_ESSC: // 二手市场
                        intent = new Intent(context, SecondHandandLostActivity.class);
                        // One list screen serves three native codes, told apart only by the
                        // integer "type" extra 1, 2 or 3.
                        intent.putExtra("type", 0x01);
                        break;
                    case Type_SWZL: // 失物招领
                        intent = new Intent(context, SecondHandandLostActivity.class);
                        intent.putExtra("type", 0x02);
                        break;
                    case Type_ZPFW: // 招聘服务
                        intent = new Intent(context, SecondHandandLostActivity.class);
                        intent.putExtra("type", 0x03);
                        break;
                    case Type_SLJ:// 四六级
                        intent = new Intent(context, EnglishScoreQueryResultActivity.class);
                        break;
                    case Type_YKT:// 一卡通
                        // The eCard field of the user profile decides the screen: "1", compared
                        // ignoring case, opens the card functions; anything else, including the
                        // empty string returned for a missing field, opens the protocol page with
                        // code 113.
                        if (getUsetInfoKey("eCard").equalsIgnoreCase("1")) {// 已经申办校园卡
                            intent = new Intent(context, OneCardSolutionActivity.class);
                        } else {
                            intent = new Intent(context, PublishProtocolActivity.class);
                            intent.putExtra("protocol", 113);
                        }
                        break;
                    case Type_TYFW:// 通用服务
                        // Uses targetId when the config has one and falls back to id, the same
                        // choice made for the extra below, so the stat and the screen always see
                        // the same id.
                        UmengStatHandler.getInstance().statEventVisit(context, "CommonService_", theConfigObj.has("targetId") ? theConfigObj.optString("targetId") : theConfigObj.optString("id"));
                        intent = new Intent(context, CommonServiceActivity.class);
                        intent.putExtra("id", theConfigObj.has("targetId") ? theConfigObj.optString("targetId") : theConfigObj.optString("id"));
                        break;
                    case Type_SZXF:// 素质学分
                        intent = new Intent(context, QualityCreditHomepageActivity.class);
                        break;
                    case Type_LXBL:// 离校办理
                        intent = new Intent(context, LeaveSchoolHomeActivity.class);
                        break;
                    case Type_TYBS:// 通用办事
                        intent = new Intent(context, UniOfficesActivity.class);
                        // Same targetId-over-id choice; resourceType 19 and
                        // DefineHandler.QAType_TYBS are passed through to the screen unchanged.
                        intent.putExtra("id", theConfigObj.has("targetId") ? theConfigObj.optString("targetId") : theConfigObj.optString("id"));
                        intent.putExtra("resourceType", 19);
                        intent.putExtra("typeNum", DefineHandler.QAType_TYBS);
                        break;
                    case Type_djfzx:// 缴费
                        intent = new Intent(context, PayHomepage.class);
                        break;
                    case Type_tg:// 团购
                        intent = new Intent(context, GroupBuyListActivity.class);
                        break;
                    case Type_DGSX:// 顶岗实习
                        intent = new Intent(context, JobListActivity.class);
                        break;
                    case Type_SXRZ:// 实习日志
                        intent = new Intent(context, PracticeLogListActivity.class);
                        break;
                    case Type_XYZX:// 校友中心
                        intent = new Intent(context, AlumnusCenterHomeActivity.class);
                        break;
                    case Type_XYZX_TXL:// 通讯录
                        intent = new Intent(mContext, AlumnusContactListActivity.class);
                        intent.putExtra("title", theConfigObj.optString("name"));
                        break;
                    case Type_XYZX_XYZZ:
                        intent = new Intent(mContext, SchoolListActivity.class);
                        intent.putExtra("title", theConfigObj.optString("name"));
                        break;
                    case Type_XYZX_XYJZ:// 校友捐资
                        intent = new Intent(mContext, AlumnusContributeListActivity.class);
                        intent.putExtra("title", theConfigObj.optString("name"));
                        break;
                    case Type_XYZX_JZML:// 捐资名录
                        intent = new Intent(mContext, DonationListActivity.class);
                        intent.putExtra("title", theConfigObj.optString("name"));
                        break;
                    case Type_XYZX_WYJZ:// 我要捐资
                        intent = new Intent(mContext, SponsorDonationActivity.class);
                        intent.putExtra("title", theConfigObj.optString("name"));
                        break;
                    case Type_CJCX:// 成绩查询
                        intent = new Intent(context, ExamScoreQueryActivity.class);
                        break;
                    case Type_DCWJ:// 调查问卷
                        intent = new Intent(context, SurveyHomeActivity.class);
                        break;
                    case Type_JXZX:// 教学中心
                        intent = new Intent(context, TeachingCenterHomeActivity.class);
                        break;
                    case Type_ZXKS:// 在线考试
                        intent = new Intent(context, OnlineExamListActivity.class);
                        break;
                    case Type_KSAP:// 考试安排
                        intent = new Intent(context, ExamScheduleActivity.class);
                        break;
                    case Type_KJXZ:// 课件下载
                        intent = new Intent(context, CoursewareListActivity.class);
                        break;
                    case Type_ZXJX:// 在线教学
                        intent = new Intent(context, OnlineTeachingListActivity.class);
                        break;
                    case Type_TYZXKS:// 通用在线考试
                        intent = new Intent(context, OnlineExamCatalogActivity.class);
                        // Unlike most branches, this reads only targetId with no fallback to id,
                        // and passes type 1 and the service name as title.
                        intent.putExtra("id", theConfigObj.optString("targetId"));
                        intent.putExtra("type", 1);
                        intent.putExtra("title", theConfigObj.optString("name"));
                        break;
                    case Type_JWXT:// 教务系统
                        // Opens a separate installed app through an implicit intent limited to its
                        // package, passing the stored token. When that app is missing, a
                        // confirm-only dialog that ignores outside taps offers a download link
                        // opened with ACTION_VIEW, and intent is set to null so nothing else
                        // starts and no page view is sent.
                        if (Utils.checkAppInstalled(context, "com.tlh.fy.eduwk")) {
                            String userToken = SharedPreferenceHandler.getXPSToken(context);
                            intent = new Intent();
                            intent.setAction("com.tlh.fy.eduwk.splash");
                            intent.setPackage("com.tlh.fy.eduwk");
                            intent.putExtra("token", userToken);
                        } else {
                            // The listener needs a final reference to the caller's context; this
                            // local name shadows the field of the same name inside the block.
                            final Context mContext = context;
                            DialogUtils.show(new DialogEntity.Builder(context).outSideCancelable(false).confirmOnly(true).message("教务系统应用未安装，请前往安装").mOnDialogClickListener(new OnDialogClickListener() {
                                @Override
                                public void confirm() {
                                    Uri uri = Uri.parse("http://download.example/app/MyApp.apk");
                                    Intent intent2 = new Intent("android.intent.action.VIEW", uri);
                                    mContext.startActivity(intent2);
                                }

                                @Override
                                public void cancel() {

                                }
                            }).build());
                            intent = null;
                        }
                        break;
                    case Type_Service_H5://H5
                        // Login is required only when the target URL contains needLogin=1;
                        // otherwise the web page opens whatever the login state.
                        if (theConfigObj.optString("targetUrl").contains("needLogin=1")) {//是否需要登录
                            if (!isLogin()) {
                                needLogin(context, isPush);
                                return;
                            } else {
                                intent = new Intent(context, WebViewActivity.class);
                                intent.putExtra("url", theConfigObj.optString("targetUrl"));
                            }
                        } else {
                            intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("url", theConfigObj.optString("targetUrl"));
                        }
                        break;
                    default:
                        // Unknown native codes fall back to the web view on targetUrl. The intent
                        // is built before the URL login check, so when the check shows the login
                        // prompt the intent is simply dropped by the return.
                        intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("url", theConfigObj.optString("targetUrl"));
                        if (isAppThirdpartyNeedLogin(context, theConfigObj.optString("targetUrl"), isPush))
                            return;
                        break;
                }
                break;
            case 2:
                // External-link services; unlike the default branch, this one records a "Service_"
                // visit, and only after the URL login check has passed.
                String targetUrl = theConfigObj.optString("targetUrl");
                // Chart URLs open in an external viewer; the common start below starts it once.
                if (targetUrl.contains("schooldata-chart")) {
                    // The chart branch breaks before the login check and the visit stat, so such
                    // URLs open even for logged-out users and are not counted as a visit, but
                    // still get the page-view report below.
                    Uri uri = Uri.parse(targetUrl);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    break;
                }
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", targetUrl);
                if (isAppThirdpartyNeedLogin(context, targetUrl, isPush)) return;
                UmengStatHandler.getInstance().statEventVisit(context, "Service_", theConfigObj.optString("id"));
                break;
            case 3:
                // Types 3 and 4 share the information list screen, which receives the type number
                // and gets nativeCode as its typeId.
                intent = new Intent(context, InformationActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("typeId", theConfigObj.optString("nativeCode"));
                intent.putExtra("name", theConfigObj.optString("name"));
                break;
            case 4:
                intent = new Intent(context, InformationActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("typeId", theConfigObj.optString("nativeCode"));
                intent.putExtra("name", theConfigObj.optString("name"));
                break;
            case 6:
                // Type 6 opens a single information item by targetId, not by id.
                intent = new Intent(context, InformationDetailsActivity.class);
                intent.putExtra("id", theConfigObj.optString("targetId"));
                intent.putExtra("resouceType", 4);
                break;

            default:
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", theConfigObj.optString("targetUrl"));
                if (isAppThirdpartyNeedLogin(context, theConfigObj.optString("targetUrl"), isPush))
                    return;
                break;
        }
        if (intent != null) {
            // The saved push message is cleared before starting, so pushApplication will not open
            // the same payload again; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the
            // screen. An exception while starting is shown as a toast rather than thrown.
            if (isPush) {
                try {
                    SharedPreferenceHandler.savePushMsg(context, null);
                    intent.putExtra("isPush", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(context, e + "", Toast.LENGTH_SHORT).show();
                }
            } else
                context.startActivity(intent);

            // The page-view report runs only after a launch was attempted, sends the config id as
            // serverId and passes no listener, so its outcome is ignored.
            if (theConfigObj != null && theConfigObj.has("id")) {// 任务，浏览量
                HashMap<String, Object> paramsTemp = new HashMap<>();
                paramsTemp.put("serverId", theConfigObj.optString("id"));
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CampusServerPageView, paramsTemp, null);
            }
        }
    }

    /**
     * Handles a parsed gotopage link or QR payload. The names service_web, groupbuying and
     * shopdetails are matched ignoring case, and any other type must be decimal digits, since
     * Integer.parseInt throws NumberFormatException for other text; type must not be null. The
     * result is false only for shopdetails; every other path, including login prompts and unknown
     * numbers, returns true.
     */
    public boolean openQrcodeSources(Context context, HashMap<String, String> theData, String type, String id, boolean isPush) {
        // service_web opens Configs.QrCodeExtraUrl followed by qrcode= and the id, so id 42 gives
        // the base plus qrcode=42. Nothing is inserted between the base and qrcode=, so the base
        // itself supplies any ? or &.
        if (type.equalsIgnoreCase("service_web")) {
            if (!isLogin()) {// 是否需要登录
                // When login is needed the saved push message is cleared first, so the payload is
                // not opened again from storage after the login prompt.
                try {
                    SharedPreferenceHandler.savePushMsg(context, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                needLogin(context, isPush);
                return true;
            } else {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", Configs.QrCodeExtraUrl + "qrcode=" + id);
                if (isPush) {
                    try {
                        SharedPreferenceHandler.savePushMsg(context, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
            return true;
        }

        if (type.equalsIgnoreCase("groupbuying")) {// 团购核销
            if (!isLogin()) {// 是否需要登录
                try {
                    SharedPreferenceHandler.savePushMsg(context, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                needLogin(context, isPush);
                return true;
            } else {
                // Opens order verification with the scanned id as verifyCode and the QRcode flag
                // set to true.
                context.startActivity(new Intent(context, CheckOrderInfoActivity.class).putExtra("verifyCode", id).putExtra("QRcode", true));
            }
            return true;
        }
        if (type.equalsIgnoreCase("shopdetails")) {// 商店详情
            // Both branches cast context to QRcodeCaptureActivity, so this type may only arrive
            // from the scanner screen; any other context throws ClassCastException. The store
            // channel setting decides between loading the store and a toast.
            if (Configs.IsShowStoreChannel)
                ((QRcodeCaptureActivity) context).getStoreData(id);
            else
                Toast.makeText(((QRcodeCaptureActivity) context), "无法识别该信息", Toast.LENGTH_SHORT).show();
            return false;
        }

        int sub = Integer.parseInt(type);
        Intent intent = null;
        switch (sub) {
            case 1:// 个人主页
                if (!isLogin()) {// 需要登录
                    // The personal page uses a different login helper that takes a BaseActivity,
                    // so context must be one here; the other gated cases use needLogin, which
                    // accepts any Context.
                    UIHelper.presentLoginActivity(((BaseActivity) context));
                    return true;
                }
                intent = new Intent(context, PersonPageActivity.class);
                intent.putExtra("id", id);
                break;
            case 2:// 社区-详情
                intent = new Intent(context, CommunitydetailsActivity.class);
                intent.putExtra("id", id);
                break;
            case 3:// 活动-详情
                intent = new Intent(context, ActivityDetailsActivity.class);
                intent.putExtra("id", id);
                break;
            case 4:// 资讯-详情
                intent = new Intent(context, InformationDetailsActivity.class);
                intent.putExtra("id", id);
                break;
            case 8:// 兴趣小组
                intent = new Intent(context, HobbyGroupListActivity.class);
                intent.putExtra("id", id);
                break;
            case 5:// 服务
                // Service codes are handed to ServicesDetailsDefinds.startGetServices with the id,
                // and the method returns at once, skipping the shared start below.
                ServicesDetailsDefinds.getInstance().startGetServices(context, id);
                return true;
            case 9:// 开关-详情
                intent = new Intent(context, PostDetailsActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("resouceType", 9);
                break;
            case 51:
                if (!isLogin()) {// 需要登录
                    needLogin(context, isPush);
                    return true;
                }
                if (theData == null || theData.size() == 0)
                    return true;
                break;
            case 50:// 素质学分申请
                if (!isLogin()) {// 需要登录
                    needLogin(context, isPush);
                    return true;
                }
                intent = new Intent(context, QualityCreditApplyActivity.class);
                // The scanned id travels as the "code" extra for the quality-credit application
                // screen.
                intent.putExtra("code", id);
                break;
            default:
                break;
        }

        if (intent != null) {
            if (isPush) {
                try {
                    SharedPreferenceHandler.savePushMsg(context, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        return true;
    }


    /**
     * 预览文件
     *
     * @param activity  上下文
     * @param filePath  文件的路径
     * @param fileType  文件后缀
     * @param theConfig 传给预览页面的参数
     */
    public static void previewFile(Activity activity, String filePath, String fileType, String theConfig) {
        // A null or empty extension stops here with a toast and opens nothing.
        if (TextUtils.isEmpty(fileType)) {
            ToastUtils.showShort("文件无法预览");
            return;
        }
        // The extension is matched exactly and case-sensitively, without a leading dot: "jpg",
        // "png", "jpeg" and "gif" go to the image viewer, while "JPG", ".png" or any document type
        // go to the file reader. typeInt only records whether a match was found; values 0 to 3 all
        // lead to the same viewer.
        int typeInt;
        //图片符合走图片预览,否则走文件预览
        switch (fileType) {
            case "jpg":
                typeInt = 0;
                break;
            case "png":
                typeInt = 1;
                break;
            case "jpeg":
                typeInt = 2;
                break;
            case "gif":
                typeInt = 3;
                break;
            default:
                typeInt = -1;
                break;
        }
        if (typeInt == 0 || typeInt == 1 || typeInt == 2 || typeInt == 3) {
            ImageActivity.startAct(activity, filePath, theConfig);
        } else {
            TbsReaderActivity.startActivity(activity, filePath, theConfig);
        }
    }

    /**
     * Every login prompt in this class funnels through UIHelper.loadNeedLogin, with isPush passed
     * through unchanged.
     */
    private void needLogin(Context context, boolean isPush) {
        UIHelper.loadNeedLogin(context, isPush);
    }

    /**
     * Returns true only when it has shown the login prompt: the URL is non-empty, contains
     * needLogin=1 and no user is stored. Callers return at once on true, so the intent they
     * already built is dropped.
     */
    private boolean isAppThirdpartyNeedLogin(Context context, String targetUrl, boolean isPush) {
        if (targetUrl != null && targetUrl.length() > 0) {
            if (targetUrl.contains("needLogin=1")) {// 需要登录
                if (!isLogin()) {// 需要登录
                    needLogin(context, isPush);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the push payload saved in preferences and opens the screen named by
     * extra.resourceType. A missing or empty string, or the text "null", means nothing is pending;
     * payloads without extra or resourceType are cleared and ignored. The message is cleared right
     * before a launch, so an unknown type or the type-45 login redirect leaves it stored for the
     * next call. Any exception, including malformed JSON, ends in a toast showing the exception
     * text.
     */
    public void pushApplication(Context context) {// 根据数据打开下一个页面
        try {
            String msg = SharedPreferenceHandler.getPushMsg(context);
            if (msg == null || msg.length() == 0 || msg.equalsIgnoreCase("null"))
                return;
            JSONObject jsonObject = new JSONObject(msg);
            if (!jsonObject.has("extra")) {
                SharedPreferenceHandler.savePushMsg(context, null);
                return;
            }
            JSONObject json = jsonObject.optJSONObject("extra");
            if (json == null || !json.has("resourceType")) {
                SharedPreferenceHandler.savePushMsg(context, null);
                return;
            }
            Intent intent = null;
            // Push codes form their own table: 1 and 43 both open feedback, 41, 42 and 44 open
            // friend and message screens, 13 opens online consulting with
            // DefineHandler.QAType_RXBL, and 45 opens the timetable after a login check.
            switch (json.optInt("resourceType")) {

                case 0:// 系统公告
                    intent = new Intent(context, SystemAnnouncementActivity.class);
                    break;
                case 1:// 反馈
                    intent = new Intent(context, FeedbackActivity.class);
                    intent.putExtra("data", json.toString());
                    break;
                case 41:// 好友认证
                    intent = new Intent(context, FriendsValidationActivity.class);
                    break;
                case 43:// 反馈
                    intent = new Intent(context, FeedbackActivity.class);
                    intent.putExtra("id", json.optString("id"));
                    break;
                case 3:// 活动-详情
                    intent = new Intent(context, ActivityDetailsActivity.class);
                    intent.putExtra("id", json.optString("id"));
                    break;
                case 2:// 社区-详情
                    intent = new Intent(context, CommunitydetailsActivity.class);
                    intent.putExtra("id", json.optString("id"));
                    break;
                case 42:// 我的好友
                    intent = new Intent(context, MyFriendsActivity.class);
                    break;
                case 44:// 消息
                    intent = new Intent(context, MyMessageActivity.class);
                    break;
                case 5:// 服务
                    // Service pushes delegate to openServer with isPush true; it clears the
                    // message and sets the new-task flag itself, and intent stays null here.
                    openServer(context, json, true);
                    break;
                case 4:// 资讯-详情
                    if (json.has("introStyleCode")) {
                        int style = json.optInt("introStyleCode", 0);
                        if (style == 2) {
                            intent = new Intent(context, ImageTextActivity.class);
                            if (json.has("remote") && json.optBoolean("remote"))
                                intent.putExtra("remote", true);
                            intent.putExtra("id", json.optString("id"));
                            intent.putExtra("resouceType", 4);
                            // The break keeps the image-text intent and skips the detail-page
                            // intent below; both paths go through the shared push start at the
                            // end.
                            break;
                        }
                    }
                    intent = new Intent(context, InformationDetailsActivity.class);
                    if (json.has("remote") && json.optBoolean("remote"))
                        intent.putExtra("remote", true);
                    intent.putExtra("id", json.optString("id"));
                    intent.putExtra("resouceType", 4);
                    break;
                case 8:// 兴趣小组
                    intent = new Intent(context, HobbyGroupListActivity.class);
                    intent.putExtra("data", json.toString());
                    break;
                case 19:// 通用办事
                    intent = new Intent(context, UniOfficesActivity.class);
                    intent.putExtra("id", json.optString("id"));
                    intent.putExtra("resourceType", 19);
                    intent.putExtra("typeNum", DefineHandler.QAType_TYBS);
                    break;
                case 13:// 在线咨询
                    intent = new Intent(context, OnlineConsultActivity.class);
                    intent.putExtra("resourceType", 13);
                    intent.putExtra("typeNum", DefineHandler.QAType_RXBL);
                    break;
                case 45:// 课程表
                    if (!isLogin()) {// 需要登录
                        needLogin(context, true);
                        return;
                    }
                    intent = new Intent(context, CourseListActivity.class);
                    break;
                case 9:// 社区-详情
                    intent = new Intent(context, PostDetailsActivity.class);
                    intent.putExtra("id", json.optString("id"));
                    intent.putExtra("resouceType", 9);
                    break;
                case 48:// 链接跳转
                    SharedPreferenceHandler.savePushMsg(context, null);
                    String targetUrl = null;
                    if (json != null && json.has("targetUrl")) {
                        targetUrl = json.optString("targetUrl");
                        if (!Utils.isTextEmpty(targetUrl) && (targetUrl.contains("accessResource://gotopage") || targetUrl.contains("accessresource://gotopage"))) {
                            HashMap<String, String> qrData = Utils.getUrlParamsMap(targetUrl);
                            if (qrData != null && qrData.size() != 0) {
                                if (qrData.containsKey("type"))
                                    openQrcodeSources(context, qrData, qrData.get("type"), qrData.get("id"), true);
                            }
                            return;
                        }
                    }
                    break;
                default:
                    break;
            }
            // Applies the push handling to every intent built above: the stored message is
            // cleared, isPush is set, and FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start
            // the screen.
            if (intent != null) {
                SharedPreferenceHandler.savePushMsg(context, null);
                intent.putExtra("isPush", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Toast.makeText(context, e + "", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When one array is null the other is returned unchanged, as the same object rather than a
     * copy. Otherwise a new array is rebuilt from the items' text: with main [A, B] and sub [C]
     * the buffer becomes A,B then ,C and finally [A,B,C]. Every element must be a JSONObject,
     * since a string or number element fails the cast and the method returns null, as it also does
     * on running out of memory.
     */
    public JSONArray joinJSONArray(JSONArray mainJSON, JSONArray subJSON) {
        if (mainJSON == null && subJSON == null)
            return null;
        if (mainJSON == null)
            return subJSON;
        if (subJSON == null) return mainJSON;

        // Each object is written with toString and the whole text is parsed again at the end, so
        // the result holds newly parsed objects, not the original ones.
        StringBuffer builder = new StringBuffer();
        try {
            JSONObject tempItem;
            int count = mainJSON.length();
            for (int i = 0; i < count; i++) {
                tempItem = (JSONObject) mainJSON.get(i);
                if (i == count - 1)
                    builder.append(tempItem.toString());
                else {
                    builder.append(tempItem.toString());
                    builder.append(",");
                }
            }
            count = subJSON.length();
            // The separating comma is added only when both arrays have items.
            if (count > 0 && mainJSON.length() > 0)
                builder.append(",");
            for (int i = 0; i < count; i++) {
                tempItem = (JSONObject) subJSON.get(i);
                if (i == count - 1)
                    builder.append(tempItem.toString());
                else {
                    builder.append(tempItem.toString());
                    builder.append(",");
                }
            }
            builder.insert(0, "[").append("]");
            JSONArray jsonArray = new JSONArray(builder.toString());
            return jsonArray;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Puts item in front of the existing entries: list [A, B] with item X becomes [X, A, B]. A
     * null item returns the list as it is, and a null list gives a new one-element array. As in
     * joinJSONArray, non-object elements or memory exhaustion return null, and the result holds
     * newly parsed copies.
     */
    public JSONArray insertStacktop(JSONArray listParms, JSONObject item) {
        if (item == null) return listParms;
        if (listParms == null) {
            JSONArray arr = new JSONArray();
            arr.put(item);
            return arr;
        }
        StringBuffer builder = new StringBuffer();
        try {
            JSONObject tempItem;
            tempItem = item;
            builder.append(tempItem.toString());

            int count = listParms.length();
            for (int i = 0; i < count; i++) {
                tempItem = (JSONObject) listParms.get(i);
                // The comma goes before each existing element because item already opened the
                // buffer, so no trailing comma is ever written and an empty list gives just [X].
                builder.append(",");
                builder.append(tempItem.toString());
            }
            builder.insert(0, "[").append("]");
            JSONArray jsonArray = new JSONArray(builder.toString());
            return jsonArray;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * 获取用户登录图形验证码的链接
     */
    public String getUserVerifyimageUrl() {
        // Builds the verification image URL from the server base, the device id and the current
        // time in milliseconds, so two calls even a millisecond apart give different URLs. The
        // device id is appended without URL encoding.
        return Configs.ServerUrl +
                "user/verifyimage?imei=" + getIMEI() + "&time=" + new Date().getTime();
    }

    /**
     * 获取3des加密后的字符串
     * 3des(md5(后四位拼接前四位)|type|ivNumber|IMEI)
     *
     * @param type
     * @param ivNumber
     */
    public String getCodeMd53Des(String type, String ivNumber) {
        // Needs an id of at least four characters: for 1234567890 the ends are 1234 and 7890, the
        // hash input is 78901234, and the plaintext joins the lower-cased hash, type, ivNumber and
        // the id with |. Any exception, including a shorter or null id, returns the raw id
        // unencrypted in place of a sign.
        String theImei = getIMEI();
        try {
            String top4 = theImei.substring(0, 4);
            String bottom4 = theImei.substring(theImei.length() - 4);
            String md5Str = MD5.getStringMD5String(bottom4 + top4).toLowerCase() + "|" + type + "|" + ivNumber + "|" + theImei;
            md5Str = Des3Utils.encodeText(md5Str);
            return md5Str;
        } catch (Exception e) {
            e.printStackTrace();
            return theImei;
        }
    }

    // 获取IMEI
    public String getIMEI() {
        // Every device-id use in this class, the verification URL, the sign and the verification
        // params included, goes through this one method.
        return PlatformApp.getImeiUuid();
    }

    /**
     * The url argument is sent as topicId and isFullUrl as the ifVisible flag; the Boolean object
     * is stored as given, so a null stays null in the map.
     */
    public HashMap<String, Object> getSurveyGetTopicParams(String url, Boolean isFullUrl) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("topicId", url);
        hashMap.put("ifVisible", isFullUrl);
        return hashMap;
    }

    /**
     * The single argument is sent as voteTopicId.
     */
    public HashMap<String, Object> getVoteGetVoteTopicParams(String url) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("voteTopicId", url);
        return hashMap;
    }

    /**
     * The first argument becomes topicId and the second the submitted value.
     */
    public HashMap<String, Object> getVoteVoteSubmitParams(String url, String id) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("topicId", url);
        hashMap.put("value", id);
        return hashMap;
    }

    public HashMap<String, Object> getGoodsTypeListGoodsTypeParams(String type) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", type);
        return hashMap;
    }

    public HashMap<String, Object> getShopShopDataTypeParams(String type) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", type);
        return hashMap;
    }

    public HashMap<String, Object> getShoppingCarCheckGoodsParams(String type) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("ids", type);
        return hashMap;
    }

    /**
     * The tag key is added with value 1 only when type is true; otherwise it is absent, not 0.
     * shopid is sent under newClasses.
     */
    public HashMap<String, Object> setsaveShoppingCarTypeParams(int number, String colour, String spec, String price, String goodsId, boolean type, String shopid) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("number", number);
        hashMap.put("colour", colour);
        hashMap.put("spec", spec);
        hashMap.put("price", price);
        hashMap.put("goodsId", goodsId);
        if (type) {
            hashMap.put("tag", 1);
        }
        hashMap.put("newClasses", shopid);
        return hashMap;
    }

    /**
     * Integer-id overload of the address update; setUpdateUserAddressTypeParams takes a string id
     * and adds building.
     */
    public HashMap<String, Object> setupdateUserAddressTypeParams(int id, String name, String phone, String area, String address, int mark) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", id);
        hashMap.put("name", name);
        hashMap.put("phone", phone);
        hashMap.put("area", area);
        hashMap.put("address", address);
        hashMap.put("mark", mark);
        return hashMap;
    }

    public HashMap<String, Object> getGoodsDataTypeParams(String type) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", type);
        return hashMap;
    }

    /**
     * The whole order payload travels as one string under content.
     */
    public HashMap<String, Object> setsaveOrders(String type) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("content", type);
        return hashMap;
    }

    /**
     * Sends status and the search keys under name; the four-argument overload below adds pageNo
     * and pageSize.
     */
    public HashMap<String, Object> getListOrdersTypeParams(String status, String keys) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("status", status);
        hashMap.put("name", keys);
        return hashMap;
    }

    public HashMap<String, Object> getListOrdersTypeParams(String status, String keys, int pageNo, int pageSize) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("status", status);
        hashMap.put("name", keys);
        hashMap.put("pageNo", pageNo);
        hashMap.put("pageSize", pageSize);
        return hashMap;
    }

    /**
     * Parameter names differ from the keys: choose goes to name, input to phone, locations to
     * address, details to mark and isDefault to building.
     */
    public HashMap<String, Object> setSaveUserAddressTypeParams(String choose, String input, String locations, String details, String isDefault) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("name", choose);
        hashMap.put("phone", input);
        hashMap.put("address", locations);
        hashMap.put("mark", details);
        hashMap.put("building", isDefault);
        return hashMap;
    }

    /**
     * Mapping: choose to name, input to phone, locations to area, details to address, check to
     * mark and building to building.
     */
    public HashMap<String, Object> setUpdateUserAddressTypeParams(String id, String choose, String input, String locations, String details, int check, String building) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", id);
        hashMap.put("name", choose);
        hashMap.put("phone", input);
        hashMap.put("area", locations);
        hashMap.put("address", details);
        hashMap.put("mark", check);
        hashMap.put("building", building);
        return hashMap;
    }

    public HashMap<String, Object> setDelUserAddressTypeParams(String id) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", id);
        return hashMap;
    }

    /**
     * Arguments land under different keys than their names: resourceType to name, category to
     * shopId, filter to parentType, sort to subType and name to sort; pageNo is the only one sent
     * under its own name.
     */
    public HashMap<String, Object> setGoodsListGoodsTypeParams(String resourceType, String category, String filter, String sort, String name, int pageNo) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("name", resourceType);
        hashMap.put("shopId", category);
        hashMap.put("parentType", filter);
        hashMap.put("subType", sort);
        hashMap.put("sort", name);
        hashMap.put("pageNo", pageNo);
        return hashMap;
    }

    public HashMap<String, Object> setListGoodTypeParams(String state) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", state);
        return hashMap;
    }

    public HashMap<String, Object> setDelShoppingCarTypeParams(String id) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", id);
        return hashMap;
    }

    /**
     * mark is the page number and the page size is fixed at 20.
     */
    public HashMap<String, Object> setGoodsEvaluateTypeParams(String shopId, int mark) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", shopId);
        hashMap.put("pageNo", mark);
        hashMap.put("pageSize", 20);
        return hashMap;
    }

    /**
     * Same three keys as getWay, but pay_type and request_xml are taken in the opposite argument
     * order.
     */
    public HashMap<String, Object> setGetWayTypeParams(String key, String xml, String is_app) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("sign", key);
        hashMap.put("request_xml", xml);
        hashMap.put("pay_type", is_app);
        return hashMap;
    }

    public HashMap<String, Object> setShopListTypeParams(String info) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("name", info);
        return hashMap;
    }

    public HashMap<String, Object> setOrderNumTypeParams(String info) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("orderNum", info);
        return hashMap;
    }

    /**
     * type is sent as imgStr and state as resourceType.
     */
    public HashMap<String, Object> setUploadPhotoTypeParams(String type, String state) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("imgStr", type);
        hashMap.put("resourceType", state);
        return hashMap;
    }

    /**
     * goodsid goes to id, info to content, imgids to imgIds and resource_type to evaluate.
     */
    public HashMap<String, Object> setOrdersEvaluateOrdersTypeParams(String goodsid, String info, String imgids, int resource_type) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", goodsid);
        hashMap.put("content", info);
        hashMap.put("imgIds", imgids);
        hashMap.put("evaluate", resource_type);
        return hashMap;
    }

    /**
     * id is sent as resourceType, info as resourceIds and status as statuses.
     */
    public HashMap<String, Object> setFavoriteTypeParams(String id, String info, String status) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("resourceType", id);
        hashMap.put("resourceIds", info);
        hashMap.put("statuses", status);
        return hashMap;
    }

    /**
     * goodsid is sent as means, typeCode as orderNum and resorce_type as status.
     */
    public HashMap<String, Object> setUpdateOrderStatusTypeParams(String goodsid, String typeCode, String resorce_type) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("means", goodsid);
        hashMap.put("orderNum", typeCode);
        hashMap.put("status", resorce_type);
        return hashMap;
    }

    public HashMap<String, Object> setAfterSaleServiceParams(String code) {

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("shopId", code);
        return hashMap;
    }

    /**
     * The boxed Long is stored as given, so a null shopId stays null in the map.
     */
    public HashMap<String, Object> getCustomGoodsListParams(Long shopId) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("shopId", shopId);
        return hashMap;
    }

    // 登录界面，获取图形验证码
    public HashMap<String, Object> getUserVerifyimageParams() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("imei", getIMEI());
        return hashMap;
    }

    // 用户登录,获取短信验证码
    public HashMap<String, Object> getUserSendPhoneCodeParams(String sid, String ivNumber, String type) {// sid
        // 学号
        HashMap<String, Object> hashMap = new HashMap<>();
        // sid and ivNumber are folded into the encrypted sign by getCodeMd53Des rather than sent
        // in clear; only type travels separately.
        String tempStr = getCodeMd53Des(sid, ivNumber);
        hashMap.put("sign", tempStr);
        hashMap.put("type", type);
        return hashMap;
    }

    public HashMap<String, Object> getActivitCode(String id,String code){
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("hdid",id);
        hashMap.put("yzm",code);
        return hashMap;
    }
    public HashMap<String, Object> getActivithdid(String id){
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("hdid",id);
        return hashMap;
    }
    public HashMap<String, Object> getInformationListParams(int page, int pageSize, String type) {

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("pageNo", page);
        hashMap.put("pageSize", pageSize);
        hashMap.put("menuCode", type);
        return hashMap;
    }

    public HashMap<String, Object> getSearchAllParams(String key) {

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("key", key);
        return hashMap;
    }

    /**
     * Page size is fixed at 20, and type is sent as resourceType.
     */
    public HashMap<String, Object> getSearchMoreParams(String key, int page, int type) {

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("key", key);
        hashMap.put("pageNo", page);
        hashMap.put("pageSize", 20);
        hashMap.put("resourceType", type);
        return hashMap;
    }

    public HashMap<String, Object> getStumessageParams(int page) {

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("pageNo", page);
        hashMap.put("pageSize", 20);
        return hashMap;
    }

    public HashMap<String, Object> getShopCarPayData(String orderNum, int payType, String goodsName) {

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("dealNumber", orderNum);
        hashMap.put("goodsName", goodsName);
        hashMap.put("payType", payType);
        return hashMap;
    }

    public HashMap<String, Object> getPayData(String orderNum, int payType, String goodsName, String resourceType) {

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("orderNum", orderNum);
        hashMap.put("goodsName", goodsName);
        hashMap.put("payType", payType);
        // resourceType is put only when non-empty, so in that case the map has no key at all
        // rather than an empty value.
        if (!Utils.isTextEmpty(resourceType))
            hashMap.put("resourceType", resourceType);
        return hashMap;
    }

    /**
     * orderNum is sent as id, remake as content, price as money and status as isRefundDeliverFee;
     * the boxed Long and Double go in as objects, so nulls pass through.
     */
    public HashMap<String, Object> refundCost(Long orderNum, String remake, Double price, String status) {

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", orderNum);
        hashMap.put("content", remake);
        hashMap.put("money", price);
        hashMap.put("isRefundDeliverFee", status);
        return hashMap;
    }

    /**
     * The page key is spelled pageNO with a capital O, and user_type supplies pageSize; s1 and s2
     * fill resourceType and secondOrLost.
     */
    public HashMap<String, Object> getSecondHandSearch(String s, int page, int user_type, String s1, String s2) {

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("key", s);
        hashMap.put("pageNO", page);
        hashMap.put("pageSize", user_type);
        hashMap.put("resourceType", s1);
        hashMap.put("secondOrLost", s2);
        return hashMap;
    }

    /**
     * cardCode goes to the type key while the int type goes to payType.
     */
    public HashMap<String, Object> getWaitPayCenterData(String id, int type, double v, String cardCode) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", id);
        hashMap.put("payType", type);
        hashMap.put("money", v);
        hashMap.put("type", cardCode);
        return hashMap;
    }

    public HashMap<String, Object> getInformBook(int str) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("type", str);
        return hashMap;
    }

    public HashMap<String, Object> getInformBookById(int str) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", str);
        return hashMap;
    }

    public HashMap<String, Object> getNewcomersEnrollist(int type) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("type", type);
        return hashMap;
    }

    public HashMap<String, Object> getEnrolGetEnrolParams(String recruitId) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", recruitId);
        return hashMap;
    }

    /**
     * Two-argument overload of getEnrolGetEnrolParams: userType becomes id and code is added.
     */
    public HashMap<String, Object> getEnrolGetEnrolParams(String userType, String code) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", userType);
        hashMap.put("code", code);
        return hashMap;
    }

    public HashMap<String, Object> getEnrolGetEnrolParamsCode(String code) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        return hashMap;
    }

    /**
     * The key is Phone with a capital P, unlike the lower-case phone used by the other builders.
     */
    public HashMap<String, Object> getEnrolRealNamePhoneParams(String phone){
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("Phone", phone);
        return hashMap;
    }

    // 新入学办理
    public HashMap<String, Object> getEnrolSaveStudentInfoParams(String str){
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("data", str);
        return hashMap;
    }
    // 获取支付网址
    public HashMap<String, Object> getPayUrl(String name) {

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("resourceType", name);
        return hashMap;
    }

    // 获取支付方式
    public HashMap<String, Object> getWay(String str1, String str2, String str3) {
        // str1 becomes sign, str2 pay_type and str3 request_xml.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("sign", str1);
        hashMap.put("pay_type", str2);
        hashMap.put("request_xml", str3);
        return hashMap;
    }

    /**
     * type decides what delayET means: 1 sends it as money, any other value as delayTime. type
     * itself is sent as a string, so 1 becomes "1".
     */
    public HashMap<String, Object> getGreenChannelSaveParams(String userType, String edt, int type, String delayET) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("phone", userType);
        hashMap.put("info", edt);
        hashMap.put("type", type + "");
        if (type == 1) {
            hashMap.put("money", delayET);
        } else {
            hashMap.put("delayTime", delayET);
        }
        return hashMap;
    }

    // 支付状态
    public HashMap<String, Object> SettingsGetPayShow(String type) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("type", type);
        return hashMap;
    }

    // 添加银行账户
    public HashMap<String, Object> PayCostAddBankCard(String name, String userType, String lihuan) {
        // name goes to id, userType to name and lihuan to account.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", name);
        hashMap.put("name", userType);
        hashMap.put("account", lihuan);
        return hashMap;
    }

    // 设置退款银行账户
    public HashMap<String, Object> PayCostSaveRefundBank(long id, String feeType, long ID) {
        // Both long values are boxed as Long; ID is sent as student_bank_id.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", id);
        hashMap.put("fee_type", feeType);
        hashMap.put("student_bank_id", ID);
        return hashMap;
    }

    // 申请退款
    public HashMap<String, Object> PayCostSaveRefund(long id, String feeType) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", id);
        hashMap.put("fee_type", feeType);
        return hashMap;
    }

    public HashMap<String, Object> TaskOrMethod_PayCostRemoveBankCard(String usetype) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("refund_account", usetype);
        return hashMap;
    }

    /**
     * The password is passed through Utils.encryptionPassword; if that throws, the map simply has
     * no password key while phone, nickName and code are still set.
     */
    public HashMap<String, Object> getNewRegisterParams(String phone, String nickname, String password, String code) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("phone", phone);
        hashMap.put("nickName", nickname);
        try {
            hashMap.put("password", Utils.encryptionPassword(password));
        } catch (Exception e) {
            e.printStackTrace();
        }
        hashMap.put("code", code);
        return hashMap;
    }

    /**
     * theType supplies the page size.
     */
    public HashMap<String, Object> getGroupBuyingListParams(int currentPage, int theType) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("pageNo", currentPage);
        hashMap.put("pageSize", theType);
        return hashMap;
    }

    public HashMap<String, Object> getGroupBuyingGoodsInfo(long id) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", id);
        return hashMap;
    }

    /**
     * codeOrUrl is stored under payOrderNo.
     */
    public HashMap<String, Object> setOriginalPayResult(String orderNum, int payType, String codeOrUrl) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("orderNum", orderNum);
        hashMap.put("payOrderNo", codeOrUrl);
        hashMap.put("payType", payType);
        return hashMap;
    }

    /**
     * 取消订单
     *
     * @param orderNum 订单号
     * @param remake   取消原因
     */
    public HashMap<String, Object> shopAndOrdersCancelOrders(String orderNum, String remake) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("orderNum", orderNum);
        hashMap.put("reason", remake);
        return hashMap;
    }

    /**
     * 删除订单
     *
     * @param orderNum 订单号
     */
    public HashMap<String, Object> shopAndOrdersDeleteOrders(String orderNum) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("orderNum", orderNum);
        return hashMap;
    }

    /**
     * 提醒接单
     *
     * @param orderNum 订单号
     * @param reason   备注
     */
    public HashMap<String, Object> ShopAndOrdersRemindOrders(String orderNum, String reason) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("orderNum", orderNum);
        hashMap.put("remark", reason);
        return hashMap;
    }

    public HashMap<String, Object> getSaveBedSelectParams(String id) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", id);
        return hashMap;
    }

    public HashMap<String, Object> cancleUpDataOrderGoods(int id) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", id);
        return hashMap;
    }

    /**
     * 通讯录-详情
     *
     * @param id
     */
    public HashMap<String, Object> contactDetail(String id) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", id);
        return hashMap;
    }

    /**
     * 课件下载时传递课件id
     *
     * @param coursewareId id
     * @return hashMap
     */
    public HashMap<String, Object> coursewareDetail(String coursewareId) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("coursewareId", coursewareId);
        return hashMap;
    }


    /**
     * 点赞
     *
     * @param id
     */
    public HashMap<String, Object> teachingOnlinePraise(String id, int Type) {
        // Type is sent under the lower-case key type.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", id);
        hashMap.put("type", Type);
        return hashMap;
    }
}
