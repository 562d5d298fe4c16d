package com.quadarix.basefunction;

/**
 * Keys of the in-memory app data and of the static (stored) values.
 */
public class SpecialDefine {

    /** Keys of the app data held by GeneralDataManager; also the parse modes of the parsers. */
    public enum KEY_APPDATA {
        KEY_BILOGPATH_RETRIEVAL,
        KEY_BILOGPATH_SEARCH_TEXT,
        KEY_DANMU_DISPLAY,
        KEY_DETAIL_PLAY,
        KEY_DETAIL_PROG,
        KEY_ISPCODE,
        KEY_ISP_INFO,
        KEY_LIST_INFO,
        KEY_LIST_PROG,
        KEY_MVSTATION_INFO,
        KEY_MVSTATION_PROG,
        KEY_PARSEMODE_ALL_CHANNEL_LIVE_EIGHT_DAY_PROGRAM,
        KEY_PARSEMODE_CHANNEL,
        KEY_PARSEMODE_CHANNELONE,
        KEY_PARSEMODE_LIVEINFO,
        KEY_PARSEMODE_ONE_CHANNEL_LIVE_EIGHT_DAY_PROGRAM,
        KEY_PARSEMODE_PLAYPROGRAM,
        KEY_PROGSITE_LIST,
        KEY_PROGSITE_SECONDTAG,
        KEY_PROGSITE_TAG,
        KEY_SHORTVIDEO,
        KEY_SHORTVIDEO_ITEM,
        KEY_SINGER_INFO,
        KEY_SINGER_PROG,
        KEY_SOURSELIST,
        KEY_WEBCAST_LIST,
        KEY_WEB_PAGE_PLAYSOURCE_LIST
    }

    /** Keys of stored static values; extended by the plugin's keys. */
    public static class KEY_STATICTYPE {
    }
}
