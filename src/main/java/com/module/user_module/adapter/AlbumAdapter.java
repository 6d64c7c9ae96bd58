/*
 * Binds a list of dated album groups. Each row shows the group's date and a nested 4-column grid
 * of its items, built with AlbumItemAdapter. When a row is recycled, its nested adapter is kept
 * and only its data is replaced. A tap on a grid item is forwarded, as the item itself, to the
 * AlbumItemClickListener set through setOnItemClickListener.
 */
package com.module.user_module.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.module.alumni_module.adapter.AlbumItemAdapter;
import com.module.user_module.entity.AlbumAdapterEntity;
import com.module.user_module.entity.AlbumEntity;
import com.module.user_module.interfaces.AlbumItemClickListener;
import com.zc.hsxy.R;

import java.util.List;

public class AlbumAdapter extends CommonAdapter<AlbumAdapterEntity> {

    private AlbumItemClickListener mAlbumItemClickListener;

    public AlbumAdapter(Context context, List<AlbumAdapterEntity> datas) {
        super(context, R.layout.listcell_adbum2, datas);
    }

    @Override
    protected void convert(ViewHolder holder, AlbumAdapterEntity albumEntity, int position) {
        holder.setText(R.id.date_title, Utils.getAlmostTimeDay(mContext, albumEntity.getCreateDate()));
        List<AlbumEntity.ItemsBean> datas = albumEntity.getItemsBeanList();
        RecyclerView rvAlbum = holder.getView(R.id.rv_album);
        // A fresh 4-column grid manager is attached on every bind, whether or not the nested
        // adapter is reused.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        rvAlbum.setLayoutManager(gridLayoutManager);
        RecyclerView.Adapter adapter = rvAlbum.getAdapter();
        // Only a row with no nested adapter yet gets a new one. A recycled row keeps its adapter
        // and gets the new group's items through setDatas.
        if (adapter == null) {
            final AlbumItemAdapter albumItemAdapter = new AlbumItemAdapter(mContext, datas);
            rvAlbum.setAdapter(albumItemAdapter);
            // The item click forwarder is wired only if the base adapter's own
            // mOnItemClickListener is already set when the nested adapter is first created. Rows
            // created before that never forward clicks.
            if (mOnItemClickListener != null) {
                albumItemAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        //每个item的点击
                        if (mAlbumItemClickListener != null) {
                            // The item is read from the nested adapter's current data at click
                            // time, so after setDatas swaps the data on a recycled row, the tap
                            // still returns the item now shown.
                            mAlbumItemClickListener.onItemClick(albumItemAdapter.getDatas().get(position));
                        }
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                        return false;
                    }
                });
            }
        } else {
            if (adapter instanceof AlbumItemAdapter) {
                ((AlbumItemAdapter) adapter).setDatas(datas);
            }
        }
    }


    /**
     * Stored separately from the base class's mOnItemClickListener, and it receives whole album
     * items, not positions.
     */
    public void setOnItemClickListener(AlbumItemClickListener listener) {
        mAlbumItemClickListener = listener;
    }



}
