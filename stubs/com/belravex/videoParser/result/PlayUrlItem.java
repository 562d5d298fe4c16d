// Stand-in for the URL parser's play URL entry (com.belravex.videoParser.result.PlayUrlItem).
package com.belravex.videoParser.result;

/** One playable URL. */
public class PlayUrlItem {
    public String url;

    public PlayUrlItem(String url) {
        this.url = url;
    }
}
