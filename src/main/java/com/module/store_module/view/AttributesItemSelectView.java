/*
 * Shows one goods attribute as a title above a flow of tappable value tags, with at most one tag
 * selected. setData refills the list that the TagAdapter reads, preselects a value and sets the
 * title. A tap marks the tapped tag and reports the row position, the attribute name and the
 * chosen value to the listener.
 */
package com.module.store_module.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flowlayout.FlowLayout;
import com.flowlayout.TagAdapter;
import com.flowlayout.TagFlowLayout;
import com.module.store_module.entity.GoodsAttributesEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

public class AttributesItemSelectView extends LinearLayout {

    private View mGroupView;
    private TextView mTvAttributesName;

    /**
     * This is the same list instance given to the adapter in initView; setData clears and refills
     * it instead of replacing it, so the adapter keeps reading current values.
     */
    private List<String> mAttributesItemBeanList = new ArrayList<>();

    private TagAdapter mTagAdapter;
    private OnAttributeSelectListener mOnAttributeSelectListener;

    private GoodsAttributesEntity.AttributesBean mAttributesBean;
    private int mAttributePosition;

    public AttributesItemSelectView(Context context) {
        super(context);
        initView(context);
    }

    public AttributesItemSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // With this view passed as the root, the inflated layout is attached to this LinearLayout,
        // and the returned mGroupView is this view itself.
        mGroupView = ViewGroup.inflate(context, R.layout.view_item_goods_attributes, this);
        mTvAttributesName = (TextView) mGroupView.findViewById(R.id.tv_title_goods_attributes);
        TagFlowLayout tagFlowLayout = (TagFlowLayout) mGroupView.findViewById(R.id.fl_goods_attributes);
        mTagAdapter = new TagAdapter<String>(mAttributesItemBeanList) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView textView = (TextView) ViewGroup.inflate(context, R.layout.view_item_attributes, null);
                textView.setText(s);
                return textView;
            }

        };
        tagFlowLayout.setAdapter(mTagAdapter);
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The tapped tag is marked before the listener is called, so the display matches
                // the value being reported.
                mTagAdapter.setSelectedList(position);
                if (mOnAttributeSelectListener != null) {
                    // Nothing is reported until setData has supplied the attribute bean.
                    if (mAttributesBean != null) {
                        mOnAttributeSelectListener.select(mAttributePosition, mAttributesBean.getAttributesName(), mAttributesItemBeanList.get(position));
                    }
                }
                return false;
            }

        });
        // Limits selection to a single tag, so each row yields exactly one value.
        tagFlowLayout.setMaxSelectCount(1);

    }

    /**
     * attributePosition is stored only so that select can hand it back unchanged to the caller.
     */
    public void setData(int attributePosition, GoodsAttributesEntity.AttributesBean attributesBean, String choose) {
        mAttributePosition = attributePosition;
        mAttributesBean = attributesBean;
        mAttributesItemBeanList.clear();
        mAttributesItemBeanList.addAll(attributesBean.getAttributesItemBeanList());
        if (mTagAdapter != null) {
            mTagAdapter.setTagDatas(mAttributesItemBeanList);
            // With values [S, M, L], a choose of "M" selects index 1, while "XL" or an empty
            // choose falls back to index 0.
            if (!TextUtils.isEmpty(choose) && mAttributesItemBeanList.contains(choose)) {
                mTagAdapter.setSelectedList(mAttributesItemBeanList.indexOf(choose));
            } else {
                mTagAdapter.setSelectedList(0);
            }
        }
        if (mTvAttributesName != null) mTvAttributesName.setText(attributesBean.getAttributesName());
    }

    public void setOnAttributeSelectListener(OnAttributeSelectListener onAttributeSelectListener) {
        mOnAttributeSelectListener = onAttributeSelectListener;
    }

    public interface OnAttributeSelectListener {
        void select(int attributePosition, String attributeName, String attribute);
    }
}
