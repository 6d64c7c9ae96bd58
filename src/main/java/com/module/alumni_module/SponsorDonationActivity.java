/*
 * Loads a donation form from the server, lets the user fill it in, checks the entries and submits
 * them. onCreate shows loading dialog 1001 and requests the form. taskFinished then puts the
 * "donation" introduction into the list header and turns its "items" into DonationApplyEntity rows
 * for the adapter. Tapping the donate button runs sponsorDonationClick, which checks the entities
 * and collects them into items. If every check passes, a confirm dialog appears and startTask
 * submits items along with the donation id. Both requests show dialog 1001, and taskFinished
 * removes it; the right navbar text opens the donation records screen.
 */
package com.module.alumni_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.module.alumni_module.adapter.DonationApplyAdatper;
import com.module.alumni_module.entity.DonationApplyEntity;
import com.module.alumni_module.view.ExpandTextView;
import com.module.onlineJob_module.JobListActivity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赞助捐赠
 */
public class SponsorDonationActivity extends NavbarActivity{
    /**
     * The adapter writes the text the user types back into its entities, so sponsorDonationClick
     * reads the form values from it and not from the views.
     */
    private DonationApplyAdatper mListAdapter;
    private ListView mListView;
    private List<DonationApplyEntity> mDataList;
    /**
     * Holds the "donation" object from the load response; verification (amount limit) and
     * startTask (id) read it, so both rely on the load having finished.
     */
    private JSONObject mDataObject;

