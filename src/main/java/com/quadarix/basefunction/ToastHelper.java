package com.quadarix.basefunction;

import android.os.Looper;
import android.widget.Toast;

/**
 * Shows the program's short messages, one at a time: a new message replaces the one showing.
 */
public class ToastHelper {
    public static final long DEFAULT_DURATION = 2000L;
    private static final long LONG_FROM = 3500L;

    private Toast mToast;

    /** Shows the text; a duration of 3.5 s or more shows it long, anything shorter short. */
    public void show(final String text, final long duration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            StaticFunction.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    show(text, duration);
                }
            });
            return;
        }
        cancel();
        mToast = Toast.makeText(StaticFunction.getContext(), text,
                duration >= LONG_FROM ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        mToast.show();
    }

    /** Takes the message that shows away. */
    public void cancel() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }
}
