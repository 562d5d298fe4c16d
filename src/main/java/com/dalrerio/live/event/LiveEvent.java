package com.dalrerio.live.event;

/**
 * An event about the live data; its type (one of LiveEventKeys) is also its key.
 */
public class LiveEvent extends Event {
    public final Object type;

    public LiveEvent(Object type) {
        super(type);
        this.type = type;
    }
}
