/*
 * Adds behaviour shared by short-video controllers on top of BasePlayController. Each user menu
 * change (log type, player, definition, source, picture scale) is applied through the base class
 * or LogTypeHelper and then, when the detail has a sid and title, reported through
 * PlayBiHelper.uploadMenuClick with a fixed category string and an item name. Timeouts are
 * shortened before the base startPlay runs, the video scale is applied before the base
 * doStartPlay, and stopping the activity saves the position and pauses.
 */
package com.quadarix.play.controller;

import android.content.Context;
import android.graphics.Rect;

import com.dalrerio.live.bi.PlayBiHelper;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.helper.LogTypeHelper;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.PlayUtil;
import com.quadarix.play.viewmanager.BaseViewManager;

public class SVBasePlayController<T extends BaseViewManager> extends BasePlayController<T> {

	/**
	 * 修改日志类型
	 */
	@Override
	public void changeLogType(int logType) {
		// Only types 1 to 4 are acted on; any other value is ignored and LogTypeHelper is not
		// updated. The feedback click is reported before the new type is stored.
		switch (logType) {
		case 1:
		case 2:
		case 3:
		case 4:
			if(mPlayInfo != null && mPlayInfo.sid != null && mPlayInfo.title != null){
				PlayBiHelper.getInstance().uploadMenuClick(mPlayInfo.sid, mPlayInfo.title, "\u77ed\u89c6\u9891", "feedback", PlayUtil.getUserFeedBackLogName(logType));
			}
			LogTypeHelper.getInstance().setLogType(logType);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void changePlayer(boolean isSystemPlayer,boolean willSeek,boolean keepPlayed) {
		super.changePlayer(isSystemPlayer, willSeek, keepPlayed);
		if(mPlayInfo != null && mPlayInfo.sid != null && mPlayInfo.title != null){
			PlayBiHelper.getInstance().uploadMenuClick(mPlayInfo.sid, mPlayInfo.title, "\u77ed\u89c6\u9891", "player", isSystemPlayer?"system":"THRID_PARTY_PLAYER");
		}
	}

	@Override
	protected void changeVideoDifinition() {
		super.changeVideoDifinition();
		if(mPlayInfo != null && mPlayInfo.sid != null && mPlayInfo.title != null && mCurDifinitionCode != null){
			PlayBiHelper.getInstance().uploadMenuClick(mPlayInfo.sid, mPlayInfo.title, "\u77ed\u89c6\u9891", "difinition", PlayUtil.getDefinitionName(mCurDifinitionCode));
		}
	}
	
	@Override
	protected void changeVideoSource(boolean needSeekForward) {
		super.changeVideoSource(needSeekForward);
		// Reported only when needSeekForward is true, using the source at mCurSourceIndex after
		// the base class has switched it.
		if(needSeekForward){
			if(mPlayInfo != null && mPlayInfo.sid != null && mPlayInfo.title != null){
				PlayBiHelper.getInstance().uploadMenuClick(mPlayInfo.sid, mPlayInfo.title, "\u77ed\u89c6\u9891", "source", mPlayList.get(mCurSourceIndex).source);
			}
		}
	}
	
	@Override
	protected void doStartPlay() {
		// The scale goes to the player before the base starts playback, so the chosen scale is in
		// place when playback begins.
		mPlayer.setChangeScale(mCurVideoScale, true);
		super.doStartPlay();
	}

	@Override
	protected void initMenuData() {
		initSourceMenu();
		initDifinitionMenu();
		setCommonEvent(PlayDefine.COMMONEVENT.ADD_MENU_VIDEOSCALE, mCurVideoScale);
		// The player menu flag is true when the player type is 0.
		setCommonEvent(PlayDefine.COMMONEVENT.ADD_MENU_PLAYER, mPlayer.getPlayerType() == 0);
		setCommonEvent(PlayDefine.COMMONEVENT.ADD_MENU_LOG_EPORT, null);
	}
	
	@Override
	public void onActivityStop(boolean uiOnly) {
		// Saves the current position into mLastPlayTime before pausing; uiOnly is not used.
		mLastPlayTime = mViewDuration;
		setPlayPause(false);
	}
	
	@Override
	protected void onMediaEventStartPlay() {
		// Replaces the base handling without calling it: clears the prepare state, stops if the
		// user already asked to stop, then syncs the player's play status.
		mIsInPrepare = false;
		if (hasStopByUser()) {
			// 将播放器关闭
			criticalLog("-----------user has called stop,stop player------");
			stopPlay();
		}
		mPlayer.setPlayStatus(isPlaying());
	}
	
	@Override
	public void seekTime(int progress, int state, boolean isHandSeek) {
		super.seekTime(progress, state, isHandSeek);
		
		// A seek to or past the end closes the BI record, for example progress 300 with a total of
		// 300; progress 0 is excluded, so with mTotalDuration 0 a seek to 0 does not end it.
		if(progress!=0 && progress >= mTotalDuration){
			getPlayBiDefine().playBiEnd("playend", "", mPlayer.getCurrentPlayTime());
		}
	}

	@Override
	public void setVideoScale(int type, boolean userSet) {
		super.setVideoScale(type, userSet);
		//仅用户设置时才上报日志
		if(userSet && mPlayInfo != null && mPlayInfo.sid != null && mPlayInfo.title != null){
			PlayBiHelper.getInstance().uploadMenuClick(mPlayInfo.sid, mPlayInfo.title, "\u77ed\u89c6\u9891", "frameRatio", PlayUtil.getVideoScaleName(type));
		}
	}
	@Override
	public void startPlay(Context context,MAbsoluteLayout fullScreenPlayLayout,Rect rect, PlayDefine.PLAY_DATA playData) {
		// Set before the base startPlay so the base runs with these shorter limits.
		mStartTimeout = 10000; // 10s
		mPlayTimeout = 20000; // 20s
		
		super.startPlay(context, fullScreenPlayLayout,rect, playData);
	}

}
