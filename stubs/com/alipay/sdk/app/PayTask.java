package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (a plain stand-in: payments are not rebuilt). payV2
 * answers unpaid: the status "6001" (cancelled by the user), never "9000", unless a test has
 * called setResultStatusForTest itself.
 */
public class PayTask {
    private static String sResultStatus = "6001";

    /** For tests only: the status payV2 answers from now on ("9000" means paid). */
    public static void setResultStatusForTest(String resultStatus) {
        sResultStatus = resultStatus;
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", sResultStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(sResultStatus) ? "" : "用户取消");
        return result;
    }
}
