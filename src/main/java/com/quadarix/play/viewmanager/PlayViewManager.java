/*
 * Base for view managers that hold a root layout, a message handler created on demand, and one
 * OnViewShowListener that is told when their views show or hide. The handler comes from
 * initHandler or from the first send; hasMessage and removeMessages do nothing until it exists.
 * release clears every pending message, and subclasses override handleMessage to act on the
 * messages.
 */
package com.quadarix.play.viewmanager;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.helper.CallbackHandler;
import com.quadarix.play.PlayDefine;

/**
 * <br>类描述: 管理view显示，隐藏的容器
 */
public abstract class PlayViewManager implements Handler.Callback {
	private CallbackHandler mHandler;
	private OnViewShowListener onViewShowListener;
	protected MAbsoluteLayout mRootLayout;

	public PlayViewManager(View child) {
		// Throws ClassCastException if the view is not an MAbsoluteLayout.
		mRootLayout = (MAbsoluteLayout)child;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false marks the message as not handled here.
		return false;
	}

	public boolean hasMessage(int msgWhat) {
		if (mHandler == null) {
			return false;
		}
		return mHandler.hasMessages(msgWhat);
	}

	public void initHandler() {
		mHandler = new CallbackHandler(this);
	}

	protected void onHide(View view, PlayDefine.PLAYVIEWID viewID) {
		if(this.onViewShowListener != null) {
			this.onViewShowListener.onHide(view, viewID);
		}

	}

	protected void onShow(View view, PlayDefine.PLAYVIEWID viewID) {
		if(this.onViewShowListener != null) {
			this.onViewShowListener.onShow(view, viewID);
		}

	}

	protected void release() {
		if(mHandler != null) {
			// A null token removes all pending callbacks and messages.
			mHandler.removeCallbacksAndMessages(null);
		}

	}

	public void removeMessages(int what) {
		if(mHandler != null) {
			mHandler.removeMessages(what);
		}

	}

	public void sendEmptyMessageDelayed(int what, long delayMillis) {
		// Creates the handler on first use, so sends work without an explicit initHandler.
		if (mHandler == null) {
			this.initHandler();
		}
		mHandler.sendEmptyMessageDelayed(what, delayMillis);
	}

	public void sendMessageDelayed(Message msg, int delayMillis) {
		if (mHandler == null) {
			this.initHandler();
		}
		mHandler.sendMessageDelayed(msg, delayMillis);
	}

	/**
	 * Holds one listener, and each call replaces the previous one.
	 */
	public void setOnViewShowListener(OnViewShowListener listener) {
		this.onViewShowListener = listener;
	}

	public interface OnViewShowListener {
		void onHide(View view, PlayDefine.PLAYVIEWID viewID);

		void onShow(View view, PlayDefine.PLAYVIEWID viewID);
	}
}
