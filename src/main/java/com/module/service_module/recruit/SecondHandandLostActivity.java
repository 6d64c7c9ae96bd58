/*
 * Shows a pull-to-refresh list of posts whose kind comes from the "type" extra (1 when absent).
 * Posts are fetched as a search with an empty keyword and drawn as recruit rows (type 3) or goods
 * rows (any other type) from the same JSON. The list refreshes on first display, when the shared
 * event handler receives DATA_CHANGE_CODE, and when any screen started from here returns
 * RESULT_OK. Each refresh replaces mDataList wholesale in taskFinished, and the adapter reads that
 * field directly, so the network callback and the adapter share this one piece of state.
 */
package com.module.service_module.recruit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.PullToRefreshListView;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 二手闲置(type 1)、失物招领(type 2)、招聘服务(type 3)的列表，可搜索；二手与失物可发布。
 * 没有 type 时为二手闲置。
 */
public class SecondHandandLostActivity extends NavbarActivity {
    /** 发布成功后 GoodsReleaseActivity 发出的消息 */
    private static final int DATA_CHANGE_CODE = 0x1002;
    /**
     * Request code used for both the publish screen and the detail screens; onActivityResult does
     * not check it, so any RESULT_OK reply triggers a refresh.
     */
    private static final int REQUEST_PUBLISH = 1;

