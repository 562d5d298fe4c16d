// Stand-in for the URL parser's definition entry (com.belravex.videoParser.result.UrlElement).
package com.belravex.videoParser.result;

import java.util.ArrayList;

/** The play URLs of one definition (bittype, e.g. "HD"). */
public class UrlElement {
    public String bittype;
    public boolean isCached;
    public ArrayList<PlayUrlItem> dullist = new ArrayList<>();
}
