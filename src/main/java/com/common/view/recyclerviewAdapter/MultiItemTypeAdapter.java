/*
 * RecyclerView adapter in which each data item picks its row type from a list of
 * ItemViewDelegates. getItemViewType returns the index of the first delegate that claims the item,
 * onCreateViewHolder inflates that delegate's layout and wires click callbacks, and
 * onBindViewHolder hands the item back to the same delegate's convert. Delegates must be added
 * before items are bound, and their order decides which wins when several claim one item.
 */
package com.common.view.recyclerviewAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.common.view.recyclerviewAdapter.base.ItemViewDelegate;
import com.common.view.recyclerviewAdapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 多类型条目的 RecyclerView 适配器：每条数据交给第一个认领它的 ItemViewDelegate，
 * 条目的 viewType 就是该 delegate 的序号。
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    /**
     * List order is the view type: the delegate at index i produces type i.
     */
    private final List<ItemViewDelegate<T>> mDelegates = new ArrayList<>();
    protected OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        mDelegates.add(delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        T item = mDatas.get(position);
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        // Every item must be claimed by some delegate; an unclaimed one makes this throw during
        // layout.
        throw new IllegalArgumentException("No ItemViewDelegate for item at position " + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, mDelegates.get(viewType).getItemViewLayoutId());
        // 点击位置取 getAdapterPosition，列表外层有头部时位置包含头部
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read when the click happens, so it stays right after items
                    // move; it is RecyclerView.NO_POSITION (-1) while the item is being removed or
                    // a data change is still pending layout.
                    mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener the long click is reported as not handled.
                return mOnItemClickListener != null
                        && mOnItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The delegate is chosen by the holder's view type, the same index getItemViewType
        // returned for this position.
        mDelegates.get(holder.getItemViewType()).convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public void setDatas(List<T> datas) {
        // The list is kept by reference and every row is rebound.
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
