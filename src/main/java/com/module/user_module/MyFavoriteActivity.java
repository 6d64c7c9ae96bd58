/*
 * Builds a tabbed list of the user's favourites, with one FavoriteListFragment per resource type
 * in TYPES and tab titles taken from the myfavorite_tab array by position. The activity owns one
 * edit flag, toggled by the title-bar right text, and pushes it into every fragment. Each fragment
 * copies the flag into its items so its adapter can draw delete icons. Tapping delete sends an
 * un-favourite request, marks the item selected while waiting, and removes it only when a
 * JSONObject result arrives. The goods and shop tabs use the mall endpoints for both listing and
 * deleting, and every other type uses the general ones.
 */
package com.module.user_module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.common.base.PullRefreshFragment;
import com.common.base.TabActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.module.store_module.StoreGoodsMoreDetailsActivity;
import com.module.store_module.StorePersonActivity;
import com.module.user_module.adapter.FavoriteActiveAdapter;
import com.module.user_module.adapter.FavoriteChatAdapter;
import com.module.user_module.adapter.FavoriteCommunityAdapter;
import com.module.user_module.adapter.FavoriteGoodsAdapter;
import com.module.user_module.adapter.FavoriteInfoAdapter;
import com.module.user_module.adapter.FavoritePostAdapter;
import com.module.user_module.adapter.FavoriteShopAdapter;
import com.module.user_module.entity.FavoriteListEntity;
import com.module.user_module.entity.FavoriteResourceType;
import com.module.user_module.interfaces.DeleteIconListener;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏：按资源类型分标签，编辑状态下点删除取消收藏
 */
public class MyFavoriteActivity extends TabActivity {

    /**
     * The order must match the myfavorite_tab titles. Non-mall types are also passed through
     * Integer.parseInt in itemClick, so those constants must hold numeric text.
     */
    private static final String[] TYPES = {FavoriteResourceType.TYPE_INFOMAITION, FavoriteResourceType.TYPE_ACTIVE,
            FavoriteResourceType.TYPE_POST, FavoriteResourceType.TYPE_CASUAL_CHAT, FavoriteResourceType.TYPE_COMMUNITY,
            FavoriteResourceType.TYPE_GOODS, FavoriteResourceType.TYPE_SHOP};

    /**
     * Typed references to the same fragments given to loadView, so the edit flag can be pushed
     * into every tab.
     */
    private List<FavoriteListFragment> mFragments = new ArrayList<>();
    /**
     * Activity-wide edit mode; while true, item clicks are ignored and the adapters show delete
     * controls.
     */
    private boolean mIsCompile = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<Fragment> fragments = new ArrayList<>();
        for (String type : TYPES) {
            FavoriteListFragment fragment = FavoriteListFragment.newInstance(type);
            mFragments.add(fragment);
            fragments.add(fragment);
        }
        List<String> titles = new ArrayList<>();
        for (String title : getResources().getStringArray(R.array.myfavorite_tab)) {
            titles.add(title);
        }
        loadView(titles, fragments);

