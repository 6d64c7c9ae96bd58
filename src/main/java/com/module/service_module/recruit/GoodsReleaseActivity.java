/*
 * Runs the screen for publishing a new listing or editing an existing one, with the listing type
 * read from the intent's "type" extra. checkData validates the form and fills the m* fields, and
 * onPublishClick then builds goodsParams. Newly added photos are Base64-encoded off the main
 * thread and uploaded one at a time. taskFinished drives that chain: each upload result writes its
 * server id back into selectList and then starts the next upload or the final submit. selectList
 * is shared with the photo grid adapter and is replaced or extended by picker and preview results.
 */
package com.module.service_module.recruit;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.entity.UploadPhotoBean;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.Base64;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.adapter.MSpinnerAdapter;
import com.elmevia.model.EventManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.adapter.GridImageAdapter;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ScreenUtils;
import com.module.service_module.recruit.adapter.SecondHandEntity;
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

/**
 * 二手闲置、失物招领發布
 * 进入此页面将会携带参数
 * 例如: 二手闲置
 * Bundle bundle = new Bundle();
 * bundle.putInt("type", 1);
 * startActivity(bundle, GoodsReleaseActivity.class);
 */
public class GoodsReleaseActivity extends NavbarActivity {
    /*二手闲置实体*/
    private SecondHandEntity.ItemsEntity mItemsEntity;

    /**
     * Broadcast through EventManager after a successful publish so other screens listening for
     * this code can refresh.
     */
    private final int DATA_CHANGE_CODE = 0x1002;
    private LinearLayout stylePriceLayout;
    private EditText etGoodsName;
    private LinearLayout btnMode;
    private Spinner modeSpinner;
    private EditText etGoodsPrice;
    private EditText etGoodsDesc;
    private EditText etContact;
    private EditText etContactPhone;

    /**
     * Dialog id shown while publishing; the upload-retry path shows id 1001 instead.
     */
    private final int DIALOG_LODING = 0x100;/*加载对话框*/
    /**
     * Set only when an entity arrives in the extras; mArticleId is then sent as "id" with the
     * publish request.
     */
    private boolean isEdit = false;
    private int mArticleId; //当前发布的文章id

    /*发布类型，1为二手闲置*/
    private int nativeCode;

    /**
     * These five fields are valid only after checkData has returned false, and onPublishClick
     * reads them right after that call.
     */
    private String mGoodsName;    //名称
    private String mGoodsPrice;  //价格
    private String mGoodsDesc;   //描述
    private String mGoodsContact;    //联系人
    private String mGoodsContactPhone;   //联系电话

    /*交易方式，为所选项位置加1*/
    private int transMode = 0;

    /*获取用户选择的图片*/
    private List<LocalMedia> selectList = new ArrayList<>();
    private ArrayList<String> mUpLoadPathList = new ArrayList<>();
    /**
     * Caps both the grid and the picker, which is opened with the remaining room: with 3 photos
     * chosen it allows 5 more.
     */
    private final int photoMaxSize = 8;    /*待上传的照片个数，最多8张*/
    /*当前上传的所的 mUploadBase64List 列表中的第几张图片*/
    private int mUploadIndex = 0;

    @BindView(R.id.recycler_public_photo)
    RecyclerView mRecyclerView;
    /**
     * Holds the same list object as selectList, so any reassignment of selectList must be followed
     * by setList.
     */
    private GridImageAdapter mImageAdapter;

