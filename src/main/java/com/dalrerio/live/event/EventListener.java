package com.dalrerio.live.event;

/**
 * Receives the events dispatched to the key it is registered for. Returning true stops the
 * delivery to the listeners registered after it.
 */
public interface EventListener {
    boolean onEvent(Event event);
}
