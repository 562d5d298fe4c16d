/*
 * Shows an adapter's items in one line, vertical unless ListAttr says horizontal, each one pitch
 * (item length plus gap) after the last, and keeps views only for items inside the visible length,
 * recycling the rest. Settings gathered in the Builder take effect on apply(), which clamps the
 * indices, scrolls the focused item into view and calls refresh. refresh binds views, then calls
 * updateStates, which moves the focus and selection flags and the zoom onto item views and then
 * places the focus and shadow views. Key presses and layout passes use the same
 * ensureVisible-then-refresh order.
 */
package com.quadarix.basectrl.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.quadarix.basectrl.IView;
import com.quadarix.basectrl.Util;
import com.quadarix.basectrl.ass.Anim;
import com.quadarix.basectrl.ass.IAdapter;
import com.quadarix.basefunction.CommonDefine;

/**
 * A one-column (or one-row) list of equal items, set up through its Builder. The focused item
 * (keys move it) and the selected item (the chosen one: OK chooses it, or focus moves choose it
 * with setSelectedChangeByFocused) are kept apart. The focus view (setUseGlobalFocus) and the
 * shadow view are moved onto the focused item; only the visible items have views.
 */
public class MOmnipotentListView extends MAbsListView {

    /**
     * Hides the base class's interface of the same name; this one gets only the index and is set
     * through Builder.setOnFocusChangedListener.
     */
    public interface OnFocusChangedListener {
        void onFocusChanged(int index);

        /**
         * Called on every OK press with the focused index, whether or not that press changes the
         * selection.
         */
        void onViewClicked(int index);
    }

    /**
     * One Builder per list; its pending one-time values wait there until apply.
     */
    private final Builder mBuilder = new Builder();
    private ListAttr mListAttr;
    private ItemAttr mItemAttr;
    /**
     * Only the paddings of mFocusAttr and mShadowAttr are read: how far the focus frame grows past
     * the item's rectangle, and the shadow past the focus frame.
     */
    private ItemAttr mFocusAttr;
    private ItemAttr mShadowAttr;
    private IView mFocusView;
    private IView mShadowView;
    private boolean mUseGlobalFocus;
    private boolean mUseGlobalShadow;
    private boolean mCanOkSelected;
    private boolean mCanSelected;
    private boolean mSelectedChangeByFocused;
    /**
     * Added to the frame positions so they are given in the frame views' parent's coordinates
     * rather than this list's scrolled content.
     */
    private int mGlobalViewX;
    private int mGlobalViewY;
    /**
     * select ignores any index below this, leaving the selection where it was.
     */
    private int mMinSelectedIndex;
    private int mSelectedIndex;
    private OnFocusChangedListener mListener;
    /**
     * The item views last flagged focused and selected, kept so updateStates can clear exactly
     * those when the index or its view changes.
     */
    private IView mFocusedItem;
    private IView mSelectedItem;

    public MOmnipotentListView(Context context) {
        super(context);
    }

