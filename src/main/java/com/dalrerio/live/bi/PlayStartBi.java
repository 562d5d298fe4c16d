/*
 * Builds the live start-play record. The constructor fixes the module, page and event id.
 * setEvenetProp turns fifteen playback details into the eventProp JSON, and setPageProp writes the
 * channel context into pageProp. Both setters replace their field on every call, so the last
 * values set are the ones sent.
 */
package com.dalrerio.live.bi;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayStartBi extends BaseBiLog {
    private static final String PLAY_START_EVENTID = "liveStartPlay";

    private static final String PLAY_START_EVENT_playerType = "playerType";
    private static final String PLAY_START_EVENT_definition = "definition";
    private static final String PLAY_START_EVENT_userSwitch = "userSwitch";
    private static final String PLAY_START_EVENT_autoSwitch = "autoSwitch";
    private static final String PLAY_START_EVENT_retryTimes = "retryTimes";
    private static final String PLAY_START_EVENT_maxRetryTimes = "maxRetryTimes";
    private static final String PLAY_START_EVENT_playUrl = "playUrl";
    private static final String PLAY_START_EVENT_status = "status";
    private static final String PLAY_START_EVENT_errorCode = "errorCode";
    private static final String PLAY_START_EVENT_source = "source";
    private static final String PLAY_START_EVENT_startTime = "startTime";
    private static final String PLAY_START_EVENT_endTime = "endTime";
    private static final String PLAY_START_EVENT_playSessionId = "playSessionId";
    private static final String PLAY_START_EVENT_parserSessionId = "parserSessionId";
    /**
     * A snake-case key, unlike the camelCase keys above. Its value comes from the last argument of
     * setEvenetProp.
     */
    private static final String PLAY_START_EVENT_NETISP = "net_isp_from_client_ip";

    public PlayStartBi() {
        super();
        this.biModule = "live";
        this.biPage = "live";
        this.eventId = PLAY_START_EVENTID;

    }

    /**
     * The four int counters, userSwitch, autoSwitch, retryTimes and maxRetryTimes, sit between
     * definition and playUrl. Because many neighbouring arguments share a type, a swapped position
     * still compiles, so callers must match this order exactly. Nothing here checks retryTimes
     * against maxRetryTimes, and the ints are written as JSON numbers.
     */
    public void setEvenetProp(String playerType,
                              String definition, int userSwitch, int autoSwitch,
                              int retryTimes, int maxRetryTimes,
                              String playUrl, String status, String errorCode,
                              String source,
                              long startTime, long endTime,
                              String playSessionId, String parserSessionId, String net_isp_from_client_ip) {
        JSONObject object = new JSONObject();
        try {
            object.put(PLAY_START_EVENT_playerType, playerType);
            object.put(PLAY_START_EVENT_definition, definition);
            object.put(PLAY_START_EVENT_userSwitch, userSwitch);
            object.put(PLAY_START_EVENT_autoSwitch, autoSwitch);
            object.put(PLAY_START_EVENT_retryTimes, retryTimes);
            object.put(PLAY_START_EVENT_maxRetryTimes, maxRetryTimes);
            object.put(PLAY_START_EVENT_playUrl, playUrl);
            object.put(PLAY_START_EVENT_status, status);
            object.put(PLAY_START_EVENT_errorCode, errorCode);
            object.put(PLAY_START_EVENT_source, source);
            object.put(PLAY_START_EVENT_startTime, startTime);
            object.put(PLAY_START_EVENT_endTime, endTime);
            object.put(PLAY_START_EVENT_playSessionId, playSessionId);
            object.put(PLAY_START_EVENT_parserSessionId, parserSessionId);
            object.put(PLAY_START_EVENT_NETISP, net_isp_from_client_ip);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This is assigned even when a put fails, so eventProp may then lack the later keys. Null
        // String values are left out.
        this.eventProp = object.toString();
    }

    /**
     * Writes the same four channel-context keys as the other live play records and replaces
     * pageProp each time.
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
