/*
 * Supplies an MListView with the rows of the live channel menu, choosing one of five item view
 * classes from each LiveChannelModel's liveType and reusing a cached view of that class from the
 * panel when there is one. Item views send edit, OK, left, right and focus events to this adapter,
 * which passes each one on to a single optional LiveChannelListener. The x position of the focus
 * frame comes from isLocationTypeNormal, which is read on every getFocusViewLayoutInfo call.
 * updateLiveChannelData replaces the whole row list and redraws it. refreshLiveChannelCurEpg edits
 * channelDetail on the existing rows without notifying the list.
 */
package com.quadarix.viewmodule.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quadarix.basectrl.MListView;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.helper.home.data.GeneralDataManager;
import com.quadarix.play.function.episode.live.LiveChannelEditView;
import com.quadarix.play.function.episode.live.LiveChannelEmptyTextView;
import com.quadarix.play.function.episode.live.LiveChannelLoadingView;
import com.quadarix.play.function.episode.live.LiveMenuChannelItemView;
import com.quadarix.play.function.episode.live.LiveMenuChannelTextView;

import java.util.List;
import java.util.Map;

public class LiveChannelAdapter extends MListView.Adapter implements LiveChannelEditView.LiveEditClickListener, LiveMenuChannelItemView.LiveMenuChannelListener {
    /**
     * Can be null. Every index-based method checks for null and for range before it reads this
     * list. updateLiveChannelData replaces the reference, and refreshLiveChannelCurEpg changes its
     * elements in place.
     */
    List<LiveChannelModel> mList;
    Context mContext;
    /**
     * Width of each row and also of the whole panel in getPanelLayoutInfo.
     */
    private static final int VIEW_ITEM_WEIGHT = 480;
    private static final int VIEW_ITEM_HEIGHT = 135;
    private static final int VIEW_ITEM_PADDING = 10;
    /**
     * Focus frame x bases. 324 equals LiveTagAdapter's item width, and 56 is used when
     * setLocationType(false) has been called. Each has VIEW_ITEM_PADDING added in
     * getFocusViewLayoutInfo.
     */
    private static final int VIEW_X_SITE_NORMAL = 324;
    private static final int VIEW_X_SITE_CHANGED = 56;
    LiveChannelListener mLiveChannelListener;


    private boolean isLocationTypeNormal = true;//记录tagview状态的变量

    public void setLocationType(boolean isNormal) {
        isLocationTypeNormal = isNormal;
    }

    public LiveChannelAdapter(Context mContext, List<LiveChannelModel> list) {
        mList = list;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return null == mList ? 0 : mList.size();
    }

    @Override
    public MListView.LayoutInfo getItemViewLayoutInfo(int index) {
        return new MListView.LayoutInfo(VIEW_ITEM_WEIGHT, VIEW_ITEM_HEIGHT, 0, 0, 0, 0);
    }

    @Override
    public boolean getItemViewFocusable(int index) {
        // An index that is out of range, or a null list, gives a row that cannot take focus.
        // Otherwise the model's own isFocus flag decides, so the list data controls focus for tag,
        // text and loading rows.
        if (null != mList && index >= 0 && mList.size() > index) {
            return mList.get(index).isFocus;
        }
        return false;
    }

    @Override
    public MListView.LayoutInfo getFocusViewLayoutInfo(int i) {
        // The frame is the 480x135 item less 10 on each side, which gives 460x115. Its x is
        // 324+10=334 in the normal layout and 56+10=66 otherwise, and its y is 10.
        if (isLocationTypeNormal) {
            return new MListView.LayoutInfo(460, 115, VIEW_X_SITE_NORMAL + VIEW_ITEM_PADDING, VIEW_ITEM_PADDING, 0, 0);
        } else {
            return new MListView.LayoutInfo(460, 115, VIEW_X_SITE_CHANGED + VIEW_ITEM_PADDING, VIEW_ITEM_PADDING, 0, 0);
        }
    }

    @Override
    public int getSafeTop() {
        return 540;
    }

    @Override
    public int getSafeBottom() {
        return 405;
    }

    @Override
    public MListView.LayoutInfo getPanelLayoutInfo() {
        // The panel is one row wide and 1080 tall.
        return new MListView.LayoutInfo(VIEW_ITEM_WEIGHT, 1080, 0, 0, 0, 0);
    }

