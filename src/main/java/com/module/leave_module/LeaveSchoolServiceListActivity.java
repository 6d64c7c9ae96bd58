/*
 * Lists the leave-school services in one group, identified by an id passed in the launching
 * Intent. onCreate sets the title and layout, attaches an adapter that reads the shared
 * serviceEntity, and requests the group's services; taskFinished fills serviceEntity from the
 * result and refreshes the list. Tapping a row opens that service's URL in WebViewActivity, and
 * rows with an empty URL do nothing.
 */
package com.module.leave_module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.WebViewActivity;
import com.google.gson.Gson;
import com.module.leave_module.entity.LeaveSchoolServiceEntity;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

public class LeaveSchoolServiceListActivity extends NavbarActivity {

    /**
     * Intent extra keys; ID_TAG is read back with getLongExtra, so callers must put a long.
     */
    public static final String ID_TAG = "id";
    public static final String TITLE_TAG = "title";
    private ListView mListView;
    private LeaveSchoolServiceEntity serviceEntity;
    private ContentAdapter mAdapter;

    /**
     * Launch helper that packs the title and group id under the two extra keys.
     */
    public static void startActivity(Activity activity, String title, Long id) {
        Intent intent = new Intent(activity, LeaveSchoolServiceListActivity.class);
        intent.putExtra(TITLE_TAG, title);
        intent.putExtra(ID_TAG, id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initListView();
        loadData();
    }

    private void loadData() {
        showDialogCustom(1001);
        HashMap<String, Object> queryMap = new HashMap<>();
        // A missing id is sent as 0, since getLongExtra falls back to 0L.
        queryMap.put("id", getIntent().getLongExtra(ID_TAG, 0L));
        queryMap.put("type", "2");
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_LeaveSchoolGetLeaveSchoolServiceInfo, queryMap, this);
    }


    private void initData() {
        if (getIntent() != null) {
            // The title is set before setContentView, and both happen before initListView looks up
            // list_view.
            titleText(getIntent().getStringExtra(TITLE_TAG));
        }
        setContentView(R.layout.activity_leave_school_service_list);
    }

    private void initListView() {
        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setAdapter(mAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                // Reports zero rows until the first successful load, so getView never runs against
                // a null entity.
                if(serviceEntity!=null && serviceEntity.getItems().size()>0){
                    return serviceEntity.getItems().size();
                }
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                if (convertView == null) {
                    convertView = View.inflate(LeaveSchoolServiceListActivity.this, R.layout.listcell_leaveschool_service, null);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Rows are filled from the same list getCount measured, so position is always in
                // range.
                LeaveSchoolServiceEntity.ServiceInfo item = serviceEntity.getItems().get(position);
                if (item != null) {
                    holder.bgView.setBackgroundColor(Color.parseColor("#444444"));
                    holder.titleTextView.setText(item.getName());
                    // Loads the icon with the Server image type.
                    ImageLoad.displayImage(context, item.getIcon(), holder.iconImageView, ImageLoad.Type.Server);
                }
                return convertView;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startWebViewActivity(position);
            }
        });
    }

    private void startWebViewActivity(int position) {
        // The position comes from the list click, matching the row built in getView.
        String url = serviceEntity.getItems().get(position).getUrl();
        if (!Utils.isTextEmpty(url)) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        switch (taskType) {
            case TaskOrMethod_LeaveSchoolGetLeaveSchoolServiceInfo:
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) result;
                    // Only a non-empty "items" array counts as data; a missing or empty one shows
                    // the empty-data dialog and keeps any earlier list.
                    if (jsonObject.has("items") && jsonObject.optJSONArray("items") != null && jsonObject.optJSONArray("items").length() > 0) {
                        Gson gson = new Gson();
                        // The whole response, not just "items", is mapped onto
                        // LeaveSchoolServiceEntity, which reads the array from its own items
                        // field.
                        serviceEntity = gson.fromJson(result.toString(), LeaveSchoolServiceEntity.class);
                        // The adapter is attached in onCreate before the request starts, so it
                        // exists here; the refresh makes getCount pick up the new size.
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        DialogUtils.showEmptyDataDialog(this);
                    }
                }
                break;
        }
    }

    /**
     * Caches the three child views of a row, stored as the row's tag so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        public View bgView;
        public ImageView iconImageView;
        public TextView titleTextView;

        public ViewHolder(View view) {
            bgView = view.findViewById(R.id.ll_layout);
            iconImageView = (ImageView) view.findViewById(R.id.iv_icon);
            titleTextView = (TextView) view.findViewById(R.id.tv_title);
        }
    }
}
