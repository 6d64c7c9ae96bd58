/*
 * The constructor builds the five star ImageViews. The rating lives only in the drawable each star
 * shows. A tap relights the stars through setStar and then calls the listener, while code can call
 * setStar directly to show a score without firing the listener.
 */
package com.module.store_module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zc.hsxy.R;

/**
 * 五颗星的评分条：每颗星是一个子 View，点第 n 颗即评 n 分(子 View 被禁用或评分条不可点时不响应)。
 */
public class RatingBarView extends LinearLayout {

    private static final int STAR_COUNT = 5;

    private OnRatingListener mOnRatingListener;

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setClickable(true);
        // 16dp converted to pixels: at density 2.0 each star is 32px with an 8px right margin.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = size / 4;
            star.setLayoutParams(params);
            star.setImageResource(R.drawable.store_star_off);
            // Copied into a final local so each star's listener keeps its own value from 1 to 5.
            final int rating = i + 1;
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This checks the bar, not the star, so setClickable(false) on the bar makes
                    // it read-only.
                    if (!isClickable()) {
                        return;
                    }
                    setStar(rating, true);
                    if (mOnRatingListener != null) {
                        mOnRatingListener.onRating(RatingBarView.this, rating);
                    }
                }
            });
            addView(star);
        }
    }

    /**
     * 点亮前几颗星
     *
     * @param round true 四舍五入到整颗星，false 去掉小数部分
     */
    public void setStar(float star, boolean round) {
        // For 3.5, rounding lights 4 stars and truncating lights 3; a count of 5 or more lights
        // all, and 0 or less lights none.
        int count = round ? Math.round(star) : (int) star;
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < count ? R.drawable.store_star_on : R.drawable.store_star_off);
        }
    }

    public void setOnRatingListener(OnRatingListener listener) {
        mOnRatingListener = listener;
    }

    public interface OnRatingListener {
        void onRating(Object bindObject, int realRating);
    }
}
