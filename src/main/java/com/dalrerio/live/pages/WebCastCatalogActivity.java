/*
 * Shows a network-channel catalog page made of a left menu list and a content panel, both driven
 * by a WebCastDataManager that reports back through panel, loading and back listeners. While data
 * loads, a loading animation stands in place of the menu, divider line and content until the
 * manager calls hide(). Keys go first to the panel held in mCurrentView; left and right move focus
 * between the two panels, and back either leaves the content panel through the manager or closes
 * the page. Menu and grid positions are written to the saved-state bundle and fed back to the
 * views and the manager on re-creation.
 */
package com.dalrerio.live.pages;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dalrerio.live.BaseLiveActivity;
import com.dalrerio.live.base.R;
import com.dalrerio.live.data.netchannel.NetChannelDataManager;
import com.quadarix.basectrl.IView;
import com.quadarix.basectrl.MImageView;
import com.dalrerio.live.history.view.MGridView;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.baseview.poster.WebCastPosterWallLayoutInfo;
import com.quadarix.baseview.poster.WebCastPosterWallView;
import com.quadarix.viewmodule.home.ui.ass.Res;
import com.quadarix.viewmodule.home.ui.content.webcast.WebCastDataManager;
import com.quadarix.viewmodule.home.ui.content.webcast.WebCastMenuListView;
import com.quadarix.viewmodule.home.ui.content.webcast.WebCastPContentView;
import com.nineoldandroids.animation.AnimatorSet;

public class WebCastCatalogActivity extends BaseLiveActivity {
    private static final String TAG = "WebCastCatalogActivity";
    /**
     * 当前 mCurrentView
     */
    private IView mCurrentView = null;
    /**
     * 之前 mLastView
     */
    private IView mLastView = null;
    private WebCastPContentView mContentView = null;
    /**
     * 左侧菜单栏
     */
    private WebCastMenuListView mChannelLeftListView;
    private WebCastDataManager mDataManager = null;
    /**
     * 网络台相关参数
     */
    private String tagCode = "";
    /**
     * Read in onCreate from the jump helper's forwarded page data under "subTagCode" and passed to
     * every requestProgramSite call.
     */
    private String subTagCode = "";
    private AnimatorSet mLeftMoveAnimationSet;
    private AnimatorSet mRightMoveAnimationSet;
    /**
     * Grid focus index taken from the restored GridData; stays 0 on a fresh start, where 0 is
     * passed to the manager directly.
     */
    private int tempLastFocusIndex;
    // false when the state is restored from a saved bundle
    private boolean flag = true;

    /**
     * Loading的动画
     */
    private AnimationDrawable mAnimation;
    private MImageView mAnimationLoad;
    private View loadView;
    private View lineView;

    /**
     * The manager reports the panel that has become active; a null report leaves mCurrentView
     * unchanged, so this path never sets the key-dispatch target to null.
     */
    private WebCastDataManager.PanelChangedListener mPanelChangedListener = new WebCastDataManager.PanelChangedListener() {
        @Override
        public void onPanelChangedListener(IView newPanel) {
            if(newPanel != null) {
                mCurrentView = newPanel;
            }
        }
    };

    /**
     * Moves key focus back to the left menu only when the content panel is current; when the menu
     * is already current this does nothing.
     */
    private WebCastDataManager.BackListener mBackListener = new WebCastDataManager.BackListener() {
        @Override
        public void tempBack() {
            if(mCurrentView instanceof WebCastPContentView){
                mCurrentView = mChannelLeftListView;
                mCurrentView.setMFocus(true);
            }
        }
    };

