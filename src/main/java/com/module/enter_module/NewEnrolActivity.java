/*
 * Hosts FragmentEnrol in frame_content, sets the title from the "title" extra or a default, and
 * forwards enrolment clicks and activity results to the fragment.
 */
package com.module.enter_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.common.base.NavbarActivity;
import com.common.util.Utils;
import com.zc.hsxy.R;

public class NewEnrolActivity extends NavbarActivity{
    FragmentEnrol mFragmentEnrol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_enrol);

        // A null or empty "title" extra falls back to R.string.enrol_title.
        if (getIntent()!=null){
            if (Utils.isTextEmptyNull(getIntent().getStringExtra("title")))
                titleText(R.string.enrol_title);
            else
                titleText(getIntent().getStringExtra("title"));
        }

        // On a new instance the field is always null, so each onCreate, including a recreation,
        // creates a fresh fragment and replaces the frame's content.
        if (mFragmentEnrol == null) {
            mFragmentEnrol = new FragmentEnrol();
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, mFragmentEnrol).commit();
        }
    }

    public void onEnrolClick(View view){
        // Depends on onCreate having set mFragmentEnrol.
        mFragmentEnrol.onEnrolClick(view);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {

        // 回调数据到fragment
        if (mFragmentEnrol != null) {
            // Results go to the fragment before super is called.
            mFragmentEnrol.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
