/*
 * Records an up or down switch in the first-level list as a string map of type, sid, name and live
 * type, under the live module and page.
 */
package com.dalrerio.live.bi;

import java.util.HashMap;

/**
 * 一级菜单列表页的切换（上下切换）<br>
 * event_action=channel（频道）,group（分组）
 *
 */
public class PlayChannelListSwitchBiLog extends BaseBiLog {

    private static final String EVENT_ID = "eagle_play_list_switch";/* 一级菜单列表页的切换 */

    private static final String LIVE_CHANNEL_TYPE = "liveChannelType";
    private static final String LIVE_CHANNEL_SID = "sid";/* 频道分组sid */
    private static final String LIVE_CHANNEL_NAME = "name";/* 名称 */
    private static final String LIVE_TYPE = "live_type";


    public static final String EVENT_ACTION_CHANNEL = "channel";
    public static final String EVENT_ACTION_GROUP = "group";

    public PlayChannelListSwitchBiLog(String type,String sid, String name, String liveType) {
        super();
        this.biModule = "live";
        this.biPage = "live";
        this.eventId = EVENT_ID;
        this.eventParams = new HashMap<String, String>();
        // type goes under liveChannelType. The class doc gives channel or group as its values,
        // which match the two EVENT_ACTION constants.
        this.eventParams.put(LIVE_CHANNEL_TYPE, type);
        this.eventParams.put(LIVE_CHANNEL_SID, sid);
        this.eventParams.put(LIVE_CHANNEL_NAME,name);

        // liveType goes under the snake-case key live_type, unlike the camelCase keys above.
        this.eventParams.put(LIVE_TYPE, liveType);
    }

    /**
     * upload only forwards to the base upload.
     */
    @Override
    public void upload() {
        super.upload();

    }

}
