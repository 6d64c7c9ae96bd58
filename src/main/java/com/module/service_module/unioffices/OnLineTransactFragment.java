/*
 * Shows one service record as a form inside the header of a pull-to-refresh list and sends the
 * user's answers, cancellations, resubmissions and payments to the server. setData must run before
 * onCreate, because initHeaderView reads the record at once to choose between a notice banner and
 * the form. initViews builds one view per JSON item with the id SpecialId plus the item's index,
 * and onCommitClick later finds each view by that same id, so both walk the list in the same
 * order. Every server reply arrives in taskFinished, which updates the record and rebuilds the
 * form. Image fields keep their server paths in mImgUrlMap, keyed by view id; picker uploads add
 * to it and handler message 3 removes from it.
 */
package com.module.service_module.unioffices;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.BaseFragment;
import com.common.entity.DialogEntity;
import com.common.entity.UploadPhotoBean;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.Base64;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.PullToRefreshListView;
import com.common.view.adapter.ContentAdapter;
import com.elmevia.model.EventManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zc.hsxy.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnLineTransactFragment extends BaseFragment {

    /**
     * The current service record; its flags (way, isUnit, isfree, auditStatus, commonStatus, cost)
     * decide what initViews builds and what startCommit sends.
     */
    JSONObject mDataObj;
    /**
     * The record's "items" array; an item's index i gives its view the id SpecialId + i, which
     * links initViews to onCommitClick.
     */
    JSONArray mDataList;
    /**
     * Header inflated once in initHeaderView and added to the list; the per-item views are rebuilt
     * inside its group_content.
     */
    ViewGroup mHeaderView;
    /**
     * Registered with EventManager in onCreate and removed again in onDestroy, so events stop
     * arriving after the fragment is gone.
     */
    Handler mHandler;

    PullToRefreshListView mListView = null;
    ContentAdapter mAdapter;

    /**
     * A local status set by onRedoClick for resubmission; startCommit sends it to the server as 1.
     */
    static final int AuditStatus101 = 101;

    /**
     * Base for item view ids: item 0 gets 1000, item 3 gets 1003.
     */
    static final int SpecialId = 1000;
    static final int SpecialFeesId = 1001;
    static final int SpecialFeesSingleId = 1002;

    /**
     * Ids of the chosen fee options joined with commas; cleared to "" at the start of each fee
     * pass in onCommitClick.
     */
    String mCostItems = "";
    /**
     * Answers gathered for a submit, built lazily by getCommitItems; set to null on every reply
     * and at the start of each validation pass.
     */
    JSONArray mCommitItems;
    /**
     * Amount sent with a submit: the record's "cost", or the total of the chosen fees when fee
     * options are shown.
     */
    double mPayCost;

    /**
     * Id of the image view the user last tapped; uploads, removals and the picker limit all apply
     * to this view's list.
     */
    int mImgSelectId;

    private Disposable mDisposable;

    /**
     * Image view id mapped to that view's list of image paths; the same list instance is passed to
     * the view through setImgUrlList.
     */
    HashMap<Integer, ArrayList<String>> mImgUrlMap = new HashMap<>();


    /**
     * Set just before the last upload of a batch starts; the first upload reply that sees it set
     * clears it and closes the progress dialog.
     */
    boolean mIsImgUploadFinish = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_unioffices_onlinetransac_list);
        initHeaderView();
        initListView();
        // The handler is stored in mHandler as it is registered, so onDestroy can unregister the
        // same instance.
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every message is expected to carry an Object[] in obj; the cast runs before the
                // switch, whatever the message code.
                Object[] objs = (Object[]) msg.obj;
                switch (msg.what) {
                    // Message 3 carries a map from image position to a removal flag for the
                    // currently selected image view.
                    case 3:
                        try {
                            if (objs == null || objs[0] == null) return;
                            if (objs[0] instanceof HashMap) {
                                HashMap<Integer, Boolean> imgMap = (HashMap<Integer, Boolean>) objs[0];
                                if (imgMap == null || imgMap.size() == 0) {
                                    return;
                                }
                                // Only positions flagged true are kept; positions flagged false
                                // stay in the list.
                                ArrayList<Integer> itemArray = new ArrayList<>();
                                for (Integer id : imgMap.keySet()) {
                                    if (imgMap.get(id)) {
                                        itemArray.add(id);
                                    }
                                }
                                // Positions are removed in reverse order so that, when they were
                                // gathered in ascending order, each removal leaves the earlier
                                // positions still to be removed where they were: removing 3 then 1
                                // from [a,b,c,d,e] gives [a,c,e].
                                Collections.reverse(itemArray);
                                for (Integer id : itemArray) {
                                    // intValue() makes this call remove(int), which removes by
                                    // position, not remove(Object), which would look for an
                                    // Integer element.
                                    mImgUrlMap.get(mImgSelectId).remove(id.intValue());
                                }
                                // The view is found by the id that was stored when its picker was
                                // opened, and it is handed the trimmed list and redrawn.
                                ImageUploadView editImgCell = (ImageUploadView) mHeaderView.findViewById(mImgSelectId);
                                editImgCell.setImgUrlList(mImgUrlMap.get(mImgSelectId));
                                editImgCell.updateAdapter();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Message 29 closes any progress dialog and reloads the record by starting a
                    // list refresh, which runs onRefresh.
                    case 29:
                        try {
                            removeDialogCustom();
                            if (mListView != null) {
                                mListView.startRefresh();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Runs once, from onCreate; later reloads call only initViews, so the banner chosen here is
     * not recomputed when way or isUnit change.
     */
    private void initHeaderView() {
        mHeaderView = (ViewGroup) ViewGroup.inflate(mActivity, R.layout.fragment_unioffices_onlinetransac, null);
        // A missing "way" counts as false and shows the server's "offlineMes" text in place of the
        // form.
        if (mDataObj.optBoolean("way", false)) {
            // With way set, isUnit 0 shows a fixed notice in place of the form; a missing isUnit
            // counts as 1, which builds the form.
            if (mDataObj.optInt("isUnit", 1) == 0) {
                mMainLayout.findViewById(R.id.tv_ungoing).setVisibility(View.VISIBLE);
                ((TextView) mMainLayout.findViewById(R.id.tv_ungoing)).setText(R.string.unioffices_isunit);
                mHeaderView.findViewById(R.id.group_content_frame).setVisibility(View.GONE);
                mMainLayout.findViewById(R.id.group_content_bottom).setVisibility(View.GONE);
                mMainLayout.findViewById(R.id.line_bottom).setVisibility(View.GONE);
            } else {
                mMainLayout.findViewById(R.id.tv_ungoing).setVisibility(View.GONE);
                mHeaderView.findViewById(R.id.group_content_frame).setVisibility(View.VISIBLE);
                mMainLayout.findViewById(R.id.group_content_bottom).setVisibility(View.VISIBLE);
                initViews();
            }
        } else {
            mMainLayout.findViewById(R.id.tv_ungoing).setVisibility(View.VISIBLE);
            ((TextView) mMainLayout.findViewById(R.id.tv_ungoing)).setText(mDataObj.optString("offlineMes"));
            mHeaderView.findViewById(R.id.group_content_frame).setVisibility(View.GONE);
            mMainLayout.findViewById(R.id.group_content_bottom).setVisibility(View.GONE);
            mMainLayout.findViewById(R.id.line_bottom).setVisibility(View.GONE);
        }
        // Returning true consumes every touch on the banner, so touches never reach the views
        // beneath it.
        mMainLayout.findViewById(R.id.tv_ungoing).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Builds the list with the form as its only header; the adapter is created empty here and is
     * not filled in this class.
     */
    private void initListView() {
        mListView = (PullToRefreshListView) mMainLayout.findViewById(R.id.listview);
        mListView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        mListView.addHeaderView(mHeaderView, null, true);
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh asks the server for the record: by order number when the intent has a
                // non-empty "platform_id" extra, otherwise by its "id" extra.
                HashMap<String, Object> params = new HashMap<>();
                if (mActivity.getIntent() != null && !Utils.isTextEmpty(mActivity.getIntent().getStringExtra("platform_id"))) {
                    params.put("orderNum", mActivity.getIntent().getStringExtra("platform_id"));
                } else {
                    params.put("id", mActivity.getIntent().getStringExtra("id"));
                }
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CommonWorkGetCommonWork, params, OnLineTransactFragment.this);
            }
        });
        mListView.setAdapter(mAdapter = new ContentAdapter());
        // Loading more is turned off; only pull-to-refresh applies.
        mListView.setRemoreable(false);
    }

    /**
     * Replaces the record; mDataList changes only when the new record has "items", so a record
     * without them keeps the previous item list.
     */
    public void setData(JSONObject dataObj) {
        mDataObj = dataObj;
        if (mDataObj != null && mDataObj.has("items")) {
            mDataList = mDataObj.optJSONArray("items");
        }
    }

    /**
     * Clears the form and bottom button area and rebuilds them from mDataList and mDataObj; it
     * returns early, leaving both untouched, when there is no item list.
     */
    private void initViews() {
        if (mDataList == null) return;
        ((LinearLayout) mHeaderView.findViewById(R.id.group_content)).removeAllViews();
        ((LinearLayout) mMainLayout.findViewById(R.id.group_content_bottom)).removeAllViews();

        //业务办理
        for (int i = 0; i < mDataList.length(); i++) {
            JSONObject objItem = mDataList.optJSONObject(i);
            // Items with neither "type" nor "questionType" get no view, but they still use up
            // their index, so no view carries their id.
            if (objItem == null || (!objItem.has("type") && !objItem.has("questionType"))) {
                continue;
            }
            // A missing questionType counts as 0, which falls through to the plain field types
            // chosen by "type"; a type outside 0 to 4 adds no view.
            int questionType = objItem.optInt("questionType", 0);
            switch (questionType) {
                case 0:
                    int type = objItem.optInt("type", 0);
                    switch (type) {
                        case 0:     //单选
                            SingleSelectView ssv = new SingleSelectView(mActivity);
                            ssv.setId(SpecialId + i);
                            ssv.setData(mActivity, objItem);
                            ((LinearLayout) mHeaderView.findViewById(R.id.group_content)).addView(ssv);
                            break;
                        case 1:     //多选
                            MultiSelectView msv = new MultiSelectView(mActivity);
                            msv.setId(SpecialId + i);
                            msv.setData(mActivity, objItem);
                            ((LinearLayout) mHeaderView.findViewById(R.id.group_content)).addView(msv);
                            break;
                        case 2:     //输入框
                            TransactEdtTextView tetv = new TransactEdtTextView(mActivity);
                            tetv.setId(SpecialId + i);
                            // A "row" value of 1 uses the three-argument setData; any other value
                            // uses the two-argument form.
                            if (objItem.optInt("row") == 1) {
                                tetv.setData(mActivity, objItem, true);
                            } else {
                                tetv.setData(mActivity, objItem);
                            }
                            ((LinearLayout) mHeaderView.findViewById(R.id.group_content)).addView(tetv);
                            break;
                        case 3:     //下拉框
                            SpinnerView spinnerView = new SpinnerView(mActivity);
                            spinnerView.setId(SpecialId + i);
                            spinnerView.setData(mActivity, objItem);
                            ((LinearLayout) mHeaderView.findViewById(R.id.group_content)).addView(spinnerView);
                            break;
                        case 4:     //图片上传
                            ImageUploadView imageUploadView = new ImageUploadView(mActivity);
                            imageUploadView.setId(SpecialId + i);
                            // The view receives the record's audit status before its data, at the
                            // same point as the questionType 9 image view.
                            imageUploadView.setAuditStatus(mDataObj.optInt("auditStatus"));
                            imageUploadView.setData(mActivity, objItem);
                            ((LinearLayout) mHeaderView.findViewById(R.id.group_content)).addView(imageUploadView);
                            imageUploadView.setOnShowListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Remembers which image view opened the picker, so upload
                                    // replies and removals go to its list; this field use needs
                                    // imageUploadView to be effectively final.
                                    mImgSelectId = imageUploadView.getId();
                                    if (v != null) {
                                        // This field allows up to six images.
                                        showImgDialog(6);
                                    }
                                }
                            });
                            // On a rebuild the existing list is cleared and reused, not replaced,
                            // so any view still holding that list sees the change.
                            if (mImgUrlMap.containsKey(imageUploadView.getId())) {
                                mImgUrlMap.get(imageUploadView.getId()).clear();
                            } else {
                                mImgUrlMap.put(imageUploadView.getId(), new ArrayList<String>());
                            }
                            // "result" holds the saved paths joined by commas: "a.jpg,b.jpg" gives
                            // two entries, "a.jpg" gives one, and an empty value leaves the list
                            // empty and the view as it was set up.
                            String oldImages = objItem.optString("result");
                            if (!Utils.isTextEmpty(oldImages)) {
                                if (oldImages.contains(",")) {
                                    String[] values = oldImages.split(",");
                                    for (String vitem : values) {
                                        mImgUrlMap.get(imageUploadView.getId()).add(vitem);
                                    }
                                } else {
                                    mImgUrlMap.get(imageUploadView.getId()).add(oldImages);
                                }
                                imageUploadView.setImgUrlList(mImgUrlMap.get(imageUploadView.getId()));
                                imageUploadView.updateAdapter();
                            }
                            break;
                    }
                    break;
                // questionType 9 is an image field when the user info has no "gktx" value, and
                // otherwise shows an avatar view built from the item.
                case 9:
                    if (Utils.isTextEmpty(DataLoader.getInstance().getUsetInfoKey("gktx"))) {
                        final ImageUploadView editImgCell = new ImageUploadView(mActivity);
                        editImgCell.setId(SpecialId + i);
                        // This field holds one image; showImgDialog(1) below enforces the same
                        // limit.
                        editImgCell.setMaxImgSize(1);
                        editImgCell.setAuditStatus(mDataObj.optInt("auditStatus"));
                        editImgCell.setData(mActivity, objItem);
                        ((LinearLayout) mHeaderView.findViewById(R.id.group_content)).addView(editImgCell);
                        editImgCell.setOnShowListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mImgSelectId = editImgCell.getId();
                                if (v != null) {
                                    showImgDialog(1);
                                }
                            }
                        });
                        if (mImgUrlMap.containsKey(editImgCell.getId())) {
                            mImgUrlMap.get(editImgCell.getId()).clear();
                        } else {
                            mImgUrlMap.put(editImgCell.getId(), new ArrayList<String>());
                        }
                        String oldImages = objItem.optString("result");
                        if (!Utils.isTextEmpty(oldImages)) {
                            if (oldImages.contains(",")) {
                                String[] values = oldImages.split(",");
                                for (String vitem : values) {
                                    mImgUrlMap.get(editImgCell.getId()).add(vitem);
                                }
                            } else {
                                mImgUrlMap.get(editImgCell.getId()).add(oldImages);
                            }
                            editImgCell.setImgUrlList(mImgUrlMap.get(editImgCell.getId()));
                            editImgCell.updateAdapter();
                        }
                    } else {
                        // The avatar view gets no id; onCommitClick sends the stored "gktx" value
                        // for this item without reading the view.
                        UserAvatarView userAvatarView = new UserAvatarView(mActivity);
                        userAvatarView.setData(mActivity, objItem);
                        ((LinearLayout) mHeaderView.findViewById(R.id.group_content)).addView(userAvatarView);
                    }
                    break;
                default:
                    // Every other questionType is handled by QuestionTypeView, which onCommitClick
                    // later reads through isRequired, getValue and getName.
                    QuestionTypeView questionTypeView = new QuestionTypeView(mActivity);
                    questionTypeView.setId(SpecialId + i);
                    questionTypeView.setData(mActivity, objItem);
                    ((LinearLayout) mHeaderView.findViewById(R.id.group_content)).addView(questionTypeView);
                    break;
            }
        }
        //多收费种类
        if (mDataObj.optInt("isfree", 0) == 2 && mDataObj.has("moreCost")) {
            int moreCostType = mDataObj.optInt("moreCostType", 0);
            switch (moreCostType) {
                case 1:
                    SingleFeesView sfv = new SingleFeesView(mActivity);
                    sfv.setId(2002);
                    sfv.setData(mActivity, mDataObj);
                    ((LinearLayout) mHeaderView.findViewById(R.id.group_content)).addView(sfv);
                    break;
                case 2:
                    MultiFeesView mfv = new MultiFeesView(mActivity);
                    mfv.setId(2001);
                    mfv.setData(mActivity, mDataObj);
                    ((LinearLayout) mHeaderView.findViewById(R.id.group_content)).addView(mfv);
                    break;
            }
        }
        //办理意见
        int auditStatus = mDataObj.optInt("auditStatus");
        // The opinion view is shown for status 1 and for the local resubmit status 101.
        if (auditStatus == 1 || auditStatus == AuditStatus101) {
            OpinionView opinionView = new OpinionView(mActivity);
            opinionView.setData(mActivity, mDataObj);
            ((LinearLayout) mHeaderView.findViewById(R.id.group_content)).addView(opinionView);
        }
        //底部按钮：提交、取消、支付、重新提交
        TransactBottomBtnView transactBottomBtnView = new TransactBottomBtnView(mActivity);
        // The button bar picks its buttons from the audit status; its click index maps 0 to
        // commit, 1 to cancel, 2 to pay and 3 to resubmit.
        transactBottomBtnView.setData(mActivity, mDataObj.optInt("auditStatus", 5), mDataObj);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the bar spans the width with 5dp
        // vertical and 10dp horizontal margins.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.bottomMargin = Utils.dipToPixels(mActivity, 5);
        lp.topMargin = Utils.dipToPixels(mActivity, 5);
        lp.leftMargin = Utils.dipToPixels(mActivity, 10);
        lp.rightMargin = Utils.dipToPixels(mActivity, 10);
        ((LinearLayout) mMainLayout.findViewById(R.id.group_content_bottom)).addView(transactBottomBtnView, lp);
        transactBottomBtnView.setBtnListener(new TransactBottomBtnView.OnBtnListener() {
            @Override
            public void onClick(int index) {
                switch (index) {
                    case 0:
                        onCommitClick();
                        break;
                    case 1:
                        onCancleClick();
                        break;
                    case 2:
                        onPayClick();
                        break;
                    case 3:
                        onRedoClick();
                        break;
                }
            }
        });
        //是否遮挡表单，禁止编辑
        int commonStatus = mDataObj.optInt("commonStatus", 1);
        switch (commonStatus) {
            case 1:
                break;
            case 2:
                if (auditStatus == 4 || auditStatus == 5 || auditStatus == AuditStatus101) {
                    mHeaderView.findViewById(R.id.view_cover).setVisibility(View.GONE);
                } else {
                    mHeaderView.findViewById(R.id.view_cover).setVisibility(View.VISIBLE);
                    // A no-op click listener makes the cover take the clicks, so the fields under
                    // it can't be edited.
                    mHeaderView.findViewById(R.id.view_cover).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //屏蔽点击事件
                        }
                    });
                }
                return;
            case 3:
                break;
            default:
                return;
        }
        mHeaderView.findViewById(R.id.view_cover).setVisibility(View.VISIBLE);
        mHeaderView.findViewById(R.id.view_cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //屏蔽点击事件
            }
        });
    }

    /**
     * Shows the message through DialogUtils.showTip; it is used for every validation message.
     */
    private void showTipDialog(String message) {
        DialogUtils.showTip(mActivity, message);
    }

    //提交必填项
    public void onCommitClick() {
        // Validates the items in list order and stops at the first missing required answer with a
        // tip; only when every check and the fee check pass does it call startCommit.
        if (mDataList == null || mDataList.length() == 0) {
            Toast.makeText(getContext(), R.string.unioffices_no_matter, Toast.LENGTH_SHORT).show();
            return;
        }
        // Starts from an empty answer array, so answers from an earlier, stopped pass are not
        // sent.
        resetCommitItems();
        for (int i = 0; i < mDataList.length(); i++) {
            JSONObject objItem = mDataList.optJSONObject(i);
            if (objItem != null && (objItem.has("type") || objItem.has("questionType"))) {
                int questionType = objItem.optInt("questionType", 0);
                switch (questionType) {
                    case 0:
                        int type = objItem.optInt("type", 0);
                        switch (type) {
                            case 0:     //单选
                                // The view is found by the same SpecialId + i id that initViews
                                // gave it; if the item list changed after the form was built, the
                                // ids no longer match.
                                SingleSelectView ssv = (SingleSelectView) mHeaderView.findViewById(SpecialId + i);
                                String checkId = ssv.getCheckId();
                                // A single choice counts as missing when its check id is empty or
                                // "-1"; the answer is added even when empty if the item is not
                                // required.
                                if (objItem.optBoolean("isRequired", false) && (Utils.isTextEmpty(checkId) || checkId.equalsIgnoreCase("-1"))) {
                                    String multiNotify = mActivity.getResources().getString(R.string.unioffices_multi_notify);
                                    showTipDialog(String.format(multiNotify, objItem.optString("name")));
                                    return;
                                }
                                addCommitItem(objItem.optString("id"), ssv.getCheckId());
                                break;
                            case 1:     //多选
                                MultiSelectView msv = (MultiSelectView) mHeaderView.findViewById(SpecialId + i);
                                HashMap<Integer, String> itemMaps = msv.getSelectMap();
                                if (objItem.optBoolean("isRequired", false) && (itemMaps == null || itemMaps.size() == 0)) {
                                    resetCommitItems();
                                    String multiNotify = mActivity.getResources().getString(R.string.unioffices_multi_notify);
                                    showTipDialog(String.format(multiNotify, objItem.optString("name")));
                                    return;
                                }
                                if (itemMaps != null && itemMaps.size() > 0) {
                                    String valueStr = "";
                                    // The selected ids are the map's keys joined with commas; keys
                                    // 3 and 7 give "3,7", in the map's iteration order.
                                    for (Integer selectId : itemMaps.keySet()) {
                                        valueStr += selectId + ",";
                                    }
                                    // The loop leaves a trailing comma, which is cut: "3,7,"
                                    // becomes "3,7".
                                    if (!Utils.isTextEmpty(valueStr) && valueStr.endsWith(",")) {
                                        valueStr = valueStr.substring(0, valueStr.length() - 1);
                                    }
                                    addCommitItem(objItem.optString("id"), valueStr);
                                }
                                break;
                            case 2:     //输入框
                                TransactEdtTextView tetv = (TransactEdtTextView) mHeaderView.findViewById(SpecialId + i);
                                String content = tetv.getText();
                                if (objItem.optBoolean("isRequired", false)) {
                                    if (Utils.isTextEmpty(content)) {
                                        resetCommitItems();
                                        String editNotify = mActivity.getResources().getString(R.string.unioffices_edt_notify);
                                        showTipDialog(String.format(editNotify, objItem.optString("name")));
                                        return;
                                    } else {
                                        addCommitItem(objItem.optString("id"), tetv.getText());
                                    }
                                } else if (!Utils.isTextEmpty(content)) {
                                    addCommitItem(objItem.optString("id"), tetv.getText());
                                }
                                break;
                            case 3:     //下拉框
                                SpinnerView spv = (SpinnerView) mHeaderView.findViewById(SpecialId + i);
                                // Dropdown answers are always added, whatever is selected.
                                addCommitItem(objItem.optString("id"), spv.getSelectId());
                                break;
                            case 4:     //图片上传
                                // A required image field is missing when its path list is absent
                                // or empty.
                                if (objItem.optBoolean("isRequired", false) && (mImgUrlMap.get(SpecialId + i) == null || mImgUrlMap.get(SpecialId + i).size() == 0)) {
                                    resetCommitItems();
                                    String editImageNotify = mActivity.getResources().getString(R.string.unioffices_image_notify);
                                    showTipDialog(String.format(editImageNotify, objItem.optString("name")));
                                    return;
                                }
                                // Paths are joined with commas like the multi-select ids, so
                                // ["a","b"] is sent as "a,b"; no entry is added when there are
                                // none.
                                String fileId = "";
                                if (mImgUrlMap.get(SpecialId + i) != null && mImgUrlMap.get(SpecialId + i).size() > 0) {
                                    for (String img : mImgUrlMap.get(SpecialId + i)) {
                                        fileId += img + ",";
                                    }
                                    if (!Utils.isTextEmpty(fileId) && fileId.endsWith(",")) {
                                        fileId = fileId.substring(0, fileId.length() - 1);
                                    }
                                    if (!Utils.isTextEmpty(fileId)) {
                                        addCommitItem(objItem.optString("id"), fileId);
                                    }
                                }
                                break;
                        }
                        break;
                    case 9:
                        // The image requirement applies only when no "gktx" value exists; with
                        // one, the stored value is sent and no image is needed.
                        if (objItem.optBoolean("isRequired", false) && Utils.isTextEmpty(DataLoader.getInstance().getUsetInfoKey("gktx"))
                                && (mImgUrlMap.get(SpecialId + i) == null || mImgUrlMap.get(SpecialId + i).size() == 0)) {
                            resetCommitItems();
                            String editImageNotify = mActivity.getResources().getString(R.string.unioffices_image_notify);
                            showTipDialog(String.format(editImageNotify, objItem.optString("name")));
                            return;
                        }
                        if (Utils.isTextEmpty(DataLoader.getInstance().getUsetInfoKey("gktx"))) {
                            String fileIds = "";
                            if (mImgUrlMap.get(SpecialId + i) != null && mImgUrlMap.get(SpecialId + i).size() > 0) {
                                for (String img : mImgUrlMap.get(SpecialId + i)) {
                                    fileIds += img + ",";
                                }
                                if (!Utils.isTextEmpty(fileIds) && fileIds.endsWith(",")) {
                                    fileIds = fileIds.substring(0, fileIds.length() - 1);
                                }
                                if (!Utils.isTextEmpty(fileIds)) {
                                    addCommitItem(objItem.optString("id"), fileIds);
                                }
                            }
                        } else {
                            addCommitItem(objItem.optString("id"), DataLoader.getInstance().getUsetInfoKey("gktx"));
                        }
                        break;
                    default:
                        QuestionTypeView questionTypeView = (QuestionTypeView) mHeaderView.findViewById(SpecialId + i);
                        // Questions of other types use the view's own required flag, not the
                        // item's "isRequired", and their tip is built from the view's name.
                        if (questionTypeView.isRequired() && Utils.isTextEmpty(questionTypeView.getValue())) {
                            showTipDialog(questionTypeView.getName() + "不能为空!");
                            return;
                        }
                        addCommitItem(objItem.optString("id"), questionTypeView.getValue());
                        break;
                }
            }
        }
        // The base amount is the record's "cost", 0 when absent; a fee choice below replaces it.
        mPayCost = mDataObj.optDouble("cost", 0);
        mCostItems = "";
        // The fee check uses the same condition initViews used to add the fee view, so the view is
        // there to be found by id.
        if (mDataObj.optInt("isfree", 0) == 2 && mDataObj.has("moreCost")) {
            int moreCostType = mDataObj.optInt("moreCostType", 0);
            switch (moreCostType) {
                case 1:
                    SingleFeesView sfv = (SingleFeesView) mHeaderView.findViewById(2002);
                    String singleCheckId = sfv.getCheckId();
                    if (Utils.isTextEmpty(singleCheckId) || singleCheckId.equalsIgnoreCase("-1")) {
                        showTipDialog(String.format(mActivity.getResources().getString(R.string.unioffices_multi_notify), mDataObj.optString("moreCostTitle")));
                        return;
                    } else {
                        // A single fee choice sets the amount to that option's cost and costItems
                        // to its check id.
                        mPayCost = 0;
                        mCostItems = sfv.getCheckId();
                        mPayCost += sfv.getCheckCost();
                    }
                    break;
                case 2:
                    MultiFeesView mfv = (MultiFeesView) mHeaderView.findViewById(2001);
                    HashMap<Integer, Double> itemMaps = mfv.getSelectMap();
                    if (itemMaps == null || itemMaps.size() == 0) {
                        showTipDialog(String.format(mActivity.getResources().getString(R.string.unioffices_multi_notify), mDataObj.optString("moreCostTitle")));
                        return;
                    } else {
                        // For several fees the amount is the sum of the chosen prices and
                        // costItems is their ids: {4: 10.0, 9: 2.5} gives 12.5 and "4,9", in map
                        // order.
                        mPayCost = 0;
                        for (Integer selectId : itemMaps.keySet()) {
                            mCostItems += selectId + ",";
                            mPayCost += itemMaps.get(selectId);
                        }
                        if (!Utils.isTextEmpty(mCostItems) && mCostItems.endsWith(",")) {
                            mCostItems = mCostItems.substring(0, mCostItems.length() - 1);
                        }
                    }
                    break;
            }
        }
        startCommit();
    }

    /**
     * Creates the answer array on first use after a reset, so addCommitItem never works on a null
     * array.
     */
    private JSONArray getCommitItems() {
        if (mCommitItems == null) {
            mCommitItems = new JSONArray();
        }
        return mCommitItems;
    }

    /**
     * Dropping the array means the next getCommitItems call starts a fresh, empty one.
     */
    private void resetCommitItems() {
        if (mCommitItems != null) {
            mCommitItems = null;
        }
    }

    /**
     * Each answer is stored as {"id": item id, "value": text}; a JSON error is printed and that
     * answer is skipped.
     */
    private void addCommitItem(String itemId, String resultStr) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("id", itemId);
            obj.put("value", resultStr);
            getCommitItems().put(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the answers, status, fee ids and amount as one JSON string in the "items" parameter;
     * the reply goes to taskFinished, which closes the dialog.
     */
    private void startCommit() {
        showDialogCustom();
        try {
            int auditStatus = mDataObj.optInt("auditStatus", 5);
            // The local resubmit status is sent to the server as 1.
            if (auditStatus == AuditStatus101) {
                auditStatus = 1;
            }
            JSONObject commitObj = new JSONObject();
            // The record's numeric "id" is used when present; otherwise the intent's "id" extra is
            // sent as a string.
            if (mDataObj.has("id") && mDataObj != null) {
                commitObj.put("id", mDataObj.optLong("id"));
            } else {
                commitObj.put("id", mActivity.getIntent().getStringExtra("id"));
            }
            commitObj.put("auditStatus", auditStatus);
            commitObj.put("costItems", mCostItems);
            commitObj.put("items", getCommitItems());
            commitObj.put("cost", mPayCost);
            HashMap<String, Object> params = new HashMap<>();
            params.put("items", commitObj.toString());
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CommonWorkSubmitCommonWork, params, OnLineTransactFragment.this);
        } catch (Exception e) {
            // If building the request fails, the dialog is closed and the answers dropped, because
            // no reply will come to do this.
            e.printStackTrace();
            removeDialogCustom();
            resetCommitItems();
        }
    }

    //取消办理
    private void onCancleClick() {
        // Asks the server to cancel; on success taskFinished sets the local status to 5 and
        // rebuilds, and on failure it shows the message in a dialog whose confirm reloads the
        // record.
        showDialogCustom();
        HashMap<String, Object> params = new HashMap<>();
        if (mDataObj.has("id") && mDataObj != null) {
            params.put("id", mDataObj.optLong("id"));
        } else {
            params.put("id", mActivity.getIntent().getStringExtra("id"));
        }
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CommonWorkCancelCommonWork, params, OnLineTransactFragment.this);
    }

    //重新提交
    private void onRedoClick() {
        if (mDataObj != null) {
            try {
                mDataObj.put("auditStatus", AuditStatus101);
            } catch (Exception e) {
                e.printStackTrace();
            }
            initViews();
        }
    }

    //支付办理费
    private void onPayClick() {
        showDialogCustom();
        HashMap<String, Object> params = new HashMap<>();
        // Creates an order for this record with resource type 19; the reply opens the payment
        // screen.
        params.put("resourceType", 19);
        if (mDataObj.has("id") && mDataObj != null) {
            params.put("resourceId", mDataObj.optLong("id"));
        } else {
            params.put("resourceId", mActivity.getIntent().getStringExtra("id"));
        }
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SaveNewOrders, params, this);
    }

    /**
     * size is the field's image limit; with a limit of 6 and 4 images held, the picker allows 2
     * more, and at 6 it shows a toast and stops.
     */
    private void showImgDialog(int size) {
        if (mImgUrlMap.get(mImgSelectId).size() >= size) {
            String fmt = mActivity.getResources().getString(R.string.photoalbum_most_pic);
            Toast.makeText(mActivity, String.format(fmt, "" + size), Toast.LENGTH_SHORT).show();
            return;
        }
        PictureSelector.create(this).openDialogInFragment(size - mImgUrlMap.get(mImgSelectId).size(), null, true, false);
    }

    /**
     * Uploads one Base64 image with resource type "19"; the returned path is added in taskFinished
     * to the list of the selected image view.
     */
    private void startUpload(String base64ImgStr) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("imgStr", base64ImgStr);
        params.put("resourceType", "19");
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserUploadPhoto, params, this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; only results with request code 188 are treated as picker
        // results.
        if (resultCode == -1 && requestCode == 188) {
            // 图片选择结果回调
            final List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            showDialogCustom();
            // Encoding runs on an io thread and the uploads start on the main thread; the
            // Disposable is kept so onDestroy can stop the work.
            mDisposable = Observable.fromArray(selectList)
                    .map(list -> {
                        List<UploadPhotoBean> uploadList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            try {
                                // Only media whose getImgId() is 0 are encoded; an encoding
                                // failure skips that image and keeps the rest.
                                if (list.get(i).getImgId() == 0) {
                                    uploadList.add(new UploadPhotoBean(i, Base64.encodeBase64Photo(list.get(i).getCompressPath())));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return uploadList;
                    })
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> {
                        for (int i = 0; i < list.size(); i++) {
                            // The finish flag is set before the last upload starts, so the
                            // progress dialog is closed on an upload reply and not here.
                            if (i == list.size() - 1) {
                                mIsImgUploadFinish = true;
                            }
                            startUpload(list.get(i).getBase64Str());
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering the handler and disposing the picker work stop late events and encodings
        // from touching the fragment's views after it is destroyed.
        super.onDestroy();
        EventManager.getInstance().removeHandlerListenner(mHandler);
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    @Override
    public void taskFinished(TaskType what, Object result, boolean isSuccess) {
        resetCommitItems();
        if (mListView != null) {
            mListView.complete();
        }
        // A null result only closes the dialog; the form is left unchanged.
        if (result == null) {
            removeDialogCustom();
            return;
        }
        // For a failed cancel the error opens a dialog whose confirm reloads the record; for any
        // other task it shows a short toast.
        if (result instanceof Error) {
            removeDialogCustom();
            try {
                if (what == TaskType.TaskOrMethod_CommonWorkCancelCommonWork) {
                    DialogUtils.show(new DialogEntity.Builder(mActivity)
                            .message(((Error) result).getMessage()).outSideCancelable(false)
                            .confirmOnly(true).mOnDialogClickListener(new OnDialogClickListener() {
                                @Override
                                public void confirm() {
                                    mListView.startRefresh();
                                }

                                @Override
                                public void cancel() {

                                }
                            }).build());
                } else {
                    Toast.makeText(mActivity, ((Error) result).getMessage(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        switch (what) {
            case TaskOrMethod_CommonWorkSubmitCommonWork:
                removeDialogCustom();
                // The form is rebuilt and the success tip shown only for a JSON reply; any other
                // result just closes the dialog.
                if (result instanceof JSONObject) {
                    JSONObject retObj = (JSONObject) result;
                    // The server's updated record, when the reply carries one, replaces the local
                    // one, and the form is redrawn.
                    if (retObj.optJSONObject("item") != null) setData(retObj.optJSONObject("item"));
                    initViews();
                    try {
                        DialogUtils.showTip(mActivity, getString(R.string.identify_commit_succeed));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case TaskOrMethod_CommonWorkCancelCommonWork:
                removeDialogCustom();
                try {
                    // After a cancel, event 28 is sent and the local status is set to 5 and the
                    // form rebuilt, so the view changes without a reload.
                    DialogUtils.showTip(mActivity, getString(R.string.unioffices_auditStatus_7));
                    EventManager.getInstance().sendMessage(28);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mDataObj != null) {
                    try {
                        mDataObj.put("auditStatus", 5);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    initViews();
                }
                break;
            case TaskOrMethod_UserUploadPhoto:
                // The first upload reply to see the flag set closes the dialog and clears the
                // flag.
                if (mIsImgUploadFinish) {
                    mIsImgUploadFinish = false;
                    removeDialogCustom();
                }
                if (result instanceof JSONObject) {
                    JSONObject retObj = (JSONObject) result;
                    if (retObj.has("item")) {
                        JSONObject itemObj = retObj.optJSONObject("item");
                        // The path goes to the list of mImgSelectId, the image view the user last
                        // opened the picker from.
                        mImgUrlMap.get(mImgSelectId).add(itemObj.optString("path"));
                        ImageUploadView imageUploadView = (ImageUploadView) mHeaderView.findViewById(mImgSelectId);
                        imageUploadView.setImgUrlList(mImgUrlMap.get(mImgSelectId));
                        imageUploadView.updateAdapter();
                    }
                }
                break;
            case TaskOrMethod_SaveNewOrders:
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    JSONObject retObj = (JSONObject) result;
                    if (retObj.has("item")) {
                        JSONObject itemObj = retObj.optJSONObject("item");
                        // The payment screen is chosen from the reply's "payTools" and gets the
                        // order number, description, amount and pay type 5; event 28 is then sent.
                        Intent intent = Utils.getPayIntent(mActivity, retObj.optString("payTools"));
                        intent.putExtra("orderNum", itemObj.optString("orderNum"));
                        intent.putExtra("isTybs", true);
                        intent.putExtra("pay_show", retObj.optString("payTools"));
                        intent.putExtra("name", itemObj.optString("description"));
                        intent.putExtra("money", itemObj.optDouble("money"));
                        intent.putExtra("pay_type", 5);//统一办事支付
                        startActivity(intent);
                        EventManager.getInstance().sendMessage(28);//更新
                    }
                }
                break;
            case TaskOrMethod_CommonWorkGetCommonWork:
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    JSONObject retObj = (JSONObject) result;
                    // The record is replaced only when the reply has "item"; setData and initViews
                    // then run in either case, rebuilding the form from whatever record is held.
                    if (retObj.has("item")) {
                        mDataObj = retObj.optJSONObject("item");
                    }
                }
                setData(mDataObj);
                initViews();
                break;
        }
    }
}
