package com.dalrerio.live.command;

/**
 * What a recognised voice word means: a type (VoiceUtils.VOICE_MSG_TYPE_*) and, for a channel
 * word, the channel id.
 */
public class VoiceCommand {
    private final int mType;
    private final String mData;

    public VoiceCommand(int type, String data) {
        mType = type;
        mData = data;
    }

    public int getType() {
        return mType;
    }

    public String getData() {
        return mData;
    }
}
