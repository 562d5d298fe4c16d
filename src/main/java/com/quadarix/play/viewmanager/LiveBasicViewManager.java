/*
 * Finds the live play overlays in the given view by id and drives them through setCommonEvent
 * calls from the controller. User actions from the progress bar and exit view go back out through
 * BasicViewsEventListener. Which bar appears depends on two states: mLiveType (review and
 * look-first use the progress bar, other types the info bar) and the current channel's type (type
 * 3 uses the live bar, others the carousel bar). The info bar and the channel-code tip hide
 * themselves through delayed handler messages. Exit requests go through exit(), which first lets
 * the update helper act, and otherwise needs two requests within 2000 ms before the page finishes.
 */
package com.quadarix.play.viewmanager;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.dalrerio.live.play.R;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.baseview.message.dialog.PromDialog;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.PlayUtil;
import com.quadarix.play.function.playcontrol.CarouselPlayCtrlView;
import com.quadarix.play.function.playcontrol.LivePlayCtrlView;
import com.quadarix.play.function.playcontrol.LoadingView;
import com.quadarix.play.function.playcontrol.PlayCtrlView;
import com.quadarix.play.function.videoexit.VideoExitView;

import java.util.HashMap;
import java.util.Map;

/**
 * The basic views of live play under one root: the channel info bar (CarouselPlayCtrlView, or
 * LivePlayCtrlView for net-live channels), the loading view, the progress bar of review and
 * look-first play, the channel-code tip and the exit view, with the double BACK exit.
 */
public class LiveBasicViewManager extends PlayViewManager {
    private static final String TAG = "LiveBasicViewManager";

    /**
     * Posted when the info bar is shown; hides it through setCommonEvent.
     */
    private static final int HIDEPLAYINFO = 10;
    /**
     * Posted by showChannelCode; handleMessage hides the tip when it arrives.
     */
    private static final int HIDECHANNELCODE = 11;
    /**
     * The info bar stays 5000 ms after its last show; the channel-code tip or its toast stays 3000
     * ms.
     */
    private static final int PLAYINFO_SHOW_TIME = 5 * 1000;
    private static final int CHANNELCODE_SHOW_TIME = 3 * 1000;

    protected VideoExitView mExitView;
    /**
     * Progress bar of review and look-first play.
     */
    protected PlayCtrlView mProgressView;
    protected LoadingView mLoadingView;
    /**
     * Info bar of net-live (type 3) channels.
     */
    protected LivePlayCtrlView mLivePlayView;
    /**
     * Info bar of TV and carousel channels.
     */
    protected CarouselPlayCtrlView mCarouselPlayView;
    /**
     * When the layout has no tip view, showChannelCode shows the code as a toast instead.
     */
    protected MTextView mChannelCodeView;

    /**
     * Every callback into the controller is skipped while this is null.
     */
    protected BasicViewsEventListener mBasicViewsEventListener;

    /**
     * Set by SET_PLAYINFO. getCurPlayCtrlView reads its type; while it is null, the carousel bar
     * is chosen if it exists.
     */
    private LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM mCurChannel;
    /**
     * Changed only by SET_LIVE_TYPE; decides whether showProgressView opens the progress bar or
     * the info bar.
     */
    private PlayDefine.LIVE_TYPE mLiveType = PlayDefine.LIVE_TYPE.LIVE_CHANEL;

    /**
     * True for 2000 ms after the first back request.
     */
    private boolean isExit = false;
    /**
     * Set right after the first request; lets the next one within the window leave the page.
     */
    private boolean mBackKeyUp = false;

    /**
     * init is overridable and runs from this constructor, so an override runs before the fields of
     * its own subclass are initialized.
     */
    public LiveBasicViewManager(View view) {
        super(view);
        init(view);
    }

    /**
     * Any view may be missing from the layout, so every use below checks for null. The two bars
     * and the tip start GONE, and the listeners are attached last, once the fields are found.
     */
    protected void init(View view) {
        mExitView = (VideoExitView) view.findViewById(R.id.exitView);
        mProgressView = (PlayCtrlView) view.findViewById(R.id.progress);
        mLoadingView = (LoadingView) view.findViewById(R.id.loading);
        mLivePlayView = (LivePlayCtrlView) view.findViewById(R.id.live_control);
        mCarouselPlayView = (CarouselPlayCtrlView) view.findViewById(R.id.live_control_type2);
        mChannelCodeView = (MTextView) view.findViewById(R.id.tv_tips);
        if (mLivePlayView != null) {
            mLivePlayView.setVisibility(View.GONE);
        }
        if (mCarouselPlayView != null) {
            mCarouselPlayView.setVisibility(View.GONE);
        }
        if (mChannelCodeView != null) {
            mChannelCodeView.setVisibility(View.GONE);
        }
        setListener();
    }

