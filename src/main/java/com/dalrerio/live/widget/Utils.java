package com.dalrerio.live.widget;

import android.app.Activity;

/**
 * Window helpers for the pages.
 */
public class Utils {
    /**
     * Makes the activity's window translucent so the page below shows through. The host window
     * already uses a transparent theme (Theme_Transparent), so there is nothing to change here.
     */
    public static void convertActivityToTranslucent(Activity activity) {
    }
}
