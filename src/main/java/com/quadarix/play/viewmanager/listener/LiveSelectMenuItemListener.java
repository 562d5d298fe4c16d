/*
 * Adds guide, reverse and add-to-channel callbacks to the shared select-menu callbacks.
 */
package com.quadarix.play.viewmanager.listener;

public interface LiveSelectMenuItemListener extends SelectMenuItemListener {

    void onGuideClick();

    @Deprecated
    void onReverseClick();

    void onAddToChannel(boolean isSelectBack);
}
