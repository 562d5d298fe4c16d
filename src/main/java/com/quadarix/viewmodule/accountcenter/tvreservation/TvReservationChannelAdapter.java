/*
 * Adapts a list of reservation items to the grid by copying the given list when built and creating
 * or reusing TvReservationChannelDetailItem views. getView sets each item's mode from the grid's
 * static mode, hides its status tags, then binds the data, because setData reads the mode and only
 * ever shows the tags. setList shares the caller's list, while updateDatas takes a copy.
 */
package com.quadarix.viewmodule.accountcenter.tvreservation;

import android.content.Context;

import com.quadarix.basectrl.IView;
import com.quadarix.basectrl.ass.IAdapter;
import com.quadarix.basefunction.live.LiveDefine.INFO_ITEM_LIVERESERVATION;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道台适配器
 * 
 */
public class TvReservationChannelAdapter implements IAdapter {
	List<INFO_ITEM_LIVERESERVATION> mProgramItemList = new ArrayList<INFO_ITEM_LIVERESERVATION>();
	private int mCount = 0;
	private Context mContext;
	private int mTag = 1000;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param list
	 */
	public TvReservationChannelAdapter(Context context, List<INFO_ITEM_LIVERESERVATION> list) {
		mProgramItemList.clear();
		mContext = context;
		// size() is never negative, so only a null list is skipped and an empty one yields an
		// empty adapter.
		if (list != null && list.size() >= 0) {
			mProgramItemList.addAll(list);
		}
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param list
	 * @param nums
	 */
	public TvReservationChannelAdapter(Context context, List<INFO_ITEM_LIVERESERVATION> list, int nums) {
		// nums is not stored by this constructor.
		mProgramItemList.clear();
		mContext = context;
		if (list != null && list.size() >= 0) {
			mProgramItemList.addAll(list);
		}
	}

	public TvReservationChannelAdapter(Context context, List<INFO_ITEM_LIVERESERVATION> list, int nums, int tag) {
		mProgramItemList.clear();
		mContext = context;
		if (list != null && list.size() >= 0) {
			mProgramItemList.addAll(list);
		}
		// mCount and mTag are stored, but getCount does not depend on mCount.
		mCount = nums;
		mTag = tag;
	}

	@Override
	public int getCount() {
		// Both branches return the list size.
		if (mCount == 0) {
			return mProgramItemList.size();
		} else {
			return mProgramItemList.size();
		}
	}

	@Override
	public IView getView(int position, IView view) {
		IView convertView = view;
		TvReservationChannelDetailItem item = null;
		// A recycled view is reused as is, so it must be a TvReservationChannelDetailItem for the
		// cast below.
		if (convertView == null) {
			item = new TvReservationChannelDetailItem(mContext);
			convertView = item;
		}

		item = (TvReservationChannelDetailItem) convertView;
		// The mode must be set before setData, whose switch on mMode picks the delete-mode
		// overlay.
		item.setMode(TvEditorHorizontalGridView.getCurrentMode());
		item.reSetLiveIcon();
		// The position must lie within the list, or get throws IndexOutOfBoundsException.
		item.setData(mProgramItemList.get(position));

		return item;
	}

	/**
	 * 设置数据
	 * 
	 * @param list
	 */
	public void setList(List<INFO_ITEM_LIVERESERVATION> list) {
		// Stores the reference without copying, so later changes to the caller's list show up in
		// getCount and getView.
		this.mProgramItemList = list;
	}

	/**
	 * 更新数据
	 * 
	 * @param list
	 */
	public void updateDatas(List<INFO_ITEM_LIVERESERVATION> list) {
		// A null or empty list leaves an empty list and keeps the previous mCount.
		mProgramItemList = new ArrayList<INFO_ITEM_LIVERESERVATION>();
		if (list != null && list.size() > 0) {
			mProgramItemList.addAll(list);
			mCount = mProgramItemList.size();
		}

	}

}
