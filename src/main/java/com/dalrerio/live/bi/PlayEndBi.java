/*
 * Builds the live end-of-play record, in the same shape as the start, buffer, info and parser
 * records. The constructor fixes the live module, page and event id, and the setters fill the
 * eventProp and pageProp JSON strings.
 */
package com.dalrerio.live.bi;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayEndBi extends BaseBiLog {
    private static final String PLAYINFO_EVENTID = "liveEndPlay";

    private static final String PLAY_END_EVENT_playerType = "playerType";
    private static final String PLAY_END_EVENT_definition = "definition";
    private static final String PLAY_END_EVENT_errorCode = "errorCode";
    private static final String PLAY_END_EVENT_exitType = "exitType";
    private static final String PLAY_END_EVENT_source = "source";
    private static final String PLAY_END_EVENT_videoTime = "videoTime";
    private static final String PLAY_END_EVENT_startTime = "startTime";
    private static final String PLAY_END_EVENT_endTime = "endTime";
    private static final String PLAY_END_EVENT_playSessionId = "playSessionId";
    private static final String PLAY_END_EVENT_parserSessionId = "parserSessionId";

    public PlayEndBi() {
        super();
        this.biModule = "live";
        this.biPage = "live";
        this.eventId = PLAYINFO_EVENTID;

    }

    /**
     * The argument order differs from PlayBufferBi: exitType comes before errorCode, and source
     * comes before videoTime. Callers passing arguments by position must follow this signature.
     * Here errorCode is a String.
     */
    public void setEvenetProp(String playerType,
                              String definition, String exitType, String errorCode,
                              String source, long videoTime,
                              long startTime, long endTime,
                              String playSessionId, String parserSessionId) {
        JSONObject object = new JSONObject();
        try {
            object.put(PLAY_END_EVENT_playerType, playerType);
            object.put(PLAY_END_EVENT_definition, definition);
            object.put(PLAY_END_EVENT_exitType, exitType);
            object.put(PLAY_END_EVENT_errorCode, errorCode);
            object.put(PLAY_END_EVENT_source,source);
            object.put(PLAY_END_EVENT_videoTime, videoTime);
            object.put(PLAY_END_EVENT_startTime, startTime);
            object.put(PLAY_END_EVENT_endTime, endTime);
            object.put(PLAY_END_EVENT_endTime, endTime);
            object.put(PLAY_END_EVENT_playSessionId, playSessionId);
            object.put(PLAY_END_EVENT_parserSessionId, parserSessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This is stored even after a JSONException. Null values are left out, because org.json
        // removes a key that is put with null.
        this.eventProp = object.toString();
    }

    /**
     * Replaces pageProp with the four channel-context keys on every call.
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
