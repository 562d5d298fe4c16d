package com.quadarix.helper.home.data;

import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.SpecialDefine.KEY_APPDATA;
import com.quadarix.basefunction.detail.DetailDefine;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.basefunction.shortvideo.ShortVideoDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The program's in-memory app data (StaticFunction.getGeneralData()), keyed by KEY_APPDATA.
 * The parsers store what they read with setAppData; the getters below read it back typed:
 * <ul>
 * <li>KEY_PARSEMODE_CHANNELONE: ArrayList of INFO_LIVECHANNEL, the channel groups from the server;
 * KEY_PARSEMODE_CHANNEL: the same with the history group merged in.</li>
 * <li>KEY_PARSEMODE_PLAYPROGRAM: Map channel sid to INFO_CHANNEL_PLAYITEM, the programs on now.</li>
 * <li>KEY_PARSEMODE_ALL_CHANNEL_LIVE_EIGHT_DAY_PROGRAM (and ..._ONE_CHANNEL_...): Map channel sid
 * to ArrayList of LiveChannelProgramGroup, the eight-day program guide.</li>
 * <li>KEY_PARSEMODE_LIVEINFO, KEY_DETAIL_PLAY, KEY_DETAIL_PROG, KEY_SHORTVIDEO_ITEM: INFO_DETAIL;
 * KEY_SHORTVIDEO: SHORTVIDEO.</li>
 * <li>KEY_LIST_PROG: Map site code to Map page to ArrayList of INFO_BASEITEM; KEY_LIST_INFO: Map
 * site code to INFO_PROGRAMLIST_TOTAL (the danmu list under the site code "danmuzhuanqu").</li>
 * </ul>
 */
public class GeneralDataManager {
    private static final String DANMU_SITE = "danmuzhuanqu";

    private final Map<KEY_APPDATA, Object> mAppData = new ConcurrentHashMap<KEY_APPDATA, Object>();
    private final Map<String, LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> mMyChannels =
            new ConcurrentHashMap<String, LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM>();

    private volatile boolean mSupportPlayCtrl;
    private volatile boolean mAppSupportPushLiving;
    private volatile boolean mIsReviewView;
    private volatile String mOutJumpActionFrom;

    // ---- the store ----

    public Object getAppData(KEY_APPDATA key) {
        return mAppData.get(key);
    }

    /** Stores the value; null removes the key. */
    public void setAppData(KEY_APPDATA key, Object value) {
        if (value == null) {
            mAppData.remove(key);
        } else {
            mAppData.put(key, value);
        }
    }

    public void clearAppData(KEY_APPDATA key) {
        mAppData.remove(key);
    }

    /** Drops what one live or net play read for itself: the live info and the program guide. */
    public void clearLiveData() {
        mAppData.remove(KEY_APPDATA.KEY_PARSEMODE_LIVEINFO);
        mAppData.remove(KEY_APPDATA.KEY_PARSEMODE_ONE_CHANNEL_LIVE_EIGHT_DAY_PROGRAM);
        mAppData.remove(KEY_APPDATA.KEY_PARSEMODE_ALL_CHANNEL_LIVE_EIGHT_DAY_PROGRAM);
        mIsReviewView = false;
    }

    // ---- live channels and programs ----

    /** The channel groups with the history group; empty until they are loaded. */
    public ArrayList<LiveDefine.INFO_LIVECHANNEL> getLiveChannelList() {
        return channelGroups(KEY_APPDATA.KEY_PARSEMODE_CHANNEL);
    }

    /** The channel groups as the server sent them; empty until they are loaded. */
    public ArrayList<LiveDefine.INFO_LIVECHANNEL> getLiveChannelOneList() {
        return channelGroups(KEY_APPDATA.KEY_PARSEMODE_CHANNELONE);
    }

    @SuppressWarnings("unchecked")
    private ArrayList<LiveDefine.INFO_LIVECHANNEL> channelGroups(KEY_APPDATA key) {
        Object value = mAppData.get(key);
        if (value instanceof ArrayList) {
            return (ArrayList<LiveDefine.INFO_LIVECHANNEL>) value;
        }
        if (value instanceof List) {
            ArrayList<LiveDefine.INFO_LIVECHANNEL> list = new ArrayList<LiveDefine.INFO_LIVECHANNEL>((List<LiveDefine.INFO_LIVECHANNEL>) value);
            mAppData.put(key, list);
            return list;
        }
        return new ArrayList<LiveDefine.INFO_LIVECHANNEL>();
    }

    /** Channel sid to the program on now and the next one; null until loaded. */
    @SuppressWarnings("unchecked")
    public Map<String, LiveDefine.INFO_CHANNEL_PLAYITEM> getChannelPlayProgramList() {
        return (Map<String, LiveDefine.INFO_CHANNEL_PLAYITEM>) mAppData.get(KEY_APPDATA.KEY_PARSEMODE_PLAYPROGRAM);
    }

