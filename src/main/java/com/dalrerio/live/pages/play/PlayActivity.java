/*
 * Hosts full-screen playback. It reads the forwarded page data and, when no ready PLAY_DATA is
 * present, builds one from loose keys. It then sets the push flag and starts a PlayManager inside
 * the playLayout view. Key events go to the manager first. Back presses it does not consume, and
 * exit events from the player, all pass through exitPage. exitPage runs once, then either shows an
 * error dialog or finishes with the manager's back values. Lifecycle callbacks pause and resume
 * the manager, and a return more than 30 seconds after going to the background ends the page
 * instead.
 */
package com.dalrerio.live.pages.play;

import android.os.Bundle;
import android.view.KeyEvent;

import com.dalrerio.live.BaseLiveActivity;
import com.dalrerio.live.base.R;
import com.dalrerio.live.push.PushManager;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.baseview.message.dialog.PromDialog;
import com.quadarix.helper.LogHelper;
import com.quadarix.play.BasePlaySupport;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.PlayManager;
import com.quadarix.play.PlayUtil;
import com.quadarix.play.playevent.AbstractPlayEventListener;
import com.quadarix.play.playevent.PlayEventListener;

import java.util.Map;

public class PlayActivity extends BaseLiveActivity {

	private String TAG = "PlayActivity";
	private PlayManager playManager;

	/**
	 * Set by the first exitPage call so later exit requests are ignored and the page finishes only
	 * once; reset in onCreate.
	 */
	private boolean hasCallBack = false;

	/**
	 * Status flag read from the manager in onPause; onResume and onBackground act on it only when
	 * it is true.
	 */
	private boolean lastPauseStatus = false;
	/**
	 * Stored in onBackground only while lastPauseStatus is true, and compared in onResume against
	 * the 30 second limit.
	 */
	private long lastPauseTime;

	/**
	 * Routes the player's own exit requests into exitPage so they share the single-exit guard with
	 * key and error exits.
	 */
	private PlayEventListener mPlayEventListener = new AbstractPlayEventListener() {
		@Override
		public void exit(PlayDefine.EXITTYPE back) {
			exitPage(back);
		}
	};

	@Override
	protected String getTag() {
		return TAG;
	}

	@Override
	public void onStop() {
		// Passes true here, while onBackground passes false for the same call.
		if (BasePlaySupport.getInstance().isInitial() && playManager != null) {
			playManager.onActivityStop(true);
		}
		super.onStop();
	}

	@Override
	public void onRestart() {
		if (playManager != null) {
			playManager.onActivityResume();
		}
		super.onRestart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StaticFunction.getActivity().getFeature().setFullPlay(true);
		hasCallBack = false;
		setContentLayout(R.layout.activity_test_play);
		setPageBackground(null);
		// buildAnotherTaskData may add "playData" to this same map, so the null check below sees
		// the built object.
		Map<String, Object> playMap = StaticFunction.getJumpHelper().getPageData().forwardValues;
		buildAnotherTaskData(playMap);

		// A missing map or missing play data takes the errorExit path, which shows the error
		// dialog before finishing.
		if (playMap == null || playMap.get("playData") == null) {
			PlayUtil.criticalLog("ActivityInfo Params Error!");
			exitPage(PlayDefine.EXITTYPE.errorExit);
			return;
		}

		PlayDefine.PLAY_DATA data = (PlayDefine.PLAY_DATA) playMap
				.get("playData");
		// Modes 5 and 7 are what buildAnotherTaskData assigns for "push" and "pushV2".
		if (data.playMode == 5
				|| data.playMode == 7) {
			PushManager.getInstance().setPushPlay(true);
		} else {
			PushManager.getInstance().setPushPlay(false);
		}
		PlayUtil.criticalLog("PlayActivity activityInfo  " + data.toString());
		MAbsoluteLayout playLayout = (MAbsoluteLayout) findView(R.id.playLayout);
		PlayDefine.PLAY_CONFIGURATION configuration = new PlayDefine.PLAY_CONFIGURATION();
		playManager = new PlayManager(configuration);
		playManager.setPlayEventListener(mPlayEventListener);
		playManager.startPlay(StaticFunction.getContext(), playLayout, null,
				data);
		if (StaticFunction.getDialog().isShowing()) {
			StaticFunction.getDialog().setShowing(false);
		}
	}

