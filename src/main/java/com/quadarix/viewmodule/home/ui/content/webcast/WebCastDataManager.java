/*
 * Coordinates a left-hand site menu with a right-hand poster wall of live web-cast channels. A
 * caller invokes requestProgramSite, which loads the sub-tag list from EagleDataManager, fills the
 * menu adapter and settles mSitePosition. requestProgramList then either reuses channel data
 * cached by NetChannelDataManager or fetches it over HTTP, and setWebCastSubUi pushes the channel
 * list into the content view. Menu focus changes are debounced through one shared
 * ProgramSiteRequest runnable posted on the common handler. mSitePosition is the shared index into
 * the sub-tag list that the loaders, callbacks and getters read.
 */
package com.quadarix.viewmodule.home.ui.content.webcast;

import android.content.Context;
import android.text.TextUtils;

import com.dalrerio.live.SingleJumper;
import com.dalrerio.live.base.R;
import com.dalrerio.live.data.EagleDataManager;
import com.dalrerio.live.data.netchannel.NetChannelDataManager;
import com.dalrerio.live.data.netchannel.NetChannelDataMoretv;
import com.quadarix.basectrl.IView;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.InterfaceDefine;
import com.quadarix.basefunction.SpecialDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.baseview.message.dialog.PromDialog;
import com.quadarix.baseview.poster.WebCastMCategory;
import com.quadarix.baseview.poster.WebCastPosterWallView;
import com.quadarix.helper.LogHelper;
import com.quadarix.helper.home.HomeJumpManager;
import com.quadarix.module.jump.IJump;

import java.util.ArrayList;
import java.util.List;

public class WebCastDataManager {
    private final static String TAG = "WebCastDataManager";
    private List<NetChannelDataMoretv.NetChannelSubTagMoretv> mProgramSite;
    private CommonDefine.INFO_PROGRAMLIST_TOTAL mProgramInfo;
    private Context mContext = null;
    private WebCastPContentView mContentView = null;
    /**
     * When true, initLeftView replaces mSitePosition with the index NetChannelDataManager reports
     * for subTagCode, overriding any earlier clamping.
     */
    private boolean overriteIndex = true;
    private WebCastMenuListView mLeftView = null;
    /**
     * Lower bound for mSitePosition: requestProgramSite and initLeftView raise the position to at
     * least this value, and ProgramSiteRequest treats indices below it differently.
     */
    private int mImgSiteCount = 0;
    private int mSitePosition = 0;
    private int mPageSize = 10;
    /**
     * Page counter that selects the branch in setWebCastSubUi: 1 shows the channel list, 2 shows
     * it once per site, and higher pages only notify the view; both reset methods set it back to
     * 1.
     */
    private int mAdvancePage = 1;
    private String mContentType = "";
    private int mCategoryType = 1000;
    private ArrayList<CommonDefine.INFO_BASEITEM> mProgramList = new ArrayList<CommonDefine.INFO_BASEITEM>();
    /**
     * Static, so it is shared by every instance; set by setFlag or changeFlag and cleared in
     * setWebCastSubUi only after BackListener.tempBack has run.
     */
    private static boolean flag = false;
    private boolean mIsFocusLeft = true;
    private boolean mIsResume = false;
    /**
     * Code of the site most recently chosen in the menu; canFocusContentView compares it with
     * subTagCode.
     */
    private String mTempSiteCode = "";
    private String tagCode = "";
    /**
     * Cleared on each menu focus change and in changeFlag, then set again by requestProgramList,
     * so it is empty while a site switch is pending.
     */
    private String subTagCode = "";
    private BackListener mBackListener;
    private int lastFocusIndex = 0;
    private ArrayList<Integer> mOrderList = null;
    private final int REPLACE_INDEX = 30;
    /**
     * Becomes true once channels are shown for the current site and is cleared by
     * ProgramSiteRequest; on page 2 it decides between a first display and a plain data-changed
     * notice.
     */
    private boolean mIsRequested = false;
    /**
     * Channel data for subTagCode; when it is null after the cache lookup, requestProgramList
     * falls back to an HTTP request.
     */
    private NetChannelDataMoretv.NetChannelSubTagMoretv webCastList;