    @Override
    public View getView(MListView panelView, int index) {
        View view = null;
        // For an invalid index the method returns null and does not touch the panel cache.
        if (null == mList || index < 0 || index >= mList.size()) {
            return view;
        }
        LiveChannelModel model = mList.get(index);
        // Each case asks the panel for a cached view of its exact class and builds a new one if
        // the cache has none. LIVE_NET sets no view, so for that type the method returns null.
        switch (model.liveType) {
            case LIVE_TAG:
                LiveMenuChannelTextView textView = (LiveMenuChannelTextView) panelView.getCachedItemView(LiveMenuChannelTextView.class);
                if (textView == null) {
                    textView = new LiveMenuChannelTextView(mContext);
                }
                textView.setData(model);
                view = textView;
                break;
            case LIVE_NET:
                break;
            case LIVE_EDIT:
                LiveChannelEditView channelHolder = (LiveChannelEditView) panelView.getCachedItemView(LiveChannelEditView.class);
                // view is assigned both before and after the null check, so it always ends up as
                // the non-null holder. The edit entry gets no data, only the listener.
                view = channelHolder;
                if (channelHolder == null) {
                    channelHolder = new LiveChannelEditView(mContext);
                    view = channelHolder;
                }
                // The listener is set again on every bind because a cached view may be reused.
                channelHolder.setLiveEditClickListener(this);
                break;
            case LIVE_CHANNEL:
                LiveMenuChannelItemView holder = (LiveMenuChannelItemView) panelView.getCachedItemView(LiveMenuChannelItemView.class);
                if (holder == null) {
                    holder = new LiveMenuChannelItemView(mContext);
                }
                // The listener is attached before setData so the reused view reports to this
                // adapter.
                holder.setLiveMenuChannelListener(this);
                holder.setData(model);
                view = holder;
                break;
            case LIVE_TEXT:
                // The empty-text and loading views receive no model data, so their content comes
                // only from their own classes.
                LiveChannelEmptyTextView tags = (LiveChannelEmptyTextView) panelView.getCachedItemView(LiveChannelEmptyTextView.class);
                if (tags == null) {
                    tags = new LiveChannelEmptyTextView(mContext);
                }
                view = tags;
                break;
            case LIVE_LOADING:
                LiveChannelLoadingView loadingView = (LiveChannelLoadingView) panelView.getCachedItemView(LiveChannelLoadingView.class);
                if (loadingView == null) {
                    loadingView = new LiveChannelLoadingView(mContext);
                }
                view = loadingView;
                break;
        }
        return view;
    }

    @Override
    public void onClickLiveEdit() {
        // 编辑
        if (mLiveChannelListener != null) {
            // Each callback below is forwarded only if a listener is set. When none is set, the
            // event is dropped.
            mLiveChannelListener.liveEditClick();
        }
    }

    @Override
    public void onLiveEditOperationLEFT() {
        if (mLiveChannelListener != null) {
            mLiveChannelListener.liveEditOperationLEFT();
        }
    }

    @Override
    public boolean LiveMenuOperationOK(LiveChannelModel channelModel) {
        // ok
        if (mLiveChannelListener != null) {
            mLiveChannelListener.liveOperationOK(channelModel);
        }
        // Returns true whether or not a listener received the event.
        return true;
    }

    @Override
    public boolean LiveMenuOperationLEFT() {
        // 左
        if (mLiveChannelListener != null) {
            mLiveChannelListener.liveOperationLEFT();
        }
        return true;
    }

    @Override
    public void onFocusMyChannel() {
        if (mLiveChannelListener != null) {
            mLiveChannelListener.onFocusMyChannel();
        }
    }

    @Override
    public void onChannelFocused(LiveChannelModel channelModel) {
        if (mLiveChannelListener != null) {
            mLiveChannelListener.onChannelFocused(channelModel);
        }
    }

    @Override
    public boolean liveMenuOperationRight() {
        // 右
        if (mLiveChannelListener != null) {
            mLiveChannelListener.liveOperationRight();
        }
        return true;
    }

    public void setOnLiveChannelListener(LiveChannelListener liveChannelListener) {
        this.mLiveChannelListener = liveChannelListener;
    }

    /**
     * Receiver for all row events. It is set through setOnLiveChannelListener and is called once
     * for each event that an item view reports.
     */
    public interface LiveChannelListener {
        void liveEditClick();

        void liveEditOperationLEFT();

        void liveOperationOK(LiveChannelModel channelModel);

        void liveOperationLEFT();

        void onFocusMyChannel();

        void onChannelFocused(LiveChannelModel channelModel);

        void liveOperationRight();
    }

    public void updateLiveChannelData(List<LiveChannelModel> channelModels) {
        // Keeps the caller's list reference. Later changes to that list show up here once the list
        // redraws.
        this.mList = channelModels;
        notifyDataSetChanged();
    }

    /**
     * Copies the title of the current program onto each channel row, looking up rows in the
     * general data manager's map by levelItem.sid. A non-empty title overwrites channelDetail,
     * while a missing entry or an empty title leaves the old text. Rows with no levelItem, such as
     * tags or the edit entry, raise an exception inside the try, and the empty catch skips them.
     * notifyDataSetChanged is not called, so the new text appears only when the rows are bound
     * again.
     */
    public void refreshLiveChannelCurEpg(){
        GeneralDataManager generalDataManager = StaticFunction.getGeneralData();
        if (generalDataManager != null) {
            //更新当前节目
            Map<String, LiveDefine.INFO_CHANNEL_PLAYITEM> map = generalDataManager.getChannelPlayProgramList();
            if (map != null && mList != null) {
                for (int j = 0; j < mList.size(); j++) {
                    try {
                        LiveChannelModel liveChannelModel = mList.get(j);
                        LiveDefine.INFO_CHANNEL_PLAYITEM channelPlayItem = map.get(liveChannelModel.levelItem.sid);
                        if (channelPlayItem != null) {
                            if (!TextUtils.isEmpty(channelPlayItem.title)) {
                                liveChannelModel.levelItem.channelDetail = channelPlayItem.title;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
