/*
 * Drives full-screen playback of an item named by a link value and tag type, using
 * BasePlayController with an H5VodViewManager for the UI. startPlay sets BI tags, content type and
 * retry and timeout limits, creates the view manager and player, then requests play info;
 * changePlay repeats the setup, stops the player and requests again. The request callback stores
 * the detail, rebuilds sources, and on success reaches onPlayInfoReady, which pushes UI data and
 * continues through doInit to the base class. On player start the progress bar is filled; several
 * menu operations only log an error.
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

public class H5FullPlayController extends BasePlayController<H5VodViewManager>
		implements H5VodViewManager.VodControlCallback {
	private static final String TAG = "H5VodPlayController";
	
	/**
	 * Non-live content only. When no duration has been recorded yet, it falls back to
	 * mPlayInfo.duration*60, for example a duration of 45 gives 2700, and stores that in
	 * mTotalDuration so later calls reuse it.
	 */
	private void initProgressViewData() {
		if (!isLive()) {
			INFO_PLAY info_play = new INFO_PLAY();
			info_play.mClarity = PlayUtil.getDefinitionName(mCurDifinitionCode);
			info_play.mProgramName = mPlayInfo != null ? mPlayInfo.title : "";
			if (mTotalDuration <= 0) {
				mTotalDuration = mPlayInfo != null ? mPlayInfo.duration*60 : 0;
			}
			info_play.mTotalTime = mTotalDuration;
			criticalLog("totalTime is " + info_play.mTotalTime);
			info_play.mPlayedTime = mViewDuration;
			info_play.mBufferingTime = 0;
			String mCurContentType = this.mCurContentType;
			info_play.mDirector = "";
			this.setCommonEvent(PlayDefine.COMMONEVENT.SET_PROGRESS_DATA, info_play);
		}
	}

	private void initUIData() {
		// Needs both mPlayInfo and a non-empty mPlayList, since it reads the source at
		// mCurSourceIndex; onPlayInfoReady checks the list before reaching here through doInit.
		if (mPlayInfo == null) {
			criticalLog("has no playInfo , return");
			return;
		}

		INFO_VIDEOLOADING temp = new INFO_VIDEOLOADING();
		temp.mTitle = mPlayInfo.title;
		temp.mVideoSource = mPlayList.get(mCurSourceIndex).source;
		temp.mAlreadPlayed = false;

		this.setCommonEvent(COMMONEVENT.SET_ENTERVIEW_DATA, temp);

		initPlayBackValue();
	}
	
	/**
	 * Sends NOTICE_PAUSE with a map holding the flag under "status" and the detail under "data";
	 * nothing is sent before the detail has arrived.
	 */
	private void noticePlayStatus(boolean isPlay) {
		if (mPlayInfo != null) {
			Map<String,Object> playStatus = new HashMap<>();
			playStatus.put("status",isPlay);
			playStatus.put("data",mPlayInfo);
			setCommonEvent(COMMONEVENT.NOTICE_PAUSE,playStatus);
		}
	}
	
	/**
	 * Sub-tag and channel sid and name all come from mData.linkValue; both startPlay and
	 * changePlay call this after their base call.
	 */
	private void startupBiParam(){
		mSuperTagCode = "h5FullPlay";
		mData.setSubTagType("h5FullPlay");
		mData.setChannelSid(mData.linkValue);
		mData.setChannelName(mData.linkValue);
	}

	@Override
	protected void beforeTryResource() {
		super.beforeTryResource();
		// Reset before each resource attempt; initContentType sets it to mSourceRetryCountMax.
		mSourceRetryLimtCount = 0;
	}

	/**
	 * 切换播放
	 */
	@Override
	public void changePlay(PLAY_DATA playData) {
		// Null data is ignored; otherwise the same setup as startPlay runs, without creating a
		// view manager or player, before the new item is loaded.
		if (null != playData) {
			super.changePlay(playData);
			startupBiParam();
			initContentType();
			changeProgram();
		}
	}

	/**
	 * Clears the resume point, stops the current player and marks the controller as preparing,
	 * then swaps the UI to the enter view before requesting the new item's info.
	 */
	protected void changeProgram() {
		criticalLog("changeProgram    mPlayData:" + (mData != null ? mData.sid : ""));
		mLastPlayTime = 0;
		mPlayer.stop();
		mIsInPrepare = true;
		this.setCommonEvent(COMMONEVENT.HIDE_ALL_VIEW, null);
		this.setCommonEvent(COMMONEVENT.SHOW_ENTERVIEW, null);
		requestPlayInfoWithSid(mData.linkValue, mData.tagType);
	}

	/**
	 * Reached from onPlayInfoReady only when the play list is non-empty; UI data is set first,
	 * then the base onPlayInfoReady continues playback setup.
	 */
	protected void doInit() {
		initUIData();
		clearUploadInfo();
		super.onPlayInfoReady();
	}

	@Override
	public void extend(int time) {
		// Like the other unsupported operations in this class, this only logs an error and does
		// nothing else.
		errorLog("extend not support in h5full");
	}

	@Override
	public void finishPlay(FINISHTYPE finishType) {
		// The BI end record takes the current play time and is written before delegating to the
		// base finish.
		getPlayBiDefine().playBiEnd("userexit", "", mPlayer.getCurrentPlayTime());
		super.finishPlay(finishType);
	}

	@Override
	public Object getCommentInfo(COMMONEVENT params) {
		errorLog("getCommentInfo not support in h5full");
		return null;
	}

	@Override
	public String getCurrentContentType() {
		return mCurContentType;
	}

	@Override
	public String getCurrentSid() {
		return mData.linkValue;
	}

	@Override
	public String getCurrentTitle() {
		// Title preference order: fetched detail, then the detail attached to the play data, then
		// the play data's own title, then the base value when mData is null.
		return mPlayInfo != null ? mPlayInfo.title :
				mData != null
						? mData.detailInfo != null ? mData.detailInfo.title : mData.title
						: super.getCurrentTitle();
	}

	@Override
	public boolean getPlayType() {
		// True only for tag type 1, the same value for which requestPlayInfoWithSid turns play
		// control support off.
		return mData.tagType == 1;
	}

	/**
	 * The content type from the detail attached to the play data wins over the play data's own
	 * field, and the fetched detail fills it later only if still empty. Completion always exits
	 * the player; live content gets shorter start and play timeouts than on-demand, while retry
	 * counts are 3 in both branches.
	 */
	protected void initContentType() {
		if (mData != null) {
			mCurContentType = mData.contentType;

			if (mData.detailInfo != null) {
				mCurContentType = mData.detailInfo.contentType;
			}
			
			mConfiguration.playCompleteMode = PlayDefine.PLAYCONFIG.playEnd_exit;
			// 针对直播
			if (isLive()) {
				mSourceRetryCountMax = 3;
				mSourceRetryCount = 3;
				mSourceRetryLimtCount = mSourceRetryCountMax;
				mStartTimeout = 10000;// 10s
				mPlayTimeout = 20000; // 20s
			} else {
				mSourceRetryCountMax = 3;
				mSourceRetryCount = 3;
				mSourceRetryLimtCount = mSourceRetryCountMax;
				mStartTimeout = 45000;//45s
				mPlayTimeout = 60000;//60s
			}
		}
	}
	
	protected void initViewManage(MAbsoluteLayout layout, PLAY_DATA playData) {
		// playData is not used; the manager is always an H5VodViewManager on the given layout.
		mViewManager = new H5VodViewManager(layout);
	}

	@Override
	protected void onMediaEventStartPlay() {
		super.onMediaEventStartPlay();
		
		// If the user stopped while the source was preparing, the UI is left unchanged; otherwise
		// progress data is filled before the loading views are hidden and listeners are told
		// playback is running.
		if (!hasStopByUser()) {
			initProgressViewData();
			setCommonEvent(PlayDefine.COMMONEVENT.HIDE_ENTERVIEW, null);
			setCommonEvent(PlayDefine.COMMONEVENT.HIDE_BUFFER_LOADING, null);
			noticePlayStatus(true);
			if (mPlayEventListener != null) {
				mPlayEventListener.onPlayEvent(PlayDefine.PLAYEVENT.PLAY_PAUSE, true);
			}
		}
		
	}
	
	@Override
	protected void onPlayError() {
		// The error is shown first, then the BI record is closed with the position at the time of
		// failure.
		showError(ERRORTYPE.playerError);
		getPlayBiDefine().playBiEnd("playend", "", mPlayer.getCurrentPlayTime());
	}

	@Override
	protected void onPlayInfoReady() {
		// The detail reaches the UI first; without a play list there is nothing to play, so the
		// player exits with errorExit instead of continuing.
		setCommonEvent(PlayDefine.COMMONEVENT.SET_PLAYINFO, mPlayInfo);
		setCommonEvent(PlayDefine.COMMONEVENT.SHOW_PLAYINFO, true);
		setCommonEvent(PlayDefine.COMMONEVENT.ADD_MENU_PLAYER, true);

		if (mPlayList != null && mPlayList.size() > 0) {
			doInit();
		} else {
			errorLog("onPlayInfoReady  mPlayInfo invalidate!");
			exitPlayer(PlayDefine.EXITTYPE.errorExit);
		}
	}
	
	@Override
	protected void onSourceTryOver() {
		super.onSourceTryOver();
		// Adds an info error display on top of the base handling.
		showError(ERRORTYPE.infoError);
	}

	@Override
	public void playMVTopRank(PlayDefine.PLAY_DATA playdata) {
		errorLog("playMVTopRank not support in h5full");
	}

	@Override
	protected void playPause(boolean playPause) {
		super.playPause(playPause);
		// Listeners receive the same flag that was passed to the base playPause.
		noticePlayStatus(playPause);
	}

	@Override
	public void playProgram(CommonDefine.INFO_BASEITEM relatedBaseItem) {
		errorLog("playProgram not support in h5full");
	}

	/**
	 * 观看相关
	 * @param relatedBaseItem
	 */
	@Override
	public void playReCommend(CommonDefine.INFO_BASEITEM relatedBaseItem) {
		errorLog("playReCommend not support in h5full");
	}

	@Override
	protected void requestPlayInfoWithSid(final String sid, final int tagType) {
		// Tag type 1 turns play control support off and 2 turns it on; any other value leaves the
		// global setting unchanged. This branch reads mData.tagType, not the tagType argument.
		if (mData.tagType == 1) {
			StaticFunction.getGeneralData().setSupportPlayCtrl(false);
		} else if (mData.tagType == 2) {
			StaticFunction.getGeneralData().setSupportPlayCtrl(true);
		}
		// Progress, danmu data and durations are cleared before the stop check, so even a request
		// that is abandoned leaves the UI reset.
		stopProgressTimeHelper();
		this.setCommonEvent(COMMONEVENT.CLEAR_PROGRESS_INFO, null);
		this.setCommonEvent(COMMONEVENT.CLEAR_DANMU_DATA, null);

		PlayDebugLogger.initLogger(sid, mCurContentType);

		mViewDuration = 0;
		mTotalDuration = 0;
		mCurParseUrlString = "";

		if (hasStopByUser()) {
			criticalLog("request play info , has stopplay by user return");
			return;
		}

		criticalLog("requestPlayInfo");

		// A null or empty sid shows an info error without sending any request.
		if (sid == null || TextUtils.isEmpty(sid)) {
			errorLog("requestPlayInfo param error,sid:" + sid);
			showError(ERRORTYPE.infoError);
			return;
		}

		// 请求播放资源信息
		mChangeSourceByHand = false;
		LogHelper.debugLog(TAG, "requestDetailInfo-->" + "mData.sid= " + mData.sid + "  mData.tagType"
				+ mData.tagType);

		// The detail replaces mPlayInfo even on failure and may be null; the source menu and
		// available sources are rebuilt from its play list before the HTTP state is checked.
		// Success continues to onPlayInfoReady, while expired and other states show different
		// errors.
		RequestPlayInfoHelper.getInstance().requestH5PlayInfo(sid, tagType + "",
				new RequestPlayInfoHelper.PlayInfoCallBack() {
					@Override
					public void callback(HTTP_STATE success, DetailDefine.INFO_DETAIL detailInfo) {
						criticalLog("PlayInfoCallBack  success:" + success + "detailInfo===》" + detailInfo);
						mPlayInfo = detailInfo;

						if (mPlayInfo != null) {
							LogHelper.debugLog(TAG, "playList size == >" + String.valueOf(mPlayInfo.playList));

							mPlayList = mPlayInfo.playList;

							// A content type already set from the start data is kept; the detail's
							// value only fills an empty one.
							if (TextUtils.isEmpty(mCurContentType)) {
								mCurContentType = mPlayInfo.contentType;
							}

							initSourceMenu();

							// The source tip appears only when there is more than one source to
							// switch to.
							setCommonEvent(COMMONEVENT.SHOW_PLAY_SOURCETIPS,
									mPlayList != null && mPlayList.size() > 1);

							mAvailableSources.clear();

							if (mPlayList != null) {
								mAvailableSources.addAll(mPlayList);
							}
							initPlayFailed();
						}

						if (success == HTTP_STATE.STATE_SUCCESS) {
							onPlayInfoReady();
						} else if(success == HTTP_STATE.STATE_EXPIRED) {
							showError(ERRORTYPE.infoExpiredError);
						} else {
							showError(ERRORTYPE.netWorkError);
						}

					}

				});
	}
	
	@Override
	public void startPlay(Context context, MAbsoluteLayout layout, Rect rect, PLAY_DATA playData) {
		// Set before the base call and then replaced by startupBiParam once the base startPlay
		// returns.
		mSuperTagCode = "carousel";
		super.startPlay(context, layout, rect, playData);
		startupBiParam();

		PlayUtil.criticalLog("H5FullPlayController start play begin");

		initContentType();
		// 初始化viewManage
		initViewManage(layout, playData);
		// Registered right after the manager is created, ahead of initPlayer and the info request.
		mViewManager.setVodControlCallback(this);
		setCommonEvent(COMMONEVENT.SHOW_BUFFER_LOADING, mPlayer.getSpeed());

		initPlayer();
		requestPlayInfoWithSid(mData.linkValue, mData.tagType);
		getPlayBiDefine().infoBiStart();

		PlayUtil.criticalLog("H5 vod play controller start play end");
	}
	
	@Override
	public void switchSingleCycle(boolean isCycle) {
		errorLog("switchSingleCycle not support in h5full");
	}
}
