/*
 * Wraps a MOmnipotentListView menu with a focus frame, a shadow and up/down arrow images, and
 * turns keys and focus moves into calls on an OnFocusChangeListener. Up and down keys record their
 * direction before reaching the list. The focus handler uses that direction to show or hide the
 * arrows when the list is full screen. A focus move at or past mListItemImgCount (re)starts a 500
 * ms timer, so the listener is told only where focus settles. setLayoutPosition only fills the
 * list builder, and its settings take effect when setAdapter or changeFocus call apply.
 */
package com.dalrerio.live.history.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrerio.live.base.R;
import com.dalrerio.live.history.adapter.HistoryNaviAdapter;
import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.MImageView;
import com.quadarix.basectrl.grid.MOmnipotentListView;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.baseview.FocusView;
import com.quadarix.helper.LogHelper;
import com.quadarix.viewmodule.adapter.MListAdapter;

public class HistoryNaviListView extends MAbsoluteLayout {

    private static final String TAG = HistoryNaviListView.class.getName();

    //属性
    private MOmnipotentListView mMenuView;
    private FocusView mFocusView;
    private MImageView mShadowView;
    private MImageView mUpView;
    private MImageView mDownView;

    //逻辑属性
    private int mNewIndex;
    /**
     * -1 means no saved focus. setResumeData fills this field and the two below, and setAdapter
     * consumes them.
     */
    private int mFocusIndex = -1;
    private int mSelectedIndex = 0;
    private int mPanelOffset = 0;
    private int mListItemCount;
    /**
     * Set on qualifying focus moves and cleared only through setIsScrolling.
     */
    private boolean mIsScrolling = false;

    private int mListItemImgCount;

    /**
     * Direction of the last up/down key, which decides which arrow rule runs on a focus change.
     */
    private boolean mIsUp = false;
    /**
     * In filter mode Enter goes to the list, delayed focus reports are dropped and setNewIndex
     * converts indexes.
     */
    private boolean mIsFilter = false;
    private OnFocusChangeListener mOnFocusChangeListener;

    public HistoryNaviListView(Context context) {
        super(context);
        initView(-1);
    }

    public HistoryNaviListView(Context context,int layoutRes) {
        super(context);
        initView(layoutRes);
    }
    
