/*
 * A list footer that switches between a spinning progress circle and a single text line, where the
 * text acts as a reload button only after an error. The constructor inflates the layout into this
 * frame, puts a started CircularProgressDrawable inside the card, and sizes both children in
 * pixels from the screen density. Callers drive it through the state methods. onLoadingMore shows
 * the spinner, while onNoMore, onRefreshError and onError show text. Only onError sets the reload
 * flag that lets a tap on the text reach the registered ReloadLishener.
 */
package com.common.widget.refreshview;

import android.content.Context;
import android.support.v4.widget.CircularProgressDrawable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zc.hsxy.R;

/**
 * 刷新控件尾布局
 */
public class FooterView extends FrameLayout {

    private CardView mCardView;
    private TextView mText;
    /**
     * True only after onError and reset by every other state method, so taps on the text outside
     * the error state do nothing.
     */
    private boolean reload = false;
    private ReloadLishener mReloadLishener;

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Inflating with this as root attaches the layout to this frame, so the lookups below
        // search its new children.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_footer_view, this);

        mCardView = inflate.findViewById(R.id.footer_view_progressbar);
        mText = inflate.findViewById(R.id.footer_view_tv);

        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(getContext());
        circularProgressDrawable.setStyle(CircularProgressDrawable.DEFAULT);
        // The drawable is started once here; the state methods only toggle the card's visibility.
        circularProgressDrawable.start();

        ImageView iv = new ImageView(context);
        iv.setImageDrawable(circularProgressDrawable);
        mCardView.addView(iv);

        mText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks are needed: the listener stays attached in every state, and no
                // ReloadLishener may have been registered yet.
                if (reload && mReloadLishener != null)
                    mReloadLishener.reload();
            }
        });

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Sizes are dp values scaled by density and truncated to int. At density 2.0 the card is
        // 80 px square with 10 px margins, and its 40 px radius makes it a circle.
        int pro = (int) (dm.density * 40);
        int wh = (int) (dm.density * 5);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pro, pro);
        layoutParams.setMargins(wh, wh, wh, wh);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCardView.setLayoutParams(layoutParams);
        mCardView.setRadius(pro / 2);

        // At density 2.0 the text row is 100 px tall and spans the full width.
        int height = (int) (dm.density * 50);
        mText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));

    }

    public void onLoadingMore() {
        reload = false;
        mCardView.setVisibility(VISIBLE);
        mText.setVisibility(GONE);
    }


    /**
     * Only swaps visibility; the text, clickability and reload flag are left to the caller.
     */
    public void showText() {
        mCardView.setVisibility(GONE);
        mText.setVisibility(VISIBLE);
    }

    public void onNoMore() {
        reload = false;
        showText();
        mText.setText("~~ 我是有底线的 ~~");
        mText.setClickable(false);
    }

    public void onRefreshError() {
        reload = false;
        showText();
        mText.setText("~~ 似乎出现了点问题 ~~");
        mText.setClickable(false);
    }

    /**
     * This is the one state that makes the text clickable and sets reload, so a tap then reaches
     * the listener.
     */
    public void onError() {
        reload = true;
        showText();
        mText.setText("重新加载");
        mText.setClickable(true);
    }

    public void setReloadLishener(ReloadLishener mReloadLishener) {
        this.mReloadLishener = mReloadLishener;
    }

    public interface ReloadLishener {
        void reload();
    }

}
