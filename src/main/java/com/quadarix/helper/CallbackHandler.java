package com.quadarix.helper;

import android.os.Handler;
import android.os.Looper;

/**
 * A main-thread Handler whose messages go to the given callback, with shorthands by message code.
 */
public class CallbackHandler extends Handler {

    public CallbackHandler(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }

    public void cancelMessage(int what) {
        removeMessages(what);
    }

    /**
     * Removes every message and callback posted with this token (null: all of them).
     */
    public void clearMessages(Object token) {
        removeCallbacksAndMessages(token);
    }

    public void postMessageDelayed(int what, long delay) {
        sendEmptyMessageDelayed(what, delay);
    }

    public void sendDelayedMessage(int what, long delay) {
        sendEmptyMessageDelayed(what, delay);
    }
}
