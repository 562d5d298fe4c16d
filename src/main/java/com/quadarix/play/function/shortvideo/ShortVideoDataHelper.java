package com.quadarix.play.function.shortvideo;

import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.InterfaceDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.shortvideo.ShortVideoDefine;
import com.quadarix.helper.home.http.PlayHttpHelper;

public class ShortVideoDataHelper {
	private static final String TAG = "ShortVideoDataHelper";

	private static volatile ShortVideoDataHelper mInstance = null;
	/**
	 * Double-checked locking; volatile makes the published instance visible to other threads.
	 */
	public static ShortVideoDataHelper getInstance() {
		// 对象实例化时与否判断（不使用同步代码块，提高效率）
		if (mInstance == null) {
			// 类锁
			synchronized (ShortVideoDataHelper.class) {
				// 再次尝试判断对象是否已经实例化
				if (mInstance == null) {
					mInstance = new ShortVideoDataHelper();
				}
			}
		}
		return mInstance;
	}

	private NewDataGetCallback callback;
	private boolean inRequesting = false;

	private ShortVideoDefine.SHORTVIDEO mShortVideoInfo = null;
	private int mPage = 1;
	private int mPageCount;
	private int mKeytype;
	private String mKeyword = "";

	private String mFirstSid;
	
	public boolean hasInit = false;
	

	public interface NewDataGetCallback {
		public void onGetNewDate(ShortVideoDefine.SHORTVIDEO response);
	}

	private ShortVideoDataHelper() {
	}

	public void init(String filmSid, String keyword, int keytype, NewDataGetCallback callback) {
		mFirstSid = filmSid;
		mKeytype = keytype;
		mKeyword = keyword;
		this.callback = callback;
		inRequesting = false;
		mShortVideoInfo = null;
		mPageCount = 0;
		mPage = 1;
		hasInit = true;
	}

	/**
	 * Only for keytype 5, with one request in flight at a time. It fires when 30 or fewer items
	 * remain past the focus or current index (100 loaded, focus 75: 25 left), and only if a
	 * further page exists. mPageCount is 0 after init, so one request is allowed while no info is
	 * stored, and its response sets the page count.
	 */
	public void preDownloadNextPage(int focusIndex,int currentIndex) {
		if (hasInit && mKeytype == 5 && !inRequesting
				&& (mShortVideoInfo == null || (mShortVideoInfo.list.size()  - focusIndex) <= 30 || (mShortVideoInfo.list.size()  - currentIndex) <= 30 )  && (mShortVideoInfo == null || mPageCount >= mPage + 1)) {
			inRequesting = true;
			// The page number is advanced before the response arrives and is rolled back if
			// the request fails.
			mPage++;

			PlayHttpHelper.getInstance().requestShortVideoInfo(mFirstSid, mKeyword, mPage, new MyHttpCallback(mFirstSid, callback));
		}
	}

	public void unInit(String sid) {
		// Resets only if the sid matches the one passed to init.
		if (sid.equals(mFirstSid)) {
			inRequesting = false;
			mShortVideoInfo = null;
			mPageCount = 0;
			mPage = 1;
			hasInit = false;
			mKeyword = null;
			callback = null;
		}
	}

	class MyHttpCallback implements InterfaceDefine.HttpCallback {
		NewDataGetCallback dataCallback;
		String sid;

		public MyHttpCallback(String sid, NewDataGetCallback dataCallback) {
			this.sid = sid;
			this.dataCallback = dataCallback;
		}

		@Override
		public void onState(CommonDefine.HTTP_STATE state) {
			// Cleared for any state, so a failure lets the next focus retry.
			inRequesting = false;
			if (hasInit) {
				// Responses that arrive after unInit, or for another sid, are dropped.
				if (sid.equals(mFirstSid)) {
					if (CommonDefine.HTTP_STATE.STATE_SUCCESS == state) {
						// Replaces the stored info rather than appending to it. An empty list
						// leaves the page count unchanged.
						mShortVideoInfo = StaticFunction.getGeneralData().getShortVideoInfo();
						if (mShortVideoInfo != null && mShortVideoInfo.list != null && !mShortVideoInfo.list.isEmpty()) {
							mPageCount = mShortVideoInfo.pages;
							if (dataCallback != null) {
								dataCallback.onGetNewDate(mShortVideoInfo);
							}
						}
					} else {
						mPage--;
					}
				}
			}
		}
	}
}
