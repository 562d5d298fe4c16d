/*
 * Drives one web-page video from start to end through the base controller's shared state (mData,
 * mPlayInfo, mPlayList, mConfiguration). startPlay, or changePlay for a later video, sets the BI
 * fields and the content-type settings, then requests play info by sid and tagType. The info
 * callback fills the sources, and then either shows an error or goes on to onPlayInfoReady, which
 * fills the loading view and hands off to the base play. When the media starts, the loading views
 * are hidden and the page hears that the video plays. Calls that need a play list are only logged
 * as unsupported.
 */
package com.quadarix.play.controller;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.CommonDefine.HTTP_STATE;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.detail.DetailDefine;
import com.quadarix.helper.LogHelper;
import com.quadarix.helper.play.PlayDebugLogger;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.PlayDefine.COMMONEVENT;
import com.quadarix.play.PlayDefine.ERRORTYPE;
import com.quadarix.play.PlayDefine.FINISHTYPE;
import com.quadarix.play.PlayDefine.INFO_PLAY;
import com.quadarix.play.PlayDefine.INFO_VIDEOLOADING;
import com.quadarix.play.PlayDefine.PLAY_DATA;
import com.quadarix.play.PlayUtil;
import com.quadarix.play.helper.RequestPlayInfoHelper;
import com.quadarix.play.viewmanager.H5VodViewManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Windowed play of a web page's video (mode 8). The page's WebPlayController starts it with the
 * programme's sid and type and steers it (pause, resume, seek, large, small, move, stop) through
 * ScalePlayView. Play info is requested by sid and type like the full-screen H5 play. The exit
 * and the full-screen changes go to the page's listener, which hands them to the page's script.
 */
