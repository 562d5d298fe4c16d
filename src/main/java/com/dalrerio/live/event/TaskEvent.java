package com.dalrerio.live.event;

/**
 * An event sent by an object that asks its listeners to do something.
 */
public class TaskEvent extends Event {
    public final Object sender;

    public TaskEvent(Object key, Object sender) {
        super(key);
        this.sender = sender;
    }
}
