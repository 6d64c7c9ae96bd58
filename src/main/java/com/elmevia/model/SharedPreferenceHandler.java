/*
 * Persists app state in Android SharedPreferences: settings, login results, user info, tokens,
 * push registration, cached JSON blocks and privacy flags. Each static save method opens a named
 * private preferences file from the given Context and writes one or a few keys through an Editor.
 * Its matching get method reads them back with a default that signals absence, usually null. There
 * is no instance state; the files on disk are the only shared state, so a value saved by one
 * method is what its paired getter returns later. Some files hold several keys; for example, the
 * message-notify file also keeps the saved login parameters. removeAllSharedPreference ties the
 * login-related pairs together by overwriting them with null or zero.
 */
package com.elmevia.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.common.util.MD5;
import com.module.user_module.LoginParamsItem;

/**
 * @describe: SharedPreferences的保存的SharedPreference文件操作类
 */

public class SharedPreferenceHandler {
    /**
     * Each constant is the name of a separate preferences file, not a key inside one, and
     * package-private visibility lets other classes in this package open the same files directly.
     */
    final static String STRING_SAVESetting = "Setting";
    final static String STRING_SAVEDictionary = "Dictionary";
    final static String STRING_SAVESessionId = "SessionId";
    final static String STRING_SAVEToken = "Token";
    final static String STRING_SAVEUserId = "UserId";
    final static String STRING_SAVELoginParams = "LoginParams";
    final static String STRING_SAVELoginResult = "LoginResult";
    final static String STRING_SAVEUserInfo = "UserInfo";
    final static String STRING_SAVEDictionaryParamsTime = "DictionaryParamsTime";
    final static String STRING_SAVEUmengRegistrar = "UmengRegistrar";
    final static String STRING_SAVEUmengPush = "UmengPush";
    final static String STRING_PublishProtocol = "PublishProtocol";//发布领取相关协议
    final static String STRING_PublishProtocolPost = "PublishProtocolPost";//论坛发布相关协议
    final static String STRING_PublishProtocolOneCard = "PublishProtocolOneCard";//一卡通挂失协议
    final static String STRING_SAVEMsgNotify = "MsgNotify";//保存消息提示
    final static String STRING_SAVEMallUnreadNotify = "MallUnreadNotify";//保存商城订单提示
    final static String STRING_SAVEAdvertisePath = "AdvertisePath";//保存广告路径
    final static String Save_AppMenuBarMsg = "AppMenuBarMsg";//保存菜单项
    final static String Save_Organization = "Organization";//保存组织架构Json
    final static String Save_ShopcarNum = "ShopcarNum";//商城开通时购物车数量
    final static String Save_AutoCleanCache = "AutoCleanCache";//自动清理缓存时间
    final static String Demo_Config = "DemoConfig";
    final static String ColumnClickRecord = "ColumnClickRecord";//首页选项点击记录
    final static String School_info = "SchoolInfo";//学校信息
    /**
     * The privacy constants are private, and two of them are key names inside the single file
     * named by Privacy_Info rather than file names.
     */
    private static final String Privacy_Info = "Privacy_Info";//隐私协议
    private static final String Privacy = "Privacy";//隐私协议
    private static final String ReadPrivacy = "ReadPrivacy";//隐私协议