    /**
     * Only stores the views; no data is loaded until requestProgramSite is called.
     */
    public WebCastDataManager(Context context, WebCastPContentView contentView, WebCastMenuListView leftView) {
        this.mContext = context;
        mContentView = contentView;
        mLeftView = leftView;
    }

    /**
     * Writes the static field, so the change affects all instances.
     */
    public static void setFlag(boolean flag) {
        WebCastDataManager.flag = flag;
    }

    public void setIsFocusLeft(boolean b) {
        mIsFocusLeft = b;
    }

    public void setIsResume(boolean b) {
        mIsResume = b;
    }

    public void setSitePosition(int sitePosition) {
        mSitePosition = sitePosition;
    }

    /**
     * Gives focus to the menu, takes it from the content view and tells the panel listener that
     * the menu is now active.
     */
    private void focusLeftView() {
        mLeftView.setMFocus(true);
        mContentView.setMFocus(false);
        if (mPanelChangedListener != null) {
            mPanelChangedListener.onPanelChangedListener(mLeftView);
        }
    }

    /**
     * 获取站点信息
     */
    public List<NetChannelDataMoretv.NetChannelSubTagMoretv> getProgramSiteList() {
        // Re-read on each call, so mProgramSite holds the list EagleDataManager has right now;
        // getProgramSite and the listeners index this cached reference.
        mProgramSite = EagleDataManager.getInstance().getNetChannelSubTag();
        return mProgramSite;
    }

    /**
     * @param subTagCode  当前站点code
     * @param overriteIndex
     * @param lastFocusIndex
     */

    public void requestProgramSite(String subTagCode, boolean overriteIndex, int lastFocusIndex) {
        // These are stored first because initLeftView reads overriteIndex and subTagCode.
        this.lastFocusIndex = lastFocusIndex;
        this.subTagCode = subTagCode;
        this.overriteIndex = overriteIndex;

        // The site list must be loaded before initLeftView builds the adapter and before
        // getProgramSite indexes it.
        getProgramSiteList();
        initLeftView();
        // Clamp, e.g. mImgSiteCount 2 with mSitePosition 0 gives 2.
        if (mSitePosition < mImgSiteCount) {
            mSitePosition = mImgSiteCount;
        }

        // Null when the site list is null or empty, which leads to the error dialog instead of a
        // load.
        if (getProgramSite() != null) {
            mTempSiteCode = getProgramSite().code;

            requestProgramSiteData(mSitePosition);
        } else {
            requestFail();
        }

    }

    /**
     * Resets paging to page 1 and clears mProgramList, so every site switch starts from the full
     * channel list instead of appending to it.
     */
    private void requestProgramSiteData(int position) {
        reSetRequestParams();
        reSetCategoryParams("", "", "");
        // requestProgramList reads mSitePosition rather than position, so callers set
        // mSitePosition before calling this.
        requestProgramList(mAdvancePage, position, false);
    }

    public String getSubTagCode() {
        return subTagCode;
    }

    /**
     * Returns an empty string when no site list is loaded.
     */
    public String getSiteCode() {
        String siteCode = "";
        NetChannelDataMoretv.NetChannelSubTagMoretv info = getProgramSite();

        if (info != null) {
            siteCode = info.code;
        } else {
            LogHelper.debugLog(TAG, "getSiteCode->info is null.");
        }

        return siteCode;
    }


    /**
     * 获取第几页内容
     *
     * @param siteCode 站点code
     * @param cur      第几页
     */
    private ArrayList<CommonDefine.INFO_BASEITEM> getProgramList(String siteCode, int cur) {
        // siteCode must be non-null because equals is called on it; one fixed code is served by
        // the general data's Danmu getters, and every other code is looked up by its own value.
        if (siteCode.equals("danmuzhuanqu")) {
            return StaticFunction.getGeneralData().getDanmuProgramList(cur);
        } else {
            return StaticFunction.getGeneralData().getProgramList(siteCode, cur);
        }
    }

