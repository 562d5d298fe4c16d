// Stand-in for the URL parser's result (com.belravex.videoParser.result, obfuscated there as "c").
package com.belravex.videoParser.result;

import java.util.ArrayList;

/** What the parser found for a page URL: one UrlElement per definition. */
public class ParsedResult {
    private final String pageUrl;
    private final ArrayList<UrlElement> urlList = new ArrayList<>();

    public ParsedResult(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public ArrayList<UrlElement> getUrlList() {
        return urlList;
    }
}
