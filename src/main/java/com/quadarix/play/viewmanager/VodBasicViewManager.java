/*
 * Drives the on-screen overlays of video-on-demand playback: the entry loading screen,
 * progress/control bar, buffering spinner, exit panel and play-info strip. It turns their key
 * input and button callbacks into calls on one BasicViewsEventListener. The constructor looks the
 * views up and wires their callbacks. Afterwards callers steer the views through setCommonEvent,
 * and keys go through interceptKeyEvent, which routes each key by which view is visible. Two timed
 * states are shared: the exit flags, cleared by a 2-second runnable on the StaticFunction handler,
 * and a delayed HIDEPLAYINFO message that hides the info strip.
 */
package com.quadarix.play.viewmanager;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.dalrerio.live.play.R;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.detail.DetailDefine;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.function.playcontrol.LoadingView;
import com.quadarix.play.function.playcontrol.PlayCtrlView;
import com.quadarix.play.function.playcontrol.VodPlayCtrlView;
import com.quadarix.play.function.videoexit.VideoExitView;
import com.quadarix.play.function.videoloading.VideoLoadingView;

import java.util.HashMap;

@SuppressWarnings("FieldCanBeLocal")
public class VodBasicViewManager extends PlayViewManager {
    /**
     * Message code that handleMessage turns into hiding the play-info strip; showPlayInfo
     * schedules it 2000 ms after each show.
     */
    private static final int HIDEPLAYINFO = 10;//隐藏 通知信息消息码

    /**
     * Message code that handleMessage consumes, returning true without any action, so it never
     * reaches the superclass.
     */
    private static final int HIDEREVIEWVIEW = 15;

    private static final String TAG = "VodBasicViewManager";
    private VideoLoadingView mEnterView;//进入界面
    private VideoExitView mExitView;//退出界面

    protected VodPlayCtrlView mLivePlayView;//播放界面

    protected LoadingView mLoadingView;//播放Loading view

    private PlayCtrlView mProgressView;//进度条

    /**
     * isExit marks that a first exit request was made within the last 2 seconds; mBackKeyUp is set
     * by showExitView after that request, and both must be true for the next exit() to finish the
     * page.
     */
    private boolean isExit = false;
    private boolean mBackKeyUp = false;


    /**
     * Posted 2000 ms after the first exit request; clearing both flags means a later request
     * starts over with the toast instead of finishing.
     */
    private Runnable mBackKeyCancle = new Runnable() {
        @Override
        public void run() {
            isExit = false;
            mBackKeyUp = false;
        }
    };


    /**
     * init runs after the superclass constructor, so the views and their callbacks are in place
     * before any event arrives.
     */
    public VodBasicViewManager(View view) {
        super(view);
        init(view);
    }

    /**
     * Two-step exit: the first call shows the exit toast and arms a 2-second reset; a call made
     * while armed finishes the page only if mBackKeyUp is set. Example: showExitView at 0 s arms
     * and sets mBackKeyUp, and a second call at 1.5 s finishes; at 2.5 s the runnable has cleared
     * the flags, so the call only shows the toast again.
     */
    private void exit() {
        if (!isExit) {//当前没有退出操作
            isExit = true;
            mBackKeyUp = false;
            StaticFunction.showToast(R.string.live_exit);
            // Removing before posting keeps a single pending reset, so the 2-second window counts
            // from this call.
            StaticFunction.getHandler().removeCallbacks(mBackKeyCancle);
            StaticFunction.getHandler().postDelayed(mBackKeyCancle, 2000);
        } else {
            if (mBackKeyUp) {
                if (mBasicViewsEventListener != null) {
                    // Passes false to setPlayPause, the same value the Enter path in
                    // showProgressView sends, before leaving the page.
                    mBasicViewsEventListener.setPlayPause(false);
                }
                // Clears the global MaoToEagle flag if it is set, then cancels the exit toast so
                // it does not outlive the finished page.
                if (StaticFunction.getMaoToEagle()) {
                    StaticFunction.putMaoToEagle(false);
                }
                StaticFunction.getToast().cancel();
                StaticFunction.getJumpHelper().finish(null);
            }
        }
    }

    /**
     * Only PRAISE_STATE is answered, by the exit view; any other key returns null.
     */
    public Object getCommonInfo(PlayDefine.COMMONINFO key) {
        Object result = null;
        switch (key) {
            case PRAISE_STATE:
                return mExitView.getCommonInfo(PlayDefine.COMMONINFO.PRAISE_STATE);
            default:
                break;
        }
        return result;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Starts true so both local codes report the message as handled; only the default branch
        // takes the superclass's answer.
        boolean result = true;
        switch (msg.what) {
            case HIDEPLAYINFO://隐藏播放信息
                // Goes through setCommonEvent so hiding uses showPlayInfo, which does not re-arm
                // the timer when given false.
                setCommonEvent(PlayDefine.COMMONEVENT.SHOW_PLAYINFO, false);
                break;
            case HIDEREVIEWVIEW:
                break;
            default:
                result = super.handleMessage(msg);
                break;
        }
        return result;
    }


