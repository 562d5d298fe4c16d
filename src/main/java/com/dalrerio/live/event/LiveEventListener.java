package com.dalrerio.live.event;

/**
 * Listener for live data events; other events are ignored.
 */
public interface LiveEventListener extends EventListener {
    boolean onLocationChanged(LiveEvent event);

    @Override
    default boolean onEvent(Event event) {
        return event instanceof LiveEvent && onLocationChanged((LiveEvent) event);
    }
}
