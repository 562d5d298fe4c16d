package com.dalrerio.live.event;

/**
 * Keys of the live data events.
 */
public class LiveEventKeys {
    public static final String LOCATION_CHANGE = "location_change";
}
