/*
 * Feeds ProgramItem data to PosterViewHorizontal items. Each position is read directly from a held
 * list or, in advance mode, from the page the PosterWallViewListener returns for it. The count is
 * the total passed in, or the list size when that total is zero. Every view takes PContentView's
 * static mode when it is created and again each time it is reused.
 */
package com.dalrerio.live.history.view;

import android.content.Context;

import com.dalrerio.live.db.entity.ProgramItem;
import com.quadarix.basectrl.IView;
import com.quadarix.basectrl.ass.IAdapter;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.baseview.item.PosterItemView;

import java.util.List;

public class HistoryPosterGridAdapter implements IAdapter {
	
	List<ProgramItem> mProgramItemList = null;
	private int mCount = 0;
	private int mPageSize = 10;
	private MItemView.PosterWallViewListener mListener = null;
	private boolean mAdance = false;
	private CommonDefine.INFO_LISTSITE.INFO_SITEITEM mSiteItem = null;
    private boolean mIsPagedLoad = false;
    protected Context mContext;

    public HistoryPosterGridAdapter(Context context, List<ProgramItem> datas,int total,MItemView.PosterWallViewListener listener,boolean isadvance,boolean isPaged){
    	mContext = context;
    	this.mProgramItemList = datas;
    	this.mCount = total;
    	this.mListener = listener;
    	this.mAdance = isadvance;
        this.mIsPagedLoad = isPaged;
    }

    public HistoryPosterGridAdapter(Context context, List<ProgramItem> datas,int total,MItemView.PosterWallViewListener listener,boolean isadvance,CommonDefine.INFO_LISTSITE.INFO_SITEITEM itemSite,boolean isPaged){
    	mContext = context;
    	this.mProgramItemList = datas;
    	this.mCount = total;
    	this.mListener = listener;
    	this.mAdance = isadvance;
    	this.mSiteItem = itemSite;
        this.mIsPagedLoad = isPaged;
    }

    @Override
    public int getCount() {
	    // Zero is replaced by the list size on each call, so setCount(0) makes the count follow
	    // the list. A nonzero count is returned even if it is larger than the list.
	    if (0 == mCount) {
            mCount = mProgramItemList == null ? 0 : mProgramItemList.size();
        }
        return mCount;
    }

    public ProgramItem getItem(int position) {
        ProgramItem data = null;

        if (mAdance && mListener != null) {
            // Pages are numbered from 1. With page size 10, position 25 asks for page 3 and takes
            // index 5 of it. A short or null page gives null.
            List<ProgramItem> subData = mListener.onAdvanceLoad((position / mPageSize) + 1);
            if (subData != null && (position % mPageSize) < subData.size()) {//判断数据是否在current数据中
                data = subData.get(position % mPageSize);
            }

        } else {
            if (mProgramItemList != null && position < mProgramItemList.size() && position >= 0) {//判断数据是否在current数据中
                data = mProgramItemList.get(position);
            }
        }
        return data;
    }

    @Override
    public IView getView(int position, IView iview) {
    	ProgramItem data = null;
        if(iview == null){
        	iview = new PosterViewHorizontal(mContext);
        	((PosterViewHorizontal)iview).setModel(PContentView.getCurrentMode());
        	// Once the first new view is built, the page size changes from 10 to 12, which shifts
        	// the page math here and in getItem.
        	mPageSize =12;
        }else{
        	if(iview instanceof  PosterViewHorizontal)
        		((PosterViewHorizontal)iview).setModel(PContentView.getCurrentMode());
        	((PosterItemView)iview).bindItemData(null);
        }
        // With paged load, positions index the held list directly, and an out-of-range position
        // binds null.
        if (mIsPagedLoad) {
            if (mProgramItemList != null && position < mProgramItemList.size() && position >= 0) {//判断数据是否在current数据中
                data = mProgramItemList.get(position);
            }
        } else {
            if (mAdance && mListener != null) {
                // In advance mode the held list is replaced by the page for this position, so
                // afterwards it holds only that page.
                mProgramItemList = mListener.onAdvanceLoad((position / mPageSize) + 1);
            }
            if(mProgramItemList != null) {
                if (mAdance) {
                    if ((position % mPageSize) < mProgramItemList.size()) {//判断数据是否在current数据中
                        data = mProgramItemList.get(position % mPageSize);
                    } else {
                        if (mProgramItemList.size() > 0) {
                        }
                    }
                } else {
                    if (position < mProgramItemList.size()) {//判断数据是否在current数据中
                        data = mProgramItemList.get(position);
                    }
                }
            }
        }

		// 先复位再绑定新数据
		((PosterItemView) iview).unbindItemData(mSiteItem);
		((PosterItemView) iview).bindItemData(data);
        return iview;
    }

    public void setAdvance(boolean canAdvance) {
        mAdance = canAdvance;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public void setPagedLoad(boolean pagedLoad) {
        this.mIsPagedLoad = pagedLoad;
	}

	public void setSiteItem(CommonDefine.INFO_LISTSITE.INFO_SITEITEM siteItem) {
		mSiteItem = siteItem;
	}
    
    /**
     * Replaces the list reference only. A nonzero count set earlier stays as it is.
     */
    public void updateDatas(List<ProgramItem> data){
    	mProgramItemList = data;
    }


}
