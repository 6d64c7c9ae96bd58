/*
 * Splits the comma-separated previous_year extra into list rows and keeps the chosen year in a
 * public static field that the list uses for its check mark. Tapping a row updates that field and
 * returns the year as the currentYear extra with RESULT_OK.
 */
package com.module.campus_module;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.base.NavbarActivity;
import com.module.campus_module.adapter.CommQueryPriviousAdapter;
import com.zc.hsxy.R;

/**
 * 社团组织架构查询往届：列出往届年份(previous_year，逗号分隔)，勾选当前届(current_year)，
 * 选中后返回 currentYear。
 */
public class CommunityQueryPreviousActivity extends NavbarActivity {

    // 当前选中的届，列表按它打勾
    public static String currentYear;

    private String[] mYears;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        titleText(R.string.text_query_previous);

        // The field is static, so it is set again on every launch to replace a value left from an
        // earlier visit.
        currentYear = getIntent().getStringExtra("current_year");
        String previousYear = getIntent().getStringExtra("previous_year");
        // A missing or empty extra gives no rows. For example "2016,2017" gives two rows, and
        // split drops trailing empty entries.
        mYears = TextUtils.isEmpty(previousYear) ? new String[0] : previousYear.split(",");

        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(new CommQueryPriviousAdapter(this, mYears));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into mYears because the adapter was built from the
                // same array.
                currentYear = mYears[position];
                Intent intent = new Intent();
                intent.putExtra("currentYear", currentYear);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
