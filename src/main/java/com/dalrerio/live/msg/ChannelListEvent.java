/*
 * Event carried on the channel-list message path: it keeps a typed copy of its id next to three
 * free boolean flags and three untyped payload slots for handlers to fill.
 */
package com.dalrerio.live.msg;

import com.dalrerio.live.event.BaseEvent;

public class ChannelListEvent extends BaseEvent {
    public boolean arg1;
    public boolean arg2;
    public boolean arg3;
    public Object data1;
    public Object data2;
    public Object data3;
    /**
     * Holds the same id handed to the base class, but typed as ChannelListEventId so handlers can
     * read it without casting.
     */
    public ChannelListEventId id;

    public ChannelListEvent(ChannelListEventId eventId, Object data) {
        super(eventId, data);
        this.id = eventId;
    }
}
