/*
 * Drives the overlay views of a network live playback screen: a progress control, an exit panel, a
 * loading indicator and a live info panel, all looked up from the root view during construction.
 * setListener wires the progress and exit views so that seek, shift, recommendation and exit
 * actions reach the host through BasicViewsEventListener. The host drives everything through
 * setCommonEvent, whose payload is cast to a different type for each event, and delayed handler
 * messages hide the info panel again. Leaving the page takes two exit requests within 2000 ms,
 * tracked by isExit, mBackKeyUp and the mBackKeyCancle reset task.
 */
package com.quadarix.play.viewmanager;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.dalrerio.live.play.R;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.baseview.message.dialog.PromDialog;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.function.playcontrol.LoadingView;
import com.quadarix.play.function.playcontrol.NetPlayCtrlView;
import com.quadarix.play.function.playcontrol.PlayCtrlView;
import com.quadarix.play.function.videoexit.VideoExitView;

import java.util.HashMap;
import java.util.Map;

public class NetBasicViewManager extends PlayViewManager{
    private static final String TAG = "NetBasicViewManager";
    /**
     * Message code handled in handleMessage; when it arrives, the live info panel that
     * showPlayInfo(true) displayed is hidden.
     */
    private static final int HIDEPLAYINFO = 10;
    private static final int HIDEREVIEWVIEW = 15;
    protected VideoExitView mExitView;
    /**
     * 当前时间进度条
     */
    protected PlayCtrlView mProgressView;
    /**
     * loading view
     */
    protected LoadingView mLoadingView;
    /**
     * 正在直播节目信息view
     */
    protected NetPlayCtrlView mLivePlayView;

    /**
     * Host callbacks, null until setBasicViewsEventListener is called; every forwarding path
     * checks it except exitPage, which needs it set.
     */
    protected BasicViewsEventListener mBasicViewsEventListener;

    /**
     * True while the two-step exit window is open; the first exit request sets it and
     * mBackKeyCancle clears it after 2000 ms.
     */
    private boolean isExit = false;
    /**
     * Set by showExitView once the first exit request has opened the window, so only a later
     * request can leave the page.
     */
    private boolean mBackKeyUp = false;

    public NetBasicViewManager (View view) {
        super(view);
        // init is protected and runs from this constructor, so a subclass override runs before
        // that subclass's own field initializers.
        init(view);
    }

    protected void init(View view) {
        mExitView = (VideoExitView) view.findViewById(R.id.exitView);
        mProgressView = (PlayCtrlView) view.findViewById(R.id.progress);
        mLoadingView = (LoadingView) view.findViewById(R.id.loading);
        mLivePlayView = (NetPlayCtrlView)view.findViewById(R.id.live_control);
        // Listeners are attached only after all views are found, because setListener dereferences
        // the progress and exit views.
        setListener();
    }

    /**
     * onConfirm and onCancel both leave the page; onDismiss does nothing.
     */
    private PromDialog.PromptListener mUpdateDialogListener = new PromDialog.PromptListener() {

        public void onDismiss() {
        }

        public void onConfirm() {
            exitPage();
        }

        public void onCancel() {
            exitPage();
        }

    };
    
    private void onReverseClick(Map<String, Object> map) {
        LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM mCurLiveChannel = (LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM) map
                .get("channel");
        PlayDefine.LIVE_TYPE livetype = (PlayDefine.LIVE_TYPE) map.get("liveType");
        LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem mCurLiveProgramItem = (LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem) map
                .get("program");
        int channelType = mCurLiveChannel.channelType;
        String sid = mCurLiveChannel.sid;
        removeMessages(HIDEREVIEWVIEW);
        sendEmptyMessageDelayed(HIDEREVIEWVIEW, 10000);

    }


