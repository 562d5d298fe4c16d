package com.dalrerio.live.history.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AbsoluteLayout;
import android.widget.Scroller;

import com.dalrerio.live.ui.anim.FocusAnimHelper;
import com.quadarix.basectrl.IView;
import com.quadarix.basectrl.Util;
import com.quadarix.basectrl.ass.Anim;
import com.quadarix.basectrl.ass.IAdapter;
import com.quadarix.basectrl.grid.GridAttr;
import com.quadarix.basectrl.grid.IItemAware;
import com.quadarix.basectrl.grid.ItemAttr;
import com.quadarix.basectrl.grid.MAbsListView;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.helper.LogHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.io.Serializable;
import java.util.Set;

/**
 * Rows come from index / columns and columns from index % columns, so the position arithmetic
 * below needs mGridAttr.columns to be positive and mGridAttr and mItemAttr to be set, normally
 * through Builder.apply, before layout or key handling runs.
 */
public class MGridView extends MAbsListView {
    private static final String TAG                  = MGridView.class.getName();

    /**
     * Direction of the most recent move; recycleView and addView read it to decide which edge to
     * release and which to fill, and animFocusView uses it to choose how the frame offset is
     * recomputed.
     */
    enum KEYCODE {
        LEFT, UP, RIGHT, DOWN, DEFAULT
    };

    /**
     * Key-down events arriving within this many milliseconds of the last handled one are
     * swallowed; during auto-repeat it is also the scroll duration, so each scroll can finish
     * before the next accepted repeat.
     */
    private static final int    LONG_PRESS_SCROLL_TIME = 100;
    /**
     * Scroll duration for a single, non-repeated key press.
     */
    private static final int    DEFAULT_SCROLL_TIME  = 200;
    LinearInterpolator          mInterpolator        = new LinearInterpolator();
    Builder                     mBuilder;
    private ItemAttr            mFocusAttr;
    private ItemAttr            mShadowAttr;
    private IView               mFocusView;
    private IView               mShadowView;
    private GridAttr            mGridAttr;
    private Scroller            mScroller;
    private ItemAttr            mItemAttr;
    /**
     * Translation of the global focus frame from its place over item 0, in grid units, with the Y
     * value already net of mPanelOffset; saved and restored through GridData.
     */
    private int                 mFocusOffsetX;
    private int                 mFocusOffsetY;
    private boolean             mUseGlobalFocus;
    private boolean             mUseGlobalShadow;
    private boolean             mTranslateTo;
    /**
     * When set, LEFT from column 0 moves to the previous index and is handled as an upward move;
     * when clear, LEFT stops at column 0.
     */
    private boolean             mCursorLeftUp;
    /**
     * When set, RIGHT from the last column continues to the next index and is handled as a
     * downward move; when clear, RIGHT stops at the last column.
     */
    private boolean             mCursorRightDown;
    /**
     * Added to the x and y of the focus and shadow rectangles, in grid units, on top of the item's
     * own position.
     */
    private int                 mGlobalViewX;
    private int                 mGlobalViewY;

    /**
     * Rebinds the visible items; both places that post it call removeCallbacks first, so several
     * requests within the 20 ms delay collapse into one refresh.
     */
    private Runnable            mRefreshAction       = new Runnable() {
                                                         @Override
                                                         public void run() {
                                                             refreshItems();
                                                         }
                                                     };

    /**
     * Set when data changes while the Scroller is running; computeScroll clears it and posts the
     * refresh once scrolling has stopped and no long press is active.
     */
    private boolean             mNotifyDataChanged   = false;

    /**
     * True while a key is auto-repeating; it holds back data refreshes and, on the key-up that
     * ends it, triggers a final listener callback for the settled index.
     */
    private boolean             mLongPress           = false;

    KEYCODE                     mKeyCode             = KEYCODE.DEFAULT;
    /**
     * Time of the last key-down passed to onKeyCode, used for the 100 ms throttle.
     */
    private long                mTimeMillis;
    /**
     * Set by an animated translateToItem; from then on addView fills rows on both sides of the
     * scroll position, because a jump can expose rows above and below at once. Only onRevert
     * clears it.
     */
    private boolean             mIsTransAnim         = false;
    /**
     * One-shot flag: the first non-notifying focus of a self-scaling item calls zoomInItemView
     * instead of setMFocus, and the flag is then cleared.
     */
    boolean                     mIsResume            = true;
    /**
     * Lets a pending delayed shadow show be dropped when focus is lost within its 200 ms delay.
     */
    boolean                     mIsShowingShadow     = false;
    /**
     * Duration passed to the Scroller by onKeyCode, chosen per event by dispatchKeyEvent.
     */
    private int                 mScrollTime;

    public MGridView(Context context) {
        super(context);
        initView();
    }

    public MGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MGridView(Context context, AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
        initView();
    }

    /**
     * Moves the focus frame to the given offsets, over 200 ms or at once. The listener attached
     * with the Y translation carries the same target offsets, so the shadow is taken off when the
     * move starts and placed at the target when it ends.
     */
    private void animator(int offsetX, int offsetY, boolean animated) {
        int duration = animated ? 200 : 0;
        if (mUseGlobalFocus && mFocusView != null) {
            ViewPropertyAnimator.animate((View) mFocusView).translationX(Util.convertIn(offsetX))
                    .setDuration(duration).setInterpolator(mInterpolator).start();
            ViewPropertyAnimator.animate((View) mFocusView).translationY(Util.convertIn(offsetY)).setListener(new CusAnimatorListener(offsetX, offsetY))
                    .setDuration(duration).setInterpolator(mInterpolator).start();
        }
    }

    /**
     * Creates rows downward from pos while the row's top, relative to mPanelOffset, stays within
     * the visible height. Example: item height 100, rowGap 20, visible height 500 and offset 0
     * give tops 0, 120, 240, 360 and 480, so five rows are built and the row at 600 stops the
     * loop; it also stops after the last adapter item.
     */
    private void fillDown(int pos, int nextTop) {
        int top = nextTop;
        while (top - mPanelOffset <= mRootHeight - mGridAttr.paddingBottom - mGridAttr.paddingTop && pos < mAdapter.getCount()) {
            makeRow(pos, top, true);
            pos += mGridAttr.columns;
            top = nextTop(pos);
        }
    }

    /**
     * Creates rows upward from pos, whose bottom edge is nextBottom(pos), while that bottom is at
     * or below the visible top and at least one row pitch from the panel top; row 0 has a bottom
     * of exactly one pitch, so it is still built, and stepping pos below zero ends the loop.
     */
    private void fillUp(int pos, int nextBottom) {
        int bottom = nextBottom;
        while (bottom >= mItemAttr.height + mGridAttr.rowGap && bottom - mPanelOffset >= 0 && pos >= 0) {
            makeRow(pos, bottom, false);
            pos -= mGridAttr.columns;
            bottom = nextBottom(pos);
        }
    }

