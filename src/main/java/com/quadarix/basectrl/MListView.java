package com.quadarix.basectrl;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.quadarix.basefunction.CommonDefine;
import com.quadarix.baseview.focus.FocusLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A vertical list whose rows are laid out from the adapter's LayoutInfo (design units): each row
 * sits marginTop below the previous row's bottom plus its marginBottom, inside a panel placed by
 * getPanelLayoutInfo. The selected row is the focused one while the list has the program's focus.
 * UP/DOWN go first to the row view, then move to the next focusable row and scroll so that the
 * row stays in the safe area [getSafeTop, panel height - getSafeBottom] as far as the content
 * reaches. The focus view (its own, or a global one shared by several lists) is moved onto the
 * focused row at getFocusViewLayoutInfo: x = panel x + row marginLeft + focus marginLeft,
 * y = panel y + row top on screen + focus marginTop, in the coordinates of the focus view's
 * parent. Only the visible rows have views; views of rows that leave are kept by class for the
 * adapter (getCachedItemView).
 */
public class MListView extends MAbsoluteLayout {
    private static final int TOP_COVER_HEIGHT = 120;

    public static abstract class Adapter {
        private MListView mAttachedList;

        public abstract int getCount();

        /** The row view for index, from listView.getCachedItemView or new; null for none. */
        public abstract View getView(MListView listView, int index);

        public abstract boolean getItemViewFocusable(int index);

        public abstract LayoutInfo getItemViewLayoutInfo(int index);

        public abstract LayoutInfo getFocusViewLayoutInfo(int index);

        /** The panel that shows the rows, in the list; null for the whole list. */
        public abstract LayoutInfo getPanelLayoutInfo();

        public abstract int getSafeTop();

        public abstract int getSafeBottom();

        /** Lays out the list showing this adapter again with the current data. */
        public void notifyDataSetChanged() {
            if (mAttachedList != null) {
                mAttachedList.notifyDataSetChanged();
            }
        }
    }

    /** A size and margins in design units. */
    public static class LayoutInfo {
        public int width;
        public int height;
        public int marginLeft;
        public int marginTop;
        public int marginRight;
        public int marginBottom;

        public LayoutInfo() {
        }

        public LayoutInfo(int width, int height, int marginLeft, int marginTop, int marginRight, int marginBottom) {
            this.width = width;
            this.height = height;
            this.marginLeft = marginLeft;
            this.marginTop = marginTop;
            this.marginRight = marginRight;
            this.marginBottom = marginBottom;
        }
    }

    private Adapter mAdapter;
    private MAbsoluteLayout mPanel;
    private MImageView mTopCover;
    private IView mFocusView;
    private IView mGlobalFocusView;
    private LayoutInfo[] mInfos = new LayoutInfo[0];
    private int[] mTops = new int[0];
    private int mContentHeight;
    private int mScroll;
    private int mSelectedIndex;
    private HashMap<Integer, View> mRows = new HashMap<Integer, View>();
    private final ArrayList<View> mCache = new ArrayList<View>();
    private View mPreferred;
    private View mFocusedRow;
    private View mSelectedRow;

    public MListView(Context context) {
        super(context);
        init();
    }

