/*
 * Builds a "message_tips" analytics record with a caller-given module name and page id, putting
 * the event and the message type into a fresh extraProps map.
 */
package com.dalrerio.live.bi;

import java.util.HashMap;

public class MessageClickBiLog extends BaseBiLog {
    private static final String BI_EVENT = "event";
    private static final String BI_MESSAGE_TIP = "message_type";
    private static final String BI_EVENT_ID = "message_tips";

    public MessageClickBiLog(String moduleName,String pageId , String event, String messageType) {
        this.moduleName = moduleName;
        this.pageId = pageId;

        eventId = BI_EVENT_ID;
        extraProps = new HashMap<>();
        extraProps.put(BI_EVENT, event);
        extraProps.put(BI_MESSAGE_TIP, messageType);
    }

}
