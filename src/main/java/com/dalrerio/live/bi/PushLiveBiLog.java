/*
 * Builds the push-play record. Module and page are both pushPlay, pageProp is a fixed constant,
 * and eventProp is JSON holding the status and the tag id.
 */
package com.dalrerio.live.bi;

import org.json.JSONException;
import org.json.JSONObject;

public class PushLiveBiLog extends BaseBiLog{
    private static final String PUSHLive_BI_EVENT_ID = "eagle_play";

    private static final String PUSHLive_BI_PAGE_ID = "pushPlay";
    private static final String PUSHLive_BI_PAGE_PROP = "";

    private static final String PUSHLive_BI_EVENT_PROP_STATUS = "status";
    private static final String PUSHLive_BI_EVENT_PROP_TAGID = "tagId";

    /**
     * There is no explicit super() here, so the implicit no-argument superclass constructor runs
     * first. Every field is then set during construction, so no setter is needed before upload.
     */
    public PushLiveBiLog(int status, String id){
        this.biModule = PUSHLive_BI_PAGE_ID;
        this.biPage = PUSHLive_BI_PAGE_ID;
        this.pageProp = PUSHLive_BI_PAGE_PROP;
        this.eventId = PUSHLive_BI_EVENT_ID;

        this.eventProp = getEventProp(status, id);
    }

    /**
     * status is written as a JSON number. A null id drops the tagId key.
     */
    private String getEventProp(int status, String id){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PUSHLive_BI_EVENT_PROP_STATUS, status);
            jsonObject.put(PUSHLive_BI_EVENT_PROP_TAGID, id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
