package com.dalrerio.live;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrerio.live.http.PlayDataServer;
import com.dalrerio.live.network.ServiceManager;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.helper.LogHelper;
import com.quadarix.helper.TimeServer;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

/**
 * The live-TV switches the host keeps for this program, stored in the SharedPreferences file
 * "eagle_config".
 */
public class EagleConfigManager {
    private static final String TAG = "EagleConfigManager";
    private static final String PREFS = "eagle_config";
    private static final String KEY_DIRECT_CCTV = "direct_cctv";
    private static final String KEY_DEFAULT_JUMP_DATE = "default_channel_jump_date";
    private static final String KEY_DEFAULT_JUMP_COUNT = "default_channel_jump_count";
    private static final String KEY_SHOW_EXIT_APP = "show_exit_app";
    private static final String KEY_REMOTE_CONFIG = "remote_config";
    private static final String KEY_IJK_SWITCH = "ijk_switch";
    private static final String KEY_CCTV_SUPPORT = "cctv_support";

    /** What waits for the next decision of setShouldShowExitApp. */
    private static final List<Runnable> sExitAppWaiters = new ArrayList<Runnable>();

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
        List<Runnable> waiters;
        synchronized (sExitAppWaiters) {
            waiters = new ArrayList<Runnable>(sExitAppWaiters);
            sExitAppWaiters.clear();
        }
        for (Runnable waiter : waiters) {
            StaticFunction.getHandler().post(waiter);
        }
    }

    /**
     * Runs r on the main thread after the next decision whether to show the exit page, made when
     * PluginService has stored (or failed to get) the exit recommendations.
     */
    public static void runAfterExitAppDecision(Runnable r) {
        synchronized (sExitAppWaiters) {
            sExitAppWaiters.add(r);
        }
    }

    /** Fetches the remote configuration from the content server and keeps it for getRemoteConfigString. */
    public static void requestRemoteConfig() {
        ServiceManager.getInstance().create(PlayDataServer.class).getRemoteConfig()
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        prefs().edit().putString(KEY_REMOTE_CONFIG, body.string()).apply();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogHelper.releaseWarn(TAG, "remote config not received: " + throwable);
                    }
                });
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
