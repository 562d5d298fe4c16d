/*
 * Displays the playback start screen: a mask image, a clock label kept in the inherited clock
 * field, a tips line and a progress bar with a buffered second progress. show and hide toggle
 * visibility and the isShow flag; show refreshes the clock, while hide cancels pending 10010
 * messages and empties the bar. Progress arrives as a total/progress pair, a plain current value
 * or a map with cur and total keys, and release drops the handler and releases the bar.
 */
package com.quadarix.play.function.playcontrol;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrerio.live.play.R;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basectrl.Util;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.play.PlayUtil;
import com.quadarix.play.function.common.PlayClockView;

import java.util.HashMap;

public class PlayStartView extends PlayClockView {
	private View mRootView;
	private MTextView mTipsTextView;
	private PlayProgressView mProgressBar;
	private boolean isShow;
	
	/**
	 * Splits seconds into hours, minutes and seconds; hours appear only when nonzero, e.g. 3725
	 * gives 1:02:05 and 125 gives 02:05.
	 */
	private String dateFormat(int time){
		int time_s = time%60;
		int time_m = (time/60)%60;
		int time_h = time/3600;
		
		return time_h > 0 ? String.format("%d:%02d:%02d", time_h, time_m, time_s) : String.format("%02d:%02d", time_m, time_s);
	}
	public PlayStartView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public PlayStartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PlayStartView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mRootView = LayoutInflater.from(context).inflate(
				R.layout.view_play_layout_start, this);

		MImageView maskView = (MImageView) mRootView
				.findViewById(R.id.view_play_start_img_mask_1);
		maskView.setBackgroundResource(R.drawable.medusa_playing_pause_mark_1);

		mClockTextView = (MTextView) mRootView
				.findViewById(R.id.view_play_start_text_clock);
		this.mTipsTextView = (MTextView) mRootView.findViewById(R.id.view_play_start_tips);

		mProgressBar = (PlayProgressView) mRootView
				.findViewById(R.id.view_play_start_progress_play);
		mProgressBar.setMAX_WIDTH(Util.convertIn(1920));

		// Makes the bar start with both progress and buffer at 0.
		clearPlayProgress();
	}

	public void clearPlayProgress() {

		PlayUtil.criticalLog("clear playProgress---------");
		if (mProgressBar != null) {
			mProgressBar.setProgress(0);
			mProgressBar.setSecondProgress(0);
		}
	}
	
	// consumes every key-down event
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (CommonDefine.KeyCode.getKeyCode(event)) {
			default:
				break;
			}
		} else {
			ret = false;
		}
		return ret;
	}

	public void hide() {
		isShow = false;
		removeMessages(10010);
		setVisibility(View.GONE);
		clearPlayProgress();
	}
	
	/**
	 * Only messages the parent reports as unhandled are logged; the parent's result is returned
	 * unchanged.
	 */
	public boolean handleMessage(Message msg) {
		boolean ret = super.handleMessage(msg);
		
		if(ret == false){
			
		PlayUtil.criticalLog("handlemsg what:"+msg.what+" obj:"+msg.obj);
		
		}
		
		return ret;
	}
	
	public boolean isShow(){
		return isShow;
	}
	
	/**
	 * Cancels 10010 through mHandler before nulling it; on a second call the null check skips the
	 * cancel.
	 */
	public void release(){
		if(mHandler != null){
			mHandler.cancelMessage(10010);
			mHandler = null;
		}
		
		if(mProgressBar != null){
			mProgressBar.release();
		}
	}
	
	public void setBufferProgress(int progress){
		if(mProgressBar != null){
			mProgressBar.setSecondProgress(progress);
		}
	}
	
	
	
	public void setCurrentTime(int currentTime){
		
		// Values of 0 or below are ignored, so resetting the bar must go through
		// clearPlayProgress.
		if (currentTime > 0 && mProgressBar != null) {
			mProgressBar.setProgress(currentTime);
		}
	}
	
	public void setCurrentTime(HashMap<String, Integer> info){
		// A missing key counts as 0; with cur 0 the int overload then leaves the progress
		// untouched.
		int cur = info.get("cur") == null ? 0 : info.get("cur");
		int total = info.get("total") == null ? 0 : info.get("total");
		PlayUtil.criticalLog("start progress ->\u3000"+cur+"/"+total);
		// Total is applied first and only when positive, so a map without a total keeps the
		// previous one.
		if(total>0){
			setTotalTime(total);
		}
		setCurrentTime(cur);
	}

	public void setProgress(int totalTime, int progress) {
		if (mProgressBar != null) {
			mProgressBar.setProgressInfo(progress, totalTime);
		}
	}
	
	public void setTipsInfo(int seconds){
		String timeStr = dateFormat(seconds);
		
		// The formatted time is inserted into the play_progress_start_tips string resource through
		// String.format.
		mTipsTextView.setText(String.format(StaticFunction.getString(R.string.play_progress_start_tips),timeStr));
	}
	
	public void setTotalTime(int totalTime){

		// Skips the call when the total is 0 or below or already equals the bar's current total.
		if (totalTime > 0 && mProgressBar.getTotalProgress() != totalTime) {
			mProgressBar.setTotalProgress(totalTime);
		}
	}
	
	public void show(){
		isShow = true;
		this.setVisibility(View.VISIBLE);
		updateClock();
	}
}
