/*
 * Shows hot shops in a horizontal scroll row with page dots below it, one dot per group of three
 * shops. setData rebuilds the dots and the shop items from a JSON array and stores the array and
 * the dot count. The scroll listener and the item click handlers read those later. The listener
 * highlights the last dot when the row reaches its right end and the first dot at the left start,
 * and leaves the dots alone in between.
 */
package com.module.store_module.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.module.store_module.StoreHotListActivity;
import com.module.store_module.StorePersonActivity;
import com.zc.hsxy.R;

import org.json.JSONArray;

/**
 * 周边生活-周边热门类
 */
public class LifeHotShopView extends FrameLayout {

    private Context mContext;
    private ViewGroup mGroupView;
    private MyHorizontalScrollView myScrollView;
    private JSONArray mHotShopList;
    private LinearLayout mContainer;
    private LinearLayout shapContainer;
    /**
     * Number of dots now in shapContainer. The scroll listener loops over exactly this many
     * children, so it must change together with the dots; it stays 0 until setData runs.
     */
    private int mShapPoint;

    public LifeHotShopView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public LifeHotShopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        mGroupView = (ViewGroup) ViewGroup.inflate(mContext, R.layout.unlinkage_life_shop_guide, this);
        myScrollView = (MyHorizontalScrollView) mGroupView.findViewById(R.id.myScrollView);
        mContainer = (LinearLayout) mGroupView.findViewById(R.id.scroll_container);
        shapContainer = (LinearLayout) mGroupView.findViewById(R.id.shap_container);


        myScrollView.setScrollViewListener(new MyHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {

                int scrollX = scrollView.getScrollX();
                int width = scrollView.getWidth();
                int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredWidth();
                // The row counts as scrolled to its end when the visible right edge equals the
                // measured width of the first child; with a width of 1080 and a child of 2000,
                // they match at scrollX 920.
                if (scrollX + width == scrollViewMeasuredHeight) {
                    System.out.println("滑动到了底部 scrollX=" + scrollX + "width=" + width + "scrollViewMeasuredHeight=" + scrollViewMeasuredHeight);
                    System.out.println("滑动到了底部 new X=" + x + "old X=" + oldx + "new Y=" + y + "old Y=" + oldy);

                    for (int i = 0; i < mShapPoint; i++) {
                        if (i == mShapPoint - 1) {
                            shapContainer.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_qiehuanyuan));
                        } else {
                            shapContainer.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_qiehuanyuan_p));
                        }

                    }

                }

                // Back at the left start, the first dot is highlighted again, which matches the
                // state setData builds.
                if (x == 0) {
                    for (int i = 0; i < mShapPoint; i++) {
                        if (i == 0) {
                            shapContainer.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_qiehuanyuan));
                        } else {
                            shapContainer.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_qiehuanyuan_p));
                        }

                    }
                }

            }
        });


        mGroupView.findViewById(R.id.tvMore).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, StoreHotListActivity.class));
            }
        });
        ((TextView) mGroupView.findViewById(R.id.tvTitle)).setText(mContext.getString(R.string.store_hot_shop));
    }

    public void setData(JSONArray list) {
        this.mHotShopList = list;

        // Both containers are cleared first, so repeated calls replace the dots and items rather
        // than append to them.
        shapContainer.removeAllViews();
        mContainer.removeAllViews();
        mShapPoint = 1;
        // Rounds up to whole groups of three: 7 shops give 7 / 3 + 1 = 3 dots, 6 give 2, and an
        // empty array gives 0.
        if (mHotShopList.length() % 3 == 0) {
            mShapPoint = mHotShopList.length() / 3;
        } else {
            mShapPoint = mHotShopList.length() / 3 + 1;
        }
        for (int i = 0; i < mShapPoint; i++) {
            View v = new View(mContext);
            v.setTag(i);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(30, 30);
            if (i > 0) {
                param.leftMargin = 5;
                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_qiehuanyuan_p));
            } else {
                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_qiehuanyuan));
            }
            // This overrides the 30 by 30 size given to the constructor, so each dot ends up 12 by
            // 12 pixels.
            param.height = 12;
            param.width = 12;
            v.setLayoutParams(param);
            shapContainer.addView(v);
        }

        // Three or fewer shops fit one group, so the dots are hidden although they were still
        // created.
        if (mHotShopList.length() <= 3) {
            shapContainer.setVisibility(View.GONE);
        } else {
            shapContainer.setVisibility(View.VISIBLE);
        }

        // Each item is a third of the screen width after 40 dp is taken off. If the screen is 1080
        // px and Utils.dipToPixels returns 120, the width is 320 and the height below is 320 / 3 *
        // 2 = 212, because the division runs first.
        int width = (Utils.getScreenWidth(mContext) - Utils.dipToPixels(mContext, 40)) / 3;


        for (int i = 0; i < list.length(); i++) {
            ShopItemView shopItemView = new ShopItemView(mContext);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) shopItemView.mImgView.getLayoutParams();

            params.width = width;
            params.height = width / 3 * 2;
            // Only the last item gets the extra right margin, which leaves space after the final
            // shop at the row's end.
            if (i == list.length() - 1) {
                params.rightMargin = Utils.dipToPixels(mContext, 10);
            }
            shopItemView.mImgView.setLayoutParams(params);

            // Each entry must hold a shopId object, because name, image, isBusiness and the id
            // used on click are all read from it.
            shopItemView.mTvView.setText(mHotShopList.optJSONObject(i).optJSONObject("shopId").optString("name"));
            ImageLoad.displayImage(mContext, mHotShopList.optJSONObject(i).optJSONObject("shopId").optString("image"), shopItemView.mImgView, ImageLoad.Type.Normal);
            //判断是否是营业状态
            int isBusiness = mHotShopList.optJSONObject(i).optJSONObject("shopId").optInt("isBusiness");
            // Values 7 and 8 hide the shadow image and 9 shows it; any other value leaves the
            // shadow as the item view created it.
            switch (isBusiness){
                case 7:
                    shopItemView.imgShadow.setVisibility(View.GONE);
                    break;
                case 8:
                    shopItemView.imgShadow.setVisibility(View.GONE);
                    break;
                case 9:
                    shopItemView.imgShadow.setVisibility(View.VISIBLE);
                    break;
            }
            mContainer.addView(shopItemView);
            // The handler captures the index and reads mHotShopList when tapped, so it uses
            // whichever array the last setData stored.
            final int currentPosition = i;
            shopItemView.setOnclickListener(new ShopItemView.OnclickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, StorePersonActivity.class);
                    intent.putExtra("shopId", mHotShopList.optJSONObject(currentPosition).optJSONObject("shopId").optString("id"));
                    mContext.startActivity(intent);
                }
            });
        }


    }

}
