/*
 * Adapts a list of live channel items to poster views for a poster-wall grid. The host asks for
 * the item count and for a view per index. New views are created as WebCastCatalogView and
 * recycled ones are reused. Each view then has the site item unbound and the item at that index
 * bound. The count, tag, site item and data list can be changed after construction through
 * setters.
 */
package com.quadarix.baseview.poster;

import android.content.Context;

import com.quadarix.basectrl.IView;
import com.quadarix.basectrl.ass.IAdapter;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.baseview.item.PosterItemView;
import com.quadarix.viewmodule.home.ui.content.webcast.WebCastCatalogView;

import java.util.List;

public class WebCastPosterGridAdapter implements IAdapter {
    private Context mContext = null;
    List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> mProgramItemList = null;
    /**
     * A value of 0 means the count is taken from the list size on the next getCount call.
     */
    private int mCount = 0;
    /**
     * This starts at 12 and is set to 10 whenever getView creates a fresh view.
     */
    private int mPageSize = 12;
    private int mTag = WebCastMCategory.TAG_POSTER_WALL_VERTICAL;
    private WebCastMCategory.PosterWallViewListener mListener = null;
    private boolean mAdance = false;
    private CommonDefine.INFO_LISTSITE.INFO_SITEITEM mSiteItem = null;
    private boolean mIsPagedLoad = false;

    public WebCastPosterGridAdapter(Context context, List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> list, int count, int tag,
                                    WebCastMCategory.PosterWallViewListener listener, boolean advance, CommonDefine.INFO_LISTSITE.INFO_SITEITEM siteItem, boolean isPaged) {
        mContext = context;
        mProgramItemList = list;
        mCount = count;
        mTag = tag;
        mListener = listener;
        mAdance = advance;
        mSiteItem = siteItem;
        mIsPagedLoad = isPaged;
    }

    /**
     * This constructor leaves mSiteItem null, so getView passes null to unbindItemData until
     * setSiteItem is called.
     */
    public WebCastPosterGridAdapter(Context context, List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> list, int count, int tag,
                                    WebCastMCategory.PosterWallViewListener listener, boolean advance, boolean isPaged) {
        mContext = context;
        mProgramItemList = list;
        mCount = count;
        mTag = tag;
        mListener = listener;
        mAdance = advance;
        mIsPagedLoad = isPaged;
    }

    public int getCount() {
        // The list size is cached here. Built with count 0 and five items, getCount returns 5.
        // After updateDatas with eight items it still returns 5, until setCount(0) makes it
        // recompute 8.
        if (mCount == 0)
            mCount = mProgramItemList == null ? 0 : mProgramItemList.size();
        return mCount;
    }

    public LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM getItem(int index) {
        // Indexes outside the list return null instead of throwing.
        return (index < mProgramItemList.size() && index >= 0) ? mProgramItemList.get(index) : null;
    }

    public IView getView(int index, IView view) {
        IView child = null;
        LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM item = null;
        if (view == null) {
            // Both branches create the same view type, so the tag does not yet change which view
            // is built.
            switch (mTag) {
                case WebCastMCategory.TAG_POSTER_WALL_VERTICAL:
                    child = new WebCastCatalogView(mContext);
                    break;
                default:
                    child = new WebCastCatalogView(mContext);
                    break;
            }
            mPageSize = 10;
        } else {
            // clear the recycled view before binding new data
            ((PosterItemView) view).bindItemData(null);
            child = view;
        }
        // When the count exceeds the list size, the extra indexes bind null. For example, with
        // count 12 and ten items, indexes 10 and 11 get a cleared view.
        item = (index < mProgramItemList.size()) ? mProgramItemList.get(index) : null;
        ((PosterItemView) child).unbindItemData(mSiteItem);
        ((PosterItemView) child).bindItemData(item);

        return child;
    }

    public void setCount(int n) {
        // An explicit count overrides the list size; passing 0 brings back recomputation from the
        // list.
        mCount = n;
    }

    public void setTag(int tag) {
        mTag = tag;
    }

    public void setAdvance(boolean advance) {
        mAdance = advance;
    }


    public void setSiteItem(CommonDefine.INFO_LISTSITE.INFO_SITEITEM item) {
        mSiteItem = item;
    }

    public void updateDatas(List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> list) {
        // mCount is not reset here, so a count already cached stays in effect until setCount is
        // called.
        mProgramItemList = list;
    }

    public void setPagedLoad(boolean isPaged) {
        mIsPagedLoad = isPaged;

    }
}