    private CommonDefine.INFO_PROGRAMLIST_TOTAL getProgramListInfo(String siteCode) {
        if (siteCode.equals("danmuzhuanqu")) {
            return StaticFunction.getGeneralData().getDanmuProgramListInfo();
        } else {
            return StaticFunction.getGeneralData().getProgramListInfo(siteCode);
        }
    }

    private LiveDefine.INFO_LIVECHANNEL getWebCastListInfo(String siteCode) {
        // Ignores siteCode and returns the app data stored under KEY_WEBCAST_LIST, cast to
        // INFO_LIVECHANNEL.
        return (LiveDefine.INFO_LIVECHANNEL) StaticFunction.getGeneralData().getAppData(SpecialDefine.KEY_APPDATA.KEY_WEBCAST_LIST);
    }

    private void initLeftView() {

        for (int i = 0; mProgramSite != null && mProgramSite.size() > 0 && i <
                mProgramSite.size(); i++) {
            if (TextUtils.isEmpty(mProgramSite.get(i).code)) {

            }
        }
        // A new adapter is built on each call from the sub-tag list EagleDataManager currently
        // holds.
        WebCastChannelAdapterWebCast channelAdapter = new WebCastChannelAdapterWebCast(mContext);
        channelAdapter.setData3(EagleDataManager.getInstance().getNetChannelSubTag());
        // A position of 0 is moved up to mImgSiteCount.
        if (mSitePosition == 0) {
            mSitePosition = mImgSiteCount;

        }

        // The index derived from subTagCode wins here, and the menu focus is set before the
        // adapter is attached.
        if (overriteIndex) {
            mSitePosition = NetChannelDataManager.getInstance().getSubTagIndex(subTagCode);
            mLeftView.setFocusIndex(mSitePosition);
        }
        mLeftView.setAdapter(channelAdapter, mSitePosition);
        mLeftView.setMFocus(mIsFocusLeft);
    }

    private WebCastMenuListView.MenuFocusListener mMenuFocusListener = new WebCastMenuListView.MenuFocusListener() {
        public void focusListener() {
            if (flag) {
            }
        }
    };
    public WebCastMenuListView.MenuFocusListener getMenuFocusListener() {
        return mMenuFocusListener;
    }

    private WebCastMenuListView.OnFocusChangeListener mChannelLeftListViewListener = new WebCastMenuListView.OnFocusChangeListener() {
        @Override
        public void onViewClicked(int focusIndex) {
            if (mProgramSite != null && mProgramSite.isEmpty()) {
            }
        }

        @Override
        public void onFocusChanged(int focusIndex) {
            // Landing again on the current site only ends the scrolling state; nothing is
            // reloaded.
            if (mSitePosition == focusIndex) {
                mLeftView.setIsScrolling(false);
                return;
            }
            // Content is hidden and the progress bar shown at once, although the load itself
            // starts only after the delay.
            mContentView.hideContentView();

            mContentView.showProgressBar();

            // Clearing subTagCode makes canFocusContentView false until requestProgramList sets
            // the new code.
            subTagCode = "";
            if (mProgramSite != null) {
                if (null!=mProgramSite){
                    if (mProgramSite != null && !mProgramSite.isEmpty()) {
                        // focusIndex must be within the site list, or get throws.
                        mTempSiteCode = mProgramSite.get(focusIndex).code;
                    }

                }
            }
            // Debounce: removing the pending runnable before reposting means that when focus moves
            // 3, 4, 5 within 200 ms, only site 5 is loaded.
            mProgramSiteRequest.setIndex(focusIndex);
            StaticFunction.getHandler().removeCallbacks(mProgramSiteRequest);
            StaticFunction.getHandler().postDelayed(mProgramSiteRequest, 200);
        }
    };

    /**
     * A single shared instance, so removeCallbacks can cancel a pending post.
     */
    private ProgramSiteRequest mProgramSiteRequest = new ProgramSiteRequest();

