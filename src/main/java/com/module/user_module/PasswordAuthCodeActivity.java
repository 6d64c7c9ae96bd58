/*
 * Runs the first step of a password reset. The user enters a phone number and an image captcha,
 * asks the server for an SMS code, then enters that code to continue. The captcha image is loaded
 * on create and reloaded on tap or when the countdown ends. A send-code response carrying 'item'
 * starts a countdown built from its 'seconds' value, during which the send button is disabled, and
 * any 'key' in the response is kept. The next step needs both the SMS code and that key, and hands
 * them to PasswordResetActivity.
 */
package com.module.user_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * [验证码输入界面]
 */
public class PasswordAuthCodeActivity extends NavbarActivity {
		
		/**
		 * The last 'item' object from a send-code response. createTimer reads its 'seconds', so
		 * this must be set before the timer is built.
		 */
		JSONObject mAuthCodeObj;
		/**
		 * Replaced on each createTimer call and cancelled in onDestroy, so no tick touches the
		 * views of a closed screen.
		 */
		CountDownTimer mCountDownTimer;
		/**
		 * Server key taken from a send-code response. It stays empty until one arrives, which
		 * blocks the next step.
		 */
		String key;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				this.setContentView(R.layout.activity_password_authcode);
				this.titleText(R.string.passwordreset_title);
				/*获取图片验证码*/
				ImageLoad.displayImage(context,DataLoader.getInstance().getUserVerifyimageUrl(),((ImageView)findViewById(R.id.imageview_authcode)),ImageLoad.Type.Retry);
				findViewById(R.id.imageview_authcode).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								ImageLoad.displayImage(context,DataLoader.getInstance().getUserVerifyimageUrl(),((ImageView)findViewById(R.id.imageview_authcode)),ImageLoad.Type.Retry);
						}
				});
		}
		
		/*生成倒计时定时器*/
		private void createTimer() {
				// optInt returns 0 when 'seconds' is missing, which gives a zero-length timer that
				// finishes almost at once. A value of 60 gives 60000 ms with a tick each second.
				mCountDownTimer = new CountDownTimer(mAuthCodeObj.optInt("seconds")*1000, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
								findViewById(R.id.textview_seconds).setEnabled(false);
								((TextView)findViewById(R.id.textview_seconds)).setText((millisUntilFinished/1000) + "s");
						}

						@Override
						public void onFinish() {
								findViewById(R.id.textview_seconds).setEnabled(true);
								((TextView)findViewById(R.id.textview_seconds)).setText(PasswordAuthCodeActivity.this.getResources().getString(R.string.passwordauthcode_hint1));
								((EditText)findViewById(R.id.editview_authcode)).setText("");
								((EditText)findViewById(R.id.editview_image_authcode)).setText("");
								/*重新获取图片验证码*/
								ImageLoad.displayImage(context,DataLoader.getInstance().getUserVerifyimageUrl(),((ImageView)findViewById(R.id.imageview_authcode)),ImageLoad.Type.Retry);
						}
				};
		}
		
		public void onTipBtnClick(View v) {
				switch(v.getId()) {
						case R.id.textview_seconds: /*发送验证码*/
								String vercode = ((EditText)findViewById(R.id.editview_image_authcode)).getText().toString();
								String telphone = ((EditText)findViewById(R.id.et_number)).getText().toString();
								
								// The checks run in order: phone empty, phone format, image code
								// empty. The first failure shows its message and stops.
								if (Utils.isTextEmpty(telphone)) {
									Toast.makeText(PasswordAuthCodeActivity.this,getResources().getString(R.string.passwordauthcode_hint9),Toast.LENGTH_SHORT).show();
									return;
								} else if(!Utils.isMobileNO(telphone)){
									Toast.makeText(PasswordAuthCodeActivity.this,getResources().getString(R.string.passwordauthcode_hint10),Toast.LENGTH_SHORT).show();
									return;
								} else if (Utils.isTextEmpty(vercode)) {
										Toast.makeText(PasswordAuthCodeActivity.this,getResources().getString(R.string.passwordauthcode_hint7),Toast.LENGTH_SHORT).show();
										return;
								}
								// Dialog 1001 is removed in taskFinished.
								showDialogCustom(1001);
								DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserSendPhoneCode, DataLoader.getInstance().getUserSendPhoneCodeParams(vercode, telphone, "3"), PasswordAuthCodeActivity.this);
								break;
						case R.id.textview_next:/*下一步*/
								String authCode = ((EditText)findViewById(R.id.editview_authcode)).getText().toString();
								
								if(Utils.isTextEmpty(authCode)) {
										Toast.makeText(PasswordAuthCodeActivity.this,getResources().getString(R.string.passwordauthcode_hint8),Toast.LENGTH_SHORT).show();
										return;
								} else if(Utils.isTextEmpty(key)) {
										Toast.makeText(PasswordAuthCodeActivity.this,getResources().getString(R.string.passwordauthcode_hint11),Toast.LENGTH_SHORT).show();
										return;
								}
								Intent intent = new Intent(PasswordAuthCodeActivity.this,PasswordResetActivity.class);
								intent.putExtra("key",key);
								intent.putExtra("code",authCode);
								startActivity(intent);
								break;
				}
		}

		@Override
		protected void onDestroy() {
				super.onDestroy();
				if(mCountDownTimer!=null) mCountDownTimer.cancel();
		}
		
		@Override
		public void taskFinished(TaskType taskType, Object obj, boolean success) {
				super.taskFinished(taskType, obj, success);
				// The dialog is removed before the type check, so it closes whichever task has
				// finished.
				removeDialogCustom();
				switch(taskType) {
						case TaskOrMethod_UserSendPhoneCode:
						// Send-code and get-code responses are handled the same way.
						case TaskOrMethod_UserGetCode:
								if(obj instanceof JSONObject) {
										// Without 'item' no countdown starts, and the send button
										// stays enabled.
										if(((JSONObject)obj).has("item")) {
												mAuthCodeObj = ((JSONObject)obj).optJSONObject("item");
												createTimer();
												if(mCountDownTimer!=null) mCountDownTimer.start();
										}
								}
								if(obj instanceof JSONObject) {
										// key is read separately from 'item', so it is stored even
										// when no countdown starts.
										if(((JSONObject)obj).has("key")) {
												key = ((JSONObject)obj).optString("key");
										}
								}
								break;
						default:break;
				}
		}
}