    /**
     * Fixed for the life of the activity; the value 3 switches layout, request parameters and
     * detail screen, and every other value is treated as a goods list.
     */
    private int mType;
    private PullToRefreshListView mListView;
    private ContentAdapter mAdapter;
    /**
     * Current rows, replaced on each successful search; null before the first result or when the
     * response lacks items[0].items, and the adapter then shows an empty list.
     */
    private JSONArray mDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_hand_and_lost);
        mType = getIntent().getIntExtra("type", 1);
        // Maps type to a title index: 2 gives 1, 3 gives 2, and anything else, including 1, gives
        // 0, so an unexpected type still indexes second_hand_titles within range.
        titleText(getResources().getStringArray(R.array.second_hand_titles)[mType == 2 ? 1 : mType == 3 ? 2 : 0]);

        // Recruit lists get no publish button; only types other than 3 show it.
        if (mType != 3) {
            TextView rightText = getRightText();
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(R.string.second_hand_publish);
            rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SecondHandandLostActivity.this, GoodsReleaseActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", mType);
                    intent.putExtras(bundle);
                    // Started for a result so that a successful publish comes back through
                    // onActivityResult and reloads the list.
                    startActivityForResult(intent, REQUEST_PUBLISH);
                }
            });
        }
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SecondHandandLostActivity.this, SecondHandSearchActivity.class);
                // The search screen receives the type under the key nativeCode, not type.
                intent.putExtra("nativeCode", mType);
                startActivity(intent);
            }
        });

        initListView();
        // Registers the handler with the shared EventManager and keeps it in mHandler; on
        // DATA_CHANGE_CODE it restarts the pull-to-refresh, which reloads through the listener set
        // in initListView.
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == DATA_CHANGE_CODE) {
                    mListView.startRefresh();
                }
            }
        });
    }

    /**
     * Sets the adapter, the refresh listener and the click listener before calling startRefresh,
     * because the first load runs through the refresh listener and needs it in place.
     */
    private void initListView() {
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mListView.setAdapter(mAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                // Zero rows while mDataList is null, so getView never reads a null list.
                return mDataList == null ? 0 : mDataList.length();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                JSONObject obj = mDataList.optJSONObject(position);
                // Recruit and goods rows use different layouts; the choice depends only on mType,
                // which never changes, so a recycled convertView always has the matching layout.
                if (mType == 3) {
                    if (convertView == null)
                        convertView = View.inflate(SecondHandandLostActivity.this, R.layout.fm_secend_handand_lost_recruit_item, null);
                    convertView.findViewById(R.id.recruit_service_layout_edit).setVisibility(View.GONE);
                    ((TextView) convertView.findViewById(R.id.recruit_service_tv_title)).setText(obj.optString("name"));
                    ((TextView) convertView.findViewById(R.id.recruit_service_tv_address)).setText(obj.optString("userName"));
                    ((TextView) convertView.findViewById(R.id.secend_handend_lost_item_viewnum)).setText(obj.optString("pageView") + getString(R.string.second_people_count));
                    ((TextView) convertView.findViewById(R.id.recruit_service_tv_desc)).setText(obj.optString("jobContent"));
                    ((TextView) convertView.findViewById(R.id.recruit_service_tv_date)).setText(Utils.getAlmostTime(obj.optLong("createDate")));
                    ((TextView) convertView.findViewById(R.id.recruit_service_tv_status)).setText(obj.optString("peopleNum") + getString(R.string.second_people_count)
                            + "/" + (obj.optString("peopleNum").equals("1") ? "全职" : "兼职"));
                    // Status 1 shows the in-progress marker and any other value hides it, which
                    // also resets a recycled row.
                    convertView.findViewById(R.id.recruit_service_tv_isgoing).setVisibility(obj.optInt("status") == 1 ? View.VISIBLE : View.GONE);
                } else {
                    if (convertView == null)
                        convertView = View.inflate(SecondHandandLostActivity.this, R.layout.fm_secend_handand_lost_item, null);
                    convertView.findViewById(R.id.secend_handend_lost_item_edit).setVisibility(View.GONE);
                    JSONArray images = obj.optJSONArray("images");
                    // Only the first image's path is shown; when there are no images an empty path
                    // is passed.
                    ImageLoad.displayImage(SecondHandandLostActivity.this, images != null && images.length() > 0 ? images.optJSONObject(0).optString("path") : "",
                            (ImageView) convertView.findViewById(R.id.secend_handend_lost_item_image), ImageLoad.Type.Normal);
                    ((TextView) convertView.findViewById(R.id.secend_handend_lost_item_title)).setText(obj.optString("name"));
                    ((TextView) convertView.findViewById(R.id.secend_handend_lost_item_price)).setText(obj.optString("price"));
                    // textView3 is visible only in type 1 lists.
                    convertView.findViewById(R.id.textView3).setVisibility(mType == 1 ? View.VISIBLE : View.GONE);
                    ((TextView) convertView.findViewById(R.id.secend_handend_lost_item_viewnum)).setText(obj.optString("pageView") + getString(R.string.second_hand_search_tv_person));
                    ((TextView) convertView.findViewById(R.id.secend_handend_lost_item_date)).setText(Utils.getAlmostTime(obj.optLong("createDate")));
                    ((TextView) convertView.findViewById(R.id.secend_handend_lost_item_content)).setText(obj.optString("content"));
                    convertView.findViewById(R.id.secend_handend_lost_item_s).setVisibility(obj.optInt("status") == 1 ? View.VISIBLE : View.GONE);
                }
                return convertView;
            }
        });
        // Each refresh requests page 1 with size 1000 in a single call, so all results arrive at
        // once and replace the list; recruit lists pass "21" and an empty type, and other lists
        // pass "17" and the type as text.
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 列表即关键字为空的搜索
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SecondHandSerach,
                        DataLoader.getInstance().getSecondHandSearch("", 1, 1000, mType == 3 ? "21" : "17", mType == 3 ? "" : String.valueOf(mType)),
                        SecondHandandLostActivity.this);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 下拉刷新的头部占第 0 行
                JSONObject obj = mDataList == null ? null : mDataList.optJSONObject(position - mListView.getHeaderViewsCount());
                // Returns on a null list or an out-of-range index, since optJSONObject then yields
                // null; for example, a tap on the header row gives index 0 - 1 = -1.
                if (obj == null)
                    return;
                Intent intent;
                // Recruit posts open PublishRecruitDetailsActivity with "id"; goods posts open
                // SecondHandandLostDetailsActivity with "goodsid" and the type as nativeCode,
                // which that screen uses to pick its title and to show or hide the price row.
                if (mType == 3) {
                    intent = new Intent(SecondHandandLostActivity.this, PublishRecruitDetailsActivity.class);
                    intent.putExtra("id", obj.optString("id"));
                } else {
                    intent = new Intent(SecondHandandLostActivity.this, SecondHandandLostDetailsActivity.class);
                    intent.putExtra("goodsid", obj.optString("id"));
                    intent.putExtra("nativeCode", mType);
                }
                // Started for a result so that an edit made on the detail screen, which replies
                // RESULT_OK, refreshes this list.
                startActivityForResult(intent, REQUEST_PUBLISH);
            }
        });
        mListView.startRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            mListView.startRefresh();
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        // Stops the refresh animation for every task result, including failures and other task
        // types, so the header never stays spinning.
        mListView.complete();
        // On a failure or a non-JSON result the old rows stay; only a JSON result of the search
        // task replaces them.
        if (taskType == TaskType.TaskOrMethod_SecondHandSerach && result instanceof JSONObject) {
            // 结果包在 items[0].items 中
            JSONArray groups = ((JSONObject) result).optJSONArray("items");
            // Any missing level (no outer items, an empty array, or no inner items) sets mDataList
            // to null and empties the list.
            JSONObject group = groups == null ? null : groups.optJSONObject(0);
            mDataList = group == null ? null : group.optJSONArray("items");
            mAdapter.notifyDataSetChanged();
        }
    }
}
