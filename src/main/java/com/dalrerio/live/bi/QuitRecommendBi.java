/*
 * Records a view or a click on a recommendation on the quit screen, under the quit module and
 * page, as a three-entry string map.
 */
package com.dalrerio.live.bi;

import java.util.HashMap;

/**
 * 退出界面：推荐用户上报
 */
public class QuitRecommendBi extends BaseBiLog {

    private static final String EVENT_ID = "quit_recommend";


    private static final String FIELD_EVENT = "event";
    private static final String FIELD_LINK_TYPE = "link_type";
    private static final String FIELD_LINK_VALUE = "link_value";

    /**
     * 查看事件
     */
    public static final String EVENT_VIEW = "view";
    /**
     * 点击事件
     */
    public static final String EVENT_CLICK = "click";
    /**
     * 按钮
     */
    public static final String LINK_TYPE_BUTTON = "button";
    /**
     * APP
     */
    public static final String LINK_TYPE_APP = "app";

    /**
     * The constants above name the values for event_action and link_type, but any string,
     * including null, is stored as given.
     */
    public QuitRecommendBi(String event_action, String link_type, String link_value) {
        super();
        this.biModule = "quit";
        this.biPage = "quit";
        this.eventId = EVENT_ID;
        this.eventParams = new HashMap<String, String>();
        this.eventParams.put(FIELD_EVENT,event_action);
        this.eventParams.put(FIELD_LINK_TYPE,link_type);
        this.eventParams.put(FIELD_LINK_VALUE,link_value);
    }
}
