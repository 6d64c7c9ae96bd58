/*
 * Loads the user's address list, marks one entry as selected, and lets the user pick an entry to
 * hand back through EventManager. mAddressList is the single list shared by the adapter and the
 * load callback; each load clears and refills it and then reapplies the selection. Message 19 from
 * the shared event handler triggers a reload, and tapping an item sends message 18 and closes the
 * screen.
 */
package com.module.store_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.elmevia.model.EventManager;
import com.module.store_module.adapter.AddressPickerAdapter;
import com.module.store_module.entity.UserAddressListEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择收货地址：标出当前地址(extras "addressId"，没有时按 "index")，点一条发消息 18
 * (收货人、电话、地址、Integer 序号、id、楼栋)给确认订单页并关闭；可去新增地址，新增后(消息 19)重新加载。
 */
public class StoreAddressPickerActivity extends NavbarActivity {

    /**
     * The same instance is given to the adapter, so it is cleared and refilled in place and never
     * replaced.
     */
    private List<UserAddressListEntity.ItemsBean> mAddressList = new ArrayList<>();
    private AddressPickerAdapter mAdapter;
    private String mAddressId;
    /**
     * Fallback selection index, used only when addressId is empty; 0 when the extra is absent.
     */
    private int mIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_address_picker);
        titleText(R.string.store_address_picker);
        mAddressId = getIntent().getStringExtra("addressId");
        mIndex = getIntent().getIntExtra("index", 0);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_store_address);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AddressPickerAdapter(this, mAddressList);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                UserAddressListEntity.ItemsBean item = mAddressList.get(position);
                EventManager.getInstance().sendMessage(18, item.getName(), item.getPhone(), item.getAddress(),
                        Integer.valueOf(position), item.getId(), item.getBuilding());
                // Closes right after sending, so one choice is delivered per visit.
                finish();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Long presses are not consumed.
                return false;
            }
        });
        recyclerView.setAdapter(mAdapter);

        findViewById(R.id.tv_store_address_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without waiting for a result; the reload after adding an address comes
                // from message 19 instead.
                startActivity(new Intent(StoreAddressPickerActivity.this, StoreAddAddressActivity.class));
            }
        });
        // Registers this screen's handler with the shared EventManager; only message 19 is acted
        // on, and other messages are ignored.
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 19) {
                    loadData();
                }
            }
        });
        loadData();
    }

    private void loadData() {
        // The dialog is removed in taskFinished for every result.
        showDialogCustom(DIALOG_CUSTOM);
        // The request carries no parameters.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserAddressListUserAddress, null, this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        removeDialogCustom();
        if (taskType == TaskType.TaskOrMethod_UserAddressListUserAddress && result instanceof JSONObject) {
            // A null entity or null items leaves the list empty, and the adapter is still
            // refreshed.
            UserAddressListEntity entity = JsonUtil.GsonToBean(result.toString(), UserAddressListEntity.class);
            mAddressList.clear();
            if (entity != null && entity.getItems() != null) {
                mAddressList.addAll(entity.getItems());
            }
            for (int i = 0; i < mAddressList.size(); i++) {
                UserAddressListEntity.ItemsBean item = mAddressList.get(i);
                // When addressId is given, the row with a matching id is marked; otherwise the row
                // at mIndex is marked. For example, with no id and index 2 the third row is
                // marked, and an index past the end marks no row.
                item.setSelect(TextUtils.isEmpty(mAddressId) ? i == mIndex : mAddressId.equals(item.getId()));
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
