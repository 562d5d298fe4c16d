/*
 * Coordinates the on-demand player's overlays by building four sub-managers (basic controls, play
 * list, menu, tips) in one inflated layout and routing keys, events and queries among them. Remote
 * keys reach dispatchKeyEvent, pass through interceptKeyEvent in a fixed order, and fall to the
 * base class, which calls the key hooks below. setCommonEvent broadcasts an event to the base
 * class and then to every live sub-manager. Sub-manager callbacks are forwarded to a
 * VodControlCallback that must be set through setVodControlCallback; every call to it is
 * null-guarded. The shared needHoldOkFirst flag follows whether the menu or the top-rank list is
 * showing.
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
import com.quadarix.basefunction.CommonDefine.INFO_BASEITEM;
import com.quadarix.basefunction.CommonDefine.KeyCode;
import com.quadarix.basefunction.SpecialDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.basefunction.shortvideo.ShortVideoDefine;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.PlayDefine.COMMONEVENT;
import com.quadarix.play.PlayDefine.COMMONINFO;
import com.quadarix.play.PlayDefine.EXITTYPE;
import com.quadarix.play.PlayDefine.PLAYVIEWID;
import com.quadarix.play.PlayDefine.PLAY_DATA;
import com.quadarix.play.viewmanager.PlayViewManager.OnViewShowListener;
import com.quadarix.play.viewmanager.VodBasicViewManager.BasicViewsEventListener;
import com.quadarix.play.viewmanager.VodPlayListManager.PlayListEventListener;
import com.quadarix.play.viewmanager.VodTipViewsManager.TipsListener;
import com.quadarix.play.viewmanager.listener.VodSelectMenuItemListener;

public class VodViewManager extends BaseViewManager {
    /**
     * Fetched from the context on the first volume change and then reused by voiceUp and
     * voiceDown.
     */
    private AudioManager am;
    private long mLastUpEventTime;
    private static final int DOUBLE_CLICK_INTERVAL = 500;
    private static final int INVOKE_KEY_UP = 2;

    /**
     * Message code for the delayed single-cycle icon; keyBack also clears it with the literal 0.
     */
    private static final int SHOW_CYCLE_ICON = 0;

    /**
     * The base constructor runs first, so init can use mContext from it and the sub-managers share
     * this same container layout.
     */
    public VodViewManager(MAbsoluteLayout playerLayout) {
        super(playerLayout);
        init(playerLayout);
    }

    /**
     * Only the tip views react to a scale change; the other sub-managers are not told.
     */
    @Override
    protected void onScaleChanged(boolean goSmall) {
        mTipViewsManager.onScaleChanged(goSmall);
    }

    /**
     * Adds on-demand playback actions to the base callback; the listeners set up below call these
     * when the user acts on a sub-manager's view.
     */
    public interface VodControlCallback extends BaseControlCallback {
        void extend(int step);

        void switchSingleCycle(boolean loop);

        void goToRest();

        void goOnWatching();

        void playProgram(CommonDefine.INFO_BASEITEM item);

        Object getCommentInfo(PlayDefine.COMMONEVENT commonevent);

        void playReCommend(CommonDefine.INFO_BASEITEM relateVideo);

        void playMVTopRank(PlayDefine.PLAY_DATA mvTopRankDate);
    }

    protected BaseMenuViewManager mMenuViewManager;
    protected VodBasicViewManager mBasicViewManager;
    protected VodTipViewsManager mTipViewsManager;
    protected VodControlCallback mVodControlCallback;
    private VodPlayListManager mPlayListManager;

    /**
     * Tip views are left out, so an open tip does not count as a showing view when voice events
     * are checked in setCommonEvent.
     */
    private boolean hasShowingView() {
        return (mBasicViewManager != null && mBasicViewManager.isShowing())
                || (mPlayListManager != null && mPlayListManager.isShowing())
                || (mMenuViewManager != null && mMenuViewManager.isShowing());
    }

    /**
     * With no callback this reports false, so the arrow and OK keys still open the progress view.
     */
    private boolean isInPrepare() {
        if (mVodControlCallback != null) {
            return mVodControlCallback.isInPrepare();
        }
        return false;
    }

    /**
     * Release goes first and hide second, both sent only to the tip manager, before an exit is
     * passed on.
     */
    private void releaseAndHideTipViews() {
        if (mTipViewsManager != null) {
            mTipViewsManager
                    .setCommonEvent(COMMONEVENT.RELEASE_ALL_VIEW, null);
            mTipViewsManager.setCommonEvent(COMMONEVENT.HIDE_ALL_VIEW, null);
        }
    }

    /**
     * Lowers the music stream one step with the system volume UI shown; if there is no context,
     * the manager stays null and nothing changes.
     */
    private void voiceDown() {
        if (am == null && mContext != null) {
            am = (AudioManager) mContext
                    .getSystemService(Context.AUDIO_SERVICE);
        }
        if (am != null) {
            am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI
                            | AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    /**
     * Same as voiceDown but raises the music stream one step.
     */
    private void voiceUp() {
        if (am == null && mContext != null) {
            am = (AudioManager) mContext
                    .getSystemService(Context.AUDIO_SERVICE);
        }
        if (am != null) {
            am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI
                            | AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    /**
     * The callback's answer wins when one is set; the base rule applies only before a callback is
     * attached.
     */
    @Override
    protected boolean canCatchEvent() {
        if (mVodControlCallback != null) {
            return mVodControlCallback.canCatchEvent();
        }
        return super.canCatchEvent();
    }

    /**
     * While the menu or the top-rank list is open, needHoldOkFirst is true; an Enter press that
     * fixHoldKeyOk does not handle then goes straight to onKeyOk and is consumed, so the base
     * class never sees it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!fixHoldKeyOk(event)) {
            if (needHoldOkFirst
                    && KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                onKeyOk(event);
                return true;
            }
        }

        // A sub-manager that takes the key stops it here; otherwise the base class handles it and
        // calls the key hooks below.
        if (interceptKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Each query goes to the sub-manager that owns the data; if that manager is gone after a
     * release, a fixed default (0 or false) is returned instead of throwing.
     */
    @Override
    public Object getCommonInfo(COMMONINFO commoninfo) {
        switch (commoninfo) {
            case GET_LIST_SIZE:
                if (mPlayListManager == null) {
                    return 0;
                } else {
                    return mPlayListManager
                            .getCommonInfo(COMMONINFO.GET_LIST_SIZE);
                }
            case HAS_NEXT:
                if (mPlayListManager == null) {
                    return false;
                } else {
                    return mPlayListManager.getCommonInfo(COMMONINFO.HAS_NEXT);
                }
            case PLAY_INDEX:
                if (mPlayListManager == null) {
                    return 0;
                } else {
                    return mPlayListManager
                            .getCommonInfo(COMMONINFO.PLAY_INDEX);
                }
            // This screen never asks to catch key events through this query, whatever the
            // sub-managers hold.
            case CATCH_KEY_EVENT:
                return false;
            case PRAISE_STATE:
                if (mBasicViewManager == null) {
                    return 0;
                } else {
                    return mBasicViewManager
                            .getCommonInfo(COMMONINFO.PRAISE_STATE);
                }
            case GET_MENU_VIDEOSCALE:
                if (mMenuViewManager == null) {
                    return 0;
                } else {
                    return mMenuViewManager
                            .getCommonInfo(COMMONINFO.GET_MENU_VIDEOSCALE);
                }

        }
        return super.getCommonInfo(commoninfo);
    }

    /**
     * Handles the delayed SHOW_CYCLE_ICON sent when single-cycle looping is turned on,
     * broadcasting the show event 700 ms later.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_CYCLE_ICON:
                setCommonEvent(COMMONEVENT.SHOW_SINGLECYLE, null);
                return true;
        }
        return super.handleMessage(msg);
    }

    /**
     * The base views are hidden first, then each sub-manager that still exists.
     */
    @Override
    protected void hideAllView() {
        super.hideAllView();
        if (mBasicViewManager != null) {
            mBasicViewManager.setCommonEvent(COMMONEVENT.HIDE_ALL_VIEW, null);
        }
        if (mPlayListManager != null) {
            mPlayListManager.setCommonEvent(COMMONEVENT.HIDE_ALL_VIEW, null);
        }
        if (mTipViewsManager != null) {
            mTipViewsManager.setCommonEvent(COMMONEVENT.HIDE_ALL_VIEW, null);
        }
        if (mMenuViewManager != null) {
            mMenuViewManager.setCommonEvent(COMMONEVENT.HIDE_ALL_VIEW, null);
        }
    }

    /**
     * The layout is inflated into the container before the sub-managers are created, and
     * setListener runs last because each listener setter skips a manager that is still null.
     */
    protected void init(MAbsoluteLayout playerLayout) {
        LayoutInflater.from(mContext).inflate(R.layout.view_play_layout_vod,
                playerLayout);

        mBasicViewManager = new VodBasicViewManager(playerLayout);
        mPlayListManager = new VodPlayListManager(playerLayout);
        mMenuViewManager = new VodMenuViewManager(playerLayout);
        mTipViewsManager = new VodTipViewsManager(playerLayout);
        setListener();
    }

    /**
     * Short-circuit order gives priority to tips, then menu, then basic controls, then the play
     * list; the first manager that claims the key stops the rest from seeing it.
     */
    protected boolean interceptKeyEvent(KeyEvent event) {
        return mTipViewsManager != null
                && mTipViewsManager.interceptKeyEvent(event)
                || (mMenuViewManager != null && mMenuViewManager
                .interceptKeyEvent(event))
                || (mBasicViewManager != null && mBasicViewManager
                .interceptKeyEvent(event))
                || (mPlayListManager != null && mPlayListManager
                .interceptKeyEvent(event));
    }

    /**
     * In scalable full-screen mode Back only leaves large mode; otherwise it asks the basic views
     * for the exit prompt. Either way the key is consumed.
     */
    @Override
    protected boolean keyBack() {
        if (mVodControlCallback != null && mVodControlCallback.isScaleAble()
                && mVodControlCallback.isFullScreen()) {
            //大返回键时，不能触发单次循环
            removeMessages(0);
            mVodControlCallback.exitLargeMode();
        } else {
            if (mBasicViewManager != null) {
                mBasicViewManager.setCommonEvent(
                        COMMONEVENT.SHOW_EXITPLAY_VIEW, null);
            }
        }
        return true;
    }

    /**
     * A double press moves through the list the same way as a single press in keyDown and keyUp.
     */
    @Override
    protected void keyDoubleDown() {
        if (mPlayListManager != null) {
            mPlayListManager.setCommonEvent(COMMONEVENT.SWITCH_NEXT, null);
        }
    }

    @Override
    protected void keyDoubleUp() {
        if (mPlayListManager != null) {
            mPlayListManager.setCommonEvent(COMMONEVENT.SWITCH_PREVIOUS, null);
        }
    }

    /**
     * Down moves to the next item in the play list; up moves to the previous one.
     */
    @Override
    protected boolean keyDown(KeyEvent event) {
        if (mPlayListManager != null) {
            mPlayListManager.setCommonEvent(COMMONEVENT.SWITCH_NEXT, null);
        }
        return true;
    }

    /**
     * Left, right and OK share this pattern: while not preparing, open the progress view with the
     * key event and hide the single-cycle icon in the tip views.
     */
    @Override
    protected boolean keyLeft(KeyEvent event) {
        if (!isInPrepare()) {
            if (mBasicViewManager != null) {
                mBasicViewManager.setCommonEvent(
                        COMMONEVENT.SHOW_PROGRESS_VIEW, event);
                if(mTipViewsManager!=null){
                    mTipViewsManager.setCommonEvent(
                            COMMONEVENT.HIDE_SINGLECYCLE,true);
                }
            }
        }
        return true;
    }

    @Override
    protected boolean keyMenu() {
        if (mMenuViewManager != null) {
            mMenuViewManager.setCommonEvent(COMMONEVENT.SHOW_MENU, null);
        }
        return true;
    }

    /**
     * Checks interception again, since the base class may call this without going through
     * dispatchKeyEvent.
     */
    @Override
    protected boolean keyOK(KeyEvent event) {
        if (!interceptKeyEvent(event)) {
            if (!isInPrepare()) {
                if (mBasicViewManager != null) {
                    mBasicViewManager.setCommonEvent(
                            COMMONEVENT.SHOW_PROGRESS_VIEW, event);
                    if(mTipViewsManager!=null){
                        mTipViewsManager.setCommonEvent(
                                COMMONEVENT.HIDE_SINGLECYCLE,true);
                    }
                }
            }
        }
        return true;
    }

    @Override
    protected boolean keyRight(KeyEvent event) {
        if (!isInPrepare()) {
            if (mBasicViewManager != null) {
                mBasicViewManager.setCommonEvent(
                        COMMONEVENT.SHOW_PROGRESS_VIEW, event);
                if(mTipViewsManager!=null){
                    mTipViewsManager.setCommonEvent(
                            COMMONEVENT.HIDE_SINGLECYCLE,true);
                }
            }
        }
        return true;
    }

    @Override
    protected boolean keyUp(KeyEvent event) {
        if (mPlayListManager != null) {
            mPlayListManager.setCommonEvent(COMMONEVENT.SWITCH_PREVIOUS, null);
        }
        return true;
    }

    /**
     * Key-up events are consumed with no action.
     */
    @Override
    protected boolean keyUpEvent() {
        return true;
    }

    /**
     * When the app supports push-living, the base handling is used; otherwise, if no sub-manager
     * takes the key, the basic views are hidden and the play list is shown, and the key is
     * reported as handled.
     */
    @Override
    protected boolean onKeyOk(KeyEvent event) {
        boolean result = true;
        if (StaticFunction.getGeneralData().getAppSupportPushLiving()) {
            result = super.onKeyOk(event);
        } else {
            if (!interceptKeyEvent(event)) {
                if (mBasicViewManager.isShowing()) {
                    mBasicViewManager.hideAllView();
                }
                mPlayListManager.setCommonEvent(COMMONEVENT.SHOW_PLAYLIST,
                        null);
            }
        }
        return result;
    }

    /**
     * Drops every sub-manager and the callback; after this each null-guarded method becomes a
     * no-op, and queries return their defaults.
     */
    protected void releaseAllViewManger() {
        mBasicViewManager = null;
        mMenuViewManager = null;
        mPlayListManager = null;
        mTipViewsManager = null;
        mVodControlCallback = null;
    }

    /**
     * Connects basic-view actions to the callback; every action needs a callback except playNext,
     * which goes back through setCommonEvent so every sub-manager sees PLAY_NEXT.
     */
    protected void setBasicListener() {
        if (mBasicViewManager != null) {
            mBasicViewManager.setOnViewShowListener(onViewShowLisener);
            mBasicViewManager
                    .setBasicViewsEventListener(new BasicViewsEventListener() {

                        @Override
                        public void seekTime(int type, int second) {
                            if (mVodControlCallback != null) {
                                // A negative offset asks for playback to continue after the seek:
                                // second -10 gives true, second 30 gives false.
                                boolean isNeedContinue = second < 0 ? true : false;
                                mVodControlCallback.seekTime(type, second,
                                        isNeedContinue);
                            }

                        }

                        @Override
                        public void exit(EXITTYPE exitType) {
                            if (mVodControlCallback != null) {
                                // Tip views are released and hidden before the callback runs its
                                // exit, and only when there is a callback.
                                releaseAndHideTipViews();
                                mVodControlCallback.exit(exitType);
                            }
                        }

                        @Override
                        public void setPlayPause(boolean play) {
                            if (mVodControlCallback != null) {
                                mVodControlCallback.setPlayPause(play);
                            }

                        }

                        @Override
                        public void extend(int second) {
                            if (mVodControlCallback != null) {
                                mVodControlCallback.extend(second);
                            }
                        }

                        @Override
                        public void restartOrResume(boolean toResume) {
                            if (mVodControlCallback != null) {
                                mVodControlCallback.restartOrResume(toResume);
                            }
                        }

                        @Override
                        public void playNext() {
                            setCommonEvent(COMMONEVENT.PLAY_NEXT, null);
                        }

                        @Override
                        public void playRecommend(INFO_BASEITEM relateVideo) {
                            if(mVodControlCallback!=null) {
                                mVodControlCallback.playReCommend(relateVideo);
                            }
                        }

                    });
        }

    }

    /**
     * The base class always gets the event first. The two voice events are dropped while a view is
     * showing; VOICE_SHOW_EXIT falls through to the same check as VOICE_SHOW_PROGRESS, and then to
     * the default broadcast.
     */
    @Override
    public void setCommonEvent(COMMONEVENT commonevent, Object data) {
        super.setCommonEvent(commonevent, data);
        switch (commonevent) {
            case VOICE_SHOW_EXIT:
                if (hasShowingView())
                    return;
            case VOICE_SHOW_PROGRESS:
                if (hasShowingView())
                    return;
            default:
                if (mBasicViewManager != null) {
                    mBasicViewManager.setCommonEvent(commonevent, data);
                }
                if (mMenuViewManager != null) {
                    mMenuViewManager.setCommonEvent(commonevent, data);
                }
                if (mPlayListManager != null) {
                    mPlayListManager.setCommonEvent(commonevent, data);
                }
                if (mTipViewsManager != null) {
                    mTipViewsManager.setCommonEvent(commonevent, data);
                }
                // The release is broadcast to every sub-manager before the references are dropped;
                // nulling them first would keep the managers from being told.
                if (commonevent == COMMONEVENT.RELEASE_ALL_VIEW) {
                    releaseAllViewManger();
                }
                break;
        }
    }

    /**
     * Connects play-list actions to the callback and registers the shared show/hide listener.
     */
    protected void setListListener() {
        if (mPlayListManager != null) {
            mPlayListManager.setOnViewShowListener(onViewShowLisener);
            mPlayListManager
                    .setPlayListEventListener(new PlayListEventListener() {
                        @Override
                        public void playProgram(ShortVideoDefine.SHORTVIDEOITEM shortVideoItem) {
                            // A short-video item is wrapped as a channel item keyed by sid, or by
                            // code when sid is null; when both are null nothing is played.
                            if (mVodControlCallback != null) {
                                LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM res=
                                        new LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM();
                                if(shortVideoItem.sid!=null){
                                    res.sid=shortVideoItem.sid;
                                    mVodControlCallback.playProgram(res);
                                }else if(shortVideoItem.code!=null){
                                    res.sid=shortVideoItem.code;
                                    mVodControlCallback.playProgram(res);
                                }
                            }
                        }

                        @Override
                        public void playEnd() {
                            if (mVodControlCallback != null) {
                                mVodControlCallback
                                        .exit(EXITTYPE.playEndExit);
                            }
                        }

                        @Override
                        public boolean isFullScreen() {
                            // Without a callback the list acts as if the player is full screen.
                            return mVodControlCallback != null ? mVodControlCallback
                                    .isFullScreen() : true;
                        }


                        @Override
                        public void playMVTopRank(PLAY_DATA mvTopRankDate) {
                            if(mVodControlCallback!=null){
                                mVodControlCallback.playMVTopRank(mvTopRankDate);
                            }
                        }
                    });
        }
    }

    /**
     * Wires the four sub-managers in a fixed order; each setter skips a manager that is null.
     */
    protected void setListener() {
        setBasicListener();
        setListListener();
        setMenuListener();
        setTipsListener();
    }

    protected void setMenuListener() {
        if (mMenuViewManager != null) {
            mMenuViewManager.setOnViewShowListener(onViewShowLisener);
            mMenuViewManager
                    .setSelectMenuItemListener(new VodSelectMenuItemListener() {

                        // Turning the loop on shows the icon after a 700 ms delay; turning it off
                        // cancels any pending icon and hides it at once. The callback is told in
                        // both cases.
                        @Override
                        public void switchSingleCyle(boolean isLoop) {
                            if (isLoop) {
                                sendEmptyMessageDelayed(SHOW_CYCLE_ICON, 700);
                            } else {
                                removeMessages(SHOW_CYCLE_ICON);
                                setCommonEvent(COMMONEVENT.HIDE_SINGLECYCLE,
                                        null);
                            }
                            if (mVodControlCallback != null) {
                                mVodControlCallback.switchSingleCycle(isLoop);
                            }

                        }

                        @Override
                        public void selectVideoScale(int index,
                                boolean needInterceptHoldOk) {
                            if (mVodControlCallback != null) {
                                mVodControlCallback.setVideoScale(index,
                                        needInterceptHoldOk);
                            }
                        }

                        @Override
                        public void changePlayer(boolean isHardware) {
                            if (mVodControlCallback != null) {
                                mVodControlCallback.changePlayer(isHardware);
                            }
                        }

                        @Override
                        public void collect(boolean isCollect) {
                            if (mVodControlCallback != null) {
                                mVodControlCallback.collect(isCollect);
                            }
                        }

                        // Shows the QR code by broadcasting SHOW_QRCODE with true to every
                        // sub-manager.
                        @Override
                        public void showDamuQRCode() {
                            setCommonEvent(COMMONEVENT.SHOW_QRCODE, true);
                        }

                        @Override
                        public void selectVideoSource(int video_source) {
                            if (mVodControlCallback != null) {
                                mVodControlCallback
                                        .changeSource(video_source);
                            }
                        }

                        @Override
                        public void displayDanmu(boolean isDisplay) {
                            // The show or hide event is broadcast, and the choice is also stored
                            // in app data under the danmu display key.
                            if (isDisplay) {
                                setCommonEvent(COMMONEVENT.SHOW_DANMU,
                                        null);
                            } else {
                                setCommonEvent(COMMONEVENT.HIDE_DANMU,
                                        null);
                            }
                            StaticFunction.getGeneralData().setAppData(
                                    SpecialDefine.KEY_APPDATA.KEY_DANMU_DISPLAY,
                                    isDisplay);
                        }

                        @Override
                        public void selectUserFeedback(int problemType) {
                            if (mVodControlCallback != null) {
                                mVodControlCallback.changeLogType(problemType);
                            }
                        }

                        @Override
                        public void selectDifinition(String difinition) {
                            if (mVodControlCallback != null) {
                                mVodControlCallback
                                        .changeDifinition(difinition);
                            }

                        }
                    });
        }
    }

    /**
     * When the tip views report playStart, playback seeks to 0 with continue set to true.
     */
    protected void setTipsListener() {
        if (mTipViewsManager != null) {
            mTipViewsManager.setOnViewShowListener(onViewShowLisener);

            mTipViewsManager.setTipsListener(new TipsListener() {

                @Override
                public void playStart() {
                    if (mVodControlCallback != null) {
                        mVodControlCallback.seekTime(0, 0, true);
                    }
                }
            });
        }

    }

    /**
     * May be replaced or set to null at any time, since every use is checked for null.
     */
    public void setVodControlCallback(VodControlCallback baseControlCallback) {
        mVodControlCallback = baseControlCallback;

    }

    /**
     * Runs after super() returns and before the constructor body, so it is already set when init
     * hands it to the sub-managers. Each show or hide is passed to the callback, and
     * needHoldOkFirst is kept true only while the menu or top-rank list is visible, which
     * dispatchKeyEvent relies on.
     */
    private OnViewShowListener onViewShowLisener = new OnViewShowListener() {

        @Override
        public void onHide(View view, PLAYVIEWID viewId) {
            if (mVodControlCallback != null) {
                mVodControlCallback.onShowView(false, view, viewId);
            }
            if (viewId == PLAYVIEWID.commonMenu) {
                needHoldOkFirst = false;
            }else if (viewId == PLAYVIEWID.mvTopRankList) {
                needHoldOkFirst = false;
            }

        }

        @Override
        public void onShow(View view, PLAYVIEWID viewId) {
            if (mVodControlCallback != null) {
                mVodControlCallback.onShowView(true, view, viewId);
            }
            if (viewId == PLAYVIEWID.commonMenu) {
                needHoldOkFirst = true;
            }else if(viewId == PLAYVIEWID.mvTopRankList){
                needHoldOkFirst=true;
            }
        }
    };

}