    /**
     * Confirming or cancelling the update dialog leaves the page.
     */
    private PromDialog.PromptListener mUpdateDialogListener = new PromDialog.PromptListener() {

        @Override
        public void onDismiss() {
        }

        @Override
        public void onConfirm() {
            exitPage();
        }

        @Override
        public void onCancel() {
            exitPage();
        }

    };

    protected void setListener() {
        if (mProgressView != null) {
            // The progress bar's callbacks are forwarded unchanged; its hide is reported with the
            // livePlayCtrlView id.
            mProgressView.setListener(new PlayCtrlView.PlayProgressViewListener() {
                @Override
                public void onHide() {
                    // Closing the bar resumes a paused review.
                    if (mBasicViewsEventListener != null) {
                        mBasicViewsEventListener.setPlayPause(true);
                    }
                    LiveBasicViewManager.this.onHide(mProgressView, PlayDefine.PLAYVIEWID.livePlayCtrlView);
                }

                @Override
                public void onSeekTo(int seekTime, int offset) {
                    if (mBasicViewsEventListener != null) {
                        mBasicViewsEventListener.seekTime(seekTime, offset);
                    }
                }

                @Override
                public void playPause(boolean play) {
                    if (mBasicViewsEventListener != null) {
                        mBasicViewsEventListener.setPlayPause(play);
                    }
                }

                @Override
                public void onShift(int direction) {
                    if (mBasicViewsEventListener != null) {
                        mBasicViewsEventListener.onShift(direction);
                    }
                }
            });
        }

        if (mExitView != null) {
            // Only BUTTON_EXIT asks the controller to exit, but any button closes the view. Both
            // happen only while a listener is set.
            mExitView.setCallback(new VideoExitView.VideoExitCallback() {
                @Override
                public void clickButton(int type) {
                    if (mBasicViewsEventListener != null) {
                        if (type == VideoExitView.BUTTON_EXIT) {
                            mBasicViewsEventListener.exit();
                        }
                        if (mExitView != null) {
                            mExitView.hide();
                        }
                    }
                }

                @Override
                public void clickPoster(CommonDefine.INFO_BASEITEM info) {
                    if (mBasicViewsEventListener != null) {
                        mBasicViewsEventListener.playRecommend(info);
                    }
                }

                @Override
                public void onHide() {
                }
            });
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The info-bar timeout goes through setCommonEvent so that it takes the same path as an
        // explicit hide; other messages go to the base handler.
        switch (msg.what) {
            case HIDEPLAYINFO:
                setCommonEvent(PlayDefine.COMMONEVENT.SHOW_PLAYINFO, false);
                return true;
            case HIDECHANNELCODE:
                if (mChannelCodeView != null) {
                    mChannelCodeView.setVisibility(View.GONE);
                }
                return true;
            default:
                return super.handleMessage(msg);
        }
    }

    /**
     * The progress bar decides about the keys while it shows; the exit view takes every key
     * while it shows.
     */
    public boolean interceptKeyEvent(KeyEvent event) {
        // The progress bar is asked first and its own result is returned, so keys it does not use
        // reach the caller. The exit view takes every key.
        if (mProgressView != null && mProgressView.getVisibility() == View.VISIBLE) {
            return mProgressView.dispatchKeyEvent(event);
        } else if (mExitView != null && mExitView.getVisibility() == View.VISIBLE) {
            mExitView.dispatchKeyEvent(event);
            return true;
        }
        return false;
    }

    public boolean isShowing() {
        return (mProgressView != null && mProgressView.getVisibility() == View.VISIBLE)
                || (mExitView != null && mExitView.getVisibility() == View.VISIBLE)
                || isPlayInfoShowing();
    }

    private boolean isPlayInfoShowing() {
        return (mLivePlayView != null && mLivePlayView.getVisibility() == View.VISIBLE)
                || (mCarouselPlayView != null && mCarouselPlayView.getVisibility() == View.VISIBLE);
    }

    /**
     * The info bar of the current channel: the full one (number, name, programme now and next, the
     * progress bar for carousel channels) for TV channels; the plain one (name and tag) for net-live
     * (type 3) channels, which have no programme guide.
     */
    private LivePlayCtrlView getCurPlayCtrlView() {
        // For example, with both bars present: a type 3 channel gets mLivePlayView, a channel of
        // another type or no channel gets mCarouselPlayView. If only one bar exists it is used for
        // every channel, and with none the result is null.
        if ((mCurChannel == null || mCurChannel.type != 3) && mCarouselPlayView != null) {
            return mCarouselPlayView;
        }
        return mLivePlayView != null ? mLivePlayView : mCarouselPlayView;
    }

    private void setPlayInfo(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM channelItem) {
        // The channel is stored first so that getCurPlayCtrlView chooses by the new channel's
        // type.
        mCurChannel = channelItem;
        LivePlayCtrlView cur = getCurPlayCtrlView();
        if (cur == null) {
            return;
        }
        // Only the bar of the channel's kind may show.
        if (cur != mLivePlayView && mLivePlayView != null) {
            mLivePlayView.setVisibility(View.GONE);
        }
        if (cur != mCarouselPlayView && mCarouselPlayView != null) {
            mCarouselPlayView.setVisibility(View.GONE);
        }
        cur.setPlayInfo(channelItem);
    }

    private void showPlayInfo(boolean show) {
        LivePlayCtrlView cur = getCurPlayCtrlView();
        if (cur == null) {
            return;
        }
        // Each show restarts the 5000 ms timer, so repeated shows keep the bar up. A hide drops
        // the pending timeout and hides both bars, whichever is current.
        if (show) {
            cur.setVisibility(View.VISIBLE);
            removeMessages(HIDEPLAYINFO);
            sendEmptyMessageDelayed(HIDEPLAYINFO, PLAYINFO_SHOW_TIME);
        } else {
            removeMessages(HIDEPLAYINFO);
            if (mLivePlayView != null) {
                mLivePlayView.setVisibility(View.GONE);
            }
            if (mCarouselPlayView != null) {
                mCarouselPlayView.setVisibility(View.GONE);
            }
        }
    }

    private void showChannelCode(String code) {
        if (code == null) {
            return;
        }
        // The tip text is replaced and its 3000 ms timer restarted, so quick digit entries keep
        // one tip up with the latest code.
        if (mChannelCodeView != null) {
            mChannelCodeView.setText(code);
            mChannelCodeView.setVisibility(View.VISIBLE);
            removeMessages(HIDECHANNELCODE);
            sendEmptyMessageDelayed(HIDECHANNELCODE, CHANNELCODE_SHOW_TIME);
        } else {
            StaticFunction.getToast().show(code, (long) CHANNELCODE_SHOW_TIME);
        }
    }

    /**
     * Review and look-first: the progress bar (OK pauses first, then the bar takes the key).
     * Live channels: the info bar.
     */
    private void showProgressView(KeyEvent event) {
        if (PlayUtil.isReviewOrLookFirst(mLiveType)) {
            // With a key event, nothing happens until the bar reports that its init has ended; a
            // null event skips that check.
            if (mProgressView == null || (event != null && mProgressView.hasNotInitEnd())) {
                return;
            }
            // The info bar and loading view are hidden first; while the progress bar is visible,
            // canShowLoading would keep the loading view from coming back anyway.
            showInfoHidden();
            if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
                showLoadingView(false, (String) null);
            }
            // A null event opens the bar without its controls and does not pause.
            if (event == null) {
                mProgressView.showWithoutControl();
                return;
            }
            // OK pauses review play before the bar opens, then the same key is given to the bar.
            if (CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_ENTER && mBasicViewsEventListener != null) {
                mBasicViewsEventListener.setPlayPause(false);
            }
            mProgressView.show();
            mProgressView.dispatchKeyEvent(event);
        } else {
            showPlayInfo(true);
        }
    }

