/*
 * Reports live-play analytics events, and for channel-list plays it keeps one open play session so
 * that each switch sends an end record for the old session and a start record for the new one.
 * uploadLiveChannelListPlayClick compares the incoming content type, channel sid and video name
 * with the stored session fields. On any change it uploads an endplay LiveChannelListPlayBiLog
 * built from the stored fields and the elapsed seconds. It then either stores the new values and
 * uploads a startplay record, or clears the session when liveContentType is null. The other upload
 * methods keep no state; each builds one log object and calls its upload. All callers share the
 * session state through the getInstance singleton.
 */
package com.dalrerio.live.bi;

import com.quadarix.helper.LogHelper;
import com.quadarix.play.PlayDefine;

/**
 * 直播上报数据
 *
 */
public class PlayBiHelper {
    private static final String TAG = "PlayBiHelper";

    /**
     * The fields from here to mVideoSid describe the open session. A null mContentType means no
     * session is open, and then no endplay record is sent.
     */
    private String mContentType;
    private String mLiveChannelSid;
    private String mVideoName;
    /**
     * Wall-clock milliseconds when the current session started; the endplay duration is measured
     * from this value.
     */
    private long mStartDuration;
    private String mSourcePage;
    private String mLiveType;
    private String mTypename;
    private String mLiveChanelName;
    private String mVideoSid;

    private static PlayBiHelper mSelf = null;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards;
     * there is no lock around the null check.
     */
    public static PlayBiHelper getInstance() {
        if (mSelf == null)
            mSelf = new PlayBiHelper();
        return mSelf;
    }

    /**
     * 首页-频道列表项的点击（直播频道名称还是节目名称点击上报）
     * @param sourcePage
     * @param liveType
     * @param typeName
     * @param liveChannelSid
     * @param liveChanelName
     * @param startTime
     * @param liveContentType
     * @param programPlayTime
     * @param programPlayDate
     * @param videoSid
     * @param videoName
     */
    public void uploadLiveChannelListPlayClick(String sourcePage, String liveType, String typeName,
                                               String liveChannelSid, String liveChanelName,
                                               long startTime, String liveContentType,
                                               String programPlayTime, String programPlayDate,
                                               String videoSid, String videoName){
        // Each flag marks one way the request differs from the open session: content type, video
        // name or channel sid.
        boolean SwitchModle = false, SwitchName = false, SwitchSid = false;
        if (mLiveChannelSid == null || !mLiveChannelSid.equals(liveChannelSid))
            SwitchSid = true;
        // A null stored name always counts as a change. In that case the first clause is true
        // whatever videoName is, because equals(null) is false, so two nulls also set SwitchName.
        // With a stored name, the second clause compares it with videoName. The first clause
        // short-circuits, so mVideoName.equals is never reached on a null receiver.
        if ((mVideoName == null && (videoName == null || !videoName.equals(mVideoName))) || !mVideoName.equals(videoName)) {
            SwitchName = true;
        }
        if (mContentType == null || !mContentType.equals(liveContentType)) {
            SwitchModle = true;
        }

        // Nothing is uploaded when all three values match, so a repeated click on the item already
        // playing sends no record.
        if (SwitchModle || SwitchSid || SwitchName) {
            String endNextType = "video";
            String startNextType = "video";
            // The record type becomes channel only when the content type or the channel sid
            // changes. A change of video name alone, such as a new programme on the same channel,
            // reports video on both sides.
            if (SwitchModle || SwitchSid) {
                if (mContentType != null && mContentType.equals(PlayDefine.LIVE_TYPE.LIVE_CHANEL.getName())) {
                    endNextType = "channel";// 频道的时候上报"频道"
                }
                if (liveContentType != null && liveContentType.equals(PlayDefine.LIVE_TYPE.LIVE_CHANEL.getName())) {
                    startNextType = "channel";// 频道的时候上报"频道"
                }
            }

            // An endplay record needs an open session. On the very first call mContentType is
            // null, so only startplay is sent.
            if (mContentType != null) {
                // 播放时长，四舍五入到秒
                long playTime = (System.currentTimeMillis() - mStartDuration + 500) / 1000;
                // The end record uses the stored session fields except programPlayTime and
                // programPlayDate, which are not stored and so come from the current call.
                new LiveChannelListPlayBiLog(mSourcePage, mLiveType, mTypename, mLiveChannelSid, mLiveChanelName,
                        "endplay",
                        playTime, mContentType, programPlayTime, programPlayDate,
                        mVideoSid, mVideoName, endNextType).upload();
                LogHelper.debugLog(TAG, "endplay " + endNextType + " " + mContentType + " " + mLiveChannelSid + " " + mVideoName);
            }

            // A null liveContentType closes the session without opening a new one.
            if (liveContentType != null) {
                mLiveChannelSid = liveChannelSid;
                mContentType = liveContentType;
                mVideoName = videoName;
                // The timestamp is taken here, so the next endplay duration counts from this
                // start.
                mStartDuration = System.currentTimeMillis();
                mSourcePage = sourcePage;
                mLiveType = liveType;
                mTypename = typeName;
                mLiveChanelName = liveChanelName;
                mVideoSid = videoSid;
                new LiveChannelListPlayBiLog(mSourcePage, mLiveType, mTypename, mLiveChannelSid,
                        mLiveChanelName, "startplay", 0, mContentType, programPlayTime, programPlayDate,
                        mVideoSid, mVideoName, startNextType).upload();
                LogHelper.debugLog(TAG, "startplay " + startNextType + " " + mContentType + " " + mLiveChannelSid + " " + mVideoName);
            } else {
                // Only four fields are cleared and the others keep their old values. No record
                // reads them until a later start overwrites them, because endplay requires a
                // non-null mContentType.
                mLiveChannelSid = null;
                mContentType = null;
                mStartDuration = 0;
                mVideoName = null;
            }
        }
    }

