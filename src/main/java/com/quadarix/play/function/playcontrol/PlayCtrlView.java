/*
 * Shows the player's progress and turns keys into seek, pause and time-shift requests. mPlayedTime
 * and mTotalTime come from the player, while mSeekTime is -1 when no seek is pending and otherwise
 * the target that is shown instead of the played time. A seek key press starts a Skip whose steps
 * are posted through mMainHandler to moveSeek; releasing the key pauses the Skip and schedules
 * MSG_COMMIT_SEEK, which hands the target to onSeekTo unless another press cancels it first. The
 * view's own delayed messages, handled in handleMessage, drive auto-hide, the delayed commit and
 * the clock refresh. Without a known total, seek keys call onShift instead.
 */
package com.quadarix.play.function.playcontrol;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.dalrerio.live.play.R;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basectrl.Util;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.PlayUtil;
import com.quadarix.play.function.common.PlayClockView;

import java.util.Map;

/**
 * Progress bar of the player: title, clarity, played and total time, a progress line with the
 * buffered part, and a seek label that LEFT/RIGHT move (accelerating while held, through Skip).
 * The seek is handed to the listener when the key is released and no other press follows soon.
 * OK pauses and resumes; BACK, UP and DOWN close the bar.
 */
public class PlayCtrlView extends PlayClockView {

    /**
     * Callbacks of the bar. onSeekTo gets the target time and the distance from the played time
     * (negative when seeking back), in seconds.
     */
    public interface PlayProgressViewListener {
        void onHide();

        void onSeekTo(int seekTime, int offset);

        void playPause(boolean play);

        void onShift(int direction);
    }

    private static final int MSG_AUTO_HIDE = 1;
    private static final int MSG_COMMIT_SEEK = 2;
    /**
     * Five seconds without keys hides the bar, unless it is paused or seeking.
     */
    private static final long AUTO_HIDE_DELAY = 5000;
    /**
     * A new press within 800 ms of the release cancels the commit and keeps building the same
     * seek.
     */
    private static final long COMMIT_SEEK_DELAY = 800;
    /**
     * The first step of a press is at least 10 seconds.
     */
    private static final int MIN_SEEK_STEP = 10;
    /**
     * Design width of the progress line, scaled by Util.convertIn both for the bar and for
     * positioning the seek label.
     */
    private static final int PROGRESS_WIDTH = 1770;

    private View mRootView;
    private PlayProgressView mProgressBar;
    private PlaySeekbarView mSeekbarView;
    private MTextView mPlayedTimeView, mTotalTimeView, mTitleView, mClarityView, mActorsView;
    private MImageView mControlImageView;

    private PlayProgressViewListener mListener;
    /**
     * Skip steps are posted through this handler so moveSeek runs on the main looper.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private int mTotalTime;
    private int mPlayedTime;
    private int mBufferTime;
    /**
     * -1 means no seek is pending; from 0 up it is the target being chosen.
     */
    private int mSeekTime = -1;
    /**
     * -1 back, 1 forward, reset to 0 after each commit.
     */
    private int mSeekDirection;
    /**
     * While true, auto-hide is not armed and the pause icon is shown.
     */
    private boolean mPaused;
    private Skip mSkip;

    public PlayCtrlView(Context context) {
        super(context);
        init(context);
    }

