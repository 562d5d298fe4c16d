/*
 * Shows the right-hand custom list as a vertical column of CustomItemView rows that the D-pad
 * scrolls one item at a time. A pool of 14 views is built once, and the rows are rebound from the
 * CustomDataManager singleton whenever the page moves. mCurrent is the absolute index of the
 * focused item, mRelative is the index held by mViewArray[0], and mFirstIndex is the first visible
 * index. setData must run before any key event, because it fetches mData and sets the count.
 */
package com.quadarix.viewmodule.live.horizontal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;

import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.helper.LogHelper;

public class CustomRightContentView extends MAbsoluteLayout {
    private static final int PAGE_COUNT = 7;
    /**
     * Two pages of views are kept, so the page being left and the page being entered can both be
     * laid out during the slide animation.
     */
    private static final int ITEM_COUNT = PAGE_COUNT * 2;

    private int mCurrent;
    private int mRelative;
    private int mFirstIndex;
    private int mCustomCount;
    private CustomItemView[] mViewArray = new CustomItemView[ITEM_COUNT];

    private CustomDataManager mData;

    public CustomRightContentView(Context context) {
        super(context);

        init();
    }

    public CustomRightContentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CustomRightContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        Context context = getContext();

        CustomItemView view;

        for (int i = 0; i < ITEM_COUNT; i++) {
            mViewArray[i] = new CustomItemView(context);

            view = mViewArray[i];

            // Every view starts one row above the top edge, out of sight, until resetLocation
            // places it.
            addView(view, new AbsoluteLayout.LayoutParams(CommonDefine.CustomItem.WIDTH
                    , CommonDefine.CustomItem.HEIGHT, 0, -CommonDefine.CustomItem.HEIGHT));
        }

        // 初始化mCurrent
        mCurrent = 0;
    }

    /**
     * Does nothing while the new index stays inside the visible page. Otherwise it rebinds the
     * views, moves the whole layout by -newShift, and animates from (newShift - oldShift) back to
     * 0, so the motion starts where the old page sat.
     */
    private void movePage(int before, int after) {
        int oldShift = 0;
        int newShift = 0;

        if (before < after) {
            // Example: with mFirstIndex 0, moving to 7 fails the test 0+7 > 7, so the page turns.
            if (mFirstIndex + PAGE_COUNT > after)
                return;

            int itemSpace = CommonDefine.CustomItem.HEIGHT + CommonDefine.CustomRightContent.ITEM_GAP;

            // 下翻
            if (after + PAGE_COUNT < mCustomCount) {
                // 不是最后一页
                mFirstIndex = after;
                mRelative = mFirstIndex - PAGE_COUNT;

                newShift = itemSpace * PAGE_COUNT;

                resetLocation(mRelative, ITEM_COUNT, 0);
            } else {
                // Example with 10 items: pageStart is 10 and items 0..9 are bound. mFirstIndex
                // then becomes 3, so the last seven items are treated as the visible page.
                int pageStart = mCustomCount - mFirstIndex;

                newShift = itemSpace * pageStart - CommonDefine.CustomRightContent.ITEM_GAP - CommonDefine.CustomLeftContent.HEIGHT;

                resetLocation(mFirstIndex, pageStart, 0);

                mRelative = mFirstIndex;

                mFirstIndex = mCustomCount - PAGE_COUNT;
            }
        } else {
            if (after >= mFirstIndex)
                return;

            int itemSpace = CommonDefine.CustomItem.HEIGHT + CommonDefine.CustomRightContent.ITEM_GAP;

            // 上翻
            if (after < PAGE_COUNT) {
                // 是第一页
                mFirstIndex = 0;
                mRelative = mFirstIndex;

                // Only the moving upward starts offset here; newShift stays 0, so the layout
                // returns to y = 0 and slides down from -(after+1) rows.
                oldShift = (after + 1) * itemSpace;

                int page = mCustomCount < ITEM_COUNT ? mCustomCount : ITEM_COUNT;
                resetLocation(mFirstIndex, page, 0);
            } else {
                // 不是第一页
                mFirstIndex = after + 1 - PAGE_COUNT;
                mRelative = mFirstIndex;

                oldShift = itemSpace * PAGE_COUNT;

                resetLocation(mFirstIndex, ITEM_COUNT, 0);
            }
        }

        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) getLayoutParams();

        params.y = -newShift;

        setLayoutParams(params);

        TranslateAnimation ta = new TranslateAnimation(0, 0, newShift - oldShift, 0);

        ta.setDuration(CommonDefine.ANIMATION_DURATION);

        startAnimation(ta);
    }

    /**
     * View i gets item first+i at y = i*itemSpace+shift and is made visible. Views past count keep
     * their earlier position, data and visibility.
     */
    private void resetLocation(int first, int count, int shift) {
        AbsoluteLayout.LayoutParams params;

        int itemSpace = CommonDefine.CustomRightContent.ITEM_GAP + CommonDefine.CustomItem.HEIGHT;

        CustomItemView view;

        for (int i = 0; i < count; i++) {
            view = mViewArray[i];

            params = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
            params.y = i * itemSpace + shift;
            view.setLayoutParams(params);

            view.setData(mData.getRightData(i + first), true, false);

            view.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (CommonDefine.KeyCode.getKeyCode(event)) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (mCurrent < mCustomCount - 1) {
                        // The old view is unfocused before movePage, because movePage can change
                        // mRelative and the old index must be mapped with the previous value.
                        mViewArray[mCurrent - mRelative].setStatus(false);

                        movePage(mCurrent, mCurrent + 1);

                        mCurrent++;

                        mViewArray[mCurrent - mRelative].setStatus(true);

                        result = true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (mCurrent > 0) {
                        mViewArray[mCurrent - mRelative].setStatus(false);

                        movePage(mCurrent, mCurrent - 1);

                        mCurrent--;

                        mViewArray[mCurrent - mRelative].setStatus(true);

                        result = true;
                    }
                    break;
                // The focus is dropped first, then the item at mCurrent is passed to the data
                // manager with false.
                case KeyEvent.KEYCODE_ENTER:
                    setStatus(false);
                    mData.addOrRemove(mCurrent, false);

                    result = true;
                    break;
            }
        }

        // Left, right and other keys return false so the parent view can handle them.
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(CommonDefine.CustomRightContent.WIDTH, CommonDefine.CustomRightContent.HEIGHT);
    }

    /**
     * Resets the scroll offset and all indices, hides all 14 views, then shows at most one page.
     * Example: with 3 items, views 0..2 become visible and the rest stay hidden.
     */
    public void setData() {
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) getLayoutParams();
        params.y = 0;

        setLayoutParams(params);

        mCurrent = 0;
        mRelative = 0;
        mFirstIndex = 0;
        mData = CustomDataManager.getInstance();
        mCustomCount = mData.getRightCount();

        LogHelper.releaseLog("info", "count is:" + mCustomCount);

        for (CustomItemView view : mViewArray) {
            view.setVisibility(INVISIBLE);
        }

        resetLocation(0, mCustomCount < PAGE_COUNT ? mCustomCount : PAGE_COUNT, 0);
    }

    public void setStatus(boolean focus) {
        // Maps the absolute focus index onto the pool through mRelative.
        mViewArray[mCurrent - mRelative].setStatus(focus);
    }
}
