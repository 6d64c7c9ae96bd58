/*
 * Screen for entering a new delivery address. On creation it requests the building list, and the
 * response fills data_list. Tapping the building row opens a picker over data_list and writes the
 * chosen name into tv_build. Saving checks the fields, then sends name, phone, detail address, the
 * mark flag and the building text. taskFinished handles both responses: each closes the dialog,
 * and a successful save sends event 19, shows a toast and closes the screen after 800 ms.
 */
package com.module.store_module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Function: 添加收货地址
 */

public class StoreAddAddressActivity extends NavbarActivity {


    /**
     * The text of these fields is read only when save is tapped; the detail address is sent as it
     * is, with no emptiness check.
     */
    private EditText contacter_name, contacter_phone, contacter_detail_address;
    private String city, province;
    private CheckBox mAddDefaultAddress;
    /**
     * Flag sent with the save request, mirroring the checkbox: "1" while it is checked, "0"
     * otherwise.
     */
    private String mark;

    /**
     * Created on the first tap of the building row and reused on later taps.
     */
    private OptionsPopupWindow mOptionsPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.store_add_new_address);
        this.titleText(getResources().getString(R.string.add_new_address));

        initView();
        // The dialog opened here is closed in taskFinished when the building-list response
        // arrives. The list is requested only here, so data_list is filled once per activity.
        showDialogCustom(1001);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserAddressGetBuildingList, null, this);
    }

    private void initView() {
        mark = "1";
        findViewById(R.id.build).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow icon stays swapped while the picker is open; both the select and
                // cancel callbacks set it back.
                findViewById(R.id.image_build).setBackgroundResource(R.drawable.ico_arrows_s);
                showPopUpWindows();
            }
        });
        contacter_name = (EditText) findViewById(R.id.address_contacter_name);
        contacter_phone = (EditText) findViewById(R.id.address_contacter_phone);
        contacter_detail_address = (EditText) findViewById(R.id.address_contacter_detail_address);
        mAddDefaultAddress = (CheckBox) findViewById(R.id.address_check);
        // The box is checked before the listener is attached, so the listener does not fire here;
        // mark was already set to "1" to match.
        mAddDefaultAddress.setChecked(true);
        mAddDefaultAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                mark = arg1 ? "1" : "0";
            }
        });

        findViewById(R.id.store_save_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and stop at the first failure with a toast: empty name,
                // empty phone, phone rejected by isMobileNO, empty building text. The building
                // text can only be set through the picker.
                if (com.common.util.Utils.isTextEmpty(contacter_name.getText().toString())) {
                    Toast.makeText(StoreAddAddressActivity.this, "请输入收货人姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (com.common.util.Utils.isTextEmpty(contacter_phone.getText().toString())) {
                    Toast.makeText(StoreAddAddressActivity.this, "请输入联系电话", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!com.common.util.Utils.isMobileNO(contacter_phone.getText().toString())) {
                    Toast.makeText(StoreAddAddressActivity.this, R.string.login_register_phone_valid, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (com.common.util.Utils.isTextEmpty(((TextView) findViewById(R.id.tv_build)).getText().toString())) {
                    Toast.makeText(StoreAddAddressActivity.this, "请输入楼栋", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This dialog is closed in taskFinished under the save-address case.
                showDialogCustom(1001);
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserAddressSaveUserAddress,
                        DataLoader.getInstance().setSaveUserAddressTypeParams(contacter_name.getText().toString(),
                                contacter_phone.getText().toString(),
                                contacter_detail_address.getText().toString(),
                                mark,
                                ((TextView) findViewById(R.id.tv_build)).getText().toString()), StoreAddAddressActivity.this);
            }
        });
    }

    private void showPopUpWindows() {
        if (mOptionsPopup == null) {
            mOptionsPopup = new OptionsPopupWindow(StoreAddAddressActivity.this);
        }
        // Listeners are set again on every open. options1 indexes data_list, so choosing the third
        // row writes data_list.get(2) into tv_build.
        mOptionsPopup.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                findViewById(R.id.image_build).setBackgroundResource(R.drawable.ico_arrows_x);
                ((TextView) findViewById(R.id.tv_build)).setText(data_list.get(options1));
            }
        });
        mOptionsPopup.setOnOptionsCancelListener(new OptionsPopupWindow.OnOptionsCancelListener() {
            @Override
            public void onOptionsCancel() {
                findViewById(R.id.image_build).setBackgroundResource(R.drawable.ico_arrows_x);
            }
        });
        // The picker gets data_list as it stands at the moment of the tap, so a tap before the
        // building-list response arrives passes an empty list. setSelectOptions(0) starts each
        // opening on the first entry.
        mOptionsPopup.setPicker(data_list);
        mOptionsPopup.setSelectOptions(0);
        mOptionsPopup.showAtLocation(findViewById(R.id.tv_build), Gravity.BOTTOM, 0, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {// 如果是选择后确定而不是返回则将值传过来
            if (data != null) {
                city = data.getStringExtra("city").toString();
                province = data.getStringExtra("province").toString();
            }
        }
    }

    /**
     * Building names from the building-list response. Entries are only appended, never cleared,
     * and the picker reads them.
     */
    private List<String> data_list = new ArrayList<>();

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isPullUp) {
        super.taskFinished(taskType, result, isPullUp);
        switch (taskType) {
            case TaskOrMethod_UserAddressSaveUserAddress:
                removeDialogCustom();
                // Only a JSONObject result counts as success. Any other result just closes the
                // dialog and leaves the form open for another try.
                if (result instanceof JSONObject) {
                    EventManager.getInstance().sendMessage(19, new Object());
                    Toast.makeText(StoreAddAddressActivity.this, getResources().getString(R.string.personal_page_save_success), Toast.LENGTH_SHORT).show();

                    // 0.8秒后关闭
                    Handler handler = new Handler();
                    // finish() runs 800 ms after the toast is shown, not at once.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 800);
                }
                break;
            case TaskOrMethod_UserAddressGetBuildingList:
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    // The array starts empty, so a response without a "list" key adds no entries.
                    // Each element goes through optString, so a non-string element is added in its
                    // string form.
                    JSONArray mArray = new JSONArray();
                    JSONObject mDAta = (JSONObject) result;
                    if (mDAta.has("list")) {
                        mArray = mDAta.optJSONArray("list");
                    }
                    for (int i = 0; i < mArray.length(); i++) {
                        data_list.add(mArray.optString(i));
                    }
                }
                break;
            default:
                break;
        }
    }
}