    public MOmnipotentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MOmnipotentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Builder getBuilder() {
        return mBuilder;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public int getPanelOffset() {
        return mPanelOffset;
    }

    /** Items scrolled out before the first visible one. */
    public int getOutOffScreenItems() {
        // Whole pitches scrolled: offset 250 with pitch 100 gives 2, item 2 being the one the
        // offset cuts into; 0 while the pitch is unknown.
        int pitch = pitch();
        return pitch > 0 ? mPanelOffset / pitch : 0;
    }

    /** True when the items do not all fit, so the list scrolls. */
    public boolean isFullScreen() {
        // Content excludes the trailing gap, so 3 items of 100 with gap 20 need 340 and a visible
        // length of 340 still fits without scrolling.
        return mAdapter != null && pitch() > 0 && contentLength() > visibleLength();
    }

    public void notifyDataSetChanged() {
        if (mAdapter == null) {
            return;
        }
        // Clamping comes first so a shrunken adapter cannot leave focus past the end, then the
        // scroll, then the binding at that scroll.
        clampIndices();
        ensureVisible(mFocusedIndex);
        refresh();
    }

    /** Drops every item view and goes back to the first item. */
    public void onRelease() {
        // Self-zooming items are reverted before the views are dropped, and the cleared recycler
        // makes the next refresh call getView with a null convertView.
        for (int index : mRecycler.getUsingKeySet()) {
            Object view = mRecycler.getUsing(index);
            if (view instanceof IItemAware) {
                ((IItemAware) view).revertItemView();
            }
        }
        mRecycler.clear();
        removeAllViewsInLayout();
        mFocusedItem = null;
        mSelectedItem = null;
        mFocusedIndex = 0;
        mSelectedIndex = 0;
        setPanelOffset(0);
        showFrames(false);
        invalidate();
    }

    @Override
    public void setMFocus(boolean focused) {
        // Gaining focus flags the focused item and places the frames; losing it makes updateStates
        // see no focused item and clear the old one.
        super.setMFocus(focused);
        showFrames(focused);
        updateStates();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key downs are handled, so a held key that repeats its downs keeps moving focus.
        if (!hasMFocus() || mAdapter == null || mAdapter.getCount() <= 0 || mItemAttr == null
                || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        int keyCode = CommonDefine.KeyCode.getKeyCode(event);
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (mCanOkSelected) {
                select(mFocusedIndex);
                updateStates();
            }
            if (mListener != null) {
                mListener.onViewClicked(mFocusedIndex);
            }
            return true;
        }
        // The axis follows orientation: UP/DOWN for vertical, LEFT/RIGHT for horizontal; any other
        // key keeps step 0 and is not consumed.
        int step = 0;
        if (keyCode == (vertical() ? KeyEvent.KEYCODE_DPAD_UP : KeyEvent.KEYCODE_DPAD_LEFT)) {
            step = -1;
        } else if (keyCode == (vertical() ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_RIGHT)) {
            step = 1;
        }
        int next = mFocusedIndex + step;
        // At either end the key is returned unhandled, e.g. DOWN on the last item returns false so
        // the parent can move focus out of the list.
        if (step == 0 || next < 0 || next >= mAdapter.getCount()) {
            return false;
        }
        mFocusedIndex = next;
        // The selection follows only when mSelectedChangeByFocused is on, and still passes
        // select's checks.
        if (mSelectedChangeByFocused) {
            select(next);
        }
        ensureVisible(next);
        refresh();
        if (mListener != null) {
            mListener.onFocusChanged(next);
        }
        return true;
    }

    @Override
    protected void layoutChildren() {
        // Both steps return early while visibleLength is 0, so the first layout pass is the first
        // one that binds views.
        ensureVisible(mFocusedIndex);
        refresh();
    }

    private boolean vertical() {
        // With no ListAttr the list counts as vertical.
        return mListAttr == null || mListAttr.mOrientation != ListAttr.Orientation.HORIZONTAL;
    }

    private int itemLength() {
        return mItemAttr == null ? 0 : (vertical() ? mItemAttr.height : mItemAttr.width);
    }

    private int pitch() {
        // 0 while either attribute is missing, which callers treat as nothing to lay out.
        return mItemAttr == null || mListAttr == null ? 0 : itemLength() + mListAttr.gap;
    }

    private int contentLength() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        // The last gap is dropped: 3 items of height 100 with gap 20 give 3 * 120 - 20 = 340.
        return count <= 0 ? 0 : count * pitch() - mListAttr.gap;
    }

    /** The length that shows items, in design units; 0 before the first layout. */
    private int visibleLength() {
        if (mListAttr == null) {
            return 0;
        }
        // The view's size is converted to design units and the list padding on both ends of the
        // axis is taken off.
        return vertical() ? Util.convertOut(getHeight()) - mListAttr.paddingTop - mListAttr.paddingBottom
                : Util.convertOut(getWidth()) - mListAttr.paddingLeft - mListAttr.paddingRight;
    }

    private void select(int index) {
        // With mCanSelected off the selection never moves.
        if (mCanSelected && index >= mMinSelectedIndex) {
            mSelectedIndex = index;
        }
    }

    private void clampIndices() {
        // An empty adapter gives last 0, so both indices become 0.
        int last = Math.max(0, mAdapter.getCount() - 1);
        mFocusedIndex = Math.max(0, Math.min(mFocusedIndex, last));
        mSelectedIndex = Math.max(0, Math.min(mSelectedIndex, last));
    }

