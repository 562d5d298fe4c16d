// Stand-in for the URL parser engine (com.belravex.videoParser): it returns the page URL as its one play URL.
package com.belravex.videoParser;

import android.text.TextUtils;

import com.belravex.videoParser.callback.IParseCallback;
import com.belravex.videoParser.result.ParsedResult;
import com.belravex.videoParser.result.PlayUrlItem;
import com.belravex.videoParser.result.UrlElement;

/**
 * Parses a page URL into play URLs. Here every non-empty page URL gives one definition
 * (DEFAULT_BITTYPE) with the page URL itself as its only play URL; an empty one fails. The answer
 * comes back at once, on the calling thread.
 */
public class VideoParser {
    public static final String VERSION = "stand-in-1";
    public static final String DEFAULT_BITTYPE = "HD";

    private static final VideoParser INSTANCE = new VideoParser();

    public static VideoParser getInstance() {
        return INSTANCE;
    }

    public String getVersion() {
        return VERSION;
    }

    public void parse(String pageUrl, IParseCallback callback) {
        if (TextUtils.isEmpty(pageUrl)) {
            callback.onParseResult(pageUrl, IParseCallback.ParseState.FAILED, null);
            return;
        }
        ParsedResult result = new ParsedResult(pageUrl);
        UrlElement element = new UrlElement();
        element.bittype = DEFAULT_BITTYPE;
        element.dullist.add(new PlayUrlItem(pageUrl));
        result.getUrlList().add(element);
        callback.onParseResult(pageUrl, IParseCallback.ParseState.SUCCESS, result);
    }
}
