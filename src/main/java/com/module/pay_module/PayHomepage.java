/*
 * Shows the payment home screen. Each onResume shows the loading dialog and requests PayHomePage
 * data. taskFinished stores the reply's "item" object and calls initView, which binds the banner
 * image and the pay and refund counters. Taps open the payment list, the same list with "isRefund"
 * set, or a web view with the item's "url".
 */
package com.module.pay_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.widget.photo.ImageLoad;
import com.elmevia.WebViewActivity;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 支付总页面
 */
public class PayHomepage extends NavbarActivity implements View.OnClickListener {

    private JSONObject mJSONObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_headquarters);
        titleText(R.string.pay_homepage_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Listeners are attached only here, so the three entries do nothing until the first reply that
     * has "item" arrives. A null item still attaches them before returning.
     */
    private void initView(){
        findViewById(R.id.framelayout_my_pay).setOnClickListener(this);
        findViewById(R.id.framelayout_my_refund).setOnClickListener(this);
        findViewById(R.id.my_check).setOnClickListener(this);

        if (mJSONObj == null)
            return;

        if (mJSONObj.has("image")){
            ImageLoad.displayImage(context, mJSONObj.optString("image"), (ImageView) findViewById(R.id.image_pay_home), ImageLoad.Type.Normal);
        }
        // A counter is shown only when it is present and non-zero, so a "pay_count" of 3 shows "3"
        // and 0 hides the badge. optInt gives 0 for a value that cannot be read as a number, which
        // also hides it.
        if (mJSONObj.has("pay_count") && mJSONObj.optInt("pay_count")!=0){
            ((TextView)findViewById(R.id.tv_pay_count)).setText(mJSONObj.optString("pay_count"));
            findViewById(R.id.tv_pay_count).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.tv_pay_count).setVisibility(View.GONE);
        }
        if (mJSONObj.has("refund_count") && mJSONObj.optInt("refund_count")!=0){
            ((TextView)findViewById(R.id.tv_refund_count)).setText(mJSONObj.optString("refund_count"));
            findViewById(R.id.tv_refund_count).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.tv_refund_count).setVisibility(View.GONE);
        }
    }

    private void initData(){
        showDialogCustom(1001);
        DataLoader.getInstance().startTaskForResult(
        		TaskType.TaskOrMethod_PayHomePage, null, this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object object,
            boolean isCacheNew) {
    	// The base class handles the reply before the dialog shown in initData is removed.
    	super.taskFinished(taskType, object, isCacheNew);
        removeDialogCustom();
        
        switch (taskType) {
			case TaskOrMethod_PayHomePage:
				if(object instanceof JSONObject) {
					JSONObject jsonObject = (JSONObject) object;
					if(jsonObject.has("item")) {
						// Each load on resume replaces the stored item. optJSONObject gives null
						// when "item" is not an object, and then initView only attaches listeners.
						mJSONObj = jsonObject.optJSONObject("item");
                        initView();
					}
				}
				break;

			default:
				break;
		}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.framelayout_my_pay://支付列表
                startActivity(new Intent(PayHomepage.this,WaitPayCenterNewList.class));
                break;
            case R.id.framelayout_my_refund://退款列表
                // Refunds reuse WaitPayCenterNewList, marked with "isRefund" set to true.
                Intent intent = new Intent(PayHomepage.this,WaitPayCenterNewList.class);
                intent.putExtra("isRefund",true);
                startActivity(intent);
                break;
            case R.id.my_check://校园卡在线办理页面
                // Without an "item" object there is no URL to open.
                if (mJSONObj == null)
                    break;
                Intent intentOnline = new Intent(PayHomepage.this,WebViewActivity.class);
                String url = mJSONObj.optString("url");
                if (url != null) {
                    intentOnline.putExtra("url", url);
                    startActivity(intentOnline);
                }
                break;
        }
    }

}
