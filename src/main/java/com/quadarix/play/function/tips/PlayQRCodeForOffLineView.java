/*
 * Renders a URL as a QR bitmap through PlayHttpHelper and shows it in a NetImageView. show(url)
 * rebuilds the image with setData before making the view visible. hide() uses INVISIBLE, so the
 * view keeps its layout space.
 */
package com.quadarix.play.function.tips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrerio.live.play.R;
import com.google.zxing.WriterException;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.commonctrl.NetImageView;
import com.quadarix.helper.home.http.PlayHttpHelper;
import com.quadarix.play.PlayUtil;
import com.quadarix.play.function.PlayInitDelayView;

public class PlayQRCodeForOffLineView extends  PlayInitDelayView{

	private MAbsoluteLayout mRootView;
	private NetImageView mQRCodeView;

	public void hide() {
		this.setVisibility(View.INVISIBLE);
	}

	protected void initView(Context context) {
		mRootView = (MAbsoluteLayout) LayoutInflater.from(context).inflate(R.layout.view_play_qrcodeforoffline, this);
		
		mRootView.setBackgroundResource(R.drawable.playing_qrcodeforbullet_bg);
		mQRCodeView=(NetImageView) mRootView.findViewById(R.id.view_play_qrcodeforoffline_img_qrcode);
	}

	/**
	 * Logs the url, then replaces the image with a bitmap that encodes it; visibility is left
	 * unchanged here.
	 */
	public void setData(String url) {
        PlayUtil.criticalLog("----QRCodeUrl----DetailExitView----url---> " + url);
        // If building the bitmap throws WriterException, the previous image stays and show() still makes the
        // view visible.
        try {
            init();
            mQRCodeView.setImageBitmap(PlayHttpHelper.getInstance().getQRBitmapWithContent(url));
        }catch (WriterException e){

        }
	}

	public void show(String url) {
		setData(url);
		this.setVisibility(View.VISIBLE);
	}
		
	public PlayQRCodeForOffLineView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public PlayQRCodeForOffLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayQRCodeForOffLineView(Context context) {
		super(context);
	}

}
