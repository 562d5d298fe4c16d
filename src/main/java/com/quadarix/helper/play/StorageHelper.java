package com.quadarix.helper.play;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quadarix.basefunction.InterfaceDefine;
import com.quadarix.basefunction.MD5Util;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.helper.LogHelper;

import java.net.URLEncoder;

/**
 * Values of the play pages kept in SharedPreferences: the play record of each channel (and the last
 * one), the last channel group, whether the live guide was shown, and the long-connection user id.
 * Play records reach their callback on the main thread, null when there is none.
 */
public class StorageHelper {
    private static final String TAG = "StorageHelper";

    private static final String PREF_NAME = "live_play_storage";
    private static final String KEY_RECORD_PREFIX = "play_record_";
    private static final String KEY_LAST_RECORD = "play_record_last";
    private static final String KEY_LAST_GROUP = "last_play_group";
    private static final String KEY_LIVE_GUIDE = "live_guide_shown";
    private static final String KEY_LONG_CONNECT_USER_ID = "long_connect_user_id";

    private static StorageHelper sInstance;

    private final Gson mGson = new Gson();

    private StorageHelper() {
    }

    public static synchronized StorageHelper getInstance() {
        if (sInstance == null) {
            sInstance = new StorageHelper();
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        return StaticFunction.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // ------------------------------------------------------------------ play records

    /**
     * Keeps the record as the channel's record and as the last record. fast writes at once (the
     * page is going away); otherwise the write goes to disk in the background.
     */
    public void saveLivePlayRecord(LiveDefine.LIVE_PLAY_RECORD record, boolean fast) {
        if (record == null || TextUtils.isEmpty(record.channelSid)) {
            return;
        }
        String json = mGson.toJson(record);
        SharedPreferences.Editor editor = prefs().edit()
                .putString(KEY_RECORD_PREFIX + record.channelSid, json)
                .putString(KEY_LAST_RECORD, json);
        if (fast) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public void getLastLivePlayRecord(InterfaceDefine.DBParseCallback callback) {
        deliver(readRecord(KEY_LAST_RECORD), callback);
    }

    public void getLivePlayRecordByChannelCode(String channelCode, InterfaceDefine.DBParseCallback callback) {
        deliver(TextUtils.isEmpty(channelCode) ? null : readRecord(KEY_RECORD_PREFIX + channelCode), callback);
    }

    private LiveDefine.LIVE_PLAY_RECORD readRecord(String key) {
        String json = prefs().getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return mGson.fromJson(json, LiveDefine.LIVE_PLAY_RECORD.class);
        } catch (Exception e) {
            LogHelper.releaseError(TAG, "bad play record " + key + ": " + e);
            return null;
        }
    }

    private void deliver(final LiveDefine.LIVE_PLAY_RECORD record, final InterfaceDefine.DBParseCallback callback) {
        if (callback == null) {
            return;
        }
        StaticFunction.getHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(null, record);
            }
        });
    }

    // ------------------------------------------------------------------ last group, guide

    public void saveLastPlayGroup(String groupCode) {
        prefs().edit().putString(KEY_LAST_GROUP, groupCode).apply();
    }

    public String getLastPlayGroup() {
        return prefs().getString(KEY_LAST_GROUP, null);
    }

    /** 1 once the live guide has been shown, else 0. */
    public int getLiveGuaid() {
        return prefs().getInt(KEY_LIVE_GUIDE, 0);
    }

    public void saveLiveGuaid() {
        prefs().edit().putInt(KEY_LIVE_GUIDE, 1).apply();
    }

    // ------------------------------------------------------------------ long connection

    /** The user id the long connection registered, "" when it has none. */
    public String getLongConnectUserID() {
        return prefs().getString(KEY_LONG_CONNECT_USER_ID, "");
    }

    /** The MD5 (hex) of the long-connection user id, "" without an id. */
    public String getLongConnectUserIDSign() {
        String userId = getLongConnectUserID();
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        return MD5Util.getMD5String(userId);
    }

    /** value URL-encoded as UTF-8; "" for null. */
    public String getUrlEncodedStr(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
