package com.quadarix.basefunction;

import android.content.Intent;

/**
 * Holds the intent the host activity was last started with.
 */
public class PageManager {
    private static Intent sIntent;

    /** The host's current intent; an empty intent before the host has started. */
    public static Intent getIntent() {
        Intent intent = sIntent;
        return intent != null ? intent : new Intent();
    }

    public static void setIntent(Intent intent) {
        sIntent = intent;
    }
}
