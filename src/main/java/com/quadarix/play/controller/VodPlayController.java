package com.quadarix.play.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.text.TextUtils;

import com.dalrerio.live.base.R;
import com.dalrerio.live.bi.PlayBiHelper;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.PlayUtil;
import com.quadarix.play.viewmanager.VodViewManager;

import java.util.HashMap;

/**
 * On-demand play (mode 0): the programme is requested by its sid (long video detail, or short
 * video info for short-video content types), its episodes or short videos make the play list,
 * and the enter view, progress bar, menu and exit view are those of VodViewManager. At the end of
 * an episode the exit view offers the next one; with single cycle the episode plays again.
 */
public class VodPlayController extends SVBasePlayController<VodViewManager>
        implements VodViewManager.VodControlCallback {
    private static final String TAG = "VodPlayController";

    /**
     * Request types of RequestPlayInfoHelper: short video info or long video detail.
     */
    private static final int TYPE_SHORT_VIDEO = 1;
    private static final int TYPE_LONG_VIDEO = 2;
    /**
     * Preferences of the collected programmes: programme sid -> collected.
     */
    private static final String COLLECT_PREFS = "vod_collect";

    /**
     * Sid of the item playing now (an episode or a short video); mData.sid stays the programme.
     */
    protected String mCurSid;
    /**
     * Set when an item has played to its end and the exit view offers what comes next.
     */
    protected boolean mPlayEnded = false;
    protected boolean mSingleCycle = false;
    private boolean mHidingAtEnd = false;
    /**
     * The position to start the first item at (the page's lastPlayTime), used once.
     */
    private int mStartPosition = 0;
    private boolean mHasListData = false;

    @Override
    public void startPlay(Context context, MAbsoluteLayout rootLayout, Rect rect, PlayDefine.PLAY_DATA playData) {
        mSuperTagCode = "vod";
        startBase(context, rootLayout, rect, playData);
        PlayUtil.criticalLog(TAG + " start play sid:" + (playData != null ? playData.sid : null));

        initContentType();
        initViewManager(rootLayout);
        mViewManager.setVodControlCallback(this);
        initPlayer();

        mCurSid = mData.sid;
        mStartPosition = mData.lastPlayTime > 0 ? mData.lastPlayTime : 0;
        setCommonEvent(PlayDefine.COMMONEVENT.SHOW_ENTERVIEW, null);
        setCommonEvent(PlayDefine.COMMONEVENT.ADD_MENU_SINGLECYCLE, mSingleCycle);
        requestProgram(mCurSid);
        getPlayBiDefine().infoBiStart();
    }

    /**
     * The base start (player layout, voice listener) without the programme request.
     */
    protected void startBase(Context context, MAbsoluteLayout rootLayout, Rect rect, PlayDefine.PLAY_DATA playData) {
        super.startPlay(context, rootLayout, rect, playData);
    }

    /**
     * The base change of play data without the programme request.
     */
    protected void changeBase(PlayDefine.PLAY_DATA data) {
        super.changePlay(data);
    }

    protected void initViewManager(MAbsoluteLayout rootLayout) {
        mViewManager = new VodViewManager(rootLayout);
        // A windowed start lays the views out for the window at once.
        if (!mIsFullScreen) {
            onScaleModeChanged(false);
        }
    }

    /**
     * Content type from the page (or its detail), BI names, and what happens at the end of an
     * item: single cycle when the page asked for it, otherwise the exit view.
     */
    protected void initContentType() {
        if (mData == null) {
            return;
        }
        mCurContentType = mData.contentType == null ? "" : mData.contentType;
        if (mData.detailInfo != null && !TextUtils.isEmpty(mData.detailInfo.contentType)) {
            mCurContentType = mData.detailInfo.contentType;
        }
        mData.setChannelSid(mData.sid);
        mData.setChannelName(mData.title);
        mSingleCycle = mData.MusicSingleCyle
                || mConfiguration.playCompleteMode == PlayDefine.PLAYCONFIG.playEnd_singleCycle;
        mConfiguration.playCompleteMode = mSingleCycle ? PlayDefine.PLAYCONFIG.playEnd_singleCycle
                : PlayDefine.PLAYCONFIG.playCurrentEnd_exit;
        mSourceRetryCountMax = 3;
        mSourceRetryCount = 3;
        mSourceRetryLimtCount = mSourceRetryCountMax;
        mStartTimeout = 45000;
        mPlayTimeout = 60000;
    }

    /**
     * Requests the item through the base request path; short-video content uses the short video
     * info, everything else the programme detail.
     */
    protected void requestProgram(String sid) {
        mIsInPrepare = true;
        mPlayEnded = false;
        requestPlayInfoWithSid(sid, isShortVideo() ? TYPE_SHORT_VIDEO : TYPE_LONG_VIDEO);
    }

    @Override
    protected void onPlayInfoReady() {
        if (mPlayInfo == null) {
            showError(PlayDefine.ERRORTYPE.infoError);
            return;
        }
        if (TextUtils.isEmpty(mData.title)) {
            mData.title = mPlayInfo.title;
        }
        if (TextUtils.isEmpty(mData.contentType) && !TextUtils.isEmpty(mPlayInfo.contentType)) {
            // A page that gave only the sid: the detail says what the programme is, which picks
            // the play list (episodes or short videos).
            mData.contentType = mPlayInfo.contentType;
        }
        setCommonEvent(PlayDefine.COMMONEVENT.SET_PLAYINFO, mPlayInfo);
        if (!mHasListData) {
            // The play list is built once, from the programme the page asked for.
            mHasListData = true;
            HashMap<String, Object> listData = new HashMap<>();
            listData.put("playData", mData);
            listData.put("playInfo", mPlayInfo);
            setCommonEvent(PlayDefine.COMMONEVENT.SET_PLAYLIST_DATA, listData);
            // The list finds the episode of the sid the page gave (a series' own sid is its first).
            Object index = getCommonInfo(PlayDefine.COMMONINFO.PLAY_INDEX);
            if (index instanceof Integer) {
                mData.playingIndex = (Integer) index;
            }
        }
        setCommonEvent(PlayDefine.COMMONEVENT.SET_PLAYLIST_INDEX, mData.playingIndex);

        PlayDefine.INFO_VIDEOLOADING loading = new PlayDefine.INFO_VIDEOLOADING();
        loading.mTitle = mPlayInfo.title;
        loading.mVideoSource = (mPlayList != null && mPlayList.size() > mCurSourceIndex)
                ? mPlayList.get(mCurSourceIndex).source : "";
        loading.mAlreadPlayed = mStartPosition > 0;
        setCommonEvent(PlayDefine.COMMONEVENT.SET_ENTERVIEW_DATA, loading);
        setCommonEvent(PlayDefine.COMMONEVENT.SHOW_ENTERVIEW, null);

        mLastPlayTime = mStartPosition;
        initPlayBackValue();
        clearUploadInfo();
        super.onPlayInfoReady();
    }

    @Override
    protected void onMediaEventStartPlay() {
        super.onMediaEventStartPlay();
        if (hasStopByUser()) {
            return;
        }
        setCommonEvent(PlayDefine.COMMONEVENT.HIDE_ENTERVIEW, null);
        setCommonEvent(PlayDefine.COMMONEVENT.HIDE_BUFFER_LOADING, null);
        initProgressViewData();
        if (mStartPosition > 0) {
            // Resumed where the page said: the tip offers to start over (LEFT).
            HashMap<String, Integer> start = new HashMap<>();
            start.put("cur", mStartPosition);
            start.put("total", mTotalDuration);
            setCommonEvent(PlayDefine.COMMONEVENT.SET_PROGRESS_PLATSTART_INFO, start);
            setCommonEvent(PlayDefine.COMMONEVENT.SHOW_PROGRESS_PLATSTART, null);
            mStartPosition = 0;
        }
        if (mIsFullScreen && mSingleCycle) {
            setCommonEvent(PlayDefine.COMMONEVENT.SHOW_SINGLECYLE, true);
        }
        if (mPlayEventListener != null) {
            mPlayEventListener.onPlayEvent(PlayDefine.PLAYEVENT.PLAY_PAUSE, true);
        }
    }

    private void initProgressViewData() {
        PlayDefine.INFO_PLAY info = new PlayDefine.INFO_PLAY();
        info.mClarity = PlayUtil.getDefinitionName(mCurDifinitionCode);
        info.mProgramName = mPlayInfo != null ? mPlayInfo.title : "";
        if (mTotalDuration <= 0 && mPlayInfo != null) {
            // The detail gives minutes.
            mTotalDuration = mPlayInfo.duration * 60;
        }
        info.mTotalTime = mTotalDuration;
        info.mPlayedTime = mViewDuration;
        info.mBufferingTime = 0;
        info.mDirector = "";
        if (mPlayInfo != null && mPlayInfo.director != null && !mPlayInfo.director.isEmpty()) {
            info.mDirector = TextUtils.join(" ", mPlayInfo.director);
        }
        setCommonEvent(PlayDefine.COMMONEVENT.SET_PROGRESS_DATA, info);
    }

    /**
     * Single cycle plays the item again. Otherwise, with a next item the exit view offers it
     * (a windowed player goes on to it at once); without one, play ends.
     */
    @Override
    protected void onPlayComplete() {
        if (mConfiguration.playCompleteMode == PlayDefine.PLAYCONFIG.playEnd_singleCycle) {
            super.onPlayComplete();
            return;
        }
        stopProgressTimeHelper();
        mViewDuration = mTotalDuration;
        mExitType = PlayDefine.EXITTYPE.playEndExit;
        savePlayRecord(false);
        Object hasNext = getCommonInfo(PlayDefine.COMMONINFO.HAS_NEXT);
        boolean next = hasNext instanceof Boolean && (Boolean) hasNext;
        if (!next) {
            exitPlayer(PlayDefine.EXITTYPE.playEndExit);
        } else if (!mIsFullScreen) {
            setCommonEvent(PlayDefine.COMMONEVENT.PLAY_NEXT, null);
        } else {
            // the progress bar, as it hides, asks to resume: that is not the exit view's close, which leaves play
            mHidingAtEnd = true;
            setCommonEvent(PlayDefine.COMMONEVENT.HIDE_ALL_VIEW, null);
            mHidingAtEnd = false;
            mPlayEnded = true;
            HashMap<String, Object> exitData = new HashMap<>();
            exitData.put("playData", mData);
            exitData.put("hasNext", true);
            setCommonEvent(PlayDefine.COMMONEVENT.SET_EXITPLAY_DATA, exitData);
        }
    }

    @Override
    protected void onSourceTryOver() {
        super.onSourceTryOver();
        Object hasNext = getCommonInfo(PlayDefine.COMMONINFO.HAS_NEXT);
        if (hasNext instanceof Boolean && (Boolean) hasNext) {
            StaticFunction.showToast(R.string.play_toast_vod_cannotplay_next, 3000L);
            setCommonEvent(PlayDefine.COMMONEVENT.PLAY_NEXT, null);
        } else {
            showError(PlayDefine.ERRORTYPE.playerError);
        }
    }

    /**
     * After the end, closing the exit view (resume) leaves play; while an item loads there is
     * nothing to resume.
     */
    @Override
    public void setPlayPause(boolean play) {
        if (play && mPlayEnded) {
            mPlayEnded = false;
            exitPlayer(PlayDefine.EXITTYPE.playEndExit);
            return;
        }
        if (play && (mIsInPrepare || mHidingAtEnd)) {
            return;
        }
        super.setPlayPause(play);
    }

    @Override
    public void setPlayStatus(PlayDefine.PLAY_STATUS type, Object value) {
        super.setPlayStatus(type, value);
        switch (type) {
            case set_cycle:
                switchSingleCycle(Boolean.TRUE.equals(value));
                break;
            case set_collect:
                collect(Boolean.TRUE.equals(value));
                break;
            case set_onresume:
                if (!mIsInPrepare && !mPlayEnded) {
                    playPause(Boolean.TRUE.equals(value));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Another programme: the page's data replaces the current one.
     */
    @Override
    public void changePlay(PlayDefine.PLAY_DATA data) {
        if (data == null) {
            return;
        }
        savePlayRecord(false);
        changeBase(data);
        initContentType();
        mCurSid = mData.sid;
        mStartPosition = mData.lastPlayTime > 0 ? mData.lastPlayTime : 0;
        if (mData.jumpCode == PlayDefine.JUMPCODE.recommend) {
            mHasListData = false;
        }
        changeProgram(mCurSid);
    }

    /**
     * Stops the item playing now and requests the given one.
     */
    protected void changeProgram(String sid) {
        criticalLog(TAG + " changeProgram sid:" + sid);
        mLastPlayTime = 0;
        mPlayer.stop();
        mIsInPrepare = true;
        setCommonEvent(PlayDefine.COMMONEVENT.HIDE_ALL_VIEW, null);
        setCommonEvent(PlayDefine.COMMONEVENT.SHOW_ENTERVIEW, null);
        requestProgram(sid);
    }

    /**
     * An item of the play list (an episode or a short video) was chosen.
     */
    @Override
    public void playProgram(CommonDefine.INFO_BASEITEM item) {
        if (item == null || TextUtils.isEmpty(item.sid)) {
            errorLog(TAG + " playProgram without sid");
            return;
        }
        getPlayBiDefine().playBiEnd("userexit", "", mPlayer.getCurrentPlayTime());
        savePlayRecord(false);
        Object index = getCommonInfo(PlayDefine.COMMONINFO.PLAY_INDEX);
        if (index instanceof Integer) {
            mData.playingIndex = (Integer) index;
        }
        mCurSid = item.sid;
        mStartPosition = 0;
        mPlayEnded = false;
        clearUploadInfo();
        changeProgram(mCurSid);
    }

    @Override
    public void playReCommend(CommonDefine.INFO_BASEITEM relateVideo) {
        playProgram(relateVideo);
    }

    @Override
    public void playMVTopRank(PlayDefine.PLAY_DATA mvTopRankDate) {
        changePlay(mvTopRankDate);
    }

    @Override
    public void switchSingleCycle(boolean loop) {
        mSingleCycle = loop;
        mConfiguration.playCompleteMode = loop ? PlayDefine.PLAYCONFIG.playEnd_singleCycle
                : PlayDefine.PLAYCONFIG.playCurrentEnd_exit;
        setCommonEvent(PlayDefine.COMMONEVENT.ADD_MENU_SINGLECYCLE, loop);
    }

    /**
     * The like button of the exit view; state is the like state before the press.
     */
    @Override
    public void extend(int state) {
        if (mPlayInfo != null && mPlayInfo.sid != null && mPlayInfo.title != null) {
            PlayBiHelper.getInstance().uploadMenuClick(mPlayInfo.sid, mPlayInfo.title, "点播",
                    "praise", state == 0 ? "ding" : "cancelding");
        }
    }

    /**
     * The menu of each item gets the collect switch of the programme (when there is one) besides
     * the common entries.
     */
    @Override
    protected void initMenuData() {
        super.initMenuData();
        if (mData != null && !TextUtils.isEmpty(mData.sid)) {
            setCommonEvent(PlayDefine.COMMONEVENT.ADD_MENU_COLLECT, isCollected());
        }
    }

    /**
     * Collect (or no longer collect) the programme; the choice is kept on the device by sid.
     */
    @Override
    public void collect(boolean collect) {
        if (mData == null || TextUtils.isEmpty(mData.sid)) {
            return;
        }
        collectPreferences().edit().putBoolean(mData.sid, collect).apply();
        if (mPlayInfo != null && mPlayInfo.title != null) {
            PlayBiHelper.getInstance().uploadMenuClick(mData.sid, mPlayInfo.title, "点播",
                    "collect", collect ? "collect" : "cancelcollect");
        }
    }

    private boolean isCollected() {
        return collectPreferences().getBoolean(mData.sid, false);
    }

    private SharedPreferences collectPreferences() {
        return StaticFunction.getContext().getSharedPreferences(COLLECT_PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public Object getCommentInfo(PlayDefine.COMMONEVENT commonevent) {
        return getCommonParams(commonevent);
    }

    @Override
    protected void savePlayRecord(boolean isActiveExit) {
        saveBackValue("lastPlayTime", mViewDuration);
    }

    @Override
    public void finishPlay(PlayDefine.FINISHTYPE finishType) {
        getPlayBiDefine().playBiEnd("userexit", "", mPlayer.getCurrentPlayTime());
        savePlayRecord(false);
        super.finishPlay(finishType);
    }

    @Override
    public String getCurrentSid() {
        return mCurSid != null ? mCurSid : (mData != null ? mData.sid : "");
    }

    @Override
    public String getCurrentTitle() {
        if (mPlayInfo != null) {
            return mPlayInfo.title;
        }
        return mData != null ? mData.title : super.getCurrentTitle();
    }

    @Override
    public String getCurrentContentType() {
        return mCurContentType;
    }

    @Override
    public String getCurrentImgUrl() {
        return mPlayInfo != null && mPlayInfo.imgUrl != null ? mPlayInfo.imgUrl : "";
    }
}
