package org.dalrerio.channel;

/**
 * One play of a channel, kept for the hot (recommended) history.
 */
public class PlayRecordBean {
    public String tagCode;
    public String subTagCode;
    public String channelCode;
    public String title;
    /** Where the play came from (3 is never recorded). */
    public int type;
    /** When the play started (ms). */
    public long timeStamp;
    /** How long it played. */
    public int playTime;
}
