/*
 * Builds one short-video play record under the shortPlay module. The constructor turns page,
 * episode, video sid and name into pageProp, and play type, duration and end and start points into
 * eventProp, both as JSON strings. The object is therefore complete once it is constructed.
 * PlayBiHelper.uploadShortPlayClick creates it and uploads it straight away.
 */
package com.dalrerio.live.bi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每次播放的单个视频播放时间上报<br>
 * 从播放列表进入短视频播放的上报，<br>
 * shortPlay 短视频<br>
 * videoplay 短视频播放<br>
 * videoName：视频名称<br>
 * duration:播放时间<br>
 * videoSid：视频sid<br>
 * endType：播放结束点<br>
 * type：播放类型<br>
 * episodeSid：剧集序列sid<br>
 *
 */
public class VideoPlayBiLog extends BaseBiLog {

    private static final String SHORTPLAY_BI_EVENT_ID = "videoplay";/*每次播放的单个视频播放时间*/

    private static final String SHORTPLAY_BI_PAGE_PROP_VIDEOSID = "videoSid";/*视频sid*/
    private static final String SHORTPLAY_BI_PAGE_PROP_VIDEONAME = "videoName";/*视频名称*/
    private static final String SHORTPLAY_BI_PAGE_PROP_EPISODESID = "episodeSid";/*剧集序列sid*/
    private static final String SHORTPLAY_BI_PAGE_PROP_CONTENTTYPE = "contentType";/*内容类型*/
    /**
     * This fixed contentType is written into every pageProp, so callers cannot change it.
     */
    private static final String SHORTPLAY_BI_EVENT_CONTENTTYPE = "短视频";

    public VideoPlayBiLog(String page,String episode, String video,String videoName,
                          String type, long duration, String endType,
                          String startType) {
        super();
        this.biModule = "shortPlay";/*短视频模块*/
        this.biPage = "shortplay";/*短视频模块块号*/

        // pageProp is built before eventId and eventProp. The order does not matter, because each
        // helper reads only its own arguments.
        this.pageProp = getPageProp(page,episode,video,videoName);
        this.eventId = SHORTPLAY_BI_EVENT_ID;

        this.eventProp = getEventProp(type,duration,endType,startType);
    }

    private static final String SHORTPLAY_BI_EVENT_PROP_TYPE = "type";/*播放类型*/
    private static final String SHORTPLAY_BI_EVENT_PROP_DURATION = "duration";/*播放时长*/
    private static final String SHORTPLAY_BI_EVENT_PROP_ENDTYPE = "endType";/*播放结束点*/
    private static final String SHORTPLAY_BI_EVENT_PROP_STARTTYPE = "startType";/*播放开始点*/
    private static final String SHORTPLAY_BI_EVENT_NEXTPAGEID = "shortplay";

    /**
     * duration is a long written as a JSON number unchanged; no unit conversion happens here. Null
     * Strings drop their keys, and the object is still returned after a JSONException.
     */
    private String getEventProp(String type, long duration, String endType,
                                String startType) {
        JSONObject object = new JSONObject();
        try {
            object.put(SHORTPLAY_BI_EVENT_PROP_TYPE, type);
            object.put(SHORTPLAY_BI_EVENT_PROP_DURATION, duration);
            object.put(SHORTPLAY_BI_EVENT_PROP_ENDTYPE, endType);
            object.put(SHORTPLAY_BI_EVENT_PROP_STARTTYPE, startType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * The constant contentType is added first, then the caller's values. page goes under the
     * literal key sourcePage, which has no named constant.
     */
    private String getPageProp(String page,String episode, String video,String videoName){
        JSONObject object = new JSONObject();
        try {
            object.put(SHORTPLAY_BI_PAGE_PROP_CONTENTTYPE, SHORTPLAY_BI_EVENT_CONTENTTYPE);
            object.put(SHORTPLAY_BI_PAGE_PROP_EPISODESID, episode);
            object.put(SHORTPLAY_BI_PAGE_PROP_VIDEOSID, video);
            object.put(SHORTPLAY_BI_PAGE_PROP_VIDEONAME,videoName);
            object.put("sourcePage",page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