    public MListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPanel = new MAbsoluteLayout(getContext());
        addView(mPanel, new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0));
        mTopCover = new MImageView(getContext());
        mTopCover.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0xCC000000, 0x00000000}));
        addView(mTopCover, new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                Util.convertIn(TOP_COVER_HEIGHT), 0, 0));
    }

    /** The shade over the top of the list. */
    public View getTopCover() {
        return mTopCover;
    }

    /** A view of class cls (any class for null) that left the list, for the adapter to bind. */
    public View getCachedItemView(Class<?> cls) {
        View found = null;
        if (mPreferred != null && mCache.contains(mPreferred) && (cls == null || mPreferred.getClass() == cls)) {
            found = mPreferred;
        } else {
            for (View view : mCache) {
                if (cls == null || view.getClass() == cls) {
                    found = view;
                    break;
                }
            }
        }
        mCache.remove(found);
        return found;
    }

    /** Keeps the selected index (within the new count) and the scroll. */
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null && mAdapter != adapter) {
            mAdapter.mAttachedList = null;
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mAttachedList = this;
        }
        notifyDataSetChanged();
    }

    /** A focus view of the list's own; it is added to the list if it has no parent. */
    public void setFocusView(IView view) {
        mFocusView = view;
        if (view != null && ((View) view).getParent() == null) {
            addView((View) view, indexOfChild(mTopCover));
        }
        updateStates();
    }

    /** A focus view outside the list, shared with other lists; moved only while this list has focus. */
    public void setGlobalFocusView(IView view) {
        mGlobalFocusView = view;
        updateStates();
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setSelectedIndex(int index) {
        setSelectedIndex(index, false);
    }

    /**
     * Selects index and scrolls it into the safe area. Returns the focus box of the row (design
     * units, as getFocusLayout), or null when there is none. The list moves at once.
     */
    public AbsoluteLayout.LayoutParams setSelectedIndex(int index, boolean animate) {
        if (mAdapter == null) {
            return null;
        }
        mSelectedIndex = clamp(index);
        measureRows();
        keepInSafeArea(mSelectedIndex, 0);
        layoutRows();
        FocusLayout focus = getFocusLayout();
        return focus == null ? null
                : new AbsoluteLayout.LayoutParams(focus.getWidth(), focus.getHeight(), focus.getX(), focus.getY());
    }

    public void setSelectedIndexFromTop(int index, int top) {
        setSelectedIndexFromTop(index, top, false);
    }

    /** Selects index and scrolls so that its row's top is top units below the panel's top. */
    public void setSelectedIndexFromTop(int index, int top, boolean animate) {
        if (mAdapter == null) {
            return;
        }
        mSelectedIndex = clamp(index);
        measureRows();
        if (mSelectedIndex < mTops.length) {
            mScroll = mTops[mSelectedIndex] - top;
        }
        layoutRows();
    }

    /** The focus box of the selected row, or null (no adapter, no row or no focus layout info). */
    public FocusLayout getFocusLayout() {
        if (mAdapter == null || mSelectedIndex >= mAdapter.getCount()) {
            return null;
        }
        if (mInfos.length != mAdapter.getCount()) {
            measureRows();
        }
        LayoutInfo row = mInfos[mSelectedIndex];
        LayoutInfo focus = mAdapter.getFocusViewLayoutInfo(mSelectedIndex);
        if (row == null || focus == null) {
            return null;
        }
        LayoutInfo panel = mAdapter.getPanelLayoutInfo();
        int panelX = panel == null ? 0 : panel.marginLeft;
        int panelY = panel == null ? 0 : panel.marginTop;
        return new FocusLayout(focus.width, focus.height, panelX + row.marginLeft + focus.marginLeft,
                panelY + mTops[mSelectedIndex] - mScroll + focus.marginTop);
    }

    public void notifyDataSetChanged() {
        if (mAdapter == null) {
            mPanel.removeAllViews();
            mRows.clear();
            mCache.clear();
            updateStates();
            return;
        }
        mSelectedIndex = clamp(mSelectedIndex);
        layoutRows();
    }

    @Override
    public void setMFocus(boolean focused) {
        super.setMFocus(focused);
        updateStates();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!hasMFocus() || mAdapter == null) {
            return false;
        }
        View row = mRows.get(mSelectedIndex);
        if (row != null && row.dispatchKeyEvent(event)) {
            return true;
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        int keyCode = CommonDefine.KeyCode.getKeyCode(event);
        int step = keyCode == KeyEvent.KEYCODE_DPAD_UP ? -1 : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? 1 : 0;
        if (step == 0) {
            return false;
        }
        for (int i = mSelectedIndex + step; i >= 0 && i < mAdapter.getCount(); i += step) {
            if (mAdapter.getItemViewFocusable(i)) {
                mSelectedIndex = i;
                measureRows();
                keepInSafeArea(i, step);
                layoutRows();
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Without a panel of its own the list's height decides which rows show.
        if (mAdapter != null && mAdapter.getPanelLayoutInfo() == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    layoutRows();
                }
            });
        }
    }

    private int clamp(int index) {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        return Math.max(0, Math.min(index, count - 1));
    }

    private int panelHeight() {
        LayoutInfo panel = mAdapter.getPanelLayoutInfo();
        if (panel != null) {
            return panel.height;
        }
        if (getHeight() > 0) {
            return Util.convertOut(getHeight());
        }
        ViewGroup.LayoutParams lp = getMLayoutParams();
        return lp != null && lp.height > 0 ? lp.height : 1080;
    }

    /** Row tops in the panel's content, from the adapter's LayoutInfo (null: no row). */
    private void measureRows() {
        int count = mAdapter.getCount();
        mInfos = new LayoutInfo[count];
        mTops = new int[count];
        int y = 0;
        for (int i = 0; i < count; i++) {
            LayoutInfo info = mAdapter.getItemViewLayoutInfo(i);
            mInfos[i] = info;
            if (info != null) {
                mTops[i] = y + info.marginTop;
                y = mTops[i] + info.height + info.marginBottom;
            } else {
                mTops[i] = y;
            }
        }
        mContentHeight = y;
    }

    /**
     * Scrolls as little as needed to bring row index into the safe area, going up (step -1) no
     * further than the content's top and down (step 1) no further than its end; 0 checks both.
     */
    private void keepInSafeArea(int index, int step) {
        if (index >= mInfos.length || mInfos[index] == null) {
            return;
        }
        int panelHeight = panelHeight();
        int top = mTops[index];
        int bottom = top + mInfos[index].height;
        int safeBottom = panelHeight - mAdapter.getSafeBottom();
        if (step <= 0 && top - mScroll < mAdapter.getSafeTop()) {
            mScroll = Math.max(top - mAdapter.getSafeTop(), Math.min(0, mScroll));
        }
        if (step >= 0 && bottom - mScroll > safeBottom) {
            mScroll = Math.min(bottom - safeBottom, Math.max(mContentHeight - panelHeight, mScroll));
        }
    }

    /** Binds and places a view for every visible row; views of the other rows go to the cache. */
    private void layoutRows() {
        if (mAdapter == null) {
            return;
        }
        measureRows();
        LayoutInfo panel = mAdapter.getPanelLayoutInfo();
        AbsoluteLayout.LayoutParams panelLp = panel == null
                ? new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0)
                : new AbsoluteLayout.LayoutParams(Util.convertIn(panel.width), Util.convertIn(panel.height),
                        Util.convertIn(panel.marginLeft), Util.convertIn(panel.marginTop));
        AbsoluteLayout.LayoutParams oldLp = (AbsoluteLayout.LayoutParams) mPanel.getLayoutParams();
        if (oldLp.width != panelLp.width || oldLp.height != panelLp.height || oldLp.x != panelLp.x || oldLp.y != panelLp.y) {
            mPanel.setLayoutParams(panelLp);
        }
        int panelHeight = panelHeight();
        HashMap<Integer, View> old = mRows;
        mRows = new HashMap<Integer, View>();
        mCache.addAll(old.values());
        for (int i = 0; i < mInfos.length; i++) {
            LayoutInfo info = mInfos[i];
            if (info == null || mTops[i] + info.height - mScroll <= 0 || mTops[i] - mScroll >= panelHeight) {
                continue;
            }
            mPreferred = old.get(i);
            View view = mAdapter.getView(this, i);
            mPreferred = null;
            if (view == null) {
                continue;
            }
            mCache.remove(view);
            mRows.put(i, view);
            AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(Util.convertIn(info.width),
                    Util.convertIn(info.height), Util.convertIn(info.marginLeft), Util.convertIn(mTops[i] - mScroll));
            if (view.getParent() != mPanel) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                mPanel.addView(view, lp);
            } else {
                view.setLayoutParams(lp);
            }
        }
        for (View view : mCache) {
            if (view.getParent() == mPanel) {
                mPanel.removeView(view);
            }
        }
        updateStates();
    }

    /**
     * Focus flag (while the list has focus) and selected flag onto the selected row's view, off
     * the view that had them, then the focus view onto the row.
     */
    private void updateStates() {
        View focused = hasMFocus() ? mRows.get(mSelectedIndex) : null;
        if (mFocusedRow != focused) {
            View old = mFocusedRow;
            mFocusedRow = focused;
            if (old instanceof IView) {
                ((IView) old).setMFocus(false);
            }
            if (focused instanceof IView) {
                ((IView) focused).setMFocus(true);
            }
        }
        // Read again: a row's focus listener may have moved the selection meanwhile.
        View selected = mRows.get(mSelectedIndex);
        if (mSelectedRow != selected) {
            View old = mSelectedRow;
            mSelectedRow = selected;
            if (old instanceof IView) {
                ((IView) old).setMSelected(false);
            }
            if (selected instanceof IView) {
                ((IView) selected).setMSelected(true);
            }
        }
        IView focusView = mFocusView != null ? mFocusView : mGlobalFocusView;
        FocusLayout focus = hasMFocus() && focusView != null ? getFocusLayout() : null;
        if (focus != null) {
            focusView.setMLayoutParams(new AbsoluteLayout.LayoutParams(focus.getWidth(), focus.getHeight(),
                    focus.getX(), focus.getY()));
        }
    }
}
