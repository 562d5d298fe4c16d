/*
 * Shows one text row per HistorySiteInfo, with only its name and the row's image hidden. setData
 * copies entries into an internal list that getCount and getView read. getView reuses a passed-in
 * row by reading back the child views it cached as the row's tag when it first built that row.
 */
package com.dalrerio.live.history.adapter;

import android.content.Context;
import android.view.View;

import com.dalrerio.live.data.model.HistorySiteInfo;
import com.dalrerio.live.play.R;
import com.quadarix.basectrl.IView;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MTextView;
import com.quadarix.viewmodule.adapter.MListAdapter;
import com.quadarix.viewmodule.channel.ChannelImgLeftListItem;

import java.util.ArrayList;

public class HistoryNaviAdapter implements MListAdapter {

	private Context mContext;
	private ArrayList<HistorySiteInfo> mDefaultList = new ArrayList<HistorySiteInfo>();

	public HistoryNaviAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mDefaultList.size();
	}


	@Override
	public IView getView(int i, IView iView) {
		ViewHolder viewHolder = null;
		// A null iView means a new row. Its text and image views are looked up once and stored as
		// the tag, so later reuse of the row skips the lookups.
		if (iView == null) {
			viewHolder = new ViewHolder();
			iView = new ChannelImgLeftListItem(mContext);
			viewHolder.mTextView = (MTextView) ((ChannelImgLeftListItem) iView).findViewById(R.id.tv_channel_img_left_item);
			viewHolder.mImageView = (MImageView) ((ChannelImgLeftListItem) iView).findViewById(R.id.img_channel_img_left_item);
			((View) iView).setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) ((View) iView).getTag();
		}

		// The image is hidden on every bind, new or reused, so each row shows text only.
		viewHolder.mImageView.setVisibility(View.GONE);
		viewHolder.mTextView.setText(mDefaultList.get(i).name);
		return iView;
	}

	@Override
	public int getHeaderCount() {
		return 0;
	}

	@Override
	public int getFooterCount() {
		return 0;
	}

	/**
	 * Copies into the adapter's own list, so later changes to the caller's list do not show until
	 * setData runs again. A null list throws from addAll.
	 */
	public void setData(ArrayList<HistorySiteInfo> list) {
		mDefaultList.clear();
		mDefaultList.addAll(list);
	}

	class ViewHolder {
		public MImageView mImageView;
		public MTextView mTextView;
	}
}
