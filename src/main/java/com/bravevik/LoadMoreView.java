/*
 * A footer driven by a single setStatus call that takes normal, loading or loadFinish. Loading
 * runs the frame animation beside a loading message. loadFinish stops the animation and hides the
 * indicator behind a no-more message. Normal stops it and hides the whole view. Every constructor
 * reaches loadView, which inflates the footer layout once and keeps the title and indicator views
 * for setStatus.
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
import android.widget.TextView;

public class LoadMoreView extends LinearLayout {


    public final static int normal = 0, loading = 1, loadFinish = 2;

    private TextView titleView;

    private ImageView indicatorView;

    public LoadMoreView(Context context) {
        this(context, null);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadView();
    }


    /**
     * Both views are first made visible again, so a view hidden by an earlier normal or loadFinish
     * call comes back. A status outside the three constants matches no case and leaves both views
     * visible with the text and animation unchanged.
     */
    public void setStatus(int status) {
        indicatorView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        switch (status) {
            case normal:
                ((AnimationDrawable) indicatorView.getDrawable()).stop();
                this.setVisibility(GONE);
                break;
            case loading:
                ((AnimationDrawable) indicatorView.getDrawable()).start();
                titleView.setText("努力加载中···");
                break;
            case loadFinish:
                ((AnimationDrawable) indicatorView.getDrawable()).stop();
                indicatorView.setVisibility(GONE);
                titleView.setText("没有更多啦···");
                break;
        }
    }


    private void loadView() {
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_footer_view, this);
        titleView = (TextView) view.findViewById(R.id.show_text_id);
        indicatorView = (ImageView) view.findViewById(R.id.iv_footer_view_progressbar);
        indicatorView.setImageResource(R.drawable.progressbar);
    }

}
