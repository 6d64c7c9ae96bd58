/*
 * Shows short toasts with the stored application context, so Utils.init must have run first.
 */
package com.common.util;

import android.widget.Toast;

/**
 * 短时提示
 */
public class ToastUtils {

    public static void showShort(String msg) {
        Toast.makeText(Utils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(int resId) {
        Toast.makeText(Utils.getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
