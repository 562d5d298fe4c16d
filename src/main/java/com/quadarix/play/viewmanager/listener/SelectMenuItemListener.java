/*
 * Callbacks a select menu makes for player change, definition, video scale, user feedback, danmu
 * display, its QR code and video source choices.
 */
package com.quadarix.play.viewmanager.listener;

public interface SelectMenuItemListener {

    void changePlayer(boolean isSelectBack);

    void selectDifinition(String item);

    void selectVideoScale(int id, boolean isSelectBack);

    void selectUserFeedback(int id);

    void displayDanmu(boolean isSelectBack);

    void showDamuQRCode();

    void selectVideoSource(int code);
}