    /**
     * Grows the item's rectangle by the focus padding on each side and shifts it by the global
     * origin. Example: item x 40 and width 220, focus padding 10 left and right, globalViewX 305
     * give x 335 and width 240.
     */
    private AbsoluteLayout.LayoutParams getFocusViewLayoutParams(int index) {
        AbsoluteLayout.LayoutParams focusParams = getItemViewLayoutParams(index);
        focusParams.width = focusParams.width + mFocusAttr.paddingLeft + mFocusAttr.paddingRight;
        focusParams.height = focusParams.height + mFocusAttr.paddingTop + mFocusAttr.paddingBottom;
        focusParams.x = focusParams.x + mGlobalViewX - mFocusAttr.paddingLeft;
        focusParams.y = focusParams.y + mGlobalViewY - mFocusAttr.paddingTop;
        return focusParams;
    }

    /**
     * Starts from the focus frame's rectangle and grows it again by the shadow padding, so the
     * shadow surrounds the frame.
     */
    private AbsoluteLayout.LayoutParams getShadowViewLayoutParams(int index) {
        AbsoluteLayout.LayoutParams shadowParams = getFocusViewLayoutParams(index);
        shadowParams.width = shadowParams.width + mShadowAttr.paddingLeft + mShadowAttr.paddingRight;
        shadowParams.height = shadowParams.height + mShadowAttr.paddingTop + mShadowAttr.paddingBottom;
        shadowParams.x = shadowParams.x - mShadowAttr.paddingLeft;
        shadowParams.y = shadowParams.y - mShadowAttr.paddingTop;
        return shadowParams;
    }

    /**
     * The Scroller shares mInterpolator, so scrolling and focus-frame moves use the same linear
     * timing.
     */
    private void initView() {
        mBuilder = new Builder(this);
        if (mScroller == null) {
            mScroller = new Scroller(getContext(), mInterpolator);
        }

    }

    /**
     * Builds the view for index only if the recycler does not already hold it, so overlapping
     * fills do not build an item twice. A free view, if any, is offered to the adapter for reuse,
     * and whether one was found is passed as setupChild's flowDown argument: reused views were
     * detached earlier, so they are reattached rather than added again.
     */
    private void makeAndAddView(int index, boolean flow, int childIndex) {
        if (!mRecycler.isUsing(index)) {
            IView convertView = (IView) mRecycler.getFree();
            boolean recycled = (convertView != null);
            IView child = mAdapter.getView(index, convertView);
            mRecycler.putUsing(index, child);
            setupChild(child, index, recycled, childIndex);
        }
    }

    /**
     * Builds one row of up to columns items, stopping at the adapter's end. Example: 4 columns and
     * 10 items, pos 8 clamps next from 12 to 10, so only items 8 and 9 are made.
     */
    private void makeRow(int pos, int top, boolean flow) {
        int next = pos + mGridAttr.columns;
        if (next > mAdapter.getCount()) {
            next = mAdapter.getCount();
        }
        int i = pos;
        for (; i < next; i++) {
            makeAndAddView(i, flow, -1);
        }
    }

    /**
     * Bottom edge of index's row including its gap, measured from the panel top without grid
     * padding. Example: height 100, rowGap 20, 4 columns, index 5 is row 1, giving 240; nextTop
     * gives 120 for the same index.
     */
    private int nextBottom(int index) {
        int itemHeight = mItemAttr.height;
        int rows = index / mGridAttr.columns + 1;
        return (itemHeight + mGridAttr.rowGap) * rows;
    }

    private int nextTop(int index) {
        int itemHeight = mItemAttr.height;
        int rows = index / mGridAttr.columns;
        return (itemHeight + mGridAttr.rowGap) * rows;
    }

