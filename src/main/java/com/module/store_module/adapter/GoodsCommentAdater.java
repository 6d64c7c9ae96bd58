/*
 * Binds product reviews to rows. Each row shows an author that falls back from the nickname to the
 * xm value, the content, a star rating that cannot be clicked, the creation time and a four-column
 * grid of review images. The image grid keeps one AlbumItemAdapter per recycled row: it is created
 * on the first bind and only has its data swapped afterwards. A tap on an image is passed, with
 * its index and the current image list, to the listener set through setOnAlbumItemClickListhener,
 * if there is one.
 */
package com.module.store_module.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.common.util.DateFormatUtil;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.module.alumni_module.adapter.AlbumItemAdapter;
import com.module.store_module.entity.GoodsEvaluateEntity;
import com.module.store_module.view.RatingBarView;
import com.module.user_module.entity.AlbumEntity;
import com.zc.hsxy.R;

import java.util.List;

public class GoodsCommentAdater extends CommonAdapter<GoodsEvaluateEntity.ItemsBean> {


    public GoodsCommentAdater(Context context, List<GoodsEvaluateEntity.ItemsBean> lists) {
        super(context, R.layout.view_item_goods_comment, lists);
    }


    @Override
    protected void convert(ViewHolder holder, GoodsEvaluateEntity.ItemsBean s, int position) {
        final List<AlbumEntity.ItemsBean> images = s.getImages();
        holder.setText(R.id.tv_goods_comment_quthor,TextUtils.isEmpty(s.getNickName()) ? s.getXm() : s.getNickName());
        holder.setText(R.id.tv_goods_comment_content, s.getContent());
        RatingBarView ratingBarView = (RatingBarView) holder.getView(R.id.ratingBar_goods_comment);
        ratingBarView.setStar(s.getEvaluate(),false);
        ratingBarView.setClickable(false);
        holder.setText(R.id.tv_goods_coomment_creattime,DateFormatUtil.getDateTimeToyMdHm(s.getCreateDate()));
        RecyclerView rv_image = (RecyclerView) holder.getView(R.id.rv_goods_coment_image);

        rv_image.setLayoutManager(new GridLayoutManager(mContext, 4));
        // A new row has no adapter yet, so one is created and wired to the click handler once. A
        // recycled row already has one and only receives the new image list.
        if(rv_image.getAdapter()==null){
            final AlbumItemAdapter albumItemAdapter = new AlbumItemAdapter(mContext, images);
            rv_image.setAdapter(albumItemAdapter);
            albumItemAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // The listener is read at click time, so a listener set after binding still
                    // receives taps. getDatas() is used instead of the captured images, so after a
                    // rebind the tap reports the row's current list.
                    if (mOnAlbumItemClickListhener != null) {
                        mOnAlbumItemClickListhener.show(position,albumItemAdapter.getDatas());
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }else {
            // The instanceof check leaves any other kind of adapter untouched instead of failing
            // the cast.
            RecyclerView.Adapter adapter = rv_image.getAdapter();
            if(adapter instanceof AlbumItemAdapter){
                ((AlbumItemAdapter) adapter).setDatas(images);
            }

        }

    }

    /**
     * Stays null until setOnAlbumItemClickListhener is called, and image taps are ignored until
     * then.
     */
    private OnAlbumItemClickListhener mOnAlbumItemClickListhener;

    public void setOnAlbumItemClickListhener(OnAlbumItemClickListhener onAlbumItemClickListhener) {
        mOnAlbumItemClickListhener = onAlbumItemClickListhener;
    }

    public interface OnAlbumItemClickListhener {
        void show(int index, List<AlbumEntity.ItemsBean> datas);
    }
}
