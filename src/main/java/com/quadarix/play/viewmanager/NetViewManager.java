/*
 * Routes key presses and common events for the network playback screen to three child managers: a
 * basic view, a channel play list and a menu. It forwards their user actions to a
 * NetControlCallback that setNetControlCallback supplies. The constructor inflates the layout into
 * the root layout, builds the children on it and wires their listeners; the callback starts out
 * null, so most listener paths check it before use. Key dispatch lets the children intercept
 * first, in menu, basic, play-list order, before the base dispatch runs. setCommonEvent fans each
 * event out to all children, and a shared view-show listener sets needHoldOkFirst while the common
 * menu is showing.
 */
package com.quadarix.play.viewmanager;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrerio.live.play.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basefunction.Common;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.SpecialDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.PlayUtil;
import com.quadarix.play.viewmanager.listener.LiveSelectMenuItemListener;
import com.quadarix.viewmodule.live.LiveChannelModel;

/**
 * <br>类描述: 播放主容器
 */
public class NetViewManager extends BaseViewManager {

	protected NetBasicViewManager mBasicViewManager;
	protected BaseMenuViewManager mMenuViewManager;
	protected NetControlCallback mNetControlCallback;
	protected NetPlayListManager mPlayListManager;

	public NetViewManager(MAbsoluteLayout rootLayout) {
		super(rootLayout);
		this.init(rootLayout);
	}

	/**
	 * True if any existing child reports itself showing; setCommonEvent uses it to drop voice
	 * events while an overlay is up.
	 */
	private boolean hasShowingView(){
		return (mBasicViewManager != null && mBasicViewManager.isShowing()) || (mPlayListManager != null && mPlayListManager.isShowing()) || (mMenuViewManager != null && mMenuViewManager.isShowing());
	}

	/**
	 * Reports false when no callback has been set.
	 */
	private boolean isInPrepare() {
		return this.mNetControlCallback != null ? this.mNetControlCallback.isInPrepare() : false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Stays true when the event goes to onKeyOk or a child intercepts it, so those events
		// count as consumed.
		boolean b = true;
		// Key code 66 with action 0 is an Android Enter key-down. While the common menu is shown,
		// needHoldOkFirst is set, and if fixHoldKeyOk does not claim the event it goes straight to
		// onKeyOk without child interception.
		if(!this.fixHoldKeyOk(event) && this.needHoldOkFirst && CommonDefine.KeyCode.getKeyCode(event) == 66 && event.getAction() == 0) {
			this.onKeyOk(event);
		}else if(!this.interceptKeyEvent(event)){ // 判断是否拦截
			b = super.dispatchKeyEvent(event);
		}
		return b;
	}

	@Override
	public Object getCommonInfo(PlayDefine.COMMONINFO type) {
		Object obj;
		// Each case has a fallback for a missing child: HAS_NEXT gives false, the video scale
		// gives 0 and the tag code gives null; other types go to the base class.
		switch(type) {
			case HAS_NEXT:
				obj = this.mPlayListManager == null ? false : this.mPlayListManager.getCommonInfo(type);
				break;
			case GET_MENU_VIDEOSCALE:
				obj = mMenuViewManager == null ? 0 : mMenuViewManager.getCommonInfo(PlayDefine.COMMONINFO.GET_MENU_VIDEOSCALE);
				break;
			case GET_LIVE_PLAY_TAGCODE:
				obj = mPlayListManager == null ? null : mPlayListManager.getCommonInfo(PlayDefine.COMMONINFO.GET_LIVE_PLAY_TAGCODE);
				break;
			default:
				obj = super.getCommonInfo(type);
				break;
		}
		return obj;
	}

	@Override
	protected void hideAllView(){
		// The base class hides its own views first, then each child gets HIDE_ALL_VIEW.
		super.hideAllView();
		if(mBasicViewManager != null) {
			mBasicViewManager.setCommonEvent(PlayDefine.COMMONEVENT.HIDE_ALL_VIEW, null);
		}

		if(mPlayListManager != null) {
			mPlayListManager.setCommonEvent(PlayDefine.COMMONEVENT.HIDE_ALL_VIEW, null);
		}

		if(mMenuViewManager != null) {
			mMenuViewManager.setCommonEvent(PlayDefine.COMMONEVENT.HIDE_ALL_VIEW, null);
		}
	}

