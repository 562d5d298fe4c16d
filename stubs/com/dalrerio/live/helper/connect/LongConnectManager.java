// Stand-in for the push / long-connection service: never connected here, so the program polls instead.
package com.dalrerio.live.helper.connect;

/**
 * A push message arrives as the broadcast the receiver already listens to, not through this
 * connection.
 */
public class LongConnectManager {
    private static LongConnectManager sInstance;

    public static synchronized LongConnectManager getInstance() {
        if (sInstance == null) {
            sInstance = new LongConnectManager();
        }
        return sInstance;
    }

    public boolean isConnected() {
        return false;
    }
}
