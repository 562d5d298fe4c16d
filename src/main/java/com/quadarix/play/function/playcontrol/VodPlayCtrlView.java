/*
 * Shows a short-video control bar: a background image and a channel-name label filled by
 * setPlayInfo from a detail record.
 */
package com.quadarix.play.function.playcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrerio.live.play.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basefunction.detail.DetailDefine;

public class VodPlayCtrlView extends MAbsoluteLayout {
	private static final String TAG = "VodPlayCtrlView";
	private MTextView play_control_shortVideo_channelname;
	private View mRootView;
	public VodPlayCtrlView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public VodPlayCtrlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VodPlayCtrlView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// Attaches the layout to this view; both lookups below rely on these ids existing in it.
		mRootView = LayoutInflater.from(context).inflate(R.layout.view_play_control_shortvideo, this);

		play_control_shortVideo_channelname = (MTextView)mRootView.findViewById(R.id.view_play_control_shortVideo_channelname);

		MImageView bgView = (MImageView)mRootView.findViewById(R.id.view_play_control_img_bg);
		bgView.setBackgroundResource(R.drawable.playing_info_bg);
		
	}
	
	public void release(){
		
	}

	public void setPlayInfo(DetailDefine.INFO_DETAIL detail) {
		// A null detail shows a fixed placeholder string; otherwise the title is shown, and a null
		// title becomes the text null through string concatenation.
		if (detail == null) {
			this.play_control_shortVideo_channelname.setText("\u6682\u65e0\u9891\u9053");
		} else {
			this.play_control_shortVideo_channelname.setText(detail.title + "");
		}
	}
}
