// Stand-in for the push service client (com.dalrerio.live.push.PushManager, obfuscated there also as "c"): never connected; a test or the start command hands it a push with deliver(json).
package com.dalrerio.live.push;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Keeps the listener of the push play page and the last play push. The push service is never
 * connected here: deliver(json) stands for a push arriving.
 */
public class PushManager {
    private static final String TAG = "PushManager";

    private static final PushManager INSTANCE = new PushManager();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private PushListener mListener;
    private PushDataInfo mPushDataInfo;
    private boolean mPushPlay;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setPushListener(PushListener listener) {
        mListener = listener;
    }

    /** True while a push play page (modes 5 and 7) is open. */
    public synchronized void setPushPlay(boolean pushPlay) {
        mPushPlay = pushPlay;
    }

    public synchronized boolean isPushPlay() {
        return mPushPlay;
    }

    /** The last play push, or null. */
    public synchronized PushDataInfo getPushDataInfo() {
        return mPushDataInfo;
    }

    /** The play page is gone: no listener, no push play. The service keeps the last push whatever pages come and go. */
    public synchronized void release() {
        mListener = null;
        mPushPlay = false;
    }

    /**
     * A play push arrives as JSON. It is kept as the last push; a listener gets it on the main
     * thread, through pushUrl when it carries a url and through pushPushInfo otherwise.
     *
     * @return false for text that is not a JSON object
     */
    public boolean deliver(String json) {
        final PushDataInfo info = PushDataInfo.fromJson(json);
        if (info == null) {
            Log.w(TAG, "push is not JSON: " + json);
            return false;
        }
        final PushListener listener;
        synchronized (this) {
            mPushDataInfo = info;
            listener = mListener;
        }
        if (listener == null) {
            return true;
        }
        Runnable hand = new Runnable() {
            @Override
            public void run() {
                if (info.playUrl != null && !info.playUrl.isEmpty()) {
                    listener.pushUrl(info.playUrl);
                } else {
                    listener.pushPushInfo(info);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            hand.run();
        } else {
            mMainHandler.post(hand);
        }
        return true;
    }
}
