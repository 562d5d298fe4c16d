/*
 * Builds a "live" playback analytics record whose properties all go into the inherited extraProps
 * map as strings, not into JSON page or event properties. Module name and page id are taken from
 * the caller, and each record holds eleven keys.
 */
package com.dalrerio.live.bi;

import java.util.HashMap;

public class LiveChannelListPlayBiLog extends BaseBiLog {
    private static final String Play_BI_EVENT_ID = "live";
    private static final String Play_BI_LIVE_LIVETYPE = "liveType";
    private static final String Play_BI_LIVE_TYPENAME = "typeName";
    private static final String Play_BI_LIVE_LIVECHANNELSID = "liveChannelSid";
    private static final String Play_BI_LIVE_LIVECHANNELNAME = "liveChanelName";
    private static final String Play_BI_LIVE_TYPE = "type";
    private static final String Play_BI_LIVE_DURATION = "duration";
    private static final String Play_BI_LIVE_CONTENTTYPE = "contentType";
    private static final String Play_BI_LIVE_VIDEO_SID = "video_sid";
    private static final String Play_BI_LIVE_VIDEO_NAME = "video_name";
    private static final String Play_BI_LIVE_EVENT_LEVEL = "eventLevel";

    /**
     * @param sourcePage 入口
     * @param typeName 频道主类型标签
     * @param liveChannelSid 频道sid
     * @param liveChanelName 频道名称
     * @param type pause暂停resume播放jump跳转exit播放结束跳转
     * @param duration 播放时长/暂停时长
     * @param contentType 二级分类/直播及鹰眼视频
     * @param moduleName 播放live/回看play/轮播
     * @param pageId 轮播页面/直播播放页面/回看播放页面
     * @param videosid 视频sid
     * @param eventLevel 具体位置(直播传-1)
     */
    public LiveChannelListPlayBiLog(String sourcePage, String liveType, String typeName, String liveChannelSid, String liveChanelName, String type, long duration, String contentType,String moduleName,String pageId,String videosid,String name,String eventLevel){
        this.moduleName = moduleName;
        this.pageId = pageId;
        eventId = Play_BI_EVENT_ID;
        // A new map per record, so records never share a property set.
        extraProps = new HashMap<>();
        extraProps.put(Play_BI_LIVE_LIVETYPE, liveType);
        extraProps.put(Play_BI_LIVE_TYPENAME, typeName);
        extraProps.put(Play_BI_LIVE_LIVECHANNELSID, liveChannelSid);
        extraProps.put(Play_BI_LIVE_LIVECHANNELNAME, liveChanelName);
        extraProps.put(Play_BI_LIVE_TYPE, type);
        // The long duration becomes its decimal text, e.g. 1500 gives "1500"; the other values are
        // stored as passed.
        extraProps.put(Play_BI_LIVE_DURATION, (duration+""));
        extraProps.put(Play_BI_LIVE_CONTENTTYPE, contentType);

        // Stored under a literal key rather than one of the constants above.
        extraProps.put("sourcePage", sourcePage);

        extraProps.put(Play_BI_LIVE_VIDEO_SID,videosid);
        extraProps.put(Play_BI_LIVE_VIDEO_NAME,name);
        extraProps.put(Play_BI_LIVE_EVENT_LEVEL,eventLevel);
    }

}
