/*
 * Shows survey home items as small single-picture cards, each with its image through the default
 * loader and its name. A HomePageTypeBar receives the whole item converted to a JSONObject via
 * JsonUtil. If the JSON step fails, only the type bar stays unfilled, because the image and name
 * are set first.
 */
package com.module.service_module.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.common.util.JsonUtil;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.elmevia.view.HomePageTypeBar;
import com.module.service_module.entity.SurveyHomeEntity;
import com.zc.hsxy.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyHomeAdapter extends CommonAdapter<SurveyHomeEntity.ItemsBean> {
    public SurveyHomeAdapter(Context context, List<SurveyHomeEntity.ItemsBean> datas) {
        super(context, R.layout.itemcell_unlinkage_homepage_type_onepic_small, datas);
    }

    @Override
    protected void convert(ViewHolder holder, SurveyHomeEntity.ItemsBean itemsBean, int position) {
        ImageLoad.displayDefaultImage(itemsBean.getImage(),holder.<ImageView>getView(R.id.img));
        holder.setText(R.id.tv_name,itemsBean.getName());
        try {
            // The type bar reads its data from JSON rather than from the bean, so the item is
            // converted before setData.
            HomePageTypeBar typeLayout=holder.getView(R.id.view_typebar);
            typeLayout.setData(new JSONObject(JsonUtil.toJson(itemsBean)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
