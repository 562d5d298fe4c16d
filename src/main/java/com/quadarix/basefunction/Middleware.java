package com.quadarix.basefunction;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.helper.UtilHelper;

import java.util.UUID;

/**
 * What the program tells web pages about this installation: its virtual id and its version.
 */
public class Middleware {
    private static final String PREFS = "middleware";
    private static final String KEY_VIRTUAL_ID = "virtual_id";

    /** An id made once for this installation and kept in the preferences. */
    public synchronized String getVirtualId() {
        SharedPreferences prefs = StaticFunction.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_VIRTUAL_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_VIRTUAL_ID, id).apply();
        }
        return id;
    }

    public String getAppVersion() {
        return UtilHelper.getVersionName();
    }
}
