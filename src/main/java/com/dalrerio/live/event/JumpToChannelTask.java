package com.dalrerio.live.event;

/**
 * A jump to the channel with the given sid.
 */
public class JumpToChannelTask extends VoiceActionTask {
    public final String sid;

    public JumpToChannelTask(Object target, Object sender, Keys key, int value, String sid) {
        super(target, sender, key, value, sid != null);
        this.sid = sid;
    }
}
