/*
 * Holds a decoded live-channel play response and converts it into the playback layer's channel
 * item. transformChannelItem copies channel identity fields from the data block and builds the
 * source list through getSourceList, which turns each play-list entry into a channel source,
 * rewriting some URLs and source codes on the way. The finished list is then reordered by the
 * source order held in Common's global data.
 */
package com.dalrerio.live.data.model;

import com.quadarix.basefunction.Common;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.helper.UtilHelper;

import java.util.ArrayList;
import java.util.List;

public class LivePlayData{

    /**
     * Compared with the int 200; any other value makes transformChannelItem return null.
     */
    private int status;
    private String msg;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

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

    public static class DataBean {

        /**
         * Read as true only for "1" and false for anything else; a null value throws when the
         * transform calls equals on it.
         */
        private String isLookBack;
        private String name;
        private String code;
        private String cover_image;
        private String areaCode;
        private int chid;
        private List<PlayListBean> playList;
        private int is_cover;

        public String getIsLookBack() {
            return isLookBack;
        }

        public void setIsLookBack(String isLookBack) {
            this.isLookBack = isLookBack;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getCover_image() {
            return cover_image;
        }

        public void setCover_image(String cover_image) {
            this.cover_image = cover_image;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        public int getChid() {
            return chid;
        }

        public void setChid(int chid) {
            this.chid = chid;
        }

        public List<PlayListBean> getPlayList() {
            return playList;
        }

        public void setPlayList(List<PlayListBean> playList) {
            this.playList = playList;
        }


        public int getIs_cover() {
            return is_cover;
        }

        public void setIs_cover(int is_cover) {
            this.is_cover = is_cover;
        }

        public static class PlayListBean {

            private String alias;
            private String bitrate;
            private String source;
            private String url;
            /**
             * Compared with 1 in getSourceList; any other value leaves the URL without the
             * appended uid.
             */
            private int needmac;

            public String getAlias() {
                return alias;
            }

            public void setAlias(String alias) {
                this.alias = alias;
            }

            public String getBitrate() {
                return bitrate;
            }

            public void setBitrate(String bitrate) {
                this.bitrate = bitrate;
            }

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

            public int getNeedmac() {
                return needmac;
            }

            public void setNeedmac(int needmac) {
                this.needmac = needmac;
            }
        }
    }

    /**
     * Returns null for a null response or a status other than 200. A 200 response must carry a
     * non-null data block and isLookBack, since both are dereferenced without checks.
     */
    public static LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM transformChannelItem(LivePlayData livePlayData){
        if (livePlayData != null && livePlayData.getStatus() == 200) {
            LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM channelItem = new LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM();
            LivePlayData.DataBean dataBean = livePlayData.getData();
            // The channel code fills both sid and channelCode, so the two always match on items
            // built here.
            channelItem.sid = dataBean.getCode();
            channelItem.channelCode = dataBean.getCode();
            channelItem.channelNo = dataBean.getChid();
            channelItem.channelName = dataBean.getName();
            channelItem.bBaclLook = dataBean.getIsLookBack().equals("1");
            channelItem.areaCode = dataBean.getAreaCode();
            channelItem.is_cover = dataBean.getIs_cover();
            channelItem.cover_image = dataBean.getCover_image();
            // Fixed at 1 for every item built here.
            channelItem.channelType = 1;
            channelItem.sourceList = getSourceList(dataBean.getPlayList());
            // Sorting runs after getSourceList has added every source, using the order from the
            // global data.
            channelItem.sortSourceList(Common.getGlobalData().getSourceOrder());
            return channelItem;
        }
        return null;
    }

    /**
     * A null list gives an empty list, never null. Each entry needs a non-null source string, as
     * endsWith is called on it directly.
     */
    private static ArrayList<LiveDefine.INFO_CHANNELSOURCE> getSourceList(List<DataBean.PlayListBean> playListBeans){
        ArrayList<LiveDefine.INFO_CHANNELSOURCE> list = new ArrayList<>();
        if (playListBeans != null) {
            for (LivePlayData.DataBean.PlayListBean bean: playListBeans) {
                LiveDefine.INFO_CHANNELSOURCE source = new LiveDefine.INFO_CHANNELSOURCE();
                source.playUrl = bean.getUrl();
                source.channelName = bean.getAlias();
                source.definition = bean.getBitrate();
                String sourck = bean.getSource();
                // A source ending in "_mtv" gets "&flag=.moretv" appended to its URL and the
                // suffix removed: "abc_mtv" becomes "abc". indexOf finds the first "_mtv", so
                // "abc_mtv_mtv" also becomes "abc".
                if (sourck.endsWith("_mtv")){
                    source.playUrl += "&flag=.moretv";
                    source.sourceCode = sourck.substring(0, sourck.indexOf("_mtv"));
                    source.source = source.sourceCode;
                }else{
                    // Other sources are used unchanged for both source and sourceCode, just as the
                    // _mtv branch gives both the stripped code.
                    source.sourceCode = sourck;
                    source.source = source.sourceCode;
                }
                // Runs after the _mtv flag is appended, so the uid is added to the already-flagged
                // URL.
                if (bean.getNeedmac() == 1) {
                    source.playUrl = UtilHelper.urlAppendUid(source.playUrl);
                }
                list.add(source);
            }
        }
        return list;
    }
}
