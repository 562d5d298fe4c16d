package com.quadarix.basefunction;

import android.os.Handler;
import android.os.Looper;

/**
 * A one-shot or repeating timer whose callback runs on the main looper.
 * One timer runs at a time: starting it again replaces the pending run.
 */
public class BaseTimer {

    /** Called on the main thread when the timer fires. */
    public interface TimerCallBack {
        void callback();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mRunnable;

    /** Calls back every {@code interval} ms, first after one interval, until killTimer. */
    public void startInterval(final int interval, final TimerCallBack callBack) {
        killTimer();
        final int period = Math.max(interval, 0);
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mRunnable != this) {
                    return;
                }
                mHandler.postDelayed(this, period);
                if (callBack != null) {
                    callBack.callback();
                }
            }
        };
        mHandler.postDelayed(mRunnable, period);
    }

    /** Calls back once after {@code delay} ms; a negative delay fires at once. */
    public void startTimer(int delay, final TimerCallBack callBack) {
        killTimer();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mRunnable != this) {
                    return;
                }
                mRunnable = null;
                if (callBack != null) {
                    callBack.callback();
                }
            }
        };
        mHandler.postDelayed(mRunnable, Math.max(delay, 0));
    }

    /** Stops the timer; a pending callback does not run. */
    public void killTimer() {
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
        }
    }
}
