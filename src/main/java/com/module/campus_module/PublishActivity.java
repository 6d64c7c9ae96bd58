/*
 * Collects a title, content and up to nine images, then publishes in stages: validation, base64
 * encoding of every chosen image on an io thread, one upload request at a time, and finally the
 * post with the joined paths. State shared across the stages is kept in fields. mUploadBase64List
 * and mUploadIndex walk the upload queue, and mUploadPaths gathers each returned path at its
 * image's selection index. taskFinished drives the chain: each upload reply starts the next upload
 * or the send, an upload error offers a retry of the same image, and the publish reply finishes
 * with RESULT_OK.
 */
package com.module.campus_module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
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
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.adapter.GridImageAdapter;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ScreenUtils;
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
 * 兴趣小组发帖：标题、内容和最多 9 张图片。图片逐张上传(user/uploadPhoto，resourceType 为
 * resouceType)，取回的路径随帖子一起提交到 hobbyGroupId 小组；成功后返回 RESULT_OK。
 */
public class PublishActivity extends NavbarActivity {

    /**
     * The selection limit, also used to ask the picker only for the slots that are left.
     */
    private final int photoMaxSize = 9;

    private GridImageAdapter mImageAdapter;
    /**
     * Shared with mImageAdapter. Whenever this field is replaced, setList must be called again.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Kept so onDestroy can dispose of the encoding subscription if the page closes while
     * encoding.
     */
    private Disposable mDisposable;

    /** 待上传的 base64 集合及当前上传的位置 */
    private List<UploadPhotoBean> mUploadBase64List = new ArrayList<>();
    /**
     * Advanced only after a successful upload, so a retry sends the same entry again.
     */
    private int mUploadIndex = 0;
    /** 已上传图片的路径，按选择顺序 */
    private String[] mUploadPaths;

    private EditText mTitleEdit;
    private EditText mContentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        titleText(R.string.publish_title);

        mTitleEdit = (EditText) findViewById(R.id.edittext_title);
        mContentEdit = (EditText) findViewById(R.id.edittext_content);