    /**
     * HIDEPLAYINFO hides the info panel through the same SHOW_PLAYINFO path callers use;
     * HIDEREVIEWVIEW is consumed with no action; every other code goes to the parent handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case HIDEREVIEWVIEW:
                return true;
            case HIDEPLAYINFO:
                setCommonEvent(PlayDefine.COMMONEVENT.SHOW_PLAYINFO,false);
                return true;
            default:
                return super.handleMessage(msg);
        }

    }


    /**
     * The progress view has priority, and its own dispatch result decides whether the key is
     * consumed; a visible exit view swallows every key; with neither visible, the key is left to
     * the caller.
     */
    public boolean interceptKeyEvent(KeyEvent event) {
        if (mProgressView.getVisibility() == View.VISIBLE) {
            return mProgressView.dispatchKeyEvent(event);
        } else if (mExitView.getVisibility() == View.VISIBLE) {
            mExitView.dispatchKeyEvent(event);
            return true;
        }
        return false;

    }

    protected void setListener() {
        // A hide of the progress view is reported to the inherited onHide with the live control
        // id, while seek and shift go straight to the host.
        mProgressView.setListener(new PlayCtrlView.PlayProgressViewListener() {
            @Override
            public void onHide() {
                if (null != mBasicViewsEventListener) {
                }
                NetBasicViewManager.this.onHide(mProgressView, PlayDefine.PLAYVIEWID.livePlayCtrlView);
            }

            @Override
            public void playPause(boolean needPlay) {
                if (mBasicViewsEventListener != null) {
                }
            }

            @Override
            public void onSeekTo(int duration, int point) {
                if (mBasicViewsEventListener != null) {
                    mBasicViewsEventListener.seekTime(duration, point);
                }
            }

            @Override
            public void onShift(int direction) {
                if (mBasicViewsEventListener != null) {
                    mBasicViewsEventListener.onShift(direction);
                }
            }
        });



        mExitView.setCallback(new VideoExitView.VideoExitCallback() {

            @Override
            public void onHide() {
                if (null != mBasicViewsEventListener) {
                }
            }

            // Button 0 asks the host to exit; whatever the button, the exit panel then hides, but
            // only when a host listener is set.
            @Override
            public void clickButton(int button) {
                if (mBasicViewsEventListener != null) {
                    if (button == 0) {
                        mBasicViewsEventListener.exit();
                    }
                    if (mExitView != null) {
                        mExitView.hide();
                    }
                }

            }

            @Override
            public void clickPoster(CommonDefine.INFO_BASEITEM recommendItem) {
                if (mBasicViewsEventListener != null) {
                    mBasicViewsEventListener.playRecommend(recommendItem);
                }
            }
        });
    }

    private void setCurrentPlayCtrlInfo(String pagetitle) {
        mLivePlayView.setCurrentPlayCtrlInfo(pagetitle);
    }

    private void setPlayInfo(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM channelItem){
        mLivePlayView.setPlayInfo(channelItem);
    }

