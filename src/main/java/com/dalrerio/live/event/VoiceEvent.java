package com.dalrerio.live.event;

/**
 * An event raised by a voice command or by another remote request to the player.
 */
public class VoiceEvent extends TaskEvent {
    public VoiceEvent(Object key, Object sender) {
        super(key, sender);
    }
}
