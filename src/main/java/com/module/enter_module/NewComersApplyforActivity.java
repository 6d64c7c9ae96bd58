/*
 * Lets the user choose an application type and opens the details screen, passing the title through
 * along with type 1 for group_greenchannel or 2 for group_delay.
 */
package com.module.enter_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.common.base.NavbarActivity;
import com.zc.hsxy.R;

public class NewComersApplyforActivity extends NavbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_newcomers_applyfor);

        titleText(getIntent().getStringExtra("title"));
    }

    public void onItemClick(View view) {
        Intent intent = new Intent(this, NewComersApplyforDetailsActivity.class);
        intent.putExtra("title", getIntent().getStringExtra("title"));
        // Any other view id leaves type unset, so the details screen falls back to its default of
        // 0.
        switch (view.getId()) {
            case R.id.group_greenchannel:
                intent.putExtra("type", 1);
                break;

            case R.id.group_delay:
                intent.putExtra("type", 2);
                break;
        }

        startActivity(intent);
    }

}
