/*
 * Static wrappers over android.util.Log that pass each message through String.valueOf, so a null
 * message is logged as the text "null" instead of failing.
 */
package com.quadarix.helper;

import android.util.Log;

/**
 * Logging for the whole program, through android.util.Log.
 */
public class LogHelper {
    private static final String TAG = "LogHelper";

    public static void debugLog(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * A debug line under this class's tag.
     */
    public static void cd(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void releaseLog(String tag, String msg) {
        // The release methods log at info, warn and error level.
        Log.i(tag, String.valueOf(msg));
    }

    public static void releaseWarn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void releaseError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void releaseError(String tag, String msg, Throwable e) {
        // Log.e appends the throwable's stack trace after the message.
        Log.e(tag, String.valueOf(msg), e);
    }
}
