package com.dalrerio.live.event;

/**
 * Root of every event carried by TaskDispatcher. The key names the listeners that receive it.
 */
public class Event {
    private final Object mKey;

    public Event(Object key) {
        mKey = key;
    }

    public Object getKey() {
        return mKey;
    }
}
