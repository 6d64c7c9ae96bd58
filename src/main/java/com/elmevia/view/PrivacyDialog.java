/*
 * Shows a modal privacy prompt whose tip text carries two tappable, recolored spans, plus agree
 * and disagree buttons. onCreate inflates the layout and calls initView, which builds the spans
 * and then wires the button listeners. The buttons report through the shared mOnConfirmListener,
 * so it must be set with setOnConfirmListener for a choice to reach the caller. A tap on either
 * span opens the privacy URL in WebViewActivity, or shows a toast when that URL is empty.
 */
package com.elmevia.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Utils;
import com.elmevia.WebViewActivity;
import com.zc.hsxy.R;

/**
 *
 * 用户隐私弹窗
 *
 */
public class PrivacyDialog extends Dialog {
    /**
     * The context passed to the constructor, used for string and color lookups and for starting
     * the web activity.
     */
    private Context mContext;
    private TextView mTvTip;
    private TextView mTvAgree;
    private TextView mTvDisagree;
    private OnConfirmListener mOnConfirmListener;

    public PrivacyDialog( Context context) {
        super(context, R.style.custom_dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView or the framework throws; here it
        // removes the title bar.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_pop_privacy);
        // With both flags off, neither outside taps nor the back key close the dialog, and of the
        // two buttons only agree dismisses it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
    }

    private void initView() {
        mTvTip = findViewById(R.id.tv_pop_privacy_tip);
        mTvAgree = findViewById(R.id.tv_pop_privacy_agree);
        mTvDisagree = findViewById(R.id.tv_pop_privacy_disagree);
        setUserAgreement();
        initListener();
    }

    private void setUserAgreement() {
        // Fetched once here and captured by both span click handlers.
        final String privacyUrl =  Utils.getPrivacyPath();
        // userStr is the same text that is appended to the builder, so its indices map one-to-one
        // onto builder positions.
        String userStr = mContext.getString(R.string.privacy_tip);

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(mContext.getString(R.string.privacy_tip));
        // This override skips the default link styling, so only the underline is removed and the
        // color comes from the ForegroundColorSpan set below.
        ClickableSpan userClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                toSettingUrl(privacyUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        //隐私协议
        ClickableSpan privacyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                toSettingUrl(privacyUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };


        // These are the first and last occurrences of the privacy label; with a single occurrence
        // both are equal and the two spans cover the same range. Each span covers six characters
        // from its start, so a start of 10 gives the range 10 to 16, end exclusive.
        int baseIndex = userStr.indexOf(mContext.getString(R.string.privacy));
        int privacyIndex = userStr.lastIndexOf(mContext.getString(R.string.privacy));
        spannableString.setSpan(userClickSpan, baseIndex, baseIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyClickSpan, privacyIndex, privacyIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置高亮颜色
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_main_tone)),
                baseIndex, baseIndex + 6,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_main_tone)),
                privacyIndex, privacyIndex + 6,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes touches to the ClickableSpans, without which taps do nothing;
        // the transparent highlight hides the tint on press.
        mTvTip.setMovementMethod(LinkMovementMethod.getInstance());
        mTvTip.setText(spannableString);
        mTvTip.setHighlightColor(mContext.getResources().getColor(
                android.R.color.transparent));

    }

    private void initListener() {
        mTvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is notified before dismiss; with no listener the dialog just
                // closes.
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onConfirm();
                }
                dismiss();
            }
        });
        mTvDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disagree only notifies, and the dialog stays shown unless the listener closes
                // it.
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onDisagree();
                }
            }
        });
    }

    private void toSettingUrl(String commonUrl) {
        // TextUtils.isEmpty treats null and empty alike, and either case falls back to a toast
        // showing the credit_building string.
        if (!TextUtils.isEmpty(commonUrl)) {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            // The URL is passed under the "url" extra key.
            intent.putExtra("url", commonUrl);
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.credit_building), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Replaces any earlier listener, and takes effect for the next button tap.
     */
    public void setOnConfirmListener(OnConfirmListener listener) {
        mOnConfirmListener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
        void onDisagree();
    }
}
