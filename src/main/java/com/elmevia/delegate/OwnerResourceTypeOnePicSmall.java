/*
 * Item delegate for home recommendation entries shown with one small image, name and a bottom info
 * bar. It covers ownerResource 0, 22 and 23, ownerResource 4 with styleCode 1, ownerResource 9
 * with any styleCode except 3, and also null items. convert sizes the image frame to a third of
 * the usable screen width, loads the first logo, and then passes the item as JSON to
 * HomePageTypeBar.
 */
package com.elmevia.delegate;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
 * 推荐页：一张小图展示的信息
 *
 */
public class OwnerResourceTypeOnePicSmall implements ItemViewDelegate<HomeListEntity.ItemsBean> {

    @Override
    public boolean isForViewType(HomeListEntity.ItemsBean item, int position) {
        // Returning true for null makes this delegate the one used for a null item, while the
        // other shown delegates return false for it.
        if (item == null) return true;//数据错误的时候，用这个做兜底
        switch (item.getOwnerResource()) {
            case 4:
                return item.getStyleCode() == 1;
            case 9:
                // ownerResource 9 with styleCode 3 goes to the three-image delegate; every other
                // styleCode lands here.
                return item.getStyleCode() != 3;
            case 22:
                return true;
            case 23:
                return true;
            case 0:
                return true;
        }
        return false;
    }

    @Override
    public void convert(ViewHolder holder, HomeListEntity.ItemsBean itemsBean, int position) {
        if (itemsBean == null) return;

        //动态设置宽度，为了比例缩放
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) ((FrameLayout) holder.getView(R.id.group_img)).getLayoutParams();
        // Width is the screen width minus 30dp, split into thirds: on a 1080px screen at density
        // 3, (1080 - 90) / 3 = 330px.
        linearParams.width = (int) ((Utils.getContext().getResources().getDisplayMetrics().widthPixels - Utils.dipToPixels(Utils.getContext(), 30)) / 3.0f);
        ((FrameLayout) holder.getView(R.id.group_img)).setLayoutParams(linearParams);

        List<String> logos = itemsBean.getLogos();
        // Missing or empty logos become one empty URL so the first-image lookup cannot fail.
        if (logos == null || logos.size() == 0) {
            logos = new ArrayList<>();
            logos.add("");
        }

        ImageLoad.displayDefaultImage(logos.get(0), (ImageView) holder.getView(R.id.img));
        holder.setText(R.id.tv_name, itemsBean.getName());
        try {
            // The page-view value must be set before JsonUtil.toJson so the bar sees it.
            itemsBean.setPageView(Utils.getPageViewNum(itemsBean.getId(), itemsBean.getPageView()));
            //底部信息设置
            ((HomePageTypeBar) holder.getView(R.id.view_typebar)).setData(new JSONObject(JsonUtil.toJson(itemsBean)));
        } catch (JSONException e) {
            // On a JSON error the bar keeps whatever data it last held; the rest of the row is
            // already bound.
            e.printStackTrace();
        }
    }


    @Override
    public int getItemViewLayoutId() {
        return R.layout.itemcell_unlinkage_homepage_type_onepic_small;
    }

}
