/*
 * Groups string constants that name pages; only the web page exists.
 */
package com.quadarix.viewmodule.webpage.recovery;

public class ParamKey {
    public static class KEY_PAGENAME {
        public static final String PAGENAME_WEBPAGE = "page_webPage";
    }
}
