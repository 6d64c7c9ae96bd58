/*
 * Displays a countdown of days, hours, minutes and seconds as single digit TextViews and
 * decrements it once a second. setTime fills the digits, start runs a Timer whose task posts to a
 * Handler, and each handler tick advances a server clock, fires remainFiveMinutes five minutes
 * before the start time and calls countDown. countDown uses the TextViews themselves as the
 * counter, borrowing digit by digit, and fires timeEnd once every digit has run out. stop cancels
 * the Timer and drops queued ticks.
 */
package com.module.store_module.group;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zc.hsxy.R;

import java.util.Timer;
import java.util.TimerTask;

public class RushBuyCountDownTimerView extends LinearLayout {
    /**
     * Null until start is called and again after stop.
     */
    public Timer timer;
    private TextView tv_hour_decade;
    private TextView tv_hour_unit;
    private TextView tv_min_decade;
    private TextView tv_min_unit;
    private TextView tv_sec_decade;
    private TextView tv_sec_unit;
    private TextView outOfDate;
    private TextView countDownText;
    private TextView tv_day_decade;
    private TextView tv_day_unit;
    private LinearLayout container;
    /**
     * Held in seconds and already shifted five minutes before the real start; see setStartTime.
     */
    private long startTime;

    /**
     * Server clock in milliseconds, advanced by 1000 on each tick instead of read from the device.
     */
    private long serviceNowTime;
    public Boolean isGoingRushBuy = false;
    //判断是否重启倒计时
    public Boolean restart = false;

    private int day_decade;
    private int day_unit;
    private int hour_decade;
    private int hour_unit;
    private int min_decade;
    private int min_unit;
    private int sec_decade;
    private int sec_unit;
    private Context context;

    private ClockListener mClockListener;

