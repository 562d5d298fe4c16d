package com.quadarix.basefunction;

import com.quadarix.baseview.message.dialog.PromDialog;

/**
 * The forced-update check made before leaving playback. Updates belong to the host app's update
 * page (page_id_setting_update), which this program does not carry, so no update is ever
 * pending here.
 */
public class UpdateHelper {

    /**
     * Shows the update prompt when an update is pending.
     *
     * @return true when the prompt was shown (the listener then gets the answer), false when the
     * caller can go on
     */
    public boolean showUpdateIfNeeded(PromDialog.PromptListener listener) {
        return false;
    }
}
