/*
 * Shows a category's live channel items as a poster grid and pages through them as focus moves.
 * setLayoutPosition must run first, because it sets the column count and grid layout. setDataInfo
 * may then supply the total count and a site item, which decide paged loading and the menu hint.
 * setData takes the item list, works out paging from the count and the per-category page size, and
 * hands the list to a grid adapter inside an MGridView. While focus moves across the grid, the
 * focus listener works out the page under focus and asks the PosterWallViewListener to load or
 * request pages around it. ResumeData carries the focus position between getLastStatus,
 * setLastStatus and the next setData, and onRelease resets paging and focus state so the view can
 * be reused.
 */
package com.quadarix.baseview.poster;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.dalrerio.live.base.R;
import com.dalrerio.live.data.netchannel.NetChannelDataMoretv;
import com.quadarix.basectrl.IView;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MRelativeLayout;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basectrl.grid.MAbsListView;
import com.dalrerio.live.history.view.MGridView;
import com.quadarix.basefunction.Common;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.baseview.detail.CommonFocusView;
import com.quadarix.helper.LogHelper;
import com.quadarix.viewmodule.home.ui.content.webcast.WebCastPContentView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络直播海报墙
 *
 */
public class WebCastPosterWallView extends MAbsoluteLayout implements
        WebCastMCategory {
    private static final String RESPONSE_RESULT_KEY_CODE = "code";
    private static final String RESPONSE_RESULT_KEY_COLLECT = "collect";
    private static final String RESPONSE_RESULT_KEY_NAME = "name";
    private static final String RESPONSE_RESULT_KEY_ITEMTYPE = "itemType";
    private static final String TAG = WebCastPosterWallView.class.getName();
    /**
     * Set by setCategoryType, where it picks mPageSize; it is also given to the adapter, through
     * its constructor or setTag.
     */
    private int mCategoryType;
    /**
     * One-based page that the focus listener last loaded or requested; onRelease sets it back to
     * 1.
     */
    private int mCurrentPage = 1;
    private WebCastMCategory.PosterWallViewListener mPosterWallViewListener;
    /**
     * When true, the adapter count comes from mCount rather than the list size, and focus changes
     * in touch mode prefetch the pages around the focused one.
     */
    private boolean mAdvance = false;
    /**
     * Total item count, from setDataInfo (at least 1) or corrected by setData from the list
     * actually received.
     */
    private int mCount = 0;
    private int mPageSize = 10;
    /**
     * Grid row of the focused item, always derived as focused index divided by mColumns.
     */
    private int mLineNumber = 0;

    /**
     * Focus and scroll position given to the grid builder when the adapter is first created;
     * setLastStatus replaces the whole object.
     */
    private MGridView.GridData mGridData = new MGridView.GridData();
    private boolean mIsTranslate = false;
    /**
     * -1 means no restored position; any other value makes setData move focus to that index.
     */
    private int mLastPlayIndex = -1;
    private MTextView mNullTextView;
    private CommonFocusView mViewFocus;
    private MImageView mShadowView;
    private MGridView mPosterGrid;
    private WebCastPosterGridAdapter mWebCastPosterGridAdapter = null;
    /**
     * Replaced, not copied, by setData, refresh and setDataChanged.
     */
    private ArrayList<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> mProgramItemList = new ArrayList<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM>();
    private CommonDefine.INFO_LISTSITE.INFO_SITEITEM mSiteItem;
    /**
     * Code, name and itemType of the current site as strings; resetViewVisible reads the code to
     * pick the empty-list message.
     */
    private Map<String, String> mSiteDataMap = new HashMap<String, String>();
    /**
     * When true, the focus listener skips all page prefetching and initDatas keeps the focused
     * index inside the list; set by refresh, setPagedLoad and movie, tv or collect sites, and
     * cleared by onRelease.
     */
    private boolean mIsPagedLoad = false;
    private int MODE_NORMAL = 1;
    /**
     * Makes the grid builder's apply run once between onRelease calls.
     */
    private boolean mIsApplyed = false;
    /**
     * mCount divided by mPageSize, rounded up, computed in setData; it limits how far down the
     * focus listener prefetches.
     */
    private int mTotalPageNum = 0;
    /**
     * Column count from setLayoutPosition; it is the divisor for every row number, so it must be
     * set before setData or setLastStatus use a restored index.
     */
    private int mColumns = 0;

    private MRelativeLayout mLayoutTop;
    private MTextView mMenuText;
    private MImageView mMenuImg;
    private WebCastPContentView.OnItemDeleteListener mItemDeleteListener;

    /**
     * 焦点改变监听
     */

    private MAbsListView.OnFocusChangedListener mFocusChangeListener = new MAbsListView.OnFocusChangedListener() {

        // Runs on every grid focus move: it records the row, reports the move to the listener, and
        // prefetches pages unless paged loading is on.
        @Override
        public void onFocusChanged(boolean bHasFocus, boolean bChangedInTouchMode, int nPosition, int line, int column) {

            if (mLineNumber != line) mLineNumber = line;

            if (!mIsPagedLoad) {
                if (mPosterWallViewListener != null) {
                    mPosterWallViewListener.onFocusChanged(nPosition, line,
                            column);
                }

                // 计算当前页码
                int page = (nPosition / mPageSize) + 1;
                // Page comes from the position, e.g. position 23 with page size 10 gives page 3;
                // nothing is loaded while that page equals mCurrentPage.
                if (mCurrentPage != page) {
                    if (bHasFocus) {
                        int loadPageUp = 0;
                        int loadPageDown = 0;
                        // With focus, prefetching happens only in touch mode with advance on and a
                        // listener set; otherwise mCurrentPage stays unchanged.
                        if (bChangedInTouchMode && mAdvance && null != mPosterWallViewListener) {
                            // 预加载,或者再次请求前一组或后一组数据
                            // 向上翻页，先判断是否需要load
                            if ((page - 1) > 1) {
                                // 前提（当前页 > 1）
                                List<?> listData = mPosterWallViewListener.onAdvanceLoad(page - 1);
                                // 向上翻页，先判断是否需要load
                                if (listData == null || listData.isEmpty()) {
                                    // Reached only when page - 1 is greater than 1, so the
                                    // previous page is requested only from page 3 upward and page
                                    // 1 never is; a request is made only when the listener returns
                                    // no cached list.
                                    mPosterWallViewListener.onAdvanceRequest(page - 1);
                                    // 记录向上请求的页码
                                    loadPageUp = page - 1;
                                }
                            }

                            // 向下或向上翻页，自动预加载当前页
                            List<?> listData = mPosterWallViewListener.onAdvanceLoad(page);
                            // The focused page itself is requested whenever the listener has
                            // nothing cached for it.
                            if (listData == null || listData.isEmpty()) {
                                mPosterWallViewListener.onAdvanceRequest(page);

                            }

                            // 前提（当前页 < 总页码）
                            if ((page + 1) <= mTotalPageNum) {
                                // 自动预加载后一页
                                List<?> listData1 = mPosterWallViewListener.onAdvanceLoad(page + 1);
                                // 向下翻页，先判断是否需要load
                                if (listData1 == null || listData1.isEmpty()) {
                                    // The next page is requested only while it is within
                                    // mTotalPageNum, e.g. never past page 5 when there are 5
                                    // pages.
                                    mPosterWallViewListener.onAdvanceRequest(page + 1);
                                    // 记录向下请求的页码
                                    loadPageDown = page + 1;
                                }
                            }
                            // mCurrentPage becomes the furthest page requested in the direction of
                            // travel, e.g. moving down to page 3 with page 4 requested sets it to
                            // 4; if nothing was requested it becomes page.
                            if (mCurrentPage < page) {
                                mCurrentPage = (loadPageDown == 0 ? page : loadPageDown);
                            } else {
                                mCurrentPage = (loadPageUp == 0 ? page : loadPageUp);
                            }
                        }
                    } else {
                        // 预加载
                        // 取不到数据才发起请求
                        if (null != mPosterWallViewListener) {
                            // Without focus, only the focused page is tried, and mCurrentPage
                            // moves only when a request is actually sent.
                            List<?> listData = mPosterWallViewListener.onAdvanceLoad(page);
                            if (null == listData || listData.isEmpty()) {
                                mPosterWallViewListener.onAdvanceRequest(page);
                                mCurrentPage = page;
                            }

                        }
                    }

                }
            }


        }
    };
    /**
     * Set at the end of initDatas and cleared by onRelease; canFocusable needs it to be true.
     */
    boolean mCanFocused = false;
    /**
     * Sid of a collected item, restored by setLastStatus; setData searches the list for it.
     */
    private String mSid = "";

    public WebCastPosterWallView(Context context) {
        super(context);
        // Every constructor inflates the same layout through initView, so the child views exist
        // before any setter runs.
        initView(context);
    }

    public WebCastPosterWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WebCastPosterWallView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The first call builds the adapter, with or without the site item, and wires it into the grid
     * builder. Later calls only push the current settings and list into the existing adapter.
     */
    private void initDatas() {
        if (null == mWebCastPosterGridAdapter) {
            if (null == mSiteItem) {
                mWebCastPosterGridAdapter = new WebCastPosterGridAdapter(
                        getContext(), mProgramItemList, mCount, mCategoryType,
                        mPosterWallViewListener, mAdvance,mIsPagedLoad);
            } else {
                mWebCastPosterGridAdapter = new WebCastPosterGridAdapter(
                        getContext(), mProgramItemList, mCount, mCategoryType,
                        mPosterWallViewListener, mAdvance, mSiteItem,mIsPagedLoad);
            }

            // Listener, grid data and translate flag reach the builder only here, when the adapter
            // is created.
            mPosterGrid.getBuilder().setAdapter(mWebCastPosterGridAdapter)
                    .setOnFocusChangedListener(mFocusChangeListener) // 监听
                    .setGridData(mGridData)
                    .setMFocus(false)
                    .setTraslate(mIsTranslate);

        } else {
            mWebCastPosterGridAdapter.setTag(mCategoryType);
            mWebCastPosterGridAdapter.setAdvance(mAdvance);
            mWebCastPosterGridAdapter.setSiteItem(mSiteItem);
            mWebCastPosterGridAdapter.setPagedLoad(mIsPagedLoad);
            // Example: with advance on and mCount 40, the adapter sees 40 even if only 15 items
            // are loaded; otherwise it sees 15.
            mWebCastPosterGridAdapter.setCount(mAdvance ? mCount : mProgramItemList.size());
            mWebCastPosterGridAdapter.updateDatas(mProgramItemList); // 给适配器设置数据
        }
        // In paged mode a focus index past the end is pulled back, e.g. index 12 with 8 items
        // becomes 7.
        if (mIsPagedLoad && mGridData.mFocusedIdex > (mProgramItemList.size() - 1)){
            mGridData.mFocusedIdex = (mProgramItemList.size() - 1);
        }
        // apply runs once per cycle; onRelease clears the flag so the next initDatas applies
        // again.
        if (!mIsApplyed) {
            mIsApplyed = true;
            mPosterGrid.getBuilder().apply(); // 设置生效 重绘本类
        }
        mCanFocused = true;
    }

    private void initView(Context context) {
        // Lets child views draw outside this layout's bounds.
        this.setClipChildren(false);
        LayoutInflater.from(context).inflate(
                R.layout.view_webcast_catalog_wall, this, true);
        mLayoutTop = (MRelativeLayout) this
                .findViewById(R.id.view_poster_wall_layout_top);
        mNullTextView = (MTextView) findViewById(R.id.view_poster_wall_text_null);
        mViewFocus = (CommonFocusView) findViewById(R.id.view_poster_wall_view_focused);
        mShadowView = (MImageView) findViewById(R.id.poster_shadow_light);
        mShadowView.setBackgroundResource(com.dalrerio.live.play.R.drawable.common_square_highlighted_shadow);
        mPosterGrid = (MGridView) findViewById(R.id.view_poster_wall_layout_grid);

        mMenuText = (MTextView) this
                .findViewById(R.id.view_poster_wall_menu_text);
        mMenuImg = (MImageView) this.findViewById(R.id.view_poster_wall_menu_img);

    }

    /**
     * 判断是否有值
     *
     * @param objData
     * @return
     */
    private boolean resetViewVisible(Object objData) {
        // Returns true only for a non-empty List. Null shows the empty text without changing its
        // message, and a non-List object changes nothing and returns false.
        if (null != objData && objData instanceof List<?>) {
            List<?> listData = (List<?>) objData;
            if (listData.size() > 0) {
                mNullTextView.setVisibility(View.INVISIBLE);
                if (mPosterGrid != null) {
                    mPosterGrid.setVisibility(View.VISIBLE);
                }
                return true;
            } else {
                mNullTextView.setVisibility(View.VISIBLE);
                if (mPosterGrid != null) {
                    mPosterGrid.setVisibility(View.INVISIBLE);
                }
                // The empty message is chosen only when a site code has been stored by
                // setDataInfo.
                if (mSiteDataMap.containsKey(RESPONSE_RESULT_KEY_CODE)) {
                    setNullString(mSiteDataMap.get(RESPONSE_RESULT_KEY_CODE));
                }
            }
        } else if (null == objData) {
            mNullTextView.setVisibility(View.VISIBLE);
            if (mPosterGrid != null) {
                mPosterGrid.setVisibility(View.INVISIBLE);
            }
        }
        return false;
    }

    /**
     * 空分类不同显示
     *
     * @param code
     */
    private void setNullString(String code) {
        // The collect code shows the empty-collection message; any other code shows the generic
        // empty-category message.
        if (RESPONSE_RESULT_KEY_COLLECT.equals(code)) {
            mNullTextView.setText("没有任何收藏");
        } else {
            mNullTextView.setText("該分類下還沒有内容噢");
        }
    }

    /**
     * Rounds up totalCount / mColumns, e.g. 23 items in 5 columns gives 5 rows; mColumns must be
     * non-zero.
     */
    private void setTotalIndex(int totalCount) {
        int page = totalCount / mColumns;
        if (totalCount % mColumns != 0) {
            page += 1;
        }
        if (page > 0) {
        }
    }

    @Override
    public boolean canFocusable() {
        // Focusable only once items exist and initDatas has finished.
        if (null != mProgramItemList && mProgramItemList.size() != 0 && mCanFocused) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean bRet = false;
        // The grid sees the key first; if it consumes the key, nothing else runs.
        if (mPosterGrid.hasMFocus()) {
            bRet = mPosterGrid.dispatchKeyEvent(event);
            if (bRet) {
                return bRet;
            }
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = CommonDefine.KeyCode.getKeyCode(event);
            // An ENTER press that the focused grid did not consume triggers onClick and is
            // reported as consumed.
            if (mPosterGrid.hasMFocus() && KeyEvent.KEYCODE_ENTER == keyCode) {
                onClick();
                bRet = true;
            }
        }
        return bRet;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    @Override
    public Object getLastStatus() {
        int status = mCategoryType;
        ResumeData resumeData = new ResumeData();
        // Only grid data is filled in, so a later setLastStatus with this object sees
        // mLastPlayIndex -1 and mIsCollect false.
        MGridView.GridData gData = mPosterGrid.getResumeData();
        resumeData.mGridData = gData;
        return resumeData;
    }

    @Override
    public void onClick() {
        int focusedIndex = mPosterGrid.getFocusedIndex();
        if (3 == WebCastPContentView.getCurrentMode()) {
            //删除响应
            if (null != mItemDeleteListener && mWebCastPosterGridAdapter.getItem(focusedIndex) != null) {
            }
        } else {
            //点击响应
            if (null != mPosterWallViewListener && mWebCastPosterGridAdapter.getItem(focusedIndex) != null) {
                // The item is looked up again from the adapter at the focused index and passed
                // with that index; nothing is sent when the adapter returns null.
                mPosterWallViewListener.onClick2(mWebCastPosterGridAdapter
                        .getItem(focusedIndex), focusedIndex);
            }
        }
    }

    public void onModeChanged() {
        mPosterGrid.notifyDataSetChanged();
    }

    @Override
    public void onRelease() {
        // Resets paging, focus and apply state so the next setData rebuilds everything from
        // scratch; the adapter itself is kept.
        mCurrentPage = 1;
        mLineNumber = 0;
        //复位
        mIsPagedLoad = false;
        mNullTextView.setVisibility(View.INVISIBLE);
        mPosterGrid.onRevert();
        mGridData.init();
        mLastPlayIndex = -1;
        mCanFocused = false;
        mIsApplyed = false;
    }

    @Override
    public void onResume() {
        // Runs only when there are items; it reinitialises the shared grid data and shows the
        // focus frame.
        if (null != mPosterGrid && null != mProgramItemList && !mProgramItemList.isEmpty()) {
            mGridData.init();
            mViewFocus.setVisibility(View.VISIBLE);
            LogHelper.releaseLog("PosterWallViewOnResume", "onResume");
        }
    }

    public void refresh(ArrayList<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> channelItemList) {
        if (null != channelItemList) {
            // Once refresh runs, paged mode stays on until onRelease; the adapter must already
            // exist, so setData has to have built it first.
            if (!mIsPagedLoad) mIsPagedLoad = true;
            mProgramItemList = channelItemList;
            mWebCastPosterGridAdapter.updateDatas(mProgramItemList);
        }
    }

    @Override
    public void setAdvance(boolean advance) {
        mAdvance = advance;
    }

    @Override
    public void setCategoryTitle(Object ichannelTitle, Object subChannelCode) {
    }

    /**
     * 设置分类类型
     *
     */
    @Override
    public void setCategoryType(int categoryType) {
        // Codes not listed keep the previous page size, which starts at 10.
        mCategoryType = categoryType;
        switch (mCategoryType) {
            case 1000:
                mPageSize = 10;
                break;
            case 1001:
                mPageSize = 12;
                break;
            case 1002:
                mPageSize = 8;
                break;
            case 1006:
                mPageSize = 10;
                break;
            case 1007:

                mPageSize = 8;
                break;
            case 1008:
                mPageSize = 10;
                break;
        }

    }

    @Override
    public void setData(Object data) {
        // Empty or non-List data stops here after the empty state is shown.
        if (!resetViewVisible(data)) {

            return;
        }

        if (data instanceof List<?>) {
            // Unchecked cast: the data must be an ArrayList of channel items, or a
            // ClassCastException is thrown.
            ArrayList<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> programItemList = (ArrayList<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM>) data;
            if (null != programItemList && programItemList.size() >= 1) {
                mProgramItemList = programItemList;

            }
            //某些分类第一次加载数据时,服务器返回的cout会不准确.
            int realCount = mProgramItemList.size();
            // Fewer items than two pages means the list is taken as complete, e.g. page size 10,
            // server count 40 and 15 items give mCount 15; with 25 items the count of 40 is kept.
            if (realCount < mPageSize * 2) {//有可能当前数量就是count
                if (mCount != realCount) {
                    //纠正最大数量
                    mCount = realCount;
                }
            }
            // With no server count, the list size is used.
            if (mCount == 0) {
                mCount = mProgramItemList.size();
            }
            // Example: mCount 25 and page size 10 give 2 pages, plus 1 for the remainder, so 3.
            mTotalPageNum = mCount / mPageSize;
            if (mCount % mPageSize != 0) {
                mTotalPageNum += 1;
            }

            // A restored index overrides the current focus, clears the offsets and sets the
            // translate flag; initDatas passes that flag to the builder only when it first creates
            // the adapter.
            if (mLastPlayIndex != -1 && mLastPlayIndex != mGridData.mFocusedIdex) {
                mGridData.mFocusedIdex = mLastPlayIndex;
                mGridData.mPanelOffset = 0;
                mGridData.mFocusOffsetX = 0;
                mGridData.mFocusOffsetY = 0;

                mLineNumber = mLastPlayIndex / mColumns;
                mIsTranslate = true;
            }

            // The sid search runs only when a sid and a restored index are both present.
            if (!TextUtils.isEmpty(mSid) && -1 != mLastPlayIndex) {
                boolean isFound = false;
                int index = 0;
                for (int size = mProgramItemList.size(); index < size; ++index) {
                    LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM item = mProgramItemList.get(index);
                    if (mSid.equals(item.sid)) {
                        isFound = true;
                        break;
                    }
                }

                if (isFound) {
                    mGridData.mFocusedIdex = index;
                    mLineNumber = mGridData.mFocusedIdex / mColumns;
                    if (-1 != mLastPlayIndex && mLastPlayIndex != mGridData.mFocusedIdex) {
                        mGridData.mPanelOffset = 0;
                        mGridData.mFocusOffsetX = 0;
                        mGridData.mFocusOffsetY = 0;
                    }
                } else {
                    // If the sid is missing, the restored index is clamped, e.g. index 12 with 10
                    // items gives focus 9 and row 9 / mColumns.
                    if (mLastPlayIndex < mProgramItemList.size()) {
                        mGridData.mFocusedIdex = mLastPlayIndex;
                    } else {
                        mGridData.mFocusedIdex = mProgramItemList.size() - 1;
                        mGridData.mPanelOffset = 0;
                        mGridData.mFocusOffsetX = 0;
                        mGridData.mFocusOffsetY = 0;
                    }
                    mLineNumber = mGridData.mFocusedIdex / mColumns;
                }
            }
            // Runs after focus is settled, so the adapter and grid are built from the final list
            // and focus.
            setTotalIndex(mCount);
            initDatas();
        }
    }

    @Override
    public void setDataChanged(Object data) {
        // Only sub-tag data replaces the list and count, but the grid is redrawn for any input.
        if (null != data && data instanceof NetChannelDataMoretv.NetChannelSubTagMoretv) {
            NetChannelDataMoretv.NetChannelSubTagMoretv subTagMoretv = (NetChannelDataMoretv.NetChannelSubTagMoretv) data;

            mProgramItemList = subTagMoretv.channelList;
            // The count is set to the list size, and refresh then switches on paged mode.
            mWebCastPosterGridAdapter.setCount(mProgramItemList.size());
            refresh(mProgramItemList);
        }
        mPosterGrid.notifyDataSetChanged();
        LogHelper.debugLog(TAG, "notifyDataSetChanged");
    }

    @Override
    public void setDataInfo(Object obj) {
        if (null == obj) return;

        if (obj instanceof CommonDefine.INFO_PROGRAMLIST_TOTAL) {
            // Collect sites ignore server totals; any other total is clamped to at least 1.
            if (null == mSiteItem || !RESPONSE_RESULT_KEY_COLLECT.equals(mSiteItem.code)) {
                CommonDefine.INFO_PROGRAMLIST_TOTAL info = (CommonDefine.INFO_PROGRAMLIST_TOTAL) obj;
                mCount = info.count;
                if (mCount <= 0) {
                    mCount = 1;
                }
            }
        } else if (obj instanceof CommonDefine.INFO_LISTSITE.INFO_SITEITEM) {
            mSiteItem = (CommonDefine.INFO_LISTSITE.INFO_SITEITEM) obj;
            // These values feed the empty-list message in resetViewVisible.
            mSiteDataMap.put(RESPONSE_RESULT_KEY_CODE, mSiteItem.code);
            mSiteDataMap.put(RESPONSE_RESULT_KEY_NAME, mSiteItem.name);
            mSiteDataMap.put(RESPONSE_RESULT_KEY_ITEMTYPE, Integer
                    .toString(mSiteItem.itemType));
            if (!TextUtils.isEmpty(mSiteItem.code)) {
                // Movie and tv sites show the menu hint and use paged loading, collect sites use
                // paged loading with no hint, and other codes hide the hint.
                if ("movie".equals(mSiteItem.code) || "tv".equals(mSiteItem.code)) {
                    setGuessYouLikeTitle(MODE_NORMAL, true);
                    setPagedLoad(true);
                } else {
                    setGuessYouLikeTitle(MODE_NORMAL, false);
                }

                if (RESPONSE_RESULT_KEY_COLLECT.equals(mSiteItem.code)) {
                    setPagedLoad(true);
                }
            }
        } else if (obj instanceof CommonDefine.INFO_RETRIVALSITE.INFO_SITEITEM) {
        }
    }

    public void setFocusColor(){
        mViewFocus.setFocusColor();
    }
    @Override
    public void setFocusView(IView vFocused) {
    }

    @Override
    public void setGuessYouLikeTitle(Object flag, boolean bShow) {
        if (bShow) {
            mMenuText.setVisibility(View.VISIBLE);
            mMenuImg.setVisibility(View.VISIBLE);
            if (null != flag) {
                // flag must be an Integer or the cast fails; MODE_NORMAL shows the menu-key hint
                // and any other value shows the back-key hint.
                if ((int) flag == MODE_NORMAL) {
                    mMenuText.setText("按菜单键编辑猜你喜欢");
                    mMenuImg.setBackgroundResource(R.drawable.common_icon_menu);
                } else {
                    mMenuText.setText("按返回键退出你喜欢");
                    mMenuImg.setBackgroundResource(R.drawable.common_icon_back);
                }
            }
        } else {
            mMenuText.setVisibility(View.GONE);
            mMenuImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLastStatus(Object object) {
        if (object != null) {
            ResumeData data = (ResumeData) object;
            // object must be a ResumeData, and mColumns must already be set, because the row is
            // derived from the restored focus index.
            mLastPlayIndex = data.mLastPlayIndex;
            mGridData = data.mGridData;
            mLineNumber = mGridData.mFocusedIdex / mColumns;
            // The sid is restored only for collected items.
            if (data.mIsCollect) {
                mSid = data.mSid;
            }
        }
    }

    @Override
    public void setLayoutPosition(WebCastPosterWallLayoutInfo layoutInfo) {


        // The column count is stored first, because later row maths divides by it.
        mColumns = layoutInfo.getGridAttr().columns;
        //设置GridView相关属性
        mPosterGrid.getBuilder()
                .setGlobalViewX(
                        layoutInfo.getOffsetX())
                .setGlobalViewY(
                        layoutInfo.getOffsetY())
                .setUseGlobalFocus(true).setUseGlobalShadow(true)
                .setFocusView(mViewFocus)
                .setFocusAttr(layoutInfo.getFocusAttr())
                .setShadowAttr(layoutInfo.getShadowAttr())
                .setGridAttr(layoutInfo.getGridAttr())
                .setItemAttr(layoutInfo.getItemAttr())
                .setShadowView(mShadowView);
        // Header width matches the grid, e.g. 5 columns of width 200 with gap 20 give 1000 + 80 =
        // 1080.
        int width = layoutInfo.getGridAttr().columns * layoutInfo.getItemAttr().width
                + (layoutInfo.getGridAttr().columns - 1) * layoutInfo.getGridAttr().columnGap;
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                width, 130, 414, 0);
        mLayoutTop.setMLayoutParams(params);


    }


    @Override
    public void setMFocus(boolean focused) {
        // With no items the focus request is ignored, so an empty wall never holds focus.
        if (null != mPosterGrid&&null != mProgramItemList&&!mProgramItemList.isEmpty()) {
            super.setMFocus(focused);
            mPosterGrid.setMFocus(focused);
        }
    }

    public void setMenu(int strId, int resId) {
        // The string is looked up through the context that Common provides rather than this view's
        // context.
        mMenuText.setText(Common.getContext().getResources().getString(strId));
        mMenuImg.setBackgroundResource(resId);
    }

    public void setOnItemDeleteListener(WebCastPContentView.OnItemDeleteListener listener) {
        mItemDeleteListener = listener;
    }

    public void setPagedLoad(boolean pagedLoad) {
        mIsPagedLoad = pagedLoad;
    }

    @Override
    public void setPosterWallViewListener(PosterWallViewListener posterWallViewListener) {
        mPosterWallViewListener = posterWallViewListener;
    }

    @Override
    public void setPosterWallViewMusicChannelListener(PosterWallViewMusicChannelListener posterWallViewMusicChannelListener) {
    }


    public void showMenu(boolean show) {
        if (show) {
            mMenuText.setVisibility(View.VISIBLE);
            mMenuImg.setVisibility(View.VISIBLE);
        } else {
            mMenuText.setVisibility(View.GONE);
            mMenuImg.setVisibility(View.GONE);
        }
    }

    public void toTop() {
        if (null != mPosterGrid) {
            // Scrolls the grid back to the first item.
            mPosterGrid.translateToItem(0);
        }
    }

    /**
     * 恢复状态的实体类
     *
     */
    public static class ResumeData implements Serializable {
        /**
         * Restore state passed out by getLastStatus and back in through setLastStatus.
         */
        private static final long serialVersionUID = 1L;
        /**
         * 当前焦点区域
         */
        public int mCurFocusArea;
        /**
         * 当前页码
         */
        public int mCurrentIndex;
        /**
         * 一级模块焦点变化列表偏移量
         */
        public int mPanelOffset;
        /**
         * 分类列表中当前选中的项
         */
        public int mCurSelectedIndex;
        /**
         * 焦点的位置
         */
        public int mFocusIndex;
        /**
         * mSid is read only when this flag is true.
         */
        public boolean mIsCollect = false;
        public String mSid = "";
        /**
         * -1 means there is no position for setData to restore.
         */
        public int mLastPlayIndex = -1;

        /**
         * 专门为非首次进入调用
         */
        public MGridView.GridData mGridData = new MGridView.GridData();
    }
}
