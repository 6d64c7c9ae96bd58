/*
 * Shows a paged photo album grouped into day sections, either for the signed-in user or, when a
 * "friendId" extra is passed, for that user with the camera button hidden. loadData asks for pages
 * of 50, and taskFinished merges each page into itemsList, the flat list in server order.
 * mAlbumAdapterEntityList is then rebuilt from itemsList through changeData, so every change to
 * itemsList is followed by that rebuild. Tapping a photo opens a PhotoViewer over the flat list,
 * and a delete removes the viewer's current page from itemsList. Picked images are Base64-encoded
 * into uploadPhotoQueue and sent one at a time, each reply starting the next request until the
 * queue is empty and the progress dialog closes.
 */
package com.module.user_module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Base64;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.photoview.PhotoViewer;
import com.elmevia.model.EventManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.user_module.adapter.AlbumAdapter;
import com.module.user_module.entity.AlbumAdapterEntity;
import com.module.user_module.entity.AlbumEntity;
import com.module.user_module.interfaces.AlbumItemClickListener;
import com.module.user_module.view.DeleteDialog;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的相册
 */

public class AlbumActivity extends PullRefreshActivity {
    /**
     * Day groups shown by the adapter; cleared and refilled from itemsList after each load, upload
     * or delete rather than edited in place.
     */
    private List<AlbumAdapterEntity> mAlbumAdapterEntityList = new ArrayList<>();
    /**
     * Flat list of every loaded photo; its indexes are the page numbers the PhotoViewer uses,
     * which is why a delete removes by the viewer's current page.
     */
    private List<AlbumEntity.ItemsBean> itemsList = new ArrayList<>();
    /**
     * Created anew on each photo tap; the delete flow reads its path id and current page.
     */
    private PhotoViewer mPhotoViewer;
    private DeleteDialog mDeleteDialog;
    //传过来的用户id
    private String mFriendId = null;
    /**
     * Base64 images waiting to upload; the last element is the one in flight and is removed only
     * when its reply arrives.
     */
    private ArrayList<String> uploadPhotoQueue = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //是否有传用户id,有就只显示图片
        mFriendId = getIntent().getStringExtra("friendId");
        super.onCreate(savedInstanceState);
        titleText(getString(R.string.album_title));
        // The camera button is hidden only when a friend id was passed at all.
        findViewById(R.id.ico_camera).setVisibility(mFriendId != null ? View.GONE : View.VISIBLE);
        addLoadMoreView();
    }

    @Override
    protected void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        // The 50 must match the 50 given to Utils.isNotMoreData in taskFinished.
        params.put("pageSize", 50);
        // A null or empty id leaves out otherId.
        if (!TextUtils.isEmpty(mFriendId)) {//如果有传用户id,就只显示他的相册
            params.put("otherId", mFriendId);
        }
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserGetPhoto, params, this);

    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        AlbumAdapter albumAdapter = new AlbumAdapter(this, mAlbumAdapterEntityList);
        albumAdapter.setOnItemClickListener(new AlbumItemClickListener() {
            @Override
            public void onItemClick(AlbumEntity.ItemsBean entityBean) {
                // Finds the tapped photo's index in the flat list by id; if no id matches, pos
                // stays 0 and the viewer opens on the first photo.
                int pos = 0;
                for (int i = 0; i < itemsList.size(); i++) {
                    if (entityBean.getId() == itemsList.get(i).getId()) {
                        pos = i;
                        break;
                    }
                }
                try {
                    mPhotoViewer = new PhotoViewer(AlbumActivity.this, pos);
                    // The delete option follows the "isDeleteOp" extra and is off when the extra
                    // is missing.
                    mPhotoViewer.setmIsDeleteOp(getIntent().getBooleanExtra("isDeleteOp", false));
                    // The whole flat list goes to the viewer, so its page numbers line up with
                    // itemsList indexes.
                    JSONArray jaPath = new JSONArray(JsonUtil.toJson(itemsList));
                    mPhotoViewer.setPathArr(jaPath);
                    mPhotoViewer.showPhotoViewer(refreshView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return albumAdapter;
    }

    /**
     * 上传图片
     */
    private void uploadPhoto() {
        // Sends only the last queued image; the entry stays queued until taskFinished pops it, and
        // an empty queue closes the progress dialog.
        if (uploadPhotoQueue.size() > 0) {
            String imgStr = uploadPhotoQueue.get(uploadPhotoQueue.size() - 1);
            HashMap<String, Object> params = new HashMap<>();
            params.put("imgStr", imgStr);
            params.put("resourceType", "1");//资源类型
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserUploadPhoto, params, this);
        } else {
            removeDialogCustom();
        }
    }

    /**
     * 上传图片-相机按钮
     */
    public void onCameraClick(View v) {
        // The picked images come back through onActivityResult under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this).openForPhotoInActivity(9);
    }

    /**
     * 删除
     */
    public void onPostEditClick(View v) {
        // Does nothing while the viewer has no current path id.
        if (TextUtils.isEmpty(mPhotoViewer.getPathId())) {
            return;
        }
        // The dialog and its listener are built once and reused on later clicks.
        if (mDeleteDialog == null) {
            mDeleteDialog = new DeleteDialog(this);
            mDeleteDialog.setItemSelectListener(new DeleteDialog.OnItemSelectListener() {
                @Override
                public void onItemClick(int resId) {
                    switch (resId) {
                        case R.id.dialog_item1:
                            // The progress dialog stays up until the delete reply arrives in
                            // taskFinished.
                            showDialogCustom(1001);
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("id", mPhotoViewer.getPathId());
                            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserDeletePhoto, params, AlbumActivity.this);
                            break;
                        case R.id.dialog_item2:
                            mDeleteDialog.cancel();
                            break;
                    }
                }
            });
        }
        mDeleteDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // 图片选择结果回调
                if (resultCode == RESULT_OK) {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList.size() > 0) {
                        // A new selection replaces the queue; an image that fails to encode is
                        // skipped, so if all fail, uploadPhoto closes the dialog right after it
                        // opens.
                        uploadPhotoQueue.clear();
                        for (int i = 0; i < selectList.size(); i++) {
                            try {
                                String imgStr = Base64.encodeBase64Photo(selectList.get(i).getCompressPath());
                                uploadPhotoQueue.add(imgStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        showDialogCustom(1001);
                        uploadPhoto();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void itemClick(View v, RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void taskFinished(TaskType taskType, Object object, boolean isSuccess) {
        super.taskFinished(taskType, object, isSuccess);
        switch (taskType) {
            case TaskOrMethod_UserGetPhoto:
                // Stops the refresh indicator before parsing, so it ends even when the reply is
                // not JSON or parses to null.
                stopLoad();
                if (object instanceof JSONObject) {
                    AlbumEntity albumEntity = JsonUtil.GsonToBean(object.toString(), AlbumEntity.class);
                    if (albumEntity == null) {
                        return;
                    }
                    List<AlbumEntity.ItemsBean> list = albumEntity.getItems();
                    // Page 1 replaces everything; later pages append to the flat list.
                    if (pageNo == 1) {
                        itemsList.clear();
                        mAlbumAdapterEntityList.clear();
                    }
                    if (Utils.isNotMoreData(list, 50)) {
                        noMoreData();
                    }
                    if (Utils.isNotEmpty(list)) {
                        itemsList.addAll(list);
                    }
                    // 按全部已加载的图片重新分组
                    mAlbumAdapterEntityList.clear();
                    mAlbumAdapterEntityList.addAll(changeData(itemsList));
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case TaskOrMethod_UserUploadPhoto:
                // Every reply pops the finished upload and starts the next one, so a reply
                // without an item still moves the queue on and the dialog closes at the end.
                if (uploadPhotoQueue.size() > 0) {
                    uploadPhotoQueue.remove(uploadPhotoQueue.size() - 1);
                }
                uploadPhoto();
                if (object instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) object;
                    if (jsonObject.has("item")) {

                        AlbumEntity.ItemsBean mItemsBean = JsonUtil.GsonToBean(jsonObject.optString("item"), AlbumEntity.ItemsBean.class);
                        if (mItemsBean == null) {
                            return;
                        }
                        // New uploads go to the front; with picks A, B, C the queue sends C, then
                        // B, then A, so the list ends up starting A, B, C.
                        itemsList.add(0, mItemsBean);
                        mAlbumAdapterEntityList.clear();
                        mAlbumAdapterEntityList.addAll(changeData(itemsList));
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case TaskOrMethod_UserDeletePhoto://删除相片
                removeDialogCustom();
                // Only a successful reply with an open viewer changes the lists.
                if (isSuccess && mPhotoViewer != null) {
                    // Sends the deleted page index before the item is removed from the list.
                    EventManager.getInstance().sendMessage(8, mPhotoViewer.getCurrentPage());
                    // The int cast makes this remove by index, not by object.
                    itemsList.remove((int) mPhotoViewer.getCurrentPage());
                    mAlbumAdapterEntityList.clear();
                    mAlbumAdapterEntityList.addAll(changeData(itemsList));
                    mAdapter.notifyDataSetChanged();

                    try {
                        // Re-feeds the viewer so its pages match the shortened list.
                        JSONArray jaPath = new JSONArray(JsonUtil.toJson(itemsList));
                        mPhotoViewer.setPathArr(jaPath);
                        mPhotoViewer.notifyDataChange();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Groups consecutive photos that fall on the same day, which relies on the list being sorted
     * by date; dates D1, D1, D2, D1 give three groups: D1 with two photos, D2 with one and D1 with
     * one.
     */
    private List<AlbumAdapterEntity> changeData(List<AlbumEntity.ItemsBean> list) {
        List<AlbumAdapterEntity> data = new ArrayList<>();
        // Starting from 0 means the first photo is compared against time 0, which normally opens
        // the first group.
        long time = 0;
        AlbumAdapterEntity mAlbumAdapterEntity = null;
        if (Utils.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                AlbumEntity.ItemsBean mItemsBean = list.get(i);
                // Each photo is compared only with the photo just before it, not with the group's
                // first date.
                boolean isSameDay = Utils.isSameDay(this, String.valueOf(mItemsBean.getCreateDate()), String.valueOf(time));
                time = mItemsBean.getCreateDate();
                if (!isSameDay) {
                    mAlbumAdapterEntity = new AlbumAdapterEntity();
                    mAlbumAdapterEntity.setCreateDate(mItemsBean.getCreateDate());
                    mAlbumAdapterEntity.getItemsBeanList().add(mItemsBean);
                    data.add(mAlbumAdapterEntity);
                } else {
                    // Guards the case where the very first photo counts as the same day as time 0;
                    // that photo is then left out of every group.
                    if (mAlbumAdapterEntity != null) {
                        mAlbumAdapterEntity.getItemsBeanList().add(mItemsBean);
                    }
                }
            }
        }
        return data;
    }

}
