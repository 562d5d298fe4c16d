/*
 * Hosts the on-demand history page: a left navigation list of sites and a right content grid, both
 * driven by a HistoryDataManager created in onCreate. mCurrentView tracks which panel has focus;
 * key events go to that panel first, and the activity handles back, left and right only when the
 * panel does not consume them. Focus and grid position are written to the Bundle in
 * onSaveInstanceState and rebuilt in onCreate, merged with backward values from the jump helper,
 * before setData loads content. The panel listener is attached in onCreate and onStart and
 * detached in onStop.
 */
package com.dalrerio.live.history;

import android.os.Bundle;
import android.view.KeyEvent;

import com.dalrerio.live.base.R;
import com.dalrerio.live.BaseLiveActivity;
import com.dalrerio.live.data.model.HistorySiteInfo;
import com.dalrerio.live.history.adapter.HistoryNaviAdapter;
import com.dalrerio.live.history.view.HistoryContentView;
import com.dalrerio.live.history.view.HistoryNaviListView;
import com.dalrerio.live.history.view.MGridView;
import com.dalrerio.live.history.view.PosterWallLayoutInfo;
import com.dalrerio.live.history.view.PosterWallView;
import com.quadarix.basectrl.IView;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.SpecialDefine;
import com.quadarix.basefunction.StaticFunction;

import java.util.ArrayList;
import java.util.Map;

/**
 * 点播历史记录
 */
public class HistoryActivity extends BaseLiveActivity {
    private final static String TAG = "HistoryActivity";
    /**
     * Set to one of the two panels on every path through onCreate and later replaced by the panel
     * listener; handleKeyEvent dereferences it for every key.
     */
    private IView mCurrentView = null;
    private HistoryContentView mContentView = null;
    private HistoryNaviListView mLeftNaviView;
    private HistoryDataManager mDataManager = null;
    private MTextView mNoHistoryDataView = null;

