/*
 * Builds the source-parsing record for live play. Its eventProp holds the script name, outcome,
 * source and URL, source index, timing and both session ids. Its pageProp holds the channel
 * context. Each prop is set through its own setter.
 */
package com.dalrerio.live.bi;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayParserBi extends BaseBiLog {
    private static final String PLAYPARSER_EVENTID = "videoParser";

    private static final String PLAYPARSER_EVENT_LUASCRIPT = "luascript";
    private static final String PLAYPARSER_EVENT_STATUS = "status";
    private static final String PLAYPARSER_EVENT_ERRORCODE = "errorCode";
    private static final String PLAYPARSER_EVENT_SOURCE = "source";
    private static final String PLAYPARSER_EVENT_SOURCEURL = "sourceUrl";
    private static final String PLAYPARSER_EVENT_SOURCEINDEX = "sourceIndex";
    private static final String PLAYPARSER_EVENT_STARTTIME = "startTime";
    private static final String PLAYPARSER_EVENT_ENDTIME = "endTime";
    private static final String PLAYPARSER_EVENT_PLAYSESSIONID = "playSessionId";
    private static final String PLAYPARSER_EVENT_PARSERSESSIONID = "parserSessionId";

    public PlayParserBi() {
        super();
        this.biModule = "live";
        this.biPage = "live";
        this.eventId = PLAYPARSER_EVENTID;

    }

    /**
     * sourceIndex is an int and stays a JSON number. String arguments that are null have their
     * keys dropped by org.json rather than written. Each call replaces eventProp.
     */
    public void setEvenetProp(String luascript,
                              String status, String errorCode, String source, String sourceUrl,
                              int sourceIndex, long startTime, long endTime,
                              String playSessionId, String parserSessionId) {
        JSONObject object = new JSONObject();
        try {
            object.put(PLAYPARSER_EVENT_LUASCRIPT, luascript);
            object.put(PLAYPARSER_EVENT_STATUS, status);
            object.put(PLAYPARSER_EVENT_ERRORCODE, errorCode);
            object.put(PLAYPARSER_EVENT_SOURCE, source);
            object.put(PLAYPARSER_EVENT_SOURCEURL, sourceUrl);
            object.put(PLAYPARSER_EVENT_SOURCEINDEX, sourceIndex);
            object.put(PLAYPARSER_EVENT_STARTTIME, startTime);
            object.put(PLAYPARSER_EVENT_ENDTIME, endTime);
            object.put(PLAYPARSER_EVENT_PLAYSESSIONID, playSessionId);
            object.put(PLAYPARSER_EVENT_PARSERSESSIONID, parserSessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This is stored even after a JSONException, keeping only the keys added before the
        // failure.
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
