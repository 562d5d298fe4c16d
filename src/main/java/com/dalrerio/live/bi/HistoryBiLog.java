/*
 * Builds a history-click analytics record by filling the inherited BaseBiLog fields. The page id
 * and a JSON page property come from the tab name, and a JSON event property holds the clicked
 * position, video sid and video name.
 */
package com.dalrerio.live.bi;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryBiLog extends BaseBiLog {

    private static final String EVENT_ID = "historyClick";

    private static final String CURRENT_PAGE_PROP_TAB_NAME = "tabName";

    private static final String EVENT_PROP_TAB_LOCATIONINDEX = "locationIndex";
    private static final String EVENT_PROP_TAB_VIDEOSID = "videoSid";
    private static final String EVENT_PROP_TAB_VIDEONAME = "videoName";

    public HistoryBiLog(int locationIndex,String videoSid,String videoName,String tabName){
        moduleName = "history";
        pageId = getNextPageId(tabName);
        pageProp= getPageProp(tabName);
        eventId = EVENT_ID;
        eventProp = getEventProp(locationIndex,videoSid,videoName);
    }

    private String getEventProp(int locationIndex,String videoSid,String videoName){
        JSONObject ob = new org.json.JSONObject();
        try {
            ob.put(HistoryBiLog.EVENT_PROP_TAB_LOCATIONINDEX, locationIndex);
            ob.put(HistoryBiLog.EVENT_PROP_TAB_VIDEOSID, videoSid);
            ob.put(HistoryBiLog.EVENT_PROP_TAB_VIDEONAME, videoName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSONException the stack trace is printed and the keys already added are still
        // returned.
        return ob.toString();
    }

    private String getPageProp(String tabName){
        JSONObject ob = new org.json.JSONObject();
        try {
            ob.put(HistoryBiLog.CURRENT_PAGE_PROP_TAB_NAME, tabName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ob.toString();
    }

    /**
     * Only the exact string "live" maps to "live"; any other tab, e.g. "history", gives
     * "shortPlay", and a null name throws NullPointerException.
     */
    public String getNextPageId(String channelName){
        if(channelName.equals("live"))
            return "live";
        return "shortPlay";
    }
}
