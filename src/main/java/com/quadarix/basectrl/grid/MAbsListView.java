package com.quadarix.basectrl.grid;

import android.content.Context;
import android.util.AttributeSet;

import com.quadarix.basectrl.MAbsoluteLayout;
import com.quadarix.basectrl.Util;
import com.quadarix.basectrl.ass.IAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Base of the adapter-driven grids and lists. Subclasses build their item views in layoutChildren,
 * which runs on every layout pass with mRootHeight (the height in design units) up to date.
 * Positions and offsets are in design units; mPanelOffset is the scroll of the content.
 */
public abstract class MAbsListView extends MAbsoluteLayout {

    /** Focus moves: longPress while a key repeats, released once on its release. */
    public interface OnFocusChangedListener {
        void onFocusChanged(boolean longPress, boolean released, int index, int row, int column);
    }

    /**
     * Item views in use, by index, and free views kept for reuse. A freed view is only detached,
     * so it can be reattached when it is used again.
     */
    public static class Recycler {
        private final TreeMap<Integer, Object> mUsing = new TreeMap<Integer, Object>();
        /** Free views in the order of the index each was freed from, with those indices. */
        private final ArrayList<Object> mFree = new ArrayList<Object>();
        private final ArrayList<Integer> mFreeIndex = new ArrayList<Integer>();

        public boolean isUsing(int index) {
            return mUsing.containsKey(index);
        }

        public Object getUsing(int index) {
            return mUsing.get(index);
        }

        public void putUsing(int index, Object view) {
            mUsing.put(index, view);
        }

        /** A copy in ascending order, so callers may free entries while they walk it. */
        public Set<Integer> getUsingKeySet() {
            return new TreeSet<Integer>(mUsing.keySet());
        }

        /**
         * The free view of the lowest former index: a layout that frees every row and fills them again
         * in order gives each index its own view back, focus look included.
         */
        public Object getFree() {
            if (mFree.isEmpty()) {
                return null;
            }
            mFreeIndex.remove(0);
            return mFree.remove(0);
        }

        public void changeFree(int index) {
            Object view = mUsing.remove(index);
            if (view != null && !mFree.contains(view)) {
                int at = 0;
                while (at < mFreeIndex.size() && mFreeIndex.get(at) <= index) {
                    at++;
                }
                mFree.add(at, view);
                mFreeIndex.add(at, index);
            }
        }

        public void clear() {
            mUsing.clear();
            mFree.clear();
            mFreeIndex.clear();
        }
    }

    protected int mPanelOffset;
    protected int mRootHeight;
    protected int mFocusedIndex;
    protected IAdapter mAdapter;
    protected Recycler mRecycler = new Recycler();
    /** Indices focus moves over. */
    protected Set<Integer> mSetSkip = new HashSet<Integer>();
    protected boolean mBlockLayoutRequests;
    protected boolean mInLayout;
    protected OnFocusChangedListener mOnFocusChangedListener;

    public MAbsListView(Context context) {
        super(context);
    }

    public MAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MAbsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnFocusChangedListener(OnFocusChangedListener listener) {
        mOnFocusChangedListener = listener;
    }

    /** A new adapter starts from fresh item views; focus index and offset stay as they are set. */
    public void setAdapter(IAdapter adapter) {
        if (mAdapter != adapter) {
            mRecycler.clear();
            removeAllViewsInLayout();
        }
        mAdapter = adapter;
        requestLayout();
        invalidate();
    }

    public int getFocusedIndex() {
        return mFocusedIndex;
    }

    protected void setPanelOffset(int offset) {
        mPanelOffset = offset;
        scrollTo(0, Util.convertIn(offset));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mInLayout = true;
        try {
            super.onLayout(changed, l, t, r, b);
            mRootHeight = Util.convertOut(b - t);
            layoutChildren();
        } finally {
            mInLayout = false;
        }
    }

    /** Builds the item views for the current offset; the base has none. */
    protected void layoutChildren() {
    }
}
