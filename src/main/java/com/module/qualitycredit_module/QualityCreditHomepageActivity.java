/*
 * Credit homepage that sizes its wave and module groups from the screen width, requests the credit
 * totals, and shows the earned, remaining and percentage values in text views and a
 * WaveLoadingView. Each response stores the "item" object in mDataObj and calls setData. A Handler
 * registered with EventManager starts the same request again when it receives message 23, and
 * onDestroy unregisters it. onModuleClick maps the tapped group to the next screen or shows a
 * toast.
 */
package com.module.qualitycredit_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class QualityCreditHomepageActivity extends NavbarActivity {
    /**
     * The last "item" from the credit-count response; setData reads only this field.
     */
    JSONObject mDataObj;
    WaveLoadingView mWaveLoadingView;
    Handler mHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qualitycredit_homepage );
        titleText(R.string.credit_homepage_title);

        resetViews();

        // 增加服务器访问
        showDialogCustom(1001);
        // The response arrives in taskFinished, which stores mDataObj and calls setData.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_QualityCountCredits, null, this );


        //注册当推送消息返回时需要刷新事件！                action 0x17
        mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 23 equals the 0x17 action named above. The refresh shows no dialog, although
                // taskFinished still calls removeDialogCustom.
                if (msg.what == 23) {
                    DataLoader.getInstance().startTaskForResult(
                            TaskType.TaskOrMethod_QualityCountCredits, null,
                            QualityCreditHomepageActivity.this);
                }
            }
        }; 
        // Paired with removeHandlerListenner in onDestroy so the manager stops delivering to this
        // finished activity.
        EventManager.getInstance().setHandlerListenner( mHandler );

    }

    
    /**
     * 视图初始化
     */
    private void resetViews(){
        {
            // 2/5的宽度
            int mWaveDiafam = Utils.getScreenWidth(this) /5 * 2  + Utils.dipToPixels(this, 20);
            // Integer division runs first. For a 1080 px screen where 20 dp is 60 px: 1080/5*2 +
            // 60 = 492, used as both width and height, so the group is square.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.group_waterwave).getLayoutParams();
            layoutParams.width = mWaveDiafam;
            layoutParams.height = mWaveDiafam;
        }

        {
            // For 1080 px with 45 dp = 135 px and 25 dp = 75 px: (1080 - 135)/2 + 75 = 547 px
            // tall.
            int module_item_Height = (Utils.getScreenWidth(this) - Utils.dipToPixels(this, 45))/2
                    + Utils.dipToPixels(this, 25);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.group_module).getLayoutParams();
            layoutParams.height = module_item_Height;
        }
        mWaveLoadingView = (WaveLoadingView) findViewById(R.id.view_waterwave);
    }


    /**
     * 设置数据
     */
    private void  setData(){
        // With no data, or a total of 0 (which would divide by zero below), the views keep
        // whatever they showed before.
        if(null == mDataObj )
            return;
        int totalCredits = mDataObj.optInt("totalCredits", 0);
        if (totalCredits == 0)
            return;
        int credits = mDataObj.optInt("credits", 0);
        int notcredits = totalCredits - credits;
        // Credits above the total would give a negative remainder, so it is floored at 0.
        if (notcredits < 0)
            notcredits = 0;

        {
            // For 7 of 12 credits, d is 58.33; the "0" pattern rounds it to "58", which is parsed
            // back, then clamped to 0..100.
            double d = (double) credits / (double) totalCredits * 100;
            DecimalFormat myFormat = new java.text.DecimalFormat("0");
            d = Integer.parseInt(myFormat.format(d));
            if (d < 0) {
                d = 0;
            }
            if (d > 100) {
                d = 100;
            }

            ((TextView)findViewById(R.id.textview_credit_all))
                    .setText(getResources().getString(R.string.credit_homepage_all) + totalCredits);
            ((TextView)findViewById(R.id.textview_credit_allready)).setText(credits + "");
            ((TextView)findViewById(R.id.textview_credit_not)).setText(notcredits + "");
            ((TextView)findViewById(R.id.textview_waterwave_progress)).setText((int)d + "%");
            mWaveLoadingView.setPercent((int)d);
        }
    }


	/**************************************** 本类对外的回调方法 ************************************/
	/**
	 * 功能模块按钮被点击
	 */
	public void onModuleClick( View view ){
		// The intent stays null for the toast case and for unmatched ids, so nothing is started
		// for them.
		Intent intent = null;
		switch (view.getId()) {
			case R.id.group_waterwave: // 我的学分
				intent = new Intent(this, QualityCreditAllActivityAndInformationActivity.class);
                // Both this case and the all-activities case open the same screen and differ only
                // in the "type" extra, 1 or 2.
                intent.putExtra("type", 1);
				break;
			case R.id.group_signin: //  我要报名
				intent = new Intent(this, QualityCreditApplyActivity.class);
				break;
			case R.id.group_allactivity: // 全部信息活动
                intent = new Intent(this, QualityCreditAllActivityAndInformationActivity.class);
                intent.putExtra("type", 2);
				break;

			case R.id.group_apply: //  学分审核
				Toast.makeText(this, R.string.credit_building, Toast.LENGTH_SHORT).show();
				break;

		}

		if( null != intent ){
			startActivity(intent);
		}
	}



    /**************************************** 系统回调的方法 ************************************/

    @Override
    protected void onResume() {
        super.onResume();
        // Requests a redraw of the wave view whenever the screen returns to the foreground.
        if( null != mWaveLoadingView )
            mWaveLoadingView.postInvalidate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.getInstance().removeHandlerListenner(mHandler);
    }

    @Override
    public void taskFinished(TaskType taskType, Object resultObj, boolean isSuc) {
        super.taskFinished(taskType, resultObj, isSuc);
        removeDialogCustom();
        JSONObject jsonObject;
        switch (taskType){
            // Results without an "item" key, or that are not JSON, leave mDataObj and the views
            // unchanged.
            case TaskOrMethod_QualityCountCredits:
                if(resultObj instanceof JSONObject){
                    jsonObject = (JSONObject) resultObj;
                    if(jsonObject.has("item")){
                        mDataObj = jsonObject.optJSONObject("item");
                        setData();
                    }
                }
                break;
            
        }
    }
}
