// Stand-in for the player SDK's event callback (com.belravex.player.core.MediaEventCallback).
package com.belravex.player.core;

import android.os.Bundle;

/**
 * Receives the player's events on the main thread: 103 buffering starts, 105 buffering ends,
 * 106 playing, 109 error (Bundle int "type"), 110 end of media.
 */
public interface MediaEventCallback {
    void onPlayEvent(int event, Bundle arg1);
}
