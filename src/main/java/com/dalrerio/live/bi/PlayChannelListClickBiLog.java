/*
 * Carries one channel-list item click as a flat string map of channel and group sid and name,
 * under the live module and page, and sends it through the base upload.
 */
package com.dalrerio.live.bi;

import java.util.HashMap;

/**
 * 点击列表中的某一项的bi上报
 *
 */
public class PlayChannelListClickBiLog extends BaseBiLog {

    private static final String EVENT_ID = "eagle_play_list_click";/* 点击列表中的某一项 */

    private static final String LIVE_CHANNEL_SID = "liveChannelSid";/* 频道sid */
    private static final String LIVE_CHANNEL_GROUPSID = "liveChannelGroupSid";/* 分组sid */
    private static final String LIVE_CHANNEL_NAME = "liveChannelName";/* 频道名称 */
    private static final String LIVE_CHANNEL_GROUPNAME = "liveChannelGroupName";/* 分组名称 */


    public static final String EVENT_ACTION_CHANNEL = "channel";
    public static final String EVENT_ACTION_GROUP = "group";

    /**
     * Each argument goes in under a fixed key; none is checked or transformed.
     */
    public PlayChannelListClickBiLog(String liveChannelSid,
                                     String liveChannelGroupSid,
                                     String liveChannelName, String liveChannelGroupName) {
        super();
        this.biModule = "live";
        this.biPage = "live";
        this.eventId = EVENT_ID;
        // Each instance gets a new map. HashMap accepts null values, so a missing sid or name is
        // stored as null rather than rejected.
        this.eventParams = new HashMap<String, String>();
        this.eventParams.put(LIVE_CHANNEL_SID, liveChannelSid);
        this.eventParams.put(LIVE_CHANNEL_GROUPSID, liveChannelGroupSid);
        this.eventParams.put(LIVE_CHANNEL_NAME,liveChannelName);

        this.eventParams.put(LIVE_CHANNEL_GROUPNAME, liveChannelGroupName);
    }

    /**
     * upload only forwards to the base upload.
     */
    @Override
    public void upload() {
        super.upload();

    }

}
