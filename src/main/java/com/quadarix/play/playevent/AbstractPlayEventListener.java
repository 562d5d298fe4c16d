/*
 * Default, do-nothing bodies for each PlayEventListener callback; the two that return a value give
 * null, so a subclass implements only the callbacks it cares about.
 */
package com.quadarix.play.playevent;

import com.quadarix.basefunction.detail.DetailDefine;
import com.quadarix.play.PlayDefine;

/** A PlayEventListener that ignores every event; pages override the ones they need. */
public abstract class AbstractPlayEventListener implements PlayEventListener {

    @Override
    public void exit(PlayDefine.EXITTYPE type) {
    }

    @Override
    public void onPlayFullScreen(boolean isFullScreen, boolean isUserMode) {
    }

    @Override
    public void onPlayTimeChanged(int currentTime, int totalTime) {
    }

    @Override
    public void onPlayInfoReady(DetailDefine.INFO_DETAIL info, int index) {
    }

    @Override
    public Object onPlayEvent(PlayDefine.PLAYEVENT event, Object value) {
        // A subclass that does not override this answers every event with null.
        return null;
    }

    @Override
    public Object getPageBgResource() {
        // Null unless a subclass supplies a page background.
        return null;
    }
}
