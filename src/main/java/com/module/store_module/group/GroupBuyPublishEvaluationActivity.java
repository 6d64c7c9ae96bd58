/*
 * Lets a user rate a group-buying order with stars, text and up to 8 photos, then submits the
 * review. On submit, photos without a server id are Base64-encoded off the main thread. They are
 * then uploaded one at a time through startUpload and taskFinished, and each returned id is
 * written back onto its selectList entry. Once the last upload succeeds, or straight away when
 * none are needed, startSend posts the order id, star count, text and the comma-joined image ids.
 * mUploadIndex and mUploadBase64List carry upload progress between callbacks.
 */
package com.module.store_module.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ScreenUtils;
import com.module.store_module.view.RatingBarView;
import com.zc.hsxy.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GroupBuyPublishEvaluationActivity extends NavbarActivity {

    /**
     * 评价星级数
     */
    private int mStarNuml = 0;

    /**
     * 图片上传的index
     */
    private int mUploadIndex = 0;

    private RecyclerView mRecyclerView;
    private GridImageAdapter mImageAdapter;
    /**
     * Caps the selection at 8; the add button asks the picker only for the remaining slots.
     */
    private final int photoMaxSize = 8;

    /**
     * Held so onDestroy can dispose the encoding pipeline and keep its subscriber from running on
     * a destroyed screen.
     */
    private Disposable mDisposable;

    /**
     * 上传的base64集合
     */
    private List<UploadPhotoBean> mUploadBase64List = new ArrayList<>();
    /**
     * 上传的图片集合
     */
    ArrayList<String> mUpLoadPathList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);
        titleText(R.string.groupbuying_publish_evaluate);

        RatingBarView ratingbar = findViewById(R.id.ratingbar);

        ratingbar.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object object, int realRating) {
                // Stores the star value reported by the bar. A value of 0 means no rating yet and
                // blocks submission.
                mStarNuml = realRating;
            }
        });

        TextView textview_submit = findViewById(R.id.textview_submit);
        textview_submit.setVisibility(View.VISIBLE);
        textview_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both checks return before the progress dialog is shown, so a rejected submit
                // leaves no dialog open.
                if (mStarNuml == 0) {
                    Toast.makeText(GroupBuyPublishEvaluationActivity.this, R.string.stores_goods_evaluate_mes_grade, Toast.LENGTH_SHORT).show();
                    return;
                }

                EditText et_evaluation = findViewById(R.id.et_evaluation);
                String evaluation = et_evaluation.getText().toString();
                if (Utils.isTextEmpty(evaluation)) {
                    Toast.makeText(GroupBuyPublishEvaluationActivity.this, R.string.stores_goods_evaluate_mes_review, Toast.LENGTH_SHORT).show();
                    return;
                }

                showDialogCustom(1001);
                // fromArray with a single list emits that one list, so map receives all selected
                // media at once.
                mDisposable = Observable.fromArray(selectList)
                        .map((Function<List<LocalMedia>, List<UploadPhotoBean>>) localMedias -> {
                            List<UploadPhotoBean> resultList = new ArrayList<>();
                            for (int i = 0; i < localMedias.size(); i++) {
                                try {
                                    // Only media with imgId 0 are encoded; entries that already
                                    // carry a server id from an earlier upload are skipped. Each
                                    // kept item records its position i in selectList. For example,
                                    // if items 0 and 2 lack ids, the beans hold indexes 0 and 2.
                                    if (localMedias.get(i).getImgId() == 0) {
                                        resultList.add(new UploadPhotoBean(i, Base64.encodeBase64Photo(localMedias.get(i).getCompressPath())));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return resultList;
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(resultList -> {
                            // Upload state is reset on the main thread before the first request,
                            // so each submit starts at the first photo to upload.
                            mUploadIndex = 0;
                            mUploadBase64List.clear();
                            mUploadBase64List.addAll(resultList);
                            // When there is nothing to upload, the review is sent straight away.
                            if (mUploadBase64List != null && mUploadBase64List.size() > 0) {
                                startUpload();
                            } else {
                                startSend();
                            }
                        });
            }
        });

        initStaticRecyclerView();
    }

    private void initStaticRecyclerView() {
        mRecyclerView = findViewById(R.id.recycler_public_photo);
        // The grid uses four columns with 2 dp spacing.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(this, 2), false));
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mImageAdapter = new GridImageAdapter(this, onAddPicClickListener);
        // The adapter holds this selectList reference, so any reassignment of selectList must be
        // followed by another setList call.
        mImageAdapter.setList(selectList);
        mImageAdapter.setSelectMax(photoMaxSize);
        mRecyclerView.setAdapter(mImageAdapter);
        mImageAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Preview is opened with request code 3, which onActivityResult handles.
                if (selectList.size() > 0) {
                    //　外部预览图片
                    PictureSelector.create(GroupBuyPublishEvaluationActivity.this)
                            .themeStyle(R.style.picture_default_style)
                            .openExternalPreviewForResult(position, selectList, 3);
                }
            }
        });
    }

    /**
     * 评论
     */
    private void startSend() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        // The order id comes from the long extra "orderId" and defaults to 0 when it is absent.
        paramsMap.put("id", getIntent().getLongExtra("orderId", 0));
        paramsMap.put("evaluate", mStarNuml);
        paramsMap.put("content", ((EditText) findViewById(R.id.et_evaluation)).getText().toString());
        // imgIds is built from selectList, so it includes the ids set by the uploads that just
        // finished.
        paramsMap.put("imgIds", getImgIds());
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingEvaluateOrders, paramsMap, this);

    }

    /**
     * 开始上传
     */
    private void startUpload() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("imgStr", getPublishPath());
        // Each call sends only the photo at mUploadIndex. The next photo is requested from
        // taskFinished only after this one succeeds.
        params.put("resourceType", "6");
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserMallUploadPhoto, params, this);
    }

    private String getPublishPath() {
        // mUploadIndex indexes mUploadBase64List, not selectList; getIndex maps each bean back to
        // its selectList position.
        return mUploadBase64List.get(mUploadIndex).getBase64Str();
    }

    /**
     * Holds the selected media in display order; imgId 0 marks an entry that has not been uploaded
     * yet.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // Requests only the free slots; for example, with 3 photos chosen the picker allows 5
            // more.
            PictureSelector.create(GroupBuyPublishEvaluationActivity.this)
                    .openForPhotoInActivity(photoMaxSize - selectList.size());
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Newly picked media are appended to the existing selection.
                case 188:
                    //上面的选择图片或者视频返回
                    selectList.addAll(PictureSelector.obtainMultipleResult(data));
                    mImageAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    // 预览图片回调
                    selectList = PictureSelector.obtainExternalPreResult(data);
                    mImageAdapter.setList(selectList);
                    mImageAdapter.notifyDataSetChanged();
                    break;
            }

        }
    }


    /**
     * Joins every selected item's imgId with commas and no trailing comma. For example, ids 11, 12
     * and 13 give "11,12,13", and an empty selection gives "".
     */
    private String getImgIds() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < selectList.size(); i++) {
            buffer.append(selectList.get(i).getImgId());
            if (i != (selectList.size() - 1)) {
                buffer.append(",");
            }
        }
        return buffer.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDisposable != null)
            mDisposable.dispose();
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isValide) {
        super.taskFinished(taskType, result, isValide);
        // A null result only closes the progress dialog.
        if (result == null) {
            removeDialogCustom();
            return;
        }

        if (result instanceof Error) {
            removeDialogCustom();
            // A failed photo upload offers a retry that resends the same mUploadIndex, so photos
            // that already uploaded are not sent again. Cancel resets the index to 0.
            if (taskType == TaskType.TaskOrMethod_UserMallUploadPhoto) {

                try {
                    DialogUtils.show(new DialogEntity.Builder(GroupBuyPublishEvaluationActivity.this)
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
                                    mUpLoadPathList.clear();
                                    mUploadIndex = 0;
                                }
                            }).build());
                } catch (Exception e) {
                    System.out.println(e.toString());
                }
            } else {
                // Any other failed task resets upload progress and shows the error's message.
                mUpLoadPathList.clear();
                mUploadIndex = 0;
                Error error = (Error) result;
                Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
            return;
        }

        switch (taskType) {
            case TaskOrMethod_GroupBuyingEvaluateOrders:
                if (result instanceof JSONObject) {
                    removeDialogCustom();
                    Toast.makeText(this, getResources().getString(R.string.vote_commit_success), Toast.LENGTH_SHORT).show();
                    // Waits 1 second so the success toast can be seen, then returns RESULT_OK to
                    // the caller and closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, 1000);

                }
                break;
            case TaskOrMethod_UserMallUploadPhoto:
                if (result instanceof JSONObject) {
                    //拼接成图片的ID
                    JSONObject object = (JSONObject) result;
                    if (object.has("item")) {
                        JSONObject item = object.optJSONObject("item");
                        // Writes the returned id onto the selectList entry this upload came from,
                        // then either sends the review after the last photo or starts the next
                        // upload. With 2 photos, the index goes 0, 1, 2, and since 2 equals the
                        // size, startSend runs.
                        selectList.get(mUploadBase64List.get(mUploadIndex).getIndex()).setImgId(item.optInt("id"));
                        mUploadIndex++;
                        if (mUploadIndex == mUploadBase64List.size()) {
                            startSend();
                        } else {
                            startUpload();
                        }
                    }
                }
                break;
        }
    }


}
