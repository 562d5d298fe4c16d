/*
 * Feeds an MListView with live-channel rows, picking a view type per row from the model's
 * liveType: a channel item, a loading placeholder or a tag header. Views are reused from the
 * list's cache when one is available. Panel, item and focus-box sizes are fixed numbers, and a
 * row's focusability comes from its model. Key actions raised by channel item views are passed on
 * to one registered NetChannelListener. With no listener, UP and DOWN report false, while LEFT and
 * OK still report true.
 */
package com.quadarix.viewmodule.live;

import android.content.Context;
import android.view.View;

import com.quadarix.basectrl.MListView;
import com.quadarix.play.function.episode.live.NetChannelLoadingView;
import com.quadarix.play.function.episode.live.NetMenuChannelItemView;
import com.quadarix.play.function.episode.live.NetMenuChannelTextView;

import java.util.List;

public class NetChannelAdapter  extends MListView.Adapter implements
        NetMenuChannelItemView.NetMenuChannelListener{
    Context mContext;
    /**
     * Kept as the reference passed to the constructor, so later changes the caller makes to that
     * list show up in getCount and getView.
     */
    List<LiveChannelModel> mList;
    private int mItemHeight;
    private int mFirstItemHeight;
    /**
     * May be null; each forwarding method checks it before calling.
     */
    NetChannelListener  mLiveChannelListener;

    /**
     * Receives the actions that channel item views report through this adapter.
     */
    public interface NetChannelListener{
        public boolean netOperationUP();
        public boolean netOperationDOWN();
        public void netOperationLEFT();
        public void netChannelChange(String tagName ,String  channelName , int lastPosition);
        public void netOperationOK(LiveChannelModel liveChannelModel);
    }

    public void setOnLiveChannelListener(NetChannelListener mLiveChannelListener){
        this.mLiveChannelListener = mLiveChannelListener;
    }


    public NetChannelAdapter(Context context , List<LiveChannelModel> list) {
        super();
        mList = list;
        mContext = context;
    }
    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
        return (null == mList) ? 0 : mList.size() ;
    }

    @Override
    public MListView.LayoutInfo getPanelLayoutInfo() {
        int height  = 1104 ;
        return new MListView.LayoutInfo(
                516,height,
                302, 0,
                0, 0);
    }
    @Override
    public MListView.LayoutInfo getItemViewLayoutInfo(int position) {
        int firstWidth = 0;
        int firstHeight = 0;
        // mItemHeight is only assigned when there is at least one row, so with an empty list it
        // keeps its earlier value, which is 0 before any assignment.
        if (this.getCount() > 0) {
            mItemHeight = 138;
        }
        return new MListView.LayoutInfo(516,
                mItemHeight,firstWidth,firstHeight,0,0);
    }

    @Override
    public boolean getItemViewFocusable(int index) {
        // A row is focusable only if it is in range and its model's isFocus flag is set. A null
        // list, a negative index or an index past the end gives false.
        if(mList != null && index >= 0){
            if(mList.size() > index){
                return (mList.get(index)).isFocus;
            }
        }
        return false;
    }

    @Override
    public int getSafeTop() {
        return 24;
    }
    @Override
    public int getSafeBottom() {
        return 0;
    }
    @Override
    public MListView.LayoutInfo getFocusViewLayoutInfo(int position) {
        // Updates mItemHeight the same way as getItemViewLayoutInfo, but the focus box uses its
        // own fixed 496 by 116 size, shifted right by marginLeft.
        if (getCount() > 0) {
            mItemHeight = 138;
        }
        int marginLeft = 10;
        return new MListView.LayoutInfo(
                496,
                116,
                marginLeft,
                0,
                0,0);
    }

    @Override
    public View getView(MListView MListView, int index) {
        // Stays null when the list is null, the index is out of range, or liveType matches none of
        // the cases.
        View view = null;
        if( mList != null && index >= 0){
            if (index < mList.size()) {
                LiveChannelModel model = mList.get(index);
                switch (model.liveType){
                    case LIVE_CHANNEL:
                        // Reused views may already be bound, so the listener and data are set
                        // again on every bind.
                        NetMenuChannelItemView channelItemView = (NetMenuChannelItemView) MListView.getCachedItemView(NetMenuChannelItemView.class);
                        if (channelItemView == null) {
                            channelItemView = new NetMenuChannelItemView(mContext);
                        }
                        channelItemView.setNetMenuChannelListener(this);
                        channelItemView.setData(model,index);
                        view = channelItemView;
                        break;
                    case LIVE_LOADING:
                        // The loading placeholder takes no model data.
                        NetChannelLoadingView loadingView = (NetChannelLoadingView)MListView.getCachedItemView(NetChannelLoadingView.class);
                        if(loadingView == null){
                            loadingView = new NetChannelLoadingView(mContext);
                        }
                        view = loadingView;
                        break;
                    case LIVE_TAG:
                        NetMenuChannelTextView tagTextView = (NetMenuChannelTextView) MListView.getCachedItemView(NetMenuChannelTextView.class);
                        if(tagTextView == null){
                            tagTextView = new NetMenuChannelTextView(mContext);
                        }
                        tagTextView.setData(model);
                        view = tagTextView;
                        break;
                }
            }
        }
        return view;
    }

    @Override
    public boolean NetMenuOperationUP() {
        // Returns the listener's answer, or false when no listener is set.
        return  (mLiveChannelListener != null) ? mLiveChannelListener.netOperationUP() : false;
    }

    @Override
    public boolean NetMenuOperationDOWN() {
        return (mLiveChannelListener != null) ? mLiveChannelListener.netOperationDOWN() : false;
    }

    @Override
    public boolean NetMenuOperationLEFT() {
        // Always reports the key as handled, even when there is no listener to receive it.
        if(mLiveChannelListener != null){
            mLiveChannelListener.netOperationLEFT();
        }
        return true;
    }

    @Override
    public boolean NetMenuOperationOK(LiveChannelModel model) {
        // Like LEFT, this returns true whether or not a listener is set.
        if(mLiveChannelListener != null){
            mLiveChannelListener.netOperationOK(model);
        }
        return true;
    }

    @Override
    public void NetChannelChange(String tagName, String channelName,int lastPosition) {
        if(mLiveChannelListener != null){
            mLiveChannelListener.netChannelChange(tagName,channelName,lastPosition);
        }
    }
}
