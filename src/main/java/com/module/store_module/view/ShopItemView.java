/*
 * Inflates a vertical shop tile and exposes its image, name and grey-out shadow views for callers
 * to fill. Taps go to a listener set through setOnclickListener, which is separate from the
 * standard View click listener. onTouchEvent passes down and up events to the base class and
 * consumes move events itself.
 */
package com.module.store_module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zc.hsxy.R;

public class ShopItemView extends LinearLayout{
    public ImageView mImgView;
    public TextView mTvView;

	/**
	 * 商品置灰
	 */
	public ImageView imgShadow;
	
    public ShopItemView(Context context) {
        super(context);
        init(context);
    }

    public ShopItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    /**
     * This constructor does not call init, so the child views are not inflated and mImgView,
     * mTvView and imgShadow stay null.
     */
    public ShopItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
    
    private void init(Context context){
    	View view = inflate(context, R.layout.hot_shop_item, this);
    	mImgView = (ImageView) view.findViewById(R.id.shop_img);
    	mTvView = (TextView) view.findViewById(R.id.shop_name);
		imgShadow = (ImageView) view.findViewById(R.id.goods_img_shadow);
    	this.setOrientation(LinearLayout.VERTICAL);
		// With a non-null root, inflate returns that root, so this click listener is set on the
		// tile itself.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// setOnclickListener must be called before the first tap, or mOnclick is null here
				// and the tap throws.
				mOnclick.onClick(v);
			}
		});
    }
    
    public static interface OnclickListener {
        public void onClick(View v);
    }
    
    private OnclickListener mOnclick;
    
    public void setOnclickListener(OnclickListener onclickListener){
        mOnclick = onclickListener;
    }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The raw action is compared without masking. Down and up go to the base handling that
		// produces the click, and move returns true without calling the base class. Any other
		// action value returns false.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				return super.onTouchEvent(event);
			}
			case MotionEvent.ACTION_MOVE: {
				return true;
			}
			case MotionEvent.ACTION_UP: {
				return super.onTouchEvent(event);
			}
			default:
				break;
		}
		return false;
	}
}
