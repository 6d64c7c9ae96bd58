/*
 * Static UI helpers shared by screens: opening the login page in three forms, measuring the soft
 * keyboard, and building the clickable agreement line used on registration. checkLogin and
 * loadNeedLogin both lead to LoginActivity. They differ in whether a result comes back to the
 * caller and whether a new task is needed.
 */
package com.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.common.util.Utils;
import com.elmevia.WebViewActivity;
import com.module.user_module.LoginActivity;
import com.zc.hsxy.R;

/**
 * 界面相关的公共方法：登录检查、打开登录页、软键盘高度、用户协议文字。
 */
public class UIHelper {

    /** 打开登录页 */
    public static void presentLoginActivity(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /** 已登录(保存了用户信息)返回true，未登录时打开登录页(请求码1，登录成功返回RESULT_OK)并返回false */
    public static boolean checkLogin(Activity activity) {
        if (DataLoader.getInstance().isLogin()) {
            return true;
        }
        // The request code is fixed at 1, so a caller's onActivityResult must test for 1 to
        // recognise the return from the login page.
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), 1);
        return false;
    }

    /** 需要登录时打开登录页；从推送打开或不是Activity时在新任务中打开 */
    public static void loadNeedLogin(Context context, boolean isPush) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Starting an Activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        // Launches from a push add the flag even when the context is an Activity.
        if (isPush || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 软键盘的高度，软键盘未弹出时为0(或负数) */
    public static int getSupportSoftInputHeight(Activity activity) {
        Rect rect = new Rect();
        View decorView = activity.getWindow().getDecorView();
        decorView.getWindowVisibleDisplayFrame(rect);
        int screenHeight = decorView.getRootView().getHeight();
        // The bottom of the visible frame is subtracted from the full root height. With the
        // keyboard closed, the gap left over is the navigation bar, which the next block removes.
        int softInputHeight = screenHeight - rect.bottom;
        if (Build.VERSION.SDK_INT >= 18) {
            // 减去底部虚拟按键栏的高度
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            // getRealMetrics includes the navigation bar and getMetrics does not. For example, a
            // real height of 2340 and a usable height of 2214 mean a 126 px bar, so a raw gap of
            // 1000 px becomes 874.
            if (metrics.heightPixels > usableHeight) {
                softInputHeight -= metrics.heightPixels - usableHeight;
            }
        }
        return softInputHeight;
    }

    /** 注册页的用户协议：点文字勾选/取消勾选，点《用户协议》打开协议页 */
    public static void setUserAgreement(final Context context, TextView textView, final CheckBox checkBox) {
        String tip = context.getString(R.string.user_agreement_tip);
        final String agreement = context.getString(R.string.user_agreement);
        // The text is the tip followed directly by the agreement, so the two spans split at
        // tip.length(). A 10-character tip covers 0 to 10, and the agreement covers 10 to 10 plus
        // its own length.
        SpannableStringBuilder builder = new SpannableStringBuilder(tip + agreement);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                checkBox.setChecked(!checkBox.isChecked());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, tip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", Utils.getPrivacyPath());
                intent.putExtra("title", agreement);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the agreement part is recoloured; both spans drop the default link
                // underline.
                ds.setColor(context.getResources().getColor(R.color.color_main_tone));
                ds.setUnderlineText(false);
            }
        }, tip.length(), tip.length() + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets a ClickableSpan receive taps, and the transparent
        // highlight hides the pressed background behind the tapped span.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder);
        textView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
    }
}
