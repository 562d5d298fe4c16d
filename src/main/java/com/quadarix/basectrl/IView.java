package com.quadarix.basectrl;

import android.view.KeyEvent;
import android.view.ViewGroup;

/**
 * A view of the program's own focus model: focus is a flag set by the parent (setMFocus), keys
 * are passed down by hand (dispatchKeyEvent), layout params are in design units.
 */
public interface IView {
    void setMFocus(boolean focused);

    boolean hasMFocus();

    /** The selected look (the chosen row of a list); views that have none ignore it. */
    default void setMSelected(boolean selected) {
    }

    void setVisibility(int visibility);

    int getVisibility();

    ViewGroup.LayoutParams getMLayoutParams();

    void setMLayoutParams(ViewGroup.LayoutParams params);

    boolean dispatchKeyEvent(KeyEvent event);
}
