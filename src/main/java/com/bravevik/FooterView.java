/*
 * A list footer that switches between an animated progress row and a text row. onLoadingMore shows
 * the progress row and starts its frame animation. onNoMore, onRefreshError and onError each go
 * through showText to hide that row, stop the animation and show a message. The reload flag is the
 * only state they share: onError is the one call that sets it, so only after an error does a tap
 * on the text reach the ReloadLishener.
 */
package com.bravevik;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FooterView extends FrameLayout {

    /**
     * 进度progressBar
     */
    private ImageView mIv;
    /**
     * 显示文字
     */
    private TextView mText;
    /**
     * 进度progressBarLayout
     */
    private LinearLayout mLlProgress;
    /**
     * 重新加载监听器
     */
    private ReloadLishener mReloadLishener;

    /**
     * 重新加载标示
     */
    private boolean reload = false;

    public interface ReloadLishener {
        /**
         * 重新加载
         */
        void reload();
    }

    /**
     * Both other constructors chain here. It inflates the footer layout into this view and sets
     * the progress image, whose drawable the state methods later cast to AnimationDrawable to
     * start or stop it.
     */
    public FooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_footer_view, this);
        mIv = (ImageView) view.findViewById(R.id.iv_footer_view_progressbar);
        mIv.setImageResource(R.drawable.progressbar);
        mText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing unless the most recent state call was onError, and nothing
                // when no listener has been set.
                if (reload) {
                    if (mReloadLishener != null) {
                        mReloadLishener.reload();
                    }
                }
            }
        });
        // Turns 50 dp into pixels so both rows get one fixed height; for example, a density of 2.0
        // gives 100 px.
        int height = (int) (getResources().getDisplayMetrics().density * 50.0F);
        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        mText.setLayoutParams(para);
        mLlProgress.setLayoutParams(para);
    }

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void onLoadingMore() {
        // Clears the flag so an earlier error no longer makes the text tappable.
        reload = false;
        mLlProgress.setVisibility(VISIBLE);
        ((AnimationDrawable) mIv.getDrawable()).start();
        mText.setVisibility(GONE);
    }

    /**
     * Shared by the three message states. It leaves reload untouched, so each caller sets the flag
     * itself before calling it.
     */
    public void showText() {
        mLlProgress.setVisibility(GONE);
        mText.setVisibility(VISIBLE);
        ((AnimationDrawable) mIv.getDrawable()).stop();
    }

    public void onNoMore() {
        reload = false;
        showText();
        mText.setText("~~ 我是有底线的 ~~");
    }

    public void onRefreshError() {
        reload = false;
        showText();
        mText.setText("~~ 似乎出现了点问题 ~~");
    }

    public void onError() {
        reload = true;
        showText();
        mText.setText("重新加载");
    }

    public void setReloadLishener(ReloadLishener reloadLishener) {
        this.mReloadLishener = reloadLishener;
    }

}
