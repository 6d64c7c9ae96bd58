/*
 * Loads one community by the id extra and fills its header, then routes clicks. The activities and
 * structure rows open other screens with the same id, and any other click, the navbar's right
 * text, adds a favorite. Both server calls share taskFinished, which dismisses the progress
 * dialog, ignores non-JSONObject results and dispatches on the task type. mHeaderObj is null until
 * the load returns an item and is updated locally after a favorite succeeds.
 */
package com.module.campus_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 社团详情：按 id 取社团信息，可收藏，并进入社团的活动/投票/问卷列表和组织架构。
 */
public class CommunitydetailsActivity extends NavbarActivity implements View.OnClickListener {

    /**
     * The item object from the load reply. Favorite clicks do nothing while it is null.
     */
    private JSONObject mHeaderObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communitydetails);
        titleText(R.string.community_details_title);

        // The navbar's right text acts as the favorite button and reaches the default branch of
        // onClick.
        TextView rightText = getRightText();
        rightText.setText(R.string.community_favorite);
        rightText.setOnClickListener(this);
        findViewById(R.id.group_activities).setOnClickListener(this);
        findViewById(R.id.group_structure).setOnClickListener(this);

        showDialogCustom(1001);
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The raw id string extra is sent as communityId, and the same extra is passed on to both
        // child screens.
        params.put("communityId", getIntent().getStringExtra("id"));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CommunityGetCommunity, params, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_activities: {
                // 社团的活动、投票、问卷
                Intent intent = new Intent(this, CommunityActivitiesListActivity.class);
                intent.putExtra("id", getIntent().getStringExtra("id"));
                startActivity(intent);
                break;
            }
            case R.id.group_structure: {
                // 组织架构，comm_id 为十进制数字串
                Intent intent = new Intent(this, CommunityOrganizStructeActivity.class);
                intent.putExtra("comm_id", getIntent().getStringExtra("id"));
                startActivity(intent);
                break;
            }
            default:
                // 收藏
                if (mHeaderObj == null || !logined()) {
                    return;
                }
                // A favoriteStatus of "0" marks an item that is already favorited. It matches the
                // statuses value sent below and the value written back on success.
                if ("0".equals(mHeaderObj.optString("favoriteStatus"))) {
                    Toast.makeText(this, R.string.favorite_already, Toast.LENGTH_SHORT).show();
                    return;
                }
                showDialogCustom(1001);
                // Favorites a single resource: the id of the loaded item, with status "0".
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("resourceType", "2");
                params.put("resourceIds", mHeaderObj.optString("id"));
                params.put("statuses", "0");
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_FavoriteApply, params, this);
                break;
        }
    }

    /**
     * Requires a non-null mHeaderObj. The title and name come from name; the image is the first
     * logo, or image when logos is missing or empty. The member count defaults to "0",
     * establishDate goes through getAlmostTimeDay, and introduction is used whenever that key
     * exists, even when empty, otherwise digest.
     */
    private void setHeaderData() {
        titleText(mHeaderObj.optString("name"));
        JSONArray logos = mHeaderObj.optJSONArray("logos");
        ImageLoad.displayDefaultImage(logos != null && logos.length() > 0 ? logos.optString(0) : mHeaderObj.optString("image"),
                (ImageView) findViewById(R.id.imageview));
        ((TextView) findViewById(R.id.textview_name)).setText(mHeaderObj.optString("name"));
        ((TextView) findViewById(R.id.textview_member)).setText(String.format(getString(R.string.community_member_count),
                mHeaderObj.optString("memberNumber", "0")));
        ((TextView) findViewById(R.id.textview_date)).setText(getString(R.string.community_createtime)
                + Utils.getAlmostTimeDay(this, mHeaderObj.optLong("establishDate")));
        ((TextView) findViewById(R.id.textview_content)).setText(mHeaderObj.has("introduction")
                ? mHeaderObj.optString("introduction") : mHeaderObj.optString("digest"));
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        // The dialog is removed for both tasks and for failed replies.
        removeDialogCustom();
        if (!(result instanceof JSONObject)) {
            return;
        }
        switch (taskType) {
            case TaskOrMethod_CommunityGetCommunity:
                // A reply without an item leaves mHeaderObj null and the header blank, so
                // favoriting stays disabled.
                mHeaderObj = ((JSONObject) result).optJSONObject("item");
                if (mHeaderObj != null) {
                    setHeaderData();
                }
                break;
            case TaskOrMethod_FavoriteApply:
                try {
                    // Marks the cached item as favorited, so a second tap shows the
                    // already-favorited toast instead of sending another request.
                    mHeaderObj.put("favoriteStatus", "0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(this, R.string.umeng_favorite_success, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
