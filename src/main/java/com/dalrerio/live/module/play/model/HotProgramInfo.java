/*
 * Gson model of one program entry with its channel code, title, message, status and start, end and
 * update times, all kept as raw strings. Two entries count as equal when their ids match, and
 * isAddMsg reads the status flag.
 */
package com.dalrerio.live.module.play.model;

import com.google.gson.annotations.SerializedName;

public class HotProgramInfo {
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("id")
    private String id;
    /**
     * The JSON key "code" fills the channel code, so the Java name differs from the wire name.
     */
    @SerializedName("code")
    private String channelCode;
    @SerializedName("message")
    private String message;
    /**
     * Times stay as the server's strings and are never parsed here, so ordering or comparing them
     * is left to callers.
     */
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("status")
    private int status;
    @SerializedName("title")
    private String title;
    @SerializedName("update_time")
    private String updateTime;

    /**
     * Equality rests on the id alone, so two entries with different titles or times but the same
     * id are equal. The same instance is equal at once, and null or any other class is unequal
     * before the id is read.
     */
    @Override
    public boolean equals(Object other) {
        boolean result = true;
        if (this != other) {
            if ((other == null) || (getClass() != other.getClass())) {
                return false;
            }
            HotProgramInfo otherInfo = (HotProgramInfo) other;
            result = this.id.equals(otherInfo.id);
        }
        return result;
    }

    public String getChannelCode() {
        return this.channelCode;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public String getId() {
        return this.id;
    }

    public String getMessage() {
        return this.message;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public int getStatus() {
        return this.status;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    /**
     * Returns true only when status is exactly 1; 0 (the default when "status" is missing) and
     * every other value give false.
     */
    public boolean isAddMsg() {
        boolean added = false;
        if (this.status == 1) {
            added = true;
        }
        return added;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
