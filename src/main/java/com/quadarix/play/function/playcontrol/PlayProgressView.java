/*
 * Draws a playback progress bar from three stacked images: a background, a played bar, and a
 * secondary bar for buffered or downloaded data. Each progress value becomes a pixel width, its
 * share of MAX_WIDTH relative to mTotalProgress, applied through the image's absolute layout
 * params. setTotalProgress only stores the total, so callers must set it first and then call
 * setProgressInfo or setProgress to redraw.
 */
package com.quadarix.play.function.playcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.dalrerio.live.play.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.Util;

public class PlayProgressView extends MAbsoluteLayout {
	private View mRootView;
	private MImageView mBackgroundView, // 背景
			mProgressView, // 当前播放时间进度
			mSecondProgressView; // 第二进度，缓冲与下载

	private AbsoluteLayout.LayoutParams mProgressParams, mSecondProgressParams;

	/**
	 * mTotalProgress starts at 1, but init sets it to 0. Until a positive total is set, positive
	 * progress values leave the bars at their current layout width.
	 */
	private int MAX_WIDTH = Util.convertIn(1770),
			mProgress, // 当前播放情况
			mSecondProgress, // 第二进度，缓冲与下载
			mTotalProgress = 1; // 总长度

	public PlayProgressView(Context context) {
		super(context);
		init(context);
	}

	public PlayProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PlayProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater mInflaterExit = LayoutInflater.from(context);
		mRootView = mInflaterExit.inflate(R.layout.view_play_progress, this);

		mBackgroundView = (MImageView) mRootView
				.findViewById(R.id.view_play_progress_img_background);
		mProgressView = (MImageView) mRootView
				.findViewById(R.id.view_play_progress_img_progress);
		mSecondProgressView = (MImageView) mRootView
				.findViewById(R.id.view_play_progress_img_secondprogress);

		mBackgroundView.setBackgroundResource(R.drawable.playing_progress_bg);
		mProgressView.setBackgroundResource(R.drawable.playing_progress_playing);
		mSecondProgressView.setBackgroundResource(R.drawable.playing_progress_download);

		mProgress = mSecondProgress = mTotalProgress = 0;
		setProgressInfo(mProgress, mSecondProgress);
	}

	/**
	 * 获取当前视频播放到屏幕的哪个位置
	 */
	public int getPlayWidth() {
		mProgressParams = (AbsoluteLayout.LayoutParams) mProgressView
				.getLayoutParams();
		// Returns the right edge of the played bar: its left offset plus its current width.
		return mProgressParams.x + mProgressParams.width;
	}
	public int getSecondProgress(){
		return mSecondProgress;
	}
	public int getTotalProgress(){
		return mTotalProgress;
	}
	public void release() {
		mBackgroundView.setBackgroundDrawable(null);
		mProgressView.setBackgroundDrawable(null);
		mSecondProgressView.setBackgroundDrawable(null);
	}
	/**
	 * 调整最大宽度
	 */
	public void setMAX_WIDTH(int max) {
		MAX_WIDTH = max;
	}
	/**
	 * 设置当前播放进度
	 */
	public void setProgress(int progress){
		mProgress = progress;
		mProgressParams = (AbsoluteLayout.LayoutParams) mProgressView.getLayoutParams();

		// Zero or negative progress always empties the bar, even when no total has been set.
		if(mProgress <= 0){
			mProgressParams.width = 0;
			mProgressView.setLayoutParams(mProgressParams);
		}else{
			if(mTotalProgress > 0){
				if(mProgress < mTotalProgress){
					// The long cast keeps MAX_WIDTH times progress from overflowing int. Example:
					// MAX_WIDTH 1000, total 200 and progress 50 give 1000*50/200.0 = 250 pixels.
					// Progress at or past the total fills the full width.
					mProgressParams.width = (int) ((long)MAX_WIDTH * mProgress / (mTotalProgress * 1.0));
				}else{
					mProgressParams.width = MAX_WIDTH;
				}
				mProgressView.setLayoutParams(mProgressParams);
			}
		}
	}
	/**
	 * 设置进度信息
	 */
	public void setProgressInfo(int progress, int secondProgress){
		setSecondProgress(secondProgress);
		setProgress(progress);
	}
	/**
	 * 设置第二进度
	 */
	public void setSecondProgress(int secondProgress) {
		mSecondProgress = secondProgress;
		mSecondProgressParams = (AbsoluteLayout.LayoutParams) mSecondProgressView
				.getLayoutParams();
		// Without a positive total, the secondary width is left as it is for every value,
		// including zero or negative ones; setProgress, by contrast, empties its bar for those.
		if (mTotalProgress > 0) {
			if (mSecondProgress < mTotalProgress) {
				mSecondProgressParams.width = (int) ((long) MAX_WIDTH
						* mSecondProgress / (mTotalProgress * 1.0));
			} else {
				mSecondProgressParams.width = MAX_WIDTH;
			}
			mSecondProgressView.setLayoutParams(mSecondProgressParams);
		}
	}
	
	public void setTotalProgress(int total){
		mTotalProgress = total;
	}
}
