package com.quadarix.viewmodule.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quadarix.basectrl.MListView;

public class PlayModuleListView extends MListView {
    /**
     * Hides the list's top cover; each constructor calls this after the superclass is built.
     */
    protected void init ()
    {
        getTopCover().setVisibility(View.GONE);
    }
    
    public PlayModuleListView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
      super(paramContext, paramAttributeSet, paramInt);
      init();
    }
    
    public PlayModuleListView(Context paramContext, AttributeSet paramAttributeSet)
    {
      super(paramContext, paramAttributeSet);
      init();
    }
    
    public PlayModuleListView(Context paramContext)
    {
      super(paramContext);
      init();
    }
}
