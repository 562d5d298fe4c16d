/*
 * Manages the danmu overlay and the QR code view, driven by setCommonEvent. The danmu view is
 * created on first need, added to the root layout and starts gone; from then on it is visible only
 * while danmuSwitch and mIsLarge are both true. The QR view is found in the child view and appears
 * only in large mode, while showQRView remembers a request so onScaleChanged can restore it.
 * mIsPlay holds the last play or pause state so a reshown danmu resumes correctly.
 */
package com.quadarix.play.viewmanager;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.dalrerio.live.play.R;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.PlayUtil;
import com.quadarix.play.function.danmu.Danmu;
import com.quadarix.play.function.tips.PlayQRCodeForDanmuView;

import java.util.List;
import java.util.Map;

/**
 * <br>类描述: 弹幕和二维码
 */
public class TipViewsManager extends PlayViewManager {
	protected boolean showQRView;
	protected boolean danmuSwitch;
	protected PlayQRCodeForDanmuView mQRCodeView;
	protected Danmu mDanmu;
	protected boolean mIsPlay = true;
	protected boolean mIsLarge = true;

	public TipViewsManager(View child) {
		super(child);
		mQRCodeView = (PlayQRCodeForDanmuView) child.findViewById(R.id.qrcodeView);
	}

	private void clearDanmuData() {
		if (mDanmu != null) {
			mDanmu.clear();
		}
	}

	private void initDanmu() {
		mDanmu = new Danmu(mRootLayout.getContext());
		// A width and height of -1 are MATCH_PARENT, with the view placed at 0,0.
		AbsoluteLayout.LayoutParams danmuLayoutParamLayout = new AbsoluteLayout.LayoutParams(-1, -1, 0, 0);
		mDanmu.setConfig(10000L, 200, 20, 20);
		// Index 1 places the danmu above the child at index 0.
		mRootLayout.addView(mDanmu, 1, danmuLayoutParamLayout);
		mDanmu.setVisibility(View.GONE);
	}

	private void playDanmu(boolean isPlay) {
		if (mDanmu == null) {
			initDanmu();
		}
		mDanmu.setPlayPause(isPlay);
	}

	private void setDanmuData(CommonDefine.INFO_DANMU danmu) {
		if (mDanmu == null) {
			initDanmu();
		}
		mDanmu.setData(danmu);
		// Data is stored even while hidden, and it appears only when the switch is on and the
		// scale is large.
		mDanmu.setVisibility(danmuSwitch && mIsLarge ? View.VISIBLE : View.GONE);
	}

	/**
	 * 添加直播弹幕
	 */
	private void setDanmuData(CommonDefine.INFO_LIVEDANMU infoLiveDanmu) {
		// A null item or list is ignored without creating the danmu view.
		if (infoLiveDanmu != null && infoLiveDanmu.danmuList != null) {
			if (mDanmu == null) {
				initDanmu();
			}
			mDanmu.setDatas(infoLiveDanmu.danmuList);
			mDanmu.setVisibility(danmuSwitch && mIsLarge ? View.VISIBLE : View.GONE);
		}
	}

	private void setDanmuData(List<CommonDefine.INFO_DANMU> danmuList) {
		if (mDanmu == null) {
			initDanmu();
		}
		mDanmu.setDatas(danmuList);
		mDanmu.setVisibility(danmuSwitch && mIsLarge ? View.VISIBLE : View.GONE);
		PlayUtil.criticalLog("get danmu and -- danmuSwitch is " + danmuSwitch + " mIsLarge is "+mIsLarge);
	}

	private void setQRData(Map<String, String> infoQRCode) {
		if (mQRCodeView != null) {
			mQRCodeView.setData(infoQRCode);
		}
	}

