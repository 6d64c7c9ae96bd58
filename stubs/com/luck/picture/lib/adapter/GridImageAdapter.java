/*
 * Shows the chosen pictures as square cells in a RecyclerView, followed by an add cell while fewer
 * than mSelectMax are chosen; for example, 3 pictures with a maximum of 9 give 4 items, and the
 * fourth is the add cell. Each picture loads its compressPath through Glide and falls back to path
 * when that is empty. The delete mark removes the picture from the very list given to setList, so
 * the caller sees the removal, and then redraws every cell. Cells are square because SquareLayout
 * measures its height with the width's spec.
 */
package com.luck.picture.lib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PictureSelector's GridImageAdapter (part of the small PictureSelector
 * replacement): square cells of the chosen pictures, each with a delete mark that takes it out of
 * the list, and, while fewer than the maximum are chosen, an add cell that answers onAddPicClick.
 * A tap on a picture answers the item click listener with its position.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    private static final int TYPE_PICTURE = 1;
    private static final int TYPE_ADD = 2;

    private final Context mContext;
    private final onAddPicClickListener mOnAddPicClickListener;
    private List<LocalMedia> mList = new ArrayList<>();
    private int mSelectMax = 9;
    private OnItemClickListener mOnItemClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public GridImageAdapter(Context context, onAddPicClickListener onAddPicClickListener) {
        mContext = context;
        mOnAddPicClickListener = onAddPicClickListener;
    }

    public void setList(List<LocalMedia> list) {
        mList = list;
    }

    public void setSelectMax(int selectMax) {
        mSelectMax = selectMax;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mList.size() < mSelectMax ? mList.size() + 1 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == mList.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new SquareLayout(mContext));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.image.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
            holder.add.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAddPicClickListener != null) {
                        mOnAddPicClickListener.onAddPicClick();
                    }
                }
            });
            return;
        }
        LocalMedia media = mList.get(position);
        String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getPath() : media.getCompressPath();
        holder.add.setVisibility(View.GONE);
        holder.image.setVisibility(View.VISIBLE);
        holder.delete.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(path).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION && mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(index, v);
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION && index < mList.size()) {
                    mList.remove(index);
                    notifyDataSetChanged();
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView delete;
        final TextView add;

        ViewHolder(SquareLayout cell) {
            super(cell);
            image = cell.image;
            delete = cell.delete;
            add = cell.add;
        }
    }

    /** A cell as tall as it is wide: the picture, its delete mark, or the add mark. */
    static class SquareLayout extends FrameLayout {
        final ImageView image;
        final TextView delete;
        final TextView add;

        SquareLayout(Context context) {
            super(context);
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(Color.parseColor("#EEEEEE"));
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            add = new TextView(context);
            add.setText("+");
            add.setTextSize(32);
            add.setTextColor(Color.GRAY);
            add.setGravity(Gravity.CENTER);
            add.setBackgroundColor(Color.parseColor("#EEEEEE"));
            addView(add, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            int size = ScreenUtils.dip2px(context, 20);
            delete = new TextView(context);
            delete.setText("×");
            delete.setTextColor(Color.WHITE);
            delete.setGravity(Gravity.CENTER);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.parseColor("#E53935"));
            delete.setBackground(circle);
            addView(delete, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
