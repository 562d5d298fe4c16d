package com.quadarix.helper.play;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Runs dotask on a worker thread about once a second until cancelTask. publishProgress hands
 * over to the main thread, where onProgressUpdate runs. The period runs on the uptime clock, so
 * under Robolectric it follows the paused clock.
 */
public abstract class PlayerAsyncTask {
    private static final long PERIOD_MS = 1000;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread mThread;
    private Handler mWorker;
    private volatile boolean mCancelled;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mCancelled) {
                return;
            }
            dotask();
            Handler worker = mWorker;
            if (!mCancelled && worker != null) {
                worker.postDelayed(this, PERIOD_MS);
            }
        }
    };

    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            if (!mCancelled) {
                onProgressUpdate();
            }
        }
    };

    /** The work of one period; runs on the worker thread. */
    public abstract void dotask();

    /** Starts the repetition; a task runs only once. */
    public synchronized void execute() {
        if (mThread != null || mCancelled) {
            return;
        }
        mThread = new HandlerThread("PlayerAsyncTask");
        mThread.start();
        mWorker = new Handler(mThread.getLooper());
        mWorker.post(mTick);
    }

    /** Stops the repetition; a dotask already running finishes. */
    public synchronized void cancelTask() {
        mCancelled = true;
        mMainHandler.removeCallbacks(mProgress);
        if (mWorker != null) {
            mWorker.removeCallbacks(mTick);
        }
        if (mThread != null) {
            mThread.quitSafely();
        }
        mWorker = null;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    /** Asks for onProgressUpdate on the main thread. */
    protected void publishProgress(Void... values) {
        if (!mCancelled) {
            mMainHandler.post(mProgress);
        }
    }

    /** Runs on the main thread after publishProgress. */
    protected void onProgressUpdate(Void... values) {
    }
}
