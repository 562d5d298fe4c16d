/*
 * Gson model of a response envelope: the "data" array becomes a list of HotProgramInfo entries,
 * and "msg", "state" and "type" sit beside it with plain getters and setters.
 */
package com.dalrerio.live.module.play.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotProgramData {
    /**
     * Gson leaves this list null when "data" is absent from the JSON, so callers must check before
     * iterating; the int fields stay 0 in that case.
     */
    @SerializedName("data")
    private List<HotProgramInfo> hotProgramInfos;
    @SerializedName("msg")
    private String msg;
    @SerializedName("state")
    private int state;
    @SerializedName("type")
    private int type;

    public List<HotProgramInfo> getHotProgramInfos() {
        return this.hotProgramInfos;
    }

    public String getMsg() {
        return this.msg;
    }

    public int getState() {
        return this.state;
    }

    public int getType() {
        return this.type;
    }

    public void setHotProgramInfos(List<HotProgramInfo> hotProgramInfos) {
        this.hotProgramInfos = hotProgramInfos;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setType(int type) {
        this.type = type;
    }
}
