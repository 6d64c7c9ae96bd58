/*
 * A vertical picker that keeps one float scroll distance and draws five rows around it, each row
 * relative to a starting item. A finger drag moves that distance directly. A fling starts an
 * InertiaTimerTask on a single-thread scheduler. The task works with the view through the public
 * scroll getters and setters and posts to the main-thread handler. When scrolling ends, settle()
 * rounds the distance to a whole row, clamps it at the ends unless looping, and reports the index.
 * Any index in view is found by indexAt, which wraps or rejects it.
 */
package com.pelvenor.wheelview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.pelvenor.wheelview.adapter.WheelAdapter;
import com.pelvenor.wheelview.interfaces.IPickerViewData;
import com.pelvenor.wheelview.listener.OnItemSelectedListener;
import com.pelvenor.wheelview.timer.InertiaTimerTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 滚轮选择器：拖动滚动，快速滑动后由 InertiaTimerTask 惯性滚动（消息 1000 重绘，2000 停下），停下后对齐到最近一项并回调选中项。
 */
public class WheelView extends View {
    /**
     * Message codes the main-thread handler reacts to: the first redraws, the second snaps and
     * reports.
     */
    public static final int MSG_INVALIDATE = 1000;
    public static final int MSG_SETTLE = 2000;
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter mAdapter;
    private OnItemSelectedListener mOnItemSelectedListener;
    private boolean mLoop;
    private int mInitPosition;
    /**
     * Kept volatile because the inertia task runs on the executor thread while drawing and touch
     * run on the UI thread.
     */
    private volatile float mTotalScrollY;
    private float mItemHeight;
    private float mPreviousY;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;
    private ScheduledExecutorService mExecutor;
    private ScheduledFuture<?> mFuture;

    /**
     * Bound to the main looper, so invalidate() and settle() always run on the UI thread whichever
     * thread sends the message.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INVALIDATE) {
                invalidate();
            } else if (msg.what == MSG_SETTLE) {
                settle();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text is 16 scaled pixels, and each row is twice the text height; for example, 48px
        // text gives 96px rows.
        mPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        mItemHeight = mPaint.getTextSize() * 2;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Stops any running inertia task first, so two tasks never move the scroll at
                // once.
                cancelFuture();
                if (mExecutor == null) {
                    mExecutor = Executors.newSingleThreadScheduledExecutor();
                }
                // Runs the task right away and then 5 ms after each run ends, passing it the
                // vertical fling speed.
                mFuture = mExecutor.scheduleWithFixedDelay(new InertiaTimerTask(WheelView.this, velocityY), 0, 5, TimeUnit.MILLISECONDS);
                return true;
            }
        });
    }

    /**
     * A new adapter resets the scroll, so the starting item is centred again.
     */
    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mTotalScrollY = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public void setCyclic(boolean cyclic) {
        mLoop = cyclic;
    }

    /**
     * Moves the centre by changing the base index, not the scroll, so the current offset is
     * dropped.
     */
    public void setCurrentItem(int position) {
        mInitPosition = position;
        mTotalScrollY = 0;
        invalidate();
    }

    /**
     * Rounds to the nearest row; for example, with 40px rows and a scroll of 50, round(1.25) gives
     * 1, which is the item after the starting one.
     */
    public int getCurrentItem() {
        return indexAt(Math.round(mTotalScrollY / mItemHeight));
    }

    /**
     * Also clears the reference, so the next fling starts from a clean state.
     */
    public void cancelFuture() {
        if (mFuture != null && !mFuture.isCancelled()) {
            mFuture.cancel(true);
            mFuture = null;
        }
    }

    /**
     * Overridden so callers such as the inertia task get the main-looper handler that knows the
     * message codes, not the view's attached handler.
     */
    @Override
    public Handler getHandler() {
        return mHandler;
    }

    public float getTotalScrollY() {
        return mTotalScrollY;
    }

    public void setTotalScrollY(float totalScrollY) {
        mTotalScrollY = totalScrollY;
    }

    public boolean isLoop() {
        return mLoop;
    }

    public float getItemHeight() {
        return mItemHeight;
    }

    public int getInitPosition() {
        return mInitPosition;
    }

    public int getItemsCount() {
        return mAdapter != null ? mAdapter.getItemsCount() : 0;
    }

    /**
     * 相对初始项偏移 offset 项后的下标；不循环时越界返回 -1
     */
    private int indexAt(int offset) {
        int count = getItemsCount();
        if (count == 0) {
            return -1;
        }
        int index = mInitPosition + offset;
        if (mLoop) {
            return (index % count + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    /**
     * 对齐到最近一项（不循环时不超出首尾）并回调
     */
    private void settle() {
        // For example, with 5 items, start 1 and a rounded offset of 6 without looping, min(3, 6)
        // gives 3 and max(-1, 3) gives 3, so the scroll snaps to 3 rows and item 4 is reported.
        int offset = Math.round(mTotalScrollY / mItemHeight);
        if (!mLoop) {
            offset = Math.max(-mInitPosition, Math.min(getItemsCount() - 1 - mInitPosition, offset));
        }
        mTotalScrollY = offset * mItemHeight;
        invalidate();
        int index = indexAt(offset);
        // With no items, indexAt returns -1, so nothing is reported.
        if (index >= 0 && mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(index);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Shuts down the executor as well as the task, and sets it to null, so a later fling on a
        // reattached view builds a new one.
        cancelFuture();
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always five rows, whatever the parent allows; the width is taken from the
        // spec as given.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (mItemHeight * VISIBLE_ITEMS));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Splits the scroll into a whole row and the leftover; for example, with 40px rows and a
        // scroll of 90, the row is 2 and the leftover is 10.
        int center = (int) Math.floor(mTotalScrollY / mItemHeight);
        float offset = mTotalScrollY - center * mItemHeight;
        float centerY = getHeight() / 2f;
        // Runs from -3 to 3, one row beyond the five visible on each side, so rows that are only
        // partly in view are still drawn.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = indexAt(center + i);
            if (index < 0) {
                continue;
            }
            Object item = mAdapter.getItem(index);
            String text = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
            float y = centerY + i * mItemHeight - offset;
            // Dark only for the row whose centre lies within half a row of the view's middle.
            mPaint.setColor(Math.abs(y - centerY) < mItemHeight / 2 ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            // Centres the text horizontally, and moves the baseline down a third of the text size
            // so the glyphs sit about on the row's centre.
            canvas.drawText(text, (getWidth() - mPaint.measureText(text)) / 2, y + mPaint.getTextSize() / 3, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector gets every event first, so a fling on release is seen before the switch
        // below.
        boolean flung = mGestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                // Raw screen Y is used, so the view's own movement does not change the drag
                // distance.
                mPreviousY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up makes the scroll larger, which brings later items into
                // view.
                mTotalScrollY += mPreviousY - event.getRawY();
                mPreviousY = event.getRawY();
                invalidate();
                break;
            default:
                // Covers up, cancel and any other action; after a fling the inertia task is left
                // to finish, so no snap happens here.
                if (!flung) {
                    settle();
                }
                break;
        }
        // Always claims the event, so the view receives the whole gesture.
        return true;
    }
}
