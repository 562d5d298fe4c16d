// Stand-in for the URL parser's callback (com.belravex.videoParser.callback.IParseCallback).
package com.belravex.videoParser.callback;

import com.belravex.videoParser.result.ParsedResult;

/** Receives the parser's answer for one page URL. */
public interface IParseCallback {

    enum ParseState {
        SUCCESS, FAILED
    }

    void onParseResult(String pageUrl, ParseState state, ParsedResult result);
}
