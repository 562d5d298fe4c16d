/*
 * Runs the on-screen layer of live playback: it inflates the live layout into the base view,
 * builds four sub-managers (basic controls, play list, menu, tips) and routes key events and
 * common events through them. Listeners on each sub-manager turn user actions into calls on a
 * LiveControlCallback that the host supplies after construction; until then most actions are
 * dropped. Keys go first to the OK-hold check, then to the tip, menu, basic and play-list managers
 * in that order, and only unconsumed keys reach the base class. setCommonEvent broadcasts events
 * to every sub-manager and also drives the timed ad cover and gif overlay, whose delayed hides are
 * RxJava timers. RELEASE_ALL_VIEW cancels those timers and drops the sub-managers and the
 * callback, after which the null checks turn most entry points into no-ops.
 */
package com.quadarix.play.viewmanager;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.dalrerio.live.bi.PlayKeyEventBiLog;
import com.dalrerio.live.util.TimeUtil;
import com.dalrerio.live.play.R;
import com.dalrerio.live.plugin.extensions.LiveDefineEx;
import com.dalrerio.live.plugin.extensions.RuntimeData;
import com.dalrerio.live.push.view.MDSPushLiveQRCode;
import com.dalrerio.live.widget.gif.GifImageView;
import com.dalrerio.live.widget.gif.GifLoadUtil;
import com.quadarix.basectrl.CoverImageView;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.Util;
import com.quadarix.basectrl.commonctrl.NetImageView;
import com.quadarix.basefunction.Common;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.SpecialDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.helper.LogHelper;
import com.quadarix.helper.UtilHelper;
import com.quadarix.helper.play.StorageHelper;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.PlayUtil;
import com.quadarix.play.function.episode.live.LiveChannelListViewModel;
import com.quadarix.play.viewmanager.listener.LiveSelectMenuItemListener;
import com.quadarix.viewmodule.live.LiveChannelModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class LiveViewManager extends BaseViewManager {
	private static final String TAG = "LiveViewManager";
	protected LiveTipViewsManager mTipViewsManager;
	protected LiveMenuViewManager mMenuViewManager;
	protected LivePlayListManager mPlayListManager;
	protected LiveBasicViewManager mBasicViewManager;
	protected LiveControlCallback mLiveControlCallback;
	/**
	 * Null until a SET_LIVE_TYPE event reaches setCommonEvent; keyBack, keyDown, keyUp, keyOK and
	 * the play-list hide handling all branch on it.
	 */
	protected PlayDefine.LIVE_TYPE mLiveType;

	private GifImageView mGifImageView;
	/**
	 * Pending delayed hides for the gif and the ad cover; each COVER_AD_SCREEN with channel data
	 * replaces them, and disposeCoverTimers cancels them.
	 */
	private Disposable mGifDisposable, mAdCoverDisposable;
	private MDSPushLiveQRCode mQrView;
	private CoverImageView mAdCoverImageView, mQrBackgroundImageView;
	/**
	 * Looked up inside the QR view only after showQrCover has shown it once, so it stays null
	 * before that and each clear checks it.
	 */
	private NetImageView mQrImageView;

	/**
	 * Implemented by the host; setPlayPause, exit, seekTime, setVideoScale and the other calls
	 * made here without being declared below come from the inherited base callback.
	 */
	public interface LiveControlCallback extends BaseViewManager.BaseControlCallback {
		void exitPlay();

		void onClickAnotherLiveChannel(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem liveChannelProgramItem,
				LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM item);

		void backToChannel(String channelCode, LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem liveChannelProgramItem);

		void onShift(int shift);

		void onReverseClick();

		void playProgram(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem liveChannelProgramItem,
				LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM item);

		void playReCommend(CommonDefine.INFO_BASEITEM item);

		void playChannelModel(LiveChannelModel model, boolean fromable);

		void onAddToChannel(boolean isAdd);

		void onProgramBack();

	}

	/**
	 * The whole view tree is built here, while the control callback is still null, so every
	 * listener wired in init must tolerate a missing callback until setLiveControlCallback is
	 * called.
	 */
	public LiveViewManager(MAbsoluteLayout baseView) {
		super(baseView);
		init(baseView);
	}

	protected void init(MAbsoluteLayout baseview) {
		// Inflating with baseview as root attaches the live layout to it; the three overlay views
		// start hidden and are shown only by showQrCover or COVER_AD_SCREEN.
		View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_play_layout_live, baseview);
		mQrView = rootView.findViewById(R.id.push_view);
		mAdCoverImageView = rootView.findViewById(R.id.live_cover);
		mQrBackgroundImageView = rootView.findViewById(R.id.live_bg_cover);
		mAdCoverImageView.setVisibility(View.GONE);
		mQrBackgroundImageView.setVisibility(View.GONE);
		mQrView.setVisibility(View.GONE);

		mBasicViewManager = new LiveBasicViewManager(baseview);

		mPlayListManager = new LivePlayListManager(baseview);

		mMenuViewManager = new LiveMenuViewManager(baseview);

		mTipViewsManager = new LiveTipViewsManager(baseview);

		// Must come after all four sub-managers exist, because the listener setters dereference
		// each of them without a null check.
		setListener();

		// The tips manager gets the guide event with false here, while a menu guide click sends it
		// with true.
		mTipViewsManager.setCommonEvent(PlayDefine.COMMONEVENT.SHOW_LIVE_GUAID, false);

		mGifImageView = rootView.findViewById(R.id.gif_view);
	}

	/**
	 * Offers the event to the sub-managers in priority order; the first that consumes it wins and
	 * the later ones never see it. Returns false only when none consumes it, and managers already
	 * released are skipped.
	 */
	protected boolean interceptKeyEvent(KeyEvent event) {
		boolean isConsume = true;
		if (mTipViewsManager != null && mTipViewsManager.interceptKeyEvent(event)) {
			// 已被提示视图消费
		} else if (mMenuViewManager != null && mMenuViewManager.interceptKeyEvent(event)) {
			PlayUtil.criticalLog("event hold by menu");
		} else if (mBasicViewManager != null && mBasicViewManager.interceptKeyEvent(event)) {
			PlayUtil.criticalLog("event hold by basicviewmanager");
		} else if (mPlayListManager != null && mPlayListManager.interceptKeyEvent(event)) {
			PlayUtil.criticalLog("event hold by playList");
		} else {
			isConsume = false;
		}
		return isConsume;
	}

	/**
	 * One listener shared by all four sub-managers: it reports every show and hide to the callback
	 * and keeps the inherited needHoldOkFirst flag in step with the common menu, which
	 * dispatchKeyEvent reads.
	 */
	private PlayViewManager.OnViewShowListener onViewShowLisener = new PlayViewManager.OnViewShowListener() {

		@Override
		public void onShow(View v, PlayDefine.PLAYVIEWID id) {
			if (LiveViewManager.this.mLiveControlCallback != null) {
				LiveViewManager.this.mLiveControlCallback.onShowView(true, v, id);
			}

			// 菜单显示时，OK键优先交给onKeyOk处理
			if (id == PlayDefine.PLAYVIEWID.commonMenu) {
				needHoldOkFirst = true;
			}
		}

		@Override
		public void onHide(View v, PlayDefine.PLAYVIEWID id) {
			if (LiveViewManager.this.mLiveControlCallback != null) {
				LiveViewManager.this.mLiveControlCallback.onShowView(false, v, id);
			}

			// 菜单隐藏后，OK键恢复正常分发
			if (id == PlayDefine.PLAYVIEWID.commonMenu) {
				needHoldOkFirst = false;
			}
		}

	};

	/**
	 * Maps the basic controls' actions onto the callback; next and previous channel go through
	 * this class's own setCommonEvent instead, so every sub-manager sees them.
	 */
	protected void setBasicListener() {
		mBasicViewManager.setOnViewShowListener(onViewShowLisener);

		mBasicViewManager.setBasicViewsEventListener(new LiveBasicViewManager.BasicViewsEventListener() {

			@Override
			public void setPlayPause(boolean shouldPlay) {
				if (LiveViewManager.this.mLiveControlCallback != null) {
					LiveViewManager.this.mLiveControlCallback.setPlayPause(shouldPlay);
				}
			}

			@Override
			public void exit() {
				if (LiveViewManager.this.mLiveControlCallback != null) {
					LiveViewManager.this.mLiveControlCallback.exit(PlayDefine.EXITTYPE.userExit);
				}
			}

			@Override
			public void seekTime(int seekTime, int displayTime) {
				if (LiveViewManager.this.mLiveControlCallback != null) {
					// A negative display time marks a backward seek: displayTime -30 gives isBack
					// true, while 0 or 30 gives false.
					boolean isBack = displayTime < 0;
					LiveViewManager.this.mLiveControlCallback.seekTime(seekTime, displayTime, isBack);
				}
			}

			@Override
			public void playNext() {
				LiveViewManager.this.setCommonEvent(PlayDefine.COMMONEVENT.PLAY_NEXT_CHANNEL, null);
			}

			@Override
			public void playPrevious() {
				LiveViewManager.this.setCommonEvent(PlayDefine.COMMONEVENT.PLAY_PRE_CHANNEL, null);
			}

			@Override
			public void exitActivity() {
				if (LiveViewManager.this.mLiveControlCallback != null) {
					LiveViewManager.this.mLiveControlCallback.exitPlay();
				}
			}

			@Override
			public void backToChannel(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem tmpLiveChannelProgramItem) {
				if (LiveViewManager.this.mLiveControlCallback != null) {
					// Passes no channel code, leaving the callback to work from the program item
					// alone.
					LiveViewManager.this.mLiveControlCallback.backToChannel(null, tmpLiveChannelProgramItem);
				}
			}

			@Override
			public void playReview(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem tmpLiveChannelProgramItem,
								   LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM tmpLiveChannel) {
				if (LiveViewManager.this.mLiveControlCallback != null) {
					LiveViewManager.this.mLiveControlCallback.playProgram(tmpLiveChannelProgramItem, tmpLiveChannel);
				}
			}

			@Override
			public void playRecommend(CommonDefine.INFO_BASEITEM infoBaseVideoItem) {
				if (LiveViewManager.this.mLiveControlCallback != null) {
					LiveViewManager.this.mLiveControlCallback.playReCommend(infoBaseVideoItem);
				}

			}

			@Override
			public void onShift(int requestTynpe) {
				if (LiveViewManager.this.mLiveControlCallback != null) {
					LiveViewManager.this.mLiveControlCallback.onShift(requestTynpe);
				}

			}

			@Override
			public void restartOrResume(boolean isRestart) {
				if (LiveViewManager.this.mLiveControlCallback != null) {
					LiveViewManager.this.mLiveControlCallback.restartOrResume(isRestart);
				}
			}

		});
	}

	/**
	 * Maps play-list actions onto the callback and decides what to show when the list closes.
	 */
	protected void setPlayListListener() {
		mPlayListManager.setPlayListEventListener(new LivePlayListManager.PlayListEventListener() {
			@Override
			public void playEnd() {
				if (LiveViewManager.this.mLiveControlCallback != null) {
					LiveViewManager.this.mLiveControlCallback.exit(PlayDefine.EXITTYPE.playEndExit);
				}
			}

			@Override
			public void playReview(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem tmpLiveChannelProgramItem,
								   LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM tmpLiveChannel) {
				if (LiveViewManager.this.mLiveControlCallback != null) {
					LiveViewManager.this.mLiveControlCallback.playProgram(tmpLiveChannelProgramItem, tmpLiveChannel);
				}
			}

			@Override
			public void playChannel(LiveChannelModel channel, boolean fromList) {
				if (LiveViewManager.this.mLiveControlCallback != null) {
					LiveViewManager.this.mLiveControlCallback.playChannelModel(channel, fromList);
				}
			}

			@Override
			public void onClickAnotherLiveChannel(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem liveChannelProgramItem,
					LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM item) {
				mLiveControlCallback.onClickAnotherLiveChannel(liveChannelProgramItem, item);
			}

			@Override
			public void onHide(boolean isBack) {
				// On back, only a plain live channel gets its info panel refreshed from the
				// currently playing channel; other live types show nothing.
				if (isBack) {
					if (mLiveType == PlayDefine.LIVE_TYPE.LIVE_CHANEL) {
						LiveViewManager.this.setCommonEvent(PlayDefine.COMMONEVENT.SET_PLAYINFO,
								LiveChannelListViewModel.getInstance().getmCurPlayingChannel());
						LiveViewManager.this.setCommonEvent(PlayDefine.COMMONEVENT.SHOW_PLAYINFO, true);
					}
				} else {
					// When the list closes any other way, a review or look-first type resumes
					// playback, a live channel shows its info, and nothing happens if no callback
					// is set.
					if (mLiveControlCallback != null) {
						if (PlayUtil.isReviewOrLookFirst(mLiveType)) {
							mLiveControlCallback.setPlayPause(true);
						} else if (mLiveType == PlayDefine.LIVE_TYPE.LIVE_CHANEL) {
							// SET_PLAYINFO goes before SHOW_PLAYINFO so the panel displays the
							// channel just loaded into it.
							LiveViewManager.this.setCommonEvent(PlayDefine.COMMONEVENT.SET_PLAYINFO,
									LiveChannelListViewModel.getInstance().getmCurPlayingChannel());
							LiveViewManager.this.setCommonEvent(PlayDefine.COMMONEVENT.SHOW_PLAYINFO, true);
						}
					}
				}

			}

			@Override
			public void onShow() {
				// Opening the list loads the current channel into the info panel, then sends
				// SHOW_PLAYINFO with false, where the hide handlers send true.
				LiveViewManager.this.setCommonEvent(
						PlayDefine.COMMONEVENT.SET_PLAYINFO,
						LiveChannelListViewModel.getInstance()
								.getmCurPlayingChannel());
				LiveViewManager.this.setCommonEvent(PlayDefine.COMMONEVENT.SHOW_PLAYINFO, false);
			}

			@Override
			public boolean isFullScreen() {
				// Without a callback the list treats the player as full screen.
				if (mLiveControlCallback == null) {
					return true;
				} else {
					return mLiveControlCallback.isFullScreen();
				}

			}

			@Override
			public void backToChannel(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem tmpLiveChannelProgramItem) {
				if (LiveViewManager.this.mLiveControlCallback != null) {
					LiveViewManager.this.mLiveControlCallback.backToChannel(null, tmpLiveChannelProgramItem);
				}
			}

		});
		mPlayListManager.setOnViewShowListener(onViewShowLisener);
	}

	/**
	 * Maps menu choices onto the callback; guide, danmu and QR choices are handled here instead.
	 */
	protected void setMenuListener() {
		mMenuViewManager.setOnViewShowListener(onViewShowLisener);
		mMenuViewManager.setSelectMenuItemListener(new LiveSelectMenuItemListener() {
			@Override
			public void onReverseClick() {
				if (LiveViewManager.this.mLiveControlCallback != null) {
					LiveViewManager.this.mLiveControlCallback.onReverseClick();
				}
			}

			@Override
			public void selectVideoScale(int scale, boolean showFullScreenDialog) {

				if (LiveViewManager.this.mLiveControlCallback != null) {
					LiveViewManager.this.mLiveControlCallback.setVideoScale(scale, showFullScreenDialog);
				}

			}

			@Override
			public void selectVideoSource(int source) {
				if (LiveViewManager.this.mLiveControlCallback != null) {
					LiveViewManager.this.mLiveControlCallback.changeSource(source);
				}
			}

			@Override
			public void selectUserFeedback(int type) {
				if (LiveViewManager.this.mLiveControlCallback != null) {
					LiveViewManager.this.mLiveControlCallback.changeLogType(type);
				}
			}

			@Override
			public void selectDifinition(String profile) {
				if (LiveViewManager.this.mLiveControlCallback != null) {
					LiveViewManager.this.mLiveControlCallback.changeDifinition(profile);
				}
			}

			@Override
			public void onAddToChannel(boolean isAdd) {
				if (LiveViewManager.this.mLiveControlCallback != null) {
					LiveViewManager.this.mLiveControlCallback.onAddToChannel(isAdd);
				}
			}

			@Override
			public void onGuideClick() {
				mTipViewsManager.setCommonEvent(PlayDefine.COMMONEVENT.SHOW_LIVE_GUAID, true);
			}

			@Override
			public void displayDanmu(boolean isShow) {
				// The show or hide event is broadcast through this class, and the choice is then
				// stored as app data under the danmu display key whichever way it went.
				if (isShow) {
					setCommonEvent(PlayDefine.COMMONEVENT.SHOW_DANMU, null);
				} else {
					setCommonEvent(PlayDefine.COMMONEVENT.HIDE_DANMU, null);
				}
				StaticFunction.getGeneralData().setAppData(SpecialDefine.KEY_APPDATA.KEY_DANMU_DISPLAY, isShow);
			}

			@Override
			public void showDamuQRCode() {
				setCommonEvent(PlayDefine.COMMONEVENT.SHOW_QRCODE, true);
			}

			@Override
			public void changePlayer(boolean changeDefault) {
				if (LiveViewManager.this.mLiveControlCallback != null) {
					LiveViewManager.this.mLiveControlCallback.changePlayer(changeDefault);
				}
			}
		});
	}

	/**
	 * The tips manager reports a live number code, which is handed to the play list as
	 * SET_LIVE_PLAY_NO.
	 */
	private void setTipViewListener() {
		if (mTipViewsManager != null) {
			mTipViewsManager.setOnViewShowListener(onViewShowLisener);
		}

		mTipViewsManager.setTipsListener(new LiveTipViewsManager.TipsListener() {
			@Override
			public void onGetLiveNum(String code) {
				if (mPlayListManager != null) {
					mPlayListManager.setCommonEvent(PlayDefine.COMMONEVENT.SET_LIVE_PLAY_NO, code);
				}
			}
		});
	}

	/**
	 * When fixHoldKeyOk returns false and the menu has set needHoldOkFirst, an ENTER key-down goes
	 * straight to onKeyOk and is consumed. The matching key-up, and every other key, falls through
	 * to the sub-managers and then to the base dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (!fixHoldKeyOk(event)) {
			if (needHoldOkFirst && (CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_ENTER)) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					onKeyOk(event);
					return true;
				}
			}
		}

		if (interceptKeyEvent(event)) {
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	protected int getBaseViewLayoutId() {
		return R.layout.live_baseview;
	}

	/**
	 * Always returns true, so back never travels further. Scaled full-screen mode is left first;
	 * otherwise review or look-first types return to the program, and any other type asks the
	 * basic manager for the exit view.
	 */
	@Override
	protected boolean keyBack() {

		if (mLiveControlCallback != null
				&& mLiveControlCallback.isScaleAble()
				&& mLiveControlCallback.isFullScreen()) {

			mLiveControlCallback.exitLargeMode();

		} else {

			if (PlayUtil.isReviewOrLookFirst(mLiveType)) {

				if (mLiveControlCallback != null) {
					// The review id and the progress info are reset before the callback is told,
					// and nothing happens here when no callback is set.
					LiveChannelListViewModel.getInstance().setReviewID("");
					setCommonEvent(PlayDefine.COMMONEVENT.SET_PLAYCTRL_PROGRESSINFO, null);
					mLiveControlCallback.onProgramBack();
				}

			} else {
				mBasicViewManager.setCommonEvent(PlayDefine.COMMONEVENT.SHOW_EXITPLAY_VIEW, null);
			}
		}

		return true;
	}

	/**
	 * A double press reuses the single-press handler with a null event, which keyDown and keyUp
	 * never read.
	 */
	@Override
	protected void keyDoubleDown() {
		keyDown(null);
	}

	@Override
	protected void keyDoubleUp() {
		keyUp(null);
	}

	/**
	 * Logs a key event, then steps the review in review or look-first mode; otherwise a channel
	 * switch order of 0 moves to the next channel and any other value to the previous one, the
	 * reverse of keyUp.
	 */
	@Override
	protected boolean keyDown(KeyEvent e) {

		new PlayKeyEventBiLog("down").upload();

		if (mPlayListManager != null && PlayUtil.isReviewOrLookFirst(mLiveType)) {
			mPlayListManager.setCommonEvent(PlayDefine.COMMONEVENT.PLAY_REVIEW_NEXT, null);
		} else if (mPlayListManager != null) {

			if (Common.getGlobalData().getChannelSwitchOrder() == 0) {
				mPlayListManager.setCommonEvent(PlayDefine.COMMONEVENT.PLAY_NEXT_CHANNEL, null);
			} else {
				mPlayListManager.setCommonEvent(PlayDefine.COMMONEVENT.PLAY_PRE_CHANNEL, null);
			}
		}
		return true;
	}

	@Override
	protected boolean keyMenu() {
		if (mMenuViewManager != null) {
			mMenuViewManager.setCommonEvent(PlayDefine.COMMONEVENT.SHOW_MENU, null);
		}
		return true;
	}

	@Override
	protected boolean keyLeft(KeyEvent e) {
		// Left and right send the same SHOW_PROGRESS_VIEW event and pass the key event along, so
		// the direction is read from the event itself.
		mBasicViewManager.setCommonEvent(PlayDefine.COMMONEVENT.SHOW_PROGRESS_VIEW, e);

		return true;
	}

	@Override
	protected boolean keyOK(KeyEvent e) {

		// Gives the sub-managers the OK key first. After that, review modes open the progress view
		// unless the callback reports it is still preparing, and other modes open the play list
		// and log the press only when the list manager exists.
		if (!interceptKeyEvent(e)) {
			if (PlayUtil.isReviewOrLookFirst(mLiveType)) {
				if (!isInPrepare()) {
					mBasicViewManager.setCommonEvent(PlayDefine.COMMONEVENT.SHOW_PROGRESS_VIEW, e);
				}
			} else {
				if (mPlayListManager != null) {
					mPlayListManager.setCommonEvent(PlayDefine.COMMONEVENT.SHOW_PLAYLIST, e);

					new PlayKeyEventBiLog("ok").upload();
				}
			}
		}

		return true;
	}

	@Override
	protected boolean keyRight(KeyEvent e) {
		mBasicViewManager.setCommonEvent(PlayDefine.COMMONEVENT.SHOW_PROGRESS_VIEW, e);

		return true;
	}

	/**
	 * Mirror of keyDown: with switch order 0, up moves to the previous channel, otherwise to the
	 * next; review modes step back through the review.
	 */
	@Override
	protected boolean keyUp(KeyEvent e) {

		new PlayKeyEventBiLog("up").upload();

		if (mPlayListManager != null && PlayUtil.isReviewOrLookFirst(mLiveType)) {
			mPlayListManager.setCommonEvent(PlayDefine.COMMONEVENT.PLAY_REVIEW_PREVIOUS, null);
		} else if (mPlayListManager != null) {

			if (Common.getGlobalData().getChannelSwitchOrder() == 0) {
				mPlayListManager.setCommonEvent(PlayDefine.COMMONEVENT.PLAY_PRE_CHANNEL, null);
			} else {
				mPlayListManager.setCommonEvent(PlayDefine.COMMONEVENT.PLAY_NEXT_CHANNEL, null);
			}
		}

		return true;
	}

	/**
	 * Consumes every key-up without acting on it.
	 */
	@Override
	protected boolean keyUpEvent() {

		return true;
	}

	@Override
	protected void onScaleChanged(boolean fullScreen) {
		if (mTipViewsManager != null) {
			mTipViewsManager.onScaleChanged(fullScreen);
		}
	}

	/**
	 * Runs the base handling first. The first switch can end the call early: voice-driven progress
	 * or exit prompts are dropped while a basic, list or menu view is showing, and
	 * HIDE_COVER_AD_SCREEN only clears both overlays and never reaches the sub-managers. Every
	 * other event is forwarded to each sub-manager that still exists, in the order basic, menu,
	 * play list, tips.
	 */
	@Override
	public void setCommonEvent(PlayDefine.COMMONEVENT event, Object data) {
		super.setCommonEvent(event, data);

		switch (event) {
		case VOICE_SHOW_PROGRESS:
		case VOICE_SHOW_EXIT:
			if (hasShowingView()) {
				return;
			}
			break;

		case SET_LIVE_TYPE:
			// The type is stored and the event still goes on to the sub-managers.
			mLiveType = (PlayDefine.LIVE_TYPE) data;
			break;

		case COVER_AD_SCREEN:
			break;
		case HIDE_COVER_AD_SCREEN:
			hideGif();
			hideAdCover();
			return;
		}

		if (mBasicViewManager != null) {
			mBasicViewManager.setCommonEvent(event, data);
		}

		if (mMenuViewManager != null) {
			mMenuViewManager.setCommonEvent(event, data);
			// Cover and gif handling sits inside the menu block, so it runs only while the menu
			// manager exists and only for channel data of the extended item type.
			if (event.equals(PlayDefine.COMMONEVENT.COVER_AD_SCREEN)) {
				if (data instanceof LiveDefineEx.InfoChannelItemEx) {
					// Cancels the last channel's timers first so their delayed hides cannot fire
					// on the overlay about to be shown.
					disposeCoverTimers();

					LiveDefineEx.InfoChannelItemEx itemEx = (LiveDefineEx.InfoChannelItemEx) data;
					if (itemEx.is_cover == 1) {
						long timeToShow;
						// If either cover time is empty the cover shows at once with no timer and
						// stays until hidden. With both times set it shows only while now is
						// inside the window, and a timer hides it at the end time.
						boolean immediate = TextUtils.isEmpty(itemEx.coverStartTime) || TextUtils.isEmpty(itemEx.coverEndTime);
						if (immediate || TimeUtil.isNowBetween(itemEx.coverStartTime, itemEx.coverEndTime)) {
							mAdCoverImageView.setSrc(itemEx.cover_image);
							mAdCoverImageView.setVisibility(View.VISIBLE);
							if (!immediate) {
								timeToShow = TimeUtil.getMillisUntil(itemEx.coverEndTime);
								// The delay runs up to the cover end time and the hide happens on
								// the main thread. It hides the cover only if it is still visible
								// and the current channel still has the item's code, so a timer
								// from a channel already left cannot hide a newer one.
								mAdCoverDisposable = Observable.just(itemEx).delay(timeToShow, TimeUnit.MILLISECONDS)
										.observeOn(AndroidSchedulers.mainThread())
										.subscribe(new Consumer<LiveDefineEx.InfoChannelItemEx>() {
													   @Override
													   public void accept(LiveDefineEx.InfoChannelItemEx itemEx) throws Exception {
														   LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM item = RuntimeData.getInstance().getCurrentChannel();
														   if (mAdCoverImageView.getVisibility() == View.VISIBLE && item != null &&
																   itemEx.channelCode.equals(item.channelCode)) {
															   hideAdCover();
														   }
													   }
												   },
												new Consumer<Throwable>() {
													@Override
													public void accept(Throwable throwable) throws Exception {
														LogHelper.releaseError(TAG, "setCommonEvent ad cover error:" + throwable.getCause());
														throwable.printStackTrace();
													}
												});
							}
						}
					} else {
						// Any is_cover value other than 1 hides the cover.
						hideAdCover();
					}

					if (itemEx.showGif && TimeUtil.isNowBetween(itemEx.gifStartTime, itemEx.gifEndTime)) {
						String lastTag = (String) mGifImageView.getTag();
						// The gif reloads when it is hidden, or when its tag is non-empty and
						// differs from the new address. For example, visible with A and offered B
						// reloads; visible with A and offered A keeps playing; visible with an
						// empty tag is not reloaded.
						if (mGifImageView.getVisibility() != View.VISIBLE ||
								(!TextUtils.isEmpty(lastTag) && !lastTag.equals(itemEx.gifImgUrl))) {
							mGifImageView.setVisibility(View.VISIBLE);
							mGifImageView.setTag(itemEx.gifImgUrl);
							GifLoadUtil.load(itemEx.gifImgUrl, mGifImageView);
						}

						// The position is reset on every event, even when no reload happened, with
						// both coordinates passed through Util.convertIn.
						AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mGifImageView.getLayoutParams();
						lp.x = Util.convertIn(itemEx.gifPosX);
						lp.y = Util.convertIn(itemEx.gifPosY);
						// Unlike the cover, the gif always gets an end timer, set to the gif end
						// time and guarded by the same visibility and channel-code check.
						long timeToShow = TimeUtil.getMillisUntil(itemEx.gifEndTime);
						mGifDisposable = Observable.just(itemEx).delay(timeToShow, TimeUnit.MILLISECONDS)
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(new Consumer<LiveDefineEx.InfoChannelItemEx>() {
											   @Override
											   public void accept(LiveDefineEx.InfoChannelItemEx itemEx) throws Exception {
												   LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM item = RuntimeData.getInstance().getCurrentChannel();
												   if (mGifImageView.getVisibility() == View.VISIBLE && item != null &&
														   itemEx.channelCode.equals(item.channelCode)) {
													   hideGif();
												   }
											   }
										   },
										new Consumer<Throwable>() {
											@Override
											public void accept(Throwable throwable) throws Exception {
												LogHelper.releaseError(TAG, "setCommonEvent gif error:" + throwable.getCause());
												throwable.printStackTrace();
											}
										});
					} else {
						hideGif();
					}
				}
			}
		}

		if (mPlayListManager != null) {
			mPlayListManager.setCommonEvent(event, data);
		}

		if (mTipViewsManager != null) {
			mTipViewsManager.setCommonEvent(event, data);
		}

		// Release is handled last so every sub-manager has seen RELEASE_ALL_VIEW before the
		// references are dropped.
		switch (event) {

		case RELEASE_ALL_VIEW:
			releaseAllViewManger();
			break;
		default:
			break;
		}
	}

	/**
	 * Only the basic, play-list and menu managers count here; a showing tip view does not suppress
	 * voice prompts.
	 */
	private boolean hasShowingView() {
		return (mBasicViewManager != null && mBasicViewManager.isShowing()) || (mPlayListManager != null && mPlayListManager.isShowing()) || (mMenuViewManager != null && mMenuViewManager.isShowing());
	}

	private boolean isInPrepare() {
		// Reports false when no callback is set, so keyOK may then open the progress view.
		return mLiveControlCallback != null ? mLiveControlCallback.isInPrepare() : false;
	}

	@Override
	protected void hideAllView() {
		super.hideAllView();

		if (mBasicViewManager != null) {
			mBasicViewManager.setCommonEvent(PlayDefine.COMMONEVENT.HIDE_ALL_VIEW, null);
		}

		if (mPlayListManager != null) {
			mPlayListManager.setCommonEvent(PlayDefine.COMMONEVENT.HIDE_ALL_VIEW, null);
		}

		if (mTipViewsManager != null) {
			mTipViewsManager.setCommonEvent(PlayDefine.COMMONEVENT.HIDE_ALL_VIEW, null);
		}

		if (mMenuViewManager != null) {
			mMenuViewManager.setCommonEvent(PlayDefine.COMMONEVENT.HIDE_ALL_VIEW, null);
		}

	}

	/** Cancels the pending gif and ad-cover timers. */
	private void disposeCoverTimers() {
		// Each field is set to null after disposal, so a second call does nothing.
		if (mGifDisposable != null && !mGifDisposable.isDisposed()) {
			mGifDisposable.dispose();
			mGifDisposable = null;
		}

		if (mAdCoverDisposable != null && !mAdCoverDisposable.isDisposed()) {
			mAdCoverDisposable.dispose();
			mAdCoverDisposable = null;
		}
	}

	/**
	 * Cancels the overlay timers and hides the gif, then drops the sub-managers; only the play
	 * list gets an explicit releaseView. The callback is cleared last, after which the
	 * null-guarded handlers do nothing.
	 */
	protected void releaseAllViewManger() {
		disposeCoverTimers();
		hideGif();

		mBasicViewManager = null;
		mMenuViewManager = null;
		if (mPlayListManager != null) {
			mPlayListManager.releaseView();
			mPlayListManager = null;
		}
		mTipViewsManager = null;

		mLiveControlCallback = null;
	}

	/**
	 * Runs from init once all four sub-managers exist.
	 */
	protected void setListener() {
		setBasicListener();
		setPlayListListener();
		setMenuListener();
		setTipViewListener();
	}

	public void setLiveControlCallback(LiveControlCallback liveControlCallback) {
		mLiveControlCallback = liveControlCallback;
	}

	/**
	 * Returns true only when the QR screen is shown. A null item or a normal channel clears the QR
	 * background, view and image; a timeout or an offline channel shows it instead.
	 */
	public boolean showQrCover(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM info_channelitem, boolean isTimeOut) {
		if (info_channelitem == null) {
			mQrBackgroundImageView.setVisibility(View.GONE);
			mQrBackgroundImageView.setImageDrawable(null);
			mQrView.setVisibility(View.GONE);
			if (mQrImageView != null) {
				mQrImageView.setImageDrawable(null);
			}
			return false;
		}

		// Channels whose type is 2 send an empty keyword in place of their name.
		String channelName = info_channelitem.type == 2 ? "" : info_channelitem.channelName;

		if (isTimeOut || info_channelitem.getDownLineStatus()) {
			// The page address carries the user id, app version, signature, URL-encoded channel
			// name and the channel sid, with 540 passed to show.
			mQrView.show("http://data.tvapp.example/h5/default.php" +
					"?user=" + StorageHelper.getInstance().getLongConnectUserID() +
					"&version=" + UtilHelper.getVersionName() +
					"&sign=" + StorageHelper.getInstance().getLongConnectUserIDSign() +
					"&keyword=" + StorageHelper.getInstance().getUrlEncodedStr(channelName) +
					"&channel_code=" + info_channelitem.sid, 540);
			// Looked up again after each show, so the clearing branches can release its image.
			mQrImageView = mQrView.findViewById(R.id.push_live_qrcode);
			if (!TextUtils.isEmpty(info_channelitem.bgImage)) {
				mQrBackgroundImageView.setSrc(info_channelitem.bgImage);
			} else {
				// With no background image address, a bundled drawable is used.
				mQrBackgroundImageView.setImageResource(R.drawable.def_bg_mask);
			}
			mQrBackgroundImageView.setVisibility(View.VISIBLE);
			mQrView.setVisibility(View.VISIBLE);
			if (mBasicViewManager != null) {
				// Hides the loading view so it does not sit over the QR screen.
				mBasicViewManager.showLoadingView(false, null);
			}
			return true;
		} else {
			mQrBackgroundImageView.setVisibility(View.GONE);
			mQrBackgroundImageView.setImageDrawable(null);
			mQrView.setVisibility(View.GONE);
			if (mQrImageView != null) {
				mQrImageView.setImageDrawable(null);
			}
		}
		return false;
	}

	public void hideAdCover() {
		mAdCoverImageView.setVisibility(View.GONE);
		mAdCoverImageView.setImageDrawable(null);
	}

	/**
	 * Clearing the tag and hiding the view make the next COVER_AD_SCREEN reload the gif even when
	 * the address is unchanged.
	 */
	public void hideGif() {
		mGifImageView.setVisibility(View.GONE);
		mGifImageView.clear();
		mGifImageView.setImageBitmap(null);
		mGifImageView.setTag(null);
	}

	@Override
	public Object getCommonInfo(PlayDefine.COMMONINFO info) {
		Object result;
		switch (info) {
			case HAS_NEXT:
				result = mPlayListManager == null ? false : mPlayListManager.getCommonInfo(info);
				break;
			case GET_MENU_VIDEOSCALE:
				result = mMenuViewManager == null ? 0 : mMenuViewManager.getCommonInfo(info);
				break;
			case GET_LIVE_PLAY_TAGCODE:
				result = mPlayListManager == null ? null : mPlayListManager.getCommonInfo(info);
				break;
			default:
				result = super.getCommonInfo(info);
				break;
		}
		return result;
	}
}