    public WebCastMenuListView.OnFocusChangeListener getChannelLeftListViewListener() {
        return mChannelLeftListViewListener;
    }

    private class ProgramSiteRequest implements Runnable {

        private int mIndex;


        @Override
        public void run() {
            LogHelper.debugLog(TAG, "Menu list focusIndex: " + mIndex + " SitePosition: " + mSitePosition);

            // Indices at or above mImgSiteCount release the content view before it is reloaded.
            if (mIndex >= mImgSiteCount) {
                mContentView.onRelease();
            }
            // Reset so the next page-2 refresh counts as the first display for the new site.
            mIsRequested = false;
            if (mIndex >= mImgSiteCount) {
                mSitePosition = mIndex;
                requestProgramSiteData(mSitePosition);

            } else if (mIndex < mImgSiteCount && mSitePosition > mImgSiteCount) {
                mSitePosition = mImgSiteCount;
                requestProgramSiteData(mImgSiteCount);
            }
        }

        public void setIndex(int index) {
            mIndex = index;
        }
    }

    public Object getPosterWallViewListener() {
        return mPosterWallViewListener;
    }

    private WebCastMCategory.PosterWallViewListener mPosterWallViewListener = new WebCastMCategory.PosterWallViewListener() {
        @Override
        public List<CommonDefine.INFO_BASEITEM> onAdvanceLoad(int page) {
            LogHelper.debugLog(TAG, "WebCastDataManager " + "---------onAdvanceLoad: " + "     ");
            // Negative pages yield null.
            if (page < 0) {
                return null;
            }

            if (mProgramSite != null && mProgramSite.size() > 0) {
                // Pages through getProgramList using the current site's code.
                return getProgramList(mProgramSite.get(mSitePosition).code, page);
            }
            return null;
        }

        @Override
        public List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> onAdvanceLoad2(int page) {
            LogHelper.debugLog(TAG, "WebCastDataManager " + "---------onAdvanceLoad2: " + "     ");
            if (page < 0) {
                return null;
            }

            if (mProgramSite != null && mProgramSite.size() > 0) {
                // Returns the current site's whole channel list for any non-negative page.
                return mProgramSite.get(mSitePosition).channelList;
            }
            return null;
        }


        @Override
        public void onClick(CommonDefine.INFO_BASEITEM item, int position) {
            LogHelper.debugLog(TAG, "WebCastDataManager " + "---------onClick: " + "     ");
        }

        @Override
        public void onClick2(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM item, int position) {
            LogHelper.debugLog(TAG, "WebCastDataManager " + "---------onClick2: " + "     " + "item:" + item);

            {
                // item must be non-null; it opens live playback with the channel's sid and
                // subTagCode.
                HomeJumpManager.getInstance().jumpToNetLivePlay(item.sid, item.subTagCode, false, null, "");
            }
        }
        @Override
        public void onAdvanceRequest(int index) {
            // Stores the page first, because setWebCastSubUi picks its branch from mAdvancePage.
            mAdvancePage = index;
            requestProgramList(mAdvancePage, mSitePosition, false);
        }
        @Override
        public void onFocusChanged(int index, int row, int column) {
        }

        @Override
        public void onSetMoreData(int index) {
        }

        @Override
        public void onRequestMoreData(int index) {
        }
    };

    private void requestProgramList(int curPage, int position, boolean cache) {
        // Reads the site list fresh from EagleDataManager; mSitePosition must be within it.
        subTagCode = EagleDataManager.getInstance().getNetChannelSubTag().get(mSitePosition).code;
        webCastList = NetChannelDataManager.getInstance().getNetChannelBySubTag(subTagCode);

        if (webCastList != null) {
            setWebCastSubUi(false);
        } else {
            // The callback captures mSitePosition so a late reply for an older site can be
            // recognised.
            NetChannelDataManager.getInstance().requestNetChannelBySubTag(subTagCode, new HttpCallback2(mSitePosition));
        }
    }
    public class HttpCallback2 implements InterfaceDefine.HttpCallback {

