/*
 * Collects a live channel number typed on the remote's digit keys, shows it zero-padded to four
 * digits, and hands the digits to a listener. Each digit press restarts a one-shot handler
 * message. When that message fires, or Enter is pressed while the view is visible, onDoEvent
 * passes the typed string to OnGetLiveNumListener and hides the view. show() clears the buffer
 * only when the view was not already visible.
 */
package com.quadarix.play.function.tips;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.dalrerio.live.base.R;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basefunction.CommonDefine;

public class LiveChannelNumTipView extends MTextView {
	private Handler mHandler;
	/**
	 * Wait after a digit while fewer than four digits are typed; MSG_DELAY_DO is the shorter wait
	 * once the fourth digit arrives.
	 */
	public static final long MSG_DELAY = 3000;
	public static final int MSG_ACTIVE = 10;
	public static final long MSG_DELAY_DO = 300;
	public String mChannelNum = "";
	private OnGetLiveNumListener mOnGetLiveNumListener;

	public LiveChannelNumTipView(Context context) {
		super(context);
	}

	public LiveChannelNumTipView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public LiveChannelNumTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Commits the entry. Removing the pending message stops a later timer from committing a second
	 * time after Enter. The listener gets the unpadded string, e.g. "12" rather than "0012".
	 */
	private void onDoEvent(){
		if(mHandler!=null)
			mHandler.removeMessages(MSG_ACTIVE);
		if(mOnGetLiveNumListener!=null)
			mOnGetLiveNumListener.onGetLiveNum(mChannelNum);
		hide();
	}

	/**
	 * The handler is created on first use, so after onrelease nulls it the next digit builds a new
	 * one. Removing MSG_ACTIVE before sending restarts the countdown instead of stacking timers.
	 */
	@SuppressLint("HandlerLeak")
	private void postDelay(long delay){
		if(mHandler==null)
			mHandler = new Handler(){
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MSG_ACTIVE:
						onDoEvent();
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				}
			};
		mHandler.removeMessages(MSG_ACTIVE);
		mHandler.sendEmptyMessageDelayed(MSG_ACTIVE, delay);
	}

	private boolean onGetKey(int keyCode,int action){
		int keyNum = -1;
		switch (keyCode) {
		case KeyEvent.KEYCODE_0:
			keyNum = 0;
			break;
		case KeyEvent.KEYCODE_1:
			keyNum = 1;
			break;
		case KeyEvent.KEYCODE_2:
			keyNum = 2;
			break;
		case KeyEvent.KEYCODE_3:
			keyNum = 3;
			break;
		case KeyEvent.KEYCODE_4:
			keyNum = 4;
			break;
		case KeyEvent.KEYCODE_5:
			keyNum = 5;
			break;
		case KeyEvent.KEYCODE_6:
			keyNum = 6;
			break;
		case KeyEvent.KEYCODE_7:
			keyNum = 7;
			break;
		case KeyEvent.KEYCODE_8:
			keyNum = 8;
			break;
		case KeyEvent.KEYCODE_9:
			keyNum = 9;
			break;
		default:
			break;
		}
		if(keyNum!=-1)
			return onGetkeyNum(keyNum, action);
		return false;
	}
	
	private boolean onGetkeyNum(int KeyNum,int keyAction) {
		// Key-up events are not consumed, so dispatchKeyEvent passes them on; digits past the
		// fourth are consumed but ignored.
		if(keyAction==KeyEvent.ACTION_UP)
			return false;
		if (mChannelNum.length() < 4) {
			mChannelNum += KeyNum;
			showTextNum();
			// Example: typing 1 then 2 shows "0012" and commits "12" after 3000 ms with no further
			// digits; typing 1, 2, 3, 4 commits "1234" 300 ms after the last key.
			if (mChannelNum.length()<4) {
				postDelay(MSG_DELAY);
			} else {//如果接收到四位数字则直接触发
				postDelay(MSG_DELAY_DO);
			}
		}
		return true;
	}

	private void showTextNum() {
		String num = "";
		num += mChannelNum;
		// Prepends zeros until there are four characters; an empty buffer shows "0000".
		while (num.length() < 4) {
			num = "0" + num;
		}
		this.setText(num);
	}

	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		int keyCode = CommonDefine.KeyCode.getKeyCode(event);
		boolean isKey = onGetKey(keyCode, event.getAction());
		if(!isKey){
			// Enter is matched on any action; once onDoEvent hides the view, the visibility check
			// stops later Enter events from committing again.
			if (getVisibility() == View.VISIBLE
					&& keyCode == KeyEvent.KEYCODE_ENTER) {
				onDoEvent();
				result = true;
			}else{
				result = super.dispatchKeyEvent(event);
			}
		}
		return result;
	}

	public void hide() {
		this.setVisibility(View.GONE);
	}

	public void initView() {
		this.setBackgroundResource(R.drawable.live_channel_select_bg);
		this.setMTextSize(65);
		this.setGravity(Gravity.CENTER);
		this.setTextColor(getResources().getColor(R.color.white));
		this.setIncludeFontPadding(false);
	}

	public void onrelease(){
		if(mHandler!=null){
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		mOnGetLiveNumListener=null;
	}
	public void setOnGetLiveNumListener(OnGetLiveNumListener listener){
		this.mOnGetLiveNumListener = listener;
	}

	public void show() {
		if (getVisibility()!=View.VISIBLE) {
			mChannelNum="";
			this.setVisibility(View.VISIBLE);
			showTextNum();
		} 
	}

	public interface OnGetLiveNumListener{
		void onGetLiveNum(String liveNum);
	}

}
