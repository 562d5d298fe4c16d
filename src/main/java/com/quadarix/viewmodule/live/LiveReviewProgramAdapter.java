/*
 * Supplies an MListView with the program rows of one review date, binding each
 * LiveChannelProgramItem to a LiveReviewChannelItemView together with the adapter's current play
 * date and channel item. Those two values are shared state that is read at bind time, so
 * setPlayDate and setChannelItem affect only rows bound after the call. Item views report review,
 * living, another channel's living, and left and right key events to this adapter, which forwards
 * them to a LiveReviewProgramListener.
 */
package com.quadarix.viewmodule.live;

import android.content.Context;
import android.view.View;

import com.quadarix.basectrl.MListView;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.viewmodule.live.review.LiveReviewChannelItemView;

import java.util.List;

public class LiveReviewProgramAdapter extends MListView.Adapter implements LiveReviewChannelItemView.LiveReviewChannelListener {
    private Context mContext;
    private static final int VIEW_ITEM_WEIGHT = 630;
    private static final int VIEW_ITEM_HEIGHT = 138;
    /**
     * Can be null. getCount then reports zero, and getView returns null for any index.
     */
    protected List<LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem> mList;
    private static final int VIEW_ITEM_PADDING = 10;
    private static final int VIEW_X_SITE = 538;

    private LiveReviewProgramListener mLiveReviewProgramListener;
    /**
     * Null until setPlayDate is called. It is passed as-is to every row at bind time.
     */
    private String mPlayDate;


    /**
     * Starts as the constructor's channel item and can be replaced with setChannelItem.
     */
    private LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM mChannelItem;

    public LiveReviewProgramAdapter(Context mContext, List<LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem> mList,LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM item) {
        this.mChannelItem = item;
        this.mList = mList;
        this.mContext = mContext;

    }


    @Override
    public int getCount() {
        return null != mList ? mList.size() : 0;
    }

    @Override
    public MListView.LayoutInfo getItemViewLayoutInfo(int index) {
        return new MListView.LayoutInfo(VIEW_ITEM_WEIGHT, VIEW_ITEM_HEIGHT, 0, 0, 0, 0);
    }

    @Override
    public boolean getItemViewFocusable(int index) {
        if (null != mList && index >= 0 && mList.size() > index) {
            return true;
        }
        return false;
    }

    @Override
    public MListView.LayoutInfo getFocusViewLayoutInfo(int i) {
        // The focus frame is 610x118 at x 548, y 10. That is 538 plus the padding of 10 for x, and
        // the 630x138 item less 20 for the size.
        return new MListView.LayoutInfo(595 + 15, 118 + 0, 548, 10, 0, 0);
    }

    @Override
    public int getSafeTop() {
        return 540;
    }

    @Override
    public int getSafeBottom() {
        return 402;
    }

    @Override
    public MListView.LayoutInfo getPanelLayoutInfo() {
        // The panel is 654 wide, the item width of 630 plus 24, and 1080 tall.
        return new MListView.LayoutInfo(630 + 24, 1080, 0, 0, 0, 0);
    }

    @Override
    public View getView(MListView panelView, int i) {
        LiveReviewChannelItemView epgListItemView = null;
        if (null != mList && i >= 0 && i < mList.size()) {
            LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem model = mList.get(i);
            epgListItemView = (LiveReviewChannelItemView) panelView.getCachedItemView(LiveReviewChannelItemView.class);
            if (epgListItemView == null) {
                epgListItemView = new LiveReviewChannelItemView(mContext);
            }
            epgListItemView.setOnLiveReviewChannelListener(this);
            // Play date and channel item are read from the fields at this moment, so a reused view
            // shows whatever values are current when it is bound.
            epgListItemView.setData(model,mPlayDate,mChannelItem);
        }
        return epgListItemView;
    }

    @Override
    public void onChannelReviewCallBack(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem data) {
        // No null check here. The listener must be set before any row can start a review.
        mLiveReviewProgramListener.onLiveChannelReviewCallBack(data);
    }

    @Override
    public void onChannelLivingCallBack(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem data) {
        if (mLiveReviewProgramListener != null) {
            mLiveReviewProgramListener.onLiveChannelLivingCallBack(data);
        }
    }

    @Override
    public void onLiveReviewLeftCallBack() {
        if (mLiveReviewProgramListener != null) {
            mLiveReviewProgramListener.onLiveReviewProgramLeftCallBack();
        }
    }

    @Override
    public void onAnotherChannelLivingCallBack(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem data) {
        // As with review, this forward requires a listener to have been set.
        mLiveReviewProgramListener.onAnotherChannelLivingCallBack(data);
    }

    @Override
    public void onLiveReviewRightCallBack() {
        if (mLiveReviewProgramListener != null) {
            mLiveReviewProgramListener.onLiveReviewProgramRightCallBack();
        }
    }

    public void setOnLiveReviewProgramListener(LiveReviewProgramListener liveReviewProgramListener) {
        mLiveReviewProgramListener = liveReviewProgramListener;
    }

    /**
     * Does not notify the list. Rows already on screen keep the old date until they are bound
     * again.
     */
    public void setPlayDate(String date) {
        this.mPlayDate = date;
    }

    public String getPlayDate() {
        return mPlayDate;
    }

    public void setChannelItem(final LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM channelItem) {
        mChannelItem = channelItem;
    }

    public interface LiveReviewProgramListener {
        void onLiveChannelReviewCallBack(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem data);

        void onLiveChannelLivingCallBack(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem data);

        void onLiveReviewProgramLeftCallBack();

        void onAnotherChannelLivingCallBack(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem data);

        void onLiveReviewProgramRightCallBack();
    }
}
