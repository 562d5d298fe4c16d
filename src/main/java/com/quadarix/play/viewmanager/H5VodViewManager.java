/*
 * Runs the on-demand playback overlay. It inflates a layout into the given absolute layout and
 * builds four sub-managers (basic views, play list, menu and tips), then routes remote-control
 * keys and common events to them. Key handling lets the tip and menu managers take a key first.
 * Depending on the play type it then swallows left, right and OK presses, and otherwise offers the
 * key to the basic and list managers before the base-class handlers run. Each sub-manager's
 * listener forwards user actions to the owner's VodControlCallback, and each forward is skipped
 * while no callback is set.
 */
package com.quadarix.play.viewmanager;

import android.content.Context;
import android.media.AudioManager;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrerio.live.play.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.CommonDefine.KeyCode;
import com.quadarix.basefunction.SpecialDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.basefunction.shortvideo.ShortVideoDefine;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.PlayDefine.COMMONEVENT;
import com.quadarix.play.PlayDefine.COMMONINFO;
import com.quadarix.play.PlayDefine.EXITTYPE;
import com.quadarix.play.viewmanager.listener.VodSelectMenuItemListener;

public class H5VodViewManager extends BaseViewManager{
	/**
	 * Message code posted with a 700 ms delay when single-cycle is switched on in the menu, and
	 * turned into a SHOW_SINGLECYLE broadcast by handleMessage.
	 */
	private final static int SHOW_CYCLE_ICON = 0;
	private final static int INVOKE_KEY_UP = 2;
	private final static int DOUBLE_CLICK_INTERVAL = 500;
	protected VodBasicViewManager mBasicViewManager;
	protected BaseMenuViewManager mMenuViewManager;
	private VodPlayListManager mPlayListManager;
	protected VodTipViewsManager mTipViewsManager;
	protected VodControlCallback mVodControlCallback;
	private long mLastUpEventTime;
	/**
	 * Owner-side playback control. The methods used here but not declared (isInPrepare, seekTime,
	 * exit, setPlayPause, changeSource and others) come from BaseControlCallback.
	 */
	public interface VodControlCallback extends BaseControlCallback{
		public void playProgram(CommonDefine.INFO_BASEITEM item);
		/**
		 * When true, interceptKeyEvent consumes left, right and ENTER key-downs, and keyLeft and
		 * keyRight show no progress view.
		 */
		public boolean getPlayType();
		public void playReCommend(CommonDefine.INFO_BASEITEM item);
		public void goOnWatching();
		public void goToRest();
		public void switchSingleCycle(boolean autoPlay);
		public void extend(int type);
		public Object getCommentInfo(COMMONEVENT commonevent);
		public void playMVTopRank(PlayDefine.PLAY_DATA data);
	}
	

	/**
	 * init inflates with the inherited mContext and so runs only after the base constructor has
	 * finished.
	 */
	public H5VodViewManager(MAbsoluteLayout viewLayout) {
		super(viewLayout);
		init(viewLayout);
	}
	
	/**
	 * Counts only the basic, list and menu managers, not the tips. setCommonEvent uses this to
	 * drop voice-triggered events while one of these is on screen.
	 */
	private boolean hasShowingView(){
		return (mBasicViewManager != null && mBasicViewManager.isShowing()) || 
				(mPlayListManager != null && mPlayListManager.isShowing()) || 
				(mMenuViewManager != null && mMenuViewManager.isShowing());
	}
	
	/**
	 * Without a callback, playback is treated as not preparing, so the key handlers go ahead.
	 */
	private boolean isInPrepare(){
		if(mVodControlCallback != null){
			return mVodControlCallback.isInPrepare();
		}else{
			return false;
		}
	}
	
	@Override
	protected boolean canCatchEvent() {
		if(mVodControlCallback != null){
			return mVodControlCallback.canCatchEvent();
		}else{
			return super.canCatchEvent();
		}
	}