    /** The eight-day program guide of a channel, one group per day; null when not loaded. */
    @SuppressWarnings("unchecked")
    public ArrayList<LiveDefine.LiveChannelProgramGroup> getEightDayChannelList(String sid) {
        KEY_APPDATA[] keys = {KEY_APPDATA.KEY_PARSEMODE_ONE_CHANNEL_LIVE_EIGHT_DAY_PROGRAM,
                KEY_APPDATA.KEY_PARSEMODE_ALL_CHANNEL_LIVE_EIGHT_DAY_PROGRAM};
        for (KEY_APPDATA key : keys) {
            Object value = mAppData.get(key);
            if (value instanceof Map) {
                Object groups = ((Map<String, Object>) value).get(sid);
                if (groups instanceof ArrayList) {
                    return (ArrayList<LiveDefine.LiveChannelProgramGroup>) groups;
                }
                if (groups instanceof List) {
                    return new ArrayList<LiveDefine.LiveChannelProgramGroup>((List<LiveDefine.LiveChannelProgramGroup>) groups);
                }
            }
        }
        return null;
    }

    /** The live info of the channel being opened. */
    public DetailDefine.INFO_DETAIL getPlayLiveInfo() {
        return detail(KEY_APPDATA.KEY_PARSEMODE_LIVEINFO);
    }

    /** "My channels" by sid, as last seen. */
    public Map<String, LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> getMyChannelMap() {
        return mMyChannels;
    }

    // ---- on-demand details, short videos and program lists ----

    public DetailDefine.INFO_DETAIL getPlayDetail() {
        return detail(KEY_APPDATA.KEY_DETAIL_PLAY);
    }

    /** The program detail read last, if it is the one with this sid. */
    public DetailDefine.INFO_DETAIL getProgramDetail(String sid) {
        DetailDefine.INFO_DETAIL detail = detail(KEY_APPDATA.KEY_DETAIL_PROG);
        return detail != null && sid != null && sid.equals(detail.sid) ? detail : null;
    }

    public DetailDefine.INFO_DETAIL getShortVideoItemDetail() {
        return detail(KEY_APPDATA.KEY_SHORTVIDEO_ITEM);
    }

    public ShortVideoDefine.SHORTVIDEO getShortVideoInfo() {
        Object value = mAppData.get(KEY_APPDATA.KEY_SHORTVIDEO);
        return value instanceof ShortVideoDefine.SHORTVIDEO ? (ShortVideoDefine.SHORTVIDEO) value : null;
    }

    private DetailDefine.INFO_DETAIL detail(KEY_APPDATA key) {
        Object value = mAppData.get(key);
        return value instanceof DetailDefine.INFO_DETAIL ? (DetailDefine.INFO_DETAIL) value : null;
    }

    /** One page of a site's program list; null when that page is not loaded. */
    @SuppressWarnings("unchecked")
    public ArrayList<CommonDefine.INFO_BASEITEM> getProgramList(String siteCode, int page) {
        Object sites = mAppData.get(KEY_APPDATA.KEY_LIST_PROG);
        if (!(sites instanceof Map)) {
            return null;
        }
        Object pages = ((Map<String, Object>) sites).get(siteCode);
        if (!(pages instanceof Map)) {
            return null;
        }
        return (ArrayList<CommonDefine.INFO_BASEITEM>) ((Map<Integer, Object>) pages).get(page);
    }

    /** The totals of a site's program list; null when not loaded. */
    @SuppressWarnings("unchecked")
    public CommonDefine.INFO_PROGRAMLIST_TOTAL getProgramListInfo(String siteCode) {
        Object sites = mAppData.get(KEY_APPDATA.KEY_LIST_INFO);
        if (!(sites instanceof Map)) {
            return null;
        }
        return (CommonDefine.INFO_PROGRAMLIST_TOTAL) ((Map<String, Object>) sites).get(siteCode);
    }

    public ArrayList<CommonDefine.INFO_BASEITEM> getDanmuProgramList(int page) {
        return getProgramList(DANMU_SITE, page);
    }

    public CommonDefine.INFO_PROGRAMLIST_TOTAL getDanmuProgramListInfo() {
        return getProgramListInfo(DANMU_SITE);
    }

    /** The BI path value stored under the key (search entry, search text), or null. */
    public String getBIlogPath(KEY_APPDATA key) {
        Object value = mAppData.get(key);
        return value == null ? null : value.toString();
    }

    // ---- flags ----

    /** Whether the web page's player takes the playback keys itself. */
    public void setSupportPlayCtrl(boolean support) {
        mSupportPlayCtrl = support;
    }

    public boolean getSupportPlayCtrl() {
        return mSupportPlayCtrl;
    }

    /** Whether this app plays pushed live streams (OK then keeps the player's own handling). */
    public boolean getAppSupportPushLiving() {
        return mAppSupportPushLiving;
    }

    /** Set when the channel list shows the review (program guide) view. */
    public void setIsReviewView(boolean isReviewView) {
        mIsReviewView = isReviewView;
    }

    /** Which app asked, through the "play channel" intent, for the current play. */
    public void setOutJumpActionFrom(String actionFrom) {
        mOutJumpActionFrom = actionFrom;
    }
}