        int position;
        public HttpCallback2(int position)
        {
            this.position = position;
        }
        @Override
        public void onState(CommonDefine.HTTP_STATE httpState) {
            // Stale reply: a request made for site 3 that returns after the user moved to site 5
            // is dropped.
            if(position != mSitePosition) return;
            if (httpState == CommonDefine.HTTP_STATE.STATE_SUCCESS) {
                // true makes setWebCastSubUi read the freshly cached data.
                setWebCastSubUi(true);

            } else {
                // webCastList is still the null from requestProgramList here, so page 1 shows an
                // empty category after the toast.
                StaticFunction.showToast(com.dalrerio.live.play.R.string.common_net_content_error);
                setWebCastSubUi(false);
            }
        }
    }

    private void setWebCastSubUi(boolean cache) {
        //刷新UI
        if (mLoadingViewListener != null) {
            // The loading view is hidden before any branch runs, including early returns.
            mLoadingViewListener.hide();
        }


        if (mAdvancePage == 1) {
            if (cache) {
                webCastList = NetChannelDataManager.getInstance().getNetChannelBySubTag(subTagCode);
            }
            if (webCastList != null) {
                WebCastPosterWallView.ResumeData resumeData =(WebCastPosterWallView.ResumeData)mContentView.getLastStatus();
                int size = webCastList.channelList.size();

                // Keeps the restored focus inside the list, e.g. a saved index 12 with 8 channels
                // becomes 7; an empty list gives -1.
                if (resumeData.mGridData.mFocusedIdex > size - 1) {
                    resumeData.mGridData.mFocusedIdex = size - 1;
                    mContentView.setLastStatus(resumeData);


                }
                mContentView.showCategory(webCastList.channelList);
                mIsRequested = true;
                mLeftView.setIsScrolling(false);
            }else {
                mContentView.showCategory(null);
                mIsRequested = true;
                mLeftView.setIsScrolling(false);
            }
        }
        else if (mAdvancePage == 2) {
            // With no program list for page 2, the view is only told the data changed.
            if (getProgramList(subTagCode, mAdvancePage) == null) {
                mContentView.setDataChanged(mAdvancePage);
                return;
            }

            // Only the first page-2 arrival for a site appends programs and shows the channels;
            // webCastList must be non-null on this path.
            if (!mIsRequested) {
                ArrayList<CommonDefine.INFO_BASEITEM> list = getProgramList(subTagCode, mAdvancePage);
                if (list != null) {
                    mProgramList.addAll(list);
                }
                WebCastPosterWallView.ResumeData resumeData =(WebCastPosterWallView.ResumeData)mContentView.getLastStatus();
                int size = webCastList.channelList.size();
                if (resumeData.mGridData.mFocusedIdex > size - 1) {
                    resumeData.mGridData.mFocusedIdex = size - 1;
                    mContentView.setLastStatus(resumeData);
                }
                mContentView.showCategory(webCastList.channelList);
                mIsRequested = true;
                mLeftView.setIsScrolling(false);

            } else {
                mContentView.setDataChanged(mAdvancePage);
            }
        } else if (mAdvancePage > 2) {
            // Pages beyond 2 only notify the view.
            mContentView.setDataChanged(mAdvancePage);
        }
        // Without a BackListener the flag stays set and is retried on the next refresh.
        if (flag) {
            if (null != mBackListener) {
                mBackListener.tempBack();
                flag = false;
            }
        }
    }

    public int getCategoryType() {
        return mCategoryType;
    }

    public NetChannelDataMoretv.NetChannelSubTagMoretv getProgramSite() {
        if (mProgramSite != null && mProgramSite.size() > 0) {
            // mSitePosition must be below the list size, or get throws.
            return mProgramSite.get(mSitePosition);
        }

        return null;
    }

    public int getImgSiteCount() {
        return mImgSiteCount;
    }

    private void reSetRequestParams() {
        mAdvancePage = 1;

        if (mProgramList != null) {
            mProgramList.clear();
        }
    }

