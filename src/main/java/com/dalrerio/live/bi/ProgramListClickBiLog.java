package com.dalrerio.live.bi;

import java.util.HashMap;

/**
 * 获取节目列表时候的用户行为上报，只要在节目列表界面点击直播频道或者节目的名称就上报<br>
 * liveType:直播区的模块名<br>
 * typeName:直播区的栏目名<br>
 * liveChannelSid:点击直播频道的sid<br>
 * liveChanelName:点击直播频道的名称<br>
 * videoSid:该频道当前播放的视频sid<br>
 * videoName：该频道当前播放的视频名称<br>
 *
 */
public class ProgramListClickBiLog extends BaseBiLog {

    private static final String BI_EVENT_ID = "program_list_click";/*获取节目列表点击行为事件*/

    private static final String BI_LIVETYPE = "liveType";/*直播区的模块名*/
    private static final String BI_TYPENAME = "typeName";/*直播区的栏目名*/

    private static final String BI_CONTENTTYPE = "contentType";/*此次点击属于 直播频道 还是  直播节目*/
    private static final String BI_LIVECHANNELSID = "liveChannelSid";/*直播频道的sid*/
    /**
     * The key is spelled "liveChanelName" with a single n. Changing it changes the field name that
     * is reported.
     */
    private static final String BI_LIVECHANNELNAME = "liveChanelName";/*直播频道的名称*/
    private static final String BI_VIDEOSID = "videoSid";/*直播频道对应视频的sid*/
    private static final String BI_VIDEONAME = "videoName";/*直播频道对应视频的名称*/

    /**
     * BI_STARTTIME holds the time key and BI_PROGRAM the date key. Both values are the caller's
     * strings, stored without parsing.
     */
    private static final String BI_STARTTIME = "program_play_time";/*直播频道节目播放的开始时间*/
    private static final String BI_PROGRAM = "program_play_date";/*直播频道节目播放的日期*/

    public ProgramListClickBiLog(String liveType, String typeName,
                                 String contentType,
                                 String liveChannelSid,
                                 String liveChanelName,
                                 String videoSid,
                                 String videoName,
                                 String program_play_time,
                                 String program_play_date) {
        super();
        this.biModule = "live";
        this.biPage = "live";
        this.eventId = BI_EVENT_ID;
        // All nine values go into the map unchanged, and nulls are accepted. This class has no
        // upload override, so PlayBiHelper calls the base upload on it.
        this.eventParams = new HashMap<String, String>();
        this.eventParams.put(BI_LIVETYPE, liveType);
        this.eventParams.put(BI_TYPENAME, typeName);
        this.eventParams.put(BI_CONTENTTYPE, contentType);
        this.eventParams.put(BI_LIVECHANNELSID,liveChannelSid);

        this.eventParams.put(BI_LIVECHANNELNAME, liveChanelName);
        this.eventParams.put(BI_VIDEOSID, videoSid);
        this.eventParams.put(BI_VIDEONAME, videoName);
        this.eventParams.put(BI_STARTTIME, program_play_time);
        this.eventParams.put(BI_PROGRAM, program_play_date);
    }

}
