/*
 * Shows the alumni phone book: contacts grouped under initial letters, with a side bar for jumping
 * and a search box for filtering. onCreate starts the contactsList request and wires the views.
 * taskFinished collects each contact's nickname into mDatas, and filledData turns the response
 * into SortModel entries whose sort letter comes from the name's pinyin. mDataList keeps every
 * contact, while mDataAll holds the sorted subset now shown, which the search watcher rebuilds on
 * each edit.
 */
package com.module.alumni_module.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.widget.sortlistview.PinyinComparator;
import com.common.widget.sortlistview.SideBar;
import com.common.widget.sortlistview.SortModel;
import com.module.alumni_module.adapter.ContactAllAdapter;
import com.module.alumni_module.adapter.ContactListSortAdapter;
import com.spare.pinyin.PinYin;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 校友电话本
 */
public class AlumnusContactListActivity extends NavbarActivity {

    private ListView mListView;
    private EditText mEditText;
    private Context mContext;
    /**
     * Raw data array from the last response. filledData reads it at the same index as the names
     * array, so both must come from one response.
     */
    private JSONArray mDataArray;
    private ContactListSortAdapter mAdapter;
    private ContactAllAdapter mAllAdapter;
    private SideBar mSideBar;
    /**
     * Complete contact list. onDestroy clears it and sets it to null, which makes taskFinished
     * skip the refill once the screen is gone.
     */
    private List<SortModel> mDataList = new ArrayList<>();
    /**
     * Filtered and sorted list given to the adapter. With an empty search it holds every contact.
     */
    private List<SortModel> mDataAll = new ArrayList<>();
    private PinyinComparator mPinyinComparator = new PinyinComparator();
    private String[] mDatas;
    private View mHeaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alumnus_contact_list);
        titleText(R.string.phone_book_title);
        setBottonViewLine(View.GONE);
        mContext = this;
        initData();
        initView();
    }

    private void initData() {
        try {
            showDialogCustom(1001);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_contactsList, null, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.lv_contact);
        mEditText = (EditText) findViewById(R.id.edit_phone_book);
        mSideBar = (SideBar) findViewById(R.id.sidrbar);

        TextView clickLetter = (TextView) findViewById(R.id.clickLetter);

        mSideBar.setTextView(clickLetter);
        mAdapter = new ContactListSortAdapter(mContext);
        mListView.setAdapter(mAdapter);

        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Jumps to the first row of the touched letter's section. A position of -1 is
                // skipped, so the list does not move.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position);
                }

            }
        });


        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mDataAll.clear();

                for (SortModel model : mDataList) {

                    // A contact matches when the typed text is a substring of its pinyin, its name
                    // or its phone. String.contains is case-sensitive, and an empty query matches
                    // every contact.
                    if (PinYin.getPinYin(model.getName()).contains(editable.toString()) || model.getName().contains
                            (editable
                                    .toString
                                            ()) || model
                            .getPhone().contains
                                    (editable
                                            .toString())) {
                        mDataAll.add(model);
                    }
                }
                Collections.sort(mDataAll, mPinyinComparator);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void filledData(String[] data) {

        // Nothing is built when the response had no data array or an empty one.
        if (mDataArray == null || mDataArray.length() <= 0)
            return;


        if (data.length > 0) {
            for (int i = 0; i < data.length; i++) {

                SortModel sortModel = new SortModel();

                sortModel.setName(data[i]);
                // The name at index i is paired with the JSON object at the same index for id,
                // head image and phone.
                sortModel.setId(mDataArray.optJSONObject(i).optString("id"));
                sortModel.setHeadImage(mDataArray.optJSONObject(i).optString("headImage"));
                sortModel.setPhone(mDataArray.optJSONObject(i).optString("phone"));

                String pinyin = PinYin.getPinYin(data[i]);
                String sortString = null;

                try {
                    // The first pinyin letter, upper-cased, becomes the section key; for example,
                    // pinyin zhangsan gives Z. An empty pinyin makes substring throw, the catch
                    // leaves sortString null, and the contact goes under #.
                    sortString = pinyin.substring(0, 1).toUpperCase();
                } catch (Exception e) {
                    System.out.println("fffff" + e);
                }

                // Any first character outside A-Z, such as a digit, also falls under #.
                if (sortString != null && sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }
                mDataList.add(sortModel);
            }

            // mDataAll starts as a sorted copy of all contacts, so the list shows everyone before
            // any search.
            mDataAll.addAll(mDataList);
            Collections.sort(mDataAll, mPinyinComparator);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDataList != null) {
            mDataList.clear();
            mDataList = null;
        }
    }

    @Override
    public void taskStarted(TaskType taskType) {
        super.taskStarted(taskType);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean status) {
        super.taskFinished(taskType, result, status);

        removeDialogCustom();
        if (result == null)
            return;

        switch (taskType) {
            case TaskOrMethod_contactsList:
                if (result instanceof JSONObject) {
                    JSONObject res = (JSONObject) result;

                    if (res.has("data")) {
                        mDataArray = res.optJSONArray("data");

                        if (mDataArray != null && mDataArray.length() > 0) {
                            // Names come from each object's nickname; an object without one gives
                            // an empty name from optString.
                            mDatas = new String[mDataArray.length()];

                            for (int i = 0; i < mDataArray.length(); i++) {
                                mDatas[i] = mDataArray.optJSONObject(i).optString("nickname");
                            }
                        }

                        // Both lists are cleared before refilling, so a repeated response replaces
                        // the contacts instead of adding to them.
                        if (mDatas != null && mDatas.length > 0 && mDataList != null) {
                            mDataList.clear();
                            mDataAll.clear();
                            filledData(mDatas);
                        }

                        if (mDataAll != null && mDataList != null) {
                            // The adapter receives mDataAll, the list the search watcher later
                            // rebuilds in place.
                            mAdapter.updateListView(mDataAll);
                        }
                    }
                }

                break;

            default:
                break;

        }
    }

    @Override
    public void taskIsCanceled(TaskType taskType) {
        super.taskIsCanceled(taskType);
    }
}
