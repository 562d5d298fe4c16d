package com.quadarix.basefunction;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.dalrerio.live.BaseActivity;
import com.quadarix.baseview.message.dialog.PromDialog;
import com.quadarix.helper.home.data.GeneralDataManager;
import com.quadarix.module.jump.IJump;
import com.quadarix.viewmodule.accountcenter.AccountDBHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The program's shared entry points: the host activity and its context, the main-thread handler,
 * the page stack, and the one object that does each shared job (dialog, toast, app data, DB,
 * device info, update check). The host (SingleActivity) sets the activity and the page stack
 * when it is created.
 */
public class StaticFunction {

    private static BaseActivity sActivity;
    private static IJump sJumpHelper;
    private static Handler sHandler;
    private static PromDialog sDialog;
    private static ToastHelper sToast;
    private static Middleware sMiddleware;
    private static UpdateHelper sUpdateHelper;
    private static final GeneralDataManager sGeneralData = new GeneralDataManager();
    private static final Map<String, Object> sObjects = Collections.synchronizedMap(new HashMap<String, Object>());
    private static volatile boolean sMaoToEagle;

    // ---- host, context, thread, page stack ----

    /** Called by the host when it is created. */
    public static void setActivity(BaseActivity activity) {
        sActivity = activity;
    }

    public static BaseActivity getActivity() {
        return sActivity;
    }

    /** The host activity, which is also the context every view and service call uses. */
    public static Context getContext() {
        return sActivity;
    }

    /** A handler on the main thread. */
    public static synchronized Handler getHandler() {
        if (sHandler == null || sHandler.getLooper() != Looper.getMainLooper()) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }

    /** Called by the host when it is created. */
    public static void setJumpHelper(IJump jumpHelper) {
        sJumpHelper = jumpHelper;
    }

    public static IJump getJumpHelper() {
        return sJumpHelper;
    }

    // ---- the objects that do the shared jobs ----

    public static synchronized PromDialog getDialog() {
        if (sDialog == null) {
            sDialog = new PromDialog();
        }
        return sDialog;
    }

    public static synchronized ToastHelper getToast() {
        if (sToast == null) {
            sToast = new ToastHelper();
        }
        return sToast;
    }

    public static void showToast(int resId) {
        getToast().show(getString(resId), ToastHelper.DEFAULT_DURATION);
    }

    public static void showToast(int resId, long duration) {
        getToast().show(getString(resId), duration);
    }

    public static GeneralDataManager getGeneralData() {
        return sGeneralData;
    }

    /** The DB operations (history, reservations, my channels, messages). */
    public static AccountDBHelper getEventHelper() {
        return AccountDBHelper.getInstance();
    }

    public static synchronized Middleware getMiddleware() {
        if (sMiddleware == null) {
            sMiddleware = new Middleware();
        }
        return sMiddleware;
    }

    public static synchronized UpdateHelper getUpdateHelper() {
        if (sUpdateHelper == null) {
            sUpdateHelper = new UpdateHelper();
        }
        return sUpdateHelper;
    }

    // ---- values shared between parts ----

    public static Object getObj(String key) {
        return sObjects.get(key);
    }

    public static void putObj(String key, Object value) {
        sObjects.put(key, value);
    }

    /** True while the play page was opened by another app's "play channel" request. */
    public static void putMaoToEagle(boolean value) {
        sMaoToEagle = value;
    }

    public static boolean getMaoToEagle() {
        return sMaoToEagle;
    }

    // ---- resources and network ----

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static int getColor(int resId) {
        return getContext().getResources().getColor(resId);
    }

    public static boolean netConnected() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
