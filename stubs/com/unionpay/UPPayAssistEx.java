package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the UnionPay payment control's UPPayAssistEx (a plain stand-in: payments are not
 * rebuilt). startPay opens UPPayActivity, which hands the calling activity the "pay_result" extra
 * "cancel" in onActivityResult, unless a test has called setPayResultForTest itself.
 */
public class UPPayAssistEx {
    static final String EXTRA_PAY_RESULT = "pay_result";
    private static final int REQUEST_PAY = 10;
    static String sPayResult = "cancel";

    /** For tests only: the "pay_result" the next payments answer ("success" means paid). */
    public static void setPayResultForTest(String payResult) {
        sPayResult = payResult;
    }

    /**
     * The order info and mode are ignored; UnionPay's control pays the order they name.
     */
    public static void startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        activity.startActivityForResult(new Intent(activity, UPPayActivity.class), REQUEST_PAY);
    }
}