    /**
     * Reused across publish attempts; each key is overwritten, and "id" is added only when
     * editing.
     */
    private HashMap<String, Object> goodsParams = new HashMap<>();
    /**
     * Holds only photos that still need uploading, each tagged with its position in selectList so
     * the returned id lands on the right entry.
     */
    private List<UploadPhotoBean> mUploadBase64List = new ArrayList<>();
    private Disposable mDisposable;/*压缩图片的异步可订阅*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before InitView, because initStaticRecyclerView uses the bound
        // mRecyclerView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_release);
        ButterKnife.bind(this);
        InitView();
        initData();
    }

    private void InitView() {
        findViewById(R.id.textview_right_text).setVisibility(View.GONE);
        stylePriceLayout = (LinearLayout) findViewById(R.id.goods_release_style_price);
        etGoodsName = (EditText) findViewById(R.id.goods_name);
        btnMode = (LinearLayout) findViewById(R.id.lin_btn_mode);
        modeSpinner = (Spinner) findViewById(R.id.goods_spinner_mode);
        etGoodsPrice = (EditText) findViewById(R.id.goods_price);
        etGoodsDesc = (EditText) findViewById(R.id.goods_detailed);
        etContact = (EditText) findViewById(R.id.goods_contact);
        etContactPhone = (EditText) findViewById(R.id.goods_contact_phone);


        // Falls back to 1 when the extra is absent.
        nativeCode = getIntent().getIntExtra("type", 1);

        /*未接收到实体表示发布，接收到了，就是编辑*/
        mItemsEntity = (SecondHandEntity.ItemsEntity) getIntent().getExtras().getSerializable("second_handand_entity");
        // A non-null entity switches the screen to edit mode and keeps its id for the update
        // request.
        if (mItemsEntity != null) {
            isEdit = true;
            mArticleId = mItemsEntity.getId();
        }
        if (isEdit) {
            titleText(R.string.text_goods_edit);
            InflaterData();
        } else {
            titleText(R.string.activitygoodsrelease_title);
        }
        // Runs after InflaterData, so existing images are already in selectList when the adapter
        // receives it.
        initStaticRecyclerView();

    }

    private void initData() {
        String[] modeSource = getResources().getStringArray(R.array.goods_release_transaction_mode);
        modeSpinner.setAdapter(new MSpinnerAdapter(this, modeSource));
        // setAdapter resets the selection, so the edited item's trading type is selected after it;
        // the listener's first callback then turns this position back into transMode.
        if (isEdit) {
            // The stored trading type counts from 1, so type 2 selects spinner position 1.
            modeSpinner.setSelection(mItemsEntity.getTradingType() - 1);
        }
        // Tapping anywhere on the row opens the spinner's dropdown.
        btnMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modeSpinner.performClick();
            }
        });

        // The price and trading-mode section is shown only for type 1.
        if (nativeCode == 1) {
            stylePriceLayout.setVisibility(View.VISIBLE);
        } else {
            stylePriceLayout.setVisibility(View.GONE);
        }
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                /*交易方式从1开始计*/
                if (nativeCode == 1) {
                    // For other types transMode stays 0, and onPublishClick does not send it.
                    transMode = position + 1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /*编辑，填充数据*/
    private void InflaterData() {
        etGoodsName.setText(mItemsEntity.getName());
        etGoodsPrice.setText(mItemsEntity.getPrice() + "");
        etGoodsDesc.setText(mItemsEntity.getContent());
        etContact.setText(mItemsEntity.getLinkMan());
        etContactPhone.setText(mItemsEntity.getPhone());

        //填充已有图片
        if (mItemsEntity.getImages() != null) {
            if (mItemsEntity.getImages().size() > 0) {
                for (SecondHandEntity.ItemsEntity.ImagesEntity imagesEntity : mItemsEntity.getImages()) {
                    // Existing images are built from their id and path; the publish step only
                    // encodes entries whose imgId is 0.
                    LocalMedia localMedia = new LocalMedia(imagesEntity.getId(), imagesEntity.getPath());
                    selectList.add(localMedia);
                }

            }

        }

    }

    public void onPublishClick(View v) {
        // checkData returns true on failure, after it has shown a toast.
        if (checkData()) {
            return;
        }
        goodsParams.put("name", mGoodsName);
        if (nativeCode == 1) {
            goodsParams.put("tradingType", transMode);
        }
        goodsParams.put("price", mGoodsPrice);
        goodsParams.put("content", mGoodsDesc);
        goodsParams.put("linkMan", mGoodsContact);
        goodsParams.put("phone", mGoodsContactPhone);
        goodsParams.put("type", nativeCode);
        // The dialog is closed in taskFinished, either on an error or when the publish result
        // arrives.
        showDialogCustom(DIALOG_LODING);
        if (isEdit) {
            goodsParams.put("id", mArticleId);
        }

        // fromArray emits the whole list as one item; reading and encoding the files runs on the
        // io scheduler and the result comes back on the main thread.
        mDisposable = Observable.fromArray(selectList)
                .map(new Function<List<LocalMedia>, List<UploadPhotoBean>>() {
                    @Override
                    public List<UploadPhotoBean> apply(List<LocalMedia> lists) throws Exception {
                        List<UploadPhotoBean> uploadList = new ArrayList<>();
                        for (int i = 0; i < lists.size(); i++) {
                            try {
                                // imgId==0证明图片时后新添加的，需要上传，反之不需要上传
                                if (lists.get(i).getImgId() == 0) {
                                    // i is the position in selectList: for [existing id 12, new,
                                    // new] this yields beans with indexes 1 and 2.
                                    UploadPhotoBean uploadPhotoBean = new UploadPhotoBean(i, Base64.encodeBase64Photo(lists.get(i).getCompressPath()));
                                    uploadList.add(uploadPhotoBean);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                        return uploadList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<UploadPhotoBean>>() {
                    @Override
                    public void accept(List<UploadPhotoBean> listTree) throws Exception {
                        // Each publish starts a fresh chain from the first pending photo.
                        mUploadIndex = 0;
                        mUploadBase64List.clear();
                        mUploadBase64List.addAll(listTree);
                        // With no new photos, the listing is submitted straight away using the ids
                        // it already has.
                        if (mUploadBase64List != null && mUploadBase64List.size() > 0) {
                            startUpload();
                        } else {
                            startSend();
                        }
                    }

                });


    }

    /**
     * 检测数据
     */
    private boolean checkData() {
        // Checks fields in form order and stops at the first failure; the order matters because
        // each m* field is assigned just before its own check.
        Resources res = getResources();
        mGoodsName = etGoodsName.getText().toString().trim();  //名称
        if (TextUtils.isEmpty(mGoodsName)) {
            Toast.makeText(this, (res.getString(R.string.text_qsr) + res.getString(R.string.activitygoodsrelease_edittext_price)), Toast.LENGTH_SHORT).show();
            return true;
        }
        mGoodsPrice = etGoodsPrice.getText().toString().trim();    //价格
        if (TextUtils.isEmpty(mGoodsPrice)) {

            // A price is required only for type 1; other types send "0.00" when it is left blank.
            if (nativeCode == 1) {

                Toast.makeText(this, (res.getString(R.string.text_qsr) + res.getString(R.string.goods_price)), Toast.LENGTH_SHORT).show();
                return true;

            } else {

                mGoodsPrice = "0.00";
            }
        }
        mGoodsDesc = etGoodsDesc.getText().toString().trim(); //描述
        if (TextUtils.isEmpty(mGoodsDesc)) {
            Toast.makeText(this, res.getString(R.string.activitygoodsrelease_edittext_content), Toast.LENGTH_SHORT).show();
            return true;
        }
        mGoodsContact = etContact.getText().toString().trim(); //联系人
        if (TextUtils.isEmpty(mGoodsContact)) {
            Toast.makeText(this, res.getString(R.string.text_qsrlxr), Toast.LENGTH_SHORT).show();
            return true;
        }
        mGoodsContactPhone = etContactPhone.getText().toString().trim();   //联系电话
        if (TextUtils.isEmpty(mGoodsContactPhone)) {
            Toast.makeText(this, res.getString(R.string.text_qsrlxfs), Toast.LENGTH_SHORT).show();
            return true;
        } else if (!Utils.isMobileNO(mGoodsContactPhone)) {
            Toast.makeText(this, res.getString(R.string.text_qsrzqdsjhm), Toast.LENGTH_SHORT).show();
            return true;
        }

        // At least one photo, new or existing, is required.
        if (selectList == null || selectList.size() < 1) {
            Toast.makeText(this, res.getString(R.string.text_qzsxzyztp), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /*用户上传图片*/
    private void startUpload() {
        // Sends only the photo at mUploadIndex; the response arrives in taskFinished, which
        // advances the index.
        HashMap<String, Object> params = new HashMap<>();
        params.put("imgStr", getPublishPath());
        params.put("resourceType", "9");
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserUploadPhoto, params, GoodsReleaseActivity.this);
    }

    /**
     * Returns an empty string if mUploadIndex is outside mUploadBase64List.
     */
    private String getPublishPath() {
        String base64Path = "";
        try {
            base64Path = mUploadBase64List.get(mUploadIndex).getBase64Str();
        } catch (Exception ex) {

        }
        return base64Path;
    }

    /*二手闲置/失物招领提交入口*/
    private void startSend() {
        // The ids are joined at send time, so they include every id written back during the
        // uploads.
        goodsParams.put("imageIds", getImgIds());
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SecondHandandLostPublish, goodsParams, GoodsReleaseActivity.this);
    }

    /**
     * Entries with ids 12, 30 and 31 give "12,30,31"; an empty list gives "".
     */
    private String getImgIds() {
        StringBuffer idsBuffer = new StringBuffer();
        for (int i = 0; i < selectList.size(); i++) {
            idsBuffer.append(selectList.get(i).getImgId());
            if (i != selectList.size() - 1) {
                idsBuffer.append(",");
            }
        }
        return idsBuffer.toString();
    }

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            /*打开相册，最多可选剩余的张数*/
            PictureSelector.create(GoodsReleaseActivity.this)
                    .openForPhotoInActivity(photoMaxSize - selectList.size());
        }
    };

    private void initStaticRecyclerView() {
        // Four columns with 2 dp spacing; the same column count is passed to the layout manager.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(this, 2), false));
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mImageAdapter = new GridImageAdapter(this, onAddPicClickListener);
        mImageAdapter.setList(selectList);
        mImageAdapter.setSelectMax(photoMaxSize);
        mRecyclerView.setAdapter(mImageAdapter);

        /*查看原图*/
        mImageAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (selectList.size() > 0) {
                    // Preview uses request code 3, which onActivityResult handles by replacing the
                    // list.
                    PictureSelector.create(GoodsReleaseActivity.this).themeStyle(R.style.picture_default_style)
                            .openExternalPreviewForResult(position, selectList, 3);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDisposable != null) {
            // Disposing stops the subscriber from running after the activity is destroyed.
            mDisposable.dispose();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            List<LocalMedia> imageSource;
            switch (requestCode) {
                // Newly picked photos are appended; their imgId is treated as a new upload when it
                // is 0.
                case 188:
                    imageSource = PictureSelector.obtainMultipleResult(data);
                    selectList.addAll(imageSource);
                    mImageAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    // 预览图片返回
                    selectList = PictureSelector.obtainExternalPreResult(data);
                    mImageAdapter.setList(selectList);
                    mImageAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }


    @Override
    public void taskFinished(TaskType taskType, Object object, boolean success) {
        // A null result only closes the loading dialog.
        if (object == null) {
            removeDialogCustom();
            return;
        }
        if (object instanceof Error) {
            removeDialogCustom();
            // A failed upload offers a retry that resumes from the current mUploadIndex, so photos
            // that already have ids are not sent again; cancelling resets the index.
            if (taskType == TaskType.TaskOrMethod_UserUploadPhoto) {
                DialogUtils.show(new DialogEntity.Builder(this)
                        .outSideCancelable(false)
                        .message(getString(R.string.publish_pic_fail))
                        .confirmStr(getString(R.string.retry))
                        .mOnDialogClickListener(new OnDialogClickListener() {
                            @Override
                            public void confirm() {
                                showDialogCustom(1001);
                                startUpload();
                            }

                            @Override
                            public void cancel() {
                                mUploadIndex = 0;
                            }
                        })
                        .build());
            } else if (taskType == TaskType.TaskOrMethod_SecondHandandLostPublish) {
                // A failed publish shows the server's error message; the form stays filled for
                // another attempt.
                mUploadIndex = 0;
                Toast.makeText(this, ((Error) object).getMessage(), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        switch (taskType) {
            case TaskOrMethod_UserUploadPhoto:
                if (object instanceof JSONObject && ((JSONObject) object).has("item")) {
                    JSONObject fileObject = ((JSONObject) object).optJSONObject("item");
                    // The bean's saved index maps back into selectList: with beans at indexes [1,
                    // 2] and mUploadIndex 0, selectList[1] gets the returned id.
                    selectList.get(mUploadBase64List.get(mUploadIndex).getIndex()).setImgId(fileObject.optInt("id"));
                    mUploadIndex++;
                    // Once every pending photo has an id, for example when the index reaches 2 of
                    // 2, the form is submitted.
                    if (mUploadIndex == mUploadBase64List.size()) {
                        startSend();
                    } else {
                        startUpload();
                    }
                }
                break;
            case TaskOrMethod_SecondHandandLostPublish:
                /*二手闲置/失物招领提交结果*/
                removeDialogCustom();
                if (object instanceof JSONObject) {
                    // Notifies listeners before the screen closes.
                    EventManager.getInstance().sendMessage(DATA_CHANGE_CODE, "");
                    Utils.removeSoftKeyboard(this);
                    Toast.makeText(this, getResources().getString(R.string.publish_success), Toast.LENGTH_SHORT).show();
                    // Finishes with RESULT_OK 800 ms later, after the success toast has appeared.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, 800);
                } else {
                    // A result that is neither an Error nor a JSONObject counts as a failed
                    // publish.
                    Toast.makeText(this, R.string.publish_fail, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


}
