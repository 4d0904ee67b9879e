/*
 * Calls the listener's onTick every mPeriod milliseconds on the Looper of the thread that created
 * the Timer, until stop is called.
 */
package com.beldeza.beldeza_mobile.util;

import android.os.Handler;

public class Timer {

    private int mPeriod;
    private TimerListener mListener;
    private Handler mHandler = new Handler();
    private Runnable mRunnable;

    public Timer(int period, TimerListener listener) {
        mPeriod = period;
        mListener = listener;
    }

    public void start() {
        // Calling start again while the timer is running does nothing.
        if (mRunnable == null) {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    mListener.onTick();

                    // The timer reposts itself after each tick; the first tick comes one full
                    // period after start.
                    mHandler.postDelayed(mRunnable, mPeriod);
                }
            };

            mHandler.postDelayed(mRunnable, mPeriod);
        }
    }

    public void stop() {
        mHandler.removeCallbacks(mRunnable);
        // Clearing the runnable lets a later start begin a new cycle.
        mRunnable = null;
    }

    public interface TimerListener {
        void onTick();
    }
}
