// Stand-in for the push service's push message (com.dalrerio.live.push, obfuscated there as "a").
package com.dalrerio.live.push;

import org.json.JSONObject;

/** One play push, read from its JSON: title, url (or playUrl), sid, contentType. */
public class PushDataInfo {
    public String title;
    public String playUrl;
    public String sid;
    public String contentType;
    /** The JSON the push came as. */
    public String json;

    /** Reads a push; null for text that is not a JSON object. */
    public static PushDataInfo fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            PushDataInfo info = new PushDataInfo();
            info.json = json;
            info.title = object.optString("title", "");
            info.playUrl = object.optString("url", object.optString("playUrl", ""));
            info.sid = object.optString("sid", "");
            info.contentType = object.optString("contentType", "");
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "PushDataInfo{title=" + title + ", playUrl=" + playUrl + ", sid=" + sid
                + ", contentType=" + contentType + "}";
    }
}