    /**
     * Rebuilt on each donate tap and read later by startTask once the confirm dialog is accepted.
     */
    private List<JSONObject> items=new ArrayList<>();
    private ExpandTextView mContentExpandTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsor_donation);
        initNavigation();

        init();

        // Loading dialog; taskFinished removes it for every task type, whether or not the task
        // succeeded.
        showDialogCustom(1001);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DonationGetWantDonation,null,this);
    }


    public void init(){
        mListView = (ListView) findViewById(R.id.listView);
        // The header holds the collapsible introduction text and is added before setAdapter, which
        // older ListView versions require.
        View headerView= LayoutInflater.from(this).inflate(R.layout.listview_sponsor_header,null);
        mContentExpandTextView= (ExpandTextView) headerView.findViewById(R.id.etv_description);
        mListView.addHeaderView(headerView);
        // false selects the vertical row layouts and makes the adapter add ":" after each field
        // title.
        mListView.setAdapter(mListAdapter=new DonationApplyAdatper(this,false));
        // The list takes focus before its EditText rows, which works with the adapter restoring
        // focus only to the last touched row.
        mListView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        // Dragging the list hides the soft keyboard; idle and fling states do
                        // nothing.
                        Utils.removeSoftKeyboard(SponsorDonationActivity.this);
                        break;
                    default:
                        break;

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mContentExpandTextView.setTextColor(getResources().getColor(R.color.gray_333));
        int width = Utils.getScreenWidth(this) - Utils.dipToPixels(this, 20);
        mContentExpandTextView.initWidth(width);
        // The introduction starts collapsed to four lines, after initWidth has given it the width
        // to measure against.
        mContentExpandTextView.setMaxLines(4);
    }

    /**
     * 初始化头部导航
     */
    private void initNavigation(){
        // A "title" extra is used only when it is present and non-empty; otherwise the default
        // sponsor title is shown.
        if(getIntent()!=null&&getIntent().getStringExtra("title")!=null&&getIntent().getStringExtra("title").length()>0){
            titleText(getIntent().getStringExtra("title"));
        }else{
            titleText(getString(R.string.sponsor_donation_title));
        }

        TextView rightText = (TextView) mMainLayout.findViewById(R.id.textview_right_text);
        rightText.setTextColor(getResources().getColor(R.color.lv_headver_bg));
        rightText.setText(getString(R.string.sponsor_donation_recording));
        // setRightText hands over the right-hand TextView, and the click handler is attached to it
        // here.
        setRightText(new JobListActivity.ButtonListener() {
            @Override
            public void setOnClick(TextView rightText){
                rightText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startDonationRecordsActivity();
                    }
                });
            }
        });

        findViewById(R.id.tv_sponsor_donation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sponsorDonationClick();
            }
        });
    }

    /**
     * Required entities are always checked; optional ones are checked only when their value is
     * non-blank. The loop stops at the first error, and the confirm dialog appears only when none
     * was found. Example: required name "A", optional blank phone, required amount "0": the name
     * is added, the phone is skipped, the amount fails, and "金额不正确" is shown as a toast.
     */
    private void sponsorDonationClick(){
        List<DonationApplyEntity> donationApplyEntities = mListAdapter.getDataList();
        items.clear();
        // Stays null while every checked entity passes; non-null means the message to show.
        String mVerificationStr = null;
        for (DonationApplyEntity donationApplyEntity : donationApplyEntities) {
            if(donationApplyEntity.isRequired()){
                mVerificationStr =verification(donationApplyEntity);
                if(mVerificationStr==null){
                    addParamsItem(items,donationApplyEntity);
                }else{
                    break;
                }
            }else{
                if(donationApplyEntity.getValue()!=null&&donationApplyEntity.getValue().trim().length()>0){
                    mVerificationStr =verification(donationApplyEntity);
                    if(mVerificationStr==null){
                        addParamsItem(items,donationApplyEntity);
                    }else{
                        break;
                    }
                }
            }
        }
        if(mVerificationStr!=null){
            Toast.makeText(this,mVerificationStr,Toast.LENGTH_SHORT).show();
        }else{
            Utils.removeSoftKeyboard(this);
            showConfirmDialog();
        }


    }
    /**
     * Adds {"id", trimmed "value"}; if building the JSON fails the error is only printed and that
     * entry is left out.
     */
    private void addParamsItem(List<JSONObject> items ,DonationApplyEntity entity){

        JSONObject jObject=new JSONObject();
        try {
            jObject.put("id",entity.getId());
            jObject.put("value",entity.getValue().trim());
            items.add(jObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据合法性判断
     * @param entity
     */
    private String verification(DonationApplyEntity entity) {
        // Returns null when the entity is valid, otherwise the first message that applies. A
        // required field with a blank value fails before its type is checked.
        String mErrorMsg=null;
        if (entity.isRequired()) {
            if(entity.getValue()==null||entity.getValue().trim().length()==0){
                mErrorMsg=entity.getName() + "不能为空!";
                return mErrorMsg;
            }
        }
        // Type 2 is checked as a mobile number, 3 as an email and 4 as an amount; every other type
        // passes without a format check.
        switch (entity.getType()){
            case 2:
                if(!Utils.isMobileNO(entity.getValue().trim())){
                    mErrorMsg="手机号码不合法";
                    return mErrorMsg;
                }
                break;
            case 3:
                if(!Utils.isEmail(entity.getValue().trim())){
                    mErrorMsg="邮箱不合法";
                    return mErrorMsg;
                }
                break;
            case 4:
                // An optional amount reaches here only with text; non-numeric text is reported
                // as an incorrect amount.
                float a;
                try {
                    a=Float.parseFloat(entity.getValue().trim());
                } catch (NumberFormatException e) {
                    mErrorMsg="金额不正确";
                    return mErrorMsg;
                }
                if(a<=0){
                    mErrorMsg="金额不正确";
                    return mErrorMsg;
                }else  if(a>mDataObject.optInt("donationMoney")){
                    mErrorMsg=String.format("金额不可超过%d，请重新输入",mDataObject.optInt("donationMoney"));
                    return mErrorMsg;
                }
                break;
        }

        return mErrorMsg;
    }

    /**
     * Builds {"items":[{id,value}...],"id":<donation id>,"donationStatus":"1"} and sends it as a
     * string under the single request parameter "items".
     */
    private void startTask(){
        JSONObject mJsonObject = new JSONObject();
        try {
            JSONArray mJsonArray=new JSONArray();
            for (JSONObject item : items) {
                mJsonArray.put(item);
            }
            mJsonObject.put("items", mJsonArray);
            mJsonObject.put("id", mDataObject.opt("id"));
            mJsonObject.put("donationStatus","1");
            HashMap<String, Object> octParams = new HashMap<>();
            octParams.put("items", mJsonObject.toString());
            showDialogCustom(1001);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DonationListSubmitDonation, octParams, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showConfirmDialog(){
        // Touching outside does not close the dialog. Confirm submits; cancel does nothing, so the
        // form keeps its values for editing.
        DialogEntity entity = new DialogEntity.Builder(this).message(getString(R.string.sponsor_donation__dialog_confirm))
                .outSideCancelable(false)
                .mOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        startTask();
                    }

                    @Override
                    public void cancel() {
                    }
                })
                .build();
        DialogUtils.show(entity);
    }



    private void startDonationRecordsActivity(){
        Intent intent=new Intent(this,DonationRecordsListActivity.class);
        startActivity(intent);
    }

    @Override
    public void taskFinished(TaskType taskType, Object obj, boolean success) {
        super.taskFinished(taskType, obj, success);
        // The dialog is removed before the task type is checked, so failed or unmatched results
        // also clear it.
        removeDialogCustom();
        switch (taskType) {
            case TaskOrMethod_DonationGetWantDonation:
                if (obj instanceof JSONObject) {
                    mDataObject=((JSONObject) obj).optJSONObject("donation");
                    mContentExpandTextView.setCloseText(mDataObject.optString("introduce"));
                    // Rows are parsed with Gson only when "items" is a non-empty array; otherwise
                    // the adapter keeps no data and the form shows no fields.
                    if(mDataObject.optJSONArray("items")!=null&&mDataObject.optJSONArray("items").length()>0){
                        mDataList= new Gson().fromJson(mDataObject.optJSONArray("items").toString(),new TypeToken<List<DonationApplyEntity>>(){}.getType());
                        mListAdapter.setDataList(mDataList);
                    }
                }
                break;

            case TaskOrMethod_DonationListSubmitDonation:
                if(obj instanceof JSONObject){
                    // Any JSONObject result counts as success and shows the finish dialog; other
                    // results show nothing.
                    DialogUtils.showFinishDialog(this,"操作成功");
                }
                break;
        }
    }

}
