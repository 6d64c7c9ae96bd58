/*
 * Inflates a four-field info bar and fills it from one JSON list item: a type label with its own
 * color, a time, a page-view count and a comment count. Each field is shown or hidden on every
 * setData call, so a recycled row is fully reset. hidePageViews sets a flag that every later
 * setData call respects.
 */
package com.elmevia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.module.campus_module.mode.Definds;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 列表项底部信息栏：类型、时间、浏览数、评论数（没有的项不显示）
 */
public class HomePageTypeBar extends FrameLayout {
    private TextView mTvType, mTvTime, mTvRead, mTvComment;
    /**
     * Once hidePageViews clears this flag it is never set back, so page views stay hidden through
     * all later setData calls.
     */
    private boolean mShowPageViews = true;

    public HomePageTypeBar(Context context) {
        super(context);
        initView(context);
    }

    public HomePageTypeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both constructors run this, so the four TextViews exist before setData or hidePageViews is
     * called.
     */
    private void initView(Context context) {
        inflate(context, R.layout.view_homepage_typebar, this);
        mTvType = (TextView) findViewById(R.id.tv_typebar_type);
        mTvTime = (TextView) findViewById(R.id.tv_typebar_time);
        mTvRead = (TextView) findViewById(R.id.tv_typebar_read);
        mTvComment = (TextView) findViewById(R.id.tv_typebar_comment);
    }

    /**
     * 不显示浏览数
     */
    public void hidePageViews() {
        mShowPageViews = false;
        mTvRead.setVisibility(GONE);
    }

    public void setData(JSONObject item) {
        // A null item leaves the previous texts and visibility untouched.
        if (item == null) {
            return;
        }
        int ownerResource = item.optInt("ownerResource");
        String nativeCode = item.optString("nativeCode");
        // The type name and its color both come from ownerResource plus nativeCode. An empty name
        // hides the label.
        String typeName = Definds.getOwnerTypeName(getContext(), ownerResource, nativeCode);
        mTvType.setText(typeName);
        mTvType.setTextColor(Definds.getOwnerTypeTextColor(getContext(), ownerResource, nativeCode));
        mTvType.setVisibility(Utils.isTextEmpty(typeName) ? GONE : VISIBLE);

        String time = null;
        // A positive createDate wins and is shown as a friendly relative time. Otherwise
        // uploadDate is shown as it stands. With neither key, time stays null and the view is
        // hidden.
        if (item.optLong("createDate") > 0) {
            time = Utils.friendlyTime(getContext(), item.optLong("createDate"));
        } else if (item.has("uploadDate")) {
            time = item.optString("uploadDate");
        }
        mTvTime.setText(time);
        mTvTime.setVisibility(Utils.isTextEmpty(time) ? GONE : VISIBLE);

        // optInt gives 0 for a missing key, but visibility depends on has(). A missing pageView
        // therefore hides the view instead of showing 0.
        mTvRead.setText(String.valueOf(item.optInt("pageView")));
        mTvRead.setVisibility(mShowPageViews && item.has("pageView") ? VISIBLE : GONE);

        mTvComment.setText(String.valueOf(item.optInt("discussionNum")));
        // The comment count is shown whenever the key exists, including a value of 0.
        mTvComment.setVisibility(item.has("discussionNum") ? VISIBLE : GONE);
    }
}
