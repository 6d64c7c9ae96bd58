/*
 * Item delegate for home recommendation entries shown with one large image, name and a bottom info
 * bar. It claims ownerResource 3, 5 and 19 outright, and ownerResource 4 only when styleCode is 2;
 * other styleCode values of 4 go to the small-image and three-image delegates. convert resizes the
 * image, loads the first logo, then hands the item to HomePageTypeBar as JSON.
 */
package com.elmevia.delegate;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.entity.HomeListEntity;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.base.ItemViewDelegate;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.elmevia.view.HomePageTypeBar;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐页：一张大图展示的信息
 *
 */
public class OwnerResourceTypeOnePicBig implements ItemViewDelegate<HomeListEntity.ItemsBean> {

    @Override
    public boolean isForViewType(HomeListEntity.ItemsBean item, int position) {
        if (item == null) return false;
        switch (item.getOwnerResource()) {
            case 3:
                return true;
            case 4:
                // Within ownerResource 4, styleCode 2 selects this big layout, 1 the small one and
                // 3 the three-image one.
                return item.getStyleCode() == 2;
            case 19:
                return true;
            case 5:
                return true;
        }
        return false;
    }

    @Override
    public void convert(ViewHolder holder, HomeListEntity.ItemsBean itemsBean, int position) {
        if (itemsBean == null) return;

        //动态调节图片高度，为了等比例展示，
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ((ImageView) holder.getView(R.id.img)).getLayoutParams();
        // The height is set each bind because the cell may be recycled; it comes from
        // Utils.realUnlinkageOnePicHeight rather than from the layout.
        linearParams.height = Utils.realUnlinkageOnePicHeight(Utils.getContext());
        ((ImageView) holder.getView(R.id.img)).setLayoutParams(linearParams);

        List<String> logos = itemsBean.getLogos();
        // An empty or missing logo list is replaced by one empty URL so logos.get(0) is always
        // valid.
        if (logos == null || logos.size() == 0) {
            logos = new ArrayList<>();
            logos.add("");
        }

        ImageLoad.displayDefaultImage(logos.get(0), (ImageView) holder.getView(R.id.img));
        holder.setText(R.id.tv_name, itemsBean.getName());

        try {
            // The page-view count is updated on the item before it is serialized, so the bar built
            // from the JSON shows the new value.
            itemsBean.setPageView(Utils.getPageViewNum(itemsBean.getId(), itemsBean.getPageView()));
            //底部信息设置
            ((HomePageTypeBar) holder.getView(R.id.view_typebar)).setData(new JSONObject(JsonUtil.toJson(itemsBean)));

        } catch (JSONException e) {
            // A JSON failure only skips the bar update; the image and name are already set.
            e.printStackTrace();
        }
    }


    @Override
    public int getItemViewLayoutId() {
        return R.layout.itemcell_unlinkage_homepage_type_onepic_big;
    }

}
