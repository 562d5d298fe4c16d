/*
 * Lazily created singleton that holds two channel lists. The first is the full channel list,
 * filtered as it is set, with its count. The second is a separate right-hand custom list, refilled
 * in place so references to it stay valid.
 */
package com.quadarix.viewmodule.live.horizontal;

import com.quadarix.basefunction.live.LiveDefine;

import java.util.ArrayList;
import java.util.List;

public class DataManager {
    private static DataManager mDataManager;

    public static DataManager getInstance() {
        if (mDataManager == null)
            mDataManager = new DataManager();
        return mDataManager;
    }

    private int mChannelCount;
    private List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> mLiveChannelItems;

    List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> mRightCustomList = new ArrayList<>();

    public int getChannelCount() {
        return mChannelCount;
    }

    public LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM getChannelInfoByIndex(int index) {
        // Returns null when no list is set or the list is empty. Otherwise an index out of range
        // throws IndexOutOfBoundsException.
        if (mLiveChannelItems != null && mLiveChannelItems.size() > 0)
            return mLiveChannelItems.get(index);
        return null;
    }

    public List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> getCustomChannelList() {
        // Returns the stored list itself, so a caller's edits change this manager's data without
        // updating mChannelCount.
        return mLiveChannelItems;
    }

    public List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> getRightCustomList() {
        return mRightCustomList;
    }

    /**
     * Builds a new list without items whose type is 3 and recomputes the count from it. A null
     * argument throws on iteration.
     */
    public void setCustomChannelList(List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> items) {
        List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> list = new ArrayList<>();
        for (LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM item : items) {
            if (item.type != 3) {
                list.add(item);
            }
        }
        this.mLiveChannelItems = list;
        mChannelCount = mLiveChannelItems.size();
    }

    public void setRightCustomList(List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> mRightCustomList) {
        // Passing this manager's own list returns early, since clear() would empty it before
        // addAll. A null argument just empties the list.
        if (mRightCustomList == this.mRightCustomList)
            return;
        this.mRightCustomList.clear();
        if (mRightCustomList != null) {
            this.mRightCustomList.addAll(mRightCustomList);
        }
    }
}
