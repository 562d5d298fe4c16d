/*
 * ReminderItem is a reservation entry built from one of three sources. Hot-program info gives type
 * 22 with times kept as they are. A live reservation or a program item gives type 21, with times
 * expanded to full timestamps in the current year. Items compare by id only. getMessageType turns
 * a type into a label, and InfoChannelItemEx adds cover, mark and gif timing and position fields
 * to a channel item.
 */
package com.dalrerio.live.plugin.extensions;


import com.dalrerio.live.module.play.model.HotProgramInfo;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.helper.TimeServer;

import java.util.Calendar;

public class LiveDefineEx {
    public static class ReminderItem extends LiveDefine.INFO_ITEM_LIVERESERVATION {
        public int type;

        public String id;
        /**
         * Only the hot-program constructor sets it; other items keep "".
         */
        public String updateTime = "";

        public ReminderItem(HotProgramInfo info) {
            type = 22;
            this.id = info.getId();
            init(info);
        }

        public ReminderItem(LiveDefine.INFO_ITEM_LIVERESERVATION originItem) {
            // type must be 21 before getConvertedTime runs, or the times would pass through
            // unconverted.
            type = 21;
            this.channelCode = originItem.channelCode;
            this.sid = originItem.sid;
            this.title = originItem.title;
            this.playDate = originItem.playDate;
            this.beginTime = getConvertedTime(originItem.beginTime);
            this.endTime = getConvertedTime(originItem.endTime);
            this.status = originItem.status;

            // Built after conversion, so the id contains the full begin time.
            this.id = generateLiveOrderId();
        }

        public ReminderItem(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem item,
                LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM channelitem, String playDate) {
            // super fills the fields from the program and channel; they are converted below once
            // type is 21.
            super(item, channelitem, playDate);
            this.type = 21;
            beginTime = getConvertedTime(beginTime);
            endTime = getConvertedTime(endTime);
            id = generateLiveOrderId();
        }

        private String generateLiveOrderId() {
            // A plain join with no separator: channel "c1", begin T and sid "s1" give "c1Ts1".
            return channelCode + beginTime + sid;
        }

        /**
         * For type 21, the year from TimeServer, playDate P and time 20:30 give "YEAR-P 20:30:00";
         * other types return the time unchanged.
         */
        private String getConvertedTime(String originTime) {
            if (type == 21) {
                Calendar calendar = TimeServer.getTimeCalendar();
                return String.format("%d-%s %s:00", calendar.get(Calendar.YEAR), playDate, originTime);
            } else {
                return originTime;
            }
        }

        private void init(HotProgramInfo programInfo) {
            // The channel code also serves as sid for hot programs.
            this.channelCode = this.sid = programInfo.getChannelCode();
            this.title = programInfo.getMessage();
            this.beginTime = programInfo.getStartTime();
            this.endTime = programInfo.getEndTime();
            this.updateTime = programInfo.getUpdateTime();
            this.status = programInfo.getStatus() + "";
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof ReminderItem)) {
                return false;
            }

            ReminderItem other = (ReminderItem) obj;
            // Equality and hashCode both use only id, so items with the same id collapse in sets
            // and maps.
            return id.equals(other.id);
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }

    }

    /**
     * 22 is "important"; 21 and any other value fall back to "reservation".
     */
    public static String getMessageType(int messageType) {
        switch (messageType) {
            case 22:
                return "important";
            case 21:
                return "reservation";
            default:
                return "reservation";
        }
    }

    public static class InfoChannelItemEx extends LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM {
        public int isMark;
        public String coverStartTime;
        public String coverEndTime;
        public String markStartTime;
        public String markEndTime;
        public String gifStartTime;
        public String gifEndTime;
        public String markImage;
        public boolean showGif;
        public int gifPosX;
        public int gifPosY;
        public String gifImgUrl;
    }

}
