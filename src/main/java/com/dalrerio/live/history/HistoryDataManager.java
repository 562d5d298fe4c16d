/*
 * Drives the history screen: it builds two fixed categories, live channels and short videos, hands
 * them to the left navigation list, and loads the selected category's watch history from the
 * database into the content view. A focus change or click on a navigation entry sets mTempSiteCode
 * and calls requestProgramList. That method sets mSiteCode and then either calls onGetData
 * directly or starts an asynchronous query. The query's MyParseCallback stores the list in
 * hastoryDatas before calling onGetData. setData must run first, because it seeds the table and
 * builds mHistoryGroup, which getProgramSite and the listeners index into. Clicking a poster
 * uploads a log record and opens the matching player page.
 */
package com.dalrerio.live.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dalrerio.live.bi.HistoryBiLog;
import com.dalrerio.live.data.model.HistorySiteInfo;
import com.dalrerio.live.db.entity.ProgramItem;
import com.dalrerio.live.history.adapter.HistoryNaviAdapter;
import com.dalrerio.live.history.view.HistoryContentView;
import com.dalrerio.live.history.view.HistoryNaviListView;
import com.dalrerio.live.history.view.MItemView;
import com.dalrerio.live.play.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.InterfaceDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.helper.LogHelper;
import com.quadarix.helper.home.HomeJumpManager;
import com.quadarix.module.jump.PageInfoGen;
import com.quadarix.module.storage.DBDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class HistoryDataManager {
    private static final String TAG = HistoryDataManager.class.getName();
    /**
     * Site codes for the two categories; they key hastoryDatas, choose the database query and
     * choose the player page for a clicked item.
     */
    public static final String TAG_CODE_LIVE = "live";
    public static final String TAG_CODE_SHORTVIDEO = "shortvideo";

    private Context mContext = null;
    private HistoryContentView mContentView = null;
    private HistoryNaviListView mLeftNaviView = null;
    private MTextView mNoHistoryDataView = null;

    private ArrayList<HistorySiteInfo> mHistoryGroup;
    /**
     * Index into mHistoryGroup of the category selected at start; only setSitePosition changes it,
     * and navigation focus changes do not.
     */
    private int mSitePosition = 0;
    private CommonDefine.INFO_PROGRAMLIST_TOTAL mProgramInfo;
    private ArrayList<ProgramItem> mProgramList = new ArrayList<>();
    private boolean mIsFocusLeft = true;
    /**
     * Code of the category most recently focused or clicked; canFocusContentView requires it to
     * match mSiteCode.
     */
    private String mTempSiteCode = "";
    /**
     * Code of the category whose data was last requested; each navigation event empties it before
     * requestProgramList sets it again, and onGetData and resumeData use it to choose which list
     * to show or reload.
     */
    private String mSiteCode = "";
    /**
     * Per-category history lists keyed by site code; setData fills it with empty lists and each
     * non-null database result replaces the entry.
     */
    private Hashtable<String, ArrayList<ProgramItem>> hastoryDatas = new Hashtable<>();

    private MyPanelChangedListener mPanelChangedListener;

    public HistoryDataManager(Context context, HistoryContentView contentView , HistoryNaviListView leftView , MTextView textView) {
        mContext = context;
        mContentView = contentView;
        mLeftNaviView = leftView;
        mNoHistoryDataView = textView;
    }

    /**
     * Receives a database query result for one category. tagCode decides where the result is
     * stored, but onGetData then displays the category named by mSiteCode at that moment, so a
     * reply for a category the user has since left updates the table without being shown.
     */
    private class MyParseCallback implements InterfaceDefine.DBParseCallback{

        String tagCode ;

        public MyParseCallback(String tagCode){
            this.tagCode = tagCode ;
        }
        @Override
        public void onResult(DBDefine.ENUM_DBOPERATION op, Object result) {
            LogHelper.releaseLog(TAG,tagCode + " get db data");
            // A null result keeps the previous list for this code, and the screen is still
            // refreshed with that old data.
            if (result != null){
                hastoryDatas.put(tagCode, (ArrayList<ProgramItem>) result);
            }
            onGetData();
        }
    }

    public void clearCallBack() {

    }

    public HistoryNaviListView.OnFocusChangeListener getChannelLeftListViewListener() {
        return mChannelLeftListViewListener;
    }

    public HistoryContentView.OnItemDeleteListener getPosterItemDeleteListener() {
        return mItemDeleteListener;
    }

    public MItemView.PosterWallViewListener getPosterWallViewListener() {
        return mPosterWallViewListener;
    }

    public Object getProgramInfo() {
        return mProgramInfo;
    }

    public Object getProgramList() {
        return mProgramList;
    }

    /**
     * Throws if called before requestProgramSite has built mHistoryGroup, or if mSitePosition is
     * outside 0 to 1.
     */
    public HistorySiteInfo getProgramSite() {
        return mHistoryGroup.get(mSitePosition);
    }

    public ArrayList<HistorySiteInfo> getProgramSiteList() {
        return mHistoryGroup;
    }

    public String getSiteCode() {
        String siteCode = "";
        HistorySiteInfo historySiteInfo = getProgramSite();
        if (historySiteInfo != null) {
            siteCode = historySiteInfo.siteCode;
        } else {
            LogHelper.debugLog(TAG, "getSiteCode->info is null.");
        }

        return siteCode;
    }

    public boolean isNetFailed() {
        return false;
    }

    /**
     * Returns false until a first category has been requested, since mSiteCode starts empty;
     * afterwards both codes are set from the same category, so it returns true.
     */
    public boolean canFocusContentView() {
        LogHelper.debugLog(TAG, "mSiteCode: " + mSiteCode + " mTempSiteCode: " + mTempSiteCode);
        return !TextUtils.isEmpty(mSiteCode) && !TextUtils.isEmpty(mTempSiteCode) && mSiteCode.equals(mTempSiteCode);
    }

    /**
     * Rebuilds the two categories in a fixed order, live at index 0 and short video at index 1, so
     * mSitePosition and the navigation positions index them directly.
     */
    public void requestProgramSite() {
        mHistoryGroup = new ArrayList<>();
        HistorySiteInfo liveSiteInfo = new HistorySiteInfo();
        liveSiteInfo.siteCode = "live";
        liveSiteInfo.description = "直播频道观看历史记录";
        liveSiteInfo.name = "直播频道";
        mHistoryGroup.add(liveSiteInfo);

        HistorySiteInfo shortVideoiteInfo = new HistorySiteInfo();
        shortVideoiteInfo.siteCode = "shortvideo";
        shortVideoiteInfo.description = "短视频观看历史记录";
        shortVideoiteInfo.name = "短视频";
        mHistoryGroup.add(shortVideoiteInfo);

        initLeftView();

        mTempSiteCode = getProgramSite().siteCode;
        requestProgramSiteData(mSitePosition);
    }

    /**
     * Re-queries the database for the current category; with mSiteCode empty or unknown it only
     * releases the content view and issues no query.
     */
    public void resumeData() {
        mContentView.onRelease();
        if (mSiteCode.equals(TAG_CODE_LIVE)) {
            StaticFunction.getEventHelper().executeDBOperationForResult(DBDefine.ENUM_DBOPERATION.OPERATION_EAGLE_LIVE_HISTORY_QUERY_ALL,
                    null, new MyParseCallback(mSiteCode));
        } else if (mSiteCode.equals(TAG_CODE_SHORTVIDEO)) {
            StaticFunction.getEventHelper().executeDBOperationForResult(DBDefine.ENUM_DBOPERATION.OPERATION_EAGLE_SHORTSUBJECT_HISTORY_QUERY_ALL,
                    null, new MyParseCallback(mSiteCode));
        }
    }

    /**
     * Seeds both categories with empty lists, so a lookup before any query returns a list rather
     * than null, then builds the categories and loads the one at mSitePosition.
     */
    public void setData() {
        hastoryDatas.put(TAG_CODE_LIVE , new ArrayList<ProgramItem>());
        hastoryDatas.put(TAG_CODE_SHORTVIDEO , new ArrayList<ProgramItem>());
        requestProgramSite();
    }

    public void setIsFocusLeft(boolean isFocusLeft) {
        mIsFocusLeft = isFocusLeft;
    }

    public void setPanelChangedListener(MyPanelChangedListener listener) {
        mPanelChangedListener = listener;
    }

    public void setSitePosition(int position) {
        mSitePosition = position;
    }


    /**
     * Binds a new adapter over mHistoryGroup with mSitePosition as the initial selection and
     * applies the current left-focus flag.
     */
    private void initLeftView() {
        HistoryNaviAdapter adapter = new HistoryNaviAdapter(mContext);
        adapter.setData(mHistoryGroup);
        mLeftNaviView.setAdapter(adapter, mSitePosition);
        mLeftNaviView.setMFocus(mIsFocusLeft);
    }

    private CommonDefine.INFO_PROGRAMLIST_TOTAL getProgramListInfo(String siteCode) {
        return StaticFunction.getGeneralData().getProgramListInfo(siteCode);
    }


    /**
     * Shows the stored list for mSiteCode. The empty-history text is visible when that list is
     * null or empty, for example while the seeded empty list is still in place before the query
     * returns. The navigation list's scrolling flag is cleared afterwards.
     */
    private void onGetData() {
        mProgramInfo = getProgramListInfo(mSiteCode);
        mProgramList = hastoryDatas.get(mSiteCode);
        if(mProgramList == null || mProgramList.isEmpty()) {
            mNoHistoryDataView.setVisibility(View.VISIBLE);
        }else{
            mNoHistoryDataView.setVisibility(View.INVISIBLE);
        }
        mContentView.showCategory(mSiteCode, mProgramList);

        mLeftNaviView.setIsScrolling(false);
    }

    /**
     * Releases the content view and records the category at categoryIndex as mSiteCode. It then
     * either displays the data at once or starts the query for that code, whose result arrives
     * later through MyParseCallback. An unknown code is only logged, which leaves the released
     * view unfilled.
     */
    private void requestProgramList(int categoryIndex) {

        mContentView.onRelease();
        HistorySiteInfo historySiteInfo = mHistoryGroup.get(categoryIndex);
        mSiteCode = historySiteInfo.siteCode;

        if(hastoryDatas.contains(mSiteCode)) {
            onGetData();
        }else{
            if(historySiteInfo.siteCode.equals(TAG_CODE_LIVE)){
             //直播

                StaticFunction.getEventHelper().executeDBOperationForResult(DBDefine.ENUM_DBOPERATION.OPERATION_EAGLE_LIVE_HISTORY_QUERY_ALL,
                        null, new MyParseCallback(historySiteInfo.siteCode));
            }else if(historySiteInfo.siteCode.equals(TAG_CODE_SHORTVIDEO)){
                //短视频

                StaticFunction.getEventHelper().executeDBOperationForResult(DBDefine.ENUM_DBOPERATION.OPERATION_EAGLE_SHORTSUBJECT_HISTORY_QUERY_ALL,
                        null, new MyParseCallback(historySiteInfo.siteCode));
            }else{
                LogHelper.releaseWarn(TAG,"requestProgramList error : unknow tagcode");
            }
        }
    }

    /**
     * The argument is used as an index into mHistoryGroup. The loading view is looked up in the
     * content view's parent, which must be an MAbsoluteLayout, and shown before the reset and the
     * request.
     */
    private void requestProgramSiteData(int siteCode) {
        MAbsoluteLayout absoluteLayout = (MAbsoluteLayout) mContentView.getParent();
        View loadingView = absoluteLayout.findViewById(com.dalrerio.live.base.R.id.channel_view_loading);
        loadingView.setVisibility(View.VISIBLE);

        resetRequestData();

        // 请求节目列表
        requestProgramList(siteCode);
    }

    /**
     * Gives mProgramList a fresh empty list and leaves the earlier list untouched for any caller
     * still holding it from getProgramList; a null field stays null.
     */
    private void resetRequestData() {
        if (mProgramList != null) {
            mProgramList = new ArrayList<>();
        }
    }

    /**
     * Without a network connection only a toast is shown; otherwise the play page opens in live
     * mode with the item's sub tag code and sid.
     */
    private void jumpToLivePlay(ProgramItem item) {
        if (!StaticFunction.netConnected()) {
            StaticFunction.showToast(R.string.tip_unconnect_network);
        } else {
            Map<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("mode", "live");
            hashMap.put("linkType", 1);
            hashMap.put("tagCode", item.getSubTagCode());
            hashMap.put("sid", item.getSid());
            hashMap.put("entryType", 1);
            HomeJumpManager.getInstance().homeJumpToAnotherPage(R.string.page_id_play,hashMap);
        }
    }

    /**
     * The item's sid is passed both as the sub code and as the sid, together with type 6, the
     * title and the image URL, to the short video subject page.
     */
    private void jumpToShortVideoPlay(ProgramItem item) {
        if (!StaticFunction.netConnected()) {
            StaticFunction.showToast(R.string.tip_unconnect_network);
        } else {
            Map<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put(CommonDefine.EXTRA_JUMPER_MODEL.SHORTVIDEO_SUB_CODE, item.getSid());
            hashMap.put(CommonDefine.EXTRA_JUMPER_MODEL.SHORTVIDEO_TYPE, 6);
            hashMap.put(CommonDefine.EXTRA_JUMPER_MODEL.SHORTVIDEO_SID, item.getSid());
            hashMap.put(CommonDefine.EXTRA_JUMPER_MODEL.SHORTVIDEO_TITLE, item.getName());
            hashMap.put(CommonDefine.EXTRA_JUMPER_MODEL.SHORTVIDEO_IMG_URL, item.getImageUrl());

            StaticFunction.getJumpHelper().jumpTo(PageInfoGen.generateIntent(StaticFunction.getContext(), com.dalrerio.live.base.R.string.page_id_shortvideo_subject),hashMap);
        }
    }

    /**
     * Focus and click behave the same way: each records the target category as pending and
     * requests its list immediately.
     */
    private HistoryNaviListView.OnFocusChangeListener mChannelLeftListViewListener = new HistoryNaviListView.OnFocusChangeListener() {

        @Override
        public void onFocusChanged(int groupPosition) {
            mSiteCode = "";
            mTempSiteCode = mHistoryGroup.get(groupPosition).siteCode;
            requestProgramList(groupPosition);
        }

        @Override
        public void onViewClicked(int groupPosition) {
            mSiteCode = "";
            mTempSiteCode = mHistoryGroup.get(groupPosition).siteCode;
            requestProgramList(groupPosition);
        }
    };

    /**
     * Advance loading does nothing here: onAdvanceLoad returns null and onAdvanceRequest only
     * logs.
     */
    private MItemView.PosterWallViewListener mPosterWallViewListener
            = new MItemView.PosterWallViewListener() {

        @Override
        public List<ProgramItem> onAdvanceLoad(int rowIndex) {

            LogHelper.debugLog(TAG, "PosterWall onAdvanceLoad " + rowIndex);

            return null;
        }

        @Override
        public void onAdvanceRequest(int rowIndex) {

            LogHelper.debugLog(TAG, "PosterWall onAdvanceLoad " + rowIndex);

        }

        // Uploads a click record, then routes by the item's tag code; an item whose code is
        // neither live nor shortvideo is logged but opens nothing.
        @Override
        public void onClick(ProgramItem programItem, int rowCount) {
            LogHelper.debugLog(TAG, "PosterWall onClick " + rowCount);
            LogHelper.debugLog(TAG, "PosterWall onClick " + programItem.toString());
            if (programItem != null) {
                new HistoryBiLog(rowCount,programItem.getSid(),programItem.getName(),programItem.getTagCode()).upload();

                if(TAG_CODE_LIVE.equals(programItem.getTagCode())) {
                    jumpToLivePlay(programItem);
                }else if(TAG_CODE_SHORTVIDEO.equals(programItem.getTagCode())) {
                    jumpToShortVideoPlay(programItem);
                }
            }
        }

        @Override
        public void onFocusChanged(int rowIndex, int selectedRow,
                                   int selectedColumn) {
            LogHelper.debugLog(TAG, "PosterWall onFocusChanged " + rowIndex);
        }
    };

    /**
     * Only logs the deletion; neither hastoryDatas nor the database is changed here.
     */
    private HistoryContentView.OnItemDeleteListener mItemDeleteListener = new HistoryContentView.OnItemDeleteListener() {

        @Override
        public void onDelete(ProgramItem item, int siteOrder, boolean isFullData) {
            LogHelper.debugLog(TAG, "PosterWall mItemDeleteListener " + siteOrder);
        }
    };
}
