package com.dalrerio.live.event;

/**
 * Listener for voice events; other events are ignored.
 */
public interface VoiceEventListener extends EventListener {
    boolean onVoiceEvent(VoiceEvent event);

    @Override
    default boolean onEvent(Event event) {
        return event instanceof VoiceEvent && onVoiceEvent((VoiceEvent) event);
    }
}
