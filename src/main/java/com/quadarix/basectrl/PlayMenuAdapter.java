/*
 * Lays out a vertical menu of text titles in an MListView panel and builds a ListTitleItemView for
 * each non-empty string. Every item is focusable and shares one item layout. The first and last
 * items get different offsets. The title list can be swapped at runtime through updateAdapter,
 * which then notifies the base adapter.
 */
package com.quadarix.basectrl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quadarix.play.function.common.BaseListAdapter;
import com.quadarix.play.function.common.BaseListUIInfo;
import com.quadarix.viewmodule.accountcenter.ListTitleItemView;

import java.util.ArrayList;
import java.util.List;

public class PlayMenuAdapter extends BaseListAdapter<String>
{

    public PlayMenuAdapter(Context context, List<String> list, BaseListUIInfo info)
    {
        super( context,list,info );
    }

    @Override
    public MListView.LayoutInfo getFocusViewLayoutInfo(int index)
    {
        // When no UI info is set, this returns null and no focus layout is supplied.
        if (mSafeInfo != null) {
            return mSafeInfo.getFocusLayoutInfo();
        }
        return null;
    }

    @Override
    public boolean getItemViewFocusable(int index)
    {
        return true;
    }

    @Override
    public MListView.LayoutInfo getItemViewLayoutInfo(int index)
    {
        MListView.LayoutInfo layoutInfo;
        // The first item uses 430 for the fourth layout value and every other item uses -118. In a
        // list of three, index 0 gets 430 while indexes 1 and 2 get -118, and index 2 also gets
        // the bottom margin below.
        if (index == 0) {
            layoutInfo = new MListView.LayoutInfo(344, 220, 13, 430, 0, 0);
        } else {
            layoutInfo = new MListView.LayoutInfo(344, 220, 13, -118, 0, 0);
        }

        // This applies to whichever item is last, so a one-item list gets both the index-0 value
        // and the 431 bottom margin.
        if (mList.size()-1 == index){
            layoutInfo.marginBottom = 431;
        }


        return layoutInfo;
    }

    @Override
    public MListView.LayoutInfo getPanelLayoutInfo()
    {
        return new MListView.LayoutInfo(370,1080,0,0,0,0);
    }

    @Override
    public View getView(MListView mListView, int index)
    {
        // Out-of-range indexes, a null list and empty or null titles all return null, so the list
        // gets no view for those positions.
        if (mList != null && index >= 0 && index < mList.size())
        {
            String text = mList.get(index);

            if (!TextUtils.isEmpty(text))
            {
                // A cached item view is reused when the list has one; otherwise a new one is
                // created. Either way the title is then overwritten.
                ListTitleItemView listTitleItemView = (ListTitleItemView) mListView.getCachedItemView(null);

                if (listTitleItemView == null)
                {
                    listTitleItemView = new ListTitleItemView(mContext);
                }
                listTitleItemView.setTitle(text);

                return listTitleItemView;
            }
        }
        return null;
    }

    public void updateAdapter(ArrayList<String> list)
    {
        // This stores the caller's list itself, so later changes to that list show up on the next
        // refresh.
        mList = list;
        notifyDataSetChanged();
    }
}
