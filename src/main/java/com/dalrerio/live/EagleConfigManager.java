package com.dalrerio.live;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.basefunction.StaticFunction;
import com.quadarix.helper.TimeServer;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The live-TV switches the host keeps for this program, stored in the SharedPreferences file
 * "eagle_config".
 */
public class EagleConfigManager {
    private static final String PREFS = "eagle_config";
    private static final String KEY_DIRECT_CCTV = "direct_cctv";
    private static final String KEY_DEFAULT_JUMP_DATE = "default_channel_jump_date";
    private static final String KEY_DEFAULT_JUMP_COUNT = "default_channel_jump_count";
    private static final String KEY_SHOW_EXIT_APP = "show_exit_app";
    private static final String KEY_REMOTE_CONFIG = "remote_config";
    private static final String KEY_IJK_SWITCH = "ijk_switch";
    private static final String KEY_CCTV_SUPPORT = "cctv_support";

    private static SharedPreferences prefs() {
        return StaticFunction.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Live play without a channel starts on the default (CCTV) channel. */
    public static void setDirectCCTV(boolean direct) {
        prefs().edit().putBoolean(KEY_DIRECT_CCTV, direct).apply();
    }

    /** Whether the jump to the default channel was already made today. */
    public static boolean isDefaultChannelJumpedToday() {
        return today().equals(prefs().getString(KEY_DEFAULT_JUMP_DATE, null));
    }

    /** Starts a new day's count of jumps to the default channel. */
    public static void resetDefaultChannelJumpCount() {
        prefs().edit().putInt(KEY_DEFAULT_JUMP_COUNT, 0).putString(KEY_DEFAULT_JUMP_DATE, "").apply();
    }

    /** Whether leaving the program shows the exit page with its recommendations. */
    public static void setShouldShowExitApp(boolean show) {
        prefs().edit().putBoolean(KEY_SHOW_EXIT_APP, show).apply();
    }

    /** The remote configuration, a JSON text; empty when none was received. */
    public static String getRemoteConfigString() {
        return prefs().getString(KEY_REMOTE_CONFIG, "");
    }

    /** True selects the other (non-system) player by default. */
    public static boolean getIjkSwitch() {
        return prefs().getBoolean(KEY_IJK_SWITCH, false);
    }

    /** True removes the CCTV group from the channel list. */
    public static boolean getCCTVSupport() {
        return prefs().getBoolean(KEY_CCTV_SUPPORT, false);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(TimeServer.getTimeMillis());
    }
}
