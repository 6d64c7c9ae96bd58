/*
 * Item delegate for home recommendation entries shown with a title, bottom info bar and three
 * images. It is chosen only for ownerResource 4 or 9 with styleCode 3. convert sets the title and
 * the bar first, then pads the logo list to at least three entries so the three image slots can
 * always be filled.
 */
package com.elmevia.delegate;

import android.widget.ImageView;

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
 * 推荐页：三张小图展示的信息
 *
 */
public class OwnerResourceTypeThreePic implements ItemViewDelegate<HomeListEntity.ItemsBean> {

    @Override
    public boolean isForViewType(HomeListEntity.ItemsBean item, int position) {
        if (item == null) return false;
        switch (item.getOwnerResource()) {
            case 4:
                // styleCode 3 marks the three-image style for both ownerResource 4 and 9.
                return item.getStyleCode() == 3;
            case 9:
                return item.getStyleCode() == 3;
        }
        return false;
    }

    @Override
    public void convert(ViewHolder holder, HomeListEntity.ItemsBean itemsBean, int position) {
        if (itemsBean == null) return;
        //题目
        holder.setText(R.id.tv_name, itemsBean.getName());
        try {
            // Page views are refreshed on the item before it is serialized for the bar.
            itemsBean.setPageView(Utils.getPageViewNum(itemsBean.getId(), itemsBean.getPageView()));
            //底部信息设置
            ((HomePageTypeBar) holder.getView(R.id.view_typebar)).setData(new JSONObject(JsonUtil.toJson(itemsBean)));
        } catch (JSONException e) {
            // A JSON failure leaves the bar unchanged but the images below are still loaded.
            e.printStackTrace();
        }
        //图片，不足三张时补空
        List<String> logos = itemsBean.getLogos();

        // A null or empty list becomes three empty URLs, so all three slots show the default
        // image.
        if (logos == null || logos.size() == 0) {
            logos = new ArrayList<>();
            logos.add("");
            logos.add("");
            logos.add("");
        } else {
            // One or two logos are padded with empty URLs up to three, appending to the list
            // returned by getLogos; with three or more nothing is added and only the first three
            // are shown.
            if (logos.size() == 1) {
                logos.add("");
                logos.add("");
            } else if (logos.size() == 2) {
                logos.add("");
            }
        }


        // Indices 0 to 2 are valid here because the padding above guarantees at least three
        // entries.
        ImageLoad.displayDefaultImage(logos.get(0), (ImageView) holder.getView(R.id.img_1));
        ImageLoad.displayDefaultImage(logos.get(1), (ImageView) holder.getView(R.id.img_2));
        ImageLoad.displayDefaultImage(logos.get(2), (ImageView) holder.getView(R.id.img_3));
    }


    @Override
    public int getItemViewLayoutId() {
        return R.layout.itemcell_unlinkage_homepage_type_threepic;
    }

}