	/**
	 * The children are created after the inflate, on the same root layout, and setListener needs
	 * all three non-null because its setters dereference them without checks.
	 */
	protected void init(MAbsoluteLayout rootLayout) {
		// 初始化容器
		LayoutInflater.from(mContext).inflate(R.layout.net_view_play_layout_live, rootLayout);
		// 基础信息
		this.mBasicViewManager = new NetBasicViewManager(rootLayout);
		// 播放列表
		this.mPlayListManager = new NetPlayListManager(rootLayout);
		// 菜单
		this.mMenuViewManager = new BaseMenuViewManager(rootLayout);
		// 设置监听
		this.setListener();
	}

	/**
	 * The first child that claims the event wins, and later children never see it, so the menu has
	 * priority over the basic view and the basic view over the play list.
	 */
	protected boolean interceptKeyEvent(KeyEvent event) {
		boolean isIntercept = false;
		if(this.mMenuViewManager != null && this.mMenuViewManager.interceptKeyEvent(event)) {
			isIntercept = true;
			PlayUtil.criticalLog("event hold by menu");
		} else if(this.mBasicViewManager != null && this.mBasicViewManager.interceptKeyEvent(event)) {
			isIntercept = true;
			PlayUtil.criticalLog("event hold by basicviewmanager");
		} else if(this.mPlayListManager != null && this.mPlayListManager.interceptKeyEvent(event)) {
			isIntercept = true;
			PlayUtil.criticalLog("event hold by playList");
		}
		return isIntercept;
	}

	@Override
	protected boolean keyBack() {
		// A scalable player in full-screen mode leaves large mode on Back; otherwise the basic
		// view is asked to show the exit-play view. Back is always reported consumed.
		if(this.mNetControlCallback != null && mNetControlCallback.isScaleAble() && this.mNetControlCallback.isFullScreen()) {
			this.mNetControlCallback.exitLargeMode();
		} else {
			this.mBasicViewManager.setCommonEvent(PlayDefine.COMMONEVENT.SHOW_EXITPLAY_VIEW, null);
		}

		return true;
	}

	@Override
	protected void keyDoubleDown() {
		// Double presses reuse the single-press handlers with a null event, which keyDown and
		// keyUp never read.
		this.keyDown((KeyEvent)null);
	}

	@Override
	protected void keyDoubleUp() {
		this.keyUp((KeyEvent)null);
	}

	@Override
	protected boolean keyDown(KeyEvent event) {
		if(this.mPlayListManager != null) {
			// With switch order 0, Down plays the next channel and Up the previous; any other
			// value swaps them.
			if(Common.getGlobalData().getChannelSwitchOrder() == 0) {
				this.mPlayListManager.setCommonEvent(PlayDefine.COMMONEVENT.PLAY_NEXT_CHANNEL, null);
			} else {
				this.mPlayListManager.setCommonEvent(PlayDefine.COMMONEVENT.PLAY_PRE_CHANNEL, null);
			}
		}

		return true;
	}

	@Override
	protected boolean keyLeft(KeyEvent event) {
		if(this.mBasicViewManager != null) {
			// Left and Right send the same event; the key event is passed along so the receiver
			// can tell the direction.
			this.mBasicViewManager.setCommonEvent(PlayDefine.COMMONEVENT.SHOW_PROGRESS_VIEW, event);
		}

		return true;
	}

	@Override
	protected boolean keyMenu() {
		if(this.mMenuViewManager != null) {
			this.mMenuViewManager.setCommonEvent(PlayDefine.COMMONEVENT.SHOW_MENU, null);
		}

		return true;
	}

	@Override
	protected boolean keyOK(KeyEvent event) {
		// OK opens the play list only when no child claims the event.
		if(!this.interceptKeyEvent(event) && this.mPlayListManager != null) {
			this.mPlayListManager.setCommonEvent(PlayDefine.COMMONEVENT.SHOW_PLAYLIST, event);
		}

		return true;
	}

	@Override
	protected boolean keyRight(KeyEvent event) {
		if(this.mBasicViewManager != null) {
			this.mBasicViewManager.setCommonEvent(PlayDefine.COMMONEVENT.SHOW_PROGRESS_VIEW, event);
		}

		return true;
	}

