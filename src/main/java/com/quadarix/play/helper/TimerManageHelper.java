/*
 * Repeating progress timer, shared as a singleton. startProgressTimer posts a delayed
 * UPDATE_PROGRESS_MSG through a CallbackHandler. handleMessage calls the listener and schedules
 * the next message, so ticks repeat until stopProgressTimer or release is called, or until a tick
 * finds no listener.
 */
package com.quadarix.play.helper;

import android.os.Handler;
import android.os.Message;

import com.quadarix.helper.CallbackHandler;

public class TimerManageHelper implements Handler.Callback{

	private static TimerManageHelper mTimerManageHelper;
	private static final int UPDATE_PROGRESS_MSG = 1021;

	private CallbackHandler mHandler;
	/**
	 * Delay between ticks in milliseconds; setTimeInterval changes it.
	 */
	private int PROGRESSTIMER_INTERVAL = 1000;
	private PlayTimerListener mPlayTimerListener; 
	
	public interface PlayTimerListener{
		void timeToUpdateProgress();
	}
	
	public static TimerManageHelper getInstance(){
		if(mTimerManageHelper==null){
			mTimerManageHelper = new TimerManageHelper();
		}
		
		return mTimerManageHelper;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		boolean isHandled = true;
		switch(msg.what){
		case UPDATE_PROGRESS_MSG:
			if(mPlayTimerListener != null){
				mPlayTimerListener.timeToUpdateProgress();
				// Rescheduling happens only when a listener is set, so a tick with a null listener
				// ends the chain.
				startProgressTimer();
			}
			break;
		default:
			isHandled = false;
			break;
		}
		
		return isHandled;
	}
	
	public void release(){
		stopProgressTimer();
		mPlayTimerListener = null;
	}
	
	public void setPlayTimerListener(PlayTimerListener listener){
		mPlayTimerListener = listener;
	}
	
	public void setTimeInterval(int seconds){
		
		// Values below 1 are clamped: setTimeInterval(0) gives 1 * 1000 = 1000 ms. The new value
		// applies from the next scheduled tick.
		if(seconds < 1){
			seconds = 1;
		}
		
		PROGRESSTIMER_INTERVAL = seconds * 1000;
	}
	
	public void startProgressTimer(){
		
		// Cancelling first keeps at most one pending tick, even if start is called repeatedly.
		stopProgressTimer();
		
		if(mHandler == null){
			mHandler = new CallbackHandler(this);
		}

		mHandler.sendDelayedMessage(UPDATE_PROGRESS_MSG, PROGRESSTIMER_INTERVAL);
	}
	
	public void stopProgressTimer(){
		
		if(mHandler != null){
			mHandler.cancelMessage(UPDATE_PROGRESS_MSG);
			mHandler.clearMessages(null);
		}
		
		// Dropping the handler makes the next start create a new one.
		mHandler = null;
	}
}
