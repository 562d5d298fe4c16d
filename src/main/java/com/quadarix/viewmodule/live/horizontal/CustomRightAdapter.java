/*
 * Supplies an MListView with the row count, fixed layout geometry and one CustomItemView per
 * channel item. Rows are reused from the list's view cache and rebound on each getView call. Each
 * bound row reports clicks back to this adapter, which forwards them to the registered
 * CustomRightListener.
 */
package com.quadarix.viewmodule.live.horizontal;

import android.content.Context;
import android.view.View;

import com.quadarix.basectrl.MListView;
import com.quadarix.basectrl.MListView.LayoutInfo;
import com.quadarix.basefunction.live.LiveDefine;

import java.util.List;

public class CustomRightAdapter extends MListView.Adapter implements CustomItemView.CustomOperationListener {
    Context mContext;
    List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> mList;
    CustomRightListener mCustomRightListener;

    private int mFirstItemHeight;
    private int mItemHeight;

    /**
     * The list is kept by reference, so changes the caller makes to it show up in getCount and
     * getView without building a new adapter.
     */
    public CustomRightAdapter(Context context, List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> data) {
        this.mContext = context;
        this.mList = data;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public LayoutInfo getFocusViewLayoutInfo(int position) {
        // mItemHeight is only set once there is at least one item; with an empty list it keeps its
        // previous value, which is 0 before any call.
        if (getCount() > 0) {
            mItemHeight = 90;
        }
        return new LayoutInfo(426, 90, 10, 92, 0, 0);
    }

    @Override
    public boolean getItemViewFocusable(int position) {
        if (mList != null && position >= 0 && mList.size() > position)
            return true;
        return false;
    }

    @Override
    public LayoutInfo getItemViewLayoutInfo(int position) {
        // getItemViewLayoutInfo reads mItemHeight, so an empty list yields a row height of 0
        // unless a non-empty call already set it.
        if (getCount() > 0) {
            mItemHeight = 90;
        }
        return new LayoutInfo(426, mItemHeight, 0, 0, 0, 0);
    }

    @Override
    public LayoutInfo getPanelLayoutInfo() {
        return new LayoutInfo(448, 631, 0, 0, 0, 0);
    }

    @Override
    public int getSafeBottom() {
        return 0;
    }

    @Override
    public int getSafeTop() {
        return 92;
    }

    @Override
    public View getView(MListView parent, int position) {
        CustomItemView itemView = null;
        // A position outside the list returns null rather than throwing.
        if (mList != null && position >= 0 && position < mList.size()) {
            LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM channelitem = mList.get(position);
            // A cached view is reused when the parent has one, and a new view is built only when
            // the cache is empty.
            itemView = (CustomItemView) parent.getCachedItemView(CustomItemView.class);
            if (itemView == null) {
                itemView = new CustomItemView(mContext);
            }
            itemView.setData(channelitem, true, false);
            itemView.setIndexPostion(position);
            // The adapter registers itself on each bound row, so a click reaches onCustomItemClick
            // and then the external listener.
            itemView.setOnCustomOperationListener(this);
        }

        return itemView;
    }

    @Override
    public void onCustomItemClick(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM infoChannelItem, int i) {
        // With no listener set, the click is dropped.
        if (mCustomRightListener != null) mCustomRightListener.onCustomItemClick(infoChannelItem, i);
    }

    public void setOnCustomRightListener(CustomRightListener customLeftListener) {
        this.mCustomRightListener = customLeftListener;
    }

    public interface CustomRightListener {
        public void onCustomItemClick(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM info, int position);
    }
}
