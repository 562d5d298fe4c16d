package com.quadarix.basectrl.ass;

import android.view.View;

import com.quadarix.basectrl.IView;

/**
 * The zoom of a focused grid or list item.
 */
public class Anim {
    private static final int DURATION = 200;

    /** scale 0 (not given) or 1 means no zoom. */
    public static void scaleFocused(IView view, float scale) {
        float s = scale > 0 ? scale : 1f;
        ((View) view).animate().scaleX(s).scaleY(s).setDuration(DURATION).start();
    }

    public static void scaleNormal(IView view) {
        ((View) view).animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
    }
}
