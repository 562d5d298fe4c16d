/*
 * Holds a decoded program-list response whose streams are turned into the playback layer's channel
 * sources. transformSource checks the string status, takes the first program in programList and
 * maps each of its streams one to one into an INFO_CHANNELSOURCE, copying the resolved play URL,
 * stream source and channel name. Unlike LivePlayData, no URL is rewritten and no sorting is
 * applied, so the sources keep the order of the streams list. The remaining fields are only stored
 * and returned.
 */
package com.dalrerio.live.data.model;

import com.quadarix.basefunction.live.LiveDefine;

import java.util.ArrayList;
import java.util.List;

public class MoreTvNetLive {

    /**
     * Stored as a string; nothing here reads it.
     */
    private String cacheDate;
    /**
     * Compared with the string "200"; null or any other value makes transformSource return null.
     */
    private String status;
    private List<ProgramListBean> programList;

    /**
     * Returns null when the response is null or its status is not "200", and otherwise a list that
     * may be empty, so callers must tell the two apart. A "200" response needs a non-empty
     * programList and a non-null streams list on its first program, as get(0) and the for-each
     * loop dereference them unchecked.
     */
    public static List<LiveDefine.INFO_CHANNELSOURCE> transformSource(MoreTvNetLive moreTvNetLive){
        // Starting at null makes null the result for every rejected response.
        ArrayList<LiveDefine.INFO_CHANNELSOURCE> infoChannelSources = null;
        if (moreTvNetLive != null && "200".equals(moreTvNetLive.getStatus())){
            infoChannelSources = new ArrayList<>();

            // Only the first program's streams are used; later programs in the list are ignored.
            List<ProgramListBean.StreamsBean> streamList = moreTvNetLive.getProgramList().get(0).getStreams();
            for (ProgramListBean.StreamsBean bean: streamList) {
                LiveDefine.INFO_CHANNELSOURCE source = new LiveDefine.INFO_CHANNELSOURCE();
                // The URL is taken as given, with no flag or uid appended.
                source.playUrl = bean.getAnalysesPlayUrl();
                // streamSource fills both source and sourceCode, so the two always match for
                // sources built here, and no suffix is stripped from it.
                source.source = bean.getStreamSource();
                source.channelName = bean.getChname();
                source.sourceCode = bean.getStreamSource();
                infoChannelSources.add(source);
            }
        }
        return infoChannelSources;
    }

    public String getCacheDate() {
        return cacheDate;
    }

    public void setCacheDate(String cacheDate) {
        this.cacheDate = cacheDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<ProgramListBean> getProgramList() {
        return programList;
    }

    public void setProgramList(List<ProgramListBean> programList) {
        this.programList = programList;
    }

    /**
     * One program entry; its timing, status and description fields are kept as strings and are not
     * read by transformSource, which uses only streams.
     */
    public static class ProgramListBean {

        private String title;
        private String subTitle;
        private String coverId;
        /**
         * Start and end are raw strings with no parsing or format check here.
         */
        private String startTime;
        /**
         * A string-valued status separate from the response status, and never compared here.
         */
        private String playingStatus;
        private String sid;
        private String isActive;
        private String desc;
        private String endTime;
        private String liveType;
        private String liveType2Name;
        private String liveType2;
        private String image;
        /**
         * Kept as a string rather than a boolean; no value is interpreted here.
         */
        private String need_pay;
        private String programCompere;
        private String pid;
        private String source;
        /**
         * Read only on the first program, by transformSource.
         */
        private List<StreamsBean> streams;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getCoverId() {
            return coverId;
        }

        public void setCoverId(String coverId) {
            this.coverId = coverId;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getPlayingStatus() {
            return playingStatus;
        }

        public void setPlayingStatus(String playingStatus) {
            this.playingStatus = playingStatus;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public String getIsActive() {
            return isActive;
        }

        public void setIsActive(String isActive) {
            this.isActive = isActive;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getLiveType() {
            return liveType;
        }

        public void setLiveType(String liveType) {
            this.liveType = liveType;
        }

        public String getLiveType2Name() {
            return liveType2Name;
        }

        public void setLiveType2Name(String liveType2Name) {
            this.liveType2Name = liveType2Name;
        }

        public String getLiveType2() {
            return liveType2;
        }

        public void setLiveType2(String liveType2) {
            this.liveType2 = liveType2;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getNeed_pay() {
            return need_pay;
        }

        public void setNeed_pay(String need_pay) {
            this.need_pay = need_pay;
        }

        public String getProgramCompere() {
            return programCompere;
        }

        public void setProgramCompere(String programCompere) {
            this.programCompere = programCompere;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public List<StreamsBean> getStreams() {
            return streams;
        }

        public void setStreams(List<StreamsBean> streams) {
            this.streams = streams;
        }

        /**
         * One playable stream of a program; transformSource reads streamSource, chname and
         * analysesPlayUrl from it.
         */
        public static class StreamsBean {

            private String streamSource;
            private String coverId;
            /**
             * Stored only; the source's identity comes from streamSource, not from this field.
             */
            private String defaultSid;
            private String type;
            private String playerType;
            private String chname;
            /**
             * Becomes the source's playUrl unchanged.
             */
            private String analysesPlayUrl;
            /**
             * Element type is left open, and nothing here reads the entries; the play URL comes
             * from analysesPlayUrl instead.
             */
            private List<?> playlist;

            public String getStreamSource() {
                return streamSource;
            }

            public void setStreamSource(String streamSource) {
                this.streamSource = streamSource;
            }

            public String getCoverId() {
                return coverId;
            }

            public void setCoverId(String coverId) {
                this.coverId = coverId;
            }

            public String getDefaultSid() {
                return defaultSid;
            }

            public void setDefaultSid(String defaultSid) {
                this.defaultSid = defaultSid;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getPlayerType() {
                return playerType;
            }

            public void setPlayerType(String playerType) {
                this.playerType = playerType;
            }

            public String getChname() {
                return chname;
            }

            public void setChname(String chname) {
                this.chname = chname;
            }

            public String getAnalysesPlayUrl() {
                return analysesPlayUrl;
            }

            public void setAnalysesPlayUrl(String analysesPlayUrl) {
                this.analysesPlayUrl = analysesPlayUrl;
            }

            public List<?> getPlaylist() {
                return playlist;
            }

            public void setPlaylist(List<?> playlist) {
                this.playlist = playlist;
            }
        }
    }
}
