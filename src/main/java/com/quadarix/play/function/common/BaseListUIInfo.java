package com.quadarix.play.function.common;

import com.quadarix.basectrl.MListView;

/**
 * Layout settings a list adapter hands to its MListView: the safe margins at the top and the
 * bottom of the list and the place of the focus frame around a row.
 */
public class BaseListUIInfo {
    private int mSafeTop;
    private int mSafeBottom;
    private MListView.LayoutInfo mFocusLayoutInfo;

    public int getSafeTop() {
        return mSafeTop;
    }

    public void setSafeTop(int safeTop) {
        mSafeTop = safeTop;
    }

    public int getSafeBottom() {
        return mSafeBottom;
    }

    public void setSafeBottom(int safeBottom) {
        mSafeBottom = safeBottom;
    }

    public MListView.LayoutInfo getFocusLayoutInfo() {
        return mFocusLayoutInfo;
    }

    public void setFocusLayoutInfo(MListView.LayoutInfo focusLayoutInfo) {
        mFocusLayoutInfo = focusLayoutInfo;
    }
}
