package com.quadarix.play.viewmanager;

import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.dalrerio.live.play.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.helper.LogHelper;
import com.quadarix.play.PlayDefine;

/**
 * Base of the play view managers: it owns the base view layer, turns remote keys into the key
 * hooks its subclasses implement, and follows the play window's size (SET_DISPLAY_SIZE).
 */
public abstract class BaseViewManager extends PlayViewManager {
    private static final String TAG = "BaseViewManager";

    /**
     * Two UP (or DOWN) presses closer than this count as a double press.
     */
    private static final int DOUBLE_CLICK_INTERVAL = 500;

    protected Context mContext;

    /**
     * Set while a view that wants OK before anything else (the common menu) is showing. The
     * subclasses then send an OK key-down straight to onKeyOk.
     */
    protected boolean needHoldOkFirst = false;

    /**
     * Container of the base layout; SET_DISPLAY_SIZE gives it the play window's bounds.
     */
    protected MAbsoluteLayout mBaseView;

    protected boolean mIsFullScreen = true;

    private long mLastUpTime;
    private long mLastDownTime;

    /**
     * What the view layer asks of the player controller.
     */
    public interface BaseControlCallback {
        boolean canCatchEvent();

        void changeDifinition(String difinitionCode);

        void changeLogType(int type);

        void changePlayer(boolean isSystemPlayer);

        void changeSource(int sourceIndex);

        void collect(boolean collect);

        void exit(PlayDefine.EXITTYPE type);

        void exitLargeMode();

        String getCurrentSid();

        boolean isFullScreen();

        boolean isInPrepare();

        boolean isLive();

        boolean isPlaying();

        boolean isScaleAble();

        void onShowView(boolean show, View view, PlayDefine.PLAYVIEWID viewId);

        void restartOrResume(boolean isRestart);

        void seekTime(int seekBy, int time, boolean absolute);

        void setPlayPause(boolean play);

        void setVideoScale(int index, boolean needSet);
    }

    public BaseViewManager(MAbsoluteLayout rootLayout) {
        super(rootLayout);
        mContext = rootLayout.getContext();
        mBaseView = new MAbsoluteLayout(mContext);
        LayoutInflater.from(mContext).inflate(getBaseViewLayoutId(), mBaseView, true);
        rootLayout.addView(mBaseView, new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
    }

    /**
     * Layout of the base view layer. Called from the constructor, so an override must not read
     * its own fields.
     */
    protected int getBaseViewLayoutId() {
        return R.layout.view_play_baseviews;
    }

    /**
     * Whether keys are taken at all. Subclasses ask their controller.
     */
    protected boolean canCatchEvent() {
        return true;
    }

    /**
     * Maps a remote key to the key hooks. Key-downs go to the hook of the key; key-ups go to
     * keyUpEvent. Keys without a hook are left to the caller.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event == null || !canCatchEvent()) {
            return false;
        }
        int keyCode = CommonDefine.KeyCode.getKeyCode(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            long now = SystemClock.uptimeMillis();
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    return keyBack();
                case KeyEvent.KEYCODE_MENU:
                    return keyMenu();
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (event.getRepeatCount() == 0 && mLastUpTime != 0
                            && now - mLastUpTime < DOUBLE_CLICK_INTERVAL) {
                        mLastUpTime = 0;
                        keyDoubleUp();
                        return true;
                    }
                    mLastUpTime = event.getRepeatCount() == 0 ? now : 0;
                    return keyUp(event);
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (event.getRepeatCount() == 0 && mLastDownTime != 0
                            && now - mLastDownTime < DOUBLE_CLICK_INTERVAL) {
                        mLastDownTime = 0;
                        keyDoubleDown();
                        return true;
                    }
                    mLastDownTime = event.getRepeatCount() == 0 ? now : 0;
                    return keyDown(event);
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    return keyLeft(event);
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return keyRight(event);
                case KeyEvent.KEYCODE_ENTER:
                    return onKeyOk(event);
                default:
                    return false;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_ENTER:
                    return keyUpEvent();
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * True for the repeats of a held OK key: they must not act again on the view that the first
     * press reached, so they skip the hold-OK-first shortcut.
     */
    protected boolean fixHoldKeyOk(KeyEvent event) {
        return CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() > 0;
    }

    /**
     * OK key-down. By default it is the OK hook.
     */
    protected boolean onKeyOk(KeyEvent event) {
        return keyOK(event);
    }

    protected abstract boolean keyBack();

    protected abstract boolean keyMenu();

    protected abstract boolean keyUp(KeyEvent event);

    protected abstract boolean keyDown(KeyEvent event);

    protected abstract void keyDoubleUp();

    protected abstract void keyDoubleDown();

    protected abstract boolean keyLeft(KeyEvent event);

    protected abstract boolean keyRight(KeyEvent event);

    protected abstract boolean keyOK(KeyEvent event);

    protected abstract boolean keyUpEvent();

    /**
     * Called when the play window changes between full screen and windowed.
     */
    protected void onScaleChanged(boolean fullScreen) {
    }

    /**
     * Hides the shown views. The base layer has no view of its own that pops up, so this is the
     * hook where subclasses hide their child managers' views.
     */
    protected void hideAllView() {
    }

    public Object getCommonInfo(PlayDefine.COMMONINFO info) {
        return null;
    }

    public void setCommonEvent(PlayDefine.COMMONEVENT event, Object data) {
        switch (event) {
            case SET_DISPLAY_SIZE:
                setDisplaySize((AbsoluteLayout.LayoutParams) data);
                break;
            case RELEASE_ALL_VIEW:
                release();
                break;
            default:
                break;
        }
    }

    /**
     * MATCH_PARENT in both directions is full screen; anything else is the play window's rect.
     * Going windowed hides the views first, since they are laid out for the full screen.
     */
    private void setDisplaySize(AbsoluteLayout.LayoutParams params) {
        if (params == null) {
            return;
        }
        boolean fullScreen = params.width == ViewGroup.LayoutParams.MATCH_PARENT
                && params.height == ViewGroup.LayoutParams.MATCH_PARENT;
        LogHelper.debugLog(TAG, "setDisplaySize fullScreen:" + fullScreen);
        mIsFullScreen = fullScreen;
        if (mBaseView != null) {
            mBaseView.setLayoutParams(new AbsoluteLayout.LayoutParams(params.width, params.height,
                    params.x, params.y));
        }
        if (!fullScreen) {
            hideAllView();
        }
        onScaleChanged(fullScreen);
    }

    @Override
    protected void release() {
        if (mBaseView != null && mRootLayout != null) {
            mRootLayout.removeView(mBaseView);
        }
        mBaseView = null;
        super.release();
    }
}
