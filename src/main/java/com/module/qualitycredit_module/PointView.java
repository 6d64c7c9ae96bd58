/*
 * Compound view that inflates its layout into itself and shows one of four indicator images. The
 * image is chosen by two flags, completed and selected. Each selete call first hides all four
 * images and then makes exactly one of them visible, so the result never depends on earlier calls.
 */
package com.module.qualitycredit_module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zc.hsxy.R;

public class PointView extends FrameLayout {

	private Context context;
	private View mGroupView;

	public PointView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public PointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}


	private void initView() {
		// Passing this as root attaches the layout to this view, and inflate then returns the
		// root, so mGroupView is this view itself.
		mGroupView = LayoutInflater.from(context).inflate(R.layout.leave_school_top_item, this);
	}

	/*
	未完成未选中    img_weiwancheng    1  0
	未完成选中     img_weiwanchengCheck  2  1
    已完成未选中    img_wancheng        3  0
    已完成选中     img_wanchengCheck   4  1

	 */

	public void selete(boolean isWancheng, boolean isSelected) {
		// All four images are hidden first so that the early returns below leave only the chosen
		// image visible.
		mGroupView.findViewById(R.id.img_weiwancheng).setVisibility(GONE);
		mGroupView.findViewById(R.id.img_weiwanchengCheck).setVisibility(GONE);
		mGroupView.findViewById(R.id.img_wancheng).setVisibility(GONE);
		mGroupView.findViewById(R.id.img_wanchengCheck).setVisibility(GONE);


		if (!isWancheng && !isSelected) {//未完成未选中
			mGroupView.findViewById(R.id.img_weiwancheng).setVisibility(VISIBLE);
			return;
		}
		if (!isWancheng && isSelected) {//未完成选中
			mGroupView.findViewById(R.id.img_weiwanchengCheck).setVisibility(VISIBLE);
			return;
		}
		if (isWancheng && !isSelected) {//已完成未选中
			mGroupView.findViewById(R.id.img_wancheng).setVisibility(VISIBLE);
			return;
		}
		if (isWancheng && isSelected) {//已完成选中
			mGroupView.findViewById(R.id.img_wanchengCheck).setVisibility(VISIBLE);
			return;
		}

	}


}