        final TextView rightText = getRightText();
        rightText.setText(R.string.myfavorite_edit);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reaches every tab at once, including tabs not loaded yet; those pick
                // up the flag when their data arrives in taskFinished.
                mIsCompile = !mIsCompile;
                rightText.setText(mIsCompile ? R.string.myfavorite_done : R.string.myfavorite_edit);
                for (FavoriteListFragment fragment : mFragments) {
                    fragment.setCompile(mIsCompile);
                }
            }
        });
    }

    @Override
    protected String getTitleStr() {
        return getString(R.string.myfavorite_title);
    }

    /**
     * 一种资源类型的收藏列表
     */
    public static class FavoriteListFragment extends PullRefreshFragment {

        private String mType;
        /**
         * Copied into each newly loaded item so later pages appear in the current mode.
         */
        private boolean mIsCompile;
        private List<FavoriteListEntity.ItemsBean> mItemsList = new ArrayList<>();
        /**
         * The single item awaiting a delete reply; a second tap before the reply overwrites it,
         * and it is cleared once any reply arrives.
         */
        private FavoriteListEntity.ItemsBean mDeleteItem;

        public static FavoriteListFragment newInstance(String type) {
            FavoriteListFragment fragment = new FavoriteListFragment();
            Bundle args = new Bundle();
            args.putString("type", type);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        protected void initParams() {
            // Reads the type put in by newInstance; loadData, getAdapter and itemClick all rely on
            // it being set.
            mType = getArguments().getString("type");
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addLoadMoreView();
            startRefresh();
        }

        private boolean isMall() {
            return FavoriteResourceType.TYPE_GOODS.equals(mType) || FavoriteResourceType.TYPE_SHOP.equals(mType);
        }

        /**
         * Every toggle also clears the selected mark on each item, so no pending-looking row
         * survives a mode change.
         */
        void setCompile(boolean isCompile) {
            mIsCompile = isCompile;
            for (FavoriteListEntity.ItemsBean itemsBean : mItemsList) {
                itemsBean.setCompile(isCompile);
                itemsBean.setSelect(false);
            }
            // The adapter may not exist yet if the fragment's view has not been built.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void loadData(HashMap<String, Object> map) {
            // resourceType is added to the map handed in by the base class before choosing the
            // mall or general list endpoint.
            map.put("resourceType", mType);
            DataLoader.getInstance().startTaskForResult(isMall() ? TaskType.TaskOrMethod_FavoriteMallListFavorites
                    : TaskType.TaskOrMethod_FavoriteListFavorites, map, this);
        }

        @Override
        protected MultiItemTypeAdapter getAdapter() {
            // One listener is shared by every adapter type; it sends the un-favourite request
            // built from mType, the item's resource id and "1".
            DeleteIconListener listener = new DeleteIconListener() {
                @Override
                public void click(int position, FavoriteListEntity.ItemsBean itemsBean) {
                    // 取消收藏
                    mDeleteItem = itemsBean;
                    // The selected mark shows which row is pending; taskFinished clears it if the
                    // request fails.
                    itemsBean.setSelect(true);
                    mAdapter.notifyDataSetChanged();
                    showDialogCustom();
                    DataLoader.getInstance().startTaskForResult(isMall() ? TaskType.TaskOrMethod_FavoriteMallApply
                                    : TaskType.TaskOrMethod_FavoriteApply,
                            DataLoader.getInstance().setFavoriteTypeParams(mType, itemsBean.getResourceId(), "1"),
                            FavoriteListFragment.this);
                }
            };
            // Any type not listed here, including the information type, falls back to
            // FavoriteInfoAdapter.
            switch (mType) {
                case FavoriteResourceType.TYPE_COMMUNITY:
                    return new FavoriteCommunityAdapter(mActivity, mItemsList, listener);
                case FavoriteResourceType.TYPE_ACTIVE:
                    return new FavoriteActiveAdapter(mActivity, mItemsList, listener);
                case FavoriteResourceType.TYPE_CASUAL_CHAT:
                    return new FavoriteChatAdapter(mActivity, mItemsList, listener);
                case FavoriteResourceType.TYPE_POST:
                    return new FavoritePostAdapter(mActivity, mItemsList, listener);
                case FavoriteResourceType.TYPE_GOODS:
                    return new FavoriteGoodsAdapter(mActivity, mItemsList, listener);
                case FavoriteResourceType.TYPE_SHOP:
                    return new FavoriteShopAdapter(mActivity, mItemsList, listener);
                default:
                    return new FavoriteInfoAdapter(mActivity, mItemsList, listener);
            }
        }

        @Override
        protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
            // Clicks are ignored in edit mode, and so are positions at or past the end of the
            // list, such as a row added after the items.
            if (mIsCompile || position >= mItemsList.size()) {
                return;
            }
            FavoriteListEntity.ItemsBean itemsBean = mItemsList.get(position);
            if (FavoriteResourceType.TYPE_GOODS.equals(mType)) {
                // The goods screen also receives the resource id under the "shopId" key.
                startActivity(new Intent(mActivity, StoreGoodsMoreDetailsActivity.class).putExtra("shopId", itemsBean.getResourceId()));
            } else if (FavoriteResourceType.TYPE_SHOP.equals(mType)) {
                startActivity(new Intent(mActivity, StorePersonActivity.class).putExtra("shopId", itemsBean.getResourceId()));
            } else {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("id", itemsBean.getResourceId());
                    obj.put("name", itemsBean.getName());
                    obj.put("image", itemsBean.getImage());
                    // Other resources are opened by a numeric type; a type string that is not an
                    // integer would throw NumberFormatException, which this catch does not handle.
                    DataLoader.getInstance().openResource(mActivity, Integer.parseInt(mType), obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void taskFinished(TaskType taskType, Object result, boolean isUseCache) {
            super.taskFinished(taskType, result, isUseCache);
            switch (taskType) {
                case TaskOrMethod_FavoriteListFavorites:
                case TaskOrMethod_FavoriteMallListFavorites:
                    stopLoad();
                    if (result instanceof JSONObject) {
                        FavoriteListEntity entity = JsonUtil.GsonToBean(result.toString(), FavoriteListEntity.class);
                        if (entity == null) return;
                        // Page 1 replaces the list, while later pages append to it.
                        if (mPageNo == 1) {
                            mItemsList.clear();
                        }
                        List<FavoriteListEntity.ItemsBean> items = entity.getItems();
                        // Utils decides from the item count and PageSize whether paging should
                        // stop.
                        if (Utils.isNotMoreData(items, PageSize)) {
                            noMoreData();
                        }
                        if (Utils.isNotEmpty(items)) {
                            for (FavoriteListEntity.ItemsBean itemsBean : items) {
                                itemsBean.setCompile(mIsCompile);
                            }
                            mItemsList.addAll(items);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case TaskOrMethod_FavoriteApply:
                case TaskOrMethod_FavoriteMallApply:
                    removeDialogCustom();
                    // A JSONObject result counts as success and removes the item; any other result
                    // leaves the row in place with its mark cleared.
                    if (result instanceof JSONObject && mDeleteItem != null) {
                        mItemsList.remove(mDeleteItem);
                    } else if (mDeleteItem != null) {
                        mDeleteItem.setSelect(false);
                    }
                    mDeleteItem = null;
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
