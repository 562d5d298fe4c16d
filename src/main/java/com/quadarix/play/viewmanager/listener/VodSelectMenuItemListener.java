/*
 * Adds collect and single-cycle switch callbacks to the shared select-menu callbacks.
 */
package com.quadarix.play.viewmanager.listener;

public interface VodSelectMenuItemListener extends SelectMenuItemListener {

    void collect(boolean isSelectBack);

    void switchSingleCyle(boolean isSelectBack);
}
