/*
 * Holds a decoded carousel schedule response and turns it into the playback layer's program
 * groups. transformProgram checks the string status, takes the first channel and its first day of
 * items, and asks each ItemsBean to build a LiveChannelProgramItem, passing the begin time of the
 * item before it in the list to serve as the end time. The program list is then reversed and
 * wrapped in a single group. An item's end time falls back to getEndTime, which adds its duration
 * to its begin time, only when no neighbouring begin time is passed.
 */
package com.dalrerio.live.data.model;

import android.text.TextUtils;

import com.dalrerio.live.util.TimeUtil;
import com.quadarix.basefunction.live.LiveDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CarouselPlayList {

    /**
     * Compared with the string "200" in transformProgram; null or any other value makes the
     * transform return null.
     */
    private String status;
    /**
     * Only the element at index 0 is read by transformProgram; further channels are ignored.
     */
    private List<ChannelListBean> ChannelList;

    /**
     * Returns null for a null response or a status other than "200", and otherwise a list holding
     * exactly one group. A "200" response needs at least one channel, at least one channel-items
     * entry and a non-null items list, because get(0) and size() are called on them without
     * checks. An empty items list yields a group with an empty program list.
     */
    public static List<LiveDefine.LiveChannelProgramGroup> transformProgram(CarouselPlayList carouselPlayList) {
        if (carouselPlayList != null && "200".equals(carouselPlayList.getStatus())){
            List<LiveDefine.LiveChannelProgramGroup> channelProgramGroupList = new ArrayList<>();
            LiveDefine.LiveChannelProgramGroup channelProgramGroup = new LiveDefine.LiveChannelProgramGroup();
            // Only the first day of the first channel is converted; other entries in channelItems
            // are not read.
            ChannelListBean.ChannelItemsBean channelItemsBean = carouselPlayList.getChannelList().get(0).getChannelItems().get(0);

            //日期
            channelProgramGroup.playDate = channelItemsBean.getPlayDate();

            List<LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem> channelProgramItemList = new ArrayList<>();
            //节目
            String channelCode = carouselPlayList.getChannelList().get(0).getSid();
            String channelName = carouselPlayList.getChannelList().get(0).getStation();
            // Index 0 gets an empty next-begin time, so its end is computed from its duration;
            // every later item ends where the item before it in the list begins. With items
            // beginning 20:00, 19:00 and 18:00, the 19:00 item ends at 20:00, the 18:00 item ends
            // at 19:00, and the 20:00 item ends at 20:00 plus its duration.
            for (int i = 0; i < channelItemsBean.getItems().size(); i++) {
                channelProgramItemList.add(
                        channelItemsBean.getItems().get(i).generateProgramItem(channelCode,channelName,i == 0 ? "":channelItemsBean.getItems().get(i-1).getBeginTime())
                );
            }
            // Reversing turns the example above into 18:00, 19:00, 20:00, so the stored program
            // list runs opposite to the order the items arrived in.
            Collections.reverse(channelProgramItemList);
            channelProgramGroup.programList = channelProgramItemList;
            channelProgramGroupList.add(channelProgramGroup);
            return channelProgramGroupList;
        }
        return null;
    }

    public void setChannelList(List<ChannelListBean> ChannelList) {
        this.ChannelList = ChannelList;
    }

    public List<ChannelListBean> getChannelList() {
        return ChannelList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Per-channel entry of the response; apart from sid, station and channelItems, which
     * transformProgram reads, its fields are only stored and returned.
     */
    public static class ChannelListBean {

        private String playUrl;
        private String logo;
        private String source;
        private String sid;
        private String stationCode;
        private String type;
        private String icon1;
        private String icon2;
        private String icon3;
        private String icon4;
        private String icon5;
        private String icon6;
        private String sourceCode;
        private String station;
        private String description;
        private String index;
        private String floatLayerMask;
        private String positionCode;
        private String isLookBack;
        /**
         * Element type is left open; nothing here reads the entries.
         */
        private List<?> streamings;
        private List<ChannelItemsBean> channelItems;

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setStationCode(String stationCode) {
            this.stationCode = stationCode;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setIcon1(String icon1) {
            this.icon1 = icon1;
        }

        public void setIcon2(String icon2) {
            this.icon2 = icon2;
        }

        public void setIcon3(String icon3) {
            this.icon3 = icon3;
        }

        public void setIcon4(String icon4) {
            this.icon4 = icon4;
        }

        public void setIcon5(String icon5) {
            this.icon5 = icon5;
        }

        public void setIcon6(String icon6) {
            this.icon6 = icon6;
        }

        public void setSourceCode(String sourceCode) {
            this.sourceCode = sourceCode;
        }

        public void setStation(String station) {
            this.station = station;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public void setFloatLayerMask(String floatLayerMask) {
            this.floatLayerMask = floatLayerMask;
        }

        public void setPositionCode(String positionCode) {
            this.positionCode = positionCode;
        }

        public void setIsLookBack(String isLookBack) {
            this.isLookBack = isLookBack;
        }

        public void setStreamings(List<?> streamings) {
            this.streamings = streamings;
        }

        public void setChannelItems(List<ChannelItemsBean> channelItems) {
            this.channelItems = channelItems;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public String getLogo() {
            return logo;
        }

        public String getSource() {
            return source;
        }

        public String getSid() {
            return sid;
        }

        public String getStationCode() {
            return stationCode;
        }

        public String getType() {
            return type;
        }

        public String getIcon1() {
            return icon1;
        }

        public String getIcon2() {
            return icon2;
        }

        public String getIcon3() {
            return icon3;
        }

        public String getIcon4() {
            return icon4;
        }

        public String getIcon5() {
            return icon5;
        }

        public String getIcon6() {
            return icon6;
        }

        public String getSourceCode() {
            return sourceCode;
        }

        public String getStation() {
            return station;
        }

        public String getDescription() {
            return description;
        }

        public String getIndex() {
            return index;
        }

        public String getFloatLayerMask() {
            return floatLayerMask;
        }

        public String getPositionCode() {
            return positionCode;
        }

        public String getIsLookBack() {
            return isLookBack;
        }

        public List<?> getStreamings() {
            return streamings;
        }

        public List<ChannelItemsBean> getChannelItems() {
            return channelItems;
        }

        /**
         * One day's schedule: a play date and the items shown on it.
         */
        public static class ChannelItemsBean {

            /**
             * Copied to the group's playDate; each item also carries its own playDate, which goes
             * to its program item instead.
             */
            private String playDate;
            private List<ItemsBean> items;

            public void setPlayDate(String playDate) {
                this.playDate = playDate;
            }

            public void setItems(List<ItemsBean> items) {
                this.items = items;
            }

            public String getPlayDate() {
                return playDate;
            }

            public List<ItemsBean> getItems() {
                return items;
            }

            /**
             * A single schedule entry; its times stay strings until getEndTime parses them with
             * the format from TimeUtil.
             */
            public static class ItemsBean implements Comparable<ItemsBean>{
                private String beginTime;
                private String isHD;
                private String description;
                private String duration;
                private String episode;
                private String title;
                /**
                 * Not used by generateProgramItem, which takes the channel code as a parameter.
                 */
                private String channelCode;
                private String contentType;
                private String itemSid;
                private String playDate;
                private String status;
                private String tvmao;
                private String linkSid;
                private String score;
                private String lookBackTime;
                private String icon1;
                private List<?> lookBackUrl;

                @Override
                public int compareTo(ItemsBean o) {
                    return 0;
                }

                /**
                 * Copies the item's fields into a new program item. A non-empty nextBeginTime
                 * becomes the end time as is; otherwise the end is computed by getEndTime, which
                 * parses the duration. lookBackTime is always set to an empty string, whatever
                 * this item's own lookBackTime holds.
                 */
                public LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem generateProgramItem(String channelCode, String channelName, String nextBeginTime){
                    LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem channelProgramItem = new LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem();
                    channelProgramItem.channelName = channelName;
                    channelProgramItem.channelCode = channelCode;
                    channelProgramItem.playDate = getPlayDate();
                    channelProgramItem.title = getTitle();
                    channelProgramItem.sid = getItemSid();
                    channelProgramItem.contentType  = getContentType();
                    channelProgramItem.duration  = getDuration();
                    channelProgramItem.beginTime = getBeginTime();
                    // TextUtils.isEmpty treats null and "" alike, so either one leads to the
                    // computed end time.
                    channelProgramItem.endTime = TextUtils.isEmpty(nextBeginTime) ? getEndTime() : nextBeginTime;
                    channelProgramItem.lookBackTime = "";
                    return channelProgramItem;
                }

                public String getBeginTime() {
                    return beginTime;
                }

                public String getChannelCode() {
                    return channelCode;
                }

                public String getContentType() {
                    return contentType;
                }

                public String getDescription() {
                    return description;
                }

                public String getDuration() {
                    return duration;
                }

                // begin time plus duration, which is given in minutes
                public String getEndTime(){
                    // Float.parseFloat runs before the try block, so a null or non-numeric
                    // duration throws to the caller instead of producing an empty string.
                    String duration = getDuration();
                    String beginTime = getBeginTime();
                    float mduration = Float.parseFloat(duration);
                    String eTime = "";
                    try {
                        // A begin time the shared format cannot parse is caught below, leaving
                        // eTime empty, so the method returns "" in that case.
                        Date dateBT = TimeUtil.getTimeFormat().parse(beginTime);
                        long bTime = dateBT.getTime();
                        // Minutes are turned into milliseconds and the result truncated by the
                        // cast: a duration of "30" adds 1,800,000 ms and "1.5" adds 90,000 ms.
                        dateBT.setTime((long) (bTime + mduration*60*1000));
                        // The same formatter parses and formats, so the end time comes back in the
                        // same text form as the begin time.
                        eTime = TimeUtil.getTimeFormat().format(dateBT);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return TextUtils.isEmpty(eTime) ? "" : eTime;
                }

                public String getEpisode() {
                    return episode;
                }

                public String getIcon1() {
                    return icon1;
                }

                public String getIsHD() {
                    return isHD;
                }

                public String getItemSid() {
                    return itemSid;
                }

                public String getLinkSid() {
                    return linkSid;
                }

                public String getLookBackTime() {
                    return lookBackTime;
                }

                public List<?> getLookBackUrl() {
                    return lookBackUrl;
                }

                public String getPlayDate() {
                    return playDate;
                }

                public String getScore() {
                    return score;
                }

                public String getStatus() {
                    return status;
                }

                public String getTitle() {
                    return title;
                }

                public String getTvmao() {
                    return tvmao;
                }

                public void setBeginTime(String beginTime) {
                    this.beginTime = beginTime;
                }

                public void setIsHD(String isHD) {
                    this.isHD = isHD;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public void setDuration(String duration) {
                    this.duration = duration;
                }

                public void setEpisode(String episode) {
                    this.episode = episode;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setChannelCode(String channelCode) {
                    this.channelCode = channelCode;
                }

                public void setContentType(String contentType) {
                    this.contentType = contentType;
                }

                public void setItemSid(String itemSid) {
                    this.itemSid = itemSid;
                }

                public void setPlayDate(String playDate) {
                    this.playDate = playDate;
                }

                public void setStatus(String status) {
                    this.status = status;
                }

                public void setTvmao(String tvmao) {
                    this.tvmao = tvmao;
                }

                public void setLinkSid(String linkSid) {
                    this.linkSid = linkSid;
                }

                public void setScore(String score) {
                    this.score = score;
                }

                public void setLookBackTime(String lookBackTime) {
                    this.lookBackTime = lookBackTime;
                }

                public void setIcon1(String icon1) {
                    this.icon1 = icon1;
                }

                public void setLookBackUrl(List<?> lookBackUrl) {
                    this.lookBackUrl = lookBackUrl;
                }
            }
        }
    }
}
