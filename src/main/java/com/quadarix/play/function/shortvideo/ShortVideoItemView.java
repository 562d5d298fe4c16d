/*
 * Draws one short-video cell with a thumbnail, a title and a playing marker, and restyles it from
 * two flags, focus and playing. setMFocus, setCurrent and setData each update their own part of
 * the state and then call setItemData. setItemData works out the marker icon, the title opacity
 * and the background from both flags together.
 */
package com.quadarix.play.function.shortvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dalrerio.live.play.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basectrl.commonctrl.NetImageView;
import com.quadarix.basefunction.shortvideo.ShortVideoDefine;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class ShortVideoItemView extends MAbsoluteLayout{

	private View mRootView;
	private NetImageView mShortCutImageView;
	private MTextView mTitleTextView;
	private MImageView mPlayingImageView;
	private ShortVideoItemCallback mCallback;
	private ShortVideoDefine.SHORTVIDEOITEM mData;
	private MAbsoluteLayout mBg;

	private boolean mFocus = false;
	private boolean mPlaying = false;

	public ShortVideoItemView(Context context) {
		super(context);
		init(context);
	}
	
	public ShortVideoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public ShortVideoItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){
		mRootView = LayoutInflater.from(context).inflate(R.layout.view_play_shortvideoitem, this);
		mShortCutImageView = (NetImageView)mRootView.findViewById(R.id.view_play_shortvideoitem_img_shortcut);
		mTitleTextView = (MTextView)mRootView.findViewById(R.id.view_play_shortvideoitem_text_subtitle);
		mPlayingImageView = (MImageView)mRootView.findViewById(R.id.view_play_shortvideoitem_img_playing);
		mBg = (MAbsoluteLayout) findViewById(R.id.view_play_shortvideoitem_bg);
	}
	
	@Override
	public void setMFocus(boolean focus){
		// The base focus handling runs before the cell restyles itself.
		super.setMFocus(focus);
		mFocus = focus;
		setItemData();
	}
	
	public void setCurrent(boolean playing){
		mPlaying = playing;
		setItemData();
	}

	public void setData(ShortVideoDefine.SHORTVIDEOITEM videoContentInfo){
		mData = videoContentInfo;

		mShortCutImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		 // Without data, the cell shows an empty title and the default icon instead of loading an
		 // image.
		 if(mData != null){
			 mTitleTextView.setText(mData.title);
			 mShortCutImageView.setSrc(mData.imgUrl, R.drawable.common_bgicon);
		 }else{
			 mTitleTextView.setText("");
			 mShortCutImageView.setImageResource(R.drawable.common_bgicon);
		 }
		 setItemData();
	}
	
	private void setItemData(){
		// Cancels any running title fade, so an older animation cannot override the new opacity.
		ViewPropertyAnimator.animate(mTitleTextView).cancel();
		// When focused, the background takes the focus colour and the title becomes fully opaque;
		// the marker shows, in its white form, only while playing.
		if(mFocus){
			if(mPlaying){
				mPlayingImageView.setVisibility(View.VISIBLE);
				mPlayingImageView.setBackgroundResource(R.drawable.playing_icon_playing_white);
				ViewPropertyAnimator.animate(mTitleTextView).alpha(1).setDuration(80).start();
			}else{
				mPlayingImageView.setVisibility(View.INVISIBLE);
			}
			ViewPropertyAnimator.animate(mTitleTextView).alpha(1).setDuration(80).start();
			mBg.setBackgroundResource(R.color.short_video_list_item_bg_focus);
		}else{
			// When unfocused, the background is cleared. A playing cell shows the normal marker
			// with a fully opaque title; any other cell hides the marker and fades the title to
			// half opacity.
			if(mPlaying){
				mPlayingImageView.setVisibility(View.VISIBLE);
				mPlayingImageView.setBackgroundResource(R.drawable.playing_icon_playing);
				ViewPropertyAnimator.animate(mTitleTextView).alpha(1).setDuration(80).start();
			}else{
				mPlayingImageView.setVisibility(View.INVISIBLE);
				ViewPropertyAnimator.animate(mTitleTextView).alpha(0.5f).setDuration(80).start();
			}
			mBg.setBackgroundResource(0);
		}
	}
	
	public void setCallback(ShortVideoItemCallback callback){
		mCallback = callback;
	}
	
	/**
	 * Implemented in PlayShortVideoView.setRequestNextCallback, which passes the item to the host
	 * and hides the list.
	 */
	public interface ShortVideoItemCallback {
		public void onSelect(ShortVideoDefine.SHORTVIDEOITEM itemData);
	}
}