    private void setCurrentPlayProgresInfo(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem info){
        mProgressView.setCurrentPlayProgresInfo(info);
    }
    /**
     * 设置播放状态信息
     */
    private void showPlayInfo(boolean show){
        // Showing removes any pending hide first, so each call restarts a full 2000 ms; calls at 0
        // ms and 1500 ms hide the panel at 3500 ms, not 2000 ms.
        if (mLivePlayView != null) {
            mLivePlayView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                removeMessages(HIDEPLAYINFO);
                sendEmptyMessageDelayed(HIDEPLAYINFO, 2 * 1000);
            }
        }
    }

    /**
     * The first request opens the window, and because isExit is then true, mBackKeyUp is set; a
     * second request inside the 2000 ms finds both flags true and exitPage runs.
     */
    private void showExitView(boolean byKeyDown) {

        if (null != mBasicViewsEventListener) {
        }
        exit();
        if (isExit) {
            mBackKeyUp = true;
        }

    }

    /**
     * Each view is released and its field nulled before the parent release runs; afterwards,
     * methods that dereference these fields without a null check must not be called.
     */
    @Override
    protected void release() {
        if (mExitView != null) {
            mExitView.hide();
            mExitView.release();
            mExitView = null;
        }

        if (mLoadingView != null) {
            mLoadingView.release();
            mLoadingView.setVisibility(View.GONE);
            mLoadingView = null;
        }

        if (mProgressView != null) {
            mProgressView.release();
            mProgressView = null;
        }
        if(mLivePlayView != null){
            mLivePlayView.release();
            mLivePlayView = null;
        }
        super.release();
    }

    /**
     * 显示正在直播节目信息
     * 
     * @param event
     */
    private void showProgressView(KeyEvent event) {
        // The key event is not used; showing progress here means showing the live info panel with
        // its 2000 ms auto-hide.
        showPlayInfo(true);
    }

    /**
     * Loading is suppressed while the progress or exit view is visible, so a buffering report
     * during a seek leaves the spinner hidden; hiding is unconditional, and mLoadingView must
     * still be set because it is not null-checked.
     */
    protected void showLoadingView(boolean show, long speed) {
        if (show) {
            if ((mProgressView == null || mProgressView.getVisibility() != View.VISIBLE)
                    && (mExitView == null || mExitView.getVisibility() != View.VISIBLE)) {
                mLoadingView.setSpeed(speed);
                mLoadingView.setVisibility(View.VISIBLE);
            }
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same visibility rule as the speed variant, but shows a text message instead of a
     * transfer speed.
     */
    protected void showLoadingView(boolean show, String msg) {
        if (show) {
            if ((mProgressView == null || mProgressView.getVisibility() != View.VISIBLE)
                    && (mExitView == null || mExitView.getVisibility() != View.VISIBLE)) {
                mLoadingView.setLoadMessage(msg);
                mLoadingView.setVisibility(View.VISIBLE);
            }
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏进度条
     */
    private void hideAllView() {
        // Only the progress view is hidden here; the exit, loading and info views keep their
        // state.
        if (mProgressView.getVisibility() == View.VISIBLE) {
            mProgressView.hide();
        }
    }

    /**
     * Each event expects a specific payload type, and a wrong type fails at the cast.
     */
    public void setCommonEvent(PlayDefine.COMMONEVENT commonevent, Object info) {

        switch (commonevent) {
            case SHOW_BUFFER_LOADING:
                // Casting an Object to long unboxes it, so info must be a Long; an Integer or null
                // throws.
                long speed = (long) info;
                showLoadingView(true, speed);
                break;
            case SHOW_MSG_LOADING:
                String msg = (String) info;
                showLoadingView(true, msg);
                break;
            case HIDE_BUFFER_LOADING:
                // The hide path never reads the speed argument.
                showLoadingView(false, 0L);
                break;
            case SET_PROGRESS_DATA:
                mProgressView.setData((PlayDefine.INFO_PLAY) info);
                break;
            case SET_PROGRESS_DIFINITION:
                String clarity = (String) info;
                mProgressView.setClarity(clarity);
                break;
            case SET_PROGRESS_TIME:
                HashMap<String, Long> time = (HashMap<String, Long>) info;
                mProgressView.setCurrentTime(time);
                break;
            case SET_PROGRESS_PRELOADING:
                // info must be an Integer here, for the same unboxing reason.
                int preLoading = (int) info;
                mProgressView.setBufferProgress(preLoading);
                break;
            case SHOW_PROGRESS_VIEW:
                KeyEvent event = (KeyEvent) info;
                showProgressView(event);
                break;
            case HIDE_PROGRESS_VIEW:
                mProgressView.hide();
                break;
            case VOICE_SHOW_PROGRESS:
                // Voice commands reuse the key-driven path with a synthetic ENTER key-down event.
                showProgressView(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                break;
            case VOICE_HIDE_PROGRESS:
                mProgressView.hide();
                break;
            case VOICE_SEEK_PROGRESS:
                int seekPoint = (int) info;
                voiceSeek(seekPoint);
                break;
            case SET_EXITPLAY_DATA:
                HashMap<String, Object> hashMapData = (HashMap<String, Object>) info;
                // The payload is a map whose "playData" entry holds the play data for the exit
                // panel.
                PlayDefine.PLAY_DATA exitPlayData = (PlayDefine.PLAY_DATA) hashMapData.get("playData");
                mExitView.setData(exitPlayData, false);
                break;
            case SET_EXITPLAY_LIVE_DATA:
                LiveDefine.INFO_CHANNELRECOMMEND exitPlayData_live = (LiveDefine.INFO_CHANNELRECOMMEND) info;
                mExitView.setLiveExitData(exitPlayData_live);
                break;
            case SHOW_EXITPLAY_VIEW:
                // Both the on-screen and the voice exit requests go through the two-step exit, so
                // a single request only shows the hint toast.
                showExitView(true);
                break;
            case VOICE_SHOW_EXIT:
                showExitView(true);
                break;
            case RELEASE_ALL_VIEW:
                release();
                break;
            case HIDE_ALL_VIEW:
                hideAllView();
                break;
            case SET_PLAYINFO:
                setPlayInfo ((LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM)info);
                break;
            case SHOW_PLAYINFO:
                // A null payload throws on unboxing; false hides the panel, and true shows it with
                // auto-hide.
                showPlayInfo((Boolean)info);
                break;
            default:
                break;
        }
    }

    /**
     * Answers no query: every COMMONINFO value yields null.
     */
    public Object getCommonInfo(PlayDefine.COMMONINFO commoninfo) {
        return null;
    }



    /**
     * 语音拖动时隐藏进度条
     * 
     * @param direction
     */
    private void voiceSeek(int direction) {
        // The seek value is not applied here; a voice seek only hides the progress view.
        mProgressView.hide();

    }

    public void setBasicViewsEventListener(
            BasicViewsEventListener basicViewsEventListener) {
        this.mBasicViewsEventListener = basicViewsEventListener;
    }

    /**
     * Any one of the three overlays being visible counts as showing; the loading view is not
     * considered.
     */
    public boolean isShowing() {
        return mProgressView.getVisibility() == View.VISIBLE
                || mExitView.getVisibility() == View.VISIBLE
                || mLivePlayView.getVisibility() == View.VISIBLE;
    }

    /**
     * Closes the exit window by clearing both flags, so a request after 2000 ms starts over with a
     * new toast.
     */
    private Runnable mBackKeyCancle = new Runnable() {

        @Override
        public void run() {
            isExit = false;
            mBackKeyUp = false;
        }
    };

    /**
     * When getUpdateHelper().showUpdateIfNeeded returns true, nothing else happens. The first request shows a toast
     * and opens a 2000 ms window. Removing the pending reset first makes the window restart
     * instead of stacking resets.
     */
    private void exit() {

        if (StaticFunction.getUpdateHelper().showUpdateIfNeeded(mUpdateDialogListener)) {
            return;
        }
        if (!isExit) {

            isExit = true;
            mBackKeyUp = false;
            StaticFunction.showToast(R.string.live_exit);
            StaticFunction.getHandler().removeCallbacks(mBackKeyCancle);
            StaticFunction.getHandler().postDelayed(mBackKeyCancle, 2000);
        } else if (mBackKeyUp) {
            exitPage();
        }
    }

    /**
     * Requires a host listener because it calls the listener without a check; clears the
     * MaoToEagle flag when it is set, cancels the exit toast and finishes through the jump helper.
     */
    private void exitPage() {
        mBasicViewsEventListener.exitActivity();
        if (StaticFunction.getMaoToEagle()) {
            StaticFunction.putMaoToEagle(false);
        }
        StaticFunction.getToast().cancel();
        StaticFunction.getJumpHelper().finish(null);
    }

    /**
     * Of these callbacks, this class invokes only seekTime, onShift, playRecommend, exit and
     * exitActivity.
     */
    public interface BasicViewsEventListener {
        public void playPreou();

        public void playNext();

        public void restartOrResume(final boolean isPlaying);

        public void playRecommend(CommonDefine.INFO_BASEITEM info);

        public void exit();

        public void seekTime(int duration, int point);

        public void onShift(int direction);

        public void exitActivity();
    }

}