    /**
     * 保存设置信息
     *
     * @param context 上下文
     * @param str     String数据
     */
    public static void saveSetting(Context context, String str) throws Exception {
        // MODE_PRIVATE limits the file to this app. commit writes to disk before returning, and
        // its boolean result is not used here. Passing null for str removes the "setting" key, so
        // getSetting then returns null.
        SharedPreferences settings = context.getSharedPreferences(
                STRING_SAVESetting, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("setting", str);
        editor.commit();
    }

    /**
     * 获取设置信息(返回为JSON串)
     */
    public static String getSetting(Context context) throws Exception {
        SharedPreferences settings = context.getSharedPreferences(
                STRING_SAVESetting, Context.MODE_PRIVATE);
        // Returns null when nothing has been saved or the value was cleared, so a caller parsing
        // the result as JSON has to check for null first.
        return settings.getString("setting", null);
    }

    /**
     * 字典保存更新时间
     *
     * @param context 上下文
     * @param time    保存时间
     * @param userId  用户ID
     */
    public static void saveDictionaryParamsTime(Context context, long time,
                                                String userId) {
        SharedPreferences settings = context.getSharedPreferences(
                STRING_SAVEDictionaryParamsTime, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The key is built per user, so each user gets their own timestamp in one file; userId
        // "42" gives key "updateTime_42", and a null userId becomes the literal key
        // "updateTime_null".
        editor.putLong("updateTime_" + userId, time);
        editor.commit();
    }

    public static long getDictionaryParamsTime(Context context, String userId)
            throws Exception {
        SharedPreferences settings = context.getSharedPreferences(
                STRING_SAVEDictionaryParamsTime, Context.MODE_PRIVATE);
        // 0 is returned for a user with no saved time, which reads as older than any real
        // timestamp and so makes the dictionary look out of date.
        return settings.getLong("updateTime_" + userId, 0);
    }

    /**
     * 保存字典信息
     *
     * @param context    上下文
     * @param dictionary 字典
     */
    public static void saveDictionary(Context context, String dictionary) {
        SharedPreferences settings = context.getSharedPreferences(
                STRING_SAVEDictionary, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The whole dictionary is stored as one string under a fixed key, so each save replaces
        // the previous dictionary entirely.
        editor.putString("dictionary", dictionary);
        editor.commit();
    }

    public static String getDictionary(Context context) throws Exception {
        SharedPreferences settings = context.getSharedPreferences(
                STRING_SAVEDictionary, Context.MODE_PRIVATE);
        return settings.getString("dictionary", null);
    }

    public static void saveLoginResult(Context context, String loginResult)
            throws Exception {
        SharedPreferences settings = context.getSharedPreferences(
                STRING_SAVELoginResult, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Overwritten on every save; removeAllSharedPreference passes null here, which removes the
        // key so getLoginResult returns null afterwards.
        editor.putString("loginResult", loginResult);
        editor.commit();
    }

    public static String getLoginResult(Context context) throws Exception {
        SharedPreferences settings = context.getSharedPreferences(
                STRING_SAVELoginResult, Context.MODE_PRIVATE);
        return settings.getString("loginResult", null);
    }

    /**
     * 从文件中保存用户信息
     *
     * @param context  上下文
     * @param userinfo 用户信息
     */
    public static void saveUserInfo(Context context, String userinfo)
            throws Exception {
        SharedPreferences settings = context.getSharedPreferences(
                STRING_SAVEUserInfo, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        // A null userinfo removes the key, which is how removeAllSharedPreference clears it on
        // logout.
        editor.putString("userinfo", userinfo);
        editor.commit();
    }

    public static String getUserInfo(Context context) throws Exception {
        SharedPreferences setting = context.getSharedPreferences(
                STRING_SAVEUserInfo, Context.MODE_PRIVATE);
        return setting.getString("userinfo", null);
    }

    public static void saveXPSUserId(Context context, String userId) {
        SharedPreferences setting = context.getSharedPreferences(
                STRING_SAVEUserId, Context.MODE_PRIVATE);
        Editor editor = setting.edit();
        // Stored in its own file, separate from the token, so the two can be cleared
        // independently.
        editor.putString("userId", userId);
        editor.commit();
    }

    public static String getXPSUserId(Context context) {
        SharedPreferences setting = context.getSharedPreferences(
                STRING_SAVEUserId, Context.MODE_PRIVATE);
        // Unlike most getters here, the default is an empty string rather than null, so callers
        // test for emptiness; after removeAllSharedPreference clears it, "" is returned.
        return setting.getString("userId", "");
    }

    public static void saveXPSToken(Context context, String token)
            throws Exception {
        SharedPreferences setting = context.getSharedPreferences(
                STRING_SAVEToken, Context.MODE_PRIVATE);
        Editor editor = setting.edit();
        // Same pattern as the user id: one key in its own file, removed when token is null.
        editor.putString("token", token);
        editor.commit();
    }

    public static String getXPSToken(Context context) {
        SharedPreferences setting = context.getSharedPreferences(
                STRING_SAVEToken, Context.MODE_PRIVATE);
        // Empty string when no token is stored, including after removeAllSharedPreference.
        return setting.getString("token", "");
    }

    public static void removeAllSharedPreference(Context context)
            throws Exception {
        // Each call below commits on its own, so the clears are separate writes rather than one
        // atomic edit across files.
        SharedPreferenceHandler.saveLoginResult(context, null);
        SharedPreferenceHandler.saveUserInfo(context, null);
        SharedPreferenceHandler.saveXPSUserId(context, null);
        SharedPreferenceHandler.saveXPSToken(context, null);
        // With a null item, saveLoginParams stores null account and password and type 1, which
        // makes getLoginParamsItem return null afterwards.
        SharedPreferenceHandler.saveLoginParams(context, null);
        SharedPreferenceHandler.saveShopcarNum(context, 0);//退出登录商城购物车数量清0
    }

    /**
     * 保存广告路径
     *
     * @param context 上下文
     * @param str     广告路径
     */
    public static void saveAdvertisePath(Context context, String str)
            throws Exception {
        SharedPreferences setting = context.getSharedPreferences(
                STRING_SAVEAdvertisePath, Context.MODE_PRIVATE);
        Editor editor = setting.edit();
        // The stored value is whatever MD5.getStringMD5String produces for the path, not the path
        // itself. A caller checks a candidate path by hashing it the same way and comparing, and
        // passing null removes the key.
        editor.putString("advertisePath", str == null ? null : MD5
                .getStringMD5String(str));// 路径经过MD5后才保存，获取的时候要注意
        editor.commit();
    }

    public static String getAdvertisePath(Context context) throws Exception {
        SharedPreferences setting = context.getSharedPreferences(
                STRING_SAVEAdvertisePath, Context.MODE_PRIVATE);
        // Returns the hashed form written by saveAdvertisePath, or null if none was saved.
        return setting.getString("advertisePath", null);
    }

    /**
     * 最后一次登陆时的SessionId
     */
    public static void saveSessionId(Context context, String str)
            throws Exception {
        SharedPreferences settings = context.getSharedPreferences(
                STRING_SAVESessionId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Overwritten on each save, so only the most recent session id is kept.
        editor.putString("sessionId", str);
        editor.commit();
    }

    public static String getSessionId(Context context) throws Exception {
        SharedPreferences setting = context.getSharedPreferences(
                STRING_SAVESessionId, Context.MODE_PRIVATE);
        return setting.getString("sessionId", null);
    }

    /*
     * 保存MPush的RegId
     */
    public static void saveUmengRegistrar(Context context, String regId)
            throws Exception {
        SharedPreferences setting = context.getSharedPreferences(
                STRING_SAVEUmengRegistrar, Context.MODE_PRIVATE);
        Editor editor = setting.edit();
        // The registration id is stored under "device_token" even though the file is named after
        // the registrar.
        editor.putString("device_token", regId);
        editor.commit();
    }

    /*
     * 从文件中获得MPush的RegId
     */
    public static String getUmengRegistrar(Context context) throws Exception {
        SharedPreferences setting = context.getSharedPreferences(
                STRING_SAVEUmengRegistrar, Context.MODE_PRIVATE);
        // Empty string, not null, when no id has been stored.
        return setting.getString("device_token", "");
    }

    /*
     * 保存推送消息
     */
    public static void savePushMsg(Context context, String RegId)
            throws Exception {
        SharedPreferences setting = context.getSharedPreferences(
                STRING_SAVEUmengPush, Context.MODE_PRIVATE);
        Editor editor = setting.edit();
        // The parameter is named RegId but holds the push message, written under "pushObj" in its
        // own file, separate from the registration id.
        editor.putString("pushObj", RegId);
        editor.commit();
    }

    /*
     * 获取保存的推送消息
     */
    public static String getPushMsg(Context context) throws Exception {
        SharedPreferences setting = context.getSharedPreferences(
                STRING_SAVEUmengPush, Context.MODE_PRIVATE);
        return setting.getString("pushObj", null);
    }

    public static void saveMsgNotify(Context context, String notify)
            throws Exception {
        SharedPreferences setting = context.getSharedPreferences(
                STRING_SAVEMsgNotify, Context.MODE_PRIVATE);
        Editor editor = setting.edit();
        // The key inside the file reuses the file-name constant, so file and key share the same
        // string.
        editor.putString(STRING_SAVEMsgNotify, notify);
        editor.commit();
    }

    public static String getMsgNotify(Context context) throws Exception {
        SharedPreferences setting = context.getSharedPreferences(
                STRING_SAVEMsgNotify, Context.MODE_PRIVATE);
        return setting.getString(STRING_SAVEMsgNotify, null);
    }

    public static void saveMallUnread(Context context, String notify)
            throws Exception {
        SharedPreferences setting = context.getSharedPreferences(
                STRING_SAVEMallUnreadNotify, Context.MODE_PRIVATE);
        Editor editor = setting.edit();
        // Same scheme as saveMsgNotify: the file-name constant doubles as the single key.
        editor.putString(STRING_SAVEMallUnreadNotify, notify);
        editor.commit();
    }

    public static String getMallUnread(Context context) throws Exception {
        SharedPreferences setting = context.getSharedPreferences(
                STRING_SAVEMallUnreadNotify, Context.MODE_PRIVATE);
        return setting.getString(STRING_SAVEMallUnreadNotify, null);
    }

    public static void saveLoginParams(Context context, LoginParamsItem item)
            throws Exception {
        // Login parameters are written into the MsgNotify file, not the LoginParams file; their
        // keys "account", "password" and "type" do not clash with the "MsgNotify" key stored
        // there.
        SharedPreferences setting = context.getSharedPreferences(
                STRING_SAVEMsgNotify, Context.MODE_PRIVATE);
        String account = null, password = null;
        // Type defaults to 1 when item is null, matching the default used by getLoginParamsItem,
        // so a cleared record reads back as type 1.
        int type = 1;
        if (item != null) {
            account = item.userAccount;
            password = item.userPassword;
            type = item.userType;
        }
        Editor editor = setting.edit();
        editor.putString("account", account);
        editor.putString("password", password);
        editor.putInt("type", type);
        editor.commit();
    }

    public static LoginParamsItem getLoginParamsItem(Context context)
            throws Exception {
        SharedPreferences setting = context.getSharedPreferences(
                STRING_SAVEMsgNotify, Context.MODE_PRIVATE);
        LoginParamsItem item = new LoginParamsItem();
        item.userAccount = setting.getString("account", null);
        item.userPassword = setting.getString("password", null);
        item.userType = setting.getInt("type", 1);
        // Either missing field means no usable login, so callers get null rather than a
        // half-filled item; the type alone never keeps the item alive.
        if (item.userAccount == null || item.userPassword == null) {
            item = null;
        }
        return item;
    }

    public static void savePublishProtocol(Context context, String publishId) {
        SharedPreferences setting = context.getSharedPreferences(
                STRING_PublishProtocol, Context.MODE_PRIVATE);
        Editor editor = setting.edit();
        // Records agreement per publish id as true and never writes false, so each id is
        // acknowledged once and stays acknowledged.
        editor.putBoolean("protocol_" + publishId, true);
        editor.commit();
    }

    /**
     * 记录是否已经阅读过发布协议
     */
    public static void savePublishProtocolPost(Context context, String userId) {
        SharedPreferences setting = context.getSharedPreferences(
                STRING_PublishProtocolPost, Context.MODE_PRIVATE);
        Editor editor = setting.edit();
        // One flag per user, e.g. userId "7" gives key "protocolPost_7"; only true is ever
        // written.
        editor.putBoolean("protocolPost_" + userId, true);
        editor.commit();
    }

    public static boolean getPublishProtocolPost(Context context, String userId) {
        SharedPreferences setting = context.getSharedPreferences(
                STRING_PublishProtocolPost, Context.MODE_PRIVATE);
        // false by default, so a user with no record is treated as not having read the protocol.
        return setting.getBoolean("protocolPost_" + userId, false);
    }

    /**
     * 保存菜单项
     */
    public static void saveAppMenuBarMsg(Context context, String OpenType, String menuList) {
        SharedPreferences setting = context.getSharedPreferences(Save_AppMenuBarMsg, Context.MODE_PRIVATE);
        Editor editor = setting.edit();
        // OpenType itself is used as the key, so each open type keeps its own menu list and saving
        // one does not overwrite the others.
        editor.putString(OpenType, menuList);
        editor.commit();
    }

    public static String getAppMenuBarMsg(Context context, String OpenType) {
        SharedPreferences setting = context.getSharedPreferences(Save_AppMenuBarMsg, Context.MODE_PRIVATE);
        // Returns null for an open type that has never been saved.
        return setting.getString(OpenType, null);
    }

    /**
     * 保存组织架构Json
     */
    public static void saveOrganization(Context context, String org) {
        SharedPreferences setting = context.getSharedPreferences(Save_Organization, Context.MODE_PRIVATE);
        Editor editor = setting.edit();
        // The whole organization JSON is held as a single string value.
        editor.putString("organization", org);
        editor.commit();
    }

    public static String getOrganization(Context context) {
        SharedPreferences setting = context.getSharedPreferences(Save_Organization, Context.MODE_PRIVATE);
        return setting.getString("organization", null);
    }

    /**
     * 保存商城开通时的购物车数量
     */
    public static void saveShopcarNum(Context context, int num) {
        SharedPreferences setting = context.getSharedPreferences(Save_ShopcarNum, Context.MODE_PRIVATE);
        Editor editor = setting.edit();
        // removeAllSharedPreference writes 0 here, the same value getShopcarNum returns when
        // nothing is stored.
        editor.putInt("shopcarNum", num);
        editor.commit();
    }

    public static int getShopcarNum(Context context) {
        SharedPreferences setting = context.getSharedPreferences(Save_ShopcarNum, Context.MODE_PRIVATE);
        return setting.getInt("shopcarNum", 0);
    }

    /**
     * 保存自动清理缓存时间
     */
    public static void saveAutoCleanCache(Context context, long time) {
        SharedPreferences setting = context.getSharedPreferences(Save_AutoCleanCache, Context.MODE_PRIVATE);
        Editor editor = setting.edit();
        editor.putLong("time", time);
        editor.commit();
    }

    public static long getAutoCleanCache(Context context) {
        SharedPreferences setting = context.getSharedPreferences(Save_AutoCleanCache, Context.MODE_PRIVATE);
        // -1 is returned when no time was ever saved, which lets callers tell "never set" apart
        // from a stored 0.
        return setting.getLong("time", -1);
    }

    public static void saveDemoConfig(Context context, String baseUrl, String m, String urlMall, String urlDorm, String code, String isNormalUrl) {
        SharedPreferences setting = context.getSharedPreferences(Demo_Config, Context.MODE_PRIVATE);
        Editor editor = setting.edit();
        // The six arguments go under fixed keys in one commit, so all of them are replaced
        // together. The parameter m is stored under "url".
        editor.putString("base_url", baseUrl);
        editor.putString("url", m);
        editor.putString("url_mall", urlMall);
        editor.putString("url_dorm", urlDorm);
        editor.putString("code", code);//入口编码
        editor.putString("isNormalUrl", isNormalUrl);//走老入口还是新入口
        editor.commit();
    }

    public static String getDemoConfig(Context context, String name) {
        SharedPreferences setting = context.getSharedPreferences(Demo_Config, Context.MODE_PRIVATE);
        // name must be one of the keys written by saveDemoConfig, such as "base_url" or "code";
        // any other name returns null.
        return setting.getString(name, null);
    }

    public static void saveColumnClickObj(Context context, String json) {
        SharedPreferences setting = context.getSharedPreferences(ColumnClickRecord, Context.MODE_PRIVATE);
        Editor editor = setting.edit();
        // Click records are kept as one JSON string, so each save replaces the whole record.
        editor.putString("json", json);
        editor.commit();
    }

    public static String getColumnClickObj(Context context) {
        SharedPreferences setting = context.getSharedPreferences(ColumnClickRecord, Context.MODE_PRIVATE);
        return setting.getString("json", null);
    }

    public static void saveChooseSchoolInfo(Context context, String info) {
        SharedPreferences settings = context.getSharedPreferences(
                School_info, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The chosen school is kept as one string under "info"; a null info removes it.
        editor.putString("info", info);
        editor.commit();
    }

    public static String getChooseSchoolInfo(Context context) {
        SharedPreferences setting = context.getSharedPreferences(School_info, Context.MODE_PRIVATE);
        return setting.getString("info", null);
    }
    //隐私协议开始-----------------------------------------------

    /**
     * 保存隐私协议的Key
     */
    public static void savePrivacy(Context context, boolean isSave) {
        SharedPreferences sp = context.getSharedPreferences(Privacy_Info, Context.MODE_PRIVATE);
        // apply updates the in-memory values at once and writes to disk in the background, so
        // getPrivacy in the same process sees the new value immediately.
        sp.edit().putBoolean(Privacy, isSave).apply();
    }

    public static boolean getPrivacy(Context context) {
        SharedPreferences setting = context.getSharedPreferences(Privacy_Info, Context.MODE_PRIVATE);
        // false when the flag was never saved.
        return setting.getBoolean(Privacy, false);
    }


    /**
     * 保存是否同意隐私协议的Key
     */
    public static void saveReadPrivacy(Context context, boolean isSave) {
        SharedPreferences sp = context.getSharedPreferences(Privacy_Info, Context.MODE_PRIVATE);
        // Stored in the same Privacy_Info file as the Privacy flag but under its own key, so the
        // two flags change independently.
        sp.edit().putBoolean(ReadPrivacy, isSave).apply();
    }

    public static boolean getReadPrivacy(Context context) {
        SharedPreferences setting = context.getSharedPreferences(Privacy_Info, Context.MODE_PRIVATE);
        // false when never saved, so the user counts as not having agreed until
        // saveReadPrivacy(true) is called.
        return setting.getBoolean(ReadPrivacy, false);
    }

    //隐私协议结束-----------------------------------------------

}
