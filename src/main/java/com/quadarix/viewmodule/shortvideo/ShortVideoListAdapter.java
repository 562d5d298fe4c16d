/*
 * Feeds a list of short video items to an MListView. getView reuses a cached view or makes a new
 * one for each position. With mShowMore the last position becomes a "more" button, and every other
 * position becomes a row that is marked as playing when it matches mCurrentPlayingIndex.
 * mListItemView records which row view currently shows which position, so setPlayingIndex can
 * restyle the rows on screen without rebinding them. The layout methods return fixed sizes for
 * items, the focus frame and the whole panel.
 */
package com.quadarix.viewmodule.shortvideo;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.quadarix.basectrl.IView;
import com.quadarix.basectrl.MListView;
import com.quadarix.basefunction.shortvideo.ShortVideoDefine;
import com.quadarix.baseview.detail.CommonFocusView;

import java.util.List;

public class ShortVideoListAdapter extends MListView.Adapter {

    private Context mContext;
    private List<ShortVideoDefine.SHORTVIDEOITEM> mList;

    private int mCurrentPlayingIndex = 0;
    private IView   mShadowView;
    private boolean mShowMore = false;
    private CommonFocusView mFocusView = null;
    /**
     * Maps a position to the row view bound to it; getView keeps each view under at most one
     * position.
     */
    private SparseArray<ShortVideoListItemView> mListItemView = new SparseArray<>();

    public ShortVideoListAdapter(Context context, List<ShortVideoDefine.SHORTVIDEOITEM> list, boolean showMore) {
        mContext = context;
        mList = list;
        mShowMore = showMore;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public View getView(MListView parent, int position) {
        View item = null;
        if(mList != null && position >= 0 && position < mList.size()){
            // With mShowMore the last entry's data is never shown; a list of 5 gives 4 data rows
            // plus the "more" button.
            if(mShowMore && position == mList.size() -1) {
                ShortVideoListItemMoreView moreView = (ShortVideoListItemMoreView) parent.getCachedItemView(ShortVideoListItemMoreView.class);
                if(moreView == null) {
                    moreView = new ShortVideoListItemMoreView(mContext);
                }
                // The focus and shadow views are only passed on when getView runs, so setting them
                // later reaches a view at its next bind.
                if(mFocusView != null) {
                    moreView.setFocusView(mFocusView);
                }

                if(mShadowView != null){
                    moreView.setShadowView(mShadowView);
                }

                item = moreView;
            }else {
                ShortVideoListItemView itemView = (ShortVideoListItemView) parent.getCachedItemView(ShortVideoListItemView.class);
                if (itemView == null) {
                    itemView = new ShortVideoListItemView(mContext);
                }
                if (mCurrentPlayingIndex == position) {
                    itemView.setImageViewPlayVisibleStation(true);
                } else {
                    itemView.setImageViewPlayVisibleStation(false);
                }
                // A reused view may still be filed under its previous position, for example 2 when
                // it is now bound to 9. Removing that key stops setPlayingIndex(2) from restyling
                // a row that now shows item 9.
                int oldIndex = mListItemView.indexOfValue(itemView);
                if (oldIndex >= 0) {
                    mListItemView.removeAt(oldIndex);
                }
                mListItemView.put(position, itemView);
                ShortVideoDefine.SHORTVIDEOITEM object = mList.get(position);
                if (object != null) {
                    itemView.setData(object);
                }
                item = itemView;
            }
        }
        return item;
    }

    @Override
    public boolean getItemViewFocusable(int position) {
        return true;
    }

    @Override
    public MListView.LayoutInfo getItemViewLayoutInfo(int position) {

        // Only the last position can differ: it is 394x288 when it is the "more" button; all other
        // positions, and the last one without the button, are 656x171.
        if(getCount() - 1 ==position){
            if(mShowMore) {
                return new MListView.LayoutInfo(394, 288, 0, 0, 0, 0);
            } else {
                return new MListView.LayoutInfo(656, 171, 0, 0, 0, 0);
            }
        } else {
            return new MListView.LayoutInfo(656, 171, 0, 0, 0, 0);
        }
    }

    @Override
    public MListView.LayoutInfo getFocusViewLayoutInfo(int position) {
        // The "more" button gets a smaller 328x90 focus frame; every other position gets a frame
        // the size of its row.
        if(position == mList.size() - 1  && mShowMore){
            return new MListView.LayoutInfo(328, 90, 35, 0, 0, 0);
        }else {
            return new MListView.LayoutInfo(656, 171, 0, 0, 0, 0);
        }
    }

    @Override
    public MListView.LayoutInfo getPanelLayoutInfo() {
        return new MListView.LayoutInfo(696, 1050, 0, 0, 0, 0);
    }

    @Override
    public int getSafeBottom(){
        return 40;
    }
    @Override
    public int getSafeTop(){
        return 0;
    }

    public void setFocusView(IView focusView){
        mFocusView = (CommonFocusView)focusView;
    }

    /**
     * Does nothing when the index is unchanged. Otherwise it dims the old row and marks the new
     * one, but only for rows present in mListItemView. A row that is not bound is styled from
     * mCurrentPlayingIndex at its next getView.
     */
    public void setPlayingIndex(int index){
        if(index != mCurrentPlayingIndex){
            if(null != mListItemView.get(mCurrentPlayingIndex)){
                mListItemView.get(mCurrentPlayingIndex).setImageViewPlayVisibleStation(false);
            }
            if(null != mListItemView.get(index)){
                mListItemView.get(index).setImageViewPlayVisibleStation(true);
            }
            mCurrentPlayingIndex = index;
        }
    }

    public void setShadowView(IView shadowView){
        mShadowView = shadowView;
    }

    /**
     * The list and the flag are replaced before notifying, so the rebind reads the new data.
     * Entries already in mListItemView stay until their views are reused.
     */
    public void upData(List<ShortVideoDefine.SHORTVIDEOITEM> list, boolean showMore){
        mList = list;
        mShowMore = showMore;
        notifyDataSetChanged();
    }
}