    /**
     * Resolves a D-pad key into a target index, held in oldFocusIdex, or -1 when the move is
     * refused, and returns whether the key was consumed. For a valid target it unfocuses the
     * current item, scrolls if the target row leaves the visible band, moves the focus frame, and
     * only then updates mFocusedIndex and focuses the new item.
     */
    private boolean onKeyCode(int aciton, int keyCode) {
        int oldFocusIdex = -1;
        mKeyCode = KEYCODE.DEFAULT;
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
            mKeyCode = KEYCODE.LEFT;
            if (mCursorLeftUp) {
                oldFocusIdex = mFocusedIndex - 1;
                // Indices in mSetSkip are stepped over, continuing backward until one outside the
                // set is found.
                while (mSetSkip.contains(oldFocusIdex)) {
                    oldFocusIdex--;
                }
                if (oldFocusIdex < 0) {
                    oldFocusIdex = -1;
                }
                // Leaving column 0 lands on the previous row, so the move is treated as UP for
                // scrolling and frame placement.
                if (mFocusedIndex % mGridAttr.columns == 0 && oldFocusIdex != 0) {
                    mKeyCode = KEYCODE.UP;
                }
            } else {
                // Without wrapping, LEFT only moves inside the current row.
                if (mFocusedIndex % mGridAttr.columns != 0) {
                    oldFocusIdex = mFocusedIndex - 1;
                    if (oldFocusIdex < 0) {
                        oldFocusIdex = -1;
                    }
                }
            }
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            mKeyCode = KEYCODE.RIGHT;
            if (mCursorRightDown) {
                oldFocusIdex = mFocusedIndex + 1;
                while (mSetSkip.contains(oldFocusIdex)) {
                    oldFocusIdex++;
                }
                if (oldFocusIdex >= mAdapter.getCount()) {
                    oldFocusIdex = -1;
                }
                // Landing in column 0 means the move wrapped onto the next row, so it is handled
                // as DOWN; a refused target of -1 gives -1 here and stays RIGHT.
                if (oldFocusIdex % mGridAttr.columns == 0) {
                    mKeyCode = KEYCODE.DOWN;
                }
            } else {
                // Without wrapping, RIGHT is refused from the last column.
                if (mGridAttr.columns - 1 != mFocusedIndex % mGridAttr.columns) {
                    oldFocusIdex = mFocusedIndex + 1;
                    while (mSetSkip.contains(oldFocusIdex)) {
                        oldFocusIdex++;
                    }
                    if (oldFocusIdex >= mAdapter.getCount()) {
                        oldFocusIdex = -1;
                    }
                }
            }
            break;
        case KeyEvent.KEYCODE_DPAD_UP:
            mKeyCode = KEYCODE.UP;
            // UP needs a row above; skipped indices are stepped over backward, which can land on
            // an earlier column.
            if (mFocusedIndex - mGridAttr.columns >= 0) {
                oldFocusIdex = mFocusedIndex - mGridAttr.columns;
                while (mSetSkip.contains(oldFocusIdex)) {
                    oldFocusIdex--;
                }
                if (oldFocusIdex < 0) {
                    oldFocusIdex = -1;
                }
            }
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            mKeyCode = KEYCODE.DOWN;
            // A normal DOWN requires an item directly below the current one.
            if (mAdapter.getCount() - (mFocusedIndex + mGridAttr.columns) > 0) {
                oldFocusIdex = mFocusedIndex + mGridAttr.columns;
                while (mSetSkip.contains(oldFocusIdex)) {
                    oldFocusIdex++;
                }
                if (oldFocusIdex >= mAdapter.getCount()) {
                    oldFocusIdex = -1;
                }
            } else {
                // With no item directly below, focus may still drop to the last item when the last
                // row is partial and the current item is above it. Example: 4 columns and 10
                // items: from index 6, 6 + 2 < 10 so the target is 9; from index 8, 8 + 2 is not
                // below 10, so the key is refused.
                if (mAdapter.getCount() % mGridAttr.columns > 0 && (mFocusedIndex + mAdapter.getCount() % mGridAttr.columns < mAdapter.getCount())) {
                    oldFocusIdex = mAdapter.getCount() - 1;
                    while (mSetSkip.contains(oldFocusIdex)) {
                        oldFocusIdex--;
                    }
                    // If skipping backward leaves the last row, which starts at count minus the
                    // remainder (8 in the example), the move is refused.
                    if (oldFocusIdex < mAdapter.getCount() - mAdapter.getCount() % mGridAttr.columns) {
                        oldFocusIdex = -1;
                    }
                }
            }
            break;
        default:
            break;
        }
        // The old item loses focus first, without notifying, before the index changes.
        if (-1 != oldFocusIdex) {
            final IView view = (IView) mRecycler.getUsing(mFocusedIndex);
            if (view != null) {
                focusItem(view, false, false);
            }
            int scrollY = Util.convertOut(getScrollY());
            // Visible panel height, used to test whether the target row lies in the band from
            // mPanelOffset to mPanelOffset plus height.
            int height = mRootHeight - mGridAttr.paddingTop - mGridAttr.paddingBottom;
            // Moving down to a row whose bottom reaches the visible bottom: a row entirely below
            // shifts the offset by one pitch, otherwise the offset becomes nextBottom minus height
            // so the row's bottom lines up with the visible bottom. Example: pitch 120, height
            // 500, offset 0, target top 480: the offset grows by 120 - 20 = 100, which is 600 -
            // 500.
            if (mKeyCode == KEYCODE.DOWN && oldFocusIdex < mAdapter.getCount() && nextBottom(oldFocusIdex) >= mPanelOffset + height) {
                if (nextTop(oldFocusIdex) >= mPanelOffset + height) {
                    mPanelOffset += mItemAttr.height + mGridAttr.rowGap;
                } else {
                    mPanelOffset += mItemAttr.height + mGridAttr.rowGap - (height + mPanelOffset - nextTop(oldFocusIdex));
                }

                // The scroll starts from the actual scroll position rather than the old offset, so
                // a scroll still running is picked up from where it is instead of jumping.
                int startY = scrollY;
                int dy = mPanelOffset - startY;
                mScroller.startScroll(0, Util.convertIn(startY), 0, Util.convertIn(dy), mScrollTime);
                invalidate();
            } else if (mKeyCode == KEYCODE.UP && oldFocusIdex >= 0 && nextTop(oldFocusIdex) - mPanelOffset <= 0) {
                if (nextBottom(oldFocusIdex) - mPanelOffset >= 0) {
                    mPanelOffset -= mPanelOffset - nextTop(oldFocusIdex);
                } else {
                    mPanelOffset -= mItemAttr.height + mGridAttr.rowGap;
                }

                int startY = scrollY;
                int dy = startY - mPanelOffset;
                mScroller.startScroll(0, Util.convertIn(startY), 0, Util.convertIn(-dy), mScrollTime);
                invalidate();
            }
            // The frame animation must follow the offset update, because animFocusView subtracts
            // the new mPanelOffset, and mFocusedIndex must change before focusItem, which reports
            // it to the listener.
            animFocusView(mFocusedIndex, oldFocusIdex, mKeyCode);
            mFocusedIndex = oldFocusIdex;
            final IView uiView = (IView) mRecycler.getUsing(oldFocusIdex);
            if (uiView != null) {
                focusItem(uiView, true, true);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Places child at index's rectangle. The child's own layout params are kept when present;
     * otherwise new params cover the rectangle with the row gap added to the height. The child is
     * measured at exactly the item size, yet laid out with its bottom extended by rowGap.
     */
    private void setupChild(IView child, int index, boolean flowDown, int childIndex) {
        AbsoluteLayout.LayoutParams lp = getItemViewLayoutParams(index);
        int l = lp.x;
        int t = lp.y;
        int r = lp.x + lp.width;
        int b = lp.y + lp.height;
        ViewGroup.LayoutParams lp2 = child.getMLayoutParams();
        if (lp2 == null) {
            lp2 = new AbsoluteLayout.LayoutParams(Util.convertIn(lp.width), Util.convertIn(lp.height + mGridAttr.rowGap), Util.convertIn(lp.x),
                    Util.convertIn(lp.y));
        }
        ((View) child).measure(Util.convertIn(lp.width) | MeasureSpec.EXACTLY,
                Util.convertIn(lp.height) | MeasureSpec.EXACTLY);
        if (flowDown) {
            attachViewToParent((View) child, childIndex, lp2);
        } else {
            addViewInLayout((View) child, childIndex, lp2, true);
        }
        ((View) child).layout(Util.convertIn(l), Util.convertIn(t), Util.convertIn(r), Util.convertIn(b + mGridAttr.rowGap));
    }

    /**
     * Chooses mPanelOffset for a jump to index. screenColumns counts whole row pitches in the
     * visible height and rows is the last row's index; if all rows fit, the offset stays 0. With
     * isTop the target row goes to the top unless that passes the last row, which then sits in the
     * lowest whole slot; otherwise a row beyond the first screen goes to the lowest whole slot.
     * Example: pitch 120, height 500 give 4 slots; 40 items in 4 columns give rows 9; index 30
     * (row 7) gives 720 with isTop, else 480.
     */
    private int translateOffset(boolean isTop, int index) {
        int offset = 0;
        int row = index / mGridAttr.columns;
        int screenColumns = (mRootHeight - mGridAttr.paddingTop - mGridAttr.paddingBottom) / (mItemAttr.height + mGridAttr.rowGap);
        int rows = 0;
        if (mAdapter.getCount() % mGridAttr.columns == 0) {
            rows = mAdapter.getCount() / mGridAttr.columns - 1;
        } else {
            rows = mAdapter.getCount() / mGridAttr.columns;
        }
        if (rows > screenColumns - 1) {
            if (isTop) {
                if (rows - row >= screenColumns - 1) {
                    offset = (mItemAttr.height + mGridAttr.rowGap) * row;
                } else {
                    offset = (rows - (screenColumns - 1)) * (mItemAttr.height + mGridAttr.rowGap);
                }
            } else {
                if (row >= screenColumns - 1) {
                    offset = (row - (screenColumns - 1)) * (mItemAttr.height + mGridAttr.rowGap);
                }
            }
        }
        return offset;
    }

    /**
     * Jumps focus straight to index. mKeyCode is set from the direction of the scroll, so
     * computeScroll releases and fills on the correct side. The frame offsets are recomputed from
     * the row and column rather than accumulated, and the new item is focused only when the grid
     * has focus and the item does not yet.
     */
    private void translateToItem(int index, boolean isAnim) {
        int offsetY = 0;
        if (mAdapter.getCount() != 0 && index >= 0) {
            int row = index / mGridAttr.columns;
            int column = index % mGridAttr.columns;
            mPanelOffset = translateOffset(mTranslateTo, index);
            mKeyCode = Util.convertIn(mPanelOffset) > getScrollY() ? KEYCODE.DOWN : KEYCODE.UP;
            final IView oldView = (IView) mRecycler.getUsing(mFocusedIndex);
            if (oldView != null)
                focusItem(oldView, false, false);
            if (isAnim) {
                // An animated jump can expose rows on both sides, so addView fills both ways from
                // now on.
                mIsTransAnim = true;
                mScroller.startScroll(0, getScrollY(), 0, Util.convertIn(mPanelOffset) - getScrollY(), 200);
                invalidate();
            } else {
                scrollTo(0, Util.convertIn(mPanelOffset));
            }
            mFocusedIndex = index;
            final IView uiView = (IView) mRecycler.getUsing(mFocusedIndex);
            if (uiView != null && !uiView.hasMFocus() && hasMFocus()) {
                focusItem(uiView, true, true);
            }
            offsetY = ((mItemAttr.height + mGridAttr.rowGap) * row) - mPanelOffset;
            mFocusOffsetX = ((mItemAttr.width + mGridAttr.columnGap) * column);
            mFocusOffsetY = offsetY;
            animator(mFocusOffsetX, mFocusOffsetY, isAnim);
        }
    }

    /**
     * Fills rows for the scroll position: absIndex is the first index of the row at the visible
     * top, raised to at least the second row so the row above it is never negative. Example:
     * scroll 250, pitch 120 and 4 columns give row 2 and absIndex 8; DOWN fills from 8 downward,
     * UP fills from row 1 upward.
     */
    void addView(int scroll) {
        int absIndex = (scroll / (mItemAttr.height + mGridAttr.rowGap)) * mGridAttr.columns;
        if (absIndex < mGridAttr.columns) {
            absIndex = mGridAttr.columns;
        }
        if (absIndex >= mGridAttr.columns) {
            switch (mKeyCode) {
            case DOWN:
                if (mIsTransAnim) {
                    fillUp(absIndex - mGridAttr.columns, nextBottom(absIndex - mGridAttr.columns));
                }
                fillDown(absIndex, nextTop(absIndex));
                break;
            case UP:
                fillUp(absIndex - mGridAttr.columns, nextBottom(absIndex - mGridAttr.columns));
                if (mIsTransAnim) {
                    fillDown(absIndex, nextTop(absIndex));
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Recomputes the frame offsets for a move from start to end and animates to them. dx and dy
     * are the differences between the two frame rectangles; vertical moves set Y to the
     * destination row's position minus mPanelOffset, horizontal moves set X from the destination
     * column.
     */
    void animFocusView(int start, int end, KEYCODE flow) {
        if (mUseGlobalFocus && mFocusView != null) {
            AbsoluteLayout.LayoutParams startParams = getFocusViewLayoutParams(start);
            AbsoluteLayout.LayoutParams endParams = getFocusViewLayoutParams(end);
            int offsetX = 0;
            int offsetY = 0;
            int dstColumn = end % mGridAttr.columns;
            int dstRow = end / mGridAttr.columns;
            offsetX = endParams.x - startParams.x;
            offsetY = endParams.y - startParams.y;
            switch (flow) {
            case DOWN:
                // A down move that wraps from a later column onto column 0 resets X; otherwise the
                // column difference is added.
                if (mFocusOffsetX != 0 && dstColumn == 0) {
                    mFocusOffsetX = 0;
                } else {
                    mFocusOffsetX += offsetX;
                }
                offsetX = mFocusOffsetX;
                offsetY = mFocusOffsetY = Math.abs(offsetY) * dstRow - mPanelOffset;
                break;
            case UP:
                // X is kept on a move up unless the frame is at column 0 and the target is not, as
                // when LEFT wraps onto the previous row's last item; then the measured dx is
                // taken.
                if (mFocusOffsetX != 0 || dstColumn == 0) {
                    offsetX = mFocusOffsetX;
                } else {
                    mFocusOffsetX = offsetX;
                }
                offsetY = mFocusOffsetY = Math.abs(offsetY) * dstRow - mPanelOffset;
                break;
            case LEFT:
                // dx is negative for a left move, so negating it times the destination column
                // gives that column's X. Example: column pitch 220, moving from column 3 to 2
                // gives dx -220 and X 440; reaching column 0 gives 0.
                offsetX = mFocusOffsetX = dstColumn == 0 ? 0 : -(offsetX * dstColumn);
                offsetY = mFocusOffsetY;
                break;
            case RIGHT:
                // Example: column pitch 220, moving from column 1 to 2 gives dx 220 and X 440.
                offsetX *= dstColumn;
                mFocusOffsetX = offsetX;
                offsetY = mFocusOffsetY;
                break;
            // Any other direction returns the frame to item 0.
            default:
                offsetX = 0;
                offsetY = 0;
                break;
            }
            animator(offsetX, offsetY, true);
        }
    }

    /**
     * While the Scroller runs, the view follows it and, only when the position changed in grid
     * units, releases rows that left the band and builds newly exposed ones; postInvalidate keeps
     * frames coming until it ends. Once finished, a refresh held back during the scroll is posted,
     * and the item at mFocusedIndex is focused if the grid has focus but the item lacks it, as
     * when the item was built by the fill after onKeyCode found no view to focus.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            int scrollY = Util.convertOut(mScroller.getCurrY());
            if (Util.convertOut(getScrollY()) != scrollY) {
                scrollTo(0, Util.convertIn(scrollY));
                recycleView(scrollY);
                addView(scrollY);
            }
            postInvalidate();
        } else {
            if (!mLongPress && mNotifyDataChanged) {
                mNotifyDataChanged = false;
                removeCallbacks(mRefreshAction);
                postDelayed(mRefreshAction, 20);
                LogHelper.debugLog(TAG, "scroll finish");
            }
            final IView view = (IView) mRecycler.getUsing(mFocusedIndex);
            if (view != null && hasMFocus() && !view.hasMFocus()) {
                focusItem(view, true, true);
            }
        }
    }

    /**
     * Returns false, leaving the event to others, when the grid lacks focus, the adapter is empty
     * or the key is ENTER. Any event within 100 ms of the last handled key-down is consumed and
     * dropped, key-ups included. Auto-repeat uses the short scroll time and single presses the
     * default, and only key-downs reach onKeyCode.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!hasMFocus() || mAdapter == null || mAdapter.getCount() <= 0
                || CommonDefine.KeyCode.getKeyCode(event) == KeyEvent.KEYCODE_ENTER) {
            return false;
        }

        // The key-up that ends a long press reports the settled index to the listener with the
        // long-press flag and the second flag both true.
        if (event.getAction() == KeyEvent.ACTION_UP && mLongPress) {
            if (mOnFocusChangedListener != null) {
                mOnFocusChangedListener.onFocusChanged(mLongPress, true, mFocusedIndex, mFocusedIndex / mGridAttr.columns, mFocusedIndex
                        % mGridAttr.columns);
            }
            mLongPress = false;
        }
        if (event.getRepeatCount() > 0) {
            mLongPress = true;
            if ((System.currentTimeMillis() - mTimeMillis) < LONG_PRESS_SCROLL_TIME) {
                return true;
            }
            mScrollTime = LONG_PRESS_SCROLL_TIME;
        } else {
            mLongPress = false;
            if ((System.currentTimeMillis() - mTimeMillis) < LONG_PRESS_SCROLL_TIME) {
                return true;
            }
            mScrollTime = DEFAULT_SCROLL_TIME;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            mTimeMillis = System.currentTimeMillis();
            return onKeyCode(event.getAction(), CommonDefine.KeyCode.getKeyCode(event));
        } else {
            return false;
        }
    }

    /**
     * Applies or removes focus on one item view. The listener is told only on gaining focus with
     * notify set, and it receives mFocusedIndex with its row and column, so callers set the index
     * first. Items with isSelfScale handle their own look; otherwise the grid scales them with
     * Anim.
     */
    void focusItem(IView view, boolean mFocus, boolean notify) {
        if (view != null) {
            if (notify && mFocus && mOnFocusChangedListener != null) {
                mOnFocusChangedListener.onFocusChanged(mLongPress, false, mFocusedIndex, mFocusedIndex / mGridAttr.columns, mFocusedIndex
                        % mGridAttr.columns);
            }
            if (mItemAttr.isSelfScale) {
                // Among the callers here, only setMFocus focuses without notifying, so its first
                // call zooms the item in instead of setting focus, and later calls fall through to
                // setMFocus.
                if (view instanceof IItemAware && mFocus && !notify && mIsResume && mFocusedIndex >= 0) {
                    mIsResume = false;
                    ((IItemAware) view).zoomInItemView();
                } else {
                    view.setMFocus(mFocus);
                }
            } else {
                view.setMFocus(mFocus);
                if (mFocus) {
                    Anim.scaleFocused(view, mItemAttr.scale);
                } else {
                    Anim.scaleNormal(view);
                }
            }
        }
    }

    public Builder getBuilder() {
        return mBuilder;
    }

    protected int getFocusOffsetX() {
        return mFocusOffsetX;
    }

    protected int getFocusOffsetY() {
        return mFocusOffsetY;
    }

    /**
     * Item rectangle for index. The step between columns is item width plus columnGap, since the
     * padding added to renderWidth is subtracted again; the rectangle starts item paddingLeft
     * before the content and is widened by both paddings. Example: width 200, padding 10 each
     * side, columnGap 20, grid paddingLeft 30, column 2 give left 2 * 220 + 30 - 10 = 460 and
     * width 220. Rows use the vertical values the same way.
     */
    public AbsoluteLayout.LayoutParams getItemViewLayoutParams(int index) {
        // 整个ITEM的实际尺寸
        int renderWidth = mItemAttr.width + mItemAttr.paddingLeft + mItemAttr.paddingRight;
        int renderHeight = mItemAttr.height + mItemAttr.paddingTop + mItemAttr.paddingBottom;

        AbsoluteLayout.LayoutParams lp = null;
        int column = index % mGridAttr.columns;
        int row = index / mGridAttr.columns;

        int left = column * (renderWidth - mItemAttr.paddingLeft - mItemAttr.paddingRight + mGridAttr.columnGap) + mGridAttr.paddingLeft
                - mItemAttr.paddingLeft;
        int top = row * (renderHeight - mItemAttr.paddingTop - mItemAttr.paddingBottom + mGridAttr.rowGap) + mGridAttr.paddingTop
                - mItemAttr.paddingTop;
        int width = renderWidth;
        int neight = renderHeight;

        lp = new AbsoluteLayout.LayoutParams(width, neight, left, top);
        return lp;
    }

    /**
     * Snapshot of focus and offsets that Builder.setGridData followed by apply can restore.
     */
    public GridData getResumeData() {
        GridData resume = new GridData();
        resume.mFocusedIdex = getFocusedIndex();
        resume.mPanelOffset = mPanelOffset;
        resume.mFocusOffsetX = getFocusOffsetX();
        resume.mFocusOffsetY = getFocusOffsetY();
        return resume;
    }

    /**
     * mBlockLayoutRequests is raised for the pass and lowered in finally only if this call raised
     * it, so a nested pass does not release an outer block early.
     */
    @Override
    protected void layoutChildren() {
        boolean blockLayoutRequests = mBlockLayoutRequests;
        if (!blockLayoutRequests) {
            mBlockLayoutRequests = true;
        }
        try {
            super.layoutChildren();
            if (mAdapter != null && mAdapter.getCount() > 0) {
                int absIndex = 0;
                // First layout builds around the focused row. A nonzero focus with no saved offset
                // is first scrolled into view without animation, then rows are filled down from
                // the focused row and up from the row above.
                if (0 == getChildCount()) {
                    if (mFocusedIndex != 0) {
                        // absIndex is the first index of the focused row; for example 4 columns
                        // and focus 6 give 4.
                        if (mFocusedIndex % mGridAttr.columns == 0) {
                            absIndex = mFocusedIndex;
                        } else {
                            int column = mFocusedIndex % mGridAttr.columns;
                            absIndex = mFocusedIndex - column;
                        }
                        if (mPanelOffset == 0) {
                            translateToItem(mFocusedIndex, false);
                        }
                        fillDown(absIndex, nextTop(absIndex));
                        if (absIndex - mGridAttr.columns >= 0) {
                            fillUp(absIndex - mGridAttr.columns, nextBottom(absIndex - mGridAttr.columns));
                        }
                    } else {
                        // Focus on item 0 only needs rows from the top.
                        fillDown(mFocusedIndex, nextTop(mFocusedIndex));
                    }
                } else {
                    // Later layouts detach every child and mark every used index free, then refill
                    // from the focused row; the freed views come back through makeAndAddView as
                    // reused views and are reattached.
                    detachAllViewsFromParent();
                    for (Integer index : (Set<Integer>) (Set) mRecycler.getUsingKeySet()) {
                        if (mRecycler.isUsing(index)) {
                            mRecycler.changeFree(index);
                        }
                    }
                    if (mFocusedIndex % mGridAttr.columns == 0) {
                        absIndex = mFocusedIndex;
                    } else {
                        int column = mFocusedIndex % mGridAttr.columns;
                        absIndex = mFocusedIndex - column;
                    }
                    fillDown(absIndex, nextTop(absIndex));
                    if (absIndex - mGridAttr.columns >= 0) {
                        fillUp(absIndex - mGridAttr.columns, nextBottom(absIndex - mGridAttr.columns));
                    }
                }
            }
        } finally {
            if (!blockLayoutRequests) {
                mBlockLayoutRequests = false;
            }
        }
    }

    /**
     * While a scroll is running the refresh is deferred to computeScroll; otherwise it is posted
     * after 20 ms unless a long press is active or the adapter is empty.
     */
    public void notifyDataSetChanged() {
        if (!mScroller.isFinished()) {
            mNotifyDataChanged = true;
        } else {
            if (!mLongPress && mAdapter != null && mAdapter.getCount() > 0) {
                removeCallbacks(mRefreshAction);
                postDelayed(mRefreshAction, 20);
                LogHelper.debugLog(TAG, "notifyDataSetChanged");
            }
        }
    }

    /**
     * Resets the grid, then hides the focus frame and shadow.
     */
    public void onRelease() {
        onRevert();
        showFocusView(false);
        showShadowView(false);
        invalidate();
    }

    /**
     * Returns to the start state: focus on item 0, zero offsets, empty recycler and skip set, no
     * children and scroll at the top. The frame and shadow snap back with zero duration, and the
     * frame's listener is cleared so an earlier move's end callback does not reposition the
     * shadow.
     */
    public void onRevert() {
        mFocusOffsetX = 0;
        mFocusOffsetY = 0;
        mFocusedIndex = 0;
        mRecycler.clear();
        mPanelOffset = 0;
        mSetSkip.clear();
        mIsTransAnim = false;
        removeAllViewsInLayout();
        scrollTo(0, 0);
        if (mUseGlobalFocus && mFocusView != null) {
            ViewPropertyAnimator.animate((View) mFocusView).translationX(Util.convertIn(mFocusOffsetX)).setListener(null).setDuration(0)
                    .setInterpolator(mInterpolator).start();
            ViewPropertyAnimator.animate((View) mFocusView).translationY(Util.convertIn(mFocusOffsetY)).setListener(null).setDuration(0)
                    .setInterpolator(mInterpolator).start();
        }
        if (mUseGlobalShadow && mShadowView != null) {
            ViewPropertyAnimator.animate((View) mShadowView).translationX(Util.convertIn(mFocusOffsetX)).setDuration(0)
                    .setInterpolator(mInterpolator).start();
            ViewPropertyAnimator.animate((View) mShadowView).translationY(Util.convertIn(mFocusOffsetY)).setDuration(0)
                    .setInterpolator(mInterpolator).start();
        }
        invalidate();
    }

    /**
     * Releases rows outside the band at scrollY: moving up, rows whose top lies below the visible
     * bottom; moving down, rows whose bottom, top plus one pitch, lies above scrollY; in any
     * direction, indices past the adapter's end. Example: moving down with scrollY 250 and pitch
     * 120, row 0 (120 < 250) and row 1 (240 < 250) are released and row 2 (360) stays.
     */
    void recycleView(int scrollY) {
        int itemHeight = mItemAttr.height + mGridAttr.rowGap;
        int remaining = mRootHeight - mGridAttr.paddingTop - mGridAttr.paddingBottom;
        int bottom = 0;
        for (int index : (Set<Integer>) (Set) mRecycler.getUsingKeySet()) {
            bottom = nextTop(index);
            LogHelper.debugLog(TAG, "index is " + index + "  getCount is " + mAdapter.getCount());
            if (((mKeyCode == KEYCODE.UP && bottom > remaining + scrollY) || (mKeyCode == KEYCODE.DOWN && bottom + itemHeight - scrollY < 0))
                    || index >= mAdapter.getCount()) {
                if (mRecycler.isUsing(index)) {
                    final IView child = (IView) mRecycler.getUsing(index);
                    requestChildFocus((View) child, null);
                    // Released views are detached rather than removed, so makeAndAddView can
                    // reattach them; IItemAware views are reverted before reuse.
                    detachViewFromParent((View) child);
                    if (child instanceof IItemAware) {
                        ((IItemAware) child).revertItemView();
                    }
                    mRecycler.changeFree(index);
                }
            }
        }
    }

    /**
     * Rebinds each used view in place by passing it back to the adapter as the view to reuse; used
     * indices now past the adapter's end are detached and freed.
     */
    void refreshItems() {
        for (Integer index : (Set<Integer>) (Set) mRecycler.getUsingKeySet()) {
            if (mRecycler.isUsing(index) && index < mAdapter.getCount()) {
                mAdapter.getView(index, (IView) mRecycler.getUsing(index));
            } else {
                detachViewFromParent((View) mRecycler.getUsing(index));
                mRecycler.changeFree(index);
            }
        }
        invalidate();
    }

    /**
     * Updates the grid after an item left the adapter: an index equal to getCount is read as the
     * former last item, so the count must already exclude it. Removing the only item clears
     * everything. Removing the last item moves focus to the previous index. The view then scrolls
     * or shifts the frame so focus stays in view, and the focused item is refocused with
     * notification.
     */
    public void removeItem(int index) {
        if (index <= mAdapter.getCount() && index >= 0) {
            boolean isLastChild = false;
            if (index == mAdapter.getCount()) {
                if (index == 0) {
                    removeAllViewsInLayout();
                    mRecycler.clear();
                    mFocusedIndex = 0;
                    showFocusView(false);
                    showShadowView(false);
                    invalidate();
                    return;
                }
                mFocusedIndex = index - 1;
                isLastChild = true;
            }
            final IView child = (IView) mRecycler.getUsing(index);
            if (child != null) {
                if (child instanceof IItemAware) {
                    ((IItemAware) child).revertItemView();
                } else {
                    focusItem(child, false, false);
                }
            }
            int startY = Util.convertOut(getScrollY());
            int d = 0;
            int nextTop = nextTop(mFocusedIndex);
            int nextBottom = nextBottom(mFocusedIndex);
            int remaining = mRootHeight - mGridAttr.paddingTop - mGridAttr.paddingBottom;
            int row = index / mGridAttr.columns;
            int screenColumns = remaining / (mItemAttr.height + mGridAttr.rowGap);
            // The focused row is visible, either starting inside the band or straddling its top
            // edge.
            if (((startY + remaining > nextTop && nextTop >= startY) || (nextBottom > startY && nextTop < startY))) {
                if (isLastChild) {
                    // The removed last item shared its row, so focus steps left within that row.
                    if (index % mGridAttr.columns != 0) {
                        animFocusView(index, mFocusedIndex, KEYCODE.LEFT);
                        layoutChildren();
                    } else {
                        // The removed item was alone on the last row, so focus goes to the end of
                        // the row above; past the first screen the view scrolls up one pitch, or
                        // to the top when less than one pitch is scrolled, otherwise the frame
                        // itself moves up one row.
                        if (row + 1 > screenColumns) {
                            if ((mItemAttr.height + mGridAttr.rowGap) > startY) {
                                mPanelOffset = 0;
                                d = startY;
                            } else {
                                mPanelOffset -= mItemAttr.height + mGridAttr.rowGap;
                                d = startY - mPanelOffset;
                            }
                            mKeyCode = KEYCODE.UP;
                            mScroller.startScroll(0, Util.convertIn(startY), 0, Util.convertIn(-d), 200);
                            invalidate();
                        } else {
                            if (row != mFocusedIndex / mGridAttr.columns) {
                                mFocusOffsetY -= mItemAttr.height + mGridAttr.rowGap;
                            }
                            layoutChildren();
                        }
                        // X is set straight from the new focused column; for example pitch 220 and
                        // column 3 give 660.
                        if (mFocusedIndex % mGridAttr.columns != 0) {
                            mFocusOffsetX = (mFocusedIndex % mGridAttr.columns) * (mItemAttr.width + mGridAttr.columnGap);
                        }
                        if (mAdapter.getCount() != 0) {
                            animator(mFocusOffsetX, mFocusOffsetY, true);
                        } else {
                            showFocusView(false);
                            showShadowView(false);
                        }
                    }
                } else {
                    // A removal elsewhere shifts later items back. When the content bottom now
                    // ends exactly one pitch above the visible bottom and the view is scrolled,
                    // the view scrolls up one pitch and the frame moves down one pitch so it stays
                    // over the focused item; notifyDataSetChanged then rebinds the shifted items.
                    int bottom = nextBottom(mAdapter.getCount() - 1);
                    if (bottom + (mItemAttr.height + mGridAttr.rowGap) - startY == remaining && startY > 0) {
                        mPanelOffset -= mItemAttr.height + mGridAttr.rowGap;
                        d = startY - mPanelOffset;
                        mKeyCode = KEYCODE.UP;
                        mScroller.startScroll(0, Util.convertIn(startY), 0, Util.convertIn(-d), 200);
                        invalidate();
                        mFocusOffsetY += mItemAttr.height + mGridAttr.rowGap;
                        animator(mFocusOffsetX, mFocusOffsetY, true);
                    }
                    notifyDataSetChanged();
                }
                final IView viewTmp = (IView) mRecycler.getUsing(mFocusedIndex);
                if (viewTmp != null) {
                    focusItem(viewTmp, true, true);
                }
            } else {
                // The focused row is outside the band: the offset is recomputed from the removed
                // item's row against the number of whole slots, and a scroll of the difference is
                // started.
                if (nextBottom < startY) {
                    if (row <= screenColumns) {
                        mPanelOffset = 0;
                        d = 0;
                    } else {
                        mPanelOffset = (row - screenColumns) * (mItemAttr.height + mGridAttr.rowGap);
                        d = startY - mPanelOffset;
                    }
                    mScroller.startScroll(0, Util.convertIn(startY), 0, Util.convertIn(-d), 200);
                } else if (nextTop > startY) {
                    mPanelOffset = (row - screenColumns) * (mItemAttr.height + mGridAttr.rowGap);
                    d = mPanelOffset - startY;
                    mScroller.startScroll(0, Util.convertIn(startY), 0, Util.convertIn(d), 200);
                }
                invalidate();
            }
        }
    }

    /**
     * Layout requests are dropped while a pass is running or blocked, so attaching and detaching
     * children inside layoutChildren does not queue another pass.
     */
    @Override
    public void requestLayout() {
        if (!mBlockLayoutRequests && !mInLayout) {
            super.requestLayout();
        }
    }
    protected void setCursorLeftUp(boolean mCursorLeftUp) {
        this.mCursorLeftUp = mCursorLeftUp;
    }

    protected void setCursorRightDown(boolean mCursorRightDown) {
        this.mCursorRightDown = mCursorRightDown;
    }

    protected void setFocusAttr(ItemAttr mFocusAttr) {
        this.mFocusAttr = mFocusAttr;
    }

    protected void setFocusOffsetX(int mFocusOffsetX) {
        this.mFocusOffsetX = mFocusOffsetX;
    }

    protected void setFocusOffsetY(int mFocusOffsetY) {
        this.mFocusOffsetY = mFocusOffsetY;
    }

    protected void setFocusView(IView mFocusView) {
        this.mFocusView = mFocusView;
    }

    /**
     * Sets the index without refocusing or scrolling; Builder.apply calls it before setAdapter.
     */
    protected void setFocusedIndex(int mFocusedIndex) {
        this.mFocusedIndex = mFocusedIndex;
    }

    protected void setGlobalViewX(int mGlobalViewX) {
        this.mGlobalViewX = mGlobalViewX;
    }

    protected void setGlobalViewY(int mGlobalViewY) {
        this.mGlobalViewY = mGlobalViewY;
    }

    protected void setGridAttr(GridAttr mGridAttr) {
        this.mGridAttr = mGridAttr;
    }

    protected void setItemAttr(ItemAttr mItemAttr) {
        this.mItemAttr = mItemAttr;
    }

    /**
     * Shows or hides the frame and shadow with the grid's focus and updates the focused item
     * without notifying the listener, the path that can trigger a self-scaling item's one-time
     * zoom.
     */
    @Override
    public void setMFocus(boolean mFocus) {
        super.setMFocus(mFocus);
        showFocusView(mFocus);
        showShadowView(mFocus);
        focusItem((IView) mRecycler.getUsing(mFocusedIndex), mFocus, false);
    }

    protected void setShadowAttr(ItemAttr mShadowAttr) {
        this.mShadowAttr = mShadowAttr;
    }
    protected void setShadowView(IView mShadowView) {
        this.mShadowView = mShadowView;
    }

    /**
     * Stored as the isTop mode used by translateOffset.
     */
    protected void setTranslateTo(boolean mTranslateTo) {
        this.mTranslateTo = mTranslateTo;
    }

    protected void setUseGlobalFocus(boolean mUseGlobalFocus) {
        this.mUseGlobalFocus = mUseGlobalFocus;
    }

    protected void setUserGlobalShadow(boolean mUseGlobalShadow) {
        this.mUseGlobalShadow = mUseGlobalShadow;
    }

    /**
     * The frame is sized on item 0's rectangle and placed by translation, which is why
     * mFocusOffsetX and mFocusOffsetY are measured from item 0.
     */
    void showFocusView(boolean mFocus) {
        if (mUseGlobalFocus && mFocusView != null) {
            if (mFocus) {
                AbsoluteLayout.LayoutParams params = getFocusViewLayoutParams(0);
                mFocusView.setMLayoutParams(params);
                mFocusView.setVisibility(View.VISIBLE);
                ViewPropertyAnimator.animate((View) mFocusView).translationX(Util.convertIn(mFocusOffsetX)).setDuration(0)
                        .setInterpolator(mInterpolator).start();
                ViewPropertyAnimator.animate((View) mFocusView).translationY(Util.convertIn(mFocusOffsetY)).setDuration(0)
                        .setInterpolator(mInterpolator).start();

            } else {
                mFocusView.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * The shadow appears 200 ms after focus, matching the frame's 200 ms move; if focus is lost
     * first, mIsShowingShadow is cleared and the delayed task does nothing.
     */
    void showShadowView(boolean mFocus) {
        if (mUseGlobalShadow && mShadowView != null) {
            if (mFocus) {
                AbsoluteLayout.LayoutParams params = getShadowViewLayoutParams(0);
                mShadowView.setMLayoutParams(params);
                mIsShowingShadow = true;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mIsShowingShadow) {
                            mShadowView.setVisibility(View.VISIBLE);
                            ViewPropertyAnimator.animate((View) mShadowView).translationX(Util.convertIn(mFocusOffsetX)).setDuration(0)
                            .setInterpolator(mInterpolator).start();
                            ViewPropertyAnimator.animate((View) mShadowView).translationY(Util.convertIn(mFocusOffsetY)).setDuration(0)
                            .setInterpolator(mInterpolator).start();
                            FocusAnimHelper.playShadowIn((View) mShadowView);
                        }
                    }
                }, 200);
            } else {
                if (mIsShowingShadow) {
                    mIsShowingShadow = false;
                }
                FocusAnimHelper.playShadowOut((View) mShadowView);
                mShadowView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Animated jump to startIndex.
     */
    public void translateToItem(int startIndex) {
        translateToItem(startIndex, true);
    }

    /**
     * Keeps the shadow off the frame's path: the shadow-out effect plays when the frame starts
     * moving, and at the end the shadow is placed at the target offsets and the shadow-in effect
     * plays.
     */
    private class CusAnimatorListener implements Animator.AnimatorListener {

        private int offsetX;
        private int offsetY;

        public CusAnimatorListener(int offsetX, int offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (mUseGlobalShadow && mShadowView != null) {
                // Animation for global shadow
                ViewPropertyAnimator.animate((View) mShadowView).translationX(Util.convertIn(offsetX)).setDuration(0)
                        .setInterpolator(mInterpolator).start();
                ViewPropertyAnimator.animate((View) mShadowView).translationY(Util.convertIn(offsetY)).setDuration(0)
                        .setInterpolator(mInterpolator).start();
                FocusAnimHelper.playShadowIn((View) mShadowView);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (mUseGlobalShadow && mShadowView != null) {
                FocusAnimHelper.playShadowOut((View) mShadowView);
            }
        }

    }

    /**
     * Collects grid settings in GridParams and writes them into the view in one apply call.
     */
    public class Builder {
        private final MGridView mGridView;
        private final GridParams       params;

        /**
         * Pending values for apply; without setGridData the all-zero GridData starts at item 0
         * with no offsets. Right-down wrapping is on and left-up wrapping off by default.
         */
        class GridParams {
            public GridAttr             gridViewAttr; // 控件属性
            public ItemAttr             shadowViewAttr; // 控件属性
            public ItemAttr             focusViewAttr; // 控件属性
            public ItemAttr             itemViewAttr; // 控件属性
            public MAbsListView.OnFocusChangedListener listener;

            public  boolean isUseGlobalFocus = false;
            public boolean  isUseGlobalShadow = false;
            public IView    focusView;
            public IView    shadowView;
            public int      globalViewX = 305;
            public int      globalViewY = 130;
            public boolean  cursorRightDown = true;
            public boolean  cursorLeftUp = false;

            public IAdapter             adapter;
            public boolean              isFocused      = false;
            public boolean isTop          = false;
            public GridData gridData        = new GridData();
        }

        public Builder(MGridView gridView) {
            mGridView = gridView;
            params = new GridParams();
        }

        /**
         * Attributes, saved position and flags are set before setAdapter, since item positions are
         * computed from them, and focus is applied last. The focus view, and a non-null shadow
         * view, are installed only when global focus is enabled.
         */
        public void apply() {
            mGridView.setGridAttr(params.gridViewAttr);
            mGridView.setShadowAttr(params.shadowViewAttr);
            mGridView.setFocusAttr(params.focusViewAttr);
            mGridView.setItemAttr(params.itemViewAttr);
            mGridView.setFocusedIndex(params.gridData.mFocusedIdex);
            mGridView.setPanelOffset(params.gridData.mPanelOffset);
            mGridView.setFocusOffsetX(params.gridData.mFocusOffsetX);
            mGridView.setFocusOffsetY(params.gridData.mFocusOffsetY);
            mGridView.setOnFocusChangedListener(params.listener);
            mGridView.setUseGlobalFocus(params.isUseGlobalFocus);
            mGridView.setUserGlobalShadow(params.isUseGlobalShadow);
            mGridView.setGlobalViewX(params.globalViewX);
            mGridView.setGlobalViewY(params.globalViewY);
            mGridView.setCursorRightDown(params.cursorRightDown);
            mGridView.setCursorLeftUp(params.cursorLeftUp);
            mGridView.setTranslateTo(params.isTop);
            if (params.isUseGlobalFocus) {
                mGridView.setFocusView(params.focusView);
                if (params.shadowView != null) {
                    mGridView.setShadowView(params.shadowView);
                }
            }
            mGridView.setAdapter(params.adapter);
            if (params.isFocused) {
                mGridView.setMFocus(params.isFocused);
            }
        }

        public Builder setAdapter(IAdapter adapter) {
            params.adapter = adapter;
            return this;
        }

        public Builder setCursorLeftUp(boolean leftup) {
            params.cursorLeftUp = leftup;
            return this;
        }

        public Builder setCursorRightDown(boolean cursorRightDown) {
            params.cursorRightDown = cursorRightDown;
            return this;
        }

        public Builder setFocusAttr(ItemAttr focusViewAttr) {
            params.focusViewAttr = focusViewAttr;
            return this;
        }

        public Builder setFocusView(IView view) {
            params.focusView = view;
            return this;
        }

        public Builder setGlobalViewX(int x) {
            params.globalViewX = x;
            return this;
        }

        public Builder setGlobalViewY(int y) {
            params.globalViewY = y;
            return this;
        }
        
        public Builder setGridAttr(GridAttr attr) {
            params.gridViewAttr = attr;
            return this;
        }

        public Builder setGridData(GridData gridData) {
            params.gridData = gridData;
            return this;
        }

        public Builder setItemAttr(ItemAttr itemViewAttr) {
            params.itemViewAttr = itemViewAttr;
            return this;
        }

        public Builder setMFocus(boolean hasFocus) {
            params.isFocused = hasFocus;
            return this;
        }

        public Builder setOnFocusChangedListener(MAbsListView.OnFocusChangedListener listener) {
            params.listener = listener;
            return this;
        }

        public Builder setShadowAttr(ItemAttr shadowViewAttr) {
            params.shadowViewAttr = shadowViewAttr;
            return this;
        }
        public Builder setShadowView(IView view) {
            params.shadowView = view;
            return this;
        }
        /**
         * Sets isTop, which apply passes to setTranslateTo for translateOffset.
         */
        public Builder setTraslate(boolean top) {
            params.isTop = top;
            return this;
        }

        public Builder setUseGlobalFocus(boolean global) {
            params.isUseGlobalFocus = global;
            return this;
        }

        public Builder setUseGlobalShadow(boolean global) {
            params.isUseGlobalShadow = global;
            return this;
        }
    }

    /**
     * Serializable snapshot of mFocusedIndex, mPanelOffset and the two frame offsets, filled by
     * getResumeData and applied by Builder.apply.
     */
    public static class GridData implements Serializable {
        private static final long serialVersionUID = 1L;
        public int                mFocusedIdex;
        public int                mPanelOffset;
        public int                mFocusOffsetX;
        public int                mFocusOffsetY;

        /**
         * Resets to the start state: item 0, no scroll, frame over item 0.
         */
        public void init() {
            mFocusedIdex = 0;
            mPanelOffset = 0;
            mFocusOffsetX = 0;
            mFocusOffsetY = 0;
        }
    }
}
