/*
 * Builds the live buffering analytics record. The constructor fixes the module, page and event id.
 * The two setters turn the buffer details and the channel context into JSON strings stored in
 * eventProp and pageProp. The constructor sets neither of those two fields, so a caller needs both
 * setters to fill them.
 */
package com.dalrerio.live.bi;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayBufferBi extends BaseBiLog {
    private static final String PLAY_START_EVENTID = "liveBuffer";

    private static final String PLAY_BUFFER_EVENT_PLAYERTYPE = "playerType";
    private static final String PLAY_BUFFER_EVENT_DEFINITION = "definition";
    private static final String PLAY_BUFFER_EVENT_VIDEOTIME = "videoTime";
    private static final String PLAY_BUFFER_EVENT_SOURCE = "source";
    private static final String PLAY_BUFFER_EVENT_STATUS = "status";
    private static final String PLAY_BUFFER_EVENT_BUFFERTYPE = "bufferType";
    private static final String PLAY_BUFFER_EVENT_STARTTIME = "startTime";
    private static final String PLAY_BUFFER_EVENT_ENDTIME = "endTime";
    private static final String PLAY_BUFFER_EVENT_PLAYSESSIONID = "playSessionId";
    private static final String PLAY_BUFFER_EVENT_PARSERSESSIONID = "parserSessionId";

    public PlayBufferBi() {
        super();
        this.biModule = "live";
        this.biPage = "live";
        this.eventId = PLAY_START_EVENTID;

    }

    /**
     * Each call replaces eventProp with a new object, so the last call wins. Under org.json,
     * putting a null value removes the key, so null arguments are left out of the output instead
     * of being written as null. The longs are written as JSON numbers. In the argument order,
     * videoTime sits between bufferType and source.
     */
    public void setEvenetProp(String playerType,
                              String definition, String status, String bufferType,
                              long videoTime, String source,
                              long startTime, long endTime,
                              String playSessionId, String parserSessionId) {
        JSONObject object = new JSONObject();
        try {
            object.put(PLAY_BUFFER_EVENT_PLAYERTYPE, playerType);
            object.put(PLAY_BUFFER_EVENT_DEFINITION, definition);
            object.put(PLAY_BUFFER_EVENT_STATUS, status);
            object.put(PLAY_BUFFER_EVENT_BUFFERTYPE, bufferType);
            object.put(PLAY_BUFFER_EVENT_VIDEOTIME, videoTime);
            object.put(PLAY_BUFFER_EVENT_SOURCE, source);
            object.put(PLAY_BUFFER_EVENT_STARTTIME, startTime);
            object.put(PLAY_BUFFER_EVENT_ENDTIME, endTime);
            object.put(PLAY_BUFFER_EVENT_PLAYSESSIONID, playSessionId);
            object.put(PLAY_BUFFER_EVENT_PARSERSESSIONID, parserSessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This runs even after a JSONException, so eventProp then holds whatever keys were added
        // before the failure.
        this.eventProp = object.toString();
    }

    /**
     * Writes the same four-key channel context used by the other live play records. It replaces
     * pageProp on each call, and null values are omitted.
     */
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
