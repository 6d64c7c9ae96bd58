/*
 * Shows a phone book screen: it sets the layout and title, then builds four PhoneBook entries from
 * mName and binds a PhoneBookAdapter to the list view.
 */
package com.module.alumni_module.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.common.base.NavbarActivity;
import com.module.alumni_module.adapter.PhoneBookAdapter;
import com.module.alumni_module.entity.PhoneBook;
import com.zc.hsxy.R;

import java.util.ArrayList;

public class PhoneBookActivity extends NavbarActivity {

    private Context mContext;

    private ListView mListView;
    private PhoneBookAdapter mListViewAdapter;
    private ArrayList<PhoneBook> mListData;

    /**
     * Holds exactly four names, read by index in initView; the loop bound there must stay below
     * this length.
     */
    public String[] mName = {"王小二", "小明", "李四", "赵子龙"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_book);
        mContext = this;
        titleText(R.string.phone_book_title);
        initView();
    }

    private void initView() {
        mListData = new ArrayList<>();
        // Runs for i from 0 to 3 inclusive, giving each entry the id i, the name mName[i] and the
        // string "1".
        for (int i = 0; i <= 3; i++) {
            PhoneBook phoneBook = new PhoneBook(i,mName[i],"1");
            mListData.add(phoneBook);
        }

        mListView = (ListView) findViewById(R.id.pullToListView_phone_book_lists);
        mListViewAdapter = new PhoneBookAdapter(mContext);
        mListView.setAdapter(mListViewAdapter);
    }

}
