/*
 * Collects a person's name and ID text, a company's name and code, and three photos, then submits
 * them as a type-4 verification request. Picking a photo sets the slot in mImgType.
 * onActivityResult then shows a preview and stores the photo's base64 text in mImgUrlMap under
 * that slot. On submit the slots are uploaded one at a time in order 1, 2, 3, with taskFinished
 * advancing mUploadIndex and saving each returned path. After the third slot the verification
 * request is sent, and paths kept from an earlier complete run let a later submit skip uploading.
 */
package com.module.user_module.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.entity.UploadPhotoBean;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.Base64;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.PlatformApp;
import com.elmevia.model.SharedPreferenceHandler;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zc.hsxy.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class IdentifyCompanyActivity extends NavbarActivity {
	/**
	 * One-based slot whose upload is in flight; startUpload raises it before sending, so 0 means
	 * no upload has started.
	 */
	int mUploadIndex = 0;
	/**
	 * Slot the next picked photo fills: 1 from group_sfz_zheng, 2 from group_sfz_fan, 3 from
	 * group_yyzz; 0 until one is tapped.
	 */
	int mImgType=0;
	/**
	 * Maps a slot number to the base64 text of its picked photo, not to a URL; onActivityResult
	 * fills it in the background.
	 */
	HashMap<Integer,String> mImgUrlMap = new HashMap<>();
	/**
	 * Server paths taken from the upload responses for slots 1, 2 and 3; startIdentify sends these
	 * rather than the base64 text.
	 */
	String  mImageFrontUrl;
	String  mImageReverseUrl;
	String  mImageLicenseUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identify_company);
		titleText(R.string.identify_company);
		// Seeding every slot with an empty string makes the submit checks report a missing photo
		// until one is picked.
		mImgUrlMap.put(1,"");
		mImgUrlMap.put(2,"");
		mImgUrlMap.put(3,"");
		// Sizes the photo row to half the width left after 30 dp, at an aspect of 1.45. On a 1080
		// px screen where 30 dp is 90 px, (1080 - 90) / 2 / 1.45 = 341 px after truncation.
		int height = (int) ((Utils.getScreenWidth(this)-Utils.dipToPixels(this,30))/2f/1.45f);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.group_img_sfz).getLayoutParams();
		layoutParams.height = height;
		findViewById(R.id.group_img_sfz).setLayoutParams(layoutParams);

		// The group_yyzz box gets the width less 20 dp divided by 2.4; with 20 dp as 60 px, (1080
		// - 60) / 2.4 = 425 px.
		height = (int) ((Utils.getScreenWidth(this)-Utils.dipToPixels(this,20))/2.4f);
		layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.group_yyzz).getLayoutParams();
		layoutParams.height = height;
		findViewById(R.id.group_yyzz).setLayoutParams(layoutParams);
	}

	/**
	 * A view outside the three cases still opens the picker, keeping the previously chosen slot.
	 */
	public void onImgClick(View view){
		switch (view.getId()){
			case R.id.group_sfz_zheng:
				mImgType=1;
				break;
			case R.id.group_sfz_fan:
				mImgType=2;
				break;
			case R.id.group_yyzz:
				mImgType=3;
				break;
		}

		PictureSelector.create(this).openForPhotoInActivity(1);
	}

	public void onIdentifyClick(View view){
		if(Utils.isTextEmpty(((EditText)findViewById(R.id.edt_xm)).getText().toString())){
			Toast.makeText(this,R.string.identify_xm_hint,Toast.LENGTH_SHORT).show();
			return;
		}
		if(Utils.isTextEmpty(((EditText)findViewById(R.id.edt_sfz)).getText().toString())){
			Toast.makeText(this,R.string.identify_sfz_hint,Toast.LENGTH_SHORT).show();
			return;
		}
		if(Utils.isTextEmpty(((EditText)findViewById(R.id.edt_company_name)).getText().toString())){
			Toast.makeText(this,R.string.identify_company_name_hint,Toast.LENGTH_SHORT).show();
			return;
		}

		if(Utils.isTextEmpty(((EditText)findViewById(R.id.edt_company_code)).getText().toString())){
			Toast.makeText(this,R.string.identify_company_code_hint,Toast.LENGTH_SHORT).show();
			return;
		}
		// When all three paths survive from an earlier complete upload run, no photo is sent again
		// and verification starts at once.
		if(!Utils.isTextEmpty(mImageFrontUrl)&&!Utils.isTextEmpty(mImageReverseUrl)&&!Utils.isTextEmpty(mImageLicenseUrl)){
			showDialogCustom(1002);
			startIdentify();
			return;
		}


		// Otherwise every slot must hold base64 text; a slot still being encoded in the background
		// counts as empty here.
		if(Utils.isTextEmpty(mImgUrlMap.get(1))){
			Toast.makeText(this,R.string.identify_img_zheng_hint,Toast.LENGTH_SHORT).show();
			return;
		}
		if(Utils.isTextEmpty(mImgUrlMap.get(2))){
			Toast.makeText(this,R.string.identify_img_fan_hint,Toast.LENGTH_SHORT).show();
			return;
		}
		if(Utils.isTextEmpty(mImgUrlMap.get(3))){
			Toast.makeText(this,R.string.identify_img_yyzz_hint,Toast.LENGTH_SHORT).show();
			return;
		}
		showDialogCustom(1002);
		startUpload();
	}

	/**
	 * Each call sends just the next slot, and taskFinished calls back in to continue the sequence.
	 */
	private void startUpload(){
		mUploadIndex++;
		HashMap<String,Object> params = new HashMap<>();
		params.put("imgStr",mImgUrlMap.get(mUploadIndex));
		params.put("resourceType","25");
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserUploadPhoto,params,this);
	}

	/**
	 * Packs the form text, the three server paths and the stored user id into one JSON string
	 * under "data", with userType 4.
	 */
	private void startIdentify(){
		HashMap<String,Object> map = new HashMap<>();
		map.put("userType",4);
		map.put("name",((EditText)findViewById(R.id.edt_xm)).getText().toString());
		map.put("sfzh",((EditText)findViewById(R.id.edt_sfz)).getText().toString());
		map.put("companyName",((EditText)findViewById(R.id.edt_company_name)).getText().toString());
		map.put("organizationCode",((EditText)findViewById(R.id.edt_company_code)).getText().toString());
		map.put("imageFront",mImageFrontUrl);
		map.put("imageReverse",mImageReverseUrl);
		map.put("imageLicense",mImageLicenseUrl);
		map.put("userId", SharedPreferenceHandler.getXPSUserId(this));
		HashMap<String,Object> params = new HashMap<>();
		params.put("data",new Gson().toJson(map));
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserVerifyUserType,params,this);
	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with request code 188 is handled.
		if (resultCode == RESULT_OK && requestCode == 188){
			final List<LocalMedia> picData = PictureSelector.obtainMultipleResult(data);
			// fromArray with a single list emits that list as one item, so map runs once over all
			// picked media on the io thread.
			mDisposable =	Observable.fromArray(picData)
					.map(new Function<List<LocalMedia>, List<UploadPhotoBean>>() {
						@Override
						public List<UploadPhotoBean> apply(List<LocalMedia> localMedia) throws Exception {
							int index;
							List<UploadPhotoBean> infos = new ArrayList<>();
							for (index = 0; index < localMedia.size(); index++) {
								try {
									// Media with a nonzero image id are skipped, and an item whose
									// encoding throws is logged and dropped, so the output list
									// can be shorter than the input.
									if (localMedia.get(index).getImgId() == 0) {// 本地，则转换为base64进行上传
										UploadPhotoBean bean = new UploadPhotoBean(index, Base64.encodeBase64Photo(localMedia.get(index).getCompressPath()));
										infos.add(bean);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							return infos;
						}
					})
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(
							new Consumer<List<UploadPhotoBean>>() {
								@Override
								public void accept(List<UploadPhotoBean> uploadPhotoBeans) throws Exception {

									// Only the first encoded photo is kept, under the slot chosen
									// before the picker opened.
									mImgUrlMap.put(mImgType,uploadPhotoBeans.get(0).getBase64Str());
								}
							});

			// The preview is drawn at once from the compressed file path, before the background
			// encoding has finished.
			switch (mImgType){
				case 1:
					ImageLoad.displayDefaultImage(picData.get(0).getCompressPath(),(ImageView)findViewById(R.id.img_sfz_zheng));
					break;
				case 2:
					ImageLoad.displayDefaultImage(picData.get(0).getCompressPath(),(ImageView)findViewById(R.id.img_sfz_fan));
					break;
				case 3:
					ImageLoad.displayDefaultImage(picData.get(0).getCompressPath(),(ImageView)findViewById(R.id.img_yyzz));
					break;
			}
		}
	}

	/**
	 * Holds only the latest encoding subscription; each new pick replaces the reference.
	 */
	private Disposable mDisposable;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disposing stops a pending encode from writing into mImgUrlMap once the screen is gone.
		if(mDisposable!=null)
			mDisposable.dispose();
	}

	@Override
	public void taskFinished(TaskType type, Object returnValue, boolean flag) {
		super.taskFinished(type, returnValue, flag);
		// A null result only dismisses the progress dialog.
		if(returnValue==null){
			removeDialogCustom();
			return;
		}
		if(returnValue instanceof Error){
			removeDialogCustom();
			// A failed photo upload offers a retry; any other failure just shows the error
			// message.
			if(type== TaskType.TaskOrMethod_UserUploadPhoto){
				DialogUtils.show(new DialogEntity.Builder(this)
						.outSideCancelable(false)
						.message(getString(R.string.publish_pic_fail))
						.confirmStr(getString(R.string.retry))
						.mOnDialogClickListener(new OnDialogClickListener() {
							@Override
							public void confirm() {
								showDialogCustom(1001);
								// Lowering the index before startUpload raises it again resends
								// the same slot; a failure on slot 2 sends slot 2 again.
								mUploadIndex--;
								startUpload();
							}

							// Cancelling clears every saved path and the index, so the next submit
							// uploads all three photos again from slot 1.
							@Override
							public void cancel() {
								//取消之后,则不再往下进行
								mImageFrontUrl="";
								mImageReverseUrl="";
								mImageLicenseUrl="";
								mUploadIndex =0;
							}
						}).build());
			}else {
				Toast.makeText(this,((Error) returnValue).getMessage(),Toast.LENGTH_SHORT).show();
			}
			return;
		}
		switch (type){
			case TaskOrMethod_UserUploadPhoto:
				if(returnValue instanceof JSONObject) {
					JSONObject object = (JSONObject) returnValue;
					if(object.has("item")){
						JSONObject itemObject = object.optJSONObject("item");
						// The returned path is stored for the slot just sent; a response without
						// an item object does not advance the chain.
						switch (mUploadIndex){
							case 1:
								mImageFrontUrl = itemObject.optString("path");
								break;
							case 2:
								mImageReverseUrl = itemObject.optString("path");
								break;
							case 3:
								mImageLicenseUrl = itemObject.optString("path");
								break;
						}
						// Any slot before 3 moves on through startUpload.
						if(mUploadIndex==3){//上传完毕
							startIdentify();
						}else {
							startUpload();
						}
					}

				}
				break;
			case TaskOrMethod_UserVerifyUserType:
				removeDialogCustom();
				if(returnValue instanceof JSONObject){
					// Unless the intent's fromRegister flag is true, a user fetch is also started
					// with no listener.
					if(!getIntent().getBooleanExtra("fromRegister",false))
						DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserGetUser,null,null);
					// Shows the server's msg; confirming passes IdentitySelectActivity's class
					// name to the application's removeActivityByName and closes this screen.
					DialogUtils.show(new DialogEntity.Builder(this)
							.message(((JSONObject) returnValue).optString("msg"))
							.outSideCancelable(false)
							.confirmOnly(true)
							.mOnDialogClickListener(new OnDialogClickListener() {
								@Override
								public void confirm() {
									((PlatformApp) getApplication()).removeActivityByName(IdentitySelectActivity.class.getName().toString());
									finish();
								}

								@Override
								public void cancel() {
								}
							}).build());
				}
				break;
		}

	}
}
