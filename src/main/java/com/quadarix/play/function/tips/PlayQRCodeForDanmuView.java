/*
 * Shows a QR code panel that hides itself after a fixed time or when Menu is pressed. initView
 * creates a CallbackHandler that routes messages back to handleMessage on this view. mHandler
 * stays null until initView runs, and show() skips posting the timer until then. show() calls
 * init(), makes the panel visible and posts AUTO_HIDE_MSG; hide() and release() cancel that
 * message.
 */
package com.quadarix.play.function.tips;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrerio.live.play.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.commonctrl.NetImageView;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.helper.CallbackHandler;
import com.quadarix.play.PlayUtil;
import com.quadarix.play.function.PlayInitDelayView;

import java.util.Map;

public class PlayQRCodeForDanmuView extends  PlayInitDelayView implements Handler.Callback{
	public final static String KeylinkType = "linkType";
	public final static String KeySid = "sid";
	public final static String KeyTitle = "title";
	public final static String KeyContentType = "contentType";
	private Map<String, String> danmuMap;
	private final static  int AUTO_HIDE_MSG = 10;
	/**
	 * Auto-hide delay: 3*60*1000 = 180000 ms, three minutes after show().
	 */
	private final static  int TIMER_GAP = 3*60*1000;
	
	protected CallbackHandler mHandler;

	private MAbsoluteLayout mRootView;
	private NetImageView mQRCodeView;
	private View mLoadingView;
	

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(getVisibility() == View.VISIBLE){
			int key = CommonDefine.KeyCode.getKeyCode(event);
			if (key == KeyEvent.KEYCODE_MENU){
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					hide();
				}
				return false;
			}
		}
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case AUTO_HIDE_MSG:
			hide();
			return true;
		}
		return false;
	}

	public void hide() {
		// Cancelling here means a timer left over from this showing cannot hide a later showing
		// early.
		this.setVisibility(View.GONE);
		if (mHandler != null) {
			mHandler.cancelMessage(AUTO_HIDE_MSG);
		}
	}
	@Override
	public void initView(Context context) {
		mHandler = new CallbackHandler(this);
		mRootView = (MAbsoluteLayout) LayoutInflater.from(context).inflate(R.layout.view_play_qrcodeforbullet, this);
		
		mRootView.setBackgroundResource(R.drawable.playing_qrcodeforbullet_bg);
		mQRCodeView=(NetImageView) mRootView.findViewById(R.id.view_play_qrcodeforbullet_img_qrcode);

		mLoadingView = mRootView.findViewById(R.id.view_play_qrcodeforbullet_loading);
	}
	public void release() {
		if (mHandler != null) {
			mHandler.cancelMessage(AUTO_HIDE_MSG);
		}
		if(mQRCodeView!=null){
			mQRCodeView.setBackgroundDrawable(null);
		}
		if(mLoadingView!=null)
			this.removeView(mLoadingView);
	}

	public void setData(Map<String, String> map) {
	}

	public void setQRCode(String url, int defaultImg) {
		// A null or empty url leaves the previously loaded image in place; defaultImg is passed
		// through to NetImageView.setSrc.
		if (url != null && url.length() > 0) {
			mQRCodeView.setSrc(url, defaultImg);
		}
	}

	public void show() {
		init();
		this.setVisibility(View.VISIBLE);
		if (mHandler != null) {
			mHandler.postMessageDelayed(AUTO_HIDE_MSG, TIMER_GAP);
		}
	}
	
	public void showLoading(boolean isShow) {
		if(mLoadingView!=null)
		mLoadingView.setVisibility(isShow?View.VISIBLE:View.GONE);
	}
	
	/**
	 * Load callback that hides the loading indicator on success and keeps it visible on failure.
	 */
	private NetImageView.ImageLoadCallback mImageCallback = new NetImageView.ImageLoadCallback() {
		@Override
		public void loadSuccess() {
			showLoading(false);
		}

		@Override
		public void loadFaild() {
			PlayUtil.errorLog("danmu img load faild");
			showLoading(true);
		}
	};
	public PlayQRCodeForDanmuView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public PlayQRCodeForDanmuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayQRCodeForDanmuView(Context context) {
		super(context);
	}

}