    public HistoryNaviListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(-1);
    }

    public HistoryNaviListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(-1);
    }

    private MOmnipotentListView.OnFocusChangedListener mOnFocusChangedListener = new MOmnipotentListView.OnFocusChangedListener() {

        @Override
        public void onFocusChanged(int focusIndex) {
            // Each move cancels the pending report and reposts it, so rapid moves produce one
            // report 500 ms after the last one.
            if (focusIndex >= mListItemImgCount) {
                mIsScrolling = true;
                mKeyPretected.setIndex(focusIndex);
                StaticFunction.getHandler().removeCallbacks(mKeyPretected);
                StaticFunction.getHandler().postDelayed(mKeyPretected, 500);
            }
            LogHelper.debugLog(TAG, "Menu list view item focus changed");
            // When isFullScreen is false, both arrows stay hidden.
            if(!mMenuView.isFullScreen()){
                mUpView.setVisibility(INVISIBLE);
                mDownView.setVisibility(INVISIBLE);
            }else{
                // Moving up, the down arrow comes back once focus is at least nine rows from the
                // end. With 20 items that is index 11 or lower. Focus on index 0 hides the up
                // arrow.
                if (mIsUp) {
                    if (mDownView.getVisibility() == View.INVISIBLE || mDownView.getVisibility() == View.GONE) {
                        if (focusIndex <= mListItemCount - 9) {
                            mDownView.setVisibility(View.VISIBLE);
                        }
                    }

                    if (focusIndex == 0) {
                        mUpView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Moving down, the up arrow appears from index 8, and focus on the last item
                    // hides the down arrow.
                    if (mUpView.getVisibility() == View.INVISIBLE || mUpView.getVisibility() == View.GONE) {
                        if (focusIndex >= 8) {
                            mUpView.setVisibility(View.VISIBLE);
                        }
                    }
                    if (focusIndex == mListItemCount - 1) {
                        mDownView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        @Override
        public void onViewClicked(int index) {
            mOnFocusChangeListener.onViewClicked(index);
        }
    };

    private KeyProtected mKeyPretected = new KeyProtected();

    private void initView(int layoutRes) {
        // -1 selects the default layout. Any layout passed in must contain every id looked up
        // below.
        if(layoutRes != -1)
            LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
        else
            LayoutInflater.from(getContext()).inflate(R.layout.view_menu_list_view, this, true);

        mUpView = (MImageView) findViewById(R.id.menu_up_img);
        // The list starts at the top, so there is nothing above to point to.
        mUpView.setVisibility(INVISIBLE);
        mDownView = (MImageView) findViewById(R.id.menu_down_img);
        mMenuView = (MOmnipotentListView) findViewById(R.id.view_menu_list);
        mFocusView = (FocusView) findViewById(R.id.view_left_focused_view);
        mShadowView = (MImageView) findViewById(R.id.view_menu_shadow_focus);
        mShadowView.setBackgroundResource(com.dalrerio.live.module.play.R.drawable.tab_sunshine);
    }

    /**
     * When focus arrives while the list focus is below mListItemImgCount, the list is rebuilt with
     * focus at mListItemImgCount, its current panel offset and the saved selected index. Any other
     * case only sets focus.
     */
    public void changeFocus(boolean isFocused, MListAdapter adapter) {
        int index = mMenuView.getFocusedIndex();
        if (index < mListItemImgCount && isFocused) {
            int offset = mMenuView.getPanelOffset();
            mMenuView.getBuilder().setMinSelectedIndex(mListItemImgCount).setSelectedIndex(mSelectedIndex)
                    .setPanelOffset(offset).setFocusIndex(mListItemImgCount).setAdapter(adapter).setMFocus(true).apply();
        } else {
            this.setMFocus(isFocused);
        }
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Children see the key first, but their result is ignored and the return value comes from
        // the switch below.
        super.dispatchKeyEvent(keyEvent);
        int keyID = CommonDefine.KeyCode.getKeyCode(keyEvent);
        // Only key-down events are handled, and every other key or action returns false.
        switch (keyEvent.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (keyID) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        mIsUp = true;
                        return mMenuView.dispatchKeyEvent(keyEvent);
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        mIsUp = false;
                        return mMenuView.dispatchKeyEvent(keyEvent);
                    case KeyEvent.KEYCODE_ENTER:
                        // In filter mode Enter goes to the list instead of the listener.
                        if(mIsFilter)
                            return mMenuView.dispatchKeyEvent(keyEvent);
                        if (mOnFocusChangeListener != null) {
                            mOnFocusChangeListener.onViewClicked(mMenuView.getFocusedIndex());
                        }
                        return true;
                }
                break;
        }

        return false;
    }

    public int getFocusedIndex() {
        return mMenuView.getFocusedIndex();
    }

    public int getItemCounts() {
        return mListItemCount;
    }
    
    public int getOutOffScreenItems(){
        return mMenuView.getOutOffScreenItems(); 
    }

    /**
     * Takes a snapshot of the list's live state, which setResumeData can feed back before the next
     * setAdapter.
     */
    public ResumeData getResumeData() {
        ResumeData resumeData = new ResumeData();
        resumeData.mMenuFocusIndex = mMenuView.getFocusedIndex();
        resumeData.mMenuSelectedIndex = mMenuView.getSelectedIndex();
        resumeData.mPanelOffset = mMenuView.getPanelOffset();
        return resumeData;
    }

    public boolean isScrolling() {
        return mIsScrolling;
    }

    public void setAdapter(HistoryNaviAdapter adapter, int menuIndicator) {
        mListItemCount = adapter.getCount();
        // Saved focus is reused unless it is -1 or equals menuIndicator. Saved 5 with
        // menuIndicator 2 focuses 5, while saved 2 with menuIndicator 2 falls back to
        // mListItemImgCount.
        int focusIndex = mFocusIndex != -1 && mFocusIndex != menuIndicator ? mFocusIndex : mListItemImgCount;
        mMenuView.getBuilder().setMinSelectedIndex(mListItemImgCount).setSelectedIndex(mSelectedIndex)
                .setPanelOffset(mPanelOffset).setFocusIndex(focusIndex).setAdapter(adapter).apply();
        if(!mMenuView.isFullScreen()){
            mUpView.setVisibility(INVISIBLE);
            mDownView.setVisibility(INVISIBLE);
        }else{
            // In full screen the down arrow shows by default. The up arrow shows from focus 8 or
            // when the panel is scrolled.
            mDownView.setVisibility(View.VISIBLE);
            if (focusIndex >= 8|| mPanelOffset >0) {
                mUpView.setVisibility(View.VISIBLE);
            }
            
            // The down arrow is hidden again when the off-screen count equals the item count minus
            // 8, or when focus is on the last item.
            if(focusIndex > 0 && mPanelOffset >0 && getOutOffScreenItems() == adapter.getCount()-8){
                mDownView.setVisibility(INVISIBLE);
            }
            if(focusIndex == adapter.getCount() - 1){
                mDownView.setVisibility(INVISIBLE);
            }
        }
    }

    public void setFilter(boolean flag){
        mIsFilter = flag;
    }

    public void setIsScrolling(boolean isScroll) {
        this.mIsScrolling = isScroll;
    }

    public void setLayoutPosition(PosterWallLayoutInfo layoutInfo) {
        // Also installs this view's focus listener, which drives the arrows and the delayed
        // reports.
        mMenuView.getBuilder().setUseGlobalFocus(true).setCanOkSelected(layoutInfo.isCanOkSelected())
                .setCanSelected(layoutInfo.isCanSelected()).setFocusAttr(layoutInfo.getFocusAttr())
                .setGlobalViewX(layoutInfo.getOffsetX()).setGlobalViewY(layoutInfo.getOffsetY())
                .setItemAttr(layoutInfo.getItemAttr()).setListAttr(layoutInfo.getListAttr())
                .setFocusView(mFocusView).setOnFocusChangedListener(mOnFocusChangedListener)
                .setShadowAttr(layoutInfo.getShadowAttr()).setShadowView(mShadowView)
                .setSelectedChangeByFocused(layoutInfo.isSelectedChangeByFocused());
    }

    @Override
    public void setMFocus(boolean isFocused) {
        super.setMFocus(isFocused);

        mMenuView.setMFocus(isFocused);

        // The focus frame and shadow follow the focus state, so they show only while the menu is
        // focused.
        if (isFocused) {
            mFocusView.setVisibility(VISIBLE);
            mShadowView.setVisibility(VISIBLE);
        } else {
            mFocusView.setVisibility(INVISIBLE);
            mShadowView.setVisibility(INVISIBLE);
        }
    }

    public void setNewIndex(int index) {
        mNewIndex = index;
        // The index is always stored, but it reaches the list only in filter mode.
        if(mIsFilter)
            mMenuView.getBuilder().convertToIndex(mNewIndex);
    }

    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        mOnFocusChangeListener = listener;
    }

    public void setResumeData(ResumeData resumeData) {
        // A null argument keeps the previously saved values.
        if (resumeData != null) {
            mFocusIndex = resumeData.mMenuFocusIndex;
            mSelectedIndex = resumeData.mMenuSelectedIndex;
            mPanelOffset = resumeData.mPanelOffset;
        }
    }

    public static class ResumeData {
        /**
         * -1 means no saved focus or selection.
         */
        public int mMenuFocusIndex = -1;
        public int mMenuSelectedIndex = -1;
        public int mPanelOffset = 0;

    }

    /**
     * Delayed task that reports the index stored by the last qualifying focus move.
     */
    class KeyProtected implements Runnable {

        private int mIndex;

        private void setIndex(int newIndex) {
            mIndex = newIndex;
        }

        @Override
        public void run() {
            LogHelper.debugLog(TAG, "Menu list view timer call back excuted");
            // Dropped in filter mode or when no listener is set, so that focus report is lost
            // rather than deferred.
            if (mOnFocusChangeListener != null && !mIsFilter) {
                mOnFocusChangeListener.onFocusChanged(mIndex);
            }
        }

    }

    public interface OnFocusChangeListener {
        public void onFocusChanged(int index);

        public void onViewClicked(int index);
    }
}
