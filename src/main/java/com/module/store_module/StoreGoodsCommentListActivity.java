/*
 * Shows a paged, pull-to-refresh list of evaluations for the goods whose id arrives in the
 * "goodsId" intent extra. loadData requests the page in pageNo through DataLoader, and
 * taskFinished parses the reply into GoodsEvaluateEntity. On page 1 it replaces the list, and on
 * later pages it appends to it, then refreshes the adapter. Tapping an album image in a comment
 * opens a PhotoViewer over the main layout, starting at that image. The title shows the total
 * evaluation count once the server reports a total above zero.
 */
package com.module.store_module;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.photoview.PhotoViewer;
import com.module.store_module.adapter.GoodsCommentAdater;
import com.module.store_module.entity.GoodsEvaluateEntity;
import com.module.user_module.entity.AlbumEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品评价
 */

public class StoreGoodsCommentListActivity extends PullRefreshActivity {
    /**
     * Backing list shared with the adapter built in getAdapter. taskFinished changes it in place,
     * so the adapter sees new rows after notifyDataSetChanged.
     */
    private List<GoodsEvaluateEntity.ItemsBean> goodsEvaluateList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         addLoadMoreView();
        titleText(getString(R.string.stores_goods_comment));
    }

    @Override
    protected void loadData() {
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_Goods_GoodsEvaluate,
                DataLoader.getInstance().setGoodsEvaluateTypeParams(getIntent().getStringExtra("goodsId"),pageNo),this);
    }
    @Override
    protected MultiItemTypeAdapter getAdapter() {
        GoodsCommentAdater goodsCommentAdater =new GoodsCommentAdater(this, goodsEvaluateList);
        goodsCommentAdater.setOnAlbumItemClickListhener(new GoodsCommentAdater.OnAlbumItemClickListhener() {
            @Override
            public void show(int position, List<AlbumEntity.ItemsBean> album) {
                if (Utils.isNotEmpty(album)) {
                    // 相册点击逻辑
                    try {
                        PhotoViewer photoViewer = new PhotoViewer(StoreGoodsCommentListActivity.this, position);
                        // The album is serialized to JSON and parsed again into a JSONArray,
                        // because PhotoViewer takes its paths as an array. A parse failure is only
                        // logged, and no viewer opens.
                        photoViewer.setPathArr(new JSONArray(JsonUtil.toJson(album)));
                        photoViewer.showPhotoViewer(mMainLayout);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

         return goodsCommentAdater;
     }
    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isCache) {
        super.taskFinished(taskType, result, isCache);
        switch (taskType) {
            //商品评价
            case TaskOrMethod_Goods_GoodsEvaluate:
                int total;
                // Ends the loading indicator before parsing, so it stops even when the result is
                // not a JSONObject or the entity comes back null.
                stopLoad();
                if (result instanceof JSONObject) {
                    GoodsEvaluateEntity goodsEvaluateEntity = JsonUtil.GsonToBean(result.toString(), GoodsEvaluateEntity.class);
                    if (goodsEvaluateEntity == null)
                        return;
                    List<GoodsEvaluateEntity.ItemsBean> items = goodsEvaluateEntity.getItems();
                    // Page 1 means a first load or a pull-refresh, so the old rows are dropped
                    // before the new ones are added.
                    if (pageNo == 1) {
                        goodsEvaluateList.clear();
                    }
                    if (Utils.isNotEmpty(items)) {
                        goodsEvaluateList.addAll(items);
                    }
                    // Checks the returned page against a page size of 20 to decide whether
                    // load-more should stop.
                    if(Utils.isNotMoreData(items,20)){
                        noMoreData();
                    }
                    mAdapter.notifyDataSetChanged();

                    // For example, a total of 12 sets the title to the comment label followed by
                    // "(12)", while a total of zero leaves the title unchanged.
                    if ((total = goodsEvaluateEntity.getTotal())>0) {
                        titleText(getString(R.string.stores_goods_comment) + "(" + total + ")");
                    }
                }
                break;
        }
    }
}
