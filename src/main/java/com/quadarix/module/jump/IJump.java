package com.quadarix.module.jump;

import android.content.Intent;

import java.util.Map;

/**
 * The page stack seen by the pages: open a page, close the top one, and read the data of the
 * page on top.
 */
public interface IJump {

    /**
     * Opens the page named by the intent (see PageInfoGen) on top of the current one. The map is
     * copied and becomes the new page's forward values.
     */
    void jumpTo(Intent intent, Map<String, ?> forwardValues);

    /** Closes the top page; the page below gets backValues as its backward values. */
    void finish(Map<String, ?> backValues);

    /** Closes the top page and opens another one in its place. */
    void finishAndJumpTo(Intent intent, Map<String, ?> forwardValues, Map<String, ?> backValues);

    /** The data of the top page, never null. */
    PageData getPageData();

    /** The id (an R.string page id) of the top page, or 0 when there is none. */
    int getPageId();

    /**
     * What a page was opened with (forwardValues, mutable) and what the page it opened gave back
     * when it finished (backwardValues).
     */
    class PageData {
        public int pageId;
        public Map<String, Object> forwardValues;
        public Map<String, Object> backwardValues;

        public Object getForwardValue(String key) {
            return forwardValues == null ? null : forwardValues.get(key);
        }

        public Object getBackwardValue(String key) {
            return backwardValues == null ? null : backwardValues.get(key);
        }
    }
}
