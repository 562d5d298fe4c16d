package com.quadarix.play.helper.shortvideo;

import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.InterfaceDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.shortvideo.ShortVideoDefine.SHORTVIDEOITEM;
import com.quadarix.play.PlayDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * A paged short-video play list. Pages are numbered from 1 and hold mCountPerPage items; the
 * items of pages 1, 2, ... up to the first page not loaded yet form the list the player shows.
 * A subclass says how a page is asked for (requestData, which reports to mNotifyCallBack) and may
 * hand the page over itself (getPageList); otherwise the page is read from the program lists that
 * the general data store holds for mTagCode.
 */
public abstract class SVAbstractPlayListHelper {

    /** Receives the list's changes. */
    public interface a {
        /** New items arrived. */
        void a();

        /** Whether the first item should be played as soon as items arrive. */
        void a(boolean needPlayFirst);

        /** A page could not be loaded. */
        void b();
    }

    protected PlayDefine.PLAY_DATA mPlayData;
    protected String mContentType;
    protected String mTagCode;
    protected int mTagType;
    protected int mCountPerPage = 1;
    protected int mTotleCount = 0;

    private final TreeMap<Integer, List<SHORTVIDEOITEM>> mPages = new TreeMap<>();
    private a mListener;

    protected InterfaceDefine.HttpCallback mNotifyCallBack = new InterfaceDefine.HttpCallback() {
        @Override
        public void onState(CommonDefine.HTTP_STATE state) {
            if (state == CommonDefine.HTTP_STATE.STATE_SUCCESS && loadNewPages()) {
                if (mListener != null) {
                    mListener.a();
                }
            } else if (state != CommonDefine.HTTP_STATE.STATE_SUCCESS) {
                if (mListener != null) {
                    mListener.b();
                }
            }
        }
    };

    /** Sets the counts (mCountPerPage, mTotleCount) for the current data. */
    public abstract void init();

    /** The items of page pageIndex, or null to read them from the general data store. */
    public abstract List<SHORTVIDEOITEM> getPageList(int pageIndex);

    /** Asks for page pageIndex; the result goes to mNotifyCallBack. */
    public abstract void requestData(int pageIndex);

    public void setData(PlayDefine.PLAY_DATA data) {
        mPlayData = data;
        mContentType = data.contentType;
        mTagCode = data.tagCode;
        mTagType = data.tagType;
        mPages.clear();
        init();
        loadNewPages();
    }

    public void setListener(a listener) {
        mListener = listener;
    }

    public int getCountPerPage() {
        return mCountPerPage;
    }

    public int getTotleCount() {
        return mTotleCount;
    }

    /**
     * The item itemIndex of page pageIndex, or null when that page or item is not loaded.
     */
    public SHORTVIDEOITEM getItemData(int pageIndex, int itemIndex) {
        List<SHORTVIDEOITEM> page = mPages.get(pageIndex);
        if (page == null || itemIndex < 0 || itemIndex >= page.size()) {
            return null;
        }
        return page.get(itemIndex);
    }

    /**
     * The items of the pages loaded one after the other from page 1.
     */
    public List<SHORTVIDEOITEM> getTotalPageList() {
        List<SHORTVIDEOITEM> all = new ArrayList<>();
        for (int page = 1; mPages.containsKey(page); page++) {
            all.addAll(mPages.get(page));
        }
        return all;
    }

    public void release() {
        mListener = null;
        mPages.clear();
    }

    private int getPageCount() {
        if (mCountPerPage <= 0) {
            return 0;
        }
        return (mTotleCount + mCountPerPage - 1) / mCountPerPage;
    }

    /**
     * Takes every page not loaded yet that is now available. Returns whether one was taken.
     */
    private boolean loadNewPages() {
        boolean loaded = false;
        for (int page = 1; page <= getPageCount(); page++) {
            if (mPages.containsKey(page)) {
                continue;
            }
            List<SHORTVIDEOITEM> items = getPageList(page);
            if (items == null) {
                items = readStoredPage(page);
            }
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).index = (page - 1) * mCountPerPage + i;
                }
                mPages.put(page, items);
                loaded = true;
            }
        }
        return loaded;
    }

    private List<SHORTVIDEOITEM> readStoredPage(int page) {
        ArrayList<CommonDefine.INFO_BASEITEM> stored = StaticFunction.getGeneralData().getProgramList(mTagCode, page);
        if (stored == null) {
            return null;
        }
        List<SHORTVIDEOITEM> items = new ArrayList<>();
        for (CommonDefine.INFO_BASEITEM one : stored) {
            SHORTVIDEOITEM item = new SHORTVIDEOITEM();
            item.sid = one.sid;
            item.title = one.title;
            item.imgUrl = one.imgUrl;
            items.add(item);
        }
        return items;
    }
}
