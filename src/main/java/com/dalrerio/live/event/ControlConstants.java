package com.dalrerio.live.event;

/**
 * Dispatch keys of the player control events.
 */
public class ControlConstants {
    /** Voice tasks are sent here; TaskDispatcher passes them on to VOICE_EVENT, VOICE_CONTROL and VOICE_RESULT. */
    public static final String VOICE_TARGET = "voice_target";
    /** Channel jumps from outside the player (reminders); passed on to VOICE_EVENT. */
    public static final String CHANNEL_JUMP = "channel_jump";
    /** Channel changes: VoiceActionTask.type. */
    public static final String VOICE_EVENT = "voice_event";
    /** Player and source changes: VoiceActionTask.actionType. */
    public static final String VOICE_CONTROL = "voice_control";
    /** The kind of voice result: VoiceActionTask.resultCode. */
    public static final String VOICE_RESULT = "voice_result";
}
