package com.quadarix.viewmodule.home.ui.ass;

import android.content.Context;

import com.quadarix.basefunction.StaticFunction;

/**
 * Resource lookups by name in the program's own package.
 */
public class Res {
    /**
     * The id of the drawable with this name, or 0 when there is none.
     */
    public static int getDrawableIDByString(String name) {
        Context context = StaticFunction.getContext();
        if (context == null || name == null || name.length() == 0) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
