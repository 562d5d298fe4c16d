package com.quadarix.basefunction.live;

import com.quadarix.basefunction.CommonDefine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Data holders of live TV: channel groups, channels, sources, programs, reservations and play records.
 */
public class LiveDefine {

    /** A recommended channel shown on the exit view of net play. */
    public static class INFO_CHANNELRECOMMEND {
    }

    /** One play source of a channel or of a review program. */
    public static class INFO_CHANNELSOURCE {
        public String playUrl;
        /** The source name, matched against the global source order. */
        public String source;
        public String sourceCode;
        public String channelName;
        public String definition;
    }

    /** The program playing now and the one after it, as the info bar shows them. */
    public static class INFO_CHANNEL_PLAYITEM {
        public String title;
        public String beginTime;
        public String endTime;
        public String nextTitle;
        public String nextBeginTime;
        public String nextEndTime;
    }

    /** A reserved program: sid is the channel's sid, playDate "MM-dd", beginTime/endTime "HH:mm". */
    public static class INFO_ITEM_LIVERESERVATION {
        public String sid;
        public String channelCode;
        public String channelName;
        public String title;
        public String playDate;
        public String beginTime;
        public String endTime;
        public String status;

        public INFO_ITEM_LIVERESERVATION() {
        }

        /** The reservation of {@code program} on {@code channel}, on the day {@code playDate}. */
        public INFO_ITEM_LIVERESERVATION(LiveChannelProgramGroup.LiveChannelProgramItem program,
                INFO_LIVECHANNEL.INFO_CHANNELITEM channel, String playDate) {
            if (channel != null) {
                this.sid = channel.sid;
                this.channelCode = channel.channelCode;
                this.channelName = channel.channelName;
            }
            if (program != null) {
                this.title = program.title;
                this.beginTime = program.beginTime;
                this.endTime = program.endTime;
                if (this.channelCode == null) {
                    this.channelCode = program.channelCode;
                }
                if (this.channelName == null) {
                    this.channelName = program.channelName;
                }
            }
            this.playDate = playDate;
        }
    }

    /** A channel group; groups are ordered by ascending weight. */
    public static class INFO_LIVECHANNEL implements Comparable<INFO_LIVECHANNEL> {
        public String channelTag;
        public String channelTagCode;
        public int statusCode;
        public int weight;
        public int tagType;
        public List<INFO_CHANNELITEM> channelList;

        @Override
        public int compareTo(INFO_LIVECHANNEL other) {
            return Integer.compare(weight, other.weight);
        }

        /** One channel. sid, title and imgUrl come from INFO_BASEITEM. */
        public static class INFO_CHANNELITEM extends CommonDefine.INFO_BASEITEM implements Cloneable {
            public String channelCode;
            public String channelName;
            public int channelNo;
            public String areaCode;
            public String tagCode;
            public String subTagCode;
            public int type;
            public int channelType;
            public String liveType;
            public String liveType2;
            public String liveType2Name;
            public String subType;
            public String playingStatus;
            public String programCompere;
            public String beginTimestamp;
            public String endTimestamp;
            public String channelDetail;
            public String bgImage;
            public String imageUrl;
            public int is_cover;
            public String cover_image;
            /** 1 when the channel is off the air. */
            public int isDownLine;
            /** True when the channel has review (look back). */
            public boolean bBaclLook;
            public int linkType;
            public String linkValue;
            public ArrayList<INFO_CHANNELSOURCE> sourceList;

            /** A shallow copy of the same class (subclasses included). */
            @Override
            public Object clone() throws CloneNotSupportedException {
                return super.clone();
            }

            /** True when the channel is off the air. */
            public boolean getDownLineStatus() {
                return isDownLine == 1;
            }

            /** The source names, comma separated, for the info BI log. */
            public String getSourceListForInfoBi() {
                StringBuilder builder = new StringBuilder();
                if (sourceList != null) {
                    for (INFO_CHANNELSOURCE source : sourceList) {
                        if (source == null) {
                            continue;
                        }
                        if (builder.length() > 0) {
                            builder.append(',');
                        }
                        builder.append(source.source);
                    }
                }
                return builder.toString();
            }

            /**
             * Orders the sources by the comma-separated source order: named sources first, in that
             * order; the others after them in their present order.
             */
            public void sortSourceList(String order) {
                if (sourceList == null || sourceList.size() < 2 || order == null || order.length() == 0) {
                    return;
                }
                final List<String> orderList = Arrays.asList(order.split(","));
                Collections.sort(sourceList, new Comparator<INFO_CHANNELSOURCE>() {
                    @Override
                    public int compare(INFO_CHANNELSOURCE a, INFO_CHANNELSOURCE b) {
                        return Integer.compare(rank(a), rank(b));
                    }

                    private int rank(INFO_CHANNELSOURCE source) {
                        int index = source == null ? -1 : orderList.indexOf(source.source);
                        return index < 0 ? Integer.MAX_VALUE : index;
                    }
                });
            }
        }
    }

    /** The last play of a channel, kept so that play resumes with the same settings. */
    public static class LIVE_PLAY_RECORD {
        public String channelSid;
        public String channelName;
        public String date;
        public int duration;
        public int playType;
        public int playerType;
        public int sourcePosition;
        public int videoScale;
    }

    /** The programs of one channel on one day. */
    public static class LiveChannelProgramGroup {
        public String playDate;
        public List<LiveChannelProgramItem> programList;

        /** One program of the guide. */
        public static class LiveChannelProgramItem {
            public String sid;
            public String title;
            public String channelCode;
            public String channelName;
            public String contentType;
            public String duration;
            public String beginTime;
            public String endTime;
            public String playDate;
            public String lookBackTime;
            /** The review sources of the program. */
            public List<INFO_CHANNELSOURCE> backPlayList;

            /** The info-bar tips of {@code current} and {@code next}; either may be null. */
            public static INFO_CHANNEL_PLAYITEM getPlayTips(LiveChannelProgramItem current, LiveChannelProgramItem next) {
                INFO_CHANNEL_PLAYITEM tips = new INFO_CHANNEL_PLAYITEM();
                if (current != null) {
                    tips.title = current.title;
                    tips.beginTime = current.beginTime;
                    tips.endTime = current.endTime;
                }
                if (next != null) {
                    tips.nextTitle = next.title;
                    tips.nextBeginTime = next.beginTime;
                    tips.nextEndTime = next.endTime;
                }
                return tips;
            }
        }
    }
}
