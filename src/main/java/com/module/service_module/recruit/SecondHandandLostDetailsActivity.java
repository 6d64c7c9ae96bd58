/*
 * Loads one goods or lost-item post by the "goodsid" extra, keeps it as JSON in mItem, and fills
 * the detail layout once the response arrives. The "nativeCode" extra (1 when absent) picks the
 * title and hides the price row when it is 2. When the logged-in user's id equals the post's
 * userId, an edit button opens GoodsReleaseActivity with the post converted to
 * SecondHandEntity.ItemsEntity. A successful edit reloads the post and passes RESULT_OK back to
 * the screen that opened this one.
 */
package com.module.service_module.recruit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.google.gson.Gson;
import com.module.service_module.recruit.adapter.SecondHandEntity;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 二手闲置(nativeCode 1，默认)、失物招领(nativeCode 2)的详情；发布者本人可编辑
 */
public class SecondHandandLostDetailsActivity extends NavbarActivity {
    private static final int REQUEST_EDIT = 1;
    private int mNativeCode;
    /**
     * Post from the last successful load; null until then, and setDataInfo runs only once it is
     * set.
     */
    private JSONObject mItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_hand_details);
        mNativeCode = getIntent().getIntExtra("nativeCode", 1);
        titleText(getResources().getStringArray(R.array.second_hand_titles)[mNativeCode == 2 ? 1 : 0]);
        // Lost items carry no price, so the price group is hidden for nativeCode 2.
        findViewById(R.id.group_price).setVisibility(mNativeCode == 2 ? View.GONE : View.VISIBLE);
        loadData();
    }

    private void loadData() {
        // Shows the progress dialog; taskFinished removes it for every result, so each loadData
        // call is paired with one removal.
        showDialogCustom(DIALOG_CUSTOM);
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("goodsid"));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SecondHandGetDetails, params, this);
    }

    private void setDataInfo() {
        // The content group is revealed only after data arrives, so the empty layout is not shown
        // while loading.
        findViewById(R.id.group_content).setVisibility(View.VISIBLE);
        LinearLayout imageGroup = (LinearLayout) findViewById(R.id.group_images);
        // Clears earlier images so that a reload after editing does not append duplicates.
        imageGroup.removeAllViews();
        JSONArray images = mItem.optJSONArray("images");
        for (int i = 0; images != null && i < images.length(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each image fills the width at 200dp high with a 5dp gap below, and images stack
            // vertically in the order of the images array.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dipToPixels(this, 200));
            params.bottomMargin = Utils.dipToPixels(this, 5);
            imageGroup.addView(imageView, params);
            ImageLoad.displayImage(this, images.optJSONObject(i).optString("path"), imageView, ImageLoad.Type.Normal);
        }
        ((TextView) findViewById(R.id.tv_name)).setText(mItem.optString("name"));
        ((TextView) findViewById(R.id.tv_price)).setText(mItem.optString("price"));
        ((TextView) findViewById(R.id.tv_content)).setText(mItem.optString("content"));
        ((TextView) findViewById(R.id.tv_linkman)).setText(mItem.optString("linkMan"));
        ((TextView) findViewById(R.id.tv_phone)).setText(mItem.optString("phone"));
        ((TextView) findViewById(R.id.tv_viewnum)).setText(mItem.optString("pageView") + getString(R.string.second_hand_search_tv_person));
        ((TextView) findViewById(R.id.tv_date)).setText(Utils.getAlmostTime(mItem.optLong("createDate")));
        findViewById(R.id.tv_status).setVisibility(mItem.optInt("status") == 1 ? View.VISIBLE : View.GONE);

        // 发布者本人可编辑
        TextView rightText = getRightText();
        // Editing needs both a login and an exact match between the post's userId and the current
        // header user id; otherwise the button is hidden, which also resets it after a reload.
        if (DataLoader.getInstance().isLogin() && mItem.optString("userId").equals(DataLoader.getInstance().getHeaderUsetId())) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(R.string.text_goods_edit);
            rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SecondHandandLostDetailsActivity.this, GoodsReleaseActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", mNativeCode);
                    // Passes the post as a Serializable ItemsEntity by running its JSON text
                    // through Gson, so only the fields ItemsEntity declares reach the edit screen.
                    bundle.putSerializable("second_handand_entity", new Gson().fromJson(mItem.toString(), SecondHandEntity.ItemsEntity.class));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_EDIT);
                }
            });
        } else {
            rightText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            // Sets RESULT_OK before reloading so that the list that opened this screen refreshes
            // when the user goes back.
            setResult(RESULT_OK);
            loadData();
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        removeDialogCustom();
        if (taskType == TaskType.TaskOrMethod_SecondHandGetDetails && result instanceof JSONObject) {
            // The post is read from the "item" field; if that field is missing, the screen stays
            // unfilled.
            mItem = ((JSONObject) result).optJSONObject("item");
            if (mItem != null)
                setDataInfo();
        }
    }
}
