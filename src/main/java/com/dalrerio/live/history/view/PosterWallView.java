/*
 * Shows viewing history as a focusable poster grid with a header, an empty-state text and a menu
 * hint, and feeds a ProgramItem list to a HistoryPosterGridAdapter. The usual order is
 * setLayoutPosition, which configures the grid builder and sets mColumns, then setLastStatus to
 * restore focus, then setData. setData computes the count, page total and focus, and initDatas
 * then builds or updates the adapter and applies the builder once per lifecycle. Focus moves
 * inside the grid ask the PosterWallViewListener to load or request pages, unless refresh has
 * switched the view into paged-load mode. ENTER either opens or deletes the focused item,
 * depending on PContentView's mode, and onRelease resets the state so the view can be reused.
 */
package com.dalrerio.live.history.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.AbsoluteLayout;

import com.dalrerio.live.base.R;
import com.dalrerio.live.db.entity.ProgramItem;
import com.quadarix.basectrl.IView;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MRelativeLayout;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basectrl.grid.MAbsListView;
import com.quadarix.basefunction.Common;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.baseview.detail.CommonFocusView;
import com.quadarix.helper.LogHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PosterWallView extends MAbsoluteLayout implements MItemView {

    private static final String TAG = PosterWallView.class.getName();
    private HistoryContentView.OnItemDeleteListener mItemDeleteListener;
    private MRelativeLayout mLayoutTop;
    private MTextView mMenuName;
    private MTextView mCategory;
    private MTextView mTitle;//观看历史
    private MTextView mNullTextView;
    private MGridView mPosterGrid;
    private CommonFocusView mViewFocus;
    private MItemView.PosterWallViewListener mPosterWallViewListener;
    /**
     * 1-based page that holds the focus, with mPageSize items per page. Only the focus listener
     * advances it, and onRelease resets it to 1.
     */
    private int mCurrentPage = 1;
    private boolean mAdvance = false;
    private int mCount = 0;
    /**
     * Items per page. Every page number and page total in this class is derived from it.
     */
    private int mPageSize = 12;
    private int mLineNumber = 0;
    /**
     * Focus index and offsets handed to the grid builder. setLastStatus replaces it with the saved
     * object, and setData and initDatas adjust its index.
     */
    private MGridView.GridData mGridData = new MGridView.GridData();
    private boolean mIsTranslate = false;
    private CommonDefine.INFO_LISTSITE.INFO_SITEITEM mSiteItem;
    /**
     * Index of the last played item, or -1 for none. When set, setData moves the focus to it.
     */
    private int mLastPlayIndex = -1;
    private HistoryPosterGridAdapter mPosterGridAdapter = null;
    private MImageView mShadowView;
    private List<ProgramItem> mProgramItemList = new ArrayList<>();
    /**
     * Set by refresh and cleared only by onRelease. While true, the focus listener does no page
     * loading and initDatas clamps the focus to the list.
     */
    private boolean mIsPagedLoad = false;
    private int MODE_NORMAL = 1;
    private MTextView mMenuText;
    private MImageView mMenuImg;
    private boolean mIsNetFailed = false;
    private boolean mIsApplyed = false;
    private int mTotalPageNum = 0;
    /**
     * Grid column count from setLayoutPosition, used as a divisor to get line numbers. It stays 0
     * until that call, so dividing by it before then throws ArithmeticException.
     */
    private int mColumns = 0;

    public PosterWallView(Context context) {
        super(context);
        initView(context);
    }

    public PosterWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PosterWallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The adapter is built once. Later calls push the current flags, count and list into it and
     * hand the current grid data to the builder again.
     * apply runs once per lifecycle; onRelease clears mIsApplyed so the next call applies again.
     */
    private void initDatas() {
        if (mPosterGridAdapter == null) {
            if (mSiteItem == null) {
                mPosterGridAdapter = new HistoryPosterGridAdapter(getContext(), mProgramItemList, mCount, mPosterWallViewListener, mAdvance, mIsPagedLoad);
            } else {
                mPosterGridAdapter = new HistoryPosterGridAdapter(getContext(), mProgramItemList, mCount, mPosterWallViewListener, mAdvance, mSiteItem, mIsPagedLoad);
            }
            mPosterGrid.getBuilder().setAdapter(mPosterGridAdapter)
                    .setOnFocusChangedListener(mFocusChangeListener)
                    .setGridData(mGridData)
                    .setMFocus(false)
                    .setTraslate(mIsTranslate);
        } else {
            mPosterGridAdapter.setAdvance(mAdvance);
            mPosterGridAdapter.setSiteItem(mSiteItem);
            mPosterGridAdapter.setPagedLoad(mIsPagedLoad);
            mPosterGridAdapter.setCount(mCount);
            mPosterGridAdapter.updateDatas(mProgramItemList);
            mPosterGrid.getBuilder().setGridData(mGridData);
        }
        // A paged list can be shorter than the saved focus, so the index is pulled back to the
        // last item. For example, 5 items with focus 8 gives 4. With an empty list the index
        // becomes -1.
        if (mIsPagedLoad && mGridData.mFocusedIdex > (mProgramItemList.size() - 1)) {
            mGridData.mFocusedIdex = mProgramItemList.size() - 1;
        }
        if (!mIsApplyed) {
            mIsApplyed = true;
            mPosterGrid.getBuilder().apply();
        }
        // canFocusable still returns false while the list is empty, whatever this flag holds.
        mCanFocused = true;
    }

    private void initView(Context context) {
        setClipChildren(false);
        LayoutInflater.from(context).inflate(R.layout.view_poster_wall_history, this, true);

        mLayoutTop = (MRelativeLayout) findViewById(R.id.view_poster_wall_layout_top);
        mCategory = (MTextView) findViewById(R.id.view_poster_wall_text_category);
        mMenuName = (MTextView) findViewById(R.id.view_poster_wall_text_menuName);
        mTitle = (MTextView) findViewById(R.id.view_poster_wall_text_history_title);
        mNullTextView = (MTextView) findViewById(R.id.view_poster_wall_text_null);
        mViewFocus = (CommonFocusView) findViewById(R.id.view_poster_wall_view_focused);
        mShadowView = (MImageView) findViewById(R.id.poster_shadow_light);
        mShadowView.setBackgroundResource(com.dalrerio.live.play.R.drawable.common_square_highlighted_shadow);
        mPosterGrid = (MGridView) findViewById(R.id.view_poster_wall_layout_grid);
        mMenuText = (MTextView) findViewById(R.id.view_poster_wall_menu_text);
        mMenuImg = (MImageView) findViewById(R.id.view_poster_wall_menu_img);
    }

    /**
     * Undoes the empty state shown by deleteAll before new data is displayed.
     */
    private boolean resetViewVisible() {
        mNullTextView.setVisibility(INVISIBLE);
        mTitle.setVisibility(VISIBLE);
        if (mPosterGrid != null) {
            mPosterGrid.setVisibility(VISIBLE);
        }
        return true;
    }

    /**
     * The total is not shown. The heading is always the same fixed text.
     */
    private void setTotalIndex(int total) {
        mTitle.setText("观看历史");
    }

    boolean mCanFocused = false;
    private String mSid = "";

    @Override
    public boolean canFocusable() {
        return (mProgramItemList == null || mProgramItemList.size() == 0) ? false : mCanFocused;
    }

    /**
     * Needs the adapter, so initDatas must have run first. With mCount at 0 the page total works
     * out to 0, and the view switches to the empty-state text with the grid hidden.
     */
    public void deleteAll() {
        mProgramItemList.clear();
        mCount = 0;
        mPosterGridAdapter.setCount(mCount);
        mPosterGridAdapter.updateDatas(mProgramItemList);
        if(mPosterGrid!=null){
            mPosterGrid.onRelease();
        }
        int pageSize = mPageSize;
        mTotalPageNum = mCount / pageSize;
        if (mCount % pageSize != 0) {
            ++mTotalPageNum;
        }
        mTitle.setVisibility(INVISIBLE);
        mNullTextView.setVisibility(VISIBLE);
        if (mPosterGrid != null) {
            mPosterGrid.setVisibility(INVISIBLE);
        }
    }

    /**
     * index must be within the list, or List.remove throws. Here the count follows the list size,
     * so removing one of 14 items leaves 13, which gives 13/12 = 1 with remainder 1, so 2 pages.
     */
    public void deleteItem(int index) {
        mProgramItemList.remove(index);
        mPosterGridAdapter.updateDatas(mProgramItemList);
        mCount = mProgramItemList.size();
        mPosterGridAdapter.setCount(mProgramItemList.size());
        mPosterGrid.removeItem(index);
        mTotalPageNum = mCount / mPageSize;
        if (mCount % mPageSize != 0) {
            ++mTotalPageNum;
        }
        setTotalIndex(mCount);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean bRet = false;
        // The grid gets the key first while it holds focus. Only a key it does not consume falls
        // through to the ENTER handling below.
        if (mPosterGrid.hasMFocus()) {
            bRet = mPosterGrid.dispatchKeyEvent(event);
            if (bRet) {
                return true;
            }
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // The key code comes from CommonDefine.KeyCode.getKeyCode(event), not from
            // event.getKeyCode(), so matching depends on that mapping.
            int keyCode = CommonDefine.KeyCode.getKeyCode(event);
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    if (mPosterGrid.hasMFocus()) {
                        onClick();
                        bRet = true;
                    }
                    break;
            }
        }
        return bRet;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    /**
     * Only the grid's resume data is captured. mLastPlayIndex stays -1 and mSid stays empty, so
     * restoring this object alone does not move the focus to a played item.
     */
    @Override
    public Object getLastStatus() {
        ResumeData data = new ResumeData();
        data.mGridData = mPosterGrid.getResumeData();
        return data;
    }

    /**
     * A null item at the focused index is ignored in both branches. isLast tells the delete
     * listener whether the list holds exactly one item.
     */
    @Override
    public void onClick() {
        boolean isLast = true;
        int curFocusIndex = mPosterGrid.getFocusedIndex();
        // mode 3: clicking an item deletes it
        if (3 == PContentView.getCurrentMode()) {
            if (mItemDeleteListener != null && mPosterGridAdapter.getItem(curFocusIndex) != null) {
                if (1 == mProgramItemList.size()) {
                    isLast = true;
                } else {
                    isLast = false;
                }
                mItemDeleteListener.onDelete(mPosterGridAdapter.getItem(curFocusIndex), curFocusIndex, isLast);
            }
        } else {
            if (mPosterWallViewListener != null && mPosterGridAdapter.getItem(curFocusIndex) != null) {
                mPosterWallViewListener.onClick(mPosterGridAdapter.getItem(curFocusIndex), curFocusIndex);
            }
        }
    }

    /**
     * Redraws the grid so that items can render differently in the new mode.
     */
    public void onModeChanged() {
        mPosterGrid.notifyDataSetChanged();
    }

    /**
     * Clears the list, page and focus state but keeps the adapter and mCount. Clearing mIsApplyed
     * makes the next initDatas apply the builder again.
     */
    @Override
    public void onRelease() {
        mMenuName.setText("");
        mTitle.setText("");
        mCurrentPage = 1;
        mLineNumber = 0;
        mProgramItemList.clear();
        mIsPagedLoad = false;
        mNullTextView.setVisibility(INVISIBLE);

        mPosterGrid.onRevert();
        mGridData.init();
        mLastPlayIndex = -1;
        mCanFocused = false;
        mIsApplyed = false;
    }

    /**
     * Reinitializes the grid focus data and shows the focus frame, but only when there are items
     * to focus.
     */
    @Override
    public void onResume() {
        if (mPosterGrid != null && mProgramItemList != null && !mProgramItemList.isEmpty()) {
            mGridData.init();
            mViewFocus.setVisibility(VISIBLE);
            LogHelper.releaseLog("PosterWallViewOnResume", "onResume");
        }
    }

    private MAbsListView.OnFocusChangedListener mFocusChangeListener = new MAbsListView.OnFocusChangedListener() {

        @Override
        public void onFocusChanged(boolean isLoadMore, boolean before, int focusIndex, int lineNumber, int focusXIndex) {
            if (mLineNumber != lineNumber) {
                mLineNumber = lineNumber;
            }
            // Converts the grid index to a 1-based page, so index 25 with 12 per page gives page
            // 3.
            int currentPage = focusIndex / mPageSize + 1;
            int lastLoadMorePage = 0;
            int nextLoadMorePage = 0;
            if (mIsPagedLoad) {
                return;
            }
            // The listener hears every focus move before the page check, so it is told even when
            // the page does not change.
            if (mPosterWallViewListener != null) {
                mPosterWallViewListener.onFocusChanged(focusIndex, lineNumber, focusXIndex);
            }
            if (mCurrentPage == currentPage) {
                return;
            }
            if (isLoadMore) {
                // In advance mode the page's neighbours are prefetched along with the page itself.
                // A page is requested only when onAdvanceLoad returns nothing cached for it.
                if (before && mAdvance && mPosterWallViewListener != null) {
                    // The previous page is checked only when it is page 2 or later, so this path
                    // never requests page 1.
                    if ((currentPage - 1) > 1) {
                        List<ProgramItem> lastList = mPosterWallViewListener.onAdvanceLoad(currentPage - 1);
                        // 若无数据才加载
                        if (lastList == null || lastList.isEmpty()) {
                            lastLoadMorePage = currentPage - 1;
                            mPosterWallViewListener.onAdvanceRequest(lastLoadMorePage);
                        }
                    }

                    List<ProgramItem> currentList = mPosterWallViewListener.onAdvanceLoad(currentPage);
                    if (currentList == null || currentList.isEmpty()) {
                        mPosterWallViewListener.onAdvanceRequest(currentPage);
                    }

                    // The next page is requested only if it lies within mTotalPageNum.
                    if ((currentPage + 1) <= mTotalPageNum) {
                        List<ProgramItem> nextList = mPosterWallViewListener.onAdvanceLoad(currentPage + 1);
                        if (nextList == null || nextList.isEmpty()) {
                            nextLoadMorePage = currentPage + 1;
                            mPosterWallViewListener.onAdvanceRequest(nextLoadMorePage);
                        }
                    }

                    // mCurrentPage moves to the prefetched neighbour in the direction of travel.
                    // For example, with mCurrentPage 2, focus index 25 gives page 3, and if page 4
                    // is requested the result is 4. With nothing prefetched it becomes page 3.
                    if (mCurrentPage < currentPage) {
                        mCurrentPage = nextLoadMorePage == 0 ? currentPage : nextLoadMorePage;
                    } else {
                        mCurrentPage = lastLoadMorePage == 0 ? currentPage : lastLoadMorePage;
                    }
                }
            } else {
                // Outside load-more, mCurrentPage changes only when the page had no cached data
                // and a request was sent.
                if (mPosterWallViewListener != null) {
                    List<ProgramItem> currentList = mPosterWallViewListener.onAdvanceLoad(currentPage);
                    if (currentList == null || currentList.isEmpty()) {
                        mPosterWallViewListener.onAdvanceRequest(currentPage);
                        mCurrentPage = currentPage;
                    }
                }
            }
        }

    };

    /**
     * A null list is ignored. The view keeps the caller's list itself, so later deleteItem calls
     * remove entries from that same list. The adapter must already exist.
     */
    public void refresh(ArrayList<ProgramItem> arrays) {
        if (arrays == null) {
            return;
        }

        if (!mIsPagedLoad) {
            mIsPagedLoad = true;
        }
        this.mProgramItemList = arrays;
        mPosterGridAdapter.updateDatas(mProgramItemList);
    }

    @Override
    public void setAdvance(boolean isadb) {
        mAdvance = isadb;
    }

    @Override
    public void setCategoryTitle(Object category, Object title) {
        if (category != null) {
            mCategory.setText((String) category);
        }
        if (title != null) {
            mMenuName.setText((String) title);
        }
    }

    /**
     * arrays must be non-null. mCount follows the list size only when the list holds fewer than
     * two pages and differs from it. For example, size 10 with mCount 30 gives 10, while size 30
     * with mCount 50 keeps 50. A zero count is replaced by the size.
     */
    @Override
    public void setData(ArrayList<ProgramItem> arrays) {
        resetViewVisible();
        mProgramItemList = arrays;
        int size = mProgramItemList.size();
        if (size < mPageSize * 2 && mCount != size) {
            mCount = size;
        }
        if (mCount == 0) {
            mCount = mProgramItemList.size();
        }
        int pageSize = mPageSize;
        // Ceiling division: 30 items gives 30/12 = 2 with remainder 6, so 3 pages.
        mTotalPageNum = mCount / pageSize;
        if (mCount % pageSize != 0) {
            ++mTotalPageNum;
        }
        //如果有最后播放的历史记录那么设置最后播放的记录为焦点，其他情况焦点在第一个
        if (mLastPlayIndex != -1 && mLastPlayIndex != mGridData.mFocusedIdex) {
            mGridData.mFocusedIdex = mLastPlayIndex;
            mGridData.mPanelOffset = 0;
            mGridData.mFocusOffsetX = 0;
            mGridData.mFocusOffsetY = 0;
            mLineNumber = mLastPlayIndex / mColumns;
            mIsTranslate = true;
        }
        // When an id was restored, the item with that id takes the focus. If no item matches, the
        // saved index is used, or the last item when the list has shrunk below it.
        if (!TextUtils.isEmpty(mSid) && mLastPlayIndex != -1) {
            boolean flag = false;
            for (int i = 0; i < size; i++) {
                ProgramItem item = mProgramItemList.get(i);
                if (mSid.equals(item.getSid())) {
                    mGridData.mFocusedIdex = i;
                    mLineNumber = mGridData.mFocusedIdex / mColumns;
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                if (mLastPlayIndex < size) {
                    mGridData.mFocusedIdex = mLastPlayIndex;
                } else {
                    mGridData.mFocusedIdex = size - 1;
                    mGridData.mPanelOffset = 0;
                    mGridData.mFocusOffsetX = 0;
                    mGridData.mFocusOffsetY = 0;
                }
                mLineNumber = mGridData.mFocusedIdex / mColumns;
            } else {
                if (mLastPlayIndex != -1 && mLastPlayIndex != mGridData.mFocusedIdex) {
                    mGridData.mPanelOffset = 0;
                    mGridData.mFocusOffsetX = 0;
                    mGridData.mFocusOffsetY = 0;
                }
            }

        }
        setTotalIndex(mCount);
        initDatas();
    }

    @Override
    public void setDataChanged(Object object) {
        mPosterGrid.notifyDataSetChanged();
        LogHelper.debugLog(TAG, "notifyDataSetChanged");
    }

    @Override
    public void setDataInfo(Object obj) {
        LogHelper.releaseLog(TAG, "setDataInfo ");
    }

    @Override
    public void setFocusView(IView view) {

    }

    @Override
    public void setGuessYouLikeTitle(Object object, boolean show) {
        // object must be an Integer when present, because the cast throws otherwise. A null object
        // shows the menu but keeps the previous text and icon.
        if (show) {
            mMenuText.setVisibility(VISIBLE);
            mMenuImg.setVisibility(VISIBLE);
            if (object != null) {
                // MODE_NORMAL is 1. Any other value selects the edit text and the back icon.
                if ((int) object == MODE_NORMAL) {
                    mMenuText.setText(Common.getContext().getResources().getString(R.string.guessyoulike_no_recommend_title_normal));
                    mMenuImg.setBackgroundResource(R.drawable.common_icon_menu);
                } else {
                    mMenuText.setText(Common.getContext().getResources().getString(R.string.guessyoulike_no_recommend_title_edit));
                    mMenuImg.setBackgroundResource(R.drawable.common_icon_back);
                }
            }
        } else {
            mMenuText.setVisibility(GONE);
            mMenuImg.setVisibility(GONE);
        }
    }

    /**
     * object must be a ResumeData. Its GridData object replaces mGridData, and the line number is
     * computed from it, so setLayoutPosition must have set mColumns first. The id is restored only
     * for collected items.
     */
    @Override
    public void setLastStatus(Object object) {
        if (object != null) {
            ResumeData data = (ResumeData) object;
            mLastPlayIndex = data.mLastPlayIndex;
            mGridData = data.mGridData;
            mLineNumber = mGridData.mFocusedIdex / mColumns;
            if (data.mIsCollect) {
                mSid = data.mSid;
            }
        }
    }

    @Override
    public void setLayoutPosition(PosterWallLayoutInfo posterWallLayoutInfo) {

        mColumns = posterWallLayoutInfo.getGridAttr().columns;
        mPosterGrid.getBuilder().setGlobalViewX(posterWallLayoutInfo.getOffsetX())
                .setGlobalViewY(posterWallLayoutInfo.getOffsetY())
                .setUseGlobalFocus(true)
                .setUseGlobalShadow(true)
                .setFocusView(mViewFocus)
                .setFocusAttr(posterWallLayoutInfo.getFocusAttr())
                .setShadowAttr(posterWallLayoutInfo.getShadowAttr())
                .setGridAttr(posterWallLayoutInfo.getGridAttr())
                .setItemAttr(posterWallLayoutInfo.getItemAttr())
                .setShadowView(mShadowView);


        // Header width equals the grid width. For example, 4 columns of width 200 with a gap of 20
        // give 800 + 60 = 860.
        int totalWidth = (posterWallLayoutInfo.getItemAttr().width * posterWallLayoutInfo.getGridAttr().columns + posterWallLayoutInfo.getGridAttr().columnGap * (posterWallLayoutInfo.getGridAttr().columns - 1));
        // The header is placed at x 414, y 0, with a height of 130.
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(totalWidth, 130, 414, 0);
        mLayoutTop.setMLayoutParams(lp);
    }

    @Override
    public void setMFocus(boolean focus) {
        // With no items the call is dropped, so neither this view nor the grid takes focus while
        // the wall is empty.
        if (mPosterGrid == null || mProgramItemList == null || mProgramItemList.isEmpty()) {
            return;
        }
        super.setMFocus(focus);
        mPosterGrid.setMFocus(focus);
    }

    public void setMenu(int menuName, int menuImg) {
        mMenuText.setText(Common.getContext().getResources().getString(menuName));
        mMenuImg.setBackgroundResource(menuImg);
    }

    public void setNetFailedStatus(boolean status) {
        mIsNetFailed = status;
    }

    public void setOnItemDeleteListener(HistoryContentView.OnItemDeleteListener listener) {
        this.mItemDeleteListener = listener;
    }

    @Override
    public void setPosterWallViewListener(MItemView.PosterWallViewListener listener) {
        mPosterWallViewListener = listener;
    }

    public void showMenu(boolean isShow) {
        if (isShow) {
            mMenuText.setVisibility(VISIBLE);
            mMenuImg.setVisibility(VISIBLE);
        } else {
            mMenuText.setVisibility(GONE);
            mMenuImg.setVisibility(GONE);
        }
    }

    /**
     * Serializable state for returning to the wall. setLastStatus reads mIsCollect, mSid,
     * mLastPlayIndex and mGridData.
     */
    public static class ResumeData implements Serializable {
        private static final long serialVersionUID = 1L;
        public boolean mIsCollect = false;
        //当前媒体ID
        public String mSid = "";
        public int mFocusIndex;
        public int mCurrentIndex;
        //历史中上次播放的游标
        public int mLastPlayIndex = -1;
        public int mCurSelectedIndex;

        public int mCurFocusArea;

        public int mPanelOffset;

        public MGridView.GridData mGridData = new MGridView.GridData();

    }
}
