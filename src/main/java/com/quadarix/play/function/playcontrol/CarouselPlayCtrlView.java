/*
 * Extends the live play-control panel with a carousel layout that shows the channel name, a
 * zero-padded channel number, the current and next programme, and a progress bar. setPlayInfo
 * fills the channel fields and then calls setCurrentPlayCtrlInfo. That method looks the channel
 * code up in the shared play-programme map from StaticFunction.getGeneralData() and fills the now
 * and next lines, falling back to the no-programme messages. refreshData reads the same map but
 * only overwrites lines that have a title. The base class's time hooks drive the progress bar:
 * setTotalTime sets its maximum, setCurrentTime its progress and setBufferTime its secondary
 * progress.
 */
package com.quadarix.play.function.playcontrol;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.dalrerio.live.play.R;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.viewmodule.live.MovableLiveImageView;

import java.util.Map;

public class CarouselPlayCtrlView extends LivePlayCtrlView {

    private MTextView mPlayControlLiveChannelname;
    private MTextView mPlayControlLiveChannelcode;
    private MTextView mPlayControlLivePlaynow;
    private MTextView mPlayControlLivePlaynext;

    private MTextView mNextPlayTime;
    private ProgressBar mProgressBar;
    /**
     * Loaded once in init from program_info_next_prefix and placed in front of the next
     * programme's title.
     */
    private CharSequence mNextPlayPrefix;

    public CarouselPlayCtrlView(Context context) {
        super(context);
    }

    public CarouselPlayCtrlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarouselPlayCtrlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * A missing title and the literal string "null" both count as no programme: the time text is
     * cleared and the no-next-programme message is shown. Otherwise the start time and the
     * prefixed title are shown. The end time is not used.
     */
    private void setPlayNextVisibility(final String starttime, final String endtime, final String program) {
        if(TextUtils.isEmpty(program) || program.equals("null")){
            mNextPlayTime.setText("");
            mNextPlayTime.setVisibility(VISIBLE);
            mPlayControlLivePlaynext.setText(StaticFunction.getString(R.string.no_program_msg_next));
        }else {
            mNextPlayTime.setText(starttime);
            mNextPlayTime.setVisibility(VISIBLE);
            mPlayControlLivePlaynext.setText(mNextPlayPrefix + program);
        }
        mPlayControlLivePlaynext.setVisibility(VISIBLE);
    }

    /**
     * Uses the same empty-or-"null" rule as the next-programme line, but sets only the title; both
     * times are ignored.
     */
    private void setPlayNowVisibility(final String starttime, final String endtime, final String program) {

        if(TextUtils.isEmpty(program) || program.equals("null")){
            mPlayControlLivePlaynow.setText(StaticFunction.getString(R.string.no_program_msg));
        }else {
            mPlayControlLivePlaynow.setText(program);
        }
        mPlayControlLivePlaynow.setVisibility(VISIBLE);
    }

    @Override
    protected void init(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.view_play_control_carousel, this);

        mPlayControlLiveChannelname = (MTextView) view.findViewById(R.id.view_play_control_live_channelname);
        mPlayControlLiveChannelcode = (MTextView) view.findViewById(R.id.view_play_control_live_channelcode);
        mPlayControlLivePlaynow = (MTextView) view.findViewById(R.id.view_play_control_live_playnow);
        mPlayControlLivePlaynext = (MTextView) view.findViewById(R.id.view_play_control_live_playnext);
        MovableLiveImageView mPlayControlLivePlaynowImg = (MovableLiveImageView) view
                .findViewById(R.id.view_play_control_live_play_img);
        mNextPlayTime  = (MTextView) view.findViewById(R.id.nextplay_time);
        mProgressBar = (ProgressBar) view.findViewById(R.id.play_progress);
        mNextPlayPrefix = context.getString(R.string.program_info_next_prefix);
        mPlayControlLivePlaynowImg.start();
    }

    @Override
    public void refreshData(String channelcode) {

        Map<String, LiveDefine.INFO_CHANNEL_PLAYITEM> channelPlayProgramList =
                StaticFunction.getGeneralData().getChannelPlayProgramList();
        // If the map is missing or the channel is not in it, the panel stays as it is.
        if(channelPlayProgramList != null && channelPlayProgramList.containsKey(channelcode)) {
            LiveDefine.INFO_CHANNEL_PLAYITEM info = channelPlayProgramList.get(channelcode);

            // Empty titles are written back as null into the shared map entry, so later readers of
            // that entry see null rather than an empty string.
            if(TextUtils.isEmpty(info.title)){
                info.title = null;
            }

            if(TextUtils.isEmpty(info.nextTitle)){
                info.nextTitle = null;
            }
            setPlayNowVisibility(info.beginTime, info.endTime, info.title);
            if(  TextUtils.isEmpty(info.title) || info.title.equals("null") ){

            }else {
                mPlayControlLivePlaynow.setText(info.title);
            }
            // With no next title, the previous next-programme text and time stay on screen.
            // setCurrentPlayCtrlInfo differs here: it replaces them with the no-programme message.
            if(  TextUtils.isEmpty(info.nextTitle) || info.nextTitle.equals("null") ){

            }else {

                mNextPlayTime.setText(info.nextBeginTime);
                mPlayControlLivePlaynext.setText(mNextPlayPrefix + info.nextTitle);
            }
        }
    }

    @Override
    protected void setBufferTime(int time) {
        super.setBufferTime(time);
        mProgressBar.setSecondaryProgress(time);
    }

    @Override
    public void setCurrentPlayCtrlInfo(String channelcode) {
        Map<String, LiveDefine.INFO_CHANNEL_PLAYITEM> channelPlayProgramList =
                StaticFunction.getGeneralData().getChannelPlayProgramList();
        if(channelPlayProgramList != null && channelPlayProgramList.containsKey(channelcode)) {
            LiveDefine.INFO_CHANNEL_PLAYITEM info = channelPlayProgramList.get(channelcode);
            if(TextUtils.isEmpty(info.title)){
                info.title = null;
            }
            if(TextUtils.isEmpty(info.nextTitle)){
                info.nextTitle = null;
            }
            setPlayNowVisibility(info.beginTime, info.endTime, info.title);
            setPlayNextVisibility(info.nextBeginTime, info.nextEndTime, info.nextTitle);
        }else{
            setPlayNowVisibility("", "", "");
            setPlayNextVisibility("", "", "");
        }

    }

    @Override
    protected void setCurrentTime(int time) {
        super.setCurrentTime(time);
        mProgressBar.setProgress(time);
    }

    @Override
    public void setPlayInfo(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM channelItem) {
        if(channelItem == null ){
            mPlayControlLiveChannelname.setText("暂无频道");
            mPlayControlLiveChannelcode.setText("--");
        }else {
            mPlayControlLiveChannelname.setText("" + channelItem.channelName);
            // Pads the number with leading zeros to at least three digits: 7 becomes "007", 42
            // becomes "042", and 1234 stays as it is.
            String code = "" + channelItem.channelNo;
            while(code.length() < 3) {
                code = "0"+ code;
            }
            mPlayControlLiveChannelcode.setText(code);
            // The progress bar is shown only for channel type 2 and is hidden for every other
            // type.
            if(channelItem.type == 2){
                mProgressBar.setVisibility(VISIBLE);
            }else{
                mProgressBar.setVisibility(GONE);
            }
            setCurrentPlayCtrlInfo(channelItem.channelCode);
        }
    }

    @Override
    protected void setTotalTime(int time) {
        super.setTotalTime(time);
        mProgressBar.setMax(time);
    }

}
