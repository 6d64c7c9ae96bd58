/*
 * Fragment that only inflates the online exam detail layout and has no logic of its own.
 */
package com.module.tacherCenter_module.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zc.hsxy.R;

/**
 * 在线考试详情Fragment
 */
@SuppressWarnings("all")
public class OnlineExamFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_online_exam_detail, container, false);
    }
}