    /** Scrolls as little as needed to show item index whole, within the content. */
    private void ensureVisible(int index) {
        int length = visibleLength();
        if (mAdapter == null || pitch() <= 0 || length <= 0) {
            return;
        }
        // Example: pitch 120, item length 100, visible 300, offset 0, index 3: start 360, 460 >
        // 300, so offset 160; content of 5 items (580) caps it at 280, and content shorter than
        // the view ends at 0.
        int offset = mPanelOffset;
        int start = index * pitch();
        if (start < offset) {
            offset = start;
        } else if (start + itemLength() > offset + length) {
            offset = start + itemLength() - length;
        }
        setPanelOffset(Math.max(0, Math.min(offset, contentLength() - length)));
    }

    @Override
    protected void setPanelOffset(int offset) {
        // Replaces the base class's vertical-only scroll so a horizontal list scrolls along x.
        mPanelOffset = offset;
        if (vertical()) {
            scrollTo(0, Util.convertIn(offset));
        } else {
            scrollTo(Util.convertIn(offset), 0);
        }
    }

    /** The item's rectangle with its padding, in content design units. */
    private AbsoluteLayout.LayoutParams itemRect(int index) {
        // Subtracting the item padding places the unpadded item area at the list padding plus its
        // pitch offset, while the size includes the padding.
        int along = index * pitch();
        int x = mListAttr.paddingLeft - mItemAttr.paddingLeft + (vertical() ? 0 : along);
        int y = mListAttr.paddingTop - mItemAttr.paddingTop + (vertical() ? along : 0);
        return new AbsoluteLayout.LayoutParams(mItemAttr.width + mItemAttr.paddingLeft + mItemAttr.paddingRight,
                mItemAttr.height + mItemAttr.paddingTop + mItemAttr.paddingBottom, x, y);
    }

