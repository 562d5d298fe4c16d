/*
 * Builds the video-info request record for live play. Status, error code, source list and timing
 * go into eventProp, and the channel context goes into pageProp, each through its own setter.
 */
package com.dalrerio.live.bi;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayInfoBi extends BaseBiLog {
    private static final String PLAYINFO_EVENTID = "getVideoInfo";

    private static final String PLAYINFO_EVENT_STATUS = "status";
    private static final String PLAYINFO_EVENT_ERRORCODE = "errorCode";
    private static final String PLAYINFO_EVENT_SOURCELIST = "sourceList";
    private static final String PLAYINFO_EVENT_STARTTIME = "startTime";
    private static final String PLAYINFO_EVENT_ENDTIME = "endTime";
    private static final String PLAYINFO_EVENT_PLAYSESSIONID = "playSessionId";

    public PlayInfoBi() {
        super();
        this.biModule = "live";
        this.biPage = "live";
        this.eventId = PLAYINFO_EVENTID;
    }

    /**
     * sourceList is a single string written as is. startTime and endTime become JSON numbers, and
     * no difference between them is computed here.
     */
    public void setEvenetProp(String status, String errorCode, String sourceList
            , long startTime, long endTime, String playSessionId
    ) {
        JSONObject object = new JSONObject();
        try {
            object.put(PLAYINFO_EVENT_STATUS, status);
            object.put(PLAYINFO_EVENT_ERRORCODE, errorCode);
            object.put(PLAYINFO_EVENT_SOURCELIST, sourceList);
            object.put(PLAYINFO_EVENT_STARTTIME, startTime);
            object.put(PLAYINFO_EVENT_ENDTIME, endTime);
            object.put(PLAYINFO_EVENT_PLAYSESSIONID, playSessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This is assigned even after a JSONException and keeps the keys added before it; null
        // values are omitted.
        this.eventProp = object.toString();
    }

    public void setPageProp(String contentType, String subContentType, String liveChannelSid, String liveChannelName) {
        JSONObject object = new JSONObject();
        try {
            object.put("contentType", contentType);
            object.put("subContentType", subContentType);
            object.put("liveChannelSid", liveChannelSid);
            object.put("liveChannelName", liveChannelName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.pageProp = object.toString();
    }


}
