/*
 * Adds live-specific tips on top of the base tip manager: a text label for live type or messages,
 * a full-screen guide image, and a channel-number entry view created on the first number key.
 * Commands reach setCommonEvent after the base class has handled them. Keys first dismiss the
 * guide, then go to the number view, and reach the base class only if neither took them. The guide
 * hides itself through the HIDE_GUAID handler message, and entered numbers are passed on to
 * TipsListener.
 */
package com.quadarix.play.viewmanager;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.dalrerio.live.play.R;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basectrl.MView;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.helper.play.StorageHelper;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.PlayUtil;
import com.quadarix.play.function.tips.LiveChannelNumTipView;
import com.quadarix.viewmodule.home.ui.ass.Res;

public class LiveTipViewsManager extends TipViewsManager {
    /**
     * Message code that removes the guide; posted 6000 ms after a guide shown without force.
     */
    private static final int HIDE_GUAID = 101;
    private MView mGuaidView;
    private MTextView mTipsView = null;
    private LiveChannelNumTipView mLiveNumView;
    private TipsListener mTipsListener;
    public interface TipsListener{
        public void onGetLiveNum(String liveNum);
    }
    public LiveTipViewsManager(View view) {
        super(view);
        mTipsView = (MTextView) view.findViewById(R.id.live_tips);
    }

    public void setTipsListener(TipsListener inputListener){
        this.mTipsListener = inputListener;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean isHandled = true;
        switch (msg.what) {
        case HIDE_GUAID:
            hideLiveGuaid();
            break;
        default:
            isHandled = super.handleMessage(msg);
            break;
        }
        return isHandled;
    }

    /**
     * Shows when the stored guide value is not 1 or when forced, saving state each time. Any
     * earlier guide is removed first, so the layout holds one at most. The params fill the root
     * layout (-1 is MATCH_PARENT) at 0,0. A forced guide schedules no auto-hide and stays until a
     * key press or release.
     */
    private void showLiveGuaid(boolean force) {
        //展示逻辑:第一次进入直播,展示引导图
        if (StorageHelper.getInstance().getLiveGuaid() != 1 || force) {
            StorageHelper.getInstance().saveLiveGuaid();
            hideLiveGuaid();
            mGuaidView = new MView(mRootLayout.getContext());
            mGuaidView.setBackgroundResource(Res.getDrawableIDByString(StaticFunction.getString(R.string.live_guide_pic)));
            AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(-1, -1, 0, 0);
            mRootLayout.addView(mGuaidView, param);
            if (!force) {
                sendEmptyMessageDelayed(HIDE_GUAID, 6000);
            }
            PlayUtil.criticalLog("show live guaid");
        }
    }

    /**
     * Created and added once at a fixed 164x80 size at x 1681, y 36; later calls only show it
     * again.
     */
    private void showLiveNumView() {
        if (mLiveNumView == null) {
            mLiveNumView = new LiveChannelNumTipView(mRootLayout.getContext());
            mLiveNumView.initView();
            AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(164, 80,  1681, 36);
            mRootLayout.addView(mLiveNumView, param);
            mLiveNumView.setOnGetLiveNumListener(new LiveChannelNumTipView.OnGetLiveNumListener() {
                @Override
                public void onGetLiveNum(String num) {
                    if(mTipsListener!=null){
                        mTipsListener.onGetLiveNum(num);
                    }
                }
            });
        }
        mLiveNumView.show();
    }

    private void hideLiveGuaid() {
        if (mGuaidView != null) {
            PlayUtil.criticalLog("hide live guaid");
            removeMessages(HIDE_GUAID);
            // Clearing the background before removal drops the view's hold on the drawable.
            mGuaidView.setBackgroundDrawable(null);
            mRootLayout.removeView(mGuaidView);
            mGuaidView = null;
        }
    }

    @Override
    public boolean interceptKeyEvent(KeyEvent event) {
        boolean intercepted = true;
        // Only ACTION_DOWN dismisses the guide and is consumed. For one press, the down hides the
        // guide; the matching up then finds mGuaidView null and goes through the number and base
        // path.
        if (mGuaidView != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            hideLiveGuaid();
        } else {
            boolean isDispatched = false;
            // && binds tighter than ||, so a number key, or any key while the number view is
            // visible, goes to the number view, which is created first if needed.
            if (CommonDefine.KeyCode.isNumKey(event) || mLiveNumView != null && mLiveNumView.getVisibility() == View.VISIBLE) {
                showLiveNumView();
                isDispatched = mLiveNumView.dispatchKeyEvent(event);
            }
            if (!isDispatched) {
                intercepted = super.interceptKeyEvent(event);
            }
        }
        return intercepted;
    }

    @Override
    protected void hideAllTipView() {
        super.hideAllTipView();
        if (mTipsView != null) {
            mTipsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCommonEvent(PlayDefine.COMMONEVENT cmd, Object obj){
        // The base class handles every command first, then the live-specific cases below run.
        super.setCommonEvent(cmd, obj);
        switch (cmd) {
            case SHOW_LIVE_TIPS:
                if (mTipsView != null) {
                    mTipsView.setText((String) obj);
                    mTipsView.setVisibility(View.VISIBLE);
                }
                break;
            case HIDE_LIVE_TIPS:
                if (mTipsView != null) {
                    mTipsView.setVisibility(View.GONE);
                }
                break;
            case SET_LIVE_TYPE:
                if (mTipsView != null) {
                    // The program and look-first types get a text label; any other type hides it.
                    if (obj == PlayDefine.LIVE_TYPE.LIVE_PROGRAM) {
                        mTipsView.setText("回看");
                        mTipsView.setVisibility(View.VISIBLE);
                    } else if(obj == PlayDefine.LIVE_TYPE.LIVE_LOOKFIRST) {
                        mTipsView.setText("抢先看");
                        mTipsView.setVisibility(View.VISIBLE);
                    } else {
                        mTipsView.setVisibility(View.GONE);
                    }
                }
                break;
            case SHOW_LIVE_GUAID:
                // obj must be a Boolean; true forces the guide and skips its auto-hide.
                showLiveGuaid((Boolean) obj);
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void release() {
        // Removing the guide also cancels a pending HIDE_GUAID message.
        super.release();
        hideLiveGuaid();
        if(mLiveNumView != null){
            mLiveNumView.onrelease();
        }
    }
    
    /**
     * Returns null for every command.
     */
    public Object getCommonInfo(PlayDefine.COMMONINFO cmd) {
        return null;
    }

}