    /** Binds a view to every visible item and frees the views of the others. */
    private void refresh() {
        int length = visibleLength();
        if (mAdapter == null || mListAttr == null || pitch() <= 0 || length <= 0) {
            return;
        }
        int count = mAdapter.getCount();
        // Items the window [offset, offset + length) touches: offset 160, length 300, pitch 120
        // give items 1 to 3; last is capped at count - 1, so an empty adapter binds nothing.
        int first = Math.max(0, mPanelOffset / pitch());
        int last = Math.min(count - 1, (mPanelOffset + length - 1) / pitch());
        // Views leaving the window are reverted, detached and freed before binding, so the loop
        // below can pass them as convertView to newly visible items.
        for (int index : mRecycler.getUsingKeySet()) {
            if (index < first || index > last) {
                View view = (View) mRecycler.getUsing(index);
                if (view instanceof IItemAware) {
                    ((IItemAware) view).revertItemView();
                }
                removeViewInLayout(view);
                mRecycler.changeFree(index);
            }
        }
        for (int i = first; i <= last; i++) {
            // An item keeps offering its own view back to the adapter; only an item without one
            // takes a free view.
            IView old = (IView) mRecycler.getUsing(i);
            IView view = mAdapter.getView(i, old != null ? old : (IView) mRecycler.getFree());
            // If the adapter returned a different view, the old one is detached here and dropped
            // from the recycler when putUsing replaces it.
            if (view != old && old != null) {
                removeViewInLayout((View) old);
            }
            // A null view leaves the item empty; a former view, already detached above, moves to
            // the free list.
            if (view == null) {
                mRecycler.changeFree(i);
                continue;
            }
            mRecycler.putUsing(i, view);
            AbsoluteLayout.LayoutParams r = itemRect(i);
            AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(Util.convertIn(r.width),
                    Util.convertIn(r.height), Util.convertIn(r.x), Util.convertIn(r.y));
            View child = (View) view;
            // New views are attached without a layout request, as this runs inside layout or a key
            // handler; views already attached only get new params.
            if (child.getParent() != this) {
                addViewInLayout(child, -1, lp, true);
            } else {
                child.setLayoutParams(lp);
            }
            // Measures and lays out the child at once to its exact converted rectangle, so it is
            // in place in this same pass.
            child.measure(View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY));
            child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
        }
        updateStates();
        invalidate();
    }

    /** Focus and selection flags onto the item views, then the frames onto the focused item. */
    private void updateStates() {
        // Nothing counts as focused while the list lacks focus or the focused index has no view,
        // which clears the previous item's flag.
        IView focused = hasMFocus() ? (IView) mRecycler.getUsing(mFocusedIndex) : null;
        if (focused != mFocusedItem) {
            IView old = mFocusedItem;
            mFocusedItem = focused;
            if (old != null) {
                focusItem(old, false);
            }
            if (focused != null) {
                focusItem(focused, true);
            }
        }
        // Selection works the same way, gated by mCanSelected instead of focus.
        IView selected = mCanSelected ? (IView) mRecycler.getUsing(mSelectedIndex) : null;
        if (selected != mSelectedItem) {
            IView old = mSelectedItem;
            mSelectedItem = selected;
            if (old != null) {
                old.setMSelected(false);
            }
            if (selected != null) {
                selected.setMSelected(true);
            }
        }
        // Runs even when no flag changed, since a scroll alone moves the frames.
        placeFrames();
    }

    private void focusItem(IView view, boolean focused) {
        view.setMFocus(focused);
        // Self-scaling items get only setMFocus; others are zoomed by Anim with the item scale.
        if (!mItemAttr.isSelfScale) {
            if (focused) {
                Anim.scaleFocused(view, mItemAttr.scale);
            } else {
                Anim.scaleNormal(view);
            }
        }
    }

    private void showFrames(boolean show) {
        // INVISIBLE rather than GONE keeps the frames' space in their parent's layout.
        int visibility = show ? View.VISIBLE : View.INVISIBLE;
        if (mUseGlobalFocus && mFocusView != null) {
            mFocusView.setVisibility(visibility);
        }
        if (mUseGlobalShadow && mShadowView != null) {
            mShadowView.setVisibility(visibility);
        }
    }

    /**
     * The focus frame is the focused item's rectangle on screen grown by the focus padding and
     * moved by the global view offset (where this list sits in the frame's parent); the shadow is
     * the focus frame grown by the shadow padding.
     */
    private void placeFrames() {
        if (!hasMFocus() || !mUseGlobalFocus || mFocusAttr == null || mItemAttr == null || mListAttr == null
                || mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        AbsoluteLayout.LayoutParams r = itemRect(mFocusedIndex);
        // Example, vertical: index 2 at pitch 120 with list top padding 20 gives r.y 260; offset
        // 160, global y 100, focus top padding 10 give 260 - 160 + 100 - 10 = 190.
        int x = r.x - (vertical() ? 0 : mPanelOffset) + mGlobalViewX - mFocusAttr.paddingLeft;
        int y = r.y - (vertical() ? mPanelOffset : 0) + mGlobalViewY - mFocusAttr.paddingTop;
        int w = r.width + mFocusAttr.paddingLeft + mFocusAttr.paddingRight;
        int h = r.height + mFocusAttr.paddingTop + mFocusAttr.paddingBottom;
        if (mFocusView != null) {
            mFocusView.setMLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
        }
        // Grows the focus frame by the shadow paddings and shifts it up and left by the top and
        // left ones.
        if (mShadowView != null && mShadowAttr != null) {
            mShadowView.setMLayoutParams(new AbsoluteLayout.LayoutParams(
                    w + mShadowAttr.paddingLeft + mShadowAttr.paddingRight,
                    h + mShadowAttr.paddingTop + mShadowAttr.paddingBottom,
                    x - mShadowAttr.paddingLeft, y - mShadowAttr.paddingTop));
        }
    }

    /**
     * Collects the settings; apply() puts them in force. The attributes, views and switches stay
     * once given; the adapter, indices, offset and focus given since the last apply are used once.
     */
    public class Builder {
        private IAdapter adapter;
        /**
         * Tells an explicit null adapter apart from no adapter given.
         */
        private boolean adapterSet;
        /**
         * -1 here and null for focus mean not given since the last apply.
         */
        private int selectedIndex = -1;
        private int focusIndex = -1;
        private int panelOffset = -1;
        private Boolean focus;

        public void apply() {
            MOmnipotentListView list = MOmnipotentListView.this;
            if (adapterSet) {
                // setAdapter drops all views of a different adapter, so the flagged items are
                // forgotten with them.
                if (adapter != list.mAdapter) {
                    mFocusedItem = null;
                    mSelectedItem = null;
                }
                list.setAdapter(adapter);
            }
            if (selectedIndex >= 0) {
                mSelectedIndex = selectedIndex;
            }
            // A selected index alone also moves focus onto it; focusIndex wins when both are
            // given.
            if (focusIndex >= 0 || selectedIndex >= 0) {
                mFocusedIndex = focusIndex >= 0 ? focusIndex : selectedIndex;
            }
            if (panelOffset >= 0) {
                setPanelOffset(panelOffset);
            }
            Boolean newFocus = focus;
            // The one-time values are reset so the next apply does not reuse them; newFocus keeps
            // the focus request for the end.
            adapterSet = false;
            selectedIndex = focusIndex = panelOffset = -1;
            focus = null;
            if (mAdapter != null) {
                // Indices set above past the adapter's end are pulled back here.
                clampIndices();
                ensureVisible(mFocusedIndex);
                refresh();
            }
            // setMFocus calls updateStates itself, so only one of the two is needed.
            if (newFocus != null) {
                list.setMFocus(newFocus);
            } else {
                updateStates();
            }
        }

        /** Moves focus (and the selection) to index at once. */
        public void convertToIndex(int index) {
            // An out-of-range index is ignored here, unlike apply, which clamps.
            if (mAdapter == null || index < 0 || index >= mAdapter.getCount()) {
                return;
            }
            // Always tries to select, whatever mSelectedChangeByFocused says, and calls no
            // listener.
            mFocusedIndex = index;
            select(index);
            ensureVisible(index);
            refresh();
            updateStates();
        }

        public Builder setAdapter(IAdapter a) {
            adapter = a;
            adapterSet = true;
            return this;
        }

        public Builder setMinSelectedIndex(int index) {
            // In force at once, unlike the one-time values, and checked only by later select
            // calls.
            mMinSelectedIndex = index;
            return this;
        }

        public Builder setSelectedIndex(int index) {
            selectedIndex = index;
            return this;
        }

        public Builder setPanelOffset(int offset) {
            panelOffset = offset;
            return this;
        }

        public Builder setFocusIndex(int index) {
            focusIndex = index;
            return this;
        }

        public Builder setMFocus(boolean focused) {
            focus = focused;
            return this;
        }

        public Builder setUseGlobalFocus(boolean global) {
            // This and the following setters write the list's fields directly; the change shows at
            // the next refresh or updateStates.
            mUseGlobalFocus = global;
            return this;
        }

        public Builder setUseGlobalShadow(boolean global) {
            mUseGlobalShadow = global;
            return this;
        }

        public Builder setCanOkSelected(boolean can) {
            mCanOkSelected = can;
            return this;
        }

        public Builder setCanSelected(boolean can) {
            mCanSelected = can;
            return this;
        }

        public Builder setSelectedChangeByFocused(boolean change) {
            mSelectedChangeByFocused = change;
            return this;
        }

        public Builder setFocusAttr(ItemAttr attr) {
            mFocusAttr = attr;
            return this;
        }

        public Builder setShadowAttr(ItemAttr attr) {
            mShadowAttr = attr;
            return this;
        }

        public Builder setItemAttr(ItemAttr attr) {
            mItemAttr = attr;
            return this;
        }

        public Builder setListAttr(ListAttr attr) {
            mListAttr = attr;
            return this;
        }

        public Builder setGlobalViewX(int x) {
            mGlobalViewX = x;
            return this;
        }

        public Builder setGlobalViewY(int y) {
            mGlobalViewY = y;
            return this;
        }

        public Builder setFocusView(IView view) {
            mFocusView = view;
            return this;
        }

        public Builder setShadowView(IView view) {
            mShadowView = view;
            return this;
        }

        public Builder setOnFocusChangedListener(OnFocusChangedListener listener) {
            mListener = listener;
            return this;
        }
    }
}
