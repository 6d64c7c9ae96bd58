/*
 * Shows one fee item, passed in as JSON in the intent extra "json", together with the payments
 * already made against it, and lets the user pay part or all of what is left. onCreate parses the
 * extra and requests the payment detail from the server. taskFinished stores the returned item and
 * its details array, then wires the buttons and fills the views. initData computes waitPayMoney,
 * which onClick later checks every entered amount against. A handler registered with EventManager
 * closes the screen when it receives message 55.
 */
package com.module.pay_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.DefineHandler;
import com.elmevia.model.EventManager;
import com.module.service_module.OnlineConsultActivity;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XueFeiDetails extends NavbarActivity implements View.OnClickListener{

	/**
	 * Total amount minus the sum of paid detail amounts, rounded to cents in initData. It stays 0
	 * when the item has no amount or no details arrived, so onClick then refuses every positive
	 * entry.
	 */
	private double waitPayMoney = 0;
	/**
	 * Sum of the "amount" values in the details array, built up in initData.
	 */
	private double finishMoney = 0;
	/**
	 * Item parsed from the "json" extra; stays null when the extra is empty or not valid JSON, and
	 * then no request is sent and the screen stays blank.
	 */
	private JSONObject listItemJson;

	/**
	 * The "details" array of the server's "item" object, one entry per payment already made.
	 */
	private JSONArray XuefeiJSONArray;
	private JSONObject mJSONObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_xuefei);

		titleText(R.string.pay_xuefei_details_title);


	// Parse errors are only printed, leaving listItemJson null.
	if(!Utils.isTextEmpty(getIntent().getStringExtra("json"))){
		String extra_data=getIntent().getStringExtra("json");
		try {
			listItemJson = new JSONObject(extra_data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
		if(listItemJson!=null) {
			HashMap paramsMap = new HashMap();
			paramsMap.put("extend_id", listItemJson.optString("extend_id"));
			paramsMap.put("fee_type", listItemJson.optString("fee_type"));
			// The dialog shown here is removed in taskFinished when the detail request returns.
			showDialogCustom(1001);
			DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDetail, paramsMap, this);
		}
		// Once registered with EventManager, this handler finishes the activity on message 55 and
		// ignores every other message.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				switch (msg.what) {
					case 55:
						finish();
						break;
				}
			}
		};
		EventManager.getInstance().setHandlerListenner(mHandler);
	}

	/**
	 * Runs only from taskFinished, so both buttons do nothing until the detail request has
	 * returned.
	 */
	private void initView() {
        findViewById(R.id.btn_pay).setOnClickListener(this);
        findViewById(R.id.btn_to_answer).setOnClickListener(this);
    }

	/**
	 * Fills the screen from listItemJson plus the details array from the server. Nothing is
	 * filled unless the response carried item.details.
	 */
	private void initData(){
		if (listItemJson!=null && XuefeiJSONArray!=null) {
			//标题
			if(!Utils.isTextEmpty(listItemJson.optString("title"))){
				((TextView)findViewById(R.id.xuefei_details_title)).setText(
						listItemJson.optString("title"));
			}
			//已完成，未完成计算
			for (int i = 0; i < XuefeiJSONArray.length(); i++) {
				if (XuefeiJSONArray.optJSONObject(i).optDouble("amount")!=0) {
					// For example, details of 1200 and 800.5 give finishMoney 2000.5.
					finishMoney += XuefeiJSONArray.optJSONObject(i).optDouble("amount");
				}
			}
			if (!Utils.isTextEmpty(listItemJson.optString("amount"))) {
				//总金额
				((TextView)findViewById(R.id.xuefei_details_sum)).
						setText(new DecimalFormat("###,###,##0.00").format(listItemJson.optDouble("amount")));
				//待支付金额
				waitPayMoney = listItemJson.optDouble("amount") - finishMoney;
				// Rounds to two decimals so floating-point leftovers from the subtraction do not
				// break the comparison in onClick; amount 5000 minus 2000.5 gives 2999.5.
				waitPayMoney = Math.round(waitPayMoney * 100) / 100.0;
			}
			//icon收费用途
			ImageLoad.displayImage(context,
					listItemJson.optString("icon"),
					(ImageView) findViewById(R.id.xuefei_icon),ImageLoad.Type.PayCenter);

			// Overpayment, or an item without an amount, shows 0.00 rather than a negative figure.
			if (waitPayMoney<=0) {
				((TextView)findViewById(R.id.xuefei_details_wait_pay_money)).setText("0.00");
			}else{
				((TextView)findViewById(R.id.xuefei_details_wait_pay_money)).
						setText(new DecimalFormat("###,###,##0.00").format(waitPayMoney));
			}

			((TextView)findViewById(R.id.xuefei_details_finish_money)).
					setText(new DecimalFormat("###,###,##0.00").format(finishMoney));

			//收费描述
			if(!Utils.isTextEmpty(listItemJson.optString("remark"))){
				((TextView)findViewById(R.id.xuefei_details_remark)).setText(
						listItemJson.optString("remark"));
			}else{
				((TextView)findViewById(R.id.xuefei_details_remark)).setText(
						getString(R.string.pay_xuefei_remark_default));
			}

			//加载已完成学费列表
			for (int i = 0; i < XuefeiJSONArray.length(); i++) {
				// One row is inflated per detail entry, showing its amount, its pay time and a
				// label for its charge type.
				LinearLayout s = (LinearLayout) getLayoutInflater().inflate(
						R.layout.pay_xuefei_item, null);
				((TextView)s.findViewById(R.id.xuefei_money)).
						setText(new DecimalFormat("###,###,##0.00").format(
								XuefeiJSONArray.optJSONObject(i).optDouble("amount")));
				((TextView)s.findViewById(R.id.xuefei_time)).
						setText(Utils.getAlmostTimeDay(this,XuefeiJSONArray.optJSONObject(i).optLong("pay_time")));

				// When charge_type is empty, the row keeps the remark text from its layout. Codes
				// the switch does not list get an empty label, and several pairs of codes (62/66,
				// 63/67, 64/68) share one label.
				if (!Utils.isTextEmpty(XuefeiJSONArray.optJSONObject(i).optString("charge_type"))) {
					String charge_type = XuefeiJSONArray.optJSONObject(i).optString("charge_type");
					String mchargeType;
					switch (charge_type) {
						case "06":
							mchargeType = getString(R.string.pay_cost_details_status6);
							break;
						case "01":
							mchargeType = getString(R.string.pay_cost_details_status1);
							break;
						case "02":
							mchargeType = getString(R.string.pay_cost_details_status2);
							break;
						case "03":
							mchargeType = getString(R.string.pay_cost_details_status3);
							break;
						case "04":
							mchargeType = getString(R.string.pay_cost_details_status4);
							break;
						case "05":
							mchargeType = getString(R.string.pay_cost_details_status5);
							break;
						case "62":
							mchargeType = getString(R.string.pay_cost_details_status7);
							break;
						case "66":
							mchargeType = getString(R.string.pay_cost_details_status7);
							break;
						case "63":
							mchargeType = getString(R.string.pay_cost_details_status8);
							break;
						case "67":
							mchargeType = getString(R.string.pay_cost_details_status8);
							break;
						case "64":
							mchargeType = getString(R.string.pay_cost_details_status9);
							break;
						case "68":
							mchargeType = getString(R.string.pay_cost_details_status9);
							break;
						case "65":
							mchargeType = getString(R.string.pay_cost_details_status10);
							break;
						default:
							mchargeType = "";
							break;
					}
					((TextView)s.findViewById(R.id.xuefei_remark)).setText(mchargeType);
				}
				((LinearLayout)findViewById(R.id.lv_xuefei)).addView(s);
			}

			//待完成科目，初始化价格和hint
			if (!Utils.isTextEmpty(listItemJson.optString("status"))) {
				// Status 0 shows the unpaid state and the amount still due. Status 1 shows the
				// item as finished with its full amount. Any other value leaves these views as the
				// layout has them.
				final int post = listItemJson.optInt("status");
				switch (post){
					case 0:
						((TextView)findViewById(R.id.xuefei_details_status)).setText(R.string.pay_xuefei_details_state_wait);
						// "1" shows the payment section and "2" hides it; any other value keeps
						// the layout's own visibility.
						switch (listItemJson.optString("support_pay")){
							case "1":
								findViewById(R.id.xuefei_wait_pay).setVisibility(View.VISIBLE);
								break;
							case "2":
								findViewById(R.id.xuefei_wait_pay).setVisibility(View.GONE);
								break;
						}

						((TextView) findViewById(R.id.tv_price)).setText(new DecimalFormat("###,###,##0.00").format(waitPayMoney));
						((TextView)findViewById(R.id.title_money_text)).setText(R.string.pay_xuefei_details_wait_money);
						((EditText)findViewById(R.id.et_pay_money)).
								setHint(String.valueOf(new DecimalFormat("###,###,##0.00").format(waitPayMoney)));
						((EditText)findViewById(R.id.et_pay_money)).setHintTextColor(Color.parseColor("#cecece"));
						break;
					// Case 1 sets no hint on the amount field.
					case 1:
						((TextView)findViewById(R.id.xuefei_details_status)).setText(R.string.pay_xuefei_details_state_finish);
						((TextView)findViewById(R.id.title_money_text)).setText(R.string.pay_xuefei_details_finish_money);
						if (!Utils.isTextEmpty(listItemJson.optString("amount"))) {
							((TextView)findViewById(R.id.tv_price)).
									setText(new DecimalFormat("###,###,##0.00").
											format(listItemJson.optDouble("amount")));
						}
						break;
				}

			}
		}
	}

	@Override
	public void taskFinished(TaskType taskType, Object data, boolean isSuccess) {
		super.taskFinished(taskType, data, isSuccess);
		switch (taskType) {
			case TaskOrMethod_GetPayDetail:
				// The dialog is removed whether or not the request succeeded.
				removeDialogCustom();
				if (data instanceof JSONObject) {
					JSONObject jsonObject = (JSONObject) data;
					if (jsonObject.has("item")) {
						mJSONObject = jsonObject.optJSONObject("item");
					}
				}
				// If the response has no "item" or no "details", XuefeiJSONArray stays null and
				// initData fills nothing, but the buttons are still wired below.
				if (mJSONObject!=null) {
					if (mJSONObject.has("details")) {
						XuefeiJSONArray = mJSONObject.optJSONArray("details");
					}
				}
				initView();
				initData();
				break;
		}
	}

	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
				// An empty field shows hint2. Any other text is parsed and checked against
				// waitPayMoney before the payment screen is opened.
				if(!Utils.isTextEmpty(((EditText) findViewById(R.id.et_pay_money)).getText().toString())){
					// Text that is not a number, such as a lone "." or text with grouping commas
					// copied from the hint, is refused with the same hint as an amount below one cent.
					double money;
					try {
						// Double.valueOf also accepts forms such as "1e2" or surrounding spaces.
						money = Double.valueOf(
								((EditText)findViewById(R.id.et_pay_money)).getText().toString());
					} catch (NumberFormatException e) {
						Toast.makeText(XueFeiDetails.this,getString(R.string.pay_xuefei_hint3), Toast.LENGTH_SHORT).show();
						break;
					}
					System.out.println(money);
					System.out.println(money <= waitPayMoney);
					// The second test also covers zero and negative input; 0.005, for example, is
					// refused with hint3.
					if (money == 0 || money < 0.01) {
						Toast.makeText(XueFeiDetails.this,getString(R.string.pay_xuefei_hint3), Toast.LENGTH_SHORT).show();
					} else {
						// The amount is compared with the rounded remainder: with 2999.5 still
						// due, 2999.5 is accepted and 3000 shows hint1.
						if (money <= waitPayMoney) {
							// The pay intent comes from the item's payTools value. The item's id
							// is passed as orderNum and extend_id as id, together with the entered
							// money, type "01" and pay_type 10.
							Intent payment=Utils.getPayIntent(this, listItemJson.optString("payTools"));
							payment.putExtra("name", listItemJson.optString("title"));
							payment.putExtra("orderNum",listItemJson.optString("id"));
							payment.putExtra("id",listItemJson.optString("extend_id"));
							payment.putExtra("pay_show", listItemJson.optString("payTools"));
							payment.putExtra("type", "01");
							payment.putExtra("money",money);
							payment.putExtra("pay_type",10);
                            startActivity(payment);
						} else {
							Toast.makeText(XueFeiDetails.this,getString(R.string.pay_xuefei_hint1),Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					Toast.makeText(XueFeiDetails.this,getString(R.string.pay_xuefei_hint2),Toast.LENGTH_SHORT).show();
				}
                break;
            case R.id.btn_to_answer:
                // Opens the online consultation screen with resource type 13 and the QAType_JFZX
                // question type.
                Intent intent = new Intent(this,OnlineConsultActivity.class);
                intent.putExtra("resourceType",13);
                intent.putExtra("typeNum",DefineHandler.QAType_JFZX);
                intent.putExtra("fromLxbl_Rxbl",true);
                startActivity(intent);
                break;
        }
    }
}
