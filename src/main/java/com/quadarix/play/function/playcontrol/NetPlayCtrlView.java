/*
 * Play-control panel for network channels that shows the channel name and a zero-padded channel
 * number over the playing_info_bg background. setCurrentPlayCtrlInfo looks the channel code up in
 * the shared play-programme map. It only writes empty titles back as null in that entry and
 * changes nothing on screen.
 */
package com.quadarix.play.function.playcontrol;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrerio.live.play.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine;

import java.util.Map;

public class NetPlayCtrlView extends MAbsoluteLayout {

	private View mRootView;
    private MTextView play_control_live_channelname;
    private MTextView play_control_live_channelcode;

    public NetPlayCtrlView(Context context) {
        super(context);
        init(context);
    }

    public NetPlayCtrlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NetPlayCtrlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // The layout is inflated with this view as the parent, so its views become this view's
        // children.
        mRootView = mInflater.inflate(R.layout.view_play_control_net, this);
        play_control_live_channelname = (MTextView) mRootView
    			.findViewById(R.id.view_play_control_live_channelname);
        play_control_live_channelcode = (MTextView) mRootView
    			.findViewById(R.id.view_play_control_live_channelcode);
    	MImageView play_control_img_bg = (MImageView) mRootView.findViewById(R.id.view_play_control_img_bg);
    	play_control_img_bg.setBackgroundResource(R.drawable.playing_info_bg);
    }
    public void release(){

    }

	public void setCurrentPlayCtrlInfo(String channelcode) {
		Map<String, LiveDefine.INFO_CHANNEL_PLAYITEM> channelPlayProgramList =
	            StaticFunction.getGeneralData().getChannelPlayProgramList();
        // A missing map or an unknown code leaves everything untouched.
        if(channelPlayProgramList != null && channelPlayProgramList.containsKey(channelcode)) {
	        LiveDefine.INFO_CHANNEL_PLAYITEM info = channelPlayProgramList.get(channelcode);
	        if(TextUtils.isEmpty(info.title)){
	            info.title = null;
	        }
	        if(TextUtils.isEmpty(info.nextTitle)){
	            info.nextTitle = null;
	        }
        }
	}

	public void setPlayInfo(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM channelItem) {
		// A null channel shows the no-channel text, with "--" as the number.
		if(channelItem == null ){
			play_control_live_channelname.setText("暂无频道");
			play_control_live_channelcode.setText("--");
		}else {
			play_control_live_channelname.setText("" + channelItem.channelName);
			// Numbers shorter than three digits get leading zeros, so 5 shows as "005" while 123
			// and 1234 show unchanged.
			String code = "" + channelItem.channelNo;
			while(code.length() < 3) {
				code = "0"+ code;
			}
			play_control_live_channelcode.setText(code);
		}
	}
}
