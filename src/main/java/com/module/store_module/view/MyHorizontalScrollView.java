/*
 * Forwards each scroll position change of a horizontal scroll view to one optional listener,
 * passing the view itself with the new and old offsets.
 */
package com.module.store_module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {

    //定义接口
    public interface ScrollViewListener {
         void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx,
                int oldy);

    }

    /**
     * Only one listener is kept. Setting a new one replaces the old one, and null stops the
     * callbacks.
     */
    public ScrollViewListener scrollViewListener = null;

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

     /**
     * 设置滑动监听
     * 
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
       this.scrollViewListener = scrollViewListener;
    }

    /**
     * 滑动监听触发
     */
    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
       // The base class runs first, so its own scroll handling has finished before the listener
       // sees the new offsets.
       super.onScrollChanged(x, y, oldx, oldy);

       if (scrollViewListener != null) {
           scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
       }
     }
}