	/**
	 * Tips are released before they are hidden. This runs just before the callback is told to
	 * exit.
	 */
	private void releaseAndHideTipViews(){
		if(mTipViewsManager != null){
			mTipViewsManager.setCommonEvent(COMMONEVENT.RELEASE_ALL_VIEW, null);
			mTipViewsManager.setCommonEvent(COMMONEVENT.HIDE_ALL_VIEW, null);
		}
	}
	
	/**
	 * needHoldOkFirst is true while a common menu or MV top rank list is shown. If fixHoldKeyOk
	 * also returns false, an ENTER key-down goes straight to onKeyOk and skips interceptKeyEvent
	 * and the base dispatch. Any other key, or ENTER outside that state, goes through interception
	 * first.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(!fixHoldKeyOk(event) && needHoldOkFirst){
			int keyCode = KeyCode.getKeyCode(event);
			if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_DOWN){
				onKeyOk(event);
				return true;
			}
		}
		if(interceptKeyEvent(event)){
			return true;
		}else{
			return super.dispatchKeyEvent(event);
		}
	}

	
	/**
	 * A missing sub-manager gives a neutral default, 0 for sizes, indexes, scale and praise and
	 * false for HAS_NEXT. CATCH_KEY_EVENT is always false here.
	 */
	@Override
	public Object getCommonInfo(PlayDefine.COMMONINFO cmd) {
		switch (cmd) {
		case GET_MENU_VIDEOSCALE:
			return mMenuViewManager == null ? 0 : mMenuViewManager.getCommonInfo(COMMONINFO.GET_MENU_VIDEOSCALE);
		case GET_LIST_SIZE:
			return mPlayListManager == null ? 0 : mPlayListManager.getCommonInfo(COMMONINFO.GET_LIST_SIZE);
		case PLAY_INDEX:
			return mPlayListManager == null ? 0 : mPlayListManager.getCommonInfo(COMMONINFO.PLAY_INDEX);
		case HAS_NEXT:
			return mPlayListManager == null ? false : mPlayListManager.getCommonInfo(COMMONINFO.HAS_NEXT);
		case CATCH_KEY_EVENT:
			return false;
		case PRAISE_STATE:
			return mBasicViewManager == null ? 0 : mBasicViewManager.getCommonInfo(COMMONINFO.PRAISE_STATE);
		default:
			return super.getCommonInfo(cmd);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Sent through this class's own setCommonEvent, so all four sub-managers receive the
		// single-cycle icon event.
		case SHOW_CYCLE_ICON:
			setCommonEvent(COMMONEVENT.SHOW_SINGLECYLE, null);
			return true;
		}
		return super.handleMessage(msg);
	}
	
	@Override
	protected void hideAllView() {
		if(mBasicViewManager != null){
			mBasicViewManager.setCommonEvent(COMMONEVENT.HIDE_ALL_VIEW, null);
		}
		if(mPlayListManager != null){
			mPlayListManager.setCommonEvent(COMMONEVENT.HIDE_ALL_VIEW, null);
		}
		if(mTipViewsManager != null){
			mTipViewsManager.setCommonEvent(COMMONEVENT.HIDE_ALL_VIEW, null);
		}
		if(mMenuViewManager != null){
			mMenuViewManager.setCommonEvent(COMMONEVENT.HIDE_ALL_VIEW, null);
		}
	}

	/**
	 * The layout is inflated before the managers are built on it, and listeners are wired last.
	 * Each set*Listener method skips a manager that is still null.
	 */
	protected void init(MAbsoluteLayout layout) {
		LayoutInflater.from(mContext).inflate(R.layout.view_play_layout_vod,layout);

	 	mBasicViewManager = new VodBasicViewManager(layout);
		mPlayListManager = new VodPlayListManager(layout);
		mMenuViewManager = new VodMenuViewManager(layout);
		mTipViewsManager = new VodTipViewsManager(layout);
		setListener();
	}
	
