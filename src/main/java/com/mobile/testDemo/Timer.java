package com.mobile.testDemo;

import android.os.Handler;
import android.os.Looper;

/**
 * A one-shot tick that the task re-arms itself: startTime runs the task once after the period,
 * and the task calls updataTime to be run again one period later; stopTime cancels the next run.
 * The task runs on the thread that created the Timer (it needs a Looper; the main one is used
 * otherwise).
 */
public class Timer {
    private final Handler mHandler;
    private Runnable mTask;
    private long mPeriod;
    private boolean mStopped = true;

    public Timer() {
        Looper looper = Looper.myLooper();
        mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public synchronized void startTime(Runnable task, long period) {
        mHandler.removeCallbacksAndMessages(null);
        mTask = task;
        mPeriod = period;
        mStopped = false;
        schedule();
    }

    public synchronized void updataTime() {
        if (!mStopped) {
            mHandler.removeCallbacksAndMessages(null);
            schedule();
        }
    }

    public synchronized void stopTime() {
        mStopped = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    private void schedule() {
        if (mTask != null) {
            mHandler.postDelayed(mTask, mPeriod);
        }
    }
}
