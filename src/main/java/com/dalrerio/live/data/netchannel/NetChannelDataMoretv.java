package com.dalrerio.live.data.netchannel;

import com.quadarix.basefunction.live.LiveDefine;

import java.util.ArrayList;

/**
 * Net-live (webcast) channel data.
 */
public class NetChannelDataMoretv {

    /** One sub tag (category) of net-live channels and, once loaded, its channels. */
    public static class NetChannelSubTagMoretv {
        public String subTagCode;
        public String code;
        public String name;
        /** True once the channels of this sub tag have been loaded. */
        public boolean hasData;
        public boolean hasNewVer;
        public ArrayList<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> channelList =
                new ArrayList<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM>();

        /** Puts the channel at the head of the list. */
        public void addFirst(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM item) {
            channelList.add(0, item);
        }

        /** True when a channel of this sub tag has that sid. */
        public boolean hasChannel(String sid) {
            if (sid == null) {
                return false;
            }
            for (LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM item : channelList) {
                if (item != null && sid.equals(item.sid)) {
                    return true;
                }
            }
            return false;
        }
    }
}
