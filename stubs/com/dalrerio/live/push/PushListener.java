// Stand-in for the push service's play listener (com.dalrerio.live.push.PushListener).
package com.dalrerio.live.push;

/** Receives play pushes while a push play page is open. */
public interface PushListener {

    /** A push that carries a programme (played from PushManager.getPushDataInfo()). */
    void pushPushInfo(PushDataInfo pushInfo);

    /** A push that carries a URL to play. */
    void pushUrl(String url);
}
