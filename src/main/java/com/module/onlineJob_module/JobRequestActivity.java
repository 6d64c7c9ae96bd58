/*
 * Builds a form from the input items of a job posting passed in as "mDatas", checks what the user
 * typed, and submits it as an application. Each item becomes a JSONObject in mRequestList holding
 * type, name and id. JobRequestAdapter reports typing through saveEditData, which stores the text
 * under "text" on the matching entry. The confirm button checks every entry: text must not be
 * empty, type "2" must be a phone number and type "3" an email. It then posts the entries with the
 * posting id and an audit status. On success the static UpdateListeners is notified with the
 * server result and the screen closes.
 */
package com.module.onlineJob_module;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.module.onlineJob_module.adapter.JobRequestAdapter;
import com.module.onlineJob_module.entity.JobPubLish;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobRequestActivity extends NavbarActivity implements  JobRequestAdapter.EditAddTextListeners{
    private ListView mListView;
    private JobRequestAdapter mListViewAdapter;
    private TextView mTv_job_request_confirm_list;
    /**
     * One JSONObject per form field with keys type, name, id and, once the user types, text; this
     * list is what gets submitted.
     */
    private List<JSONObject> mRequestList;
    /**
     * The posting passed in by the caller; its items define the form, and its id and state go into
     * the submission.
     */
    private JobPubLish mDatas;
    private String TAG = "JobRequestActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_request);
        try {
            Intent intent = getIntent();
            Bundle mBundle = intent.getExtras();
            mDatas = (JobPubLish) mBundle.getSerializable("mDatas");
        } catch (Exception e) {
            e.printStackTrace();
        }
        titleText(R.string.job_request_title);//标题栏
        initListView();
        setListener();

    }
    private void initInputData(List<JobPubLish.ItemsBean> datas)
    {
        // A list that already exists is reused, so calling this twice would add each field twice.
        if( mRequestList == null)
        {
            mRequestList = new ArrayList<>();
        }

        for(JobPubLish.ItemsBean itemsBean : datas) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.putOpt("type", itemsBean.getType());
                jsonObject.putOpt("name", itemsBean.getName());
                jsonObject.putOpt("id", itemsBean.getId());
                // An entry is added only if all three putOpt calls succeed; a failing item is
                // skipped silently.
                mRequestList.add(jsonObject);
            } catch (Exception e) {
            }
        }
    }
    private void initListView() {
        mTv_job_request_confirm_list = (TextView) findViewById(R.id.tv_job_request_confirm_list);//请求界面确认
        mListView = (ListView) findViewById(R.id.lv_job_request);
        // ListView先于子项获得焦点
        mListView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // 先得到数据
        List<JobPubLish.ItemsBean> datas = mDatas.getItems();
        // Entries must exist before the adapter starts reporting text, because saveEditData only
        // updates entries it finds by id.
        initInputData(datas);//初始化输入框的数据
        mListViewAdapter = new JobRequestAdapter(this, datas);
        mListView.setAdapter(mListViewAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:// 滚动已经停止
                        break;
                    // Hides the keyboard as soon as the finger starts dragging the list.
                    case SCROLL_STATE_TOUCH_SCROLL://手指触摸滚动
                        // 收起键盘
                        Utils.removeSoftKeyboard(JobRequestActivity.this);
                        break;
                    case SCROLL_STATE_FLING: // 惯性滚动，即用手指做了滑动的动作之后，手指离开屏幕任然继续滚动
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

        });
    }

    /**
     * 设置监听方法
     */
    private void setListener() {
        //监听输入框输入数据
        mListViewAdapter.setAddEditText(this);
        mTv_job_request_confirm_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListViewAdapter != null) {
                //验证输入数据是否为空
                for (JSONObject jsonObject : mRequestList){
                    String text = jsonObject.optString("text");
                    String name = jsonObject.optString("name");
                    String type = jsonObject.optString("type");

                    // Checks run in list order, and the first failing field shows its toast and
                    // stops the submit; the empty-text toast names that field.
                    if (Utils.isTextEmptyNull(text)){
                        String tint = getResources().getString(R.string.job_request_no_text_alert)+ name;
                        Toast.makeText(JobRequestActivity.this,tint,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //验证手机号
                    if (type.equals("2") && !Utils.isMobileNO(text)){
                        Toast.makeText(JobRequestActivity.this,R.string.job_request_phone_text_alert,Toast.LENGTH_SHORT).show();
                        return;
                    //验证邮箱
                    }else if(type.equals("3") && !Utils.isEmail(text) ){
                        Toast.makeText(JobRequestActivity.this,R.string.job_request_emile_text_alert,Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                }
                    try {
                        // A posting state of "0" is sent as auditStatus "0", and any other state,
                        // including null, is sent as "1".
                        String state = "0".equals(mDatas.getState()) ? "0" : "1";
                        // The entries, with their typed "text", become the items array of the
                        // payload.
                        JSONArray workpads = new JSONArray(mRequestList);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id",   String.valueOf(mDatas.getId()));
                        jsonObject.put("auditStatus", state);
                        jsonObject.put("items", workpads);
                        Log.d(TAG,jsonObject+"");
                        //判断请求处理
                        showDialogCustom(1001);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        // The whole payload is sent as one JSON string under the "items" key.
                        map.put("items", jsonObject.toString());
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SubmitInternPublish, map, JobRequestActivity.this);
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
            }
        });

    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean hasCancel) {
        super.taskFinished(type, result, hasCancel);
        removeDialogCustom();
        switch (type) {
            case TaskOrMethod_SubmitInternPublish:
                if (result instanceof JSONObject && ((JSONObject) result).optString("result").equals("1")) {
                    Toast.makeText(JobRequestActivity.this,getResources().getString(R.string.text_apply_success),Toast.LENGTH_SHORT).show();
                    // mListeners is static and has to be set through setPullDate before a
                    // successful submit, since it is called without a null check.
                    mListeners.setPullDate(result);

                    finish();

                } else {
                    Toast.makeText(JobRequestActivity.this,R.string.activity_common_service_get_fail,Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void taskIsCanceled(TaskType type) {
        super.taskIsCanceled(type);
    }
    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 接口提供将输入的数据传递到集合中
     * @param obj
     * @param edit_job_request_name
     */
    @Override
    public void saveEditData(JobPubLish.ItemsBean obj, EditText edit_job_request_name) {
        // Matches by comparing the entry's "id" string with the item's id; every entry with that
        // id gets the trimmed text.
        for (JSONObject jsonObject : mRequestList){
            if (jsonObject.optString("id").equals(obj.getId())){
                try {
                    jsonObject.putOpt("text", edit_job_request_name.getText().toString().trim());
                } catch (Exception e) {
                }
            }
        }
    }
    /**
     * 暴露接口，提供更新
     */
    public interface  UpdateListeners{
        void setPullDate(Object obj);
    }
    /**
     * One static listener shared by every instance of this screen; setPullDate replaces it.
     */
    public  static UpdateListeners mListeners;

    /**
     * 设置更新的回调
     * @param obj
     */
    public static void setPullDate( UpdateListeners obj){
        mListeners = obj;
    }
}
