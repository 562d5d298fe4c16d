/*
 * Adapts short-video items to ShortVideoItemView rows for a list control, reading the count and
 * each item from static ShortVideoSubjectActivity methods. getView fills or creates a row,
 * registers its title with the optional voice-support helper and marks the row whose position
 * equals the playing index. updatePlayingIndex changes only the stored index, which rows pick up
 * the next time getView binds them.
 */
package com.quadarix.play.function.shortvideo;

import android.content.Context;

import com.quadarix.android.shortvideo.ShortVideoSubjectActivity;
import com.quadarix.basectrl.IView;
import com.quadarix.basectrl.ass.IAdapter;
import com.quadarix.basefunction.shortvideo.ShortVideoDefine;

import java.util.ArrayList;
import java.util.List;

public class PlayShortVideoAdapter implements IAdapter {

	private int mCountEveryPage = 1;

	private final static int ITEM_HEIGHT = 140;
	private final static int ITEM_WIDTH = 644;
	private final static int LIST_HEIGHT = 936;
	private final static int LIST_WIDTH = 648;

	private final static int ITEM_GAP = 20;

	private ShortVideoItemView.ShortVideoItemCallback mCallback;
	private Context mContext;
	private int mPlayingIndex;
	private List<ShortVideoDefine.SHORTVIDEOITEM> mInfoList;
	private PlayShortVideoView.RequestNextCallback mRequestNextCallback;

	private PlayShortVideoView.ShortVideoSupportVoice mShortVideoSuppotVoice;

	private int mTotalCount;

	public PlayShortVideoAdapter(Context context, int countEveryPage,
			ShortVideoItemView.ShortVideoItemCallback callback, int totalCount, int playingIndex,
			PlayShortVideoView.ShortVideoSupportVoice shortVideoSuppotVoice) {
		mContext = context;
		mCallback = callback;
		mCountEveryPage = countEveryPage;
		mPlayingIndex = playingIndex;
		mInfoList = new ArrayList<ShortVideoDefine.SHORTVIDEOITEM>();
		mShortVideoSuppotVoice = shortVideoSuppotVoice;
		mTotalCount = totalCount;
	}

	@Override
	public int getCount() {
		return ShortVideoSubjectActivity.getShortVideoItemCount();
	}

	public ShortVideoDefine.SHORTVIDEOITEM getItemInfo(int position) {
		return ShortVideoSubjectActivity.getShortVideoItem(position);
	}

	@Override
	public IView getView(int position, IView view) {
		ShortVideoDefine.SHORTVIDEOITEM mInfo = getItemInfo(position);

		// Only a null view is replaced; a passed view is cast to ShortVideoItemView, so any other
		// IView type fails the cast.
		if (view == null) {
			view = new ShortVideoItemView(mContext);
		}

		((ShortVideoItemView) view).setData(mInfo);

		// Each bind registers the title with its position again, so the voice helper sees rows as
		// they are bound.
		if (mShortVideoSuppotVoice != null) {
			mShortVideoSuppotVoice.prepareTitleIndexMap(mInfo.title, position);
			mShortVideoSuppotVoice.prepareTitleList(mInfo.title);
		}

		boolean isPlaying = (position == mPlayingIndex);
		((ShortVideoItemView) view).setCurrent(isPlaying);
		((ShortVideoItemView) view).setCallback(mCallback);
		return view;
	}

	public void setRequestNextCallback(PlayShortVideoView.RequestNextCallback requestCallback) {
		mRequestNextCallback = requestCallback;
	}

	/**
	 * Does nothing until setRequestNextCallback has supplied a callback.
	 */
	public void updatePlayList() {
		if (mRequestNextCallback != null) {
			mInfoList = mRequestNextCallback.getTotalPageList();
		}
	}

	/**
	 * Rows that are already bound keep their highlight until getView binds them again.
	 */
	public void updatePlayingIndex(int index) {
		mPlayingIndex = index;
	}


}
