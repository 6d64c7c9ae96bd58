/*
 * Header for the survey list that holds a single banner carousel. initView inflates the header
 * layout into this frame, sets the banner type and takes the banner height from
 * Utils.realUnlinkageBannerHeight. setBannerList then feeds the banner JSON data and hides it when
 * that data is null or empty.
 */
package com.module.service_module.survey;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.common.util.Utils;
import com.common.view.BannerView;
import com.zc.hsxy.R;

import org.json.JSONArray;

public class SurveyHomeHeaderView extends FrameLayout {
    Context mContext;
    ViewGroup mGroupView;
    BannerView mBannerView;

    public SurveyHomeHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public SurveyHomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context mContext) {
        this.mContext = mContext;
        mGroupView = (ViewGroup) ViewGroup.inflate(mContext, R.layout.survey_home_headerview, this);
        mBannerView = (BannerView) mGroupView.findViewById(R.id.banner);
        mBannerView.setType(0);
        // The cast requires the banner's parent in survey_home_headerview to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBannerView.getLayoutParams();
        layoutParams.height = Utils.realUnlinkageBannerHeight(mContext);
        mBannerView.setLayoutParams(layoutParams);
    }

    public void setBannerList(JSONArray data) {
        if (null != mBannerView) {
            // Data is handed over before the visibility check, so an empty array also replaces any
            // earlier banners.
            mBannerView.setData(data);

            if (data == null || data.length() == 0) {
                Utils.setViewStatus(mBannerView, View.GONE);
            } else {
                Utils.setViewStatus(mBannerView, View.VISIBLE);
            }
        }
    }

    public BannerView getBannerView() {
        return mBannerView;
    }
}
