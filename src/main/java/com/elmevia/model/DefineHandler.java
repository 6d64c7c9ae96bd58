/*
 * Maps server codes to local types and reads badge counts from two JSON strings saved by
 * SharedPreferenceHandler. Code lookups turn a code into the enum constant named "Type_" + code
 * and fall back to a default constant for anything unknown. Counts are parsed afresh on each call,
 * and a missing, empty or unparsable store is treated as an empty object, so every count defaults
 * to 0.
 */
package com.elmevia.model;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.common.http.NativeType;
import com.module.enter_module.NewcomersType;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 服务器代码与本地类型的对应，以及个人中心的未读数(来自SharedPreferenceHandler保存的UserUntreated、UserOrdersCount结果)。
 */
public class DefineHandler {
    /** 在线咨询的类型(typeNum)：统一办事、入学办理、离校办理、缴费中心 */
    public static final String QAType_TYBS = "1";
    public static final String QAType_RXBL = "2";
    public static final String QAType_LXBL = "3";
    public static final String QAType_JFZX = "4";

    /** 问卷结果的颜色，按序号循环使用 */
    private static final String[] SurveyColors = {"#2abef5", "#ff576b", "#31ab5c", "#ffb400", "#708ef0", "#ff8a3d"};

    /** nativeCode("RXBL"、"XYZX_TXL"、"Service_H5"...)对应的原生类型，未知的为Type_Other */
    public static NativeType getNativeType(String nativeCode) {
        try {
            // E.g. "RXBL" looks up Type_RXBL. valueOf throws for a name that is not a constant,
            // and the catch returns Type_Other.
            return NativeType.valueOf("Type_" + nativeCode);
        } catch (Exception e) {
            return NativeType.Type_Other;
        }
    }

    /** 新生报到流程的code("ZDY_008"、"HS_001"...)对应的类型，未知的为Type_Unknown */
    public static NewcomersType getNewcomersType(String code) {
        try {
            return NewcomersType.valueOf("Type_" + code);
        } catch (Exception e) {
            return NewcomersType.Type_Unknown;
        }
    }

    /** 预约项的图标："order"为立即下单，其他为商品 */
    public static int getEnrolReservationType(String typeCode) {
        if ("order".equalsIgnoreCase(typeCode)) {
            return R.drawable.icon_enrol_reservation_order;
        }
        return R.drawable.icon_enrol_reservation_goods;
    }

    public static int getSurveyColor(int index) {
        // The index wraps around the six colors: 7 % 6 = 1 gives "#ff576b", and -2 maps to
        // "#31ab5c" through Math.abs.
        return Color.parseColor(SurveyColors[Math.abs(index) % SurveyColors.length]);
    }

    private static JSONObject getJson(String str) {
        try {
            if (!TextUtils.isEmpty(str)) {
                return new JSONObject(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned for empty text as well as for text that fails to parse.
        return new JSONObject();
    }

    private static JSONObject getMsgNotify(Context context) {
        // The catch covers failures from SharedPreferenceHandler itself; parse failures are
        // already handled inside getJson.
        try {
            return getJson(SharedPreferenceHandler.getMsgNotify(context));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static JSONObject getMallUnread(Context context) {
        try {
            return getJson(SharedPreferenceHandler.getMallUnread(context));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** 消息提示数：key为"msg"(消息)、"chat"(好友聊天)、"integral"(积分) */
    public static int getMsgNotifyType(Context context, String key) {
        return getMsgNotify(context).optInt(key, 0);
    }

    /** 已读：把key的提示数清零 */
    public static void updateMsgNotify(Context context, String key) {
        // The whole stored object is rewritten with only this key set to 0, so the other counts
        // survive; if the stored text did not parse, only this key is saved.
        JSONObject obj = getMsgNotify(context);
        try {
            obj.put(key, 0);
            SharedPreferenceHandler.saveMsgNotify(context, obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 商城订单数：key为"obligation"(待付款)、"receiving"(待收货)、"evaluate"(待评价)、"refund"(退款) */
    public static int getMallUnreadWithType(Context context, String key) {
        return getMallUnread(context).optInt(key, 0);
    }

    /** 已登录时才显示红点 */
    public static boolean isShowRedPoint(Context context) {
        try {
            return !TextUtils.isEmpty(SharedPreferenceHandler.getUserInfo(context));
        } catch (Exception e) {
            return false;
        }
    }

    /** 好友有未读聊天 */
    public static boolean isMsgMyfriendVisible(Context context) {
        // Needs both a chat count and a logged-in user, so a count left over after logout shows no
        // dot.
        return getMsgNotifyType(context, "chat") != 0 && isShowRedPoint(context);
    }

    /** 个人中心的未读总数：消息、好友聊天和商城订单 */
    public static int getAllUnreadCount(Context context) {
        // Sums six counts without the login check used by isShowRedPoint; each missing key adds 0.
        return getMsgNotifyType(context, "msg") + getMsgNotifyType(context, "chat")
                + getMallUnreadWithType(context, "obligation") + getMallUnreadWithType(context, "receiving")
                + getMallUnreadWithType(context, "evaluate") + getMallUnreadWithType(context, "refund");
    }
}
