/*
 * A load-more footer with an animated indicator, a status title and a separate tappable "more"
 * text, driven by a status code and a style. loadView builds the children once from the
 * constructor and forwards taps on the more text to the registered onMoreClickListener. setStyle
 * only stores the style and setStatus reads it each time, so the style should be set before a
 * status is shown. Style 1 shows the tappable more text when idle or finished. Any other style
 * hides the whole view when idle and shows a fixed end message in the title when finished.
 */
package com.common.widget.refreshview;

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

import com.zc.hsxy.R;

public class LoadMoreView extends LinearLayout {
    public static final int normal = 0;
    public static final int loading = 1;
    public static final int loadFinish = 2;

    /**
     * Read by setStatus: 1 selects the tappable-more layout, and any other value selects the
     * default.
     */
    private int type = 0;
    private ImageView indicatorView;
    private TextView titleView;
    private TextView tvMore;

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


    public void setStyle(int type) {
        this.type = type;
    }

    public void setStatus(int status) {
        // The indicator and this view are made visible first, so each case only hides what it does
        // not need. An unknown status leaves both visible and changes nothing else.
        indicatorView.setVisibility(VISIBLE);
        this.setVisibility(VISIBLE);
        switch (status) {
            case normal:
                ((AnimationDrawable) indicatorView.getDrawable()).stop();
                if (type == 1) {
                    indicatorView.setVisibility(GONE);
                    titleView.setVisibility(GONE);
                    tvMore.setVisibility(VISIBLE);
                } else {
                    this.setVisibility(GONE);
                }
                break;
            case loading:
                ((AnimationDrawable) indicatorView.getDrawable()).start();
                titleView.setVisibility(VISIBLE);
                tvMore.setVisibility(GONE);
                titleView.setText("努力加载中···");
                break;
            case loadFinish:
                ((AnimationDrawable) indicatorView.getDrawable()).stop();
                if (type == 1) {
                    indicatorView.setVisibility(GONE);
                    titleView.setVisibility(GONE);
                    tvMore.setVisibility(VISIBLE);
                } else {
                    // Hides only the indicator; the title keeps its current visibility and
                    // receives the end message.
                    indicatorView.setVisibility(GONE);
                    titleView.setText("没有更多啦···");
                }
                break;
        }
    }


    private void loadView() {
        this.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_load_more, this);
        titleView = inflate.findViewById(R.id.show_text_id);
        indicatorView = inflate.findViewById(R.id.iv_footer_view_progressbar);
        // setStatus casts this image's drawable to AnimationDrawable on every call, so it has to
        // be one.
        indicatorView.setImageResource(R.drawable.progressbar_load);
        tvMore = inflate.findViewById(R.id.tv_more);
        tvMore.setOnClickListener(view -> {
            // Taps before setListener is called are ignored rather than failing.
            if (listener != null)
                listener.click();
        });
    }

    private onMoreClickListener listener;

    public void setListener(onMoreClickListener listener) {
        this.listener = listener;
    }

    public interface onMoreClickListener {
        void click();
    }
}
