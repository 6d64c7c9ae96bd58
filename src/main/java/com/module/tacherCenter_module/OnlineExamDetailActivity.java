/*
 * Shows an exam passed in the intent as one pager page per question, then turns the checked
 * options into a save or submit request. The pager adapter gets the inflated page views, the
 * question list and the flag mType != 1. submitOnlineExam, saveOnlineExam and autoSaveOnlineExam
 * set the isSave and isAutoSave flags and clear paramsObj, then call getSubmitTaskParams to build
 * paramsObj. A save is sent at once, while a submit first waits for a confirmation dialog.
 * taskFinished reads the same flags to decide what a reply means, so the flags must stay unchanged
 * between starting a request and getting its reply.
 */
package com.module.tacherCenter_module;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.elmevia.PlatformApp;
import com.elmevia.model.NewPhaseMessageManager;
import com.module.tacherCenter_module.adapter.OnlineExamPagerAdapter;
import com.module.tacherCenter_module.entity.OnlineExamEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线考试(考试页面，非考试结果详情)
 *
 */
public class OnlineExamDetailActivity extends NavbarActivity {


    ViewPager mViewPager;
    PagerAdapter mPageAdapter;
    List<View> viewItems = new ArrayList<>();
    List<OnlineExamEntity> mDataList;
    /**
     * Any value other than 1 makes all three save and submit entry points return at once and
     * passes true to the adapter.
     */
    int mType = 1;//1考试，其它查看结果
    OnlineExamEntity onlineExamEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_exam_detail);
        if (getIntent() != null) {
            titleText(getIntent().getStringExtra("title"));
            mType = getIntent().getIntExtra("type", 1);
            // The entity's question list is read without a null check, so the intent must carry a
            // "data" extra that has items.
            onlineExamEntity = (OnlineExamEntity) getIntent().getSerializableExtra("data");
            initViewPagers();
        }
    }

    private void initViewPagers() {
        mViewPager = findViewById(R.id.viewpager);
        List<OnlineExamEntity.QuestionBean> item = onlineExamEntity.getItem();
        int pageSize =item.size();
        for (int i= 0;i<pageSize;i++){
            // One page is inflated per question with no parent, so viewItems ends up the same size
            // as the question list.
            View pageItem = getLayoutInflater().inflate(R.layout.fragment_online_exam_detail,null);
            viewItems.add(pageItem);
        }
        mPageAdapter = new OnlineExamPagerAdapter(this, viewItems, item, mType != 1);
        mViewPager.setAdapter(mPageAdapter);
        // A missing or zero startIndex leaves the pager on its first page; for example, startIndex
        // 3 opens the fourth question.
        if(getIntent().getIntExtra("startIndex",0)>0){
            setCurrentView(getIntent().getIntExtra("startIndex",0));
        }
    }

    public void setCurrentView(int index){
        mViewPager.setCurrentItem(index);
    }

    /**
     * 提交
     */
    public void submitOnlineExam() {
        if (mType != 1) {
            return;
        }
        // Clearing paramsObj first means that if no answer is found, startSubmitTask has nothing
        // to send instead of reusing an earlier body.
        isAutoSave = false;
        paramsObj = null;
        isSave = false;
        getSubmitTaskParams();
    }

    /**
     * isSave true sends request type 0 (save) and false sends type 1 (submit); isAutoSave hides
     * the progress dialog and turns the reply into a message only; isSubmitPending is true from
     * the confirmation dialog until cancel or a failed submit.
     */
    boolean isSave = true;
    boolean isAutoSave = false;
    boolean isSubmitPending = false;

    /**
     * 手动保存
     */
    public void saveOnlineExam() {
        if (mType != 1) {
            return;
        }
        isAutoSave = false;
        paramsObj = null;
        isSave = true;
        getSubmitTaskParams();
    }

    /***
     * 自动保存
     */
    public void autoSaveOnlineExam() {
        // Auto-save is skipped while a submit is waiting, because it would overwrite the isSave,
        // isAutoSave and paramsObj values that the submit still relies on.
        if (mType != 1 || isSubmitPending) {
            return;
        }
        isAutoSave = true;
        paramsObj = null;
        isSave = true;
        getSubmitTaskParams();
    }

    /**
     * This is the request body with the exam id and the answered items; it is null until
     * getSubmitTaskParams finds at least one answer.
     */
    private JSONObject paramsObj = null;

    /**
     * Each question becomes {id, value}, where value joins the ids of the checked options with
     * commas. Questions with no checked option are left out, so the array length equals the number
     * of answered questions.
     */
    public void getSubmitTaskParams() {
        JSONArray array = new JSONArray();
        List<OnlineExamEntity.QuestionBean> examEntityList = onlineExamEntity.getItem();
        for (OnlineExamEntity.QuestionBean data : examEntityList) {
            JSONObject item = new JSONObject();
            try {
                item.put("id", data.getId());
                StringBuffer buffer = new StringBuffer();
                // Type 0 keeps only the first checked option. For example, options 11, 12 and 13
                // with 12 and 13 checked give "12" for type 0 and "12,13" for other types.
                boolean unOne = data.getType() == 0;
                //exam-一道题目内的选项
                for (OnlineExamEntity.QuestionBean.OptionsBean entity : data.getOptions()) {
                    if (entity.getIsCheck() == 1) {
                        if (buffer.length() > 0) {
                            buffer.append(",");
                        }
                        buffer.append(entity.getId());
                        if (unOne) {
                            break;
                        }
                    }
                }


                if (buffer.length() > 0) {
                    item.put("value", buffer.toString());
                    array.put(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // If no question is answered, a toast is shown and nothing is sent; paramsObj stays null.
        if (array.length() == 0) {
            Toast.makeText(this, getString(R.string.online_exam_tips), Toast.LENGTH_SHORT).show();
            return;
        }
        paramsObj = new JSONObject();
        try {
            paramsObj.put("id", onlineExamEntity.getExamId());
            paramsObj.put("items", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A submit picks its confirmation text by completeness: all questions answered uses
        // online_exam_dialog_confirm, and otherwise, for example 8 of 10 answered, it uses
        // online_exam_dialog_confirm2.
        if (isSave) {//保存
            startSubmitTask();
        } else {
            //提交
            if (array.length() == examEntityList.size()) {
                showConfirmDialog(getString(R.string.online_exam_dialog_confirm));

            } else {
                showConfirmDialog(getString(R.string.online_exam_dialog_confirm2));
            }
        }
    }

    private void showConfirmDialog(String str) {
        isSubmitPending = true;
        // Touching outside the dialog does not close it, so only confirm (which sends) or cancel
        // (which clears isSubmitPending) ends it.
        DialogUtils.show(new DialogEntity.Builder(this).message(str).outSideCancelable(false)
                .mOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        startSubmitTask();
                    }

                    @Override
                    public void cancel() {
                        isSubmitPending = false;
                    }
                }).build());
    }


    public void startSubmitTask() {
        if (paramsObj == null) {
            return;
        }
        // Manual saves and submits show progress dialog 1001, which taskFinished removes;
        // auto-save runs silently.
        if (!isAutoSave) {
            showDialogCustom(1001);
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", isSave ? 0 : 1);
        // The whole paramsObj is sent as one JSON string under "items".
        map.put("items", paramsObj.toString());
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_OnlineExam_OnlineExamSubmit, map, this);
    }

    public void back() {
        finish();
    }

    @Override
    public void taskFinished(TaskType taskType, Object Obj, boolean isSuccess) {
        super.taskFinished(taskType, Obj, isSuccess);
        // An auto-save reply, whether it succeeded or not, only sends message 8 with the exam
        // entity: there is no toast and no dialog to remove.
        if (isAutoSave && taskType == TaskType.TaskOrMethod_OnlineExam_OnlineExamSubmit) {
            NewPhaseMessageManager.getInstance().sendMessage(8, onlineExamEntity);
            return;
        }
        switch (taskType) {
            case TaskOrMethod_OnlineExam_OnlineExamSubmit:
                removeDialogCustom();
                // Only a JSONObject result counts as success; any other result closes the
                // progress dialog and ends a pending submit.
                if (Obj instanceof JSONObject) {
                    if (isSave) {
                        NewPhaseMessageManager.getInstance().sendMessage(8, onlineExamEntity);
                        Toast.makeText(this, getString(R.string.online_exam_save), Toast.LENGTH_SHORT).show();
                    } else {
                        // A successful submit asks the application to drop the activity registered
                        // under the catalog class name and then closes this screen.
                        PlatformApp app = (PlatformApp) getApplication();
                        app.removeActivityByName("com.module.tacherCenter_module.OnlineExamCatalogActivity");
                        back();
                    }
                } else if (!isSave) {
                    // Clearing the pending flag lets auto-save run again and lets the user submit
                    // again.
                    isSubmitPending = false;
                }
                break;
        }
    }
}