    /**
     * Hides only the progress bar and the play-info strip; the entry, exit and loading views keep
     * their state.
     */
    public void hideAllView() {
        if (mProgressView.getVisibility() == View.VISIBLE) {
            mProgressView.hide();
        }
        if (mLivePlayView.getVisibility() == View.VISIBLE) {
            mLivePlayView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the five child views by id and casts them, then wires callbacks; setListener
     * dereferences the enter, progress and exit views, so the lookups must come first.
     */
    protected void init(View view) {

        mEnterView = (VideoLoadingView) view.findViewById(R.id.enterView);
        mExitView = (VideoExitView) view.findViewById(R.id.exitView);
        mProgressView = (PlayCtrlView) view.findViewById(R.id.progress);
        mLoadingView = (LoadingView) view.findViewById(R.id.loading);
        mLivePlayView = (VodPlayCtrlView) view.findViewById(R.id.live_control);

        setListener();
    }

    /**
     * Returns true when the key is consumed. While the entry screen is up, key-down events other
     * than Back go to it, and Back asks the listener for a backExit. Otherwise a visible progress
     * bar gets the key; failing that, a visible exit panel gets it with the result left true;
     * failing both, the progress bar's special-key handler decides.
     */
    public boolean interceptKeyEvent(KeyEvent keyEvent) {
        boolean result = true;
        if (mEnterView.getVisibility() == View.VISIBLE && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {//进入界面的按键屏蔽
            if (CommonDefine.KeyCode.getKeyCode(keyEvent) != KeyEvent.KEYCODE_BACK) {
                return mEnterView.dispatchKeyEvent(keyEvent);
            } else {
                if (mBasicViewsEventListener != null) {
                    // Returns only when a listener exists; without one, Back falls through to the
                    // routing below.
                    mBasicViewsEventListener.exit(PlayDefine.EXITTYPE.backExit);
                    return true;
                }
            }
        }

        if (mProgressView.getVisibility() == View.VISIBLE) {//进度界面按键屏蔽
            result = mProgressView.dispatchKeyEvent(keyEvent);
        } else {
            if (mExitView.getVisibility() == View.VISIBLE) {
                // The exit panel's own result is not used, so any key arriving while it shows
                // counts as consumed.
                mExitView.dispatchKeyEvent(keyEvent);
            } else
                result = mProgressView.dispatchSpecialKeyEvent(keyEvent);
        }
        return result;
    }

    /**
     * True while a view that captures keys in interceptKeyEvent is on screen; the loading spinner
     * and play-info strip do not count.
     */
    public boolean isShowing() {
        return mEnterView.getVisibility() == View.VISIBLE || mProgressView.getVisibility() == View.VISIBLE
                || mExitView.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void release() {
        // Each view is released and its field set to null, so a repeated call skips views already
        // freed; the superclass is released last.
        if (mEnterView != null) {
            mEnterView.release();
            mEnterView = null;
        }
        if (mExitView != null) {
            mExitView.release();
            mExitView = null;
        }
        if (mLoadingView != null) {
            // Hidden before release so the spinner does not stay on screen.
            mLoadingView.setVisibility(View.GONE);
            mLoadingView.release();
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

        super.release();
    }

    /**
     * 设置View管理事件监听接口
     *
     * @param eventListener 事件接口
     */
    public void setBasicViewsEventListener(BasicViewsEventListener eventListener) {
        this.mBasicViewsEventListener = eventListener;
    }

    /**
     * Dispatches one command to the view it targets. value must match the type each case casts to:
     * a wrong type throws ClassCastException, and a null Long, Integer or Boolean throws
     * NullPointerException on unboxing. Keys not listed are ignored.
     */
    public void setCommonEvent(PlayDefine.COMMONEVENT key, Object value) {
        switch (key) {
            case SET_ENTERVIEW_DATA:
                mEnterView.setData((PlayDefine.INFO_VIDEOLOADING) value);
                break;
            case SET_ENTERVIEW_SOURCE://置入场界面数据源的值
                mEnterView.setLoadingSource((String) value);
                break;
            case SET_ENTERVIEW_TITLE://置入场界面标题
                mEnterView.setLoadTitle((String) value);
                break;
            case SET_ENTERVIEW_DIFINITION://置入场界面清晰度
                mEnterView.setDifinition((String) value);
                break;
            case SET_ENTERVIEW_SPEED://置入场界面速度
                mEnterView.setSpeed((Long) value);
                break;
            case SHOW_PLAY_SOURCETIPS://入场界面切换源提示
                mEnterView.showSwitchSouceTip((Boolean) value);
                break;
            case SHOW_ENTERVIEW:
                mEnterView.show();
                break;
            case HIDE_ENTERVIEW:
                mEnterView.hide();
                break;
            case SHOW_BUFFER_LOADING:
                showLoadingView(true, (Long) value);
                break;
            case HIDE_BUFFER_LOADING:
                // The speed argument plays no part when hiding.
                showLoadingView(false, 0);
                break;
            case SET_PROGRESS_DATA:
                mProgressView.setData((PlayDefine.INFO_PLAY) value);
                break;
            case SET_PROGRESS_DIFINITION:
                mProgressView.setClarity((String) value);
                break;
            case SET_PROGRESS_TIME:
                mProgressView.setCurrentTime((HashMap<String, Object>) value);
                break;
            case SET_PROGRESS_PRELOADING:
                mProgressView.setBufferProgress((Integer) value);
                break;
            case SHOW_PROGRESS_VIEW:
                showProgressView((KeyEvent) value);
                break;
            case SHOW_PROGRESS_VIEW_NOKEY:
                // A null key makes showProgressView open the bar in display-only mode.
                showProgressView(null);
                break;
            case HIDE_PROGRESS_VIEW:
                mProgressView.hide();
                break;
            case HIDE_PROGRESS_VIEW_NOKEY:
                mProgressView.hide();
                break;
            case VOICE_SHOW_PROGRESS:
                // Voice show acts like pressing Enter: a synthetic key-down Enter pauses via the
                // listener, opens the bar and is forwarded to it.
                showProgressView(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                break;
            case VOICE_HIDE_PROGRESS:
                mProgressView.hide();
                break;
            case VOICE_SEEK_PROGRESS:
                voiceSeek((Integer) value);
                break;
            case CLEAR_PROGRESS_INFO:
                if (mProgressView != null) {
                    mProgressView.clearPlayProgress();
                }
                break;
            case SET_EXITPLAY_DATA:
                // value must be a map holding playData and an optional hasNext; a missing or null
                // hasNext counts as false.
                HashMap<String,Object> map = (HashMap<String,Object>) value;
                PlayDefine.PLAY_DATA playData = (PlayDefine.PLAY_DATA)map.get("playData");
                Boolean b = (Boolean)map.get("hasNext");
                boolean hasNext = b == null ? false : b;
                mExitView.setData(playData,hasNext);
                break;
            case SHOW_EXITPLAY_VIEW:
                showExitView(true);
                break;
            case VOICE_SHOW_EXIT:
                showExitView(true);
                break;
            case HIDE_ALL_VIEW:
                hideAllView();
                break;
            case SHOW_OFFLINE_QRCODE:
                mExitView.setQRData((String) value);
                break;
            case HIDE_OFFLINE_QRCODE:
                mExitView.hideQRCode();
                break;
            case RELEASE_ALL_VIEW:
                // Must be the last command, since release leaves the view fields null.
                release();
                break;
            case SET_PLAYINFO:
                setPlayInfo((DetailDefine.INFO_DETAIL) value);
                break;
            case SHOW_PLAYINFO:
                showPlayInfo((Boolean) value);
                break;
            default:
                break;
        }
    }

    /**
     * Bridges view callbacks to mBasicViewsEventListener; each handler reads the listener at call
     * time, so it may be set after construction.
     */
    protected void setListener() {
        mEnterView.setCallback(new VideoLoadingView.SelectButton() {
            @Override
            public void click(int type) {
                if (mBasicViewsEventListener != null) {
                    // Button type 0 means restart; any other type resumes.
                    mBasicViewsEventListener.restartOrResume(type == 0);
                }
            }
        });
        mProgressView.setListener(new PlayCtrlView.PlayProgressViewListener() {
            @Override
            public void onHide() {
                if (mBasicViewsEventListener != null) {
                    // Hiding the bar passes true to setPlayPause, then reports the hide to the
                    // base manager with this view's id.
                    mBasicViewsEventListener.setPlayPause(true);
                }
                VodBasicViewManager.this.onHide(mProgressView, PlayDefine.PLAYVIEWID.vodPlayCtrlView);
            }

            @Override
            public void onSeekTo(int progress, int duration) {
                if (mBasicViewsEventListener != null) {
                    mBasicViewsEventListener.seekTime(progress, duration);
                }
            }

            @Override
            public void playPause(boolean isPause) {
                if (mBasicViewsEventListener != null) {
                    mBasicViewsEventListener.setPlayPause(isPause);
                }
            }

            @Override
            public void onShift(int shiftTime) {

            }
        });
        mExitView.setCallback(new VideoExitView.VideoExitCallback() {
            @Override
            public void clickButton(int type) {//0是退出，1 是扩展，2 是下一集
                if (mBasicViewsEventListener != null) {
                    if (type == 0) {
                        mExitView.hide();
                        mBasicViewsEventListener.exit(PlayDefine.EXITTYPE.userExit);
                    } else if(type == 1){
                        mBasicViewsEventListener.extend(mExitView.getExtendState());
                    }else if(type == 2){
                        mBasicViewsEventListener.playNext();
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
                // Closing the exit panel passes true to setPlayPause, as hiding the progress bar
                // does.
                if (mBasicViewsEventListener != null) {
                    mBasicViewsEventListener.setPlayPause(true);
                }
            }
        });
    }

    private void setPlayInfo(DetailDefine.INFO_DETAIL detail) {
        mLivePlayView.setPlayInfo(detail);
    }


    /**
     * Calls exit() and, once it is armed, sets mBackKeyUp so that the next call within 2 seconds
     * finishes the page.
     */
    private void showExitView(boolean isShowLoadingComplete) {
        exit();
        if (isExit) {
            mBackKeyUp = true;
        }
    }


    /**
     * Showing cancels any pending HIDEPLAYINFO and schedules a new one 2000 ms out, so repeated
     * shows keep the strip up until 2 seconds after the last one; hiding leaves a pending message
     * in place.
     */
    private void showPlayInfo(boolean isShow) {
        if (mLivePlayView != null) {
            mLivePlayView.setVisibility(isShow ? View.VISIBLE : View.GONE);

            if (isShow) {
                removeMessages(HIDEPLAYINFO);
                sendEmptyMessageDelayed(HIDEPLAYINFO, 2000);
            }
        }
    }

    /**
     * A null key opens the bar without controls, hiding the spinner first. With a key, nothing
     * happens until hasNotInitEnd reports false. Then the spinner is hidden, Enter pauses
     * playback, the bar is shown, and the same key is forwarded so it also acts on the bar.
     */
    private void showProgressView(KeyEvent key) {
        if (key == null) {
            if (mLoadingView.getVisibility() == View.VISIBLE) {
                showLoadingView(false, -1);
            }
            mProgressView.showWithoutControl();
        } else {
            if (!mProgressView.hasNotInitEnd()) {
                if (mLoadingView.getVisibility() == View.VISIBLE) {
                    showLoadingView(false, -1);
                }

                if (key != null && CommonDefine.KeyCode.getKeyCode(key) == KeyEvent.KEYCODE_ENTER) {//确认键处理，直接暂停
                    if (mBasicViewsEventListener != null) {
                        mBasicViewsEventListener.setPlayPause(false);
                    }
                }

                mProgressView.show();
                if (key != null) {
                    mProgressView.dispatchKeyEvent(key);
                }
            }
        }
    }

    /**
     * Shows the spinner only when neither the progress bar nor the exit panel is visible, so it
     * never covers them. A negative speed leaves the shown speed unchanged: speed 512 sets the
     * label and then shows, while -1 only shows.
     */
    protected void showLoadingView(boolean isShow, long speed) {
        if (isShow) {
            if ((mProgressView == null || mProgressView.getVisibility() != View.VISIBLE)
                    && (mExitView == null || mExitView.getVisibility() != View.VISIBLE)) {
                if (speed >= 0) {
                    mLoadingView.setSpeed(speed);
                }
                mLoadingView.setVisibility(View.VISIBLE);
            }
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Same visibility guard as the speed version, but sets a text message instead of a speed.
     */
    protected void showLoadingView(boolean isShow, String loadMsg) {
        if (isShow) {
            if ((mProgressView == null || mProgressView.getVisibility() != View.VISIBLE)
                    && (mExitView == null || mExitView.getVisibility() != View.VISIBLE)) {
                mLoadingView.setLoadMessage(loadMsg);
                mLoadingView.setVisibility(View.VISIBLE);
            }
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Voice seek only closes the progress bar.
     */
    private void voiceSeek(int seekTo) {
        mProgressView.hide();
    }

    /**
     * Receiver of playback commands from these views; it is null until setBasicViewsEventListener
     * is called, and every call site checks for null.
     */
    private BasicViewsEventListener mBasicViewsEventListener;

    /**
     * Implemented by whoever drives playback; each method is called from a view callback or a key
     * path above.
     */
    public interface BasicViewsEventListener {
        //播放位置控制
        void seekTime(int time, int duration);

        //重播
        void restartOrResume(boolean ifRestart);

        //播放暂停
        void setPlayPause(boolean isPlay);

        //播放推荐视频
        void playRecommend(CommonDefine.INFO_BASEITEM baseitem);

        //播放下一集
        void playNext();

        //退出
        void exit(PlayDefine.EXITTYPE type);

        //扩展
        void extend(int type);
    }
}
