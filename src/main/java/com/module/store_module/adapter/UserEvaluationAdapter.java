/*
 * Binds user reviews to rows showing a circular avatar, the nickname, a star rating that cannot be
 * changed, the creation date, the text and a grid of review images. Each bind gives the grid a
 * fresh adapter backed by that review's image list, with square cells mWidthImg pixels wide. It
 * also sets a click listener that opens a PhotoViewer built from the same list, serialized to
 * JSON, at the tapped position.
 */
package com.module.store_module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.common.widget.photoview.PhotoViewer;
import com.module.store_module.entity.UserEvaluationEntity;
import com.module.store_module.view.RatingBarView;
import com.zc.hsxy.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class UserEvaluationAdapter extends CommonAdapter<UserEvaluationEntity.ItemsBean> {

    /**
     * Side length of each image cell, fixed at construction.
     */
    private int mWidthImg;

    public UserEvaluationAdapter(Context context, List<UserEvaluationEntity.ItemsBean> lists, int widthImg) {
        super(context, R.layout.item_evaluate_contents, lists);
        mWidthImg = widthImg;
    }

    @Override
    protected void convert(ViewHolder holder, final UserEvaluationEntity.ItemsBean evaluateEntity, int position) {
        ImageLoad.displayCircleImage(true, Utils.getContext(), evaluateEntity.getImage(),(ImageView) holder.getView(R.id.avator), ImageLoad.Type.Picture);

        holder.setText(R.id.userName,evaluateEntity.getNickName());
        ((RatingBarView) holder.getView(R.id.startNums)).setStar(evaluateEntity.getEvaluate(),true);

        // Each child of the rating view is disabled after the stars are set, so touches cannot
        // change the shown rating.
        for(int i=0;i<((RatingBarView) holder.getView(R.id.startNums)).getChildCount();i++){
            ((RatingBarView) holder.getView(R.id.startNums)).getChildAt(i).setEnabled(false);
        }

        // The store module's Utils is written out in full here because the imported Utils is the
        // common one.
        holder.setText(R.id.startTimes, com.module.store_module.Utils.getDatePatternTwo(evaluateEntity.getCreateDate()));
        holder.setText(R.id.evaluateContent,evaluateEntity.getContent());

        final List<UserEvaluationEntity.ImagesBean> images = evaluateEntity.getImages();
        StaticGridView gridView = (StaticGridView) holder.getView(R.id.staticGridview);

        gridView.setAdapter(new ContentAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // The size is applied only when a cell is inflated, since a reused convertView
                // already carries the square layout params.
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.item_staticgridview_image, null);

                    convertView.findViewById(R.id.container_img).setLayoutParams(
                            new AbsListView.LayoutParams(mWidthImg, mWidthImg));
                }

                ImageLoad.displayImage(Utils.getContext(), images.get(position).getPath(), (ImageView) convertView.findViewById(R.id.goodsImg), ImageLoad.Type.Normal);

                return convertView;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                PhotoViewer photoViewer = new PhotoViewer(mContext, position);
                try {
                    // The image list is turned into JSON text and parsed back as a JSONArray for
                    // the viewer. If parsing fails, the stack trace is printed and the viewer is
                    // still shown.
                    photoViewer.setPathArr(new JSONArray(JsonUtil.toJson(images)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                photoViewer.showPhotoViewer(view);
            }
        });
    }
}
