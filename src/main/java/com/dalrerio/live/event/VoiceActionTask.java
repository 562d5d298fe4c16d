package com.dalrerio.live.event;

/**
 * A request from the voice service (or a reminder) to the player. The sender names what it wants
 * with one of Keys; the task turns it into the fields each listener reads: type for the channel
 * list (VOICE_EVENT), actionType for the player (VOICE_CONTROL) and resultCode for the kind of
 * voice result (VOICE_RESULT). A field that does not concern a listener is NONE.
 */
public class VoiceActionTask extends VoiceEvent {

    /** What the sender asks for. */
    public enum Keys {
        NEXT_CHANNEL, PRE_CHANNEL, JUMP_CHANNEL, CHANNEL_LIST, MENU, CHANGE_SOURCE, PLAYER_0, PLAYER_1
    }

    /** What live play's views do: channel changes and the list, read by the channel list; the menu, read by the menu. */
    public enum Type {
        NONE, NEXT_CHANNEL, PRE_CHANNEL, PLAY_CHANNEL_NUM, PLAY_CHANNEL_SID, SHOW_CHANNEL_LIST, SHOW_MENU
    }

    /** Player and source changes, read by the play controller. */
    public enum ActionType {
        NONE, SWITCH_SYSTEM_PLAYER, SWITCH_THIRD_PLAYER, SWITCH_SOURCE
    }

    /** The kind of voice result. */
    public enum ResultCode {
        NONE, PROGRAM, CHANNEL, SEARCH, COMMAND
    }

    /** Parameters shared by all tasks. */
    public static class Params {
        /** The key of a jump to the channel carried by the task. */
        public static final Keys extra = Keys.JUMP_CHANNEL;
    }

    public final Keys key;
    /** A channel number for JUMP_CHANNEL without a sid; otherwise unused (-1 or 1). */
    public final int value;
    public final Type type;
    public final ActionType actionType;
    public final ResultCode resultCode;

    public VoiceActionTask(Object target, Object sender, Keys key, int value) {
        this(target, sender, key, value, false);
    }

    protected VoiceActionTask(Object target, Object sender, Keys key, int value, boolean hasSid) {
        super(target, sender);
        this.key = key;
        this.value = value;
        Type t = Type.NONE;
        ActionType a = ActionType.NONE;
        ResultCode r = ResultCode.COMMAND;
        if (key == null) {
            r = ResultCode.NONE;
        } else {
            switch (key) {
                case NEXT_CHANNEL:
                    t = Type.NEXT_CHANNEL;
                    r = ResultCode.CHANNEL;
                    break;
                case PRE_CHANNEL:
                    t = Type.PRE_CHANNEL;
                    r = ResultCode.CHANNEL;
                    break;
                case JUMP_CHANNEL:
                    t = hasSid ? Type.PLAY_CHANNEL_SID : Type.PLAY_CHANNEL_NUM;
                    r = ResultCode.CHANNEL;
                    break;
                case CHANNEL_LIST:
                    t = Type.SHOW_CHANNEL_LIST;
                    break;
                case MENU:
                    t = Type.SHOW_MENU;
                    break;
                case CHANGE_SOURCE:
                    a = ActionType.SWITCH_SOURCE;
                    break;
                case PLAYER_0:
                    // Sent while the system player (type 0) plays: a switch to the other one.
                    a = ActionType.SWITCH_THIRD_PLAYER;
                    break;
                case PLAYER_1:
                    a = ActionType.SWITCH_SYSTEM_PLAYER;
                    break;
                default:
                    break;
            }
        }
        this.type = t;
        this.actionType = a;
        this.resultCode = r;
    }
}
