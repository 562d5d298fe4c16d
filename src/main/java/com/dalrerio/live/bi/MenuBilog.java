/*
 * Builds a menu-click analytics record in which module name and page id are both "play". The page
 * property is a JSON object with the channel sid, channel name and content type. The event
 * property is a JSON object with the menu name and the enter/exit status.
 */
package com.dalrerio.live.bi;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuBilog extends BaseBiLog{
    private static final String Menu_BI_PAGE_ID = "play";

    private static final String Menu_BI_PAGE_PROP_LIVECHANNELSID = "liveChannelSid";
    private static final String Menu_BI_PAGE_PROP_LIVECHANNELNAME = "liveChanelName";
    private static final String Menu_BI_PAGE_PROP_CONTENTTYPE = "contentType";

    private static final String Menu_BI_EVENT_ID = "menu_click";
    private static final String Menu_BI_EVENT_PROP_MENUINFO = "menuInfo";
    private static final String Menu_BI_EVENT_PROP_STATUS = "status";

    /**
     *
     * @param liveChannelSid  频道sid
     * @param liveChanelName 频道名称
     * @param contentType 二级分类
     * @param menuInfo 菜单名称
     * @param status 进入/退出的
     */
    public MenuBilog(String liveChannelSid,String liveChanelName,String contentType,String menuInfo,String status){
        moduleName = Menu_BI_PAGE_ID;
        pageId = Menu_BI_PAGE_ID;
        pageProp = getPageProp(liveChannelSid,liveChanelName,contentType);
        eventId = Menu_BI_EVENT_ID;
        eventProp = getEventProp(menuInfo,status);
    }

    /**
     * Serialises menu name and status; if put throws, the trace is printed and the keys added so
     * far are returned.
     */
    private String getEventProp(String menuInfo,String status){
        JSONObject ob = new JSONObject();
        try {
            ob.put(Menu_BI_EVENT_PROP_MENUINFO,
                    menuInfo);
            ob.put(Menu_BI_EVENT_PROP_STATUS,
                    status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ob.toString();
    }

    /**
     * Writes the channel fields in the order sid, name, content type; on a JSONException the
     * partial JSON is returned.
     */
    private String getPageProp(String liveChannelSid,String liveChanelName,String contentType){
        JSONObject ob = new JSONObject();
        try {
            ob.put(Menu_BI_PAGE_PROP_LIVECHANNELSID,
                    liveChannelSid);
            ob.put(Menu_BI_PAGE_PROP_LIVECHANNELNAME,
                    liveChanelName);
            ob.put(Menu_BI_PAGE_PROP_CONTENTTYPE,
                    contentType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ob.toString();
    }
}