    /**
     * hide() stops and drops the loading animation, and a later show() fetches it again and
     * restarts it. Both calls do nothing once loadView is null.
     */
    private WebCastDataManager.LoadingViewListener mLoadingViewListener = new WebCastDataManager.LoadingViewListener() {
        @Override
        public void hide() {
            if (loadView != null) {
                if (mAnimation != null) {
                    mAnimation.stop();
                    mAnimation = null;
                }
                loadView.setVisibility(View.GONE);
                if(mContentView != null){
                    mContentView.setVisibility(View.VISIBLE);
                }
                if(mChannelLeftListView != null){
                    mChannelLeftListView.setVisibility(View.VISIBLE);
                }
                if(lineView != null){
                    lineView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void show() {
            if (loadView != null) {
                loadView.setVisibility(View.VISIBLE);
                if (mAnimation == null && mAnimationLoad != null) {
                    mAnimation = (AnimationDrawable) mAnimationLoad.getBackground();
                }
                if (mAnimation != null) {
                    mAnimation.start();
                }
                if(mContentView != null){
                    mContentView.setVisibility(View.GONE);
                }
                if(mChannelLeftListView != null){
                    mChannelLeftListView.setVisibility(View.GONE);
                }
                if(lineView != null){
                    lineView.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Starts the left-move set when leftFocus is true, otherwise the right-move set, each with a
     * 500 ms duration; both sets are only created at the end of onCreate.
     */
    private void menuListAnimator(boolean leftFocus) {
        if (leftFocus) {
            mLeftMoveAnimationSet.setDuration(500);
            mLeftMoveAnimationSet.start();
        } else {
            mRightMoveAnimationSet.setDuration(500);
            mRightMoveAnimationSet.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_webcast_catalog);
        // The cast value may be whatever the caller forwarded, and it is handed unchanged to the
        // manager below.
        subTagCode = (String) StaticFunction.getJumpHelper().getPageData().getForwardValue("subTagCode");
        loadView = findView(R.id.view_loading);
        mAnimationLoad = (MImageView) findView(R.id.animation_load);
        mAnimationLoad.setBackgroundResource(Res.getDrawableIDByString(StaticFunction.getString(R.string.eagle_loading)));
        mAnimation = (AnimationDrawable) mAnimationLoad.getBackground();

        mContentView = (WebCastPContentView) findView(R.id.channel_view_context);
        lineView = findView(R.id.channel_view_line);
        mChannelLeftListView = (WebCastMenuListView) findView(R.id.channel_view_left_list);

        // The page opens in the loading state, with menu, content and line hidden, until the
        // manager's hide() callback swaps them back.
        loadView.setVisibility(View.VISIBLE);
        if (mAnimation != null) {
            mAnimation.start();
        }
        mContentView.setVisibility(View.GONE);
        mChannelLeftListView.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);

        mChannelLeftListView.setLayoutPosition(WebCastPosterWallLayoutInfo.getMenuInfo());
        // All three listeners are registered before requestProgramSite runs further down, so
        // loading and panel callbacks from that request reach this activity.
        mDataManager = new WebCastDataManager(StaticFunction.getContext(), mContentView, mChannelLeftListView);
        mDataManager.setPanelChangedListener(mPanelChangedListener);
        mDataManager.setLoadingViewListener(mLoadingViewListener);
        mDataManager.setBackListener(mBackListener);

        mContentView.setDataManager(mDataManager);
        mChannelLeftListView.setOnFocusChangeListener(mDataManager.getChannelLeftListViewListener());
        mChannelLeftListView.setOnFoucsListener(mDataManager.getMenuFocusListener());

        // flag is false on re-creation and true on a fresh start, and is passed to
        // requestProgramSite as is.
        if (savedInstanceState != null) {
            flag = false;
        }else{
            flag = true;
        }
        if (savedInstanceState != null) {
            int menuFocusIndex = savedInstanceState.getInt("menuFocusIndex");
            int menuSelectedIndex = savedInstanceState.getInt("menuSelectedIndex");
            int gridFocusIndex = savedInstanceState.getInt("gridFocusIndex");
            int gridPanelOffset = savedInstanceState.getInt("gridPanelOffset");
            boolean isLeftFocus = savedInstanceState.getBoolean("isLeftFocus");
            int menuPanelOffset = savedInstanceState.getInt("menuPanelOffset");

            // Its mFocusedIdex becomes tempLastFocusIndex, which the restored branch passes to
            // requestProgramSite instead of 0.
            MGridView.GridData gridData = (MGridView.GridData) savedInstanceState.getSerializable("GridData");
            tempLastFocusIndex = gridData.mFocusedIdex;
            int mCurFocusArea = savedInstanceState.getInt("mCurFocusArea");
            int mCurSelectedIndex = savedInstanceState.getInt("mCurSelectedIndex");
            int mCurrentIndex = savedInstanceState.getInt("mCurrentIndex");

            WebCastMenuListView.ResumeData menuResumeData = new WebCastMenuListView.ResumeData();
            menuResumeData.mMenuFocusIndex = menuFocusIndex;
            menuResumeData.mMenuSelectedIndex = menuSelectedIndex;
            menuResumeData.mPanelOffset = menuPanelOffset;

            // The saved menu focus index doubles as the manager's site position, so the same menu
            // entry is selected again.
            mDataManager.setSitePosition(menuFocusIndex);
            mDataManager.setIsFocusLeft(isLeftFocus);
            mDataManager.setIsResume(true);
            mChannelLeftListView.setResumeData(menuResumeData);

            // Grid resume data is only applied when the content panel had focus at save time;
            // otherwise only the menu state is restored and the menu becomes current.
            if(!isLeftFocus) {
                WebCastPosterWallView.ResumeData resumeData = new WebCastPosterWallView.ResumeData();
                resumeData.mFocusIndex = gridFocusIndex;
                resumeData.mPanelOffset = gridPanelOffset;
                resumeData.mCurFocusArea = mCurFocusArea;
                resumeData.mCurSelectedIndex = mCurSelectedIndex;
                resumeData.mCurrentIndex = mCurrentIndex;
                // The last play index is not saved, so it is reset to -1 on every restore.
                resumeData.mLastPlayIndex = -1;
                resumeData.mGridData = gridData;

                mContentView.setLastStatus(resumeData);
                mContentView.setIsResume(true);
                mContentView.setIsFocused(true);
                mCurrentView = mContentView;
            }else{
                mCurrentView = mChannelLeftListView;
            }
        }else{
            // A fresh start puts key focus on the left menu.
            mCurrentView = mChannelLeftListView;
        }

        if (savedInstanceState != null) {
            mDataManager.requestProgramSite(subTagCode, flag ,tempLastFocusIndex);
        } else {
            mDataManager.requestProgramSite(subTagCode, flag, 0);
        }
        mLeftMoveAnimationSet = new AnimatorSet();
        mRightMoveAnimationSet = new AnimatorSet();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // isLeftFocus is true only when the menu is current; any other current view is saved as
        // content focus.
        if (mChannelLeftListView == mCurrentView) {
            savedInstanceState.putBoolean("isLeftFocus", true);
        } else {
            savedInstanceState.putBoolean("isLeftFocus", false);
        }
        WebCastMenuListView.ResumeData menuListStatus = mChannelLeftListView.getResumeData();
        WebCastPosterWallView.ResumeData gridViewStatus = (WebCastPosterWallView.ResumeData) mContentView.getLastStatus();

        // These keys mirror the ones read back in onCreate; a key missing there would read as 0 or
        // false.
        savedInstanceState.putInt("menuFocusIndex", menuListStatus.mMenuFocusIndex);
        savedInstanceState.putInt("menuSelectedIndex", menuListStatus.mMenuSelectedIndex);
        savedInstanceState.putInt("menuPanelOffset", menuListStatus.mPanelOffset);

        savedInstanceState.putInt("gridFocusIndex", gridViewStatus.mFocusIndex);
        savedInstanceState.putInt("gridPanelOffset", gridViewStatus.mPanelOffset);

        savedInstanceState.putString("siteCode", mDataManager.getSiteCode());

        savedInstanceState.putInt("mCurFocusArea", gridViewStatus.mCurFocusArea);
        savedInstanceState.putInt("mCurSelectedIndex", gridViewStatus.mCurSelectedIndex);
        savedInstanceState.putInt("mCurrentIndex", gridViewStatus.mCurrentIndex);
        savedInstanceState.putSerializable("GridData", gridViewStatus.mGridData);
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // The current panel gets the first chance at every key; only unhandled events reach the
        // switch, and unhandled key-up events return false here.
        if (mCurrentView.dispatchKeyEvent(event)) {
            return true;
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (CommonDefine.KeyCode.getKeyCode(event)) {
            // Left only moves focus from content to menu; from the menu it falls through to the
            // base class.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (mContentView == mCurrentView) {
                    mCurrentView.setMFocus(false);
                    mCurrentView = mChannelLeftListView;
                    mCurrentView.setMFocus(true);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mChannelLeftListView == mCurrentView) {
                    // The key is consumed even when focus cannot move, for example while the menu
                    // is scrolling, so the base class never sees it.
                    if (mContentView.canFocusContent() && !mChannelLeftListView.isScrolling()
                            && mDataManager.canFocusContentView()) {
                        mCurrentView.setMFocus(false);
                        mCurrentView = mContentView;
                        mCurrentView.setMFocus(true);
                    }
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                // From the content panel, the manager's changeFlag is called and the panel loses
                // focus, but mCurrentView is not reassigned here.
                if(mCurrentView instanceof WebCastPContentView){
                    try {
                        mDataManager.changeFlag();
                        mCurrentView.setMFocus(false);
                    } catch (Exception ex) {
                        // the key is consumed either way
                    }
                    return true;
                }else{
                    // From the menu, back closes the page through the jump helper.
                    StaticFunction.getJumpHelper().finish(null);
                    return true;
                }
            default:
                break;
        }
        return super.onKeyEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mContentView != null) {
            // Forwards the pause to the content panel, which is the only view told about it.
            mContentView.onPause();
        }
    }

    @Override
    protected void onRestart() {
        // Re-registers the panel listener that onStop removed, so panel switches update
        // mCurrentView again.
        super.onRestart();
        if (mDataManager != null) {
            mDataManager.setPanelChangedListener(mPanelChangedListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Until the page starts again, panel switches no longer update mCurrentView.
        if (mDataManager != null) {
            mDataManager.setPanelChangedListener(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared channel list held by the NetChannelDataManager singleton when this
        // page is destroyed.
        NetChannelDataManager.getInstance().clearNetChannels();
    }

    protected String getPageName() {
        return TAG;
    }
}
