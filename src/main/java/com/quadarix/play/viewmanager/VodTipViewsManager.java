/*
 * Adds a play-start prompt to the base tip views: the prompt view is found or created when
 * progress info arrives, shown for ten seconds, and dismissed by the next key or by the timeout.
 * While it is visible, a LEFT key press asks the TipsListener to start playback and is consumed.
 * Other events, keys and messages go to TipViewsManager.
 */
package com.quadarix.play.viewmanager;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dalrerio.live.base.R;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.function.playcontrol.PlayStartView;

import java.util.HashMap;

public class VodTipViewsManager extends TipViewsManager {

    /**
     * Set and cleared by the SHOW_SINGLECYLE and HIDE_SINGLECYCLE events.
     */
    private boolean mSingleCycle = false;
    private PlayStartView mPlayStartView;


    /*******************************Function Message****************************************/
    private static final int HIDE_START_PROGRESS = 1092;

    public interface TipsListener {
        void playStart();
    }

    private TipsListener mTipsListener;

    public void setTipsListener(TipsListener listener) {
        this.mTipsListener = listener;
    }

    public VodTipViewsManager(View layout) {
        super(layout);
    }

    @Override
    protected void hideAllTipView() {
        super.hideAllTipView();
    }

    @Override
    protected void release() {
        // The base class is released first; the pending hide message is then removed and the
        // prompt view released.
        super.release();

        removeMessages(HIDE_START_PROGRESS);
        if (mPlayStartView != null) {
            mPlayStartView.release();
        }
    }

    
    /***************** ************ Control ****************************************************/
    private void showPlayStart(boolean show) {
        // Does nothing until setPlayStartInfo has obtained the view, so
        // SET_PROGRESS_PLATSTART_INFO must precede SHOW_PROGRESS_PLATSTART; hiding drops the
        // reference, and the next info call finds the same view again by its id.
        if (mPlayStartView != null) {
            if (show) {
                mPlayStartView.show();
                removeMessages(HIDE_START_PROGRESS);
                sendEmptyMessageDelayed(HIDE_START_PROGRESS, 10 * 1000);
            } else {
                removeMessages(HIDE_START_PROGRESS);
                mPlayStartView.hide();
                mPlayStartView = null;
            }
        }
    }

    @Override
    public void onScaleChanged(boolean scaled) {
        super.onScaleChanged(scaled);
    }

    @Override
    public void setCommonEvent(PlayDefine.COMMONEVENT event, Object arg) {
        // The base class sees every event first; only the prompt and single-cycle events are
        // handled here.
        super.setCommonEvent(event, arg);
        switch (event) {
            case SHOW_SINGLECYLE:
                mSingleCycle = true;
                break;
            case HIDE_SINGLECYCLE:
                mSingleCycle = false;
                break;
            case SHOW_PROGRESS_PLATSTART:
                showPlayStart(true);
                break;
            case HIDE_PROGRESS_PLATSTART:
                showPlayStart(false);
                break;
            case SET_PROGRESS_PLATSTART_INFO:
                HashMap<String, Integer> timeMessageMap = (HashMap<String, Integer>) arg;
                setProgressInfo(timeMessageMap);
                break;
        }
    }

    public Object getCommonInfo(PlayDefine.COMMONINFO type) {
        return null;
    }

    @Override
    public boolean interceptKeyEvent(KeyEvent event) {
        // While the prompt is visible, any key dismisses it; only an ACTION_DOWN LEFT starts
        // playback and is consumed, other keys continue to the base class.
        if (mPlayStartView == null || !mPlayStartView.isShow())
            return super.interceptKeyEvent(event);
        else if (mPlayStartView != null && mPlayStartView.isShow()) {
            showPlayStart(false);
            if (event.getAction() == KeyEvent.ACTION_DOWN && CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (mTipsListener != null) {
                    mTipsListener.playStart();
                }
                return true;
            } else {
                return super.interceptKeyEvent(event);
            }
        }
        return super.interceptKeyEvent(event);
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Only HIDE_START_PROGRESS is handled here; other codes return what the base class
        // reports.
        boolean handle = true;
        switch (msg.what) {

            case HIDE_START_PROGRESS:
                showPlayStart(false);
                break;

            default:
                handle = super.handleMessage(msg);
        }
        return handle;
    }


    /***************** ******************** Private *******************************************/

    private void setPlayStartInfo(int retryCount) {
        // The view is created only when the root layout has none with play_start_layout, then
        // added full size and invisible so showPlayStart controls when it appears.
        if (mPlayStartView == null) {
            if (mRootLayout.findViewById(R.id.play_start_layout) != null) {
                mPlayStartView = (PlayStartView) mRootLayout.findViewById(R.id.play_start_layout);
            } else {
                mPlayStartView = new PlayStartView(mRootLayout.getContext());
                mPlayStartView.setId(R.id.play_start_layout);
                mPlayStartView.setVisibility(View.INVISIBLE);
                mRootLayout.addView(mPlayStartView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            }
        }
        mPlayStartView.setTipsInfo(retryCount);
    }

    private void setProgressInfo(HashMap<String, Integer> timeMessageMap) {
        // A missing "cur" entry counts as 0 retries; the whole map is then passed on for the time
        // display.
        setPlayStartInfo(timeMessageMap.get("cur") == null ? 0 : timeMessageMap.get("cur").intValue());

        if (mPlayStartView != null) {
            mPlayStartView.setCurrentTime(timeMessageMap);
        }
    }
}
