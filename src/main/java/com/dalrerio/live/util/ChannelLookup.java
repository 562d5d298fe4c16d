package com.dalrerio.live.util;

import com.quadarix.basefunction.live.LiveDefine;

import java.util.List;

/**
 * Finds a channel by its sid in the channel groups.
 */
public class ChannelLookup {

    /** The first channel of {@code group} whose sid is {@code sid}, or null. */
    public static LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM findInChannel(String sid, LiveDefine.INFO_LIVECHANNEL group) {
        if (sid == null || group == null || group.channelList == null) {
            return null;
        }
        for (LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM item : group.channelList) {
            if (item != null && sid.equals(item.sid)) {
                return item;
            }
        }
        return null;
    }

    /** The first channel with that sid, searching the groups in list order, or null. */
    public static LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM findInChannels(String sid, List<LiveDefine.INFO_LIVECHANNEL> groups) {
        if (groups == null) {
            return null;
        }
        for (LiveDefine.INFO_LIVECHANNEL group : groups) {
            LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM item = findInChannel(sid, group);
            if (item != null) {
                return item;
            }
        }
        return null;
    }
}
