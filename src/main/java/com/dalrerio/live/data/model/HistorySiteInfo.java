package com.dalrerio.live.data.model;

/**
 * One category of the history page (live channels, short videos).
 */
public class HistorySiteInfo {
    public String siteCode;
    public String name;
    public String description;
}
