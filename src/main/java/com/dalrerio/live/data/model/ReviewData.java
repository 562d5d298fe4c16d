/*
 * Holds a playback-schedule response (status, message and one station with its programs grouped by
 * playDate) and turns it into the program groups used by the live player. transformProgram walks
 * the station's channelItems, and each ChannelItemsBean builds one group whose programs come from
 * ItemsBean.getProgramItem. End times are filled in by neighbour: each program ends where the next
 * one in its group begins, and a group's last program ends at the first program time of the entry
 * before it in the response. With entries [A, B], B's last program ends at A's first time, A's
 * last program gets "", and the returned list is [B, A].
 */
package com.dalrerio.live.data.model;


import com.quadarix.basefunction.live.LiveDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReviewData {

    private String msg;
    private DataBean data;
    /**
     * transformProgram converts the data only when this equals 1; any other value makes it return
     * null.
     */
    private int status;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class DataBean {

        private String station;
        private String stationCode;
        private String logo;
        /**
         * Kept as text and not read by either conversion method here.
         */
        private String isLookBack;
        private List<ChannelItemsBean> channelItems;

        public String getStation() {
            return station;
        }

        public void setStation(String station) {
            this.station = station;
        }

        public String getStationCode() {
            return stationCode;
        }

        public void setStationCode(String stationCode) {
            this.stationCode = stationCode;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getIsLookBack() {
            return isLookBack;
        }

        public void setIsLookBack(String isLookBack) {
            this.isLookBack = isLookBack;
        }

        public List<ChannelItemsBean> getChannelItems() {
            return channelItems;
        }

        public void setChannelItems(List<ChannelItemsBean> channelItems) {
            this.channelItems = channelItems;
        }

        /**
         * Groups the programs listed under one playDate; getLiveChannelProgramGroup turns it into
         * a single program group with end times filled in.
         */
        public static class ChannelItemsBean {

            private String playDate;
            private List<ItemsBean> items;

            public String getPlayDate() {
                // Drops the first five characters, so for a value shaped like YYYY-MM-DD this
                // yields MM-DD; a null or shorter value throws instead.
                return playDate.substring(5);
            }

            public void setPlayDate(String playDate) {
                this.playDate = playDate;
            }

            public List<ItemsBean> getItems() {
                return items;
            }

            public void setItems(List<ItemsBean> items) {
                this.items = items;
            }

            /**
             * One scheduled program: start becomes the look-back time, time the begin time, and
             * playback the single source it can be replayed from.
             */
            public static class ItemsBean {

                private String date;
                private String start;
                private String time;
                private String desc;
                private String title;
                private PlaybackBean playback;

                public String getDate() {
                    // Trims the first five characters, as getPlayDate does, so a null or shorter
                    // date throws.
                    return date.substring(5);
                }

                public void setDate(String date) {
                    this.date = date;
                }

                public String getStart() {
                    return start;
                }

                public void setStart(String start) {
                    this.start = start;
                }

                public String getTime() {
                    return time;
                }

                public void setTime(String time) {
                    this.time = time;
                }

                public String getDesc() {
                    return desc;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public PlaybackBean getPlayback() {
                    return playback;
                }

                public void setPlayback(PlaybackBean playback) {
                    this.playback = playback;
                }

                public static class PlaybackBean {

                    private String source;
                    private String url;

                    public String getSource() {
                        return source;
                    }

                    public void setSource(String source) {
                        this.source = source;
                    }

                    public String getUrl() {
                        return url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }
                }

                /**
                 * Builds a program item marked as "REVIEW" content with an empty sid; channel
                 * code, channel name and end time are left for getLiveChannelProgramGroup to fill
                 * in.
                 */
                public LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem getProgramItem() {
                    LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem item = new LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem();
                    item.title = getTitle();
                    item.sid = "";
                    item.contentType = "REVIEW";
                    item.lookBackTime = getStart();
                    item.beginTime = getTime();
                    item.playDate = getDate();
                    item.backPlayList = getChannelSource();
                    return item;
                }

                /**
                 * Wraps the single playback entry in a one-element list, using its source as both
                 * source and sourceCode; a null playback throws when this runs.
                 */
                private List<LiveDefine.INFO_CHANNELSOURCE> getChannelSource() {
                    List<LiveDefine.INFO_CHANNELSOURCE> list = new ArrayList<>();
                    LiveDefine.INFO_CHANNELSOURCE source = new LiveDefine.INFO_CHANNELSOURCE();
                    source.source = playback.source;
                    source.channelName = "";
                    source.sourceCode = playback.source;
                    source.playUrl = playback.url;
                    list.add(source);
                    return list;
                }
            }

            /**
             * Converts each item in order and sets its end time from the next item's time field.
             * For item times [t0, t1, t2] and endTime E, the end times become t1, t2 and E; an
             * empty items list gives a group with no programs.
             */
            public LiveDefine.LiveChannelProgramGroup getLiveChannelProgramGroup(String channelName, String channelCode, String endTime) {
                LiveDefine.LiveChannelProgramGroup item = new LiveDefine.LiveChannelProgramGroup();
                item.playDate = getPlayDate();
                item.programList = new ArrayList<>();
                for(int i = 0;i < getItems().size();i++){
                    ItemsBean bean =getItems().get(i);
                    LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem current = bean.getProgramItem();
                    current.channelCode = channelCode;
                    current.channelName = channelName;
                    current.beginTime = bean.getTime();
                    // the last program ends at the given end time, the others where the next one begins
                    if(i == getItems().size()-1){
                        current.endTime = endTime;
                    } else {
                        current.endTime = getItems().get(i+1).time;
                    }
                    item.programList.add(current);
                }
                return item;
            }
        }

    }

    /**
     * Returns null when data is null or its status is not 1; otherwise returns one group per
     * channelItems entry, in reverse response order.
     */
    public static List<LiveDefine.LiveChannelProgramGroup> transformProgram(ReviewData data) {
        List<LiveDefine.LiveChannelProgramGroup> list = null;
        if(data != null && data.getStatus() == 1) {
            list = new ArrayList<>();
            // The data bean and its channelItems are dereferenced without checks, so a status of 1
            // with either one missing throws.
            DataBean bean = data.getData();
            String channelName = bean.getStation();
            String channelCode = bean.getStationCode();
            for (int i = 0; i < bean.getChannelItems().size(); i++) {
                DataBean.ChannelItemsBean item = bean.getChannelItems().get(i);
                // a day's last program ends where the previous entry's first program starts
                String endTime = i == 0 ? "":bean.getChannelItems().get(i-1).getItems().get(0).getTime();
                LiveDefine.LiveChannelProgramGroup liveItem = item.getLiveChannelProgramGroup(channelName,channelCode, endTime);
                list.add(liveItem);
            }
            // Reversing happens only after every end time is computed, because those times depend
            // on the response order.
            Collections.reverse(list);
        }
        return list;
    }
}
