/*
 * Records one playback session as a sequence of timed phases (info lookup, source parsing, player
 * start, buffering and exit) and uploads a separate log for each phase when it ends. Every log
 * carries the same page properties and the playSessionId made at construction; start, buffer and
 * exit logs also carry the id of the latest parse. Each begin method stamps a start time and sets
 * an in-record flag that its end method clears before uploading. playBiEnd closes any phase still
 * open, and finish reports an error exit when a session is abandoned without one.
 */
package com.dalrerio.live.bi;

import android.text.TextUtils;

import com.dalrerio.live.model.isp.IspInfo;
import com.quadarix.basefunction.SpecialDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.helper.LogHelper;

import java.util.UUID;

public class PlayBiDefine {
    private static final String TAG = "PlayBiDefine";
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_LOCAL = "local";
    public static final String STATUS_FALSE = "failure";
    public static final String PLAY_CONTENTTYPE_SHORTPLAY = "carousel";
    public static final String PLAY_CONTENTTYPE_LIVE = "telecaste";
    public static final String PLAY_CONTENTTYPE_BACK = "replay";
    public static final String PLAY_CONTENTTYPE_WEBCAST = "webcast";
    public static final String PLAY_BUFFER_STATUS_OVERTIME = "overtime"; //播放结束状态    超时
    public static final String PLAY_BUFFER_STATUS_CANCLE = "cancel"; //播放结束状态          取消
    public static final String PLAY_BUFFER_STATUS_SUCCESS = "success"; //播放结束状态       正常
    public static final String PLAY_EXIT_TYPE_PLAY_ERROR = "playerror";
    public static final String PLAY_EXIT_TYPE_PLAY_END = "playend";
    public static final String PLAY_EXIT_TYPE_USER_EXIT = "userexit";

    public static final String PAGE_PROP_LIVECHANNELSID = "liveChannelSid";
    public static final String PAGE_PROP_LIVECHANELNAME = "liveChannelName";
    public static final String PAGE_PROP_CONTENTTYPE = "contentType";
    public static final String PAGE_PROP_SUBCONTENTTYPE = "subContentType";
    public static final String PLAY_PAGEID = "live";
    //all
    private String netIsp = "";
    //parser
    private String parserSessionId;
    /**
     * parserSessionId, just above, is a new UUID per parserBiStart and stays null until the first
     * one.
     */
    private long parserStartTime;
    private long parserEndTime;
    private String parserStatus;
    private String parserErrorCode;
    private String parserSource;
    private String parserSourceUrl;
    private int parserSourceIndex;
    private String parserLuascrip;
    //start
    private long start_startTime;
    /**
     * All phase times here are System.currentTimeMillis values; a phase's duration is its end
     * minus its start.
     */
    private long start_endTime;
    private String start_playerType;
    private String start_definition;
    /**
     * The user and auto switch flags are stored as 1 or 0, taken from the booleans passed to
     * playBeginBiStart.
     */
    private int start_userSwitch;
    private int start_autoSwitch;
    private int start_retryTimes;
    private int start_maxRetryTimes;
    private String start_playUrl;
    private String start_status;
    private String start_errorCode;
    private String start_source;
    //buffer
    private String buffer_playerType;
    private String buffer_definition;
    private String buffer_bufferType;
    private long buffer_videoTime;
    private String buffer_source;
    private long buffer_startTime;
    private long buffer_endTime;
    private String buffer_status;
    //exit
    private String end_playerType;
    private String end_definition;
    private String end_exitType;
    private String end_errorCode;
    private String end_source;
    private long end_videoTime;
    private long end_startTime;
    private long end_endTime;
    private String end_luascript;
    private String end_status;


    //source
    private long infoStartTime;
    private long infoEndTime;
    private String infoStatus;
    private String infoErrorCode;
    private String infoSourceList;

    //state
    private boolean infoBiInRecord  = false;
    /**
     * Together with infoBiInRecord above, these flags mark a phase that has begun but not yet been
     * uploaded; uploadRecordBi reads them to close open phases.
     */
    private boolean parserBiInRecord = false;
    private boolean startBiInRecord = false;
    private boolean bufferBiInRecord = false;

