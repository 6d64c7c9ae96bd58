/*
 * Runs a wheel's fling as repeated timer steps. Each run moves the wheel's scroll offset by the
 * current velocity divided by 100 and then moves the velocity 20 closer to zero. After each step
 * it sends message 1000 to the wheel's handler. Once the speed is 20 or less, it cancels the
 * wheel's pending task and sends message 2000 instead. On a wheel that does not loop, reaching
 * either end undoes the step and sets a small velocity in the opposite direction.
 */
package com.pelvenor.wheelview.timer;

import com.pelvenor.wheelview.view.WheelView;

import java.util.TimerTask;

public final class InertiaTimerTask extends TimerTask {
    /**
     * Starts at a marker value that tells the first run the velocity has not been derived yet.
     */
    private float mCurrentVelocityY = 2.14748365E9F;
    private final float mFirstVelocityY;
    private final WheelView mWheelView;

    public InertiaTimerTask(WheelView wheelView, float velocityY) {
        this.mWheelView = wheelView;
        this.mFirstVelocityY = velocityY;
    }

    public final void run() {
        // Only the first run takes the starting velocity, capped at 2000 in either direction. For
        // example, a fling at -3500 starts at -2000, and one at 900 starts at 900.
        if (this.mCurrentVelocityY == 2.14748365E9F) {

        if (Math.abs(this.mFirstVelocityY) > 2000.0F) {
        if (this.mFirstVelocityY > 0.0F) {
        this.mCurrentVelocityY = 2000.0F;
        } else {
        this.mCurrentVelocityY = -2000.0F;
        }
        } else {
        this.mCurrentVelocityY = this.mFirstVelocityY;
        }
        }

        // Stopping at 20 or less also means the decay below never has to cross zero.
        if (Math.abs(this.mCurrentVelocityY) >= 0.0F && Math.abs(this.mCurrentVelocityY) <= 20.0F) {
        this.mWheelView.cancelFuture();
        this.mWheelView.getHandler().sendEmptyMessage(2000);
        } else {
        // A positive velocity lowers the offset. For example, a velocity of 2000 moves it by 20
        // pixels, and 1980 on the next run moves it by 19 because of the int truncation.
        int y = (int) (this.mCurrentVelocityY / 100.0F);
        WheelView wheelView = this.mWheelView;
            wheelView.setTotalScrollY(wheelView.getTotalScrollY() - y);

        if (!this.mWheelView.isLoop()) {
        float itemHeight = this.mWheelView.getItemHeight();
        // These limits are offsets measured from the initial position. For example, with initial
        // position 2, item height 50 and 10 items, the top limit is -100 and the bottom limit is
        // (10 - 1 - 2) * 50 = 350.
        float topLimit = -this.mWheelView.getInitPosition() * itemHeight;
        float bottomLimit = ((float) this.mWheelView.getItemsCount() - 1.0F - (float) this.mWheelView.getInitPosition()) * itemHeight;

        // Within a quarter item of an end, that limit becomes the offset from before this step
        // (the current offset plus y), so the check below puts the offset back where it was.
        if ((double) this.mWheelView.getTotalScrollY() - (double) itemHeight * 0.25D < (double) topLimit) {
        topLimit = this.mWheelView.getTotalScrollY() + y;
        } else if ((double) this.mWheelView.getTotalScrollY() + (double) itemHeight * 0.25D > (double) bottomLimit) {
        bottomLimit = this.mWheelView.getTotalScrollY() + y;
        }

        if (this.mWheelView.getTotalScrollY() <= topLimit) {
        // After the decay below, 40 becomes 20, so the next run stops the fling.
        this.mCurrentVelocityY = 40.0F;
        this.mWheelView.setTotalScrollY((int) topLimit);
        } else if (this.mWheelView.getTotalScrollY() >= bottomLimit) {
        this.mWheelView.setTotalScrollY((int) bottomLimit);
        this.mCurrentVelocityY = -40.0F;
        }
        }

        if (this.mCurrentVelocityY < 0.0F) {
        this.mCurrentVelocityY += 20.0F;
        } else {
        this.mCurrentVelocityY -= 20.0F;
        }

        this.mWheelView.getHandler().sendEmptyMessage(1000);
        }

    }
}