    public PlayCtrlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayCtrlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_play_control, this);
        mProgressBar = (PlayProgressView) mRootView.findViewById(R.id.view_play_control_progress_play);
        mSeekbarView = (PlaySeekbarView) mRootView.findViewById(R.id.view_play_control_seekbar);
        mPlayedTimeView = (MTextView) mRootView.findViewById(R.id.view_play_control_text_playedtime);
        mTotalTimeView = (MTextView) mRootView.findViewById(R.id.view_play_control_text_totaltime);
        mTitleView = (MTextView) mRootView.findViewById(R.id.view_play_control_text_programtitle);
        mClarityView = (MTextView) mRootView.findViewById(R.id.view_play_control_text_clarity);
        mActorsView = (MTextView) mRootView.findViewById(R.id.view_play_control_text_actors);
        mControlImageView = (MImageView) mRootView.findViewById(R.id.view_play_control_img_control);
        mClockTextView = (MTextView) mRootView.findViewById(R.id.view_play_control_text_clock);
        if (mProgressBar != null) {
            mProgressBar.setMAX_WIDTH(Util.convertIn(PROGRESS_WIDTH));
        }
        // The bar starts hidden with zeroed times and no pending seek.
        setVisibility(View.GONE);
        clearPlayProgress();
    }

    /**
     * The clock shows only when the layout has one.
     */
    @Override
    public void updateClock() {
        // mClockTextView comes from PlayClockView and is null when the layout has no clock view.
        if (mClockTextView != null) {
            super.updateClock();
        }
    }

    public void setListener(PlayProgressViewListener listener) {
        mListener = listener;
    }

    /**
     * Fills the bar from the play info: title, clarity, credits and times.
     */
    public void setData(PlayDefine.INFO_PLAY info) {
        if (info == null) {
            return;
        }
        setText(mTitleView, info.mProgramName);
        setText(mClarityView, info.mClarity);
        setText(mActorsView, info.mDirector);
        // The buffer time is stored before setTimes so that the redraw it triggers already uses
        // it.
        mBufferTime = info.mBufferingTime;
        setTimes(info.mPlayedTime, info.mTotalTime);
    }

    public void setClarity(String clarity) {
        setText(mClarityView, clarity);
    }

    /**
     * Reads "cur" and "total" (seconds, any number type). While the user seeks, the seek label
     * keeps its own time.
     */
    public void setCurrentTime(Map<String, ?> timeInfo) {
        if (timeInfo == null) {
            return;
        }
        // A missing or non-numeric value counts as 0, and fractions are cut, so 12.7 gives 12; a
        // total of 0 keeps the previous total.
        int cur = toInt(timeInfo.get("cur"));
        int total = toInt(timeInfo.get("total"));
        setTimes(cur, total > 0 ? total : mTotalTime);
    }

    public void setBufferProgress(int progress) {
        mBufferTime = progress;
        // The buffer time is also kept so that later redraws through setProgressInfo keep it.
        if (mProgressBar != null) {
            mProgressBar.setSecondProgress(progress);
        }
    }

    /**
     * Shows the review program of a live channel: its title and time slot.
     */
    public void setCurrentPlayProgresInfo(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem programItem) {
        if (programItem == null) {
            // A null program clears the times and any pending seek, and blanks the title.
            clearPlayProgress();
            setText(mTitleView, "");
            return;
        }
        // For example, title "News" with begin "20:00" and end "21:00" shows "News  20:00-21:00";
        // a missing begin or end shows the title alone.
        String slot = (programItem.beginTime != null && programItem.endTime != null)
                ? "  " + programItem.beginTime + "-" + programItem.endTime : "";
        setText(mTitleView, (programItem.title == null ? "" : programItem.title) + slot);
    }

    /**
     * True until a total time is known: before that the bar cannot seek.
     */
    public boolean hasNotInitEnd() {
        return mTotalTime <= 0;
    }

    /**
     * Shows the bar for keys: it stays until it hides itself or is hidden.
     */
    public void show() {
        // Opening the bar resets the pause flag and the icon, whatever state the player is in.
        mPaused = false;
        updateControlIcon();
        showBar();
    }

    /**
     * Shows the bar as information only; it hides after a few seconds.
     */
    public void showWithoutControl() {
        mPaused = false;
        // Unlike show, the control icon is not refreshed.
        showBar();
    }

    private void showBar() {
        // The progress views are redrawn only when the bar becomes visible; the clock refresh is
        // rescheduled for 30 seconds and the auto-hide timer restarts on every call.
        boolean wasShown = getVisibility() == View.VISIBLE;
        setVisibility(View.VISIBLE);
        updateClock();
        removeMessages(MSG_UPDATETIME);
        sendEmptyMessageDelayed(MSG_UPDATETIME, 30 * 1000);
        restartAutoHide();
        if (!wasShown) {
            updateProgressViews();
        }
    }

    public void hide() {
        // onHide is reported only when the bar was visible, so repeated calls report once.
        boolean wasShown = getVisibility() == View.VISIBLE;
        stopSkip();
        removeMessages(MSG_AUTO_HIDE);
        removeMessages(MSG_COMMIT_SEEK);
        removeMessages(MSG_UPDATETIME);
        // A seek not handed over yet is dropped.
        mSeekTime = -1;
        setVisibility(View.GONE);
        mPaused = false;
        if (wasShown && mListener != null) {
            mListener.onHide();
        }
    }

    /**
     * Keys while the bar shows. Returns whether the key was used.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = CommonDefine.KeyCode.getKeyCode(event);
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
                // LEFT and REWIND seek back, RIGHT and FAST_FORWARD forward; releasing either kind
                // schedules the commit.
                int direction = (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) ? -1 : 1;
                if (down) {
                    onSeekKeyDown(direction, event.getRepeatCount());
                } else {
                    onSeekKeyUp();
                }
                return true;
            }
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // Repeats are ignored so that holding OK does not toggle pause over and over.
                if (down && event.getRepeatCount() == 0) {
                    togglePlayPause();
                }
                return true;
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (down) {
                    hide();
                }
                return true;
            case KeyEvent.KEYCODE_MENU:
                if (down) {
                    hide();
                }
                // MENU closes the bar but is not consumed, so the key can still reach other
                // handlers.
                return false;
            default:
                return false;
        }
    }

    /**
     * Media keys while the bar is hidden: play/pause works without the bar, fast forward and
     * rewind open it. Other keys are not taken.
     */
    public boolean dispatchSpecialKeyEvent(KeyEvent event) {
        // Reads the raw key code rather than the CommonDefine.KeyCode mapping used by
        // dispatchKeyEvent.
        int keyCode = event.getKeyCode();
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (down && mListener != null) {
                    // PLAY asks to play and PAUSE asks to pause, without showing the bar.
                    mListener.playPause(keyCode == KeyEvent.KEYCODE_MEDIA_PLAY);
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (down) {
                    // show clears mPaused first, so the toggle that follows always pauses and
                    // leaves the bar shown.
                    show();
                    togglePlayPause();
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                // Without a total the key is not taken, leaving it to other handlers; otherwise
                // the bar is opened on the down press and the event goes through the normal seek
                // handling.
                if (hasNotInitEnd()) {
                    return false;
                }
                if (down && getVisibility() != View.VISIBLE) {
                    show();
                }
                return dispatchKeyEvent(event);
            default:
                return false;
        }
    }

    public void clearPlayProgress() {
        // Drops any pending seek and zeros every time; the bar's visibility is left as it is.
        stopSkip();
        removeMessages(MSG_COMMIT_SEEK);
        mSeekTime = -1;
        mPlayedTime = 0;
        mTotalTime = 0;
        mBufferTime = 0;
        if (mProgressBar != null) {
            mProgressBar.setTotalProgress(0);
            mProgressBar.setProgressInfo(0, 0);
        }
        setText(mPlayedTimeView, formatTime(0));
        setText(mTotalTimeView, formatTime(0));
        if (mSeekbarView != null) {
            mSeekbarView.setPlayTime(formatTime(0));
        }
    }

    public void release() {
        stopSkip();
        removeMessages(MSG_AUTO_HIDE);
        removeMessages(MSG_COMMIT_SEEK);
        removeMessages(MSG_UPDATETIME);
        // Also drops Skip steps already posted, and clearing the listener stops any further
        // callbacks.
        mMainHandler.removeCallbacksAndMessages(null);
        if (mProgressBar != null) {
            mProgressBar.release();
        }
        mListener = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_AUTO_HIDE:
                // Auto-hide does nothing while paused or seeking; it is armed again by
                // restartAutoHide after a commit.
                if (!mPaused && mSeekTime < 0) {
                    hide();
                }
                return true;
            case MSG_COMMIT_SEEK:
                commitSeek();
                restartAutoHide();
                return true;
            default:
                return super.handleMessage(msg);
        }
    }

    private void onSeekKeyDown(int direction, int repeatCount) {
        restartAutoHide();
        if (hasNotInitEnd()) {
            // No total: a live stream; the keys shift in time instead.
            if (repeatCount == 0 && mListener != null) {
                mListener.onShift(direction);
            }
            return;
        }
        removeMessages(MSG_COMMIT_SEEK);
        // A new Skip starts when a seek begins or the direction reverses; on reversal mSeekTime is
        // kept, so the seek continues from the label's current position.
        if (mSeekTime < 0 || direction != mSeekDirection) {
            if (mSeekTime < 0) {
                mSeekTime = mPlayedTime;
            }
            mSeekDirection = direction;
            stopSkip();
            mSkip = new Skip(new Skip.IPerform() {
                @Override
                public void perform(final long sec) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            moveSeek(sec);
                        }
                    });
                }
            }, mTotalTime);
            mSkip.start();
        }
        if (repeatCount == 0) {
            // The first press moves at once by 1% of the total, but at least 10 seconds: a total
            // of 3600 gives 36, a total of 600 gives 10.
            moveSeek(Math.max(MIN_SEEK_STEP, mTotalTime / 100));
        }
        if (mSkip != null) {
            // Resumed on each down event, repeats included, because every release paused it.
            mSkip.resume();
        }
        updateControlIcon();
    }

    private void onSeekKeyUp() {
        if (mSkip != null) {
            mSkip.pause();
        }
        // A live shift leaves mSeekTime at -1, so no commit is scheduled for it.
        if (mSeekTime >= 0) {
            removeMessages(MSG_COMMIT_SEEK);
            sendEmptyMessageDelayed(MSG_COMMIT_SEEK, COMMIT_SEEK_DELAY);
        }
    }

    private void moveSeek(long step) {
        // Steps arriving after a commit, or steps of zero or less, are ignored.
        if (mSeekTime < 0 || step <= 0) {
            return;
        }
        // Clamped into 0..mTotalTime: a seek at 50 moving back by 80 gives -30, which becomes 0;
        // the int cast then always fits.
        long target = mSeekTime + mSeekDirection * step;
        if (target < 0) {
            target = 0;
        }
        if (target > mTotalTime) {
            target = mTotalTime;
        }
        mSeekTime = (int) target;
        updateProgressViews();
    }

    private void commitSeek() {
        stopSkip();
        int target = mSeekTime;
        // The seek state is cleared before the callback, so the views and the icon show played
        // time again.
        mSeekTime = -1;
        mSeekDirection = 0;
        if (target < 0) {
            return;
        }
        // Positive forward and negative back: played 100 with target 160 gives 60, and target 40
        // gives -60.
        int offset = target - mPlayedTime;
        PlayUtil.criticalLog("PlayCtrlView seek to " + target + " offset " + offset);
        // The played time moves to the target at once so the bar shows it until the player reports
        // a new time.
        mPlayedTime = target;
        updateProgressViews();
        updateControlIcon();
        if (mListener != null) {
            mListener.onSeekTo(target, offset);
        }
    }

    private void togglePlayPause() {
        // A pending seek is committed first, so the pause or play request follows the seek.
        if (mSeekTime >= 0) {
            removeMessages(MSG_COMMIT_SEEK);
            commitSeek();
        }
        // Resuming hides the bar; pausing keeps it shown and cancels auto-hide.
        if (mPaused) {
            mPaused = false;
            updateControlIcon();
            if (mListener != null) {
                mListener.playPause(true);
            }
            hide();
        } else {
            mPaused = true;
            removeMessages(MSG_AUTO_HIDE);
            updateControlIcon();
            if (mListener != null) {
                mListener.playPause(false);
            }
        }
    }

    private void stopSkip() {
        if (mSkip != null) {
            mSkip.end();
            mSkip = null;
        }
    }

    private void restartAutoHide() {
        removeMessages(MSG_AUTO_HIDE);
        // Not armed while paused; togglePlayPause re-arms it indirectly by hiding the bar on
        // resume.
        if (!mPaused) {
            sendEmptyMessageDelayed(MSG_AUTO_HIDE, AUTO_HIDE_DELAY);
        }
    }

    private void setTimes(int played, int total) {
        // Negative times become 0; the bar's total is reset only when the total changes.
        mPlayedTime = played < 0 ? 0 : played;
        if (total != mTotalTime) {
            mTotalTime = total < 0 ? 0 : total;
            if (mProgressBar != null) {
                mProgressBar.setTotalProgress(mTotalTime);
            }
        }
        updateProgressViews();
    }

    private void updateProgressViews() {
        // While seeking, the label, the text and the bar show the target instead of the played
        // time.
        int shown = mSeekTime >= 0 ? mSeekTime : mPlayedTime;
        if (mProgressBar != null) {
            mProgressBar.setProgressInfo(shown, mBufferTime);
        }
        setText(mPlayedTimeView, formatTime(shown));
        setText(mTotalTimeView, formatTime(mTotalTime));
        if (mSeekbarView != null) {
            mSeekbarView.setPlayTime(formatTime(shown));
            ViewGroup.LayoutParams lp = mSeekbarView.getLayoutParams();
            if (lp instanceof AbsoluteLayout.LayoutParams && mProgressBar != null
                    && mProgressBar.getLayoutParams() instanceof AbsoluteLayout.LayoutParams) {
                AbsoluteLayout.LayoutParams barLp = (AbsoluteLayout.LayoutParams) mProgressBar.getLayoutParams();
                AbsoluteLayout.LayoutParams seekLp = (AbsoluteLayout.LayoutParams) lp;
                int width = Util.convertIn(PROGRESS_WIDTH);
                // The label is centred over the point of the shown time: with a scaled width of
                // 1770, 900 of 3600 seconds gives 442, and x becomes bar x + 442 - half the label
                // width. The long product keeps width times time from overflowing int.
                int offset = mTotalTime > 0 ? (int) ((long) width * Math.min(shown, mTotalTime) / mTotalTime) : 0;
                seekLp.x = barLp.x + offset - seekLp.width / 2;
                mSeekbarView.setLayoutParams(seekLp);
            }
        }
    }

    private void updateControlIcon() {
        if (mControlImageView == null) {
            return;
        }
        int res;
        // A pending seek takes priority over pause, and pause over play.
        if (mSeekTime >= 0) {
            res = mSeekDirection < 0 ? R.drawable.playing_icon_rewind_normal : R.drawable.playing_icon_ff_normal;
        } else if (mPaused) {
            res = R.drawable.playing_icon_pause_normal;
        } else {
            res = R.drawable.playing_icon_play_normal;
        }
        mControlImageView.setImageResource(res);
    }

    private static void setText(MTextView view, String text) {
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }

    private static int toInt(Object value) {
        // Any Number is cut to an int; anything else, null included, gives 0.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /**
     * Seconds as HH:mm:ss, e.g. 3725 gives "01:02:05".
     */
    private static String formatTime(int seconds) {
        // Negative values show as 00:00:00.
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format("%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }
}