    //sought
    private boolean sought = false;
    //flag for error or not
    private boolean lastRecordIsEnd = true;

    private String liveChannelSid;
    private String liveChanelName;
    private String contentType;
    /**
     * One UUID per instance, shared by every log this object uploads, so all phases of one
     * playback can be joined.
     */
    private String playSessionId;
    private String subContentType;
    /**
     * Set when the start phase begins and cleared by playBiEnd; buffer phases and the exit log are
     * ignored while it is false.
     */
    private boolean playerStart = false;

    public PlayBiDefine(String conType, String subContentType,String liveChannelSid,String liveChanelName) {
        LogHelper.debugLog(TAG, String.format("create PlayBi by %s %s %s %s", conType, subContentType,liveChannelSid,liveChanelName));
        contentType = conType;
        this.subContentType = subContentType;
        this.liveChannelSid = liveChannelSid;
        this.liveChanelName = liveChanelName;
        playSessionId = UUID.randomUUID().toString();
    }

    /**
     * Maps 0 to "system" and 1 to "third"; any other code gives an empty string.
     */
    private String getPlayTypeStrByTypeCode(int playerTypeCode) {
        String type = "";
        switch (playerTypeCode) {
            case 0:
                type = "system";
                break;
            case 1:
                type = "third";
                break;
        }
        return type;
    }

    // info-start
    public void infoBiStart() {
        // Clearing lastRecordIsEnd here, and in each other begin method, is what lets finish
        // detect a session with no exit record.
        LogHelper.debugLog(TAG, "infoBi 00000");
        infoStartTime = System.currentTimeMillis();
        infoBiInRecord = true;
        lastRecordIsEnd = false;
    }

    /**
     * Uploads even if infoBiStart was never called, in which case the start time is left over from
     * earlier, or 0.
     */
    public void infoBiEnd(String status, String errorCode, String infoSourceList) {
        LogHelper.debugLog(TAG, String.format("infoBi ----- by %s %s %s ", status, errorCode,infoSourceList));
        infoBiInRecord = false;
        infoStatus = status;
        infoErrorCode = errorCode;
        this.infoSourceList = infoSourceList;
        infoEndTime = System.currentTimeMillis();
        PlayInfoBi infoBi = new PlayInfoBi();
        infoBi.setPageProp(contentType, subContentType, liveChannelSid, liveChanelName);
        infoBi.setEvenetProp(infoStatus, infoErrorCode, infoSourceList,
                infoStartTime, infoEndTime, playSessionId);
        infoBi.upload();
    }
    // info-end

    //parser-start
    public void parserBiStart(String parserLuaPath, String parserSourceType,String parserSourceUrl, int parserSourceIndex) {
        // Each parse gets a new session id, so a retry parse relinks the following start, buffer
        // and exit logs to it.
        LogHelper.debugLog(TAG, String.format("parserBi 00000 by: %s , %s", parserLuaPath, parserSourceType));
        lastRecordIsEnd = false;
        parserBiInRecord = true;
        parserSource = parserSourceType;
        parserLuascrip = parserLuaPath;
        parserSessionId = UUID.randomUUID().toString();
        parserStartTime = System.currentTimeMillis();
        this.parserSourceUrl = parserSourceUrl;
        this.parserSourceIndex = parserSourceIndex;
    }

    /**
     * Like infoBiEnd, this uploads without checking parserBiInRecord.
     */
    public void parserBiEnd(String status, String errorCode) {
        LogHelper.debugLog(TAG, String.format("parserBi ----- by: %s , %s", status, errorCode));
        parserBiInRecord = false;
        parserStatus = status;
        parserErrorCode = errorCode;
        parserEndTime = System.currentTimeMillis();
        PlayParserBi parserBil = new PlayParserBi();
        parserBil.setPageProp(contentType, subContentType, liveChannelSid, liveChanelName);
        parserBil.setEvenetProp(parserLuascrip, parserStatus, parserErrorCode, parserSource,parserSourceUrl,parserSourceIndex,
                parserStartTime, parserEndTime, playSessionId, parserSessionId);
        parserBil.upload();
    }
    // parser-end

