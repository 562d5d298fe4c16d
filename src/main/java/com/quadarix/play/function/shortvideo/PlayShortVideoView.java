/*
 * Shows a list of short videos over playback, tracks which one is playing, and loads more pages as
 * the selection nears a page boundary. setRequestNextCallback and then setData set up the adapter
 * with the page size, total and callbacks. Key presses, list focus changes and the next/previous
 * episode calls all move or read mPlayingIndex and run checkRequestNext, which asks
 * RequestNextCallback for the page before or after the current one. Choosing an item goes through
 * mCallback, which marks it playing, passes it to the host and hides the view.
 */
package com.quadarix.play.function.shortvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrerio.live.play.R;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MListView;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basectrl.MView;
import com.quadarix.basectrl.grid.MOmnipotentListView;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.shortvideo.ShortVideoDefine;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.PlayUtil;
import com.quadarix.play.function.PlayInitDelayView;
import com.quadarix.play.function.common.BaseListUIInfo;
import com.quadarix.viewmodule.player.ListLayoutInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayShortVideoView extends PlayInitDelayView implements PlayDefine.VideoPlaylistIF {

	private static final int SAFE_BOTTOM = 156;
	private static final int SAFE_TOP = 0;

	private static final int SHORTVEDIO_LIST_WIDTH = 644;
	private static final int SHORTVEDIO_LIST_HEIGHT = 140;

	/**
	 * Receives titles and their list positions so playTarget can later find a video by title; the
	 * view hands its own implementation to the adapter.
	 */
	public interface ShortVideoSupportVoice {
		public void prepareTitleIndexMap(String title, int index);
		public void prepareTitleList(String title);
	}
	public interface RequestNextCallback {
		public List<ShortVideoDefine.SHORTVIDEOITEM> getTotalPageList();
		public void request(int page);
		public void onSelect(ShortVideoDefine.SHORTVIDEOITEM itemData);
    	public ShortVideoDefine.SHORTVIDEOITEM getData(int index, int page);
	}

	private View mRootView;
	private MTextView mTitleTextView;
	
	private PlayShortVideoAdapter mAdapter;
	/**
	 * Static, so each initView overwrites it: every instance and tmpNotifyDataSetChanged act on
	 * the most recently inflated list, and realse clears it for all of them.
	 */
	private static MOmnipotentListView mListView;
	
	private ShortVideoItemView.ShortVideoItemCallback mCallback;
	private RequestNextCallback mRequestNextCallback;
	private int mTotalCount = 0;
	/**
	 * Page size; zero turns checkRequestNext off, and requestNextData divides by it, so setData
	 * needs a non-zero pageSize.
	 */
	private int mCountEveryPage = 0;
	private int mPlayingIndex;
	
	private BaseListUIInfo mSafeInfo;

	/**
	 * Maps each title to the first index reported for it; playTarget reads it.
	 */
	private Map<String,Integer> mTitleIndexMap;
	private ArrayList<String> mTitleList;

	/**
	 * Records whether the latest key was up, so onListListener knows which way focus moved.
	 */
	private boolean isUp = false;

	public PlayShortVideoView(Context context) {
		super(context);
	}

	public PlayShortVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayShortVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void initView(Context context) {
		mRootView = LayoutInflater.from(context).inflate(R.layout.view_play_shortvideoview, this);

		mTitleTextView = (MTextView)mRootView.findViewById(R.id.view_play_shortvideoview_text_title);
		mTitleTextView.setVisibility(View.INVISIBLE);

		mListView = (MOmnipotentListView) mRootView.findViewById(R.id.view_play_shortvideoview_list);
		MView focusView = (MView) mRootView.findViewById(R.id.view_play_shortvideo_focus);

		MImageView currentImageView = (MImageView)mRootView.findViewById(R.id.view_play_episodeitem_img_mark);
    	currentImageView.setImageResource(R.drawable.medusa_playing_list_mark);

		
		mTitleList = new ArrayList<>();
		mTitleIndexMap = new HashMap<String,Integer>();
		prepareSafeInfo();

		ListLayoutInfo listLayoutInfo = ListLayoutInfo.generateShortVideoList();

		//设置各种属性
		mListView.getBuilder()
				.setUseGlobalFocus(true)
				.setCanOkSelected(true)
				.setCanSelected(true)
				.setUseGlobalShadow(false)
				.setListAttr(listLayoutInfo.getmListAttr())
				.setItemAttr(listLayoutInfo.getmItemAttr())
				.setFocusAttr(listLayoutInfo.getmFocusAttr())
				.setFocusView(focusView)
				.setGlobalViewX(0)
				.setGlobalViewY(0)
				.setShadowAttr(listLayoutInfo.getShadowAttr())
				.setOnFocusChangedListener(onListListener);
	}

	private void prepareSafeInfo(){
		mSafeInfo = new BaseListUIInfo();
    	mSafeInfo.setSafeTop(-59);
    	mSafeInfo.setSafeBottom(97);
    	mSafeInfo.setFocusLayoutInfo(new MListView.LayoutInfo(712, 258, -29, -61, 0, 0));
	}

	/**
	 * The focus index starts at -1, so the first focus event always runs the page check; repeated
	 * events at the same index only trigger the pre-download.
	 */
	private MOmnipotentListView.OnFocusChangedListener onListListener = new MOmnipotentListView.OnFocusChangedListener() {
		int mFoucsIndex = -1;
		@Override
		public void onFocusChanged(int index) {
			// Runs on every focus event, including repeats, with 0 passed as the current index.
			ShortVideoDataHelper.getInstance().preDownloadNextPage(index, 0);
			if(mFoucsIndex != index){
				mFoucsIndex = index;
				checkRequestNext(index, isUp);
			}
		}

		@Override
		public void onViewClicked(int index) {
			if(mCallback != null){
				// Records the clicked position before mCallback runs, because its onSelect marks
				// mPlayingIndex as playing.
				mPlayingIndex = index;
				mCallback.onSelect(mAdapter.getItemInfo(index));
			}
		}
	};
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return dispatchKeyEventUI(event);
	}

	/**
	 * Static, so code without a view reference can refresh the list; it does nothing after realse.
	 */
	public static void tmpNotifyDataSetChanged() {
		if(mListView != null){
			mListView.notifyDataSetChanged();
		}
	}

	@Override
	public boolean playPreEpisode() {
		return playPreEpisodeUI();
	}

	@Override
	public boolean playNextEpisode() {
		return playNextEpisodeUI();
	}

	@Override
	public boolean hasNext() {
		if (mAdapter == null) {
			return false;
		}
		// True only for indexes 0 to count-2: with 10 items, index 8 has a next and index 9 does
		// not.
		if (mPlayingIndex >= 0 && mPlayingIndex < mAdapter.getCount() - 1 ) {
			PlayUtil.criticalLog("current index:" + mPlayingIndex + " has next");
			return true;
		}
		PlayUtil.criticalLog("current index:" + mPlayingIndex + " has no next");
		return false;
	}

	@Override
	public void show() {
		showUI();
	}

	@Override
	public void hide() {
		hideUI();
	}

	@Override
	public int getPlayingIndex() {
		return mPlayingIndex;
	}

	@Override
	public boolean playTarget(String target) {
		// Matches the exact title, and returns true only when the title is known and mCallback
		// exists; that callback also hides the view.
		if (mTitleIndexMap != null && mTitleIndexMap.containsKey(target)) {
			mPlayingIndex = mTitleIndexMap.get(target);
			ShortVideoDefine.SHORTVIDEOITEM shortVideoContentInfo = null;
			if (mAdapter != null) {
				shortVideoContentInfo = mAdapter.getItemInfo(mPlayingIndex);
			}
			if (mListView != null && mAdapter != null) {
				mAdapter.updatePlayingIndex(mPlayingIndex);
				mListView.notifyDataSetChanged();
			}
			if (mCallback != null) {
				mCallback.onSelect(shortVideoContentInfo);
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}

	public ArrayList<String> getAllTitles() {
		return mTitleList;
	}

	@Override
	public int getListSize() {
		return mTotalCount;
	}

	@Override
	public void realse(){
		mListView = null;
	}
	
	/**
	 * Call this after setRequestNextCallback, because the adapter built on the first
	 * updatePlayList keeps mCallback and mRequestNextCallback as they are then. The counts and
	 * playing index are stored first because that constructor reads them.
	 */
	public void setData(PlayDefine.PLAY_DATA playData,int pageSize,int total) {
		if (playData != null) {
			init();
			mTotalCount = total;
			mCountEveryPage = pageSize;

			mTitleTextView.setText(playData.title == null? "":playData.title);

			mPlayingIndex = playData.playingIndex;
			updatePlayList();
			// Fetches the first page ahead: with page size 20 and playing index 5, subIndex is 0,
			// so page 2 is requested.
			requestNextData(mPlayingIndex, true, false);
		}
	}

	@Override
	public void setCurPlayIndex(int index) {
		if(mAdapter != null && mListView != null){
			mPlayingIndex = index;
			mAdapter.updatePlayingIndex(index);
			mListView.notifyDataSetChanged();
		}
	}
	
	private boolean dispatchKeyEventUI(KeyEvent event) {
		// The base class sees every event first; its result is ignored.
		super.dispatchKeyEvent(event);

		boolean handled = false;

		if(mHasInit){
	    	// Set before the list handles the key, because the list's focus listener reads it
	    	// during that call.
	    	isUp = CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_DPAD_UP;

			handled = mListView.dispatchKeyEvent(event);
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				switch (CommonDefine.KeyCode.getKeyCode(event)) {
				// BACK hides the view and is consumed even if the list did not handle it.
				case KeyEvent.KEYCODE_BACK:
					hideUI();
					handled = true;
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
					// Apart from the focus listener, each up or down press also checks the playing
					// index against the page boundary.
					checkRequestNext(mPlayingIndex, true);
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					mListView.getSelectedIndex();
					checkRequestNext(mPlayingIndex, false);
					break;
				default:
					break;
				}
				break;
			case KeyEvent.ACTION_UP:
				switch (CommonDefine.KeyCode.getKeyCode(event)) {
				case KeyEvent.KEYCODE_DPAD_UP:
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}

		return handled;
	}

	/**
	 * Adds one so the check fires on the last index of a page: with page size 20, index 19 gives
	 * 20, a multiple, while 18 gives 19, which is not. Returns whether a request was made.
	 */
	private boolean checkRequestNext(int selectIndex, boolean isUp){
    	boolean isRequesting = false;
    	selectIndex += 1;
    	if(mRequestNextCallback != null && mCountEveryPage !=0){
    		if(selectIndex % mCountEveryPage == 0){
				requestNextData(selectIndex, false, isUp);
    			isRequesting = true;
    		}
    	}
    	return isRequesting;
	}

	/**
	 * The first call builds the adapter with the current counts, callbacks and playing index, then
	 * selects and focuses that index; later calls only refresh the existing adapter and the list.
	 */
	public void updatePlayList() {
		if (mAdapter == null) {
			mAdapter = new PlayShortVideoAdapter(getContext(),mCountEveryPage, mCallback, mTotalCount, mPlayingIndex, mShortVideoSupportVoice);
			mAdapter.setRequestNextCallback(mRequestNextCallback);
			mAdapter.updatePlayList();
			mAdapter.updatePlayingIndex(mPlayingIndex);
			mListView.getBuilder().setAdapter(mAdapter).setMFocus(true).setSelectedIndex(mPlayingIndex).apply();
		}else {
			mAdapter.updatePlayList();
			mListView.notifyDataSetChanged();
		}
	}
	
	/**
	 * Also creates mCallback, which marks mPlayingIndex as playing, passes the item to the host
	 * and hides the view; it does nothing while no host callback is set.
	 */
	public void setRequestNextCallback(RequestNextCallback callback){
		mRequestNextCallback = callback;
		mCallback = new ShortVideoItemView.ShortVideoItemCallback() {
			
			@Override
			public void onSelect(ShortVideoDefine.SHORTVIDEOITEM itemData) {
				if (mRequestNextCallback != null) {
					mAdapter.updatePlayingIndex(mPlayingIndex);
					mRequestNextCallback.onSelect(itemData);
					hideUI();
				}
			}
		};
	}
	
	/**
	 * subIndex is the zero-based page that holds selectIndex. The first call asks for subIndex +
	 * 2; later boundary calls ask for subIndex going up and subIndex + 2 going down. With page
	 * size 20 and selectIndex 20, subIndex is 1, so up requests page 1 and down requests page 3.
	 */
	private void requestNextData(int selectIndex, boolean isFirst, boolean isUp){
    	int subIndex = selectIndex / mCountEveryPage;
    	int nextIndex = subIndex + 1;

		if (isFirst) {
			if (mRequestNextCallback != null) {
				nextIndex += 1;
				mRequestNextCallback.request(nextIndex);
			}
		} else {
			if (selectIndex % mCountEveryPage == 0) {
				if (isUp) {
					nextIndex = subIndex;
				} else {
					nextIndex = subIndex + 2;
				}
				mRequestNextCallback.request(nextIndex);
			}
		}
	}
	
	private void hideUI() {
		setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Moves the list's selection and focus back to the playing item before the view becomes
	 * visible again.
	 */
	private void showUI() {
		if(mAdapter != null){
			mListView.onRelease();
			mAdapter.updatePlayingIndex(mPlayingIndex);
			mListView.getBuilder().setSelectedIndex(mPlayingIndex).setFocusIndex(mPlayingIndex).apply();
		}
		setVisibility(View.VISIBLE);
	}
	
	private boolean playNextEpisodeUI() {
		// Steps only within the range hasNext uses, and runs the page check on the new index
		// before handing that item to mCallback.
		if (mAdapter != null && mPlayingIndex >= 0 && mPlayingIndex < mAdapter.getCount() - 1 ) {
			mPlayingIndex = mPlayingIndex + 1;

			checkRequestNext(mPlayingIndex, false);

			ShortVideoDefine.SHORTVIDEOITEM shortVideoContentInfo = null;
			shortVideoContentInfo = mAdapter.getItemInfo(mPlayingIndex);

			if (mListView != null && mAdapter != null) {
				mAdapter.updatePlayingIndex(mPlayingIndex);
			}
			
			if (mCallback != null) {
				mCallback.onSelect(shortVideoContentInfo);
				return true;
			}
		}
		return false;
	}
	
	private boolean playPreEpisodeUI() {
		// Needs an index above 0 that is within the adapter's items; works like playNextEpisodeUI
		// but checks the page in the up direction.
		if(mPlayingIndex > 0 && mPlayingIndex <= mAdapter.getCount() - 1){
			mPlayingIndex = mPlayingIndex - 1;

			checkRequestNext(mPlayingIndex, true);

			ShortVideoDefine.SHORTVIDEOITEM shortVideoContentInfo = null;
			shortVideoContentInfo = mAdapter.getItemInfo(mPlayingIndex);
			if (mListView != null) {
				mAdapter.updatePlayingIndex(mPlayingIndex);
			}
			if(mCallback != null){
				mCallback.onSelect(shortVideoContentInfo);
				return true;
			}
		}
		return false;
	}

	/**
	 * Both methods ignore repeats, so a title keeps the first index it was reported with and
	 * appears only once in mTitleList.
	 */
	private ShortVideoSupportVoice mShortVideoSupportVoice = new ShortVideoSupportVoice() {

		@Override
		public void prepareTitleIndexMap(String title, int index) {
			if (mTitleIndexMap == null) {
				return;
			}
			if (mTitleIndexMap.containsKey(title)) {
				return;
			} else {
				mTitleIndexMap.put(title, index);
			}
		}

		@Override
		public void prepareTitleList(String title) {
			if (mTitleList == null) {
				return;
			}
			if (mTitleList.contains(title)) {
				return;
			} else {
				mTitleList.add(title);
			}
		}
	};
}
