/*
 * Wraps a list control together with a title, a focus frame, a shadow highlight and a down arrow
 * to form a vertical menu that reacts to remote-control keys. The host sets up layout through
 * setLayoutPosition and feeds items through setAdapter, which also merges any state saved by
 * setResumeData; getResumeData reads the live state back. Focus moves reported by the list drive
 * the down-arrow visibility. For items at or past the image-item count, they also drive a 500 ms
 * delayed onFocusChanged call to the host listener. Enter on a focused image item becomes
 * onViewClicked, except in filter mode, where keys go straight to the list.
 */
package com.quadarix.viewmodule.home.ui.content.webcast;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import com.dalrerio.live.base.R;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.MTextView;
import com.quadarix.basectrl.ass.IAdapter;
import com.quadarix.basectrl.grid.MOmnipotentListView;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.baseview.FocusView;
import com.quadarix.baseview.poster.WebCastPosterWallLayoutInfo;
import com.quadarix.helper.LogHelper;

/**
 * Function: 主页面列表控件
 */
public class WebCastMenuListView extends MAbsoluteLayout {
    private final static String TAG = WebCastMenuListView.class.getName();
    /**
     * Host callbacks: clicks arrive from dispatchKeyEvent and from the list, and delayed focus
     * changes arrive from KeyProtected.
     */
    private WebCastMenuListView.OnFocusChangeListener mOnFocusChangeListener;
    private FocusView mFocusView;
    private MImageView mShadowView;
    private MImageView mDownView;
    // 主页面列表控件
    private MOmnipotentListView mMenuView;
    private MenuFocusListener mFocusListener;
    private MTextView mMenuTitle;

    /**
     * Direction of the last vertical key: true after DPAD_UP and false after DPAD_DOWN. The focus
     * listener uses it to decide whether the down arrow must be hidden or may reappear.
     */
    private boolean mIsUp = false;
    // 是否处在过滤模式
    private boolean mIsFilter = false;
    /**
     * Saved list position passed between getResumeData and setResumeData; a focus index of -1
     * means setAdapter keeps the focus index its caller passes.
     */
    public static class ResumeData {
        public int mMenuFocusIndex = -1;
        public int mMenuSelectedIndex = -1;
        public int mPanelOffset = 0;
    }



    // 最近一次焦点id记录
    private int mFocusIndex = -1;
    // 最近一次点击id记录
    private int mSelectedIndex = 0;
    // 最近一次界面偏移记录
    private int mPanelOffset = 0;

    /**
     * Item count of the last adapter given to setAdapter; compared with focus indexes to detect
     * the last row and to decide the arrow.
     */
    private int mListItemCount;

    /**
     * Enter only reports a click for indexes below this count, and it is passed to the list as its
     * minimum selected index. Only focus at or beyond it starts the delayed notification. With an
     * adapter that is not a WebCastChannelAdapterWebCast, it keeps its previous value (initially
     * 0).
     */
    private int mListItemImgCount;//列表中图片项的数量

    // 界面处在惯性滑动的标志
    private boolean mIsScrolling = false;

    // 最新的index记录
    private int mNewIndex;

    public WebCastMenuListView(Context context) {
        super(context);
        this.initView(-1);
    }

    /**
     * Inflates the given layout resource instead of the default one; that layout must still
     * contain every view id initView looks up, because the results are used without null checks.
     */
    public WebCastMenuListView(Context context, int layoutId)
    {
        super(context);
        this.initView(layoutId);
    }

