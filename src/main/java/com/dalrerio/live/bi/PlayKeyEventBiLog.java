/*
 * Records one remote-control key press under the live module, with the key action as the only
 * event parameter.
 */
package com.dalrerio.live.bi;

import java.util.HashMap;

/**
 * 遥控事件上报<br>
 * 	返回键（退出）<br>
 * 	上（向上）<br>
 * 向下<br>
 * OK键（OK键）
 *
 */
public class PlayKeyEventBiLog extends BaseBiLog {

    private static final String EVENT_ID = "eagle_telecontroller_menu_click";

    private static final String BUTTON_INFO = "buttonInfo";

    public static final String EVENT_ACTION_QUIT = "quit";
    public static final String EVENT_ACTION_BACK = "back";
    public static final String EVENT_ACTION_UP = "up";
    public static final String EVENT_ACTION_DOWN = "down";
    public static final String EVENT_ACTION_OK = "ok";

    /**
     * @param enent_action 按键事件，退出时页面记为 launcher
     */
    public PlayKeyEventBiLog(String enent_action) {
        super();
        this.biModule = "live";
        // Only quit moves the page to launcher. Back, up, down, ok, any other string and null all
        // stay on live, because equals is called on the constant.
        if(EVENT_ACTION_QUIT.equals(enent_action)) {
            this.biPage = "launcher";
        }else {
            this.biPage = "live";
        }
        this.eventId = EVENT_ID;
        this.eventParams = new HashMap<String, String>();
        // The action string is stored unchanged, including a null.
        this.eventParams.put(BUTTON_INFO, enent_action);
    }

    @Override
    public void upload() {
        super.upload();
    }
}
