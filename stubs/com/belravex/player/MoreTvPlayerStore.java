// Stand-in for the player SDK's factory (com.belravex.player.MoreTvPlayerStore).
package com.belravex.player;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

import com.belravex.player.core.MediaEventCallback;

/** Makes players of the stand-in SDK. */
public class MoreTvPlayerStore {

    public static MoreTvPlayer getPlayer(MoreTvPlayer.a type, Context context, FrameLayout rootLayout,
                                         MediaEventCallback callback, Rect dstRect) {
        return new MoreTvPlayer(type, context, rootLayout, callback, dstRect);
    }
}