	@Override
	protected boolean keyUp(KeyEvent event) {
		if(this.mPlayListManager != null) {
			if(Common.getGlobalData().getChannelSwitchOrder() == 0) {
				this.mPlayListManager.setCommonEvent(PlayDefine.COMMONEVENT.PLAY_PRE_CHANNEL, null);
			} else {
				this.mPlayListManager.setCommonEvent(PlayDefine.COMMONEVENT.PLAY_NEXT_CHANNEL, null);
			}
		}

		return true;
	}

	@Override
	protected boolean keyUpEvent() {
		return true;
	}

	/**
	 * Only drops references; the children have already received RELEASE_ALL_VIEW in
	 * setCommonEvent. Afterwards the null checks turn most paths into no-ops.
	 */
	protected void releaseAllViewManger(){
		this.mBasicViewManager = null;
		this.mMenuViewManager = null;
		this.mPlayListManager = null;
		this.mNetControlCallback = null;
	}

	protected void setBasicListener() {
		this.mBasicViewManager.setOnViewShowListener(onViewShowLisener);
		// Bridges actions from the basic view to the callback.
		this.mBasicViewManager.setBasicViewsEventListener(new NetBasicViewManager.BasicViewsEventListener() {
			@Override
			public void exit() {
				if(mNetControlCallback != null) {
					mNetControlCallback.exit(PlayDefine.EXITTYPE.userExit);
				}
			}

			@Override
			public void exitActivity() {
				mNetControlCallback.exitPlay();
			}

			@Override
			public void onShift(int direction) {
				if(mNetControlCallback != null) {
					mNetControlCallback.onShift(direction);
				}
			}

			@Override
			public void playNext() {
				// Goes through this manager's setCommonEvent, so every child sees the channel
				// change, not only the play list.
				NetViewManager.this.setCommonEvent(PlayDefine.COMMONEVENT.PLAY_NEXT_CHANNEL, null);
			}

			@Override
			public void playPreou() {
				NetViewManager.this.setCommonEvent(PlayDefine.COMMONEVENT.PLAY_PRE_CHANNEL, null);
			}

			@Override
			public void playRecommend(CommonDefine.INFO_BASEITEM baseItem) {
				if(mNetControlCallback != null) {
					mNetControlCallback.playReCommend(baseItem);
				}
			}

			@Override
			public void restartOrResume(boolean isRestart) {
				if(mNetControlCallback != null) {
					mNetControlCallback.restartOrResume(isRestart);
				}
			}

			@Override
			public void seekTime(int mTime, int offset) {
				if(mNetControlCallback != null) {
					// A negative offset means a backward seek: offset -30 gives back true, while 0
					// or 30 give false.
					boolean back = offset < 0;
					mNetControlCallback.seekTime(mTime, offset, back);
				}
			}
		});
	}

	@Override
	public void setCommonEvent(PlayDefine.COMMONEVENT event, Object data) {
		// The base class handles the event before any child does.
		super.setCommonEvent(event, data);
		switch(event) {
			case VOICE_SHOW_PROGRESS:
			case VOICE_SHOW_EXIT:
				// The break sits inside the if, so with no overlay showing, the voice events fall
				// through to the default branch and are fanned out.
				if(hasShowingView())
					break;//当有浮层显示的时候 不再分发该事件
			default:
				if(this.mBasicViewManager != null) {
					this.mBasicViewManager.setCommonEvent(event, data);
				}

				if(this.mMenuViewManager != null) {
					this.mMenuViewManager.setCommonEvent(event, data);
				}

				if(this.mPlayListManager != null) {
					this.mPlayListManager.setCommonEvent(event, data);
				}

				// References are dropped only after every child has handled the release event.
				if(event == PlayDefine.COMMONEVENT.RELEASE_ALL_VIEW) {
					this.releaseAllViewManger();
				}
		}

	}

	/**
	 * Runs from init once all three children exist.
	 */
	protected void setListener() {
		this.setBasicListener();
		this.setPlayListListener();
		this.setMenuListener();
	}

