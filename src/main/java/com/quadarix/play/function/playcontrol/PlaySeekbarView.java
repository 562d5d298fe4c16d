/*
 * Shows a play-time label inside an inflated seekbar layout; the label starts at 00:00:00 and then
 * shows whatever string setPlayTime is given.
 */
package com.quadarix.play.function.playcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrerio.live.play.R;
import com.quadarix.basectrl.MRelativeLayout;
import com.quadarix.basectrl.MTextView;

public class PlaySeekbarView extends MRelativeLayout{
	private View mRootView;
	private MTextView mPlaytimeView;
	
	public PlaySeekbarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public PlaySeekbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PlaySeekbarView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		// Inflating with this as the root attaches the layout to this view, so the lookup below
		// searches its children.
		mRootView = LayoutInflater.from(context).inflate(R.layout.view_play_seekbar, this);
		
		mPlaytimeView = (MTextView) mRootView.findViewById(R.id.view_play_seekbar_text_playtime);
		mPlaytimeView.setText("00:00:00");
	}

	/**
	 * The string is shown unchanged; callers must format it themselves.
	 */
	public void setPlayTime(String playtime){
		mPlaytimeView.setText(playtime);
	}
}
