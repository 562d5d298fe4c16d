package com.quadarix.module.storage;

import com.dalrerio.live.db.entity.ProgramItem;

import android.text.TextUtils;

/**
 * The database operations and the rows they store.
 */
public class DBDefine {

    /** The database operations; the argument and the result of each are given beside it. */
    public enum ENUM_DBOPERATION {
        /** arg EagleLiveChannelData; stores (or refreshes) one live history row. */
        OPERATION_EAGLE_LIVE_HISTORY_ADD_ONE_ITEM,
        /** result ArrayList of EagleLiveChannelData, newest first. */
        OPERATION_EAGLE_LIVE_HISTORY_QUERY_ALL,
        /** arg ProgramItem (tagCode "shortvideo"); stores one short-video subject history row. */
        OPERATION_EAGLE_SHORTSUBJECT_HISTORY_ADD_ONE_ITEM,
        /** result ArrayList of ProgramItem (tagCode "shortvideo"), newest first. */
        OPERATION_EAGLE_SHORTSUBJECT_HISTORY_QUERY_ALL,
        /** arg org.dalrerio.channel.PlayRecordBean; stores one play record. */
        OPERATION_HOT_HISTORY_ADD_ONE_ITEM,
        /** arg LiveDefine.INFO_ITEM_LIVERESERVATION; stores one reservation. */
        OPERATION_LIVERESERVATION_ADD_ONE_ITEM,
        /** arg LiveDefine.INFO_ITEM_LIVERESERVATION; deletes the reservation of that channel, day and begin time. */
        OPERATION_LIVERESERVATION_DELETE_ONE_ITEM,
        /** deletes every reservation. */
        OPERATION_LIVERESERVATION_DELETE_ALL,
        /** result ArrayList of LiveDefine.INFO_ITEM_LIVERESERVATION. */
        OPERATION_LIVERESERVATION_QUERY_ALL,
        /** arg CommonDefine.INFO_MESSAGE; stores one message. */
        OPERATION_MESSAGE_ADD,
        /** arg LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM; adds the channel to "my channels". */
        OPERATION_MYCHANNEL_ADD_ONE_CHANNEL,
        /** arg LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM; removes the channel from "my channels". */
        OPERATION_MYCHANNEL_DELETE_ONE_CHANNEL,
        /** result the sids of "my channels" (a List of String), most recently added first. */
        OPERATION_MYCHANNEL_QUERY_ALLCHANNEL
    }

    /**
     * One live-channel history row: the channel's sid, its name, its image and the time it was
     * watched. Its tag code is "live", the history page's live category.
     */
    public static class EagleLiveChannelData extends ProgramItem {
        public static final String TAG_CODE_LIVE = "live";

        public EagleLiveChannelData() {
            tagCode = TAG_CODE_LIVE;
        }

        /** True when the row names a channel (sid and name) and a time. */
        public boolean paramCheckPass() {
            return !TextUtils.isEmpty(sid) && !TextUtils.isEmpty(name) && updateTime > 0;
        }
    }
}