    /**
     * The Timer task runs on its own thread and only posts here, so digit updates happen on the
     * handler's thread. Each tick adds exactly 1000 ms, so serviceNowTime / 1000 rises by one per
     * tick and the equality holds on one tick only. Example: setStartTime(600000) stores 300, and
     * a clock at 299,500 ms becomes 300,500, which divides to 300 and fires remainFiveMinutes
     * once.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            serviceNowTime += 1000;
            if (serviceNowTime / 1000 == startTime) {
                if (mClockListener != null) {
                    mClockListener.remainFiveMinutes();
                }
            }
            countDown();
        }
    };

    public RushBuyCountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this LinearLayout, so the digit views are looked up on the returned view.
        View view = inflater.inflate(R.layout.custom_view_countdowntimer, this);


        tv_day_decade = (TextView) view.findViewById(R.id.tv_day_decade);
        tv_day_unit = (TextView) view.findViewById(R.id.tv_day_unit);
        tv_hour_decade = (TextView) view.findViewById(R.id.tv_hour_decade);
        tv_hour_unit = (TextView) view.findViewById(R.id.tv_hour_unit);
        tv_min_decade = (TextView) view.findViewById(R.id.tv_min_decade);
        tv_min_unit = (TextView) view.findViewById(R.id.tv_min_unit);
        tv_sec_decade = (TextView) view.findViewById(R.id.tv_sec_decade);
        tv_sec_unit = (TextView) view.findViewById(R.id.tv_sec_unit);
        outOfDate = (TextView) view.findViewById(R.id.outOfDate);
        countDownText = (TextView) view.findViewById(R.id.countDownText);
        container = (LinearLayout) view.findViewById(R.id.container);
    }

    //日期到期,显示结束日期
    public void outOfDate() {
        // Hides the outOfDate view, shows the digit container and sets the caption to the
        // end_times string.
        outOfDate.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        countDownText.setText(getResources().getString(R.string.end_times));
    }

    public void coutDownTextChange(String text) {
        countDownText.setText(text);
    }

    /**
     * Each call cancels any running Timer and schedules a single task on a new one.
     */
    public void start() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The first tick comes 1880 ms after start, then one every 1000 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 1880, 1000);
    }

    public void stop() {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (handler != null) {
            // Removing queued messages keeps a tick posted just before stop from still
            // decrementing the digits.
            handler.removeCallbacksAndMessages(null);
            // The handler is kept, so a later start() can count again.
        }
    }

    /**
     * Splits each value into tens and units for its two TextViews, e.g. hour 17 gives 1 and 7.
     * Hour, minute or second outside 0..59 makes the call do nothing; day is not checked, so 125
     * days puts 12 in the tens view and 5 in the units view.
     */
    public void setTime(int day, int hour, int min, int sec) {
        if (hour >= 60 || min >= 60 || sec >= 60 || hour < 0 || min < 0 || sec < 0) {
            return;
        }
        day_decade = day / 10;
        day_unit = day - day_decade * 10;

        hour_decade = hour / 10;
        hour_unit = hour - hour_decade * 10;

        min_decade = min / 10;
        min_unit = min - min_decade * 10;

        sec_decade = sec / 10;
        sec_unit = sec - sec_decade * 10;
        // Under 10 days the tens view is hidden and the units view takes weight 2, centred; these
        // layout changes are not undone on later calls.
        if (day_decade == 0) {
            tv_day_decade.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv_day_unit.getLayoutParams();
            lp.weight = 2;
            tv_day_unit.setLayoutParams(lp);
            tv_day_unit.setGravity(Gravity.CENTER);
        }

        tv_day_decade.setText(day_decade + "");
        tv_day_unit.setText(day_unit + "");
        tv_hour_decade.setText(hour_decade + "");
        tv_hour_unit.setText(hour_unit + "");
        tv_min_decade.setText(min_decade + "");
        tv_min_unit.setText(min_unit + "");
        tv_sec_decade.setText(sec_decade + "");
        tv_sec_unit.setText(sec_unit + "");
    }

    /**
     * 倒计时计算
     */
    private void countDown() {
        //秒针计算
        boolean isCarry4Min = false;
        //分钟计算
        boolean isCarry4Hour = false;
        //小时计算
        boolean isCarry4Day = false;
        // Decrements one second; each step moves to the next higher digit only when the one below
        // wrapped. Example: 1 day 00:00:00 becomes 0 days 23:59:59, while 0 days 00:00:00 wraps
        // every digit and sets all three flags.
        isCarry4Min = isCarry4Unit(tv_sec_unit);
        if (isCarry4Min) {
            isCarry4Min = isCarry4Decade(tv_sec_decade);
            if (isCarry4Min) {
                isCarry4Hour = isCarry4Unit(tv_min_unit);
                if (isCarry4Hour) {
                    isCarry4Hour = isCarry4Decade(tv_min_decade);
                    if (isCarry4Hour) {
                        isCarry4Day = isCarry4Unit(tv_hour_unit);
                        if (isCarry4Day) {
                            isCarry4Day = isCarry4Decade(tv_hour_decade);
                            if (isCarry4Day) {
                                tv_hour_decade.setText("2");
                                tv_hour_unit.setText("3");
                                // Day tens use the unit rule, so they wrap from 0 to 9 rather than
                                // to 5.
                                isCarry4Day = isCarry4Unit(tv_day_unit);
                                if (isCarry4Day) {
                                    isCarry4Day = isCarry4Unit(tv_day_decade);
                                }
                            }
                        }
                    }
                }
            }
        }
        // All three flags are true only when every digit read 0 before this tick.
        if (isCarry4Min && isCarry4Hour && isCarry4Day) {
            if (mClockListener != null) {
                mClockListener.timeEnd();
            }
            //不是重启状态,倒计时停止
            if (!restart) {
                // stop comes first so no further tick arrives, then the wrapped digits are set
                // back to zero.
                stop();
                tv_sec_unit.setText("0");
                tv_sec_decade.setText("0");
                tv_min_unit.setText("0");
                tv_min_decade.setText("0");
                tv_hour_unit.setText("0");
                tv_hour_decade.setText("0");
                tv_day_unit.setText("0");
                tv_day_decade.setText("0");
            }


            // A restart skips the stop only once; with restart set the wrapped digits, 99 days
            // 23:59:59, stay on screen and the timer keeps running.
            restart = false;

        }


    }

    /**
     * Tens digit of minutes and seconds: it wraps from 0 to 5, so 00 becomes 59. Hours use the
     * same rule, and countDown then sets the hour digits to 23 on a day borrow.
     */
    private boolean isCarry4Decade(TextView textView) {
        int text = Integer.valueOf(textView.getText().toString()) - 1;
        if (text < 0) {
            textView.setText(5 + "");
            return true;
        } else {
            textView.setText(text + "");
            return false;
        }
    }

    /**
     * Parses the whole text, decrements it and wraps to 9 below zero, returning true on the wrap;
     * a multi-digit text such as 12 simply becomes 11, and text that is not a number throws.
     */
    private boolean isCarry4Unit(TextView textView) {
        int text = Integer.valueOf(textView.getText().toString()) - 1;
        if (text < 0) {
            textView.setText(9 + "");
            return true;
        } else {
            textView.setText(text + "");
            return false;
        }
    }


    /**
     * Both callbacks run on the handler's thread: timeEnd when the countdown passes zero,
     * remainFiveMinutes when the clock reaches the shifted start time.
     */
    public interface ClockListener {
        void timeEnd();

        void remainFiveMinutes();

    }

    public void setStartTime(long startTime) {
        // Converts milliseconds to seconds and subtracts 300, so the handler compares against five
        // minutes before the start. Example: 900000 ms gives 900 − 300 = 600.
        this.startTime = startTime / 1000 - 300;
    }

    public void setServiceNowTime(long serviceNowTime) {
        // Must use the same time base as the value passed to setStartTime, since the handler
        // compares the two.
        this.serviceNowTime = serviceNowTime;
    }

    public void setClockListener(ClockListener clockListener) {
        this.mClockListener = clockListener;
    }

}
