package com.dalrerio.live.helper.jump;

import com.quadarix.helper.LogHelper;

/**
 * Notes jumps into this program that other apps make with the "play channel" intent.
 */
public class ExternalJumpHelper {
    private static final String TAG = "ExternalJumpHelper";
    private static final ExternalJumpHelper sInstance = new ExternalJumpHelper();

    private int mJumpsFromMoretv;

    public static ExternalJumpHelper getInstance() {
        return sInstance;
    }

    /** The "play channel" intent came from the moretv app. */
    public synchronized void onJumpFromMoretv() {
        mJumpsFromMoretv++;
        LogHelper.releaseLog(TAG, "jump from moretv, count:" + mJumpsFromMoretv);
    }
}
