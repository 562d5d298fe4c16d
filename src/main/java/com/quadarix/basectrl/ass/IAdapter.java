package com.quadarix.basectrl.ass;

import com.quadarix.basectrl.IView;

/**
 * Items of a grid or list (MGridView, MOmnipotentListView): getView binds item index into
 * convertView (a recycled item, or null) and returns the view to show.
 */
public interface IAdapter {
    int getCount();

    IView getView(int index, IView convertView);
}