	protected void setMenuListener() {
		mMenuViewManager.setOnViewShowListener(onViewShowLisener);
		mMenuViewManager.setSelectMenuItemListener(new LiveSelectMenuItemListener() {
			@Override
			public void selectVideoSource(int videoSourcePosition) {
				if(mNetControlCallback != null) {
					mNetControlCallback.changeSource(videoSourcePosition);
				}
			}

			@Override
			public void selectUserFeedback(int feedBackIndex) {
				if(mNetControlCallback != null) {
					mNetControlCallback.changeLogType(feedBackIndex);
				}
			}

			@Override
			public void selectVideoScale(int scaleIndex, boolean last) {
				if(mNetControlCallback != null) {
					mNetControlCallback.setVideoScale(scaleIndex, last);
				}
			}

			@Override
			public void selectDifinition(String path) {
				if(mNetControlCallback != null) {
					mNetControlCallback.changeDifinition(path);
				}
			}

			@Override
			public void changePlayer(boolean useIJK) {
				if(mNetControlCallback != null) {
					mNetControlCallback.changePlayer(useIJK);
				}
			}

			@Override
			public void onReverseClick() {

			}

			@Override
			public void onAddToChannel(boolean isAdd) {

			}

			@Override
			public void onGuideClick() {

			}

			@Override
			public void displayDanmu(boolean isDisplay) {
				// The choice goes to every child as SHOW_DANMU or HIDE_DANMU and is then stored in
				// app data under KEY_DANMU_DISPLAY.
				if(isDisplay)
					setCommonEvent(PlayDefine.COMMONEVENT.SHOW_DANMU, null);
				else
					setCommonEvent(PlayDefine.COMMONEVENT.HIDE_DANMU, null);
				StaticFunction.getGeneralData().setAppData(SpecialDefine.KEY_APPDATA.KEY_DANMU_DISPLAY,isDisplay);
			}

			@Override
			public void showDamuQRCode() {
				// Sent with true as data through the full fan-out.
				setCommonEvent(PlayDefine.COMMONEVENT.SHOW_QRCODE, true);
			}
		});
	}

	public void setNetControlCallback(NetControlCallback callback) {
		this.mNetControlCallback = callback;
	}

	protected void setPlayListListener() {
		this.mPlayListManager.setPlayListEventListener(new NetPlayListManager.PlayListEventListener() {
			@Override
			public boolean isFullScreen() {
				// Without a callback, the play list treats the screen as full screen.
				return mNetControlCallback == null || mNetControlCallback.isFullScreen();
			}

			@Override
			public void onHide() {
			}

			@Override
			public void playChannel(LiveChannelModel playItem, boolean isPlay) {
				if(mNetControlCallback != null) {
					mNetControlCallback.playChannelModel(playItem, isPlay);
				}
			}

			@Override
			public void playEnd() {
				if(mNetControlCallback != null) {
					mNetControlCallback.exit(PlayDefine.EXITTYPE.playEndExit);
				}
			}
		});
		this.mPlayListManager.setOnViewShowListener(onViewShowLisener);
	}

	/**
	 * Shared by all three children. Showing the common menu sets needHoldOkFirst, which routes
	 * Enter key-downs to onKeyOk in dispatchKeyEvent; hiding the menu clears it.
	 */
	private PlayViewManager.OnViewShowListener onViewShowLisener = new PlayViewManager.OnViewShowListener() {
		@Override
		public void onHide(View view, PlayDefine.PLAYVIEWID viewID) {
			if(mNetControlCallback != null) {
				mNetControlCallback.onShowView(false, view, viewID);
			}
			if(viewID == PlayDefine.PLAYVIEWID.commonMenu){
				if(needHoldOkFirst == true){
					needHoldOkFirst = false;
				}
			}
		}

		@Override
		public void onShow(View view, PlayDefine.PLAYVIEWID viewID) {
			if(mNetControlCallback != null) {
				mNetControlCallback.onShowView(true, view, viewID);
			}
			if(viewID == PlayDefine.PLAYVIEWID.commonMenu){
				needHoldOkFirst = true;
			}
		}
	};

	/**
	 * Adds channel, recommendation, shift and exit operations to the base callback contract.
	 */
	public interface NetControlCallback extends BaseViewManager.BaseControlCallback {
		void exitPlay();
		void onProgramBack();
		void onShift(int direction);
		void playChannelModel(LiveChannelModel playChannelModel, boolean isPlay);
		void playReCommend(CommonDefine.INFO_BASEITEM baseItem);
	}
}