	@Override
	public boolean onKeyDown(KeyEvent event) {
		// True means the manager did not consume the event; with no manager, every key falls
		// through to this page's handling.
		boolean f_playKey = true;
		if (playManager != null) {
			f_playKey = !playManager.dispatchKeyEvent(event);
		}
		// Example: an unconsumed BACK key-down calls exitPage(backExit) and returns true; any
		// key-up or other key goes to the base class.
		if (f_playKey) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				int keyCode = CommonDefine.KeyCode.getKeyCode(event);
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					exitPage(PlayDefine.EXITTYPE.backExit);
				} else {
					return super.onKeyDown(event);
				}
			} else {
				return super.onKeyDown(event);
			}
		}
		return true;
	}

	// 是否已经返回操作
	private void exitPage(PlayDefine.EXITTYPE exittype) {
		if (hasCallBack) {
			return;
		}
		hasCallBack = true;
		PlayUtil.criticalLog("PlayActivity  exitPage!   reasion:" + exittype.toString());
		// Every dialog outcome (confirm, cancel, dismiss) calls doExit with errorExit, so the page
		// finishes however the dialog closes.
		if (exittype == PlayDefine.EXITTYPE.errorExit) {
			String title = getResString(R.string.play_error_dialog_title);
			String message = getResString(R.string.play_error_dialog_message);
			String button = getResString(R.string.play_error_dialog_btn);
			PromDialog.DialogCallback callback = new PromDialog.DialogCallback() {
				@Override
				public void onConfirm() {
					doExit(PlayDefine.EXITTYPE.errorExit);
				}

				@Override
				public void onCancel() {
					doExit(PlayDefine.EXITTYPE.errorExit);
				}

				@Override
				public void onDismiss() {
					doExit(PlayDefine.EXITTYPE.errorExit);
				}
			};
			StaticFunction.getDialog().setDialogCallback(callback);
			StaticFunction.getDialog().showDialog(title, message, button);
		} else {
			doExit(exittype);
		}
	}

	/**
	 * Records the exit type among the manager's back values, then finishes with that map; the map
	 * is null when no manager was created.
	 */
	private void doExit(PlayDefine.EXITTYPE exittype) {
		if (playManager != null) {
			playManager.saveBackValue("exittype", exittype);
		}
		Map<String, Object> backMap = null;
		if (playManager != null) {
			backMap = playManager.getBackValues();
		}
		StaticFunction.getJumpHelper().finish(backMap);
	}

	@Override
	protected void onResume() {
		LogHelper.debugLog("111", "onResume");
		super.onResume();
		if (playManager != null) {
			if (lastPauseStatus) {
				// Limit is 30 * 1000 = 30000 ms. Example: backgrounded at t and resumed at t+12000
				// resumes playback; resumed at t+45000 exits with timeOutExit.
				if (System.currentTimeMillis() - lastPauseTime < 30 * 1000) {
					playManager.setPlayStatus(PlayDefine.PLAY_STATUS.set_onresume,
							true);
				} else {
					doExit(PlayDefine.EXITTYPE.timeOutExit);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (playManager != null) {
			// Read before the pause call, so the flag reflects the state just before this pause;
			// the cast needs the manager to return a Boolean.
			lastPauseStatus = (boolean) playManager
					.getPlayStatus(PlayDefine.PLAY_STATUS.get_playStatus);
			playManager.setPlayStatus(PlayDefine.PLAY_STATUS.set_playPause, false);
		}
	}

	@Override
	protected void onBackground() {
		if (BasePlaySupport.getInstance().isInitial() && playManager != null) {
			playManager.onActivityStop(false);
		}
		// Time is stored only when playback was active at pause, matching the onResume check.
		if (lastPauseStatus) {
			lastPauseTime = System.currentTimeMillis();
		}
		super.onBackground();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (playManager != null) {
			// The push manager is released even when no play manager exists.
			playManager.finishPlay(PlayDefine.FINISHTYPE.USER_PAGE_FINISH);
		}

		PushManager.getInstance().release();
	}

	/**
	 * Runs only for a non-null map without "playData", and writes the built object back into that
	 * same map.
	 */
	private void buildAnotherTaskData(Map<String, Object> activityInfoMap) {
		if (null != activityInfoMap
				&& activityInfoMap.get("playData") == null) {
			PlayDefine.PLAY_DATA playData = new PlayDefine.PLAY_DATA();
			if (activityInfoMap != null
					&& activityInfoMap.containsKey("entryType")) {
				playData.entryType = (int) activityInfoMap.get("entryType");
			}
			if (activityInfoMap != null
					&& activityInfoMap.containsKey("fromWhichPage")) {
				playData.sourcePage = (String) activityInfoMap
						.get("fromWhichPage");
			}
			if (activityInfoMap != null && activityInfoMap.containsKey("sid")) {
				playData.sid = (String) activityInfoMap.get("sid");
			}
			if (activityInfoMap != null
					&& activityInfoMap.containsKey("title")) {
				playData.title = (String) activityInfoMap.get("title");
			}
			if (activityInfoMap != null && activityInfoMap.containsKey("mode")) {
				// Mapping: live→1, net→6, push→5, pushV2→7 (also stores push data info into the
				// map), h5FullScreen→99. Any other value is parsed as an integer, and a
				// non-numeric one throws NumberFormatException out of onCreate.
				String mode = String.valueOf(activityInfoMap.get("mode"));
				if ("live".equals(mode)) {// 直播
					playData.playMode = 1;
				} else if ("net".equals(mode)) {
					playData.playMode = 6;
				} else if ("push".equals(mode)) {
					playData.playMode = 5;
				} else if ("pushV2".equals(mode)) {
					playData.playMode = 7;
					activityInfoMap.put("pushDataInfo", PushManager.getInstance().getPushDataInfo());
				} else if ("h5FullScreen".equals(mode)) {
					playData.playMode = 99;
				} else {
					playData.playMode = Integer.parseInt(mode);
				}
				if (1 == playData.playMode) {
					playData.channelName = (String) activityInfoMap
							.get("channelName");
					playData.playDate = (String) activityInfoMap
							.get("playDate");
					playData.playTimeStart = (String) activityInfoMap
							.get("beginTime");
					playData.playTimeEnd = (String) activityInfoMap
							.get("endTime");
					// True unless the value equals "0", so an absent key also yields true.
					playData.showList = !"0".equals(activityInfoMap
							.get("showList"));
				}
			}
			// For mode 99, "channelName" becomes the link value, and "playType" must be a numeric
			// string or parsing throws. A later "linkValue" key overrides this link value.
			if (99 == playData.playMode) {
				playData.linkValue = ((String) activityInfoMap
						.get("channelName"));
				playData.tagType = Integer.parseInt((String) activityInfoMap
						.get("playType"));
			}
			if (activityInfoMap != null
					&& activityInfoMap.containsKey("contentType")) {
				playData.contentType = (String) activityInfoMap
						.get("contentType");
				// Runs after the mode mapping, so "vodlive" forces mode 4 whatever "mode" said.
				if ("vodlive".equals(playData.contentType)) {
					playData.playMode = 4;
				}
			}
			if (activityInfoMap != null && activityInfoMap.containsKey("pid")) {
				playData.pid = (String) activityInfoMap.get("pid");
			}
			if (activityInfoMap != null
					&& activityInfoMap.containsKey("tagCode")) {
				playData.tagCode = (String) activityInfoMap.get("tagCode");
			}
			if (activityInfoMap != null
					&& activityInfoMap.containsKey("title")) {
				playData.title = (String) activityInfoMap.get("title");
			}
			if (activityInfoMap != null
					&& activityInfoMap.containsKey("linkValue")) {
				playData.linkValue = (String) activityInfoMap.get("linkValue");
			}
			if (activityInfoMap != null
					&& activityInfoMap.containsKey("danmu")) {
				// Only the exact string "1" enables it; any other value, including an Integer 1,
				// gives false.
				playData.hasDanmu = "1".equals(activityInfoMap.get("danmu"));
			}
			if (activityInfoMap != null
					&& activityInfoMap.containsKey("lastPlayTime")) {
				try {
					// A value that cannot be parsed is replaced by -1.
					playData.lastPlayTime = Integer.parseInt(String
							.valueOf(activityInfoMap.get("lastPlayTime")));
				} catch (Exception e) {
					PlayUtil.criticalLog("lastplaytime is not int , set -1");
					playData.lastPlayTime = -1;
				}
			}
			if (activityInfoMap != null
					&& activityInfoMap.containsKey("jumpCode")) {
				playData.jumpCode = PlayDefine.JUMPCODE.create(activityInfoMap
						.get("jumpCode"));
			}
			if (activityInfoMap != null
					&& activityInfoMap.containsKey("linkType")) {
				try {
					// On a parse failure linkType keeps its previous value.
					playData.linkType = Integer.parseInt(String
							.valueOf(activityInfoMap.get("linkType")));
				} catch (Exception e) {
					PlayUtil.criticalLog("linkType is not int , set 0");
				}
			}

			if (activityInfoMap != null
					&& activityInfoMap.containsKey("playUrl")) {
				try {
					playData.playUrl = (String) activityInfoMap
							.get("playUrl");
				} catch (Exception e) {
				}
			}

			activityInfoMap.put("playData", playData);
		}
	}

}
