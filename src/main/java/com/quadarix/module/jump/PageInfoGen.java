package com.quadarix.module.jump;

import android.content.Context;
import android.content.Intent;

import com.dalrerio.live.module.play.MainActivity;
import com.quadarix.helper.LogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the intents that name a page. Every page lives in the one host activity, MainActivity,
 * so a page intent is an intent for MainActivity that carries the page id.
 */
public class PageInfoGen {
    private static final String TAG = "PageInfoGen";

    /** Intent extra (int) holding the R.string page id. */
    public static final String EXTRA_PAGE_ID = "pageId";

    private static final Map<Integer, String> sRegisteredPages = new HashMap<Integer, String>();

    public static Intent generateIntent(Context context, int pageId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_PAGE_ID, pageId);
        return intent;
    }

    /** The page id an intent names, or 0 when it names none. */
    public static int getPageId(Intent intent) {
        return intent == null ? 0 : intent.getIntExtra(EXTRA_PAGE_ID, 0);
    }

    /** Records that the given plugin provides the page. */
    public static void registerPage(String plugin, int pageId) {
        synchronized (sRegisteredPages) {
            sRegisteredPages.put(pageId, plugin);
        }
        LogHelper.releaseLog(TAG, "registerPage plugin:" + plugin + " pageId:" + pageId);
    }
}