    private MyPanelChangedListener myPanelChangedListener = new MyPanelChangedListener() {

        @Override
        public void onPanelChangedListener(IView generalView) {
            // A null report is ignored, so the focused panel is never cleared through this
            // listener.
            if (generalView != null) {
                mCurrentView = generalView;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置历史纪录页面布局
        setLayout(R.layout.activity_history);
        setPageBackground(R.drawable.history_bg);

        // 页面主要组件
        mContentView = (HistoryContentView) findView(R.id.channel_view_context);
        mLeftNaviView = (HistoryNaviListView) findView(R.id.channel_view_left_list);
        mNoHistoryDataView = (MTextView) findView(R.id.history_nohistory);
        mLeftNaviView.setLayoutPosition(PosterWallLayoutInfo.getMenuInfo());

        // 页面数据处理类
        mDataManager = new HistoryDataManager(StaticFunction.getContext(),
                mContentView, mLeftNaviView, mNoHistoryDataView);
        mDataManager.setPanelChangedListener(myPanelChangedListener);

        // The grid and the left list's focus listener both go through the same manager, so they
        // act on one shared site state.
        mContentView.setDataManager(mDataManager);
        mLeftNaviView.setOnFocusChangeListener(mDataManager
                .getChannelLeftListViewListener());

        // 恢复焦点
        if (savedInstanceState != null) {
            // 菜单上次的焦点
            int menuFocusIndex = savedInstanceState.getInt("menuFocusIndex");
            int menuSelectedIndex = savedInstanceState
                    .getInt("menuSelectedIndex");
            int gridFocusIndex = savedInstanceState.getInt("gridFocusIndex");
            int gridPanelOffset = savedInstanceState
                    .getInt("gridPanelOffset");
            boolean isLeftFocus = savedInstanceState
                    .getBoolean("isLeftFocus");
            int menuPanelOffset = savedInstanceState
                    .getInt("menuPanelOffset");

            // Grid恢复焦点需要的数据
            MGridView.GridData gridData = (MGridView.GridData) savedInstanceState
                    .getSerializable("GridData");

            // 后退应用数据
            Map page = StaticFunction.getJumpHelper()
                    .getPageData().backwardValues;
            // Stays -1 unless the backward data carries playindex and the saved site is not one of
            // those listed below.
            int playIndex = -1;

            /** 是否收藏内页 */
            boolean isCollect = savedInstanceState
                    .getBoolean("isCollect", false);
            String siteCode = savedInstanceState
                    .getString("siteCode");
            String sid = "";
            // 解析后退数据
            if (page != null) {
                // siteCode comes from the saved Bundle, so it names the site that was current when
                // the state was saved.
                if ("mv_top".equals(siteCode)
                        || "1_mv_arrange_singer".endsWith(siteCode)
                        || "1_mv_arrange_subject".endsWith(siteCode)
                        || "1_zongyi_tag_quyi".equals(siteCode)
                        || "hot_zhuanti".equals(siteCode)) {
                    // 这些站点不恢复播放位置
                } else {
                    // The cast assumes playindex was stored as an Integer; any other type throws
                    // ClassCastException here.
                    Object index = page.get("playindex");
                    if (index != null)
                        playIndex = (Integer) index;
                }

                // The collection sid is read from backward values only when the saved state marked
                // the collection page; otherwise sid keeps its initial value.
                if (isCollect) {
                    sid = (String) StaticFunction.getJumpHelper().getPageData()
                            .getBackwardValue("sid");
                }
            }

            // 前台页面应用级数据
            int mCurFocusArea = savedInstanceState
                    .getInt("mCurFocusArea");
            int mCurSelectedIndex = savedInstanceState.getInt("mCurSelectedIndex");
            int mCurrentIndex = savedInstanceState.getInt("mCurrentIndex");

            // 菜单恢复数据
            HistoryNaviListView.ResumeData menuData = new HistoryNaviListView.ResumeData();
            // Menu state is restored whichever panel had focus, while the grid snapshot below is
            // built only when focus was on the grid.
            menuData.mMenuFocusIndex = menuFocusIndex;
            menuData.mMenuSelectedIndex = menuSelectedIndex;
            menuData.mPanelOffset = menuPanelOffset;
            // The manager's site position follows the focused menu row, not the selected one.
            mDataManager.setSitePosition(menuFocusIndex);
            mDataManager.setIsFocusLeft(isLeftFocus);
            mLeftNaviView.setResumeData(menuData);

            // 焦点在Grid
            if (!isLeftFocus) {
                PosterWallView.ResumeData data = new PosterWallView.ResumeData();
                data.mFocusIndex = gridFocusIndex;
                data.mPanelOffset = gridPanelOffset;
                data.mCurFocusArea = mCurFocusArea;
                data.mCurSelectedIndex = mCurSelectedIndex;
                data.mCurrentIndex = mCurrentIndex;
                data.mLastPlayIndex = playIndex;
                data.mGridData = gridData;
                data.mIsCollect = isCollect;
                if (isCollect) {
                    data.mSid = sid;
                }
                // The snapshot is handed to the content view, which is flagged as resuming and
                // focused, and mCurrentView is set to match so keys go to the grid.
                mContentView.setLastStatus(data);
                mContentView.setIsResume(true);
                mContentView.setIsFocused(true);
                mCurrentView = mContentView;
            } else {
                mCurrentView = mLeftNaviView;
            }
        } else {
            mCurrentView = mLeftNaviView;
        }
        // Runs last on every path, after resume data has been handed to both panels.
        mDataManager.setData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 焦点在左侧
        if (mLeftNaviView == mCurrentView) {
            outState.putBoolean("isLeftFocus", true);
        } else {
            outState.putBoolean("isLeftFocus", false);
        }

        // 菜单焦点
        HistoryNaviListView.ResumeData menuData = mLeftNaviView.getResumeData();
        // 网格状态
        PosterWallView.ResumeData data = (PosterWallView.ResumeData) mContentView
                .getLastStatus();

        // 菜单焦点
        outState.putInt("menuFocusIndex", menuData.mMenuFocusIndex);
        outState.putInt("menuSelectedIndex", menuData.mMenuSelectedIndex);
        outState.putInt("menuPanelOffset", menuData.mPanelOffset);
        // These key names must match the reads in onCreate; a mismatched key restores as 0, false
        // or null without any error, since those are the Bundle defaults.
        outState.putInt("gridFocusIndex", data.mFocusIndex);
        outState.putInt("gridPanelOffset", data.mPanelOffset);
        outState.putString("siteCode", mDataManager.getSiteCode());
        // 前台页面应用级数据
        outState.putInt("mCurFocusArea", data.mCurFocusArea);
        outState.putInt("mCurSelectedIndex", data.mCurSelectedIndex);
        outState.putInt("mCurrentIndex", data.mCurrentIndex);
        outState.putSerializable("GridData", data.mGridData);

    }

    @Override
    public boolean handleKeyEvent(KeyEvent keyEvent) {
        // Starts true, so every branch that breaks without calling super reports the key as
        // handled.
        boolean consumed = true;
        // 删除模式下焦点在菜单时按上下键退出删除模式
        if (mCurrentView == mLeftNaviView
                && 3 == HistoryContentView
                        .getCurrentMode()) {
            // Leaving delete mode here does not consume the key; it still goes to the menu through
            // dispatchKeyEvent below.
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                    || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                mContentView.setDelMode(false);
                mContentView.updateDelModeMenu(false);
            }
        }
        // The focused panel gets the first chance; the activity handles only keys it leaves
        // unconsumed.
        if (!mCurrentView.dispatchKeyEvent(keyEvent)) {
            int action = keyEvent.getAction();
            // Unconsumed key-up and other non-down actions are reported as not handled, so each
            // press is acted on once, on its down event.
            if (action != KeyEvent.ACTION_DOWN) {
                return false;
            }
            switch (CommonDefine.KeyCode.getKeyCode(keyEvent)) {
            case KeyEvent.KEYCODE_BACK:
                // 删除模式下按返回键可退出删除模式
                if (3 == HistoryContentView
                        .getCurrentMode()) {
                    mContentView.setDelMode(false);
                    return consumed;
                }
                // Leaving the page clears these shared app-data entries and then finishes through
                // the jump helper.
                StaticFunction.getGeneralData().clearAppData(
                        SpecialDefine.KEY_APPDATA.KEY_PROGSITE_LIST);
                StaticFunction.getGeneralData().clearAppData(
                        SpecialDefine.KEY_APPDATA.KEY_PROGSITE_TAG);
                StaticFunction.getGeneralData().clearAppData(
                        SpecialDefine.KEY_APPDATA.KEY_PROGSITE_SECONDTAG);

                StaticFunction.getGeneralData().clearAppData(
                        SpecialDefine.KEY_APPDATA.KEY_LIST_INFO);
                StaticFunction.getGeneralData().clearAppData(
                        SpecialDefine.KEY_APPDATA.KEY_LIST_PROG);
                StaticFunction.getGeneralData().clearAppData(
                        SpecialDefine.KEY_APPDATA.KEY_MVSTATION_INFO);
                StaticFunction.getGeneralData().clearAppData(
                        SpecialDefine.KEY_APPDATA.KEY_MVSTATION_PROG);
                StaticFunction.getGeneralData().clearAppData(
                        SpecialDefine.KEY_APPDATA.KEY_SINGER_INFO);
                StaticFunction.getGeneralData().clearAppData(
                        SpecialDefine.KEY_APPDATA.KEY_SINGER_PROG);
                StaticFunction.getJumpHelper().finish(null);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // From the grid, left moves focus to the menu only when canFocusContent allows,
                // and the menu gets a new adapter over the manager's current site list; left
                // pressed on the menu goes to the base class.
                if (mCurrentView == mContentView) {
                    if (mContentView.canFocusContent()) {
                        mCurrentView.setMFocus(false);
                        mCurrentView = mLeftNaviView;
                        ArrayList<HistorySiteInfo> mList = mDataManager
                                .getProgramSiteList();
                        HistoryNaviAdapter adapter = new HistoryNaviAdapter(
                                StaticFunction.getContext());
                        adapter.setData(mList);
                        mLeftNaviView.changeFocus(true, adapter);
                    }
                    break;
                }
                consumed = super.handleKeyEvent(keyEvent);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mCurrentView == mLeftNaviView) {
                    // Right needs canFocusContent, a menu that is not scrolling and the manager's
                    // permission; if any check fails the key is still consumed and focus stays on
                    // the menu.
                    if (mContentView.canFocusContent()
                            && !mLeftNaviView.isScrolling()) {
                        /** 如果当前站点不允许显示网格，则不可以移到右侧网格 */
                        if (mDataManager.canFocusContentView()) {
                            mCurrentView.setMFocus(false);
                            mCurrentView = mContentView;
                            mCurrentView.setMFocus(true);
                        }
                    }
                    break;
                }
                consumed = super.handleKeyEvent(keyEvent);
                break;
            default:
                consumed = super.handleKeyEvent(keyEvent);
                break;
            }
        }
        return consumed;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-attached here because onStop detaches it; resumeData is called both here and in
        // onResume, so a start followed by a resume calls it twice.
        mDataManager.setPanelChangedListener(myPanelChangedListener);
        mDataManager.resumeData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is not re-attached here, so after a stop it is back only because onStart
        // ran first.
        mDataManager.resumeData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mContentView != null) {
            // The content view is told about the pause only if onCreate got as far as assigning
            // it.
            mContentView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mDataManager != null) {
            // Until the page starts again, panel changes no longer update mCurrentView through the listener.
            mDataManager.setPanelChangedListener(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDataManager != null) {
            // The manager's callbacks are cleared when the activity is destroyed, after the base
            // class has handled destruction.
            mDataManager.clearCallBack();
        }
    }

}
