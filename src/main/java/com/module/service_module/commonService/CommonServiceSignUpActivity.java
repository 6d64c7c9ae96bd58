/*
 * Shows a sign-up form for one service and submits it, or shows the sign-up status and a pay
 * button when the service is already applied for. initData picks the mode from the service entity,
 * and initView builds one input block per form item from its type code. The submit click reads
 * those views back by the ids given when they were built, collects id/value pairs and any chosen
 * fees, and posts them as JSON. Picked images are Base64-encoded off the main thread, uploaded one
 * at a time, and their returned paths are kept per image field for the submit. Server replies all
 * arrive in taskFinished, and events from EventManager arrive in mHandler.
 */
package com.module.service_module.commonService;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Base64;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.FlowLayout;
import com.common.view.adapter.MSpinnerAdapter;
import com.elmevia.PlatformApp;
import com.elmevia.model.EventManager;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.pay_module.adapter.PayResultEntity;
import com.module.service_module.commonService.adapter.CommonServiceEntity;
import com.module.service_module.unioffices.ImageUploadView;
import com.module.service_module.unioffices.MultiFeesView;
import com.module.service_module.unioffices.SingleFeesView;
import com.zc.hsxy.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonServiceSignUpActivity extends NavbarActivity implements View.OnClickListener {
    /**
     * Dialog id passed to showDialogCustom while the form submission is in flight.
     */
    private int DATA_LODING = 0x1000;
    private LinearLayout viewLayout;
    private EditText editText;
    /**
     * Service being shown, taken from the intent extras; it is replaced by the server's copy after
     * a successful submit and marked paid when the payment event arrives.
     */
    private CommonServiceEntity mServiceEntity;
    private PayResultEntity mPayResultEntity;
    /**
     * Base64 strings of the images still waiting to be uploaded; uploadPhoto always takes the last
     * element.
     */
    private ArrayList<String> uploadPhotoQueue = new ArrayList<>();
    /**
     * Uploaded image paths for each image field, keyed by the field's view id (the item id); the
     * submit joins each list into one comma-separated value.
     */
    HashMap<Integer, ArrayList<String>> mImgUrlMap = new HashMap<>();
    Handler mHandler;
    /**
     * View id of the image field whose picker was opened last; picker results, upload replies and
     * delete events all apply to this field.
     */
    int mImgSelectId;
    private Disposable mDisposable;
    /**
     * Item id/value objects for the submission being built; created lazily by getCommitItems and
     * dropped by resetCommitItems at the start of each submit click.
     */
    JSONArray mCommitItems;
    /**
     * Comma-separated ids of the chosen fee options, rebuilt on every submit click.
     */
    String mCostItems = "";
    /**
     * Amount sent as "cost"; it starts as the service's cost and is replaced by the chosen fees
     * when a fee view is shown.
     */
    double mPayCost;
    final static int SpecialId = 1000;
    final static int SpecialFeesId = 1001;
    /**
     * SpecialFeesId is used as the dialog id while images upload.
     */
    final static int SpecialFeesSingleId = 1002;
    boolean mIsImgUploadFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_service_sign_up);
        findViewById(R.id.ico_webclose).setVisibility(View.VISIBLE);
        findViewById(R.id.ico_webclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击叉叉 进报名页面的时候会被移除出栈
                ((PlatformApp) getApplication()).removeActivityByName("com.module.service_module.commonService.CommonServiceResultActivity");
                ((PlatformApp) getApplication()).removeActivityByName("com.module.service_module.commonService.CommonServiceActivity");
                finish();
            }
        });
        // initData and initView read this entity, so it has to be set before initData runs.
        mServiceEntity = (CommonServiceEntity) getIntent().getExtras().getSerializable("comm_entity");
        initData();


        //添加事件监听
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // Every event is expected to carry an Object array, with the payload in the first
                // slot.
                Object[] obj = (Object[]) message.obj;
                switch (message.what) {
                    // The payload maps image positions to a selected flag, and the positions
                    // flagged true are removed from the current image field's list.
                    case 3: {//删除图片
                        try {
                            if (obj == null || obj[0] == null || !(obj[0] instanceof HashMap)) {
                                return;
                            }
                            HashMap<Integer, Boolean> hashMap = (HashMap<Integer, Boolean>) obj[0];
                            if (hashMap == null || hashMap.size() == 0) {
                                return;
                            }
                            ArrayList<Integer> deleteList = new ArrayList<>();
                            for (Integer key : hashMap.keySet()) {
                                if (hashMap.get(key)) {
                                    deleteList.add(key);
                                }
                            }
                            // Removing from the highest position down keeps the lower positions
                            // pointing at the same images; this depends on the keys having been
                            // collected in ascending order.
                            Collections.reverse(deleteList);
                            for (Integer index : deleteList) {
                                // intValue() makes this call remove(int), which removes by
                                // position, not remove(Object), which would look for an equal
                                // Integer in a list of Strings.
                                mImgUrlMap.get(mImgSelectId).remove(index.intValue());
                            }
                            ImageUploadView imageUploadView = (ImageUploadView) mMainLayout.findViewById(mImgSelectId);
                            imageUploadView.setImgUrlList(mImgUrlMap.get(mImgSelectId));
                            imageUploadView.updateAdapter();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    // After payment the service is marked paid and the screen is rebuilt, so the
                    // status shows success and the pay button is hidden.
                    case 54: {//支付完成
                        mServiceEntity.setPayment(true);
                        initData();
                    }
                    break;
                }
            }
        });
    }

    /**
     * Switches the screen between the editable form (not yet applied) and the status view
     * (applied); it runs again after a successful submit and after payment.
     */
    private void initData() {
        titleText(mServiceEntity.getName());
        // 是否提交报名表
        if (!mServiceEntity.isApplyStatus()) {
            findViewById(R.id.layout_not_applyStatus).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_is_applyStatus).setVisibility(View.GONE);
            viewLayout = (LinearLayout) findViewById(R.id.viewContainer);
            findViewById(R.id.btn_submit).setOnClickListener(this);
            initView();
        } else {
            findViewById(R.id.layout_not_applyStatus).setVisibility(View.GONE);
            findViewById(R.id.layout_is_applyStatus).setVisibility(View.VISIBLE);
            TextView tv_sign_info = (TextView) findViewById(R.id.tv_sign_up_info);
            // The free flag is a string: "0" means free, so the sign-up already counts as done;
            // for any other value the pay state decides between success and the pay button.
            if (mServiceEntity.isIs_free().equalsIgnoreCase("0")) {
                tv_sign_info.setText(R.string.text_signup_success);
                Drawable drawable = getResources().getDrawable(R.drawable.icon_succeed);
                findViewById(R.id.linear_give_money_layout).setVisibility(View.GONE);
            } else {
                Drawable drawable;
                if (mServiceEntity.isPayment()) {
                    tv_sign_info.setText(R.string.text_signup_success);
                    drawable = getResources().getDrawable(R.drawable.icon_succeed);
                    findViewById(R.id.linear_give_money_layout).setVisibility(View.GONE);
                } else {
                    // The cost is shown with two decimals, so a cost of 12.5 appears as 12.50 in
                    // the pending-payment message.
                    tv_sign_info.setText(String.format(getResources().getString(R.string.text_signup_info), String.format("%.2f", Double.valueOf(mServiceEntity.getCost()))));
                    drawable = getResources().getDrawable(R.drawable.icon_wait);
                    findViewById(R.id.linear_give_money_layout).setVisibility(View.VISIBLE);
                }
                // setCompoundDrawables needs bounds set first, or the drawable is not drawn; the
                // drawable's minimum size is used.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_sign_info.setCompoundDrawables(drawable, null, null, null);
            }
            // 查看报名表
            findViewById(R.id.btn_look_signup).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 查看报名表
                    Intent intent = new Intent(CommonServiceSignUpActivity.this, CommonServiceResultActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("comm_entity", mServiceEntity);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            // 去交费
            findViewById(R.id.btn_give_money).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //获取支付地址
                    HashMap<String, Object> para = new HashMap<>();
                    // The order request names this service by resource type 18 and its id; the
                    // reply comes back in taskFinished as TaskOrMethod_SaveNewOrders.
                    para.put("resourceType", 18);
                    para.put("resourceId", mServiceEntity.getId());
                    showDialogCustom(100);
                    System.out.println(para.toString());
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SaveNewOrders, para, CommonServiceSignUpActivity.this);
                }
            });
        }
    }

    /**
     * Adds one block to viewLayout for each form item: type 0 a radio group, 1 checkboxes, 2 a
     * text field, 3 a spinner and 4 an image field, each with a title that marks required items; a
     * fee view is added last when the service charges for options.
     */
    private void initView() {
        LinearLayout.LayoutParams newParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(this, 42));
        RadioGroup.LayoutParams lparams1 = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lparams1.setMargins(0, dip2px(this, 10), 0, 0);
        newParam.setMargins(0, dip2px(this, 10), 0, 0);
        // Each view gets the item's id or a value derived from it, because onClick finds the views
        // again by these ids instead of keeping references.
        for (final CommonServiceEntity.CommItemsEntity entity : mServiceEntity.getItems()) {
            LinearLayout vLinear = (LinearLayout) View.inflate(this, R.layout.view_layout_linearlayout, null);
            final TextView textView = new TextView(this);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setLayoutParams(lparams1);
            switch (entity.getType()) {
                case 0:
                    final RadioGroup mRadioGroup = new RadioGroup(this);
                    mRadioGroup.setId(entity.getId());
                    textView.setText(entity.getName() + (entity.isRequired() ? getString(R.string.text_need_full) : ""));
                    vLinear.addView(textView);
                    for (CommonServiceEntity.CommItemsEntity.ItemEntity item : entity.getItems()) {
                        final RadioButton mRadioButton = (RadioButton) View.inflate(this, R.layout.view_layout_radiobutton, null);
                        // Option ids encode both the item and the option: item 5 of type 0 with
                        // option 3 gives (5+0)*10+3 = 53, and onClick subtracts 50 again to get
                        // the option id back.
                        mRadioButton.setId((entity.getId() + entity.getType()) * 10 + item.getId());//特殊处理，设置和其他类型id相符的id
                        mRadioButton.setText(item.getName());
                        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, dip2px(this, 10), 0, 0);
                        mRadioButton.setLayoutParams(params);
                        mRadioButton.setPadding(dip2px(this, 8), 0, 0, 0);
                        mRadioGroup.addView(mRadioButton);
                    }
                    vLinear.addView(mRadioGroup);
                    break;
                case 1:
                    textView.setText(entity.getName() + (entity.isRequired() ? getString(R.string.text_need_full) : ""));
                    final FlowLayout regionLinear = (FlowLayout) View.inflate(this, R.layout.view_layout_flowlayout, null);
                    vLinear.addView(textView);
                    for (CommonServiceEntity.CommItemsEntity.ItemEntity item : entity.getItems()) {
                        final CheckBox mCheckBox = (CheckBox) View.inflate(this, R.layout.view_layout_checkbox, null);
                        // Same scheme with type 1: item 5 with option 2 gives (5+1)*10+2 = 62,
                        // which onClick rebuilds to find this checkbox.
                        mCheckBox.setId((entity.getId() + entity.getType()) * 10 + item.getId());//特殊处理，设置和其他类型id相符的id
                        mCheckBox.setText(item.getName());
                        mCheckBox.setLayoutParams(new RadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(this, 35)));
                        mCheckBox.setPadding(dip2px(this, 8), 0, 0, 0);
                        regionLinear.addView(mCheckBox);
                    }
                    regionLinear.setLayoutParams(lparams1);
                    vLinear.addView(regionLinear);
                    break;
                case 2:
                    editText = (EditText) View.inflate(this, R.layout.view_layout_edittext, null);
                    LinearLayout.LayoutParams params;
                    // Items with more than one row get a tall field limited to 800 characters, and
                    // all others a single line limited to 20.
                    if (entity.getRow() > 1) {
                        editText.setGravity(Gravity.TOP | Gravity.LEFT);
                        editText.setPadding(dip2px(this, 10), dip2px(this, 10), dip2px(this, 10), dip2px(this, 10));
                        editText.setFilters(new InputFilter[]{new MaxTextLengthFilter(800)});
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(this, 120));
                    } else {
                        editText.setSingleLine(true);
                        editText.setFilters(new InputFilter[]{new MaxTextLengthFilter(20)});
                        editText.setPadding(dip2px(this, 10), dip2px(this, 0), dip2px(this, 10), dip2px(this, 0));
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(this, 42));
                    }
                    textView.setText(entity.getName() + (entity.isRequired() ? getString(R.string.text_need_full) : ""));
                    vLinear.addView(textView);
                    editText.setId(entity.getId());
                    params.setMargins(0, dip2px(this, 10), 0, 0);
                    editText.setLayoutParams(params);
                    vLinear.addView(editText);
                    break;
                case 3:
                    textView.setText(entity.getName() + (entity.isRequired() ? getString(R.string.text_need_full) : ""));
                    vLinear.addView(textView);
                    // The spinner sits inside a wrapping layout, and a tap anywhere on that layout
                    // opens the spinner.
                    final LinearLayout spinLinear = (LinearLayout) View.inflate(this, R.layout.view_layout_spinner, null);
                    final Spinner spinner = (Spinner) spinLinear.findViewById(R.id.spinner);
                    spinLinear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            spinner.performClick();
                        }
                    });
                    spinner.setId(entity.getId());
                    LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(this, 42));
                    lparams2.setMargins(0, dip2px(this, 10), 0, 0);
                    spinLinear.setLayoutParams(lparams2);
                    // The spinner shows the option names in item order, and onClick maps the
                    // selection back to an option through that same order.
                    String[] strings = new String[entity.getItems().size()];
                    for (int i = 0; i < strings.length; i++) {
                        strings[i] = entity.getItems().get(i).getName();
                    }
                    spinner.setAdapter(new MSpinnerAdapter(this, strings));
                    vLinear.addView(spinLinear);
                    break;
                case 4: {
                    final ImageUploadView imageUploadView = new ImageUploadView(this);
                    imageUploadView.setId(entity.getId());
                    // initView only runs for services not yet applied for, so the add-image
                    // control is enabled here.
                    imageUploadView.setIsNeedAdd(!mServiceEntity.isApplyStatus());
                    try {
                        // The image view takes its settings as a JSONObject, so the item is
                        // converted through Gson; if that fails the view is still added, only
                        // without its data.
                        imageUploadView.setData(this, new JSONObject(new Gson().toJson(entity, CommonServiceEntity.CommItemsEntity.class)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-1, -2);
                    params2.topMargin = Utils.dipToPixels(this, 10);
                    vLinear.addView(imageUploadView, params2);
                    // Opening the picker records which image field asked, so the uploaded paths
                    // end up in the right list.
                    imageUploadView.setOnShowListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mImgSelectId = imageUploadView.getId();
                            if (v != null) {
                                showImgDialog();
                            }
                        }
                    });
                    // Starts this field's path list empty, whether or not the map already had an
                    // entry for it.
                    if (mImgUrlMap.containsKey(entity.getId())) {
                        mImgUrlMap.get(entity.getId()).clear();
                    } else {
                        mImgUrlMap.put(entity.getId(), new ArrayList<String>());
                    }
                }
                break;
            }
            viewLayout.addView(vLinear);
        }
        try {
            // Fee options are read from the Gson form of the whole entity; only services whose
            // free flag is "2" and which have "moreCost" get a fee view.
            JSONObject jsonObject = new JSONObject(new Gson().toJson(mServiceEntity, CommonServiceEntity.class));
            //判断是否是收费服务
            if (mServiceEntity.isIs_free().equalsIgnoreCase("2")) {
                if (jsonObject.has("moreCost")) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = Utils.dipToPixels(this, 10);
                    int moreCostType = jsonObject.optInt("moreCostType", 0);

                    // moreCostType 1 adds a single-choice fee view and 2 a multi-choice one; any
                    // other value adds nothing. The fixed ids 2002 and 2001 are how onClick finds
                    // these views.
                    switch (moreCostType) {
                        case 1: {
                            SingleFeesView singleFeesView = new SingleFeesView(this);
                            singleFeesView.setId(2002);
                            singleFeesView.setData(this, jsonObject);
                            viewLayout.addView(singleFeesView, params);
                        }
                        break;
                        case 2: {
                            MultiFeesView multiFeesView = new MultiFeesView(this);
                            multiFeesView.setId(2001);
                            multiFeesView.setData(this, jsonObject);
                            viewLayout.addView(multiFeesView, params);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(final View view) {
        // The button is disabled for 800 ms so that a quick second tap cannot send the form twice.
        view.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    view.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 800);

        HashMap<String, Object> hashMap = new HashMap<>();
        // Clears the pairs left over from an earlier tap, including one stopped by a validation
        // message.
        resetCommitItems();
        for (CommonServiceEntity.CommItemsEntity entity : mServiceEntity.getItems()) {
            switch (entity.getType()) {
                case 0:
                    final RadioGroup mRadioGroup = (RadioGroup) findViewById(entity.getId());
                    int radioButtonId = mRadioGroup.getCheckedRadioButtonId();
                    // A negative checked id means no option is chosen, and a radio item stops the
                    // submit whether or not it is marked required.
                    if (radioButtonId < 0) {
                        Toast.makeText(this, R.string.input_incomplete_info, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The subtraction happens before the string concatenation, so 53 with item 5
                    // gives "3".
                    String itemId0 = radioButtonId - (entity.getId() + entity.getType()) * 10 + "";
                    addCommitItem(entity.getId() + "", itemId0);
                    break;
                case 1:
                    String checkBoxValue = "";
                    for (CommonServiceEntity.CommItemsEntity.ItemEntity item : entity.getItems()) {
                        CheckBox checkBox = (CheckBox) findViewById((entity.getId() + entity.getType()) * 10 + item.getId());
                        if (checkBox.isChecked()) {
                            checkBoxValue += item.getId() + ",";
                        }
                    }
                    if (entity.isRequired() && TextUtils.isEmpty(checkBoxValue)) {
                        Toast.makeText(this, R.string.input_incomplete_info, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Drops the trailing comma, so choices 2 and 4 give "2,4"; an empty value
                    // stays empty and is still sent for optional items.
                    if (checkBoxValue.contains(",")) {
                        checkBoxValue = checkBoxValue.substring(0, checkBoxValue.length() - 1);
                    }
                    addCommitItem(entity.getId() + "", checkBoxValue + "");
                    break;
                case 2:
                    EditText editText = (EditText) findViewById(entity.getId());
                    if (entity.isRequired() && TextUtils.isEmpty(editText.getText().toString())) {
                        Toast.makeText(this, R.string.input_incomplete_info, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    addCommitItem(entity.getId() + "", editText.getText().toString());
                    break;
                case 3:
                    final Spinner spinner = (Spinner) findViewById(entity.getId());
                    // The selected item id is used as an index into the item's options, and that
                    // option's own id is what gets sent.
                    String itemId = entity.getItems().get((int) spinner.getSelectedItemId()).getId() + "";
                    addCommitItem(entity.getId() + "", itemId);
                    break;
                case 4:
                    // A required image field with no uploaded path shows a tip naming the field
                    // and stops the submit.
                    if (entity.isRequired() && (mImgUrlMap.get(entity.getId()) == null || mImgUrlMap.get(entity.getId()).size() == 0)) {
                        DialogUtils.showTip(CommonServiceSignUpActivity.this, String.format(getResources().getString(R.string.unioffices_multi_notify), entity.getName()));
                        return;
                    }

                    if (mImgUrlMap.get(entity.getId()) != null && mImgUrlMap.get(entity.getId()).size() > 0) {
                        String licenseUrI = "";
                        // The paths are joined with commas; for example, two paths give "a,b"
                        // after the last comma is removed.
                        for (String s : mImgUrlMap.get(entity.getId())) {
                            licenseUrI += s + ",";
                        }
                        if (!Utils.isTextEmpty(licenseUrI) && licenseUrI.endsWith(",")) {
                            licenseUrI = licenseUrI.substring(0, licenseUrI.length() - 1);
                        }
                        if (!Utils.isTextEmpty(licenseUrI)) {
                            addCommitItem(entity.getId() + "", licenseUrI);
                        }
                    }
                    break;
            }
        }

        // Both fee fields are reset because they persist between taps and would otherwise keep the
        // previous tap's values.
        mPayCost = 0;
        mCostItems = "";
        try {
            JSONObject jsonObject = new JSONObject(new Gson().toJson(mServiceEntity, CommonServiceEntity.class));
            mPayCost = jsonObject.optDouble("cost", 0);
            //判断是否是收费服务
            if (mServiceEntity.isIs_free().equalsIgnoreCase("2")) {
                if (jsonObject.has("moreCost")) {
                    int moreCostType = jsonObject.optInt("moreCostType", 0);
                    switch (moreCostType) {
                        case 1: {
                            SingleFeesView singleFeesView = (SingleFeesView) findViewById(2002);
                            String checkId = singleFeesView.getCheckId();

                            // Empty or "-1" from the single fee view means nothing is chosen,
                            // which stops the submit with a tip naming the service.
                            if (Utils.isTextEmpty(checkId) || checkId.equalsIgnoreCase("-1")) {
                                DialogUtils.showTip(CommonServiceSignUpActivity.this, String.format(getResources().getString(R.string.unioffices_multi_notify), jsonObject.optString("name")));
                                return;
                            }
                            mPayCost = 0;
                            mCostItems = singleFeesView.getCheckId();
                            mPayCost += singleFeesView.getCheckCost();
                        }
                        break;
                        case 2: {
                            MultiFeesView multiFeesView = (MultiFeesView) findViewById(2001);
                            HashMap<Integer, Double> multiMap = multiFeesView.getSelectMap();
                            if (multiMap == null || multiMap.size() == 0) {
                                DialogUtils.showTip(CommonServiceSignUpActivity.this, String.format(getResources().getString(R.string.unioffices_multi_notify), jsonObject.optString("name")));
                                return;
                            }
                            mPayCost = 0;
                            // Adds up the chosen fees; for example, options 3 at 10.0 and 7 at 5.5
                            // give costItems "3,7" (in the map's key order) and cost 15.5.
                            for (Integer key : multiMap.keySet()) {
                                mCostItems += key + ",";
                                mPayCost += multiMap.get(key);
                            }
                            if (!Utils.isTextEmpty(mCostItems) && mCostItems.endsWith(",")) {
                                mCostItems = mCostItems.substring(0, mCostItems.length() - 1);
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The payload holds the service id, the fee ids, the total and the id/value pairs, and
            // it is sent as a JSON string under the "items" key.
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("id", mServiceEntity.getId() + "");
            jsonObject1.put("costItems", mCostItems);
            jsonObject1.put("cost", mPayCost);
            jsonObject1.putOpt("items", getCommitItems());

            HashMap<String, Object> hashMap1 = new HashMap<>();
            hashMap1.put("items", jsonObject1.toString());
            showDialogCustom(DATA_LODING);
            Utils.removeSoftKeyboard(CommonServiceSignUpActivity.this);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CommonServerSubmit, hashMap1, CommonServiceSignUpActivity.this);

        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building the payload closes the loading dialog, so the screen is not
            // left blocked.
            removeDialogCustom();
        }
    }

    /**
     * Creates the array on first use after a reset, so addCommitItem never sees null.
     */
    private JSONArray getCommitItems() {
        if (mCommitItems == null) {
            mCommitItems = new JSONArray();
        }
        return mCommitItems;
    }

    /**
     * Setting the field to null makes the next getCommitItems start a new, empty array.
     */
    private void resetCommitItems() {
        if (mCommitItems != null) {
            mCommitItems = null;
        }
    }

    /**
     * Appends an {id, value} object; a JSON error is only printed and the pair is skipped.
     */
    private void addCommitItem(String id, String value) {

        try {
            JSONObject item = new JSONObject();
            item.put("id", id);
            item.put("value", value);
            getCommitItems().put(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传图片
     */
    private void uploadPhoto() {
        // With an empty queue the upload dialog is closed, which is how the upload chain ends.
        if (uploadPhotoQueue.size() > 0) {
            // Always uploads the last queued image. It is removed from the queue when its reply
            // comes in taskFinished, so the images go up one at a time in reverse order of
            // selection.
            String imgStr = uploadPhotoQueue.get(uploadPhotoQueue.size() - 1);
            HashMap<String, Object> hashMap1 = new HashMap<>();
            hashMap1.put("imgStr", imgStr);
            hashMap1.put("resourceType", "18");
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserUploadPhoto, hashMap1, this);
        } else {
            removeDialogCustom();
        }
    }


    /**
     * 打开图库选择图片
     */
    private void showImgDialog() {
        // Opens the image picker; the chosen images arrive in onActivityResult with
        // PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openForPhotoInActivity(6 - mImgUrlMap.size());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // onResult Callback
                    mDisposable = Observable.fromArray(PictureSelector.obtainMultipleResult(data))
                            .map(new Function<List<LocalMedia>, List<String>>() {
                                @Override
                                public List<String> apply(List<LocalMedia> localMedias) throws Exception {
                                    List<String> data = new ArrayList<>();
                                    for (int i = 0; i < localMedias.size(); i++) {
                                        data.add(Base64.encodeBase64Photo(localMedias.get(i).getCompressPath()));
                                    }
                                    return data;
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<List<String>>() {
                                @Override
                                public void accept(List<String> strings) throws Exception {
                                    uploadPhotoQueue.clear();
                                    uploadPhotoQueue.addAll(strings);
                                    showDialogCustom(SpecialFeesId);
                                    uploadPhoto();
                                }
                            });
                    break;
            }
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        switch (taskType) {
            // A result of "1" replaces the service with the server's "item" copy and rebuilds the
            // screen; any other result only shows a failure message.
            case TaskOrMethod_CommonServerSubmit: {
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    JSONObject object = (JSONObject) result;
                    if ("1".equals(object.optString("result"))) {
                        mServiceEntity = null;
                        mServiceEntity = new Gson().fromJson(object.optString("item"), CommonServiceEntity.class);
                        initData();
                    } else {
                        Toast.makeText(this, R.string.activity_common_service_get_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
            case TaskOrMethod_SaveNewOrders: {
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    // On success the payment screen is chosen from the reply's "payTools" and
                    // receives the parsed order, the tools string and pay type 3.
                    mPayResultEntity = new Gson().fromJson(result.toString(), PayResultEntity.class);
                    if (mPayResultEntity.getResult() == 1) {
                        System.out.println(mPayResultEntity.getItem().toString());
                        JSONObject jsonObject = (JSONObject) result;

                        Intent intent1 = Utils.getPayIntent(this, jsonObject.optString("payTools"));
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("tyfw_entity", mPayResultEntity);
                        intent1.putExtra("pay_show", jsonObject.optString("payTools"));
                        intent1.putExtra("pay_type", 3);//跳往支付界面的类型
                        intent1.putExtras(bundle);
                        startActivity(intent1);
                    } else {
                        Toast.makeText(this, R.string.text_get_pay_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
            case TaskOrMethod_UserUploadPhoto: {
                // Every reply pops the finished upload and starts the next one, so a failed upload
                // or a reply without an item still moves the queue on and the dialog closes at the end.
                if (uploadPhotoQueue.size() > 0) {
                    uploadPhotoQueue.remove(uploadPhotoQueue.size() - 1);
                }
                uploadPhoto();
                if (result instanceof JSONObject) {
                    JSONObject object = (JSONObject) result;
                    if (object.has("item")) {
                        JSONObject jsonObject = object.optJSONObject("item");
                        // The returned path is added to the list of the image field that opened
                        // the picker, and that field's view is refreshed from the list.
                        mImgUrlMap.get(mImgSelectId).add(jsonObject.optString("path"));
                        ImageUploadView imageUploadView = (ImageUploadView) mMainLayout.findViewById(mImgSelectId);
                        imageUploadView.setImgUrlList(mImgUrlMap.get(mImgSelectId));
                        imageUploadView.updateAdapter();
                    }
                }
            }
            break;
        }
    }

    /**
     * Limits a text field to mMaxLength characters; input that would go over is cut to fit, and a
     * toast shows the limit.
     */
    class MaxTextLengthFilter implements InputFilter {

        private int mMaxLength;
        private Toast toast;

        public MaxTextLengthFilter(int max) {
            mMaxLength = max;
            toast = Toast.makeText(CommonServiceSignUpActivity.this, CommonServiceSignUpActivity.this.getResources().getString(R.string.text_not_exceed_word, mMaxLength + ""), Toast.LENGTH_SHORT);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // keep is the room left after the replaced range is taken out; for example, with a
            // limit of 20, 18 characters present and 5 typed, keep is 2 and temp is 5.
            int keep = mMaxLength - (dest.length() - (dend - dstart));
            int temp = end - start;
            if (keep < temp) {
                toast.show();
            }
            // No room rejects the input, enough room returns null (which the InputFilter contract
            // treats as accepting the input unchanged), and otherwise only the first keep
            // characters are taken.
            if (keep <= 0) {
                return "";
            } else if (keep >= temp) {
                return null; // keep original
            } else {
                return source.subSequence(start, start + keep);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending Base64 encoding from delivering to this activity after it is
        // gone, and the handler is unregistered from EventManager.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        EventManager.getInstance().removeHandlerListenner(mHandler);
    }

    /**
     * Converts dp to pixels using the screen density and rounds to the nearest pixel; for example,
     * 42 dp at density 2.0 gives 84.5, which becomes 84.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
