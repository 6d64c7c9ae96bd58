package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the UnionPay payment control's screen (a plain stand-in): it shows nothing and at
 * once returns the payment answer as the "pay_result" extra (see UPPayAssistEx).
 */
public class UPPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(UPPayAssistEx.EXTRA_PAY_RESULT, UPPayAssistEx.sPayResult));
        finish();
    }
}