    /**
     * 	菜单和app点击上报<br>
     * @param menuSid 块的模块号<br>
     * @param menuName 块的模块名称<br>
     * @param menuType <br>
     * @param pageId <br>
     * @param lastPageId<br>
     *
     */
    public void uploadMenuClick(String menuSid, String menuName, String menuType,
                                String pageId, String lastPageId){
        // Stateless forwarder: it builds the log object and uploads it at once. The methods below
        // follow the same pattern.
        new MenuBilog(menuSid, menuName, menuType, pageId, lastPageId).upload();
    }

    /**
     * 点击通知上报<br>
     */
    public void uploadMessageClickBi(String messageSid, String messageName,
                                     String messageType, String lastPageId){
        new MessageClickBiLog(messageSid, messageName, messageType, lastPageId).upload();
    }

    /**
     * 获取节目列表是的用户行为上报，只要在节目列表界面点击直播频道或者节目的名称就上报<br>
     * liveType:直播区的模块名<br>
     * typeName:直播区的栏目名<br>
     * liveChannelSid:点击直播频道的sid<br>
     * liveChanelName:点击直播频道的名称<br>
     * videoSid:该频道当前播放的视频sid<br>
     * videoName：该频道当前播放的视频名称<br>
     * @param liveType
     * @param typeName
     * @param liveContentType
     * @param liveChannelSid
     * @param liveChanelName
     * @param videoSid
     * @param videoName
     * @param programPlayTime
     * @param programPlayDate
     */
    public void uploadProgramListClick(String liveType, String typeName, String liveContentType,
                                       String liveChannelSid, String liveChanelName,
                                       String videoSid, String videoName, String programPlayTime, String programPlayDate){
        new ProgramListClickBiLog(liveType, typeName, liveContentType, liveChannelSid, liveChanelName, videoSid, videoName
                , programPlayTime, programPlayDate).upload();
    }

    /**
     * 短视频播放上报
     * @param page
     * @param episode
     * @param video
     * @param videoName
     * @param type
     * @param duration
     * @param endType
     * @param startType
     */
    public void uploadShortPlayClick(String page, String episode, String video, String videoName,
                                     String type, long duration, String endType, String startType){
        // duration is passed through as given; unlike the live path, no timing is computed here.
        new VideoPlayBiLog(page,episode, video, videoName, type, duration, endType, startType).upload();
    }

    /**
     * 推送事件的BI上报
     * @param from
     * @param content
     */
    public void uploadPushLiveClick(int from, String content){
        // from becomes the event's status value and content becomes its tagId.
        new PushLiveBiLog(from, content).upload();
    }
}
