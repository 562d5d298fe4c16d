/*
 * A menu list view that hides the top cover inherited from MListView. Each of the three
 * constructors runs init after the superclass constructor, so the cover is hidden however the view
 * is created.
 */
package com.quadarix.viewmodule.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quadarix.basectrl.MListView;

public class PlayModuleListView extends MListView {
    protected void init ()
    {
        getTopCover().setVisibility(View.GONE);
    }
    
    public PlayModuleListView(Context context, AttributeSet attrs, int defStyle)
    {
      super(context, attrs, defStyle);
      init();
    }
    
    public PlayModuleListView(Context context, AttributeSet attrs)
    {
      super(context, attrs);
      init();
    }
    
    public PlayModuleListView(Context context)
    {
      super(context);
      init();
    }
}
