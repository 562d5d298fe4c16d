package com.dalrerio.live.event;

/**
 * An event whose id is also its key, carrying one data object.
 */
public class BaseEvent extends TaskEvent {
    public final Object data;

    public BaseEvent(Object id, Object data) {
        super(id, null);
        this.data = data;
    }
}
