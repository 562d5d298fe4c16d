/*
 * Base play-control panel for live channels. It shows the channel name and tag code and defines
 * empty hooks that subclasses override to show programme and timing data. setCurrentTime(HashMap)
 * turns a map of times into calls to the protected setTotalTime and setCurrentTime hooks, which do
 * nothing here.
 */
package com.quadarix.play.function.playcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrerio.live.play.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.viewmodule.live.MovableLiveImageView;

import java.util.HashMap;

public class LivePlayCtrlView extends MAbsoluteLayout {

    private View mRootView;
    private MTextView mPlayControlLiveChannelname;
    private MTextView mPlayControlLivePlaynow;
    private MovableLiveImageView mPlayControlLivePlaynowImg;

    private int mTotalTime = 0;

    public LivePlayCtrlView(Context context) {
        super(context);
        init(context);
    }

    public LivePlayCtrlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LivePlayCtrlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this, so an override runs before the subclass constructor body and
     * before its field initializers.
     */
    protected void init(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        mRootView = mInflater.inflate(R.layout.view_play_control_live, this);

        mPlayControlLiveChannelname = (MTextView) mRootView
                .findViewById(R.id.view_play_control_live_channelname);
        mPlayControlLivePlaynow = (MTextView) mRootView.findViewById(R.id.view_play_control_live_playnow);
        mPlayControlLivePlaynowImg = (MovableLiveImageView) mRootView
                .findViewById(R.id.view_play_control_live_play_img);
        mPlayControlLivePlaynowImg.start();
    }

    public void refreshData(String channelcode) {
    }

    public void release() {

    }

    protected void setBufferTime(int time) {
    }

    public void setCurrentPlayCtrlInfo(String code) {
    }

    protected void setCurrentTime(int time) {
    }

    public void setCurrentTime(HashMap<String, Integer> timeInfo){
        // A missing "cur" or "total" entry is read as 0.
        int currentTime = timeInfo.get("cur") == null ? 0 : timeInfo.get("cur");
        int totalTime = timeInfo.get("total") == null ? 0 : timeInfo.get("total");

        // setTotalTime runs only when the total changes, and because mTotalTime starts at 0, a
        // total of 0 never triggers it. Example: {cur=5, total=100} followed by {cur=6, total=100}
        // gives setTotalTime(100) and setCurrentTime(5), then only setCurrentTime(6).
        if(mTotalTime != totalTime) {
            mTotalTime = totalTime;
            setTotalTime(mTotalTime);
        }
        setCurrentTime(currentTime);
    }

    public void setPlayInfo(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM channelItem) {
        // With no channel, only the name is replaced; the play-now line keeps whatever it last
        // showed.
        if(channelItem == null ){
            mPlayControlLiveChannelname.setText("暂无频道");
        }else {
            mPlayControlLiveChannelname.setText("" + channelItem.channelName);
            mPlayControlLivePlaynow.setText("" + channelItem.tagCode);
            mPlayControlLivePlaynow.setVisibility(VISIBLE);
            mPlayControlLiveChannelname.setVisibility(VISIBLE);
        }
    }

    protected void setTotalTime(int time) {
    }
}
