package com.quadarix.play.playevent;

import com.quadarix.basefunction.detail.DetailDefine;
import com.quadarix.play.PlayDefine;

/** What a player tells the page that hosts it. */
public interface PlayEventListener {

    /** The player is left, for the given reason. */
    void exit(PlayDefine.EXITTYPE type);

    /** Full screen changed; isUserMode is true while a user view (the kids clock) covers it. */
    void onPlayFullScreen(boolean isFullScreen, boolean isUserMode);

    /** Play position and length, in seconds. */
    void onPlayTimeChanged(int currentTime, int totalTime);

    /** The play info of the item about to play, and its index in the list. */
    void onPlayInfoReady(DetailDefine.INFO_DETAIL info, int index);

    /**
     * A play event (pause, error). For PLAY_ERROR a return of Boolean.TRUE means the page has
     * handled the error.
     */
    Object onPlayEvent(PlayDefine.PLAYEVENT event, Object value);

    /** The page background to show outside full screen: an Integer resource id or an image path. */
    Object getPageBgResource();
}