	/**
	 * The order sets priority. Tips, then menu, may consume any key. With getPlayType true, a
	 * DPAD_LEFT key-down is swallowed here and never reaches the basic or list managers, while its
	 * key-up still passes on. The basic manager gets the key before the play list.
	 */
	protected boolean interceptKeyEvent(KeyEvent event) {
		if((mTipViewsManager != null && mTipViewsManager.interceptKeyEvent(event)) || 
			(mMenuViewManager!=null && mMenuViewManager.interceptKeyEvent(event))){
			return true;
		}
		if(mVodControlCallback != null && mVodControlCallback.getPlayType()){
			int keyCode = KeyCode.getKeyCode(event);
			
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_ENTER:
					return true;
				}
			}
		}
		if((mBasicViewManager!=null && mBasicViewManager.interceptKeyEvent(event)) ||
			(mPlayListManager!=null && mPlayListManager.interceptKeyEvent(event))){
			return true;
		}
		return false;
	}
	
	/**
	 * In scalable full-screen mode, this cancels a pending cycle-icon message, hides every view
	 * and leaves large mode. Otherwise it asks the basic manager for the exit-play view. Back is
	 * always reported as handled.
	 */
	@Override
	protected boolean keyBack() {
		if(mVodControlCallback!=null && mVodControlCallback.isScaleAble() && mVodControlCallback.isFullScreen()){
			removeMessages(SHOW_CYCLE_ICON);
			hideAllView();
			mVodControlCallback.exitLargeMode();
		}else{
			if(mBasicViewManager!=null){
				mBasicViewManager.setCommonEvent(COMMONEVENT.SHOW_EXITPLAY_VIEW, null);
			}
		}
		return true;
	}
	
	@Override
	protected void keyDoubleDown() {
		// A double press down moves to the next list item, the same as a single keyDown.
		if(mPlayListManager!=null){
			mPlayListManager.setCommonEvent(COMMONEVENT.SWITCH_NEXT, null);
		}
	}
	
	@Override
	protected void keyDoubleUp() {
		if(mPlayListManager != null){
			mPlayListManager.setCommonEvent(COMMONEVENT.SWITCH_PREVIOUS, null);
		}
	}
	
	/**
	 * A single down press also moves to the next item and is always consumed, even with no list
	 * manager.
	 */
	@Override
	protected boolean keyDown(KeyEvent event) {
		if(mPlayListManager!=null){
			mPlayListManager.setCommonEvent(COMMONEVENT.SWITCH_NEXT, null);
		}
		return true;
	}

	@Override
	protected boolean keyLeft(KeyEvent event) {
		// Seeking via left needs a callback, a non-preparing state and getPlayType false. The
		// single-cycle tip is hidden whenever the progress view is requested.
		if(!isInPrepare()){
			if(mVodControlCallback != null && !mVodControlCallback.getPlayType()){
				if(mBasicViewManager!=null){
					mBasicViewManager.setCommonEvent(COMMONEVENT.SHOW_PROGRESS_VIEW, event);
					if(mTipViewsManager != null){
						mTipViewsManager.setCommonEvent(COMMONEVENT.HIDE_SINGLECYCLE, true);
					}
				}
			}
		}
		return true;
	}
	
	@Override
	protected boolean keyMenu() {
		if(mMenuViewManager != null){
			mMenuViewManager.setCommonEvent(COMMONEVENT.SHOW_MENU, null);
		}
		return true;
	}
	
	@Override
	protected boolean keyOK(KeyEvent event) {
		// Interception runs again here. For ENTER key-downs the play-type check is done by
		// interceptKeyEvent, so this method does not test getPlayType itself.
		if(interceptKeyEvent(event)){
			return true;
		}
		if(!isInPrepare()){
			if(mBasicViewManager!=null){
				mBasicViewManager.setCommonEvent(COMMONEVENT.SHOW_PROGRESS_VIEW, event);
				if(mTipViewsManager != null){
					mTipViewsManager.setCommonEvent(COMMONEVENT.HIDE_SINGLECYCLE, true);
				}
			}
		}
		return true;
	}

	@Override
	protected boolean keyRight(KeyEvent event) {
		// Mirrors keyLeft: the event is passed on so the basic manager can tell which direction to
		// seek.
		if(!isInPrepare()){
			if(mVodControlCallback != null && !mVodControlCallback.getPlayType()){
				if(mBasicViewManager!=null){
					mBasicViewManager.setCommonEvent(COMMONEVENT.SHOW_PROGRESS_VIEW, event);
					if(mTipViewsManager != null){
						mTipViewsManager.setCommonEvent(COMMONEVENT.HIDE_SINGLECYCLE, true);
					}
				}
			}
		}
		return true;
	}
	
	@Override
	protected boolean keyUp(KeyEvent event) {
		if(mPlayListManager!=null){
			mPlayListManager.setCommonEvent(COMMONEVENT.SWITCH_PREVIOUS, null);
		}
		return true;
	}
	
	/**
	 * Every key-up reaching this level is consumed with no action.
	 */
	@Override
	protected boolean keyUpEvent() {
		return true;
	}
	
	@Override
	protected boolean onKeyOk(KeyEvent event) {
		// When the global settings support play control, the base OK handling applies. Otherwise
		// interception runs, any showing basic view is hidden and the play list opens.
		if(StaticFunction.getGeneralData().getSupportPlayCtrl()){
			return super.onKeyOk(event);
		}else{
			if(interceptKeyEvent(event)){
				return true;
			}
			if(mBasicViewManager.isShowing()){
				mBasicViewManager.hideAllView();
			}
			mPlayListManager.setCommonEvent(COMMONEVENT.SHOW_PLAYLIST, null);
		}
		return true;
	}
	
	/**
	 * Scale changes reach only the tip views.
	 */
	@Override
	protected void onScaleChanged(boolean bLarge){
		mTipViewsManager.onScaleChanged(bLarge);
	}
	

	/**
	 * Called by setCommonEvent after RELEASE_ALL_VIEW has already been broadcast, so each manager
	 * sees the release before its reference is dropped.
	 */
	protected void releaseAllViewManger() {
		mBasicViewManager = null;
		mMenuViewManager = null;
		mPlayListManager = null;
		mTipViewsManager = null;
		mVodControlCallback = null ;
	}
	
	protected void setBasicListener() {
		if(mBasicViewManager != null){
			mBasicViewManager.setOnViewShowListener(onViewShowLisener);
			mBasicViewManager.setBasicViewsEventListener(new VodBasicViewManager.BasicViewsEventListener() {
				@Override
				public void setPlayPause(boolean pause) {
					if(mVodControlCallback != null){
						mVodControlCallback.setPlayPause(pause);
					}
				}
				
				@Override
				public void seekTime(int mSeekTime, int seekKeyCode) {
					if(mVodControlCallback != null){
						boolean bBackward = seekKeyCode<0?true:false;
						mVodControlCallback.seekTime(mSeekTime, seekKeyCode, bBackward);
					}
				}
				
				
				@Override
				public void playRecommend(CommonDefine.INFO_BASEITEM item) {
					if(mVodControlCallback != null){
						mVodControlCallback.playReCommend(item);
					}
				}
				
				
				@Override
				public void playNext() {
					// Goes through this manager's setCommonEvent, so PLAY_NEXT reaches the base
					// class and all four sub-managers.
					setCommonEvent(COMMONEVENT.PLAY_NEXT, null);
				}
				
				@Override
				public void extend(int keyEvent) {
					if(mVodControlCallback != null){
						mVodControlCallback.extend(keyEvent);
					}
				}
				
				@Override
				public void exit(EXITTYPE exitType) {
					// With no callback nothing happens at all, and the tips are not released
					// either.
					if(mVodControlCallback != null){
						releaseAndHideTipViews();
						mVodControlCallback.exit(exitType);
					}
				}

				@Override
				public void restartOrResume(boolean isRestart) {
					if(mVodControlCallback != null){
						mVodControlCallback.restartOrResume(isRestart);
					}
				}
			});
		}
	}
	
	@Override
	public void setCommonEvent(COMMONEVENT commonEvent, Object obj) {
		// The base class handles the event first. The two voice events deliberately fall through
		// into default, so they reach the sub-managers only when hasShowingView is false. Every
		// other event is forwarded to basic, menu, list and tips in that order.
		super.setCommonEvent(commonEvent, obj);
		switch (commonEvent) {
		case VOICE_SHOW_PROGRESS:
		case VOICE_SHOW_EXIT:
			if(hasShowingView()){
				break;
			}
		default:
			if(mBasicViewManager != null){
				mBasicViewManager.setCommonEvent(commonEvent, obj);
			}
			if(mMenuViewManager != null){
				mMenuViewManager.setCommonEvent(commonEvent, obj);
			}
			if(mPlayListManager != null){
				mPlayListManager.setCommonEvent(commonEvent, obj);
			}
			if(mTipViewsManager != null){
				mTipViewsManager.setCommonEvent(commonEvent, obj);
			}
			if(commonEvent == COMMONEVENT.RELEASE_ALL_VIEW){
				releaseAllViewManger();
			}
			break;
		}
	}
	
	/**
	 * Each step attaches the shared onViewShowLisener plus a manager-specific listener, and each
	 * step skips a null manager.
	 */
	protected void setListener() {
		setBasicListener();
		setListListener();
		setMenuListener();
		setTipsListener();
	}
	
	protected void setListListener() {
		if(mPlayListManager != null){
			mPlayListManager.setOnViewShowListener(onViewShowLisener);
			mPlayListManager.setPlayListEventListener(new VodPlayListManager.PlayListEventListener() {
				@Override
				public void playProgram(ShortVideoDefine.SHORTVIDEOITEM item) {
					if(mVodControlCallback != null){
						CommonDefine.INFO_BASEITEM baseItem = new LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM();
						if(item.sid != null){
							baseItem.sid = item.sid;
							mVodControlCallback.playProgram(baseItem);
						}else if(item.code != null){
							baseItem.sid = item.code;
							mVodControlCallback.playProgram(baseItem);
						}
					}
				}
				
				@Override
				public void playMVTopRank(PlayDefine.PLAY_DATA data) {
					if(mVodControlCallback!=null){
						mVodControlCallback.playMVTopRank(data);
					}
				}
				
				@Override
				public boolean isFullScreen() {
					if(mVodControlCallback != null){
						return mVodControlCallback.isFullScreen();
					}else{
						// Without a callback the list assumes full-screen.
						return true;
					}
				}
				
				@Override
				public void playEnd() {
					if(mVodControlCallback != null){
						// The end of the list exits with playEndExit. Unlike the basic exit path,
						// tips are not released first.
						mVodControlCallback.exit(EXITTYPE.playEndExit);
					}
				}
			});
		}
	}
	
	protected void setMenuListener() {
		if(mMenuViewManager != null){
			mMenuViewManager.setOnViewShowListener(onViewShowLisener);
			mMenuViewManager.setSelectMenuItemListener(new VodSelectMenuItemListener() {
				@Override
				public void switchSingleCyle(boolean bSelected) {
					if(bSelected){
						sendEmptyMessageDelayed(SHOW_CYCLE_ICON, 700);
					} else {
						removeMessages(SHOW_CYCLE_ICON);
						setCommonEvent(COMMONEVENT.HIDE_SINGLECYCLE, null);
					}
					if(mVodControlCallback!=null){
						mVodControlCallback.switchSingleCycle(bSelected);
					}
				}
				
				@Override
				public void showDamuQRCode() {
					// The true flag is broadcast with SHOW_QRCODE to every sub-manager.
					setCommonEvent(COMMONEVENT.SHOW_QRCODE, true);
					
				}
				
				@Override
				public void selectVideoSource(int value) {
					if(mVodControlCallback!=null){
						mVodControlCallback.changeSource(value);
					}
				}
				
				@Override
				public void selectVideoScale(int scale, boolean bBigLayout) {
					if(mVodControlCallback != null){
						mVodControlCallback.setVideoScale(scale, bBigLayout);
					}
				}
				
				//选择反馈渠道
				@Override
				public void selectUserFeedback(int type) {
					if(mVodControlCallback!=null){
						mVodControlCallback.changeLogType(type);
					}
				}
				
				@Override
				public void selectDifinition(String definition) {
					if(mVodControlCallback!=null){
						mVodControlCallback.changeDifinition(definition);
					}
				}
	
				@Override
				public void changePlayer(boolean bPlayer) {
					if(mVodControlCallback != null){
						mVodControlCallback.changePlayer(bPlayer);
					}
				}
				
				@Override
				public void collect(boolean bCollect) {
					if(mVodControlCallback != null){
						mVodControlCallback.collect(bCollect);
					}
				}
				
				@Override
				public void displayDanmu(boolean bDisplay){
					// The shown or hidden danmu state is broadcast and also stored under
					// KEY_DANMU_DISPLAY in the app data, so it persists past this view.
					if(bDisplay){
						setCommonEvent(COMMONEVENT.SHOW_DANMU, null);
					}else{
						setCommonEvent(COMMONEVENT.HIDE_DANMU, null);
					}
					StaticFunction.getGeneralData().setAppData(SpecialDefine.KEY_APPDATA.KEY_DANMU_DISPLAY , bDisplay);
				}
			});
		}
	}
	
	protected void setTipsListener() {
		if(mTipViewsManager!=null){
			mTipViewsManager.setOnViewShowListener(onViewShowLisener);
			mTipViewsManager.setTipsListener(new VodTipViewsManager.TipsListener() {

				@Override
				public void playStart() {
					if(mVodControlCallback!=null){
						mVodControlCallback.seekTime(0, 0, true);
					}
					
				}
			});
		}
	}

	public void setVodControlCallback(VodControlCallback mVodControlCallback) {
		this.mVodControlCallback = mVodControlCallback;
	}
	
	/**
	 * Obtained lazily on the first volume change. It stays null while mContext is null, in which
	 * case the volume calls do nothing.
	 */
	private AudioManager am;

	/**
	 * Raises the music stream by one step and shows the system volume UI without playing a sound.
	 * voiceDown lowers it the same way.
	 */
	private void voiceUp(){
		if(am==null && mContext!=null){
			am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		}
		if(am!=null){
			am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE|AudioManager.FLAG_SHOW_UI);
		}
	}
	private void voiceDown(){
		if(am==null && mContext!=null){
			am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		}
		if(am!=null){
			am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE|AudioManager.FLAG_SHOW_UI);
		}
	}
	
	/**
	 * Shared by all four managers. Each show or hide is reported to the callback. Showing a common
	 * menu or MV top rank list sets needHoldOkFirst, which changes how dispatchKeyEvent routes
	 * ENTER, and hiding either one clears it.
	 */
	private PlayViewManager.OnViewShowListener onViewShowLisener = new PlayViewManager.OnViewShowListener() {
		public void onShow(View view , PlayDefine.PLAYVIEWID viewID){
			if(mVodControlCallback != null){
				mVodControlCallback.onShowView(true, view, viewID);
			}
			if(viewID==PlayDefine.PLAYVIEWID.commonMenu ||
					viewID==PlayDefine.PLAYVIEWID.mvTopRankList){
				needHoldOkFirst = true;
			}
		}
		public void onHide(View view , PlayDefine.PLAYVIEWID viewID){
			if(mVodControlCallback != null){
				mVodControlCallback.onShowView(false, view, viewID);
			}
			if(viewID==PlayDefine.PLAYVIEWID.commonMenu ||
					viewID==PlayDefine.PLAYVIEWID.mvTopRankList){
				needHoldOkFirst = false;
			}
		}
	};
}
