/*
 * Draws A to Z and # in equal-height rows down the view and maps a touch's vertical position to
 * one of them. While a finger is down, moving into a new row highlights that letter, reports it to
 * the listener and shows it in the optional floating TextView. Lifting or cancelling clears the
 * highlight and hides that TextView.
 */
package com.common.widget.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条：A-Z 与 #，按下或滑过某个字母时回调，并在浮层 TextView 上显示该字母
 */
public class SideBar extends View {
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener mListener;
    private TextView mTextDialog;
    private int mChoose = -1;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division: a 540-pixel height with 27 letters gives 20-pixel rows, and any
        // remainder is left blank at the bottom.
        int singleHeight = getHeight() / LETTERS.length;
        mPaint.setTextSize(getResources().getDisplayMetrics().density * 11);
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#2B7BD8") : Color.parseColor("#666666"));
            float x = (getWidth() - mPaint.measureText(LETTERS[i])) / 2;
            // The baseline is the bottom of the row, so letter i is drawn in row i.
            canvas.drawText(LETTERS[i], x, singleHeight * i + singleHeight, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a 540-pixel height, y = 100 gives (int)(100 / 540 * 27) = 5, the letter F. Touches
        // well above or below the view fall outside 0..26 and are ignored.
        int index = getHeight() <= 0 ? -1 : (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
        } else if (index != mChoose && index >= 0 && index < LETTERS.length) {
            // The listener fires only when the row changes, so moving within one letter reports it
            // once.
            mChoose = index;
            if (mListener != null) {
                mListener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(LETTERS[index]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
        }
        // Redraws on every event so the highlight follows the finger.
        invalidate();
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
