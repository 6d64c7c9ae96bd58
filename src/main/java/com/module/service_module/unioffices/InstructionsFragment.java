/*
 * Shows the service-guide text in a CustomWebView. It builds the view in onCreate, passes pause
 * and resume on to the web view, and tears it down in onDestroy. The content comes from the host
 * activity, so it must be hosted by UniOfficesActivity.
 */
package com.module.service_module.unioffices;

import android.os.Bundle;
import android.view.View;

import com.common.base.BaseFragment;
import com.common.http.TaskType;
import com.common.view.CustomWebView;
import com.zc.hsxy.R;

/**
 * 办事指南
 */
public class InstructionsFragment extends BaseFragment {
    CustomWebView mCustomWebView;
    String encoding = "UTF-8";
    String mimeType = "text/html";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_unioffices_instruction);
        mCustomWebView = (CustomWebView) mMainLayout.findViewById(R.id.webview_custom);
        // The cast means any other host activity throws ClassCastException here.
        mCustomWebView.loadUrlHtml(mActivity,((UniOfficesActivity) mActivity).getDescription());
    }

    /**
     * After the base teardown, the web view is hidden, detached from the layout, stripped of
     * children and only then destroyed, so nothing still attached refers to it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCustomWebView != null) {
            mCustomWebView.setVisibility(View.GONE);
            if (mMainLayout != null) {
                mMainLayout.removeView(mCustomWebView);
            }
            mCustomWebView.removeAllViews();
            mCustomWebView.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCustomWebView != null) {
            mCustomWebView.onCusResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCustomWebView != null) {
            mCustomWebView.onCusPause(mActivity);
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object tag, boolean taskresult) {
        super.taskFinished(taskType, tag, taskresult);
    }
}
