/*
 * Generic MListView adapter base that holds a context, an item list and a BaseListUIInfo which
 * supplies the safe top and bottom bounds and the focus layout.
 */
package com.quadarix.play.function.common;

import android.content.Context;
import android.view.View;

import com.quadarix.basectrl.MListView;

import java.util.List;

public class BaseListAdapter<T> extends MListView.Adapter{
    protected Context mContext;

    public BaseListAdapter(Context context, List<T> safeList, BaseListUIInfo safeInfo){
        mContext = context;
        mList = safeList;
        mSafeInfo = safeInfo;
    }

    protected List<T> mList;

    protected BaseListUIInfo mSafeInfo;

    /**
     * getView returns null and items report unfocusable, so rows appear only where a subclass
     * overrides these.
     */
    @Override
    public View getView(MListView lv, int position) {
        return null;
    }

    @Override
    public boolean getItemViewFocusable(int position) {
        return false;
    }

    /**
     * A null list counts as zero items; without UI info the safe bounds fall back to 0 and the
     * focus layout to null.
     */
    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public int getSafeBottom() {
        return mSafeInfo != null ? mSafeInfo.getSafeBottom() : 0;
    }

    @Override
    public int getSafeTop() {
        return mSafeInfo != null ? mSafeInfo.getSafeTop() : 0;
    }

    @Override
    public MListView.LayoutInfo getFocusViewLayoutInfo(int position){
        return mSafeInfo != null ? mSafeInfo.getFocusLayoutInfo() : null;
    }

    /**
     * No per-item or panel layout info is supplied by default.
     */
    @Override
    public MListView.LayoutInfo getItemViewLayoutInfo(int position){
        return null;
    }

    @Override
    public MListView.LayoutInfo getPanelLayoutInfo(){
        return null;
    }
}