    private void showInfoHidden() {
        showPlayInfo(false);
    }

    /**
     * Loading shows only while neither the progress bar nor the exit view does.
     */
    protected void showLoadingView(boolean show, long speed) {
        if (mLoadingView == null) {
            return;
        }
        // A show request while loading is blocked leaves the loading view as it is; a hide always
        // applies.
        if (show) {
            if (canShowLoading()) {
                mLoadingView.setSpeed(speed);
                mLoadingView.setVisibility(View.VISIBLE);
            }
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule, with a message ("源1/3") in place of the speed.
     */
    protected void showLoadingView(boolean show, String msg) {
        if (mLoadingView == null) {
            return;
        }
        if (show) {
            if (canShowLoading()) {
                // A null message is shown as an empty text.
                mLoadingView.setLoadMessage(msg == null ? "" : msg);
                mLoadingView.setVisibility(View.VISIBLE);
            }
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    private boolean canShowLoading() {
        return (mProgressView == null || mProgressView.getVisibility() != View.VISIBLE)
                && (mExitView == null || mExitView.getVisibility() != View.VISIBLE);
    }

    /**
     * Hides the progress bar, both info bars and the exit view, but leaves the loading view and
     * the channel-code tip alone.
     */
    private void hideAllView() {
        if (mProgressView != null && mProgressView.getVisibility() == View.VISIBLE) {
            mProgressView.hide();
        }
        showPlayInfo(false);
        if (mExitView != null && mExitView.getVisibility() == View.VISIBLE) {
            mExitView.hide();
        }
    }

    public void setCommonEvent(PlayDefine.COMMONEVENT commonevent, Object info) {
        switch (commonevent) {
            case SHOW_BUFFER_LOADING:
                // A speed that is not a Number is shown as 0.
                showLoadingView(true, info instanceof Number ? ((Number) info).longValue() : 0L);
                break;
            case SHOW_MSG_LOADING:
                showLoadingView(true, (String) info);
                break;
            case HIDE_BUFFER_LOADING:
                showLoadingView(false, 0L);
                break;
            case SET_PLAYINFO:
                setPlayInfo((LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM) info);
                break;
            case SHOW_PLAYINFO:
                // Only Boolean.TRUE shows the bar; null or any other value hides it.
                showPlayInfo(Boolean.TRUE.equals(info));
                break;
            case SET_PLAYCTRL_INFO:
                // Both the control info and the refreshes go to the bar that matches the current
                // channel.
                if (getCurPlayCtrlView() != null) {
                    getCurPlayCtrlView().setCurrentPlayCtrlInfo((String) info);
                }
                break;
            case REFRESH_PLAYINFO:
            case REFRESH_CURRENTPLAYINFO:
                if (getCurPlayCtrlView() != null) {
                    getCurPlayCtrlView().refreshData((String) info);
                }
                break;
            case SET_PLAYCTRL_PROGRESSINFO:
                if (mProgressView != null) {
                    mProgressView.setCurrentPlayProgresInfo((LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem) info);
                }
                break;
            case SET_PROGRESS_DATA:
                if (mProgressView != null) {
                    mProgressView.setData((PlayDefine.INFO_PLAY) info);
                }
                break;
            case SET_PROGRESS_TIME:
                // Data that is not a Map is ignored. The progress bar gets the map as is; the
                // carousel bar, only while it is the current bar, gets the int copy that toIntMap
                // makes.
                if (info instanceof Map) {
                    if (mProgressView != null) {
                        mProgressView.setCurrentTime((Map<String, ?>) info);
                    }
                    // The carousel bar shows the position in the carousel programme.
                    if (mCarouselPlayView != null && getCurPlayCtrlView() == mCarouselPlayView) {
                        mCarouselPlayView.setCurrentTime(toIntMap((Map<String, ?>) info));
                    }
                }
                break;
            case SET_PROGRESS_PRELOADING:
                // Only an Integer buffer value is passed on.
                if (mProgressView != null && info instanceof Integer) {
                    mProgressView.setBufferProgress((Integer) info);
                }
                break;
            case CLEAR_PROGRESS_INFO:
                if (mProgressView != null) {
                    mProgressView.clearPlayProgress();
                }
                break;
            case SHOW_PROGRESS_VIEW:
                showProgressView((KeyEvent) info);
                break;
            case HIDE_PROGRESS_VIEW:
            case VOICE_HIDE_PROGRESS:
            // Both voice hide and voice seek just close the progress bar here.
            case VOICE_SEEK_PROGRESS:
                if (mProgressView != null) {
                    mProgressView.hide();
                }
                break;
            case VOICE_SHOW_PROGRESS:
                // A voice show acts like a remote OK key-down: review play pauses and the progress
                // bar opens, or for other types the info bar shows. The init check applies because
                // the event is not null.
                showProgressView(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                break;
            case SHOW_CHANNEL_CODE:
                showChannelCode((String) info);
                break;
            case SET_LIVE_TYPE:
                // Changing the type closes the other mode's view: the info bar for review and
                // look-first, the progress bar for all other types.
                mLiveType = (PlayDefine.LIVE_TYPE) info;
                if (PlayUtil.isReviewOrLookFirst(mLiveType)) {
                    showPlayInfo(false);
                } else if (mProgressView != null && mProgressView.getVisibility() == View.VISIBLE) {
                    mProgressView.hide();
                }
                break;
            case SET_EXITPLAY_LIVE_DATA:
                if (mExitView != null) {
                    mExitView.setLiveExitData((LiveDefine.INFO_CHANNELRECOMMEND) info);
                }
                break;
            case SHOW_EXITPLAY_VIEW:
            case VOICE_SHOW_EXIT:
                // These events do not open mExitView; they go through the two-request exit.
                showExitView();
                break;
            case HIDE_ALL_VIEW:
                hideAllView();
                break;
            case RELEASE_ALL_VIEW:
                release();
                break;
            default:
                break;
        }
    }

    public Object getCommonInfo(PlayDefine.COMMONINFO commoninfo) {
        return null;
    }

    /**
     * Keeps only Number values, cut to int; non-Number values are dropped. For example {"a": 12.7
     * (Double), "b": "x"} becomes {"a": 12}.
     */
    private static HashMap<String, Integer> toIntMap(Map<String, ?> info) {
        HashMap<String, Integer> map = new HashMap<>();
        for (Map.Entry<String, ?> entry : info.entrySet()) {
            if (entry.getValue() instanceof Number) {
                map.put(entry.getKey(), ((Number) entry.getValue()).intValue());
            }
        }
        return map;
    }

    public void setBasicViewsEventListener(BasicViewsEventListener basicViewsEventListener) {
        this.mBasicViewsEventListener = basicViewsEventListener;
    }

    /**
     * The first request shows the toast and opens a 2000 ms window; mBackKeyUp is set right after,
     * so a second request inside the window leaves the page.
     */
    private void showExitView() {
        // Trace: the first call sets isExit, shows the toast and posts the cancel; then mBackKeyUp
        // is set here. A second call within 2000 ms finds both flags set and calls exitPage. After
        // 2000 ms the runnable clears both flags, so the next call starts over. When the update
        // helper takes the first call, isExit stays false and mBackKeyUp is not set.
        exit();
        if (isExit) {
            mBackKeyUp = true;
        }
    }

    /**
     * Posted on StaticFunction's shared handler rather than this manager's own messages, so
     * exitPage and release remove it themselves.
     */
    private Runnable mBackKeyCancle = new Runnable() {
        @Override
        public void run() {
            isExit = false;
            mBackKeyUp = false;
        }
    };

    /**
     * When the update helper takes the request (it shows its own dialog) nothing else happens.
     */
    private void exit() {
        // Every request asks the update helper first. If it shows its dialog, the request ends
        // here, and confirming or cancelling that dialog leaves through exitPage.
        if (StaticFunction.getUpdateHelper().showUpdateIfNeeded(mUpdateDialogListener)) {
            return;
        }
        if (!isExit) {
            isExit = true;
            mBackKeyUp = false;
            StaticFunction.showToast(R.string.live_exit);
            // Removing before posting keeps a single pending cancel, so the 2000 ms window counts
            // from the most recent first request.
            StaticFunction.getHandler().removeCallbacks(mBackKeyCancle);
            StaticFunction.getHandler().postDelayed(mBackKeyCancle, 2000);
        } else if (mBackKeyUp) {
            exitPage();
        }
    }

    private void exitPage() {
        // The window state is cleared before leaving, so a pending cancel or a repeated request
        // cannot act on the page as it finishes. Then the controller is told, the MaoToEagle flag
        // is reset if set, any toast is cancelled and the jump helper finishes.
        StaticFunction.getHandler().removeCallbacks(mBackKeyCancle);
        isExit = false;
        mBackKeyUp = false;
        if (mBasicViewsEventListener != null) {
            mBasicViewsEventListener.exitActivity();
        }
        if (StaticFunction.getMaoToEagle()) {
            StaticFunction.putMaoToEagle(false);
        }
        StaticFunction.getToast().cancel();
        StaticFunction.getJumpHelper().finish(null);
    }

    @Override
    protected void release() {
        // Each view is hidden or released and then nulled, so events that arrive later pass the
        // null checks and do nothing. The loading view is released before it is set GONE.
        StaticFunction.getHandler().removeCallbacks(mBackKeyCancle);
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
        if (mLivePlayView != null) {
            mLivePlayView.release();
            mLivePlayView = null;
        }
        if (mCarouselPlayView != null) {
            mCarouselPlayView.release();
            mCarouselPlayView = null;
        }
        super.release();
    }

    public interface BasicViewsEventListener {
        void setPlayPause(boolean shouldPlay);

        void exit();

        /**
         * Receives the progress bar's seek time and offset from onSeekTo, with the offset in
         * displayTime.
         */
        void seekTime(int seekTime, int displayTime);

        void playNext();

        void playPrevious();

        void exitActivity();

        void backToChannel(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem programItem);

        void playReview(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem programItem,
                        LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM channel);

        void playRecommend(CommonDefine.INFO_BASEITEM item);

        void onShift(int requestType);

        void restartOrResume(boolean isRestart);
    }
}
