/*
 * Shows one level of add-friend setting choices, parsed from the "array" JSON string extra,
 * beneath a fixed "unlimited" header row. When the "layer" extra is above zero, clicking an entry
 * that holds an "item" array opens another FriendAddSettingActivity one layer lower, passing on
 * the sub-array, the entry's name and the same "index". When the layer is zero, clicking an entry
 * sends the choice through EventManager with code 4 and the "index" extra, then asks PlatformApp
 * to remove activities by this class name. The header row sends the unlimited text the same way.
 * mArray is parsed in onCreate and read by both the adapter and the click handler.
 */
package com.module.user_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.common.base.ListViewActivity;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.elmevia.PlatformApp;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @FileName: com.module.user_module.FriendAddSettingActivity.java
 * @Description: 添加好友说明 activity
 */
public class FriendAddSettingActivity extends ListViewActivity {
    /**
     * Entries for this level. It stays null when the "array" extra is absent or fails to parse, so
     * getCount returns 0 and OnItemClickListener ignores clicks.
     */
    private JSONArray mArray = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 修改空间的背景
        mMainLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        // 改变标题
        titleText(getIntent().getStringExtra("name"));
        // A null "array" extra is skipped and a malformed one only logs the JSONException, so the
        // screen still opens and shows just the header row.
        try {
            String mStringArray = getIntent().getStringExtra("array");
            if (mStringArray != null) {
                mArray = new JSONArray(mStringArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 通知数据更新
        if (mListAdapter != null) {
            // mArray is assigned after super.onCreate, so an adapter that already exists is told
            // to read its count and rows again.
            mListAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void getAdapter() {
        // 加一个无限制
        View employer = LayoutInflater.from(this).inflate(R.layout.header_friend_add_setting, null);
        // The header is a fixed 45dp tall, converted to pixels for the current screen density.
        employer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.dipToPixels(this, 45)));
        ((TextView) employer.findViewById(R.id.name_header_setting)).setText(R.string.unlimited_setting_add_friend);
        // Sends message 4 with the "index" extra (default 0), the unlimited text and false, then
        // removes this activity by class name. A chosen entry uses the JSON-object or true-flag
        // forms instead.
        employer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 发消息
                EventManager.getInstance().sendMessage(4,
                        getIntent().getIntExtra("index", 0), getResources()
                                .getString(R.string.unlimited_setting_add_friend), false);
                // 关这个activity
                ((PlatformApp) getApplication()).removeActivityByName(FriendAddSettingActivity.class
                        .getName());
            }
        });
        // The header is added as non-selectable, but it still takes list position 0, so item
        // positions are shifted by one.
        mListView.addHeaderView(employer, null, false);
        // new一个
        mListAdapter = new ContentAdapter() {

            @Override
            public int getCount() {
                if (mArray == null || mArray.length() <= 0) {
                    return 0;
                }
                return mArray.length();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows keep their views. Arrow visibility depends only on the activity's
                // "layer" extra, so every row on one screen looks the same.
                if (convertView == null) {
                    convertView = LayoutInflater.from(FriendAddSettingActivity.this).inflate(R.layout.listcell_add_firend_setting,
                            null);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            Utils.dipToPixels(FriendAddSettingActivity.this, 45)));
                }
                // An object entry shows "name", or "title" if there is no "name", or null text if
                // it has neither. A plain entry shows its string form, so ["A","B"] gives rows A
                // and B.
                JSONObject mObject = mArray.optJSONObject(position);
                // 初始化text
                String mText = null;
                if (mObject != null) {
                    if (mObject.has("name")) {
                        mText = mObject.optString("name");
                    } else if (mObject.has("title")) {
                        mText = mObject.optString("title");
                    }
                } else {
                    mText = mArray.optString(position);
                }
                // 判断是否是列表的最后一层
                if (getIntent().getIntExtra("layer", 0) == 0) {
                    // 隐藏箭头
                    convertView.findViewById(R.id.arrow_setting).setVisibility(View.GONE);
                }
                // 赋值
                ((TextView) convertView.findViewById(R.id.name_setting)).setText(mText);
                // 返回
                return convertView;
            }

        };
    }

    @Override
    public void getHeaderView() {
    }

    @Override
    public void getFooterView() {
    }

    /**
     * The position counts the header, so position 1 maps to mArray index 0.
     */
    @Override
    public void OnItemClickListener(AdapterView<?> parent, View view, int position,
                                    long id) {
        // 判断数组是否为空
        if (mArray != null && mArray.length() > 0) {
            // 点击事件（减去头部）
            itemClick(position - 1);
        }
    }

    /**
     * 点击事件
     *
     * @param position
     */
    private void itemClick(int position) {
        // 判断当前的层数
        if (getIntent().getIntExtra("layer", 0) > 0) {
            // 判断是不是空
            if (mArray.optJSONObject(position) == null || !mArray.optJSONObject(position).has("item")) {
                // At layer above zero, entries that are not objects or lack "item" do nothing when
                // clicked.
                return;
            }
            // 取下一层等级的数组
            JSONArray mSubArray = mArray.optJSONObject(position).optJSONArray("item");
            // new intent到自己
            Intent mIntent = new Intent(this, FriendAddSettingActivity.class);
            // 判断数组是否为空
            if (mSubArray != null) {
                // 数组转为字符串
                String mStringArray = mSubArray.toString();
                // Without a sub-array the "array" extra is left unset, so the next screen shows
                // only its header row.
                mIntent.putExtra("array", mStringArray);
            }
            // For example, layer 2 opens a child at layer 1. Clicks there open layer 0, where a
            // click finally sends the result.
            int mLayer = getIntent().getIntExtra("layer", 0);
            // 层减一
            mLayer = mLayer - 1;
            // 名字
            mIntent.putExtra("name", mArray.optJSONObject(position).optString("name"));
            // 层数
            mIntent.putExtra("layer", mLayer);
            // The index is passed on unchanged, so the final message carries the same index as the
            // first screen in the chain.
            mIntent.putExtra("index", getIntent().getIntExtra("index", 0));
            // 开intent
            startActivity(mIntent);
        } else {
            // 判断点击的是不是object
            if (mArray.optJSONObject(position) != null) {
                // 封装一个jsonobject
                JSONObject object = mArray.optJSONObject(position);
                // 发消息
                EventManager.getInstance().sendMessage(4,
                        getIntent().getIntExtra("index", 0), object.toString());
            } else {
                // 发消息
                EventManager.getInstance().sendMessage(4,
                        getIntent().getIntExtra("index", 0), mArray.optString(position), true);
            }
            // 关此activity
            ((PlatformApp) getApplication())
                    .removeActivityByName(FriendAddSettingActivity.class.getName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