    public WebCastMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(-1);
    }

    public WebCastMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(-1);
    }

    /**
     * Function: 初始化界面
     */
    private void initView(int layoutId) {
        // 加载布局
        if(layoutId!=-1)
            LayoutInflater.from(this.getContext()).inflate(layoutId, this, true);
        else
            LayoutInflater.from(this.getContext()).inflate(R.layout.view_menu_list_view_webcast, this, true);
        mMenuTitle = (MTextView)findViewById(R.id.menu_title);
        mMenuTitle.setText(com.dalrerio.live.play.R.string.default_webcast_menu_title);
        mDownView = (MImageView)findViewById(R.id.menu_down_img);
        // 获取主页面列表控件
        this.mMenuView = (MOmnipotentListView) (Object) findViewById(R.id.view_menu_list);
        // 获取焦点框
        this.mFocusView = (FocusView) (Object) findViewById(R.id.view_left_focused_view);
        // 获取阴影焦点
        this.mShadowView = (MImageView) findViewById(R.id.view_menu_shadow_focus);
        // The shadow highlight gets a fixed drawable from the play module whichever layout was
        // inflated.
        this.mShadowView.setBackgroundResource(com.dalrerio.live.module.play.R.drawable.tab_sunshine);
    }

    /**
     * Overridden methods.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The superclass handler runs first for every event, but its result is ignored; the return
        // value comes only from the switch below.
        super.dispatchKeyEvent(event);
        int keyCode = CommonDefine.KeyCode.getKeyCode(event);
        // Only ACTION_DOWN is handled; key-up and other actions fall through and return false.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    // In filter mode Enter goes to the list itself instead of becoming a click
                    // reported by this view.
                    if (mIsFilter) return this.mMenuView.dispatchKeyEvent(event);
                    // Enter on a non-image row (index at or above mListItemImgCount) is swallowed:
                    // no click is reported, but true is still returned.
                    if(mMenuView.getFocusedIndex() < mListItemImgCount){
                        if (!mIsFilter && mOnFocusChangeListener != null)
                            mOnFocusChangeListener.onViewClicked(this.mMenuView.getFocusedIndex());
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // The direction is recorded before forwarding so that the focus callback
                    // raised for this move can read it.
                    mIsUp = false;
                    return this.mMenuView.dispatchKeyEvent(event);
                case KeyEvent.KEYCODE_DPAD_UP:
                    mIsUp = true;
                    return this.mMenuView.dispatchKeyEvent(event);
            }
        }
        return false;
    }

    public int getFocusedIndex() {
        return this.mMenuView.getFocusedIndex();
    }

    // 返回列表项数量
    public int getItemCounts() {
        return this.mListItemCount;
    }

    // 返回界面当前偏移
    public int getOutOffScreenItems() {
        return this.mMenuView.getOutOffScreenItems();
    }

    // 返回界面当前信息
    public ResumeData getResumeData() {
        // Values are read from the list at call time, not from the fields set by setResumeData, so
        // they include scrolling done since the last setAdapter.
        ResumeData data = new ResumeData();

        data.mMenuFocusIndex = mMenuView.getFocusedIndex();
        data.mMenuSelectedIndex = mMenuView.getSelectedIndex();
        data.mPanelOffset = mMenuView.getPanelOffset();

        return data;
    }

    public boolean isScrolling() {
        return mIsScrolling;
    }
    /**
     * Function: 设置列表控件数据
     */
    public void setAdapter(IAdapter adapter, int focusIndex) {
        // 获取频道数量
        this.mListItemCount = adapter.getCount();
        // mListItemImgCount is refreshed only for this adapter type.
        if(adapter instanceof WebCastChannelAdapterWebCast){
            mListItemImgCount = ((WebCastChannelAdapterWebCast) adapter).getImgCount();
        }
        // A focus index saved by setFocusIndex or setResumeData wins over the caller's value; for
        // example, saved 5 and passed 0 gives 5. The saved value is not cleared here, so it also
        // applies to later setAdapter calls.
        if (this.mFocusIndex != -1 && this.mFocusIndex != focusIndex) {
            focusIndex = this.mFocusIndex;
        } else {
            if(focusIndex == mListItemImgCount){
                focusIndex = mListItemImgCount;
            }
        }
        // Selected index and panel offset come from the fields restored by setResumeData, or 0 and
        // 0 if it was never called.
        this.mMenuView.getBuilder().setMinSelectedIndex(mListItemImgCount)
                .setSelectedIndex(this.mSelectedIndex)
                .setPanelOffset(this.mPanelOffset).setFocusIndex(focusIndex)
                .setAdapter(adapter)
                .apply();
        // 根据是否满屏设置向下箭头
        if(!this.mMenuView.isFullScreen()){
            // When the list is not full screen the arrow is hidden.
            mDownView.setVisibility(INVISIBLE);
        }else{
            mDownView.setVisibility(VISIBLE);
            if (focusIndex < 8 && mPanelOffset > 0) {}
            // Hides the arrow when the off-screen count equals the item count minus 8 (for example
            // 12 of 20 items), focus is above 0 and the restored offset is above 0.
            if(focusIndex >0 && mPanelOffset>0&&getOutOffScreenItems() == adapter.getCount() - 8){
                mDownView.setVisibility(INVISIBLE);
            }
            // Focus on the last item also hides the arrow.
            if(focusIndex == adapter.getCount() - 1){
                mDownView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Function: 设置是否在筛选列表状态
     */
    public void setFilter(boolean isFilter) {
        // While true, Enter is forwarded to the list, setNewIndex repositions the list, and
        // pending delayed focus notifications are dropped.
        this.mIsFilter = isFilter;
    }

    public void setFocusIndex(int index) {
        // The stored index overrides the one passed to the next setAdapter; -1 turns the override
        // off.
        this.mFocusIndex = index;
    }

    public void setIsScrolling(boolean isScrolling) {
        this.mIsScrolling = isScrolling;
    }

    /**
     * Function: 设置列表布局属性
     */
    public void setLayoutPosition(WebCastPosterWallLayoutInfo info) {
        this.mMenuView.getBuilder()
                .setUseGlobalFocus(true)
                .setCanOkSelected(info.isCanOkSelected())
                .setCanSelected(info.isCanSelected())
                .setFocusAttr(info.getFocusAttr())
                .setGlobalViewX(info.getOffsetX())
                .setGlobalViewY(info.getOffsetY())
                .setItemAttr(info.getItemAttr())
                .setListAttr(info.getListAttr())
                .setFocusView(mFocusView)
                .setOnFocusChangedListener(mOnFocusChangedListener)
                .setShadowAttr(info.getShadowAttr())
                .setShadowView(mShadowView)
                .setSelectedChangeByFocused(info.isSelectedChangeByFocused());//设置列表焦点移动聚焦的时候是否也跟着点击

    }

    /**
     * Focus is pushed to the inner list first. Gaining focus calls the MenuFocusListener before
     * the focus frame and shadow become visible; losing focus hides both.
     */
    @Override
    public void setMFocus(boolean isFocused) {
        super.setMFocus(isFocused);

        // 设置列表焦点
        this.mMenuView.setMFocus(isFocused);

        if (isFocused) {
            if(mFocusListener != null){
                mFocusListener.focusListener();
            }
            mFocusView.setVisibility(VISIBLE);
            mShadowView.setVisibility(VISIBLE);
        } else {
            mFocusView.setVisibility(INVISIBLE);
            mShadowView.setVisibility(INVISIBLE);
        }
    }

    public void setNewIndex(int index) {
        this.mNewIndex = index;
        // The index is stored in every mode, but the list only moves to it in filter mode.
        if(mIsFilter){
            this.mMenuView.getBuilder().convertToIndex(mNewIndex);
        }
    }

    public void setOnFocusChangeListener(WebCastMenuListView.OnFocusChangeListener listener) {
        this.mOnFocusChangeListener = listener;
    }

    /**
     * Function: 列表焦点变化监听
     */
    private MOmnipotentListView.OnFocusChangedListener mOnFocusChangedListener = new MOmnipotentListView.OnFocusChangedListener() {
        @Override
        public void onFocusChanged(int index) {
            // Each move at or past the image rows cancels the pending runnable and reposts it, so
            // moves within 500 ms of each other yield one notification for the last index.
            // mIsScrolling is set here and is cleared only through setIsScrolling.
            if (index>=mListItemImgCount) {
                mIsScrolling = true;
                mKeyPretected.setIndex(index);
                StaticFunction.getHandler().removeCallbacks(mKeyPretected);
                StaticFunction.getHandler().postDelayed(mKeyPretected, 500);
            }


            LogHelper.debugLog(TAG, "Menu list view item focus changed");
            // Arrow rules: hidden when not full screen. Moving down, it is hidden on reaching the
            // last item. Moving up, a hidden arrow returns once the index is at most count - 9,
            // e.g. index 11 or lower with 20 items.
            if(!WebCastMenuListView.this.mMenuView.isFullScreen()) {
                WebCastMenuListView.this.mDownView.setVisibility(INVISIBLE);
            }else{
                if (!mIsUp) {
                    if(index ==WebCastMenuListView.this.mListItemCount - 1) {
                        WebCastMenuListView.this.mDownView.setVisibility(INVISIBLE);
                    }
                } else {
                    if ((WebCastMenuListView.this.mDownView.getVisibility() == INVISIBLE|| WebCastMenuListView.this.mDownView.getVisibility() == GONE)) {
                        if(index <= WebCastMenuListView.this.mListItemCount - 9) {
                            WebCastMenuListView.this.mDownView.setVisibility(VISIBLE);
                        }
                    }
                }
            }

        }

        @Override
        public void onViewClicked(int index) {
            // List clicks go straight to the host listener without the image-row and filter checks
            // that dispatchKeyEvent applies.
            mOnFocusChangeListener.onViewClicked(index);
        }
    };

    // 延时通知焦点变化
    private KeyProtected mKeyPretected = new KeyProtected();

    /**
     * Function: 点击listener
     */
    public interface OnFocusChangeListener {
        void onViewClicked(int index);

        void onFocusChanged(int index);
    }
    public interface MenuFocusListener{
        void focusListener();
    }
    /**
     * The listener is invoked from setMFocus(true) each time this view gains focus.
     */
    public void setOnFoucsListener(MenuFocusListener foucsListener){
        mFocusListener = foucsListener;
    }
    /**
     * Function: resume 数据
     */
    public void setResumeData(ResumeData resumeData) {
        // A null argument leaves the current values; restored values take effect on the next
        // setAdapter call.
        if (resumeData != null) {
            mFocusIndex = resumeData.mMenuFocusIndex;
            mSelectedIndex = resumeData.mMenuSelectedIndex;
            mPanelOffset = resumeData.mPanelOffset;
        }
    }
    /**
     * Function: 延时后把焦点位置通知给监听者
     */
    class KeyProtected implements Runnable {

        private int mIndex;

        private void setIndex(int index) {
            mIndex = index;
        }

        @Override
        public void run() {
            LogHelper.debugLog(TAG, "Menu list view timer call back excuted");
            // Filter mode and the listener are checked when the runnable runs, not when it was
            // posted, so entering filter mode within the 500 ms suppresses a pending notification.
            if (mOnFocusChangeListener != null && !mIsFilter) {
                mOnFocusChangeListener.onFocusChanged(mIndex);
            }
        }
    }
}
