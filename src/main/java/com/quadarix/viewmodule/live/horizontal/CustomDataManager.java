/*
 * Lazily created singleton that links the full channel list ("left", read from DataManager) to a
 * user-built custom list ("right", also held in DataManager). It keeps ReservationManager in step
 * with each add or remove. Channels are matched by their sid field. addOrRemove refreshes the
 * CustomView registered through init, and releaseCustomView drops that view.
 */
package com.quadarix.viewmodule.live.horizontal;

import com.quadarix.basefunction.live.LiveDefine.INFO_LIVECHANNEL;
import com.quadarix.module.live.reservation.ReservationManager;

import java.util.List;

public class CustomDataManager {
    private CustomView mCustomView;
    /**
     * Page size used to split the left list into pages.
     */
    public static final int LEFT_PAGE_ITEMS = 14;

    private static CustomDataManager mCustomDataManager = null;
    /**
     * Created on first call; later calls return the same instance.
     */
    public static CustomDataManager getInstance(){
        if (mCustomDataManager == null) {
            mCustomDataManager = new CustomDataManager();
        }
        return mCustomDataManager;
    }

    public void init(CustomView customView){
        mCustomView = customView;
    }

    public int getLeftPageCount() {
        // Rounds up: 30 channels gives 30 / 14 = 2 with remainder 2, so 3 pages, while 28 gives
        // exactly 2.
        int pageCount = getLeftCount() / LEFT_PAGE_ITEMS;
        if (getLeftCount() % LEFT_PAGE_ITEMS != 0) {
            pageCount += 1;
        }
        return pageCount;
    }
    public int getLeftCount() {
        return DataManager.getInstance().getChannelCount();
    }

    public INFO_LIVECHANNEL.INFO_CHANNELITEM getLeftData(int position) {
        return DataManager.getInstance().getChannelInfoByIndex(position);
    }
    public int getRightCount() {
        return DataManager.getInstance().getRightCustomList().size();
    }

    public INFO_LIVECHANNEL.INFO_CHANNELITEM getRightData(int position) {
        return DataManager.getInstance().getRightCustomList().get(position);
    }

    public List<INFO_LIVECHANNEL.INFO_CHANNELITEM> getRightList() {
        return DataManager.getInstance().getRightCustomList();
    }

    public void setRightCustomList(List<INFO_LIVECHANNEL.INFO_CHANNELITEM> list){
        DataManager.getInstance().setRightCustomList(list);
    }


    /**
     * For a left position, toggles that channel: if a right entry has the same sid, it is
     * unreserved and removed; otherwise a copy is reserved and put at the front. For a right
     * position, that entry is unreserved and removed by index.
     */
    public void addOrRemove(int position,boolean isInLeft){
        if(isInLeft){
            INFO_LIVECHANNEL.INFO_CHANNELITEM item = getLeftData(position);
            if(isSelected(item)){
                ReservationManager.getInstance().remove(item);
                // The right entry may be a clone, so it is located by sid rather than by object
                // identity.
                int pos = getRemoveIndex(item);
                if (pos >= 0 && pos < DataManager.getInstance().getRightCustomList().size()) {
                    DataManager.getInstance().getRightCustomList().remove(pos);
                }
            }else{
                try {
                    // Cloning keeps the right entry a separate object from the left one; if clone
                    // throws, the original item is used.
                    item = (INFO_LIVECHANNEL.INFO_CHANNELITEM) item.clone();
                } catch (Exception e) {
                }
                ReservationManager.getInstance().add(item);
               // New entries go to index 0, so the right list runs from newest to oldest.
               DataManager.getInstance().getRightCustomList().add(0, item);
            }
        }else{
            INFO_LIVECHANNEL.INFO_CHANNELITEM item = getRightData(position);
            ReservationManager.getInstance().remove(item);
            if (position < DataManager.getInstance().getRightCustomList().size()) {
                DataManager.getInstance().getRightCustomList().remove(position);
            }
        }

        // No refresh happens until init has registered a view, or after releaseCustomView.
        if (null != mCustomView) {
            mCustomView.refreshUI(isInLeft);
        }
    }

    /**
     * Ignores channels whose sid is already in the right list, and does not refresh the view.
     */
    public void addChannel(INFO_LIVECHANNEL.INFO_CHANNELITEM item) {
        if (!isSelected(item)) {
            DataManager.getInstance().getRightCustomList().add(0, item);
            ReservationManager.getInstance().add(item);
        }
    }
    public boolean isSelected(INFO_LIVECHANNEL.INFO_CHANNELITEM item) {
        return isSelected(item, false);
    }
    public void removeChannel(INFO_LIVECHANNEL.INFO_CHANNELITEM item) {
        // The isDelete form removes the matching right entry first; the reservation is then
        // removed only if a match was found.
        if (isSelected(item, true)) {
            ReservationManager.getInstance().remove(item);
        }
    }
    public void releaseCustomView() {
        mCustomView = null;
    }
    public boolean isSelected(INFO_LIVECHANNEL.INFO_CHANNELITEM item, boolean isDelete) {
        // Returns at the first sid match, so with isDelete only one entry is removed, and
        // iteration stops right after the list is changed.
        if (getRightCount() != 0) {
            for (INFO_LIVECHANNEL.INFO_CHANNELITEM item0 : DataManager.getInstance().getRightCustomList()) {
                if (item0.sid.equals(item.sid)) {
                    if (isDelete) {
                        DataManager.getInstance().getRightCustomList().remove(item0);
                    }
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Gives the index of the first entry with the same sid, or -1 when there is none.
     */
    private int getRemoveIndex(INFO_LIVECHANNEL.INFO_CHANNELITEM item) {
        if (getRightCount() != 0) {
            for (int i = 0; i < getInstance().getRightList().size(); i++) {
                if (getInstance().getRightList().get(i).sid.equals(item.sid)) {
                    return i;

                }
            }
        }
        return -1;
    }

    public boolean isInRight(INFO_LIVECHANNEL.INFO_CHANNELITEM item){
        List<INFO_LIVECHANNEL.INFO_CHANNELITEM> rightList =
                DataManager.getInstance().getRightCustomList();
        // Unlike isSelected, this returns false for a null list or null item.
        if(null != rightList && null != item){
            for (INFO_LIVECHANNEL.INFO_CHANNELITEM item0 : rightList) {
                if(item.sid.equals(item0.sid)){
                    return true;
                }
            }
        }
        return false;
    }
}
