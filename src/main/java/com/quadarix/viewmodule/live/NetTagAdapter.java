/*
 * Shows a list of sub-tag entries as text items in an MListView. Every row that is in range is
 * focusable. Panel, item and focus sizes are fixed, and DefaultTopHeight serves as both the safe
 * top margin and the focus box's top offset. OK and RIGHT actions from each text item are passed
 * on to a registered NetTagListener. For OK, the listener's return value is used, or false when no
 * listener is set.
 */
package com.quadarix.viewmodule.live;

import android.content.Context;
import android.view.View;

import com.dalrerio.live.data.netchannel.NetChannelDataMoretv;
import com.quadarix.basectrl.MListView;
import com.quadarix.play.function.episode.live.NetMenuTextItemView;

import java.util.List;

public class NetTagAdapter extends MListView.Adapter
    implements NetMenuTextItemView.SecondLevelListener
{
    /**
     * Used by both getSafeTop and getFocusViewLayoutInfo, so the two stay in step when it changes.
     */
    private static final int DefaultTopHeight = 100;
    private static final String TAG = "NetTagAdapter";
    Context mContext;
    /**
     * Kept as the reference passed to the constructor, not copied.
     */
    List<NetChannelDataMoretv.NetChannelSubTagMoretv> mList;
    private int mItemHeight;
    private int mFirstItemHeight;
    public NetTagListener mListenerTagListener;


    public interface NetTagListener{
        public boolean NetTagListener(NetChannelDataMoretv.NetChannelSubTagMoretv channelSubTagMoretv);
        public void NetTagFocusListener(NetChannelDataMoretv.NetChannelSubTagMoretv channelSubTagMoretv);
    }

    public void setNetTagListener(NetTagListener listener){
        this.mListenerTagListener = listener;
    }

    public NetTagAdapter (Context context ,List<NetChannelDataMoretv.NetChannelSubTagMoretv> list){
        super();
        mContext = context;
        mList =  list;
    }
    @Override
    public int getCount() {
        // A null list counts as empty.
        return (null == mList) ? 0 : mList.size();
    }

    @Override
    public MListView.LayoutInfo getPanelLayoutInfo() {
        return new MListView.LayoutInfo(302, 980,
                0, 0,
                0, 0);
    }
    @Override
    public MListView.LayoutInfo getItemViewLayoutInfo(int position) {
        int firstWidth = 0;
        int firstHeight = 0;
        // Only set when there are rows, so an empty list leaves mItemHeight at its previous value.
        if (this.getCount() > 0) {
            mItemHeight = 138;
        }
        return new MListView.LayoutInfo(302,
                mItemHeight,firstWidth,firstHeight,0,0);
    }

    @Override
    public boolean getItemViewFocusable(int index) {
        // Unlike the channel adapter, there is no per-model flag here: any in-range index is
        // focusable.
        if(mList != null){
            if(index >= 0){
                if(mList.size() > index){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getSafeTop() {
        return DefaultTopHeight;
    }

    @Override
    public int getSafeBottom() {
        return 0;
    }

    @Override
    public MListView.LayoutInfo getFocusViewLayoutInfo(int position) {
        if (this.getCount() > 0) {
            mItemHeight = 138;
        }
        // Width 282 plus a 10 left offset inside the 302-wide panel leaves 10 spare on the right.
        return new MListView.LayoutInfo(282,
                116,10,
                DefaultTopHeight ,0,0);
    }

    @Override
    public View getView(MListView MListView, int index) {
        View view = null;
        // Out-of-range indexes and a null list return a null view.
        if (mList != null && index >= 0 && index < mList.size()) {
            NetChannelDataMoretv.NetChannelSubTagMoretv data = mList.get(index);
            NetMenuTextItemView result = (NetMenuTextItemView)MListView.getCachedItemView(NetMenuTextItemView.class);
            if(result == null){
                result = new NetMenuTextItemView(mContext);
            }
            result.setData(data);
            // Set on every bind, because a cached view may be reused from an earlier row.
            result.setSecondLevelListener(this);
            view = result;
        }
        return view;
    }

    @Override
    public boolean NetMenuOperationOK(NetChannelDataMoretv.NetChannelSubTagMoretv channelSubTagMoretv) {
        // The listener's return value decides whether OK counts as handled; with no listener it is
        // false.
        if(mListenerTagListener != null){
            return mListenerTagListener.NetTagListener(channelSubTagMoretv);
        }
        return false;
    }

    @Override
    public void NetMenuOperationRIGHT(NetChannelDataMoretv.NetChannelSubTagMoretv channelSubTagMoretv) {

        // RIGHT is passed on as a focus notification for the given sub-tag; nothing is returned.
        if(mListenerTagListener != null){
            mListenerTagListener.NetTagFocusListener(channelSubTagMoretv);
        }
    }
}
