package com.quadarix.basefunction;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The program's settings and the one server address.
 * <p>
 * The settings live in the SharedPreferences file "live_settings"; a setting nobody has stored
 * reads as its default.
 */
public class Common {
    private static final String PREFS = "live_settings";
    private static final String DEFAULT_HOST = "http://127.0.0.1:18080";

    private static final GlobalData sGlobalData = new GlobalData();
    private static final Preferences sPreferences = new Preferences();

    public static Context getContext() {
        return StaticFunction.getContext();
    }

    /** Base URL of every request: System property "live.host", else http://127.0.0.1:18080. */
    public static String getServerHost() {
        return System.getProperty("live.host", DEFAULT_HOST);
    }

    public static GlobalData getGlobalData() {
        return sGlobalData;
    }

    public static Preferences getPreferenceManager() {
        return sPreferences;
    }

    private static SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The settings the program reads. */
    public static class GlobalData {
        /** 1: live TV starts by itself when the program opens. */
        public int getStartMode() {
            return prefs().getInt("start_mode", 1);
        }

        /** Whether reminders and messages may pop up. */
        public boolean isNotificationEnabled() {
            return prefs().getBoolean("notification_enabled", true);
        }

        /** Preferred play sources, comma-separated, most preferred first. */
        public String getSourceOrder() {
            return prefs().getString("source_order", "");
        }

        /** Picture scale type used when playback starts. */
        public int getVideoScale() {
            return prefs().getInt("video_scale", 0);
        }

        /** Picture scale type for a channel without a play record. */
        public int getDefaultVideoScale() {
            return prefs().getInt("default_video_scale", 0);
        }

        /** Player for a channel without a play record: 0 system player, 1 the other player. */
        public int getDefaultPlayerType() {
            return prefs().getInt("default_player_type", 0);
        }

        /** The chosen definition, for PlayUtil.getDefinitionCode. */
        public int getDefinitionSetting() {
            return prefs().getInt("definition", 0);
        }

        /** 0: DOWN plays the next channel and UP the previous one; other values swap them. */
        public int getChannelSwitchOrder() {
            return prefs().getInt("channel_switch_order", 0);
        }

        /** True when the remote has no voice key. */
        public boolean hasNoVoiceKey() {
            return prefs().getBoolean("no_voice_key", false);
        }
    }

    /** Stores string settings in the same preferences. */
    public static class Preferences {
        public void putString(String key, String value) {
            prefs().edit().putString(key, value).apply();
        }
    }
}
