/*
 * Pages through the posts for the id from getHeaderUsetId, using PullRefreshActivity's pageNo,
 * pageSize, mAdapter, stopLoad and noMoreData. The title button toggles an edit mode that is
 * copied onto every item, including newly loaded pages. In edit mode row clicks are ignored, and a
 * delete tap asks for confirmation first. mDeleteItem links a confirmed delete to its server
 * reply, which either drops the post from the list or clears its selection.
 */
package com.module.campus_module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.common.base.PullRefreshActivity;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.module.campus_module.adapter.MyPostAdapter;
import com.module.campus_module.entity.ListPostsEntity;
import com.module.user_module.interfaces.PostDeleteListener;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的帖子：自己在兴趣小组发的帖子，编辑状态下点选择框删除帖子。
 */
public class MyPostActivity extends PullRefreshActivity {

    /**
     * Shared with the adapter by reference. It is only cleared, appended to or shrunk, never
     * replaced, so the adapter always sees the current items.
     */
    private List<ListPostsEntity.ItemsBean> mItemsList = new ArrayList<>();
    /**
     * Copied onto each item through setCompile whenever it changes or a page arrives.
     */
    private boolean mIsCompile = false;
    private ListPostsEntity.ItemsBean mDeleteItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(R.string.mypost_title);
        addLoadMoreView();

        final TextView rightText = getRightText();
        rightText.setText(R.string.myfavorite_edit);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling in either direction clears every item's selection, and the label
                // switches between edit and done.
                mIsCompile = !mIsCompile;
                rightText.setText(mIsCompile ? R.string.myfavorite_done : R.string.myfavorite_edit);
                for (ListPostsEntity.ItemsBean itemsBean : mItemsList) {
                    itemsBean.setCompile(mIsCompile);
                    itemsBean.setSelect(false);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void loadData() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // pageNo and pageSize belong to the base class. pageNo 1 is treated as a refresh, which
        // clears the list when the reply arrives.
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("fromId", DataLoader.getInstance().getHeaderUsetId());
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_HobbygroupListPosts, params, this);
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new MyPostAdapter(this, mItemsList, new PostDeleteListener() {
            @Override
            public void click(int position, final ListPostsEntity.ItemsBean itemsBean) {
                // The tapped post is marked and the list redrawn before the dialog opens, so the
                // marked row is the one being confirmed.
                itemsBean.setSelect(true);
                mAdapter.notifyDataSetChanged();
                DialogUtils.show(new DialogEntity.Builder(MyPostActivity.this)
                        .message(getString(R.string.mypost_delete))
                        .confirmStr(getString(R.string.delete))
                        .mOnDialogClickListener(new OnDialogClickListener() {
                            @Override
                            public void confirm() {
                                // Stored before the request so taskFinished knows which item the
                                // delete reply is for.
                                mDeleteItem = itemsBean;
                                showDialogCustom(1001);
                                HashMap<String, Object> params = new HashMap<String, Object>();
                                params.put("postId", itemsBean.getId());
                                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_HobbygroupDeletePost, params, MyPostActivity.this);
                            }

                            @Override
                            public void cancel() {
                                // Cancelling only clears the mark; nothing is sent.
                                itemsBean.setSelect(false);
                                mAdapter.notifyDataSetChanged();
                            }
                        }).build());
            }
        });
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Ignored in edit mode and for any row past the data list.
        if (mIsCompile || position >= mItemsList.size()) {
            return;
        }
        Intent intent = new Intent(this, PostDetailsActivity.class);
        intent.putExtra("id", mItemsList.get(position).getId());
        intent.putExtra("resouceType", 9);
        startActivity(intent);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        switch (taskType) {
            case TaskOrMethod_HobbygroupListPosts:
                // stopLoad runs for every list reply, before the result is checked.
                stopLoad();
                if (result instanceof JSONObject) {
                    ListPostsEntity entity = JsonUtil.GsonToBean(result.toString(), ListPostsEntity.class);
                    // An unparseable reply leaves the list and adapter as they were.
                    if (entity == null) {
                        return;
                    }
                    if (pageNo == 1) {
                        mItemsList.clear();
                    }
                    List<ListPostsEntity.ItemsBean> items = entity.getItems();
                    // The end of paging is decided from this page's items and pageSize alone.
                    if (Utils.isNotMoreData(items, pageSize)) {
                        noMoreData();
                    }
                    if (Utils.isNotEmpty(items)) {
                        for (ListPostsEntity.ItemsBean itemsBean : items) {
                            // New items take the current edit mode, so a page loaded while editing
                            // also shows its boxes.
                            itemsBean.setCompile(mIsCompile);
                        }
                        mItemsList.addAll(items);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A non-JSON list reply also stops further paging.
                    noMoreData();
                }
                break;
            case TaskOrMethod_HobbygroupDeletePost:
                removeDialogCustom();
                // On success the item is removed with List.remove(Object), which matches by
                // equals. On failure its selection is only cleared.
                if (result instanceof JSONObject && mDeleteItem != null) {
                    mItemsList.remove(mDeleteItem);
                } else if (mDeleteItem != null) {
                    mDeleteItem.setSelect(false);
                }
                // Cleared in both cases, so a later reply cannot act on an old item.
                mDeleteItem = null;
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
