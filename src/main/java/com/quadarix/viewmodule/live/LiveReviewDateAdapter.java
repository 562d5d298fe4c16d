/*
 * Feeds an MListView with a column of review dates, one LiveReviewProgramItemView per
 * LiveChannelProgramGroup, reusing a cached item view when the panel has one. Item views report
 * focus and click back to the adapter, which relays them to a LiveReviewDateListener. The first
 * and last rows get extra layout space so the column is padded at both ends.
 */
package com.quadarix.viewmodule.live;

import android.content.Context;
import android.view.View;

import com.quadarix.basectrl.MListView;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.viewmodule.live.review.LiveReviewProgramItemView;

import java.util.List;

public class LiveReviewDateAdapter extends MListView.Adapter implements LiveReviewProgramItemView.LiveReviewProgramListener {
    private List<LiveDefine.LiveChannelProgramGroup> mList;
    private Context mContext;
    private static final int VIEW_ITEM_WEIGHT = 101;
    private static final int VIEW_ITEM_HEIGHT = 138;
    /**
     * Focus frame x is 1080+90=1170.
     */
    private static final int VIEW_X_SITE = 1080 + 90;
    public LiveReviewDateAdapter(Context mContext, List<LiveDefine.LiveChannelProgramGroup> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return null != mList ? mList.size() : 0;
    }

    @Override
    public MListView.LayoutInfo getItemViewLayoutInfo(int index) {
       MListView.LayoutInfo itemLayoutInfo;
        // Index 0 passes 426 in the fourth layout slot, where every other row passes 0.
        if(index==0){
            itemLayoutInfo = new MListView.LayoutInfo(VIEW_ITEM_WEIGHT, VIEW_ITEM_HEIGHT, 0, 426, 0, 0);
        }else{
            itemLayoutInfo = new MListView.LayoutInfo(VIEW_ITEM_WEIGHT, VIEW_ITEM_HEIGHT, 0, 0, 0, 0);
        }
        // The last row gets a bottom margin of 57+352=409. A one-item list gets both the first-row
        // and the last-row spacing on the same item.
        if(mList.size()-1 ==index){
            itemLayoutInfo.marginBottom=57+352;
        }


        return itemLayoutInfo;
    }

    @Override
    public boolean getItemViewFocusable(int index) {
        // Every in-range date can take focus.
        if (null != mList && index >= 0 && mList.size() > index) {
            return true;
        }
        return false;
    }

    @Override
    public MListView.LayoutInfo getFocusViewLayoutInfo(int i) {
        return new MListView.LayoutInfo(VIEW_ITEM_WEIGHT,
                VIEW_ITEM_HEIGHT, VIEW_X_SITE, 0, 0, 0);
    }

    @Override
    public int getSafeTop() {
        return 367;
    }

    @Override
    public int getSafeBottom() {
        return 350;
    }

    @Override
    public MListView.LayoutInfo getPanelLayoutInfo() {
        return new MListView.LayoutInfo(VIEW_ITEM_WEIGHT, 1080, 0, 0, 0, 0);
    }

    @Override
    public View getView(MListView panelView, int i) {
        LiveReviewProgramItemView epgListItemView = null;
        if (null != mList && i >= 0 && i < mList.size()) {
            LiveDefine.LiveChannelProgramGroup model = mList.get(i);
            epgListItemView = (LiveReviewProgramItemView) panelView.getCachedItemView(LiveReviewProgramItemView.class);
            if (epgListItemView == null) {
                epgListItemView = new LiveReviewProgramItemView(mContext);
            }
            epgListItemView.setOnLiveReviewProgramListener(this);
            // The view receives its position along with the group.
            epgListItemView.setData(model,i);
        }
        return epgListItemView;
    }


    /**
     * Set by setOnLiveReviewDateListener and null until then.
     */
    LiveReviewDateListener mLiveReviewDateListener;

    @Override
    public void onLiveFocusListener(LiveDefine.LiveChannelProgramGroup data) {
        // Focus is relayed only when a listener is set.
        if (mLiveReviewDateListener != null) {
            mLiveReviewDateListener.onFocusReviewDate(data);
        }
    }

    @Override
    public void onLiveProgramItemClickCallBack(LiveDefine.LiveChannelProgramGroup data) {
        // Uses the listener without a null check, so setOnLiveReviewDateListener must be called
        // before any date item can be clicked.
        mLiveReviewDateListener.onLiveReviewDateCallBack(data);
    }

    public void setOnLiveReviewDateListener(LiveReviewDateListener liveReviewDateListener) {
        mLiveReviewDateListener = liveReviewDateListener;
    }

    public interface LiveReviewDateListener {
        void onLiveReviewDateCallBack(LiveDefine.LiveChannelProgramGroup data);
        void onFocusReviewDate(LiveDefine.LiveChannelProgramGroup data);
    }
}