public class H5VodPlayController extends BasePlayController<H5VodViewManager>
        implements H5VodViewManager.VodControlCallback {
    private static final String TAG = "H5VodPlayController";

    /**
     * Only non-live play gets progress data. The total is the player's total if positive, else the
     * info's minutes times sixty, e.g. a duration of 45 gives 2700 seconds; the played time is
     * mViewDuration.
     */
    private void initProgressViewData() {
        if (!isLive()) {
            INFO_PLAY info_play = new INFO_PLAY();
            // PlayUtil maps the code to a shown name, e.g. "FHD" gives "1080P"; an unknown code is
            // shown as it is.
            info_play.mClarity = PlayUtil.getDefinitionName(mCurDifinitionCode);
            info_play.mProgramName = mPlayInfo != null ? mPlayInfo.title : "";
            // Without a total from the player, the info's duration (minutes) is used.
            if (mTotalDuration <= 0) {
                mTotalDuration = mPlayInfo != null ? mPlayInfo.duration * 60 : 0;
            }
            info_play.mTotalTime = mTotalDuration;
            info_play.mPlayedTime = mViewDuration;
            info_play.mBufferingTime = 0;
            info_play.mDirector = "";
            setCommonEvent(COMMONEVENT.SET_PROGRESS_DATA, info_play);
        }
    }

    /**
     * Sets the loading view's title and source, then the back values. It is only called from
     * onPlayInfoReady after the list was checked as non-empty, so the index 0 fallback below
     * always exists.
     */
    private void initUIData() {
        if (mPlayInfo == null) {
            criticalLog("has no playInfo , return");
            return;
        }
        INFO_VIDEOLOADING temp = new INFO_VIDEOLOADING();
        temp.mTitle = mPlayInfo.title;
        // A source index beyond the list falls back to the first source.
        temp.mVideoSource = mPlayList.get(mCurSourceIndex < mPlayList.size() ? mCurSourceIndex : 0).source;
        temp.mAlreadPlayed = false;
        setCommonEvent(COMMONEVENT.SET_ENTERVIEW_DATA, temp);
        initPlayBackValue();
    }

    /**
     * Tells the view layer (and through it the page) whether the video plays.
     */
    private void noticePlayStatus(boolean isPlay) {
        // Without play info nothing is sent; the map pairs the Boolean status with the whole
        // detail so the view layer can pass both on.
        if (mPlayInfo != null) {
            Map<String, Object> playStatus = new HashMap<>();
            playStatus.put("status", isPlay);
            playStatus.put("data", mPlayInfo);
            setCommonEvent(COMMONEVENT.NOTICE_PAUSE, playStatus);
        }
    }

    /**
     * Runs on both start and change, so the BI channel fields follow the current video; the
     * setters store "" for a null sid or title.
     */
    private void startupBiParam() {
        mSuperTagCode = "h5VodPlay";
        mData.setSubTagType("h5VodPlay");
        mData.setChannelSid(mData.sid);
        mData.setChannelName(mData.title);
    }

    @Override
    public void startPlay(Context context, MAbsoluteLayout layout, Rect rect, PLAY_DATA playData) {
        // Everything after this reads mData, so the base start has to run first.
        super.startPlay(context, layout, rect, playData);
        startupBiParam();
        PlayUtil.criticalLog(TAG + " start play sid:" + mData.sid + " type:" + mData.tagType);

        // The content type, retry counts and timeouts are set before the request, which hands the
        // content type to PlayDebugLogger.
        initContentType();
        mViewManager = new H5VodViewManager(layout);
        mViewManager.setVodControlCallback(this);
        // The page's window: the views follow it until the page makes the player large.
        if (!mIsFullScreen) {
            onScaleModeChanged(false);
        }
        // Shows the loading view before the player exists in this flow, using the current player
        // speed.
        setCommonEvent(COMMONEVENT.SHOW_BUFFER_LOADING, mPlayer.getSpeed());

        initPlayer();
        requestPlayInfoWithSid(mData.sid, mData.tagType);
        getPlayBiDefine().infoBiStart();
    }

    /**
     * A new start from the page while this controller exists (after a stop, or another video).
     */
    @Override
    public void changePlay(PLAY_DATA playData) {
        // A null start is ignored and the current video keeps playing.
        if (playData == null) {
            return;
        }
        super.changePlay(playData);
        startupBiParam();
        initContentType();
        changeProgram();
    }

    /**
     * Starts the next video from zero: stops the old one, marks the controller as preparing, hides
     * every view and shows loading, then requests info. The request itself clears the progress and
     * danmu data.
     */
    protected void changeProgram() {
        criticalLog(TAG + " changeProgram sid:" + (mData != null ? mData.sid : ""));
        mLastPlayTime = 0;
        mPlayer.stop();
        mIsInPrepare = true;
        setCommonEvent(COMMONEVENT.HIDE_ALL_VIEW, null);
        setCommonEvent(COMMONEVENT.SHOW_BUFFER_LOADING, mPlayer.getSpeed());
        requestPlayInfoWithSid(mData.sid, mData.tagType);
    }

    /**
     * A content type from detailInfo overrides the one in mData. Each video gets three source
     * retries and the timeouts that match live or non-live play.
     */
    protected void initContentType() {
        if (mData == null) {
            return;
        }
        mCurContentType = mData.contentType;
        if (mData.detailInfo != null) {
            mCurContentType = mData.detailInfo.contentType;
        }
        // The page is told when the video ends; it decides what follows.
        mConfiguration.playCompleteMode = mData.MusicSingleCyle ? PlayDefine.PLAYCONFIG.playEnd_singleCycle
                : PlayDefine.PLAYCONFIG.playEnd_exit;
        mSourceRetryCountMax = 3;
        mSourceRetryCount = 3;
        mSourceRetryLimtCount = mSourceRetryCountMax;
        if (isLive()) {
            mStartTimeout = 10000;
            mPlayTimeout = 20000;
        } else {
            mStartTimeout = 45000;
            mPlayTimeout = 60000;
        }
    }

    @Override
    protected void beforeTryResource() {
        super.beforeTryResource();
        // Zeroes the retry limit after the base step; initContentType had set it to the maximum of
        // 3.
        mSourceRetryLimtCount = 0;
    }

    /**
     * Sets play-control support from tagType, clears the old progress, danmu and durations, and
     * then checks for a user stop and an empty sid before sending the request. The tagType goes as
     * a string, e.g. 2 becomes "2".
     */
    @Override
    protected void requestPlayInfoWithSid(final String sid, final int tagType) {
        // Type 1 is a live video: no play control.
        if (tagType == 1) {
            StaticFunction.getGeneralData().setSupportPlayCtrl(false);
        } else {
            StaticFunction.getGeneralData().setSupportPlayCtrl(true);
        }
        stopProgressTimeHelper();
        setCommonEvent(COMMONEVENT.CLEAR_PROGRESS_INFO, null);
        setCommonEvent(COMMONEVENT.CLEAR_DANMU_DATA, null);
        PlayDebugLogger.initLogger(sid, mCurContentType);
        mViewDuration = 0;
        mTotalDuration = 0;
        mCurParseUrlString = "";

        // The clearing above runs before this check, so even a user-stopped controller drops the
        // old video's progress.
        if (hasStopByUser()) {
            criticalLog("request play info , has stopplay by user return");
            return;
        }
        if (TextUtils.isEmpty(sid)) {
            errorLog("requestPlayInfo param error,sid:" + sid);
            showError(ERRORTYPE.infoError);
            return;
        }
        mChangeSourceByHand = false;
        LogHelper.debugLog(TAG, "requestH5PlayInfo sid=" + sid + " tagType=" + tagType);
        RequestPlayInfoHelper.getInstance().requestH5PlayInfo(sid, tagType + "",
                new RequestPlayInfoHelper.PlayInfoCallBack() {
                    @Override
                    public void callback(HTTP_STATE state, DetailDefine.INFO_DETAIL detailInfo) {
                        criticalLog("PlayInfoCallBack state:" + state);
                        mPlayInfo = detailInfo;
                        if (mPlayInfo != null) {
                            mPlayList = mPlayInfo.playList;
                            // A content type given by the page or detail is kept; only an empty
                            // one is taken from the info.
                            if (TextUtils.isEmpty(mCurContentType)) {
                                mCurContentType = mPlayInfo.contentType;
                            }
                            initSourceMenu();
                            // Source tips appear only when there is more than one source.
                            setCommonEvent(COMMONEVENT.SHOW_PLAY_SOURCETIPS,
                                    mPlayList != null && mPlayList.size() > 1);
                            // Cleared first so that sources of the previous video do not stay
                            // available.
                            mAvailableSources.clear();
                            if (mPlayList != null) {
                                mAvailableSources.addAll(mPlayList);
                            }
                            initPlayFailed();
                        }
                        if (state == HTTP_STATE.STATE_SUCCESS) {
                            onPlayInfoReady();
                        } else if (state == HTTP_STATE.STATE_EXPIRED) {
                            showError(ERRORTYPE.infoExpiredError);
                        } else {
                            showError(ERRORTYPE.netWorkError);
                        }
                    }
                });
    }

    /**
     * An empty or missing play list exits with errorExit instead of showing an error view.
     */
    @Override
    protected void onPlayInfoReady() {
        setCommonEvent(COMMONEVENT.SET_PLAYINFO, mPlayInfo);
        setCommonEvent(COMMONEVENT.ADD_MENU_PLAYER, mPlayer.getPlayerType() == 0);
        if (mPlayList != null && mPlayList.size() > 0) {
            initUIData();
            clearUploadInfo();
            super.onPlayInfoReady();
        } else {
            errorLog("onPlayInfoReady  mPlayInfo invalidate!");
            exitPlayer(PlayDefine.EXITTYPE.errorExit);
        }
    }

    /**
     * After a user stop the views are left alone. Otherwise the progress is filled, loading is
     * hidden, and both the view layer and the page listener hear that the video plays.
     */
    @Override
    protected void onMediaEventStartPlay() {
        super.onMediaEventStartPlay();
        if (!hasStopByUser()) {
            initProgressViewData();
            setCommonEvent(COMMONEVENT.HIDE_ENTERVIEW, null);
            setCommonEvent(COMMONEVENT.HIDE_BUFFER_LOADING, null);
            noticePlayStatus(true);
            if (mPlayEventListener != null) {
                mPlayEventListener.onPlayEvent(PlayDefine.PLAYEVENT.PLAY_PAUSE, true);
            }
        }
    }

    @Override
    protected void onPlayError() {
        // Shows the player error view and ends the BI record as "playend" at the player's current
        // time.
        showError(ERRORTYPE.playerError);
        getPlayBiDefine().playBiEnd("playend", "", mPlayer.getCurrentPlayTime());
    }

    @Override
    protected void onSourceTryOver() {
        super.onSourceTryOver();
        showError(ERRORTYPE.infoError);
    }

    @Override
    protected void playPause(boolean playPause) {
        // The page hears the same flag the base pause was given.
        super.playPause(playPause);
        noticePlayStatus(playPause);
    }

    @Override
    public void setPlayStatus(PlayDefine.PLAY_STATUS type, Object value) {
        // The base handling runs first; then set_cycle and set_collect are applied here.
        super.setPlayStatus(type, value);
        switch (type) {
            case set_cycle:
                switchSingleCycle(Boolean.TRUE.equals(value));
                break;
            case set_collect:
                collect(Boolean.TRUE.equals(value));
                break;
            default:
                break;
        }
    }

    /**
     * The page's stop ends the video it plays, and the page hears a user exit (once: not after the
     * video has already ended or exited).
     */
    @Override
    public void stopPlay(PlayDefine.STOPTYPE type) {
        // Read before super.stopPlay so the check sees the state the stop found; a video that
        // already ended or exited gets no second exit.
        boolean playing = mExitType == PlayDefine.EXITTYPE.noneExit;
        super.stopPlay(type);
        if (type == PlayDefine.STOPTYPE.USERSTOP && playing) {
            exitPlayer(PlayDefine.EXITTYPE.userExit);
        }
    }

    @Override
    public void finishPlay(FINISHTYPE finishType) {
        // The BI end is written with the current play time before the base finish runs.
        getPlayBiDefine().playBiEnd("userexit", "", mPlayer.getCurrentPlayTime());
        super.finishPlay(finishType);
    }

    /**
     * True only for tagType 1; every other type counts as controllable.
     */
    @Override
    public boolean getPlayType() {
        // Type 1 (live) has no progress control.
        return mData.tagType == 1;
    }

    @Override
    public void switchSingleCycle(boolean isCycle) {
        mConfiguration.playCompleteMode = isCycle ? PlayDefine.PLAYCONFIG.playEnd_singleCycle
                : PlayDefine.PLAYCONFIG.playEnd_exit;
    }

    @Override
    public void extend(int type) {
        // Only logs; nothing changes.
        errorLog("extend not support in h5 vod");
    }

    @Override
    public Object getCommentInfo(COMMONEVENT commonevent) {
        // Answered by the same lookup as getCommonParams.
        return getCommonParams(commonevent);
    }

    /**
     * The page plays one video; a play list item or recommendation is not played here.
     */
    @Override
    public void playProgram(CommonDefine.INFO_BASEITEM item) {
        errorLog("playProgram not support in h5 vod");
    }

    @Override
    public void playReCommend(CommonDefine.INFO_BASEITEM item) {
        errorLog("playReCommend not support in h5 vod");
    }

    @Override
    public void playMVTopRank(PLAY_DATA data) {
        errorLog("playMVTopRank not support in h5 vod");
    }

    @Override
    public String getCurrentContentType() {
        return mCurContentType;
    }

    @Override
    public String getCurrentSid() {
        return mData != null ? mData.sid : "";
    }

    /**
     * The fetched info's title comes first, then the page's title, then the base answer when there
     * is no data.
     */
    @Override
    public String getCurrentTitle() {
        if (mPlayInfo != null) {
            return mPlayInfo.title;
        }
        return mData != null ? mData.title : super.getCurrentTitle();
    }
}
