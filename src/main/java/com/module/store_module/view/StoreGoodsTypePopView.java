/*
 * Shows a full-window, focusable popup with two linked lists of goods types: parents, and the
 * children of the selected parent. showPop stores the activity, the type list and the preselected
 * parent id. It then calls setListener, which marks that parent, wires both adapters and fills the
 * shared children list before the popup is shown. Tapping parent 0 reports an all-types choice at
 * once, while tapping any other parent swaps the children in place. Tapping a child reports parent
 * id, child id and name to the registered listener and closes the popup.
 */
package com.module.store_module.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.module.store_module.adapter.GoodsTypeChildrenAdapter;
import com.module.store_module.adapter.GoodsTypeParentsAdapter;
import com.module.store_module.entity.GoodsTypeListEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

public class StoreGoodsTypePopView {

    private Activity mActivity;

    private List<GoodsTypeListEntity> mGoodsTypeData;
    private String mParentType;
    /**
     * Backing list for the children adapter. It is cleared and refilled in place rather than
     * replaced, so the adapter keeps reading the same list object.
     */
    private List<GoodsTypeListEntity.ChildrenBean> children = new ArrayList<>();
    private GoodsTypeChildrenAdapter mGoodsTypeChildrenAdapter;
    /**
     * Index of the selected parent in mGoodsTypeData. It starts at 0, so the first entry is used
     * when no parent id is given or none matches.
     */
    private int parentSelectPosition = 0;

    private PopupWindow mPopupWindow;

    private OnGoodsTypeSelectListener mOnGoodsTypeSelectListener;

    /**
     * All three fields must be set before setListener, which reads them while building the lists.
     * goodsTypeData must not be empty, because the entry at parentSelectPosition is read
     * unconditionally.
     */
    public void showPop(Activity activity, List<GoodsTypeListEntity> goodsTypeData, String parentType) {
        this.mActivity = activity;
        this.mGoodsTypeData = goodsTypeData;
        this.mParentType = parentType;

        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_pop_goods_type, null, false);
        setListener(view);
        // The popup fills the window in both directions and is focusable, so it takes input focus
        // while shown.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // This view is inflated only to be passed to showAtLocation as the parent view; the popup
        // is centred with no offset.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.activity_base, null);
        mPopupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }

    private void setListener(View view) {
        // Finds the parent whose id, turned into a string, equals mParentType; for example "12"
        // matches the entry whose getId() is 12. The first match is marked selected and the loop
        // stops. With no match, position 0 stays the selection but no entry is marked.
        if (!TextUtils.isEmpty(mParentType)) {
            for (int i = 0; i < mGoodsTypeData.size(); i++) {
                GoodsTypeListEntity goodsTypeListEntity = mGoodsTypeData.get(i);
                if (TextUtils.equals(String.valueOf(goodsTypeListEntity.getId()), mParentType)) {
                    parentSelectPosition = i;
                    goodsTypeListEntity.setSelect(true);
                    break;
                }
            }
        }

        //父级
        RecyclerView parentRecycler = view.findViewById(R.id.rv_pop_goods_type_parent);
        parentRecycler.setLayoutManager(new LinearLayoutManager(mActivity));
        GoodsTypeParentsAdapter goodsTypeParentsAdapter = new GoodsTypeParentsAdapter(mActivity, mGoodsTypeData);
        parentRecycler.setAdapter(goodsTypeParentsAdapter);
        goodsTypeParentsAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Moves the selection flag from the old parent to the tapped one and redraws only
                // those two rows; tapping the current row just redraws it.
                mGoodsTypeData.get(parentSelectPosition).setSelect(false);
                mGoodsTypeData.get(position).setSelect(true);
                goodsTypeParentsAdapter.notifyItemChanged(parentSelectPosition);
                goodsTypeParentsAdapter.notifyItemChanged(position);
                parentSelectPosition = position;

                // Entry 0 reports parent 0, id 0 and its own name, then closes without loading any
                // children.
                if (position == 0) {//全部
                    if (mOnGoodsTypeSelectListener != null) {
                        mOnGoodsTypeSelectListener.selectGoodsType(0, 0, mGoodsTypeData.get(0).getName());
                    }
                    mPopupWindow.dismiss();
                } else {
                    List<GoodsTypeListEntity.ChildrenBean> childrenBeans = mGoodsTypeData.get(position).getChildren();
                    // Cleared even when the new parent has no children, so the child list then
                    // shows empty.
                    children.clear();
                    if (Utils.isNotEmpty(childrenBeans)) {
                        children.addAll(childrenBeans);
                    }
                    if (mGoodsTypeChildrenAdapter != null) {
                        mGoodsTypeChildrenAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        //子级
        RecyclerView childRecycler = view.findViewById(R.id.rv_pop_goods_type_children);
        childRecycler.setLayoutManager(new LinearLayoutManager(mActivity));
        // Seeds the children with the preselected parent's children before the adapter is built on
        // top of the same list.
        List<GoodsTypeListEntity.ChildrenBean> chatBeans = mGoodsTypeData.get(parentSelectPosition).getChildren();
        if (Utils.isNotEmpty(chatBeans)) {
            children.addAll(chatBeans);
        }
        mGoodsTypeChildrenAdapter = new GoodsTypeChildrenAdapter(mActivity, children);
        childRecycler.setAdapter(mGoodsTypeChildrenAdapter);
        mGoodsTypeChildrenAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                GoodsTypeListEntity.ChildrenBean childBean = children.get(position);
                // With no listener set, a child tap reports nothing and the popup stays open.
                if (mOnGoodsTypeSelectListener != null) {
                    int id = childBean.getId();
                    int parentId;
                    String name;
                    // Under "all", the child's real parent is found by matching child ids across
                    // every parent whose own id is not 0. If none matches, parentId stays 0. The
                    // break only leaves the inner loop, so the last matching parent wins. Parents
                    // whose getChildren() is null are skipped.
                    if (parentSelectPosition == 0) {
                        mGoodsTypeData.get(parentSelectPosition).setSelect(false);
                        parentId = 0;
                        name = childBean.getName();
                        for (int i = 0; i < mGoodsTypeData.size(); i++) {
                            List<GoodsTypeListEntity.ChildrenBean> childList = mGoodsTypeData.get(i).getChildren();
                            for (int j = 0; childList != null && j < childList.size(); j++) {
                                if (id == childList.get(j).getId() && mGoodsTypeData.get(i).getId() != 0) {
                                    parentId = mGoodsTypeData.get(i).getId();
                                    break;
                                }
                            }
                        }
                    } else {
                        // For a specific parent, the row at position 0 reports the parent's own
                        // name and other rows report the child's name. For example, parent id 3
                        // with a tap on child id 8 at position 2 reports (3, 8, child name).
                        parentId = mGoodsTypeData.get(parentSelectPosition).getId();
                        name = position == 0 ? mGoodsTypeData.get(parentSelectPosition).getName() : childBean.getName();
                    }
                    mOnGoodsTypeSelectListener.selectGoodsType(parentId, id, name);
                    mPopupWindow.dismiss();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }


    /**
     * Should be set before the user taps; a listener set later is still used, because it is read
     * at tap time.
     */
    public void setOnGoodsTypeSelectListener(OnGoodsTypeSelectListener onGoodsTypeSelectListener) {
        mOnGoodsTypeSelectListener = onGoodsTypeSelectListener;
    }

    public interface OnGoodsTypeSelectListener {
        /**
         * @param parentId 0:全部
         * @param id       0:全部
         */
        void selectGoodsType(int parentId, int id, String typeName);
    }
}