    // start
    public void playBeginBiStart(int playerTypeCode, String definition, boolean autoSwitch, boolean userSwitch, int retryTimes,
                                int maxRetryTimes, String playUrl, String source) {
        LogHelper.debugLog(TAG, String.format("startBi  00000 by: %s , %s, %s, %s, %s, %s, %s, %s", playerTypeCode,
                definition, autoSwitch, userSwitch, retryTimes, maxRetryTimes, playUrl, source));
        startBiInRecord = true;
        lastRecordIsEnd = false;
        playerStart = true;
        start_startTime = System.currentTimeMillis();
        start_playerType = getPlayTypeStrByTypeCode(playerTypeCode);
        start_definition = definition;
        start_autoSwitch = autoSwitch ? 1 : 0;
        start_userSwitch = userSwitch ? 1 : 0;
        start_retryTimes = retryTimes;
        start_maxRetryTimes = maxRetryTimes;
        start_playUrl = playUrl;
        start_source = source;
    }

    public void playBeginBiEnd(String status, String error) {
        // Returns early once the start phase is closed, so the uploadRecordBi call from playBiEnd
        // and an explicit call never report the same start twice.
        if (!startBiInRecord) {
            return;
        }
        LogHelper.debugLog(TAG, String.format("startBi ----- by: %s, %s", status, error));
        startBiInRecord = false;
        start_status = status;
        start_errorCode = error;
        start_endTime = System.currentTimeMillis();
        // The ISP name comes from the stored IspInfo if present, else from the ISP code app data
        // cast to String; an empty or null result becomes "default".
        IspInfo curIspInfo = (IspInfo) StaticFunction.getGeneralData().getAppData(SpecialDefine.KEY_APPDATA.KEY_ISP_INFO);
        if (curIspInfo != null)
            netIsp = curIspInfo.ispName;
        else
            netIsp = (String) StaticFunction.getGeneralData().getAppData(SpecialDefine.KEY_APPDATA.KEY_ISPCODE);
        if(TextUtils.isEmpty(netIsp))
            netIsp = "default";
        PlayStartBi playInfoBi = new PlayStartBi();
        playInfoBi.setPageProp(contentType, subContentType, liveChannelSid, liveChanelName);
        playInfoBi.setEvenetProp(start_playerType, start_definition, start_userSwitch,
                start_autoSwitch, start_retryTimes, start_maxRetryTimes,
                start_playUrl, start_status, start_errorCode,
                start_source, start_startTime, start_endTime, playSessionId, parserSessionId,netIsp);
        playInfoBi.upload();
    }

    // buffer
    public void bufferBiStart(int playerTypeCode, String definition, String bufferType, String source, long videoTime) {
        // Buffering before any player start, or after playBiEnd, is not recorded.
        if (!playerStart)
            return;
        LogHelper.debugLog(TAG, String.format("bufferBi 00000 by: %s ,%s ,%s ,%s ,%s", playerTypeCode, definition, bufferType,
                source, videoTime));
        bufferBiInRecord = true;
        lastRecordIsEnd = false;
        buffer_playerType = getPlayTypeStrByTypeCode(playerTypeCode);
        buffer_definition = definition;
        // With no explicit type, buffering while the start phase is open is "startPlay", the first
        // buffer after recordSought is "seek" and consumes that flag, and anything else is "play".
        if (TextUtils.isEmpty(bufferType)) {
            if (startBiInRecord) {
                buffer_bufferType = "startPlay";
            } else if (sought) {
                sought = false;
                buffer_bufferType = "seek";
            } else {
                buffer_bufferType = "play";
            }
        } else {
            buffer_bufferType = bufferType;
        }
        buffer_videoTime = videoTime;
        buffer_source = source;
        buffer_startTime = System.currentTimeMillis();
    }