    /**
     * 请求页面失败
     */
    private void requestFail() {
        // The listener is set before showPrompt; confirm and cancel both close the page only when
        // the jump helper is a SingleJumper on the web-cast catalog page, while dismiss does
        // nothing.
        StaticFunction.getDialog().setPromptListener(new PromDialog.PromptListener() {
            @Override
            public void onDismiss() {
            }
            @Override
            public void onConfirm() {
                IJump jump = StaticFunction.getJumpHelper();
                if(jump != null && jump instanceof SingleJumper && jump.getPageId() == R.string.page_id_webcast_catalog){

                    jump.finish(null);
                }
            }
            @Override
            public void onCancel() {
                IJump jump = StaticFunction.getJumpHelper();
                if(jump != null && jump instanceof SingleJumper && jump.getPageId() == R.string.page_id_webcast_catalog){

                    jump.finish(null);
                }

            }
        });
        StaticFunction.getDialog().showPrompt(mContext.getString(com.dalrerio.live.play.R.string.tip_error_data_daily), "", mContext.getString(com.dalrerio.live.play.R.string
                .common_btn_title_ok));
    }

    /**
     * 重设分类参数
     */
    private void reSetCategoryParams(String mType, String mContent, String mPage) {
        // Restores defaults: page 1, page size 10, category type 1000.
        mAdvancePage = 1;
        mPageSize = 10;
        mCategoryType = 1000;
    }

    /**
     * 节目列表
     */
    public Object getProgramList() {
        return mProgramList;
    }

    /**
     * 节目单详情
     */
    public Object getProgramInfo() {
        return mProgramInfo;
    }

    private PanelChangedListener mPanelChangedListener;
    public void setPanelChangedListener(PanelChangedListener mPanelChangedListener) {
        this.mPanelChangedListener = mPanelChangedListener;
    }

    public void setBackListener(BackListener backListener) {
        mBackListener = backListener;
    }

    public interface BackListener {
        void tempBack();
    }
    public boolean canFocusContentView(){
        // True only when both codes are non-empty and equal, i.e. the load for the latest menu
        // choice has set subTagCode; right after a focus change it is false.
        return !(TextUtils.isEmpty(subTagCode) || TextUtils.isEmpty(mTempSiteCode)) && subTagCode.equals(mTempSiteCode);
    }
    public void changeFlag(){
        // Marks that tempBack should run after the next refresh, then reloads the current site
        // after a short 15 ms delay through the same debounced runnable.
        flag = true;
        subTagCode = "";
        mProgramSiteRequest.setIndex(mSitePosition);
        if (null != mProgramSite && !mProgramSite.isEmpty()) {
            mTempSiteCode = mProgramSite.get(mSitePosition).code;
        }
        StaticFunction.getHandler().removeCallbacks(mProgramSiteRequest);
        StaticFunction.getHandler().postDelayed(mProgramSiteRequest, 15);
    }

    /**
     * Parses a comma-separated list of integers, e.g. "1,3,2" gives [1, 3, 2], and replaces the
     * previous list; null or empty input leaves it unchanged, and a piece such as " 2" makes
     * parseInt throw NumberFormatException.
     */
    public void parseOrder(String order) {
        if (!TextUtils.isEmpty(order)) {
            String[] temp = order.split(",");
            if (temp != null) {
                int length = temp.length;
                if (mOrderList == null) {
                    mOrderList = new ArrayList<Integer>();
                }
                mOrderList.clear();
                for (int i = 0; i < length; i++) {
                    int index = Integer.parseInt(temp[i]);
                    mOrderList.add(index);
                }
            }
        }
    }

    public interface PanelChangedListener {
        void onPanelChangedListener(IView view);
    }


    /**
     * hide is called at the start of every UI refresh in setWebCastSubUi.
     */
    private LoadingViewListener mLoadingViewListener = null;
    public void setLoadingViewListener(LoadingViewListener listener) {
        mLoadingViewListener = listener;
    }

    public static interface LoadingViewListener {
        void show();
        void hide();
    }
}