	private void showDanmu(boolean isShow) {
		// Hiding a danmu that was never created does nothing, while showing creates it.
		if (mDanmu == null) {
			if (isShow) {
				initDanmu();
			} else {
				return;
			}
		}
		if (mDanmu != null) {
			// isShow only decides creation. For example, SHOW_DANMU in small mode turns the switch
			// on but leaves the view gone until onScaleChanged(true).
			boolean show = danmuSwitch && mIsLarge;
			mDanmu.setVisibility(show ? View.VISIBLE : View.GONE);
			if (show) {
				mDanmu.setPlayPause(mIsPlay);
			}
		}
	}

	private void showQRCodeView(boolean isShow) {
		if (mQRCodeView != null) {
			if (isShow) {
				this.showQRView = true;
				// In small mode the request is only recorded, and onShow is not fired; hiding
				// never calls onHide.
				if(mIsLarge){
					mQRCodeView.show();
					onShow(mQRCodeView, PlayDefine.PLAYVIEWID.playQRCodeForDanmuView);
				}
			} else {
				this.showQRView = false;
				mQRCodeView.hide();
			}
		}
	}

	protected void hideAllTipView() {
		if (mQRCodeView != null) {
			mQRCodeView.hide();
		}
		if (mDanmu != null) {
			mDanmu.setVisibility(View.GONE);
		}
	}

	/**
	 * Intercepts only while the QR view is visible, returning that view's own dispatch result.
	 */
	public boolean interceptKeyEvent(KeyEvent event) {
		return mQRCodeView != null && mQRCodeView.getVisibility() == View.VISIBLE
				? mQRCodeView.dispatchKeyEvent(event)
				: false;
	}

	public void onScaleChanged(boolean isLarge) {
		mIsLarge = isLarge;
		// The danmu changes only if it is switched on and already created.
		if (danmuSwitch && mDanmu != null) {
			showDanmu(isLarge);
		}
		// Growing replays showQRCodeView, which fires onShow again; shrinking hides the view but
		// keeps showQRView so it can come back.
		if (showQRView && mQRCodeView != null) {
			if (isLarge) {
				showQRCodeView(true);
			} else {
				mQRCodeView.hide();
			}
		}
	}

	@Override
	protected void release() {
		if (this.mDanmu != null) {
			this.mDanmu.release();
		}

		if (this.mQRCodeView != null) {
			this.mQRCodeView.release();
		}

		super.release();
	}

	public void setCommonEvent(PlayDefine.COMMONEVENT event, Object data) {
		switch (event) {
			case SET_QRCODE_DATA:
				// The casts are unchecked, so data of the wrong type fails with a
				// ClassCastException.
				setQRData((Map<String, String>) data);
				break;
			case SHOW_QRCODE:
				showQRCodeView(true);
				break;
			case HIDE_QRCODE:
				showQRCodeView(false);
				break;
			case SET_DANMU_DATA:
				setDanmuData((List<CommonDefine.INFO_DANMU>) data);
				break;
			case CLEAR_DANMU_DATA:
				clearDanmuData();
				break;
			case SET_DANMU_DATA_ITEM:
				setDanmuData((CommonDefine.INFO_DANMU) data);
				break;
			case SET_DANMU_LIVEDATA:
				setDanmuData((CommonDefine.INFO_LIVEDANMU) data);
				break;
			case SHOW_DANMU:
				danmuSwitch = true;
				this.showDanmu(true);
				break;
			case HIDE_DANMU:
				// The switch is cleared and the data emptied before the view is hidden.
				danmuSwitch = false;
				if (mDanmu != null) {
					mDanmu.clear();
				}
				this.showDanmu(false);
				break;
			case DANMU_PLAY:
				// The state is kept so that showDanmu resumes in the same mode later; playDanmu
				// creates the danmu if it is missing.
				mIsPlay = true;
				playDanmu(true);
				break;
			case DANMU_PAUSE:
				mIsPlay = false;
				playDanmu(false);
				break;
			case HIDE_ALL_VIEW:
				hideAllTipView();
				break;
			case RELEASE_ALL_VIEW:
				release();
		}

	}
}