    public void bufferBiEnd(String status) {
        // An end with no open buffer phase is only logged, not uploaded.
        if (!bufferBiInRecord) {
            LogHelper.debugLog(TAG, String.format("bufferBi ----- by: %s ; but not started", status));
            return;
        } else {
            bufferBiInRecord = false;
            LogHelper.debugLog(TAG, String.format("bufferBi ----- by: %s ", status));
        }
        buffer_status = status;
        buffer_endTime = System.currentTimeMillis();
        PlayBufferBi bufferBi = new PlayBufferBi();
        bufferBi.setPageProp(contentType, subContentType, liveChannelSid, liveChanelName);
        bufferBi.setEvenetProp(buffer_playerType, buffer_definition, buffer_status,
                buffer_bufferType, buffer_videoTime, buffer_source, buffer_startTime, buffer_endTime, playSessionId, parserSessionId);
        bufferBi.upload();
    }

    // palyEnd
    public void playBiEnd(String exitType, String errorCode, long videoTime) {
        // Skips when the exit was already reported or the player never started; e.g. finish after
        // only infoBiStart does nothing, since playerStart is still false.
        if (lastRecordIsEnd || !playerStart) {
            return;
        }
        LogHelper.debugLog(TAG, String.format("endBi ----- by: %s ,%s ,%s ", exitType, errorCode,
                videoTime));
        playerStart = false;
        // end_exitType must be set before uploadRecordBi, which picks the closing buffer status
        // from it.
        end_exitType = exitType;
        end_errorCode = errorCode;
        end_videoTime = videoTime;
        end_endTime = System.currentTimeMillis();
        // Open phases are closed and uploaded before the exit log, so their records come first.
        uploadRecordBi(errorCode);
        lastRecordIsEnd = true;
        PlayEndBi playEndBi = new PlayEndBi();
        playEndBi.setPageProp(contentType, subContentType, liveChannelSid, liveChanelName);
        // The exit log reuses the start phase's player type, definition and source, and takes
        // start_endTime, when the start phase ended, as its start time.
        playEndBi.setEvenetProp(start_playerType, start_definition, end_exitType, end_errorCode, start_source,
                end_videoTime, start_endTime, end_endTime, playSessionId, parserSessionId);
        playEndBi.upload();
    }

    /**
     * Closes open phases in the order info, start, parser, buffer; the start phase is closed as a
     * failure carrying errorCode when one is given, otherwise with an empty status.
     */
    private void uploadRecordBi(String errorCode) {
        if (infoBiInRecord) {
            infoBiEnd("", "", "");
        }
        if (startBiInRecord) {
            if(TextUtils.isEmpty(errorCode))
                playBeginBiEnd("", "");
            else
                playBeginBiEnd(STATUS_FALSE, errorCode);
        }
        if (parserBiInRecord) {
            parserBiEnd("", "");
        }
        // Buffer status follows the exit type: playerror gives overtime, playend gives success and
        // userexit gives cancel; any other exit type leaves the buffer phase open.
        if (bufferBiInRecord) {
            if (PLAY_EXIT_TYPE_PLAY_ERROR.equals(end_exitType)) {
                bufferBiEnd(PLAY_BUFFER_STATUS_OVERTIME);
            } else if (PLAY_EXIT_TYPE_PLAY_END.equals(end_exitType)) {
                bufferBiEnd(PLAY_BUFFER_STATUS_SUCCESS);
            } else if (PLAY_EXIT_TYPE_USER_EXIT.equals(end_exitType)) {
                bufferBiEnd(PLAY_BUFFER_STATUS_CANCLE);
            }
        }
    }

    public String getLiveChannelSid() {
        return liveChannelSid;
    }
    public String getLiveChannelName() {
        return liveChanelName;
    }
    public String getContentType() {
        return contentType;
    }

    /**
     * Marks the next untyped buffer phase as a seek.
     */
    public void recordSought() {
        sought = true;
    }

    /**
     * Call when discarding the object: an unfinished started session is reported as a playerror
     * exit with an empty error code and video time 0.
     */
    public void finish() {
        if (!lastRecordIsEnd) {
            playBiEnd(PLAY_EXIT_TYPE_PLAY_ERROR, "", 0);
        }
    }
}
