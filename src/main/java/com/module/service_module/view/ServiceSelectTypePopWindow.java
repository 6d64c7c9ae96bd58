/*
 * Shows a full-width dropdown of selectable type entries below an anchor view and reports the
 * tapped entry's position to a registered listener. showPop stores the list, inflates the content,
 * wires its clicks through setListener, closes any earlier popup and then opens a new one. Every
 * close path calls dismiss on the same PopupWindow field, and that popup's dismiss handler clears
 * the field.
 */
package com.module.service_module.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.module.service_module.adapter.ServicePopAdapter;
import com.module.service_module.entity.GetListTypesEntity;
import com.zc.hsxy.R;

import java.util.List;

public class ServiceSelectTypePopWindow {
    /**
     * Current popup; null before the first showPop and after it is dismissed.
     */
    private PopupWindow mPopupWindow;
    private List<GetListTypesEntity.ItemsBean.CampusTypeSubclassBean> mPopTypeList;
    private OnItemClickListener mOnItemClickListener;

    public void showPop(Activity context, View anchor, List<GetListTypesEntity.ItemsBean.CampusTypeSubclassBean> popTypeList) {
        mPopTypeList = popTypeList;
        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View popView = mInflater.inflate(R.layout.view_pop_service, null, false);
        // Runs before the popup exists; the click handlers read mPopupWindow only when tapped, by
        // which time it has been assigned below.
        setListener(popView);
        // Closes the previous popup before the field is replaced, so at most one is on screen.
        dismiss();
       // The last argument leaves the popup non-focusable; width spans the parent and height fits
       // the content.
       mPopupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                false);
        mPopupWindow.setAnimationStyle(R.style.style_pop_anim_alpha);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the field lets dismiss() skip a popup that is already closed.
                mPopupWindow = null;
            }
        });
        // Zero offsets place the popup directly under the anchor.
        mPopupWindow.showAsDropDown(anchor,0,0, Gravity.BOTTOM);
    }

    public void dismiss() {
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
        }
    }

    private void setListener(View popView) {
        // The area below the list and the outer container both close the popup without selecting
        // anything.
        popView.findViewById(R.id.view_pop_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        popView.findViewById(R.id.ll_online_course).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // 类型列表，流式布局
        RecyclerView recyclerView = (RecyclerView) popView.findViewById(R.id.rv_online_course_type);
        // The adapter is bound to the list stored by showPop, so an entry's index in that list is
        // the position reported back.
        final ServicePopAdapter servicePopAdapter = new ServicePopAdapter(Utils.getContext(), R.layout.view_item_sevice_pop, mPopTypeList);
        recyclerView.setAdapter(servicePopAdapter);

        // Items flow left to right and wrap like text, start at the left edge and are centred
        // vertically within each line.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(Utils.getContext(), FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        flexboxLayoutManager.setAlignItems(AlignItems.CENTER);
        recyclerView.setLayoutManager(flexboxLayoutManager);

        servicePopAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The listener is optional; without one a tap only closes the popup.
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onItemClick(position);
                }
                mPopupWindow.dismiss();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives the index into the list passed to showPop.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