        TextView rightText = getRightText();
        rightText.setText(R.string.publish_send);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPublishClick();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_public_photo);
        // A four-column grid with 2dp spacing between cells.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(this, 2), false));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mImageAdapter = new GridImageAdapter(this, new GridImageAdapter.onAddPicClickListener() {
            @Override
            public void onAddPicClick() {
                // Only the remaining slots are requested; for example, 6 chosen leaves 3.
                PictureSelector.create(PublishActivity.this).openForPhotoInActivity(photoMaxSize - selectList.size());
            }
        });
        mImageAdapter.setList(selectList);
        mImageAdapter.setSelectMax(photoMaxSize);
        recyclerView.setAdapter(mImageAdapter);
        // Preview uses request code 3. onActivityResult matches that code and replaces selectList
        // with the returned list.
        mImageAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // 预览，可在预览中删除
                PictureSelector.create(PublishActivity.this).openExternalPreviewForResult(position, selectList, 3);
            }
        });
    }

    private void onPublishClick() {
        // Both checks trim, so whitespace-only input fails. The trimmed values are also what gets
        // sent.
        if (Utils.isTextEmpty(mTitleEdit.getText().toString().trim())) {
            Toast.makeText(this, R.string.publish_title_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (Utils.isTextEmpty(mContentEdit.getText().toString().trim())) {
            Toast.makeText(this, R.string.publish_content_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        showDialogCustom(1001);
        // Sized to the whole selection so each path lands at its image's original index. Example:
        // with 3 images where image 1 fails to encode, the queue holds indexes 0 and 2, slot 1
        // stays null, and startSend skips it.
        mUploadPaths = new String[selectList.size()];
        // 图片在 io 线程转 base64，上传在主线程逐张进行
        mDisposable = Observable.fromArray(selectList)
                .map(new Function<List<LocalMedia>, List<UploadPhotoBean>>() {
                    // fromArray with one list emits that list once, so this map runs a single time
                    // over all images.
                    @Override
                    public List<UploadPhotoBean> apply(List<LocalMedia> localMedias) throws Exception {
                        List<UploadPhotoBean> resultList = new ArrayList<>();
                        for (int i = 0; i < localMedias.size(); i++) {
                            // An image whose compressed file cannot be encoded is logged and
                            // skipped, leaving a gap in the indexes.
                            try {
                                resultList.add(new UploadPhotoBean(i, Base64.encodeBase64Photo(localMedias.get(i).getCompressPath())));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return resultList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<UploadPhotoBean>>() {
                    @Override
                    public void accept(List<UploadPhotoBean> resultList) throws Exception {
                        // Reset on every publish, so a second tap starts from a fresh queue.
                        mUploadIndex = 0;
                        mUploadBase64List.clear();
                        mUploadBase64List.addAll(resultList);
                        // With no encoded images, either none chosen or all failed, it goes
                        // straight to sending with an empty images value.
                        if (mUploadBase64List.size() > 0) {
                            startUpload();
                        } else {
                            startSend();
                        }
                    }
                });
    }

    private void startUpload() {
        HashMap<String, Object> params = new HashMap<>();
        // Reads the entry at mUploadIndex, so it must only be called while that index is inside
        // the queue.
        params.put("imgStr", mUploadBase64List.get(mUploadIndex).getBase64Str());
        // The resouceType extra falls back to 9 when it is missing.
        params.put("resourceType", getIntent().getIntExtra("resouceType", 9));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserUploadPhoto, params, this);
    }

    private void startSend() {
        StringBuilder images = new StringBuilder();
        // Joins the non-null paths with commas in selection order. Paths a, null, c give "a,c".
        for (String path : mUploadPaths) {
            if (path == null) {
                continue;
            }
            if (images.length() > 0) {
                images.append(",");
            }
            images.append(path);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("hobbyGroupId", getIntent().getStringExtra("hobbyGroupId"));
        params.put("name", mTitleEdit.getText().toString().trim());
        params.put("content", mContentEdit.getText().toString().trim());
        params.put("images", images.toString());
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_HobbygroupPublishPost, params, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // A picker result is appended to the current selection.
                selectList.addAll(PictureSelector.obtainMultipleResult(data));
                mImageAdapter.notifyDataSetChanged();
                break;
            case 3:
                // The preview may have removed images. Its result is a new list object, so the
                // adapter is given it through setList.
                selectList = PictureSelector.obtainExternalPreResult(data);
                mImageAdapter.setList(selectList);
                mImageAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        // An Error result for an upload is handled before super.taskFinished, which is not called
        // for it. The dialog cannot be dismissed by an outside touch. Cancel does nothing and
        // leaves the queue and any collected paths as they are. Retry resends the entry at
        // mUploadIndex.
        if (result instanceof Error && taskType == TaskType.TaskOrMethod_UserUploadPhoto) {
            removeDialogCustom();
            // 图片上传失败可重试当前这张，已上传的保留
            DialogUtils.show(new DialogEntity.Builder(this)
                    .message(getString(R.string.publish_pic_fail))
                    .confirmStr(getString(R.string.retry))
                    .outSideCancelable(false)
                    .mOnDialogClickListener(new OnDialogClickListener() {
                        @Override
                        public void confirm() {
                            showDialogCustom(1001);
                            startUpload();
                        }

                        @Override
                        public void cancel() {
                        }
                    }).build());
            return;
        }
        super.taskFinished(taskType, result, isSuccess);
        // Any other non-JSONObject reply only closes the progress dialog.
        if (!(result instanceof JSONObject)) {
            removeDialogCustom();
            return;
        }
        switch (taskType) {
            case TaskOrMethod_UserUploadPhoto:
                JSONObject item = ((JSONObject) result).optJSONObject("item");
                // The path is stored at the bean's original selection index, not at mUploadIndex.
                // A reply without an item stores null, which startSend skips.
                mUploadPaths[mUploadBase64List.get(mUploadIndex).getIndex()] = item == null ? null : item.optString("path");
                mUploadIndex++;
                // With 3 queued, the replies at indexes 0 and 1 each start the next upload, and
                // the reply at 2 triggers the send.
                if (mUploadIndex == mUploadBase64List.size()) {
                    startSend();
                } else {
                    startUpload();
                }
                break;
            case TaskOrMethod_HobbygroupPublishPost:
                removeDialogCustom();
                Toast.makeText(this, R.string.publish_success, Toast.LENGTH_SHORT).show();
                // RESULT_OK tells the caller that a post was published.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }
}
