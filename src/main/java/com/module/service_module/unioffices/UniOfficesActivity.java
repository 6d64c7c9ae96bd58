/*
 * Shows one transaction item: it requests the item from the server, then fills the header and
 * three tabbed fragments with the reply. onCreate creates the fragments and starts the request;
 * DataLoader calls taskFinished, which stores the reply's "item" object in mDataObj and calls
 * setDataInfo. setDataInfo hands the item to the online-transact fragment before building the tab
 * bar, whose selection swaps fragments into layout_content. The public getters expose fields of
 * mDataObj to other code, with fallbacks while no item has loaded.
 */
package com.module.service_module.unioffices;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.TabBarView;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.DefineHandler;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 综合政务化办事界面
 */
public class UniOfficesActivity extends NavbarActivity {
    private boolean mError;
    /**
     * Built once from the intent and reused if getCommonWork runs again.
     */
    private HashMap<String, Object> mParams;
    /**
     * The reply's "item" object; null until a reply with that key arrives, which is why every
     * getter checks it.
     */
    JSONObject mDataObj;

    TabBarView mTabBarView;// 表示标签栏
    String[] mTabNames;// 标签名称
    Fragment[] mFragment;// 表示标签
    /**
     * Tab indices whose first selection was already pushed onto the back stack.
     */
    ArrayList<Integer> mIdList = new ArrayList<Integer>();// 保存对应的标签ID
    FragmentManager mFragmentManager;// 表示这个Activity所拥有的Fragment管理器
    FragmentTransaction mFragmentTransaction ;
    Fragment mCurrentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unioffices);

        titleText(R.string.unioffices_title);

        // The string array sets the fragment count, and indices 0 to 2 are filled in, so it needs
        // at least three entries.
        mTabNames = getResources().getStringArray(R.array.unioffices);
        mFragmentManager = getSupportFragmentManager();
        mFragment = new Fragment[mTabNames.length];
        mFragment[0] = new InstructionsFragment();
        mFragment[1] = new OnLineTransactFragment();
        mFragment[2] = new OnLineConsultFragment();

        getCommonWork();
    }

    /**
     * 获取一件事信息数据
     */
    private void getCommonWork(){
        // Dialog 1001 stays up until taskFinished removes it.
        showDialogCustom(1001);

        if(mParams == null){
            mParams = new HashMap<>();
            // A non-empty platform_id is sent as orderNum; otherwise the id extra is sent as id.
            if(getIntent()!=null && !Utils.isTextEmpty(getIntent().getStringExtra("platform_id"))){
                mParams.put("orderNum",getIntent().getStringExtra("platform_id")); //事项编号
            } else {
                mParams.put("id",getIntent().getStringExtra("id")); //事项id
            }
        }
        // Passing this makes DataLoader report back through taskFinished.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CommonWorkGetCommonWork,mParams,this);

    }



    @Override
    public void onBackClick(View view) {
        //返回
        finish();
    }

    /**
     * 左右页面跳转的标签栏
     */
    private void initTabBarView() {
        mTabBarView = (TabBarView) findViewById(R.id.tabbar);

        mTabBarView.setAdapter(new TabBarView.TabBarAdapter() {
            @Override
            public View getSeletedView(int position, View convertView) {
                if (convertView == null) {
                    convertView = View.inflate(UniOfficesActivity.this, R.layout.itemcell_unioffices_tab, null);
                }
                ((TextView) convertView.findViewById(R.id.tv_tab)).setText(mTabNames[position]);
                ((TextView) convertView.findViewById(R.id.tv_tab)).setTextColor(Color.parseColor("#ffffff"));
                convertView.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
                // Selected tabs get left, center or right backgrounds by position, and the last
                // tab hides its divider line.
                switch (position){
                    case 0:
                        convertView.findViewById(R.id.tv_tab).setBackgroundResource(R.drawable.bg_unioffices_tab_left);
                        break;
                    case 1:
                        convertView.findViewById(R.id.tv_tab).setBackgroundResource(R.drawable.bg_unioffices_tab_center);
                        break;
                    case 2:
                        convertView.findViewById(R.id.view_line).setVisibility(View.GONE);
                        convertView.findViewById(R.id.tv_tab).setBackgroundResource(R.drawable.bg_unioffices_tab_right);
                        break;
                }
                return convertView;
            }

            @Override
            public View getNOSeletedView(int position, View convertView) {
                if (convertView == null) {
                    convertView = View.inflate(UniOfficesActivity.this, R.layout.itemcell_unioffices_tab, null);
                }
                ((TextView) convertView.findViewById(R.id.tv_tab)).setText(mTabNames[position]);
                ((TextView) convertView.findViewById(R.id.tv_tab)).setTextColor(Color.parseColor("#bababa")); //未选中
                // Resource 0 clears the selected-state background when a convertView is reused.
                convertView.findViewById(R.id.tv_tab).setBackgroundResource(0);
                convertView.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
                if(position == 2){
                    convertView.findViewById(R.id.view_line).setVisibility(View.GONE);
                }

                return convertView;
            }


            @Override
            public int getCount() {
                return mTabNames.length;
            }
        });
        mTabBarView.setOnItemSelectedListener(new TabBarView.OnItemSelectedListeners() {
            public void onItemSelected(int index) {
                mCurrentFragment = mFragment[index];
                mFragmentTransaction= mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.layout_content, mFragment[index]);
                // Only the first selection of each tab adds a back-stack entry; for example,
                // choosing 0, then 1, then 0 again adds two entries, not three.
                if(!mIdList.contains(index)){
                    mIdList.add(index);
                    mFragmentTransaction.addToBackStack(null);
                }
                // This allows the switch even after the activity's state has been saved, accepting
                // that the change may be lost if that state is restored.
                mFragmentTransaction.commitAllowingStateLoss();
            }
        });
        // The first tab is selected as soon as the bar is built.
        mTabBarView.selectItem(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setDataInfo(){
        if(mDataObj == null){
            // Without an item the whole content layout is hidden, so no tabs are built.
            findViewById(R.id.activity_layout).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.activity_layout).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.tv_name)).setText(mDataObj.optString("name"));
        ((TextView)findViewById(R.id.tv_introduction)).setText(mDataObj.optString("introduction"));

        ImageLoad.displayImage(context,mDataObj.optString("image"),(ImageView) findViewById(R.id.imageview), ImageLoad.Type.Server);

        //办事需要
        ((OnLineTransactFragment)mFragment[1]).setData(mDataObj);

        // The tabs are built only after fragment 1 has the item, so it has data before it can be
        // shown.
        initTabBarView();
    }

    /**
     * 获取一件事描述指引
     * @return
     */
    public String getDescription(){
        if(mDataObj==null){
            return "";
        }
        return mDataObj.optString("description");

    }

    public String getId(){
        if(mDataObj==null){
            return "";
        }
        return mDataObj.optString("id");
    }

    public String getTypeNum(){
        if(mDataObj==null){
            // While nothing has loaded, QAType_TYBS stands in; a loaded item without typeNum
            // yields an empty string from optString.
            return DefineHandler.QAType_TYBS;
        }
        return mDataObj.optString("typeNum");
    }

    /**
     * 获取办事费用额度
     * @return
     */
    public double getCost(){
        if(mDataObj==null){
            return 0;
        }
        // Gives 0 when cost is missing or not numeric.
        return mDataObj.optDouble("cost",0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key's up event finishes the activity at once, so tab back-stack entries are
        // never popped by the back key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);

    }

    // 数据请求完成
    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        // The dialog is removed for every task type, whether it succeeded or not.
        removeDialogCustom();

        switch (taskType) {
            case TaskOrMethod_CommonWorkGetCommonWork:{
                if(result instanceof JSONObject){
                    JSONObject responeObj = (JSONObject) result;
                    // If the reply is not a JSONObject or lacks "item", the earlier mDataObj is
                    // kept.
                    if(responeObj.has("item")){
                        mDataObj = responeObj.optJSONObject("item");
                    }
                }

                // This also runs on failure, so with no item ever loaded the content stays hidden.
                setDataInfo();
                break;
            }

        }

    }

}
