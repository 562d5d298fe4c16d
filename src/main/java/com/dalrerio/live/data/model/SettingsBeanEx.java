package com.dalrerio.live.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * The remote settings, read with Gson: {"data":{"liveSourceRecord":{"switch":"on"}}}.
 */
public class SettingsBeanEx {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private LiveSourceRecordBean liveSourceRecord;

        public LiveSourceRecordBean getLiveSourceRecord() {
            return liveSourceRecord;
        }
    }

    /** Whether the saved source of a channel is reused on a later day ("on"). */
    public static class LiveSourceRecordBean {
        @SerializedName("switch")
        private String switchValue;

        public String getSwitch() {
            return switchValue;
        }
    }
}
