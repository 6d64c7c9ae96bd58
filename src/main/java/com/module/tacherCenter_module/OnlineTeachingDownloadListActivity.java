/*
 * Lists teaching videos read from the local cache by VideoCacheUtil and filters them as the user
 * types in the search field. The order in onCreate matters: initDownloadData creates the download
 * manager before initView hands it to the adapter, and initView creates the adapter before
 * initData fills it. Tapping a row opens the detail screen with request 10025; the adapter is
 * redrawn when that returns RESULT_OK and on every resume.
 */
package com.module.tacherCenter_module;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.woblog.android.downloader.DownloadService;
import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.config.Config;

import com.common.base.NavbarActivity;
import com.module.tacherCenter_module.adapter.OnlineTeachingListAdapter;
import com.module.tacherCenter_module.utils.VideoCacheUtil;
import com.spare.pinyin.PinYin;
import com.zc.hsxy.R;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教学视频的 下载列表
 */
public class OnlineTeachingDownloadListActivity extends NavbarActivity {

    private EditText mSearchTV;
    private ListView mListView;
    private OnlineTeachingListAdapter mAdapter;
    private JSONArray mDataSource;
    DownloadManager mDownloadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(getString(R.string.online_teaching_video_download_list));
        setContentView(R.layout.activity_download_list);
        initDownloadData();
        initView();
        initData();
        // The result is set up front, so the opening screen gets RESULT_OK however this one closes
        // and then redraws its own list.
        setResult(RESULT_OK);
    }

    private void initView() {
        mListView = findViewById(R.id.listView);
        mSearchTV = findViewById(R.id.editview);
        mSearchTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // If the cache has not loaded or failed to load, typing changes nothing.
                if(mDataSource==null){
                    return;
                }
                JSONArray jsonArray=new JSONArray();
                for (int i=0;i<mDataSource.length();i++){
                    JSONObject object=mDataSource.optJSONObject(i);
                    if(object!=null){
                        String title=object.optString("title");
                        // A row matches when the typed text appears in either the title or its
                        // pinyin form. An empty text matches every row, so clearing the field
                        // restores the full list.
                        if(PinYin.getPinYin(title).contains(s.toString())||title.contains(s.toString())){
                            try {
                                // Putting each match at the current length keeps the cache order.
                                jsonArray.put(jsonArray.length(),object);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                mAdapter.setDataList(jsonArray);
            }
        });

        mAdapter = new OnlineTeachingListAdapter(this, mDownloadManager);
        mAdapter.setType(2);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is looked up in the adapter's current (possibly filtered) list, not
                // in mDataSource, so the tapped row matches what is on screen.
                JSONObject object=mAdapter.getDataList().optJSONObject(position);
                if(object!=null){
                    Intent intent=new Intent(OnlineTeachingDownloadListActivity.this,OnlineTeachingDetailActivity.class);
                    intent.putExtra("id",object.optString("id"));
                    intent.putExtra("logoLmg",object.optString("logoLmg"));
                    intent.putExtra("uploadDate",object.optString("uploadDate"));
                    startActivityForResult(intent,10025);
                }
            }
        });
    }


    private void initDownloadData() {
        // Settings are downloadThread 3 and eachDownloadThread 2, with 10 000 ms connect and read
        // timeouts; the list and search screens build the same config.
        Config config = new Config();
        config.setDownloadThread(3);
        config.setEachDownloadThread(2);
        config.setConnectTimeout(10 * 1000);
        config.setReadTimeout(10 * 1000);
        mDownloadManager = DownloadService.getDownloadManager(getApplicationContext(), config);
    }

    private void initData() {
        try {
            // On an IO or JSON error, mDataSource stays null and the list stays empty.
            mDataSource = VideoCacheUtil.getVideoCacheJsonArray(this);
            mAdapter.setDataList(mDataSource);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mAdapter!=null){
            // Redrawing on resume shows any row state that changed while this screen was hidden.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK coming back from the detail request 10025 causes a redraw.
        if(resultCode==RESULT_OK&&resultCode!=0){
            if (requestCode == 10025) {
                if(mAdapter!=null){
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
