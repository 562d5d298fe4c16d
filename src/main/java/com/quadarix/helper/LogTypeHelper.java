package com.quadarix.helper;

/**
 * Keeps the kind of problem the user reports from the play menu's feedback entry (types 1 to 4),
 * so that the log tells which kind of playback problem the following lines belong to.
 */
public class LogTypeHelper {
    private static final String TAG = "LogTypeHelper";
    private static LogTypeHelper sInstance;

    private int mLogType = 0;

    public static synchronized LogTypeHelper getInstance() {
        if (sInstance == null) {
            sInstance = new LogTypeHelper();
        }
        return sInstance;
    }

    public void setLogType(int type) {
        mLogType = type;
        LogHelper.releaseLog(TAG, "feedback log type " + mLogType);
    }
}
