/*
 * Builds and shows a bottom popup where the user picks one value for each goods attribute and then
 * confirms the combination. showPop seeds mChooseList, adds one AttributesItemSelectView row per
 * attribute, and dims the activity window while the popup is open. Each row's selection updates
 * mChooseList and the summary label. The commit button dismisses the popup and hands mChooseList
 * to the result listener.
 */
package com.module.store_module.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.widget.photo.ImageLoad;
import com.module.store_module.entity.GoodsAttributesEntity;
import com.zc.hsxy.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoodsAttributesPopView {

    private Activity mActivity;
    private GoodsAttributesEntity mGoodsAttributesEntity;
    private PopupWindow mPopupWindow;
    private OnChooseResultLishener mOnChooseResultLishener;

    //   attributesName  attributeItem
    private LinkedHashMap<String, String> mChooseList = new LinkedHashMap<>();

    public interface OnChooseResultLishener {
        void onResult(LinkedHashMap<String, String> chooseList);
    }

    public GoodsAttributesPopView() {

    }

    /**
     * mChooseList is not cleared here, so on a reused instance entries from an earlier call remain
     * until the same keys are overwritten.
     */
    public void showPop(Activity activity, GoodsAttributesEntity goodsAttributesEntity, LinkedHashMap<String, String> chooseList) {
        mActivity = activity;
        mGoodsAttributesEntity = goodsAttributesEntity;
        initChooseList(chooseList);
        View popView = LayoutInflater.from(activity).inflate(R.layout.view_pop_goods_attributes, null, false);
        setListener(popView);
        mPopupWindow = new PopupWindow(popView,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.popupwindow_animation_store_car);
        // Must come after the PopupWindow is created, because it attaches the dismiss listener to
        // it.
        addBackground(mActivity);
        View bottomView = LayoutInflater.from(activity).inflate(R.layout.activity_base, null);
        mPopupWindow.showAtLocation(bottomView, Gravity.BOTTOM, 0, 0);
    }

    private void initChooseList(LinkedHashMap<String, String> chooseList) {
        // chooseList must be non-null. A non-empty map is copied as it is; otherwise each
        // attribute takes its first value, e.g. Color[Red, Blue] and Size[S, M] give {Color=Red,
        // Size=S}. This means every attribute needs at least one value.
        if (!chooseList.isEmpty())
            mChooseList.putAll(chooseList);
        else {
            List<GoodsAttributesEntity.AttributesBean> attributesBeanList = mGoodsAttributesEntity.getAttributesBeanList();
            for (int i = 0; i < attributesBeanList.size(); i++) {
                GoodsAttributesEntity.AttributesBean bean = attributesBeanList.get(i);
                mChooseList.put(bean.getAttributesName(), bean.getAttributesItemBeanList().get(0));
            }
        }
    }

    private void setListener(View view) {
        ImageView ivGoodsImage = (ImageView) view.findViewById(R.id.iv_goods_attributes);
        TextView tvGoodsPrice = (TextView) view.findViewById(R.id.tv_goods_attributes_price);
        TextView tvGoodsStock = (TextView) view.findViewById(R.id.tv_goods_attributes_stock);
        TextView tvGoodsChoose = (TextView) view.findViewById(R.id.tv_goods_attributes_choose);
        Button btnGoodsCommit = (Button) view.findViewById(R.id.btn_goods_attributes_commit);
        LinearLayout llGoodsAttributes = (LinearLayout) view.findViewById(R.id.ll_goods_attributes);

        List<GoodsAttributesEntity.AttributesBean> attributesBeanList = mGoodsAttributesEntity.getAttributesBeanList();
        for (int i = 0; i < attributesBeanList.size(); i++) {
            GoodsAttributesEntity.AttributesBean bean = attributesBeanList.get(i);
            AttributesItemSelectView attributesItemSelectView = new AttributesItemSelectView(mActivity);
            // Passes the current choice for this attribute so the row preselects it.
            attributesItemSelectView.setData(i, attributesBeanList.get(i), mChooseList.get(bean.getAttributesName()));
            attributesItemSelectView.setOnAttributeSelectListener(new AttributesItemSelectView.OnAttributeSelectListener() {

                @Override
                public void select(int attributePosition, String attributeName, String attribute) {
                    // Replaces only this attribute's value, then rebuilds the summary from the
                    // whole map.
                    mChooseList.put(attributeName, attribute);
                    tvGoodsChoose.setText(getChoose(mChooseList));
                }

            });
            llGoodsAttributes.addView(attributesItemSelectView);
        }

        ImageLoad.displayDefaultImage(mGoodsAttributesEntity.getGoodsPath(), ivGoodsImage);
        tvGoodsPrice.setText(mActivity.getResources().getString(R.string.money_sigh) + mGoodsAttributesEntity.getGoodsPrice());
        tvGoodsStock.setText(mActivity.getResources().getString(R.string.goods_inventory) + " " + mGoodsAttributesEntity.getGoodsStock() + mActivity.getResources().getString(R.string.goods_inventory2));
        tvGoodsChoose.setText(getChoose(mChooseList));
        btnGoodsCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                // The listener receives the popup's own map, not a copy.
                if (mOnChooseResultLishener != null)
                    mOnChooseResultLishener.onResult(mChooseList);
            }
        });
    }

    /**
     * For {Color=Red, Size=M} this returns the goods_choose2 text followed by " Red M"; trim drops
     * the trailing space left by the loop.
     */
    private String getChoose(LinkedHashMap<String, String> chooseList) {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> item : chooseList.entrySet()) {
            sb.append(item.getValue());
            sb.append(" ");
        }
        return mActivity.getResources().getString(R.string.goods_choose2) + " " + sb.toString().trim();
    }

    /**
     * 添加灰色背景
     **/
    private void addBackground(final Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // An alpha of 0.3 dims the whole activity window; the dismiss listener restores 1.0
        // however the popup closes, including through the commit button.
        params.alpha = 0.3f;
        activity.getWindow().setAttributes(params);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1.0f;
                activity.getWindow().setAttributes(params);
            }

        });
    }

    public void setOnChooseResultLishener(OnChooseResultLishener onChooseResultLishener) {
        mOnChooseResultLishener = onChooseResultLishener;
    }
}
