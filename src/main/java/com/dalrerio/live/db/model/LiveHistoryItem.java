package com.dalrerio.live.db.model;

/**
 * One watched item of the history: what was watched and when.
 * Ordered newest first; items of the same time are ordered by sid.
 */
public class LiveHistoryItem implements Comparable<LiveHistoryItem> {
    protected String sid;
    protected String name;
    protected long updateTime;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public int compareTo(LiveHistoryItem other) {
        int result = Long.compare(other.updateTime, updateTime);
        if (result == 0) {
            String a = sid == null ? "" : sid;
            String b = other.sid == null ? "" : other.sid;
            result = a.compareTo(b);
        }
        return result;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{sid=" + sid + ", name=" + name + ", updateTime=" + updateTime + "}";
    }
}
