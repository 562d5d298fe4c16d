/*
 * Builds the keyword-to-command map for live channels from JSON, taking it from a cached file, a
 * bundled asset and a network request. getLiveVoicedata emits the cached file's map, or the
 * asset's map if the file gives nothing, and then starts a network request. saveJsonFile writes
 * fetched JSON over the cache file that later loads read. parserData keeps the last catchDate it
 * saw in a static field and returns an empty map for a repeated date, which callers treat as no
 * change.
 */
package com.dalrerio.live.voice;

import android.text.TextUtils;

import com.dalrerio.live.command.VoiceCommand;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.InterfaceDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.helper.LogHelper;
import com.quadarix.helper.home.http.PlayHttpHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoiceUtils {

    /**
     * Type 10 tags every entry parsed from JSON; the other types tag the fixed navigation and menu
     * words.
     */
    public static final int VOICE_MSG_TYPE_LIVE_CHANNEL = 10;
    public static final int VOICE_MSG_TYPE_LIVE_LAST = 20;
    public static final int VOICE_MSG_TYPE_LIVE_NEXT = 21;
    public static final int VOICE_MSG_TYPE_KEY_CHANNELLIST = 30;
    public static final int VOICE_MSG_TYPE_KEY_MENU = 31;

    public static final String LAST_CHANNEL = "上一个";
    public static final String NEXT_CHANNEL = "下一个";
    public static final String CHANNEL_LIST = "节目单";
    public static final String MENU_YUYUE = "预约";
    public static final String MENU_HUIKAN = "回看";
    public static final String MENU_CHANGESOURCE = "切换视频源";

    private static final String VOICE_CHANNEL_FILE_NAME = "voiceChannelList.json";
    /**
     * This field is static, so it is shared across instances and across all three sources; data
     * with the same catchDate is parsed only once per process.
     */
    private static String dataCacheTime;

    public static Map<String, VoiceCommand> parserData(String result) {
        Map<String, VoiceCommand> map = new HashMap<>();
        if (TextUtils.isEmpty(result)) {
            return map;
        }
        try {
            JSONObject root = new JSONObject(result);
            // Expected shape: a catchDate string and a data object mapping each channel id to an
            // array of spoken names; for example, data {"c1":["a","b"]} gives a to (10, c1) and b
            // to (10, c1).
            String catchDate = root.optString("catchDate");
            if (!TextUtils.isEmpty(dataCacheTime) && dataCacheTime.equals(catchDate)) {
                LogHelper.releaseLog(VoiceUtils.class.getSimpleName(), "had data already");
                return map;
            }
            // The date is recorded before the entries are read; any later call with this date
            // returns an empty map.
            dataCacheTime = catchDate;
            JSONObject data = root.optJSONObject("data");
            Iterator<String> sIterator = data.keys();
            while (sIterator.hasNext()) {
                String key = sIterator.next();
                JSONArray array = data.optJSONArray(key);
                for (int i = 0; i < array.length(); i++) {
                    String channel = array.getString(i);
                    // A name listed under two channel ids keeps the id read last, because put
                    // replaces the earlier entry.
                    map.put(channel, new VoiceCommand(VOICE_MSG_TYPE_LIVE_CHANNEL, key));
                }
            }
        } catch (Exception ex) {
            // Errors are logged, and whatever entries were added before the failure are returned.
            LogHelper.releaseLog(VoiceUtils.class.getSimpleName(), "parserData failse " + ex);
        }
        return map;
    }

    public static void saveJsonFile(String result) {
        String path = StaticFunction.getContext().getFilesDir().getPath() + File.separator + VOICE_CHANNEL_FILE_NAME;
        File file = new File(path);
        // The old cache is deleted and created again so the file holds only the newest JSON.
        if (file.exists()) {
            file.delete();
        }
        FileWriter out = null;
        try {
            file.createNewFile();
            out = new FileWriter(path);
            out.write(result);
            out.flush();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // Runs on both success and failure; safeClose swallows errors from close.
            safeClose(out);
        }
    }

    private static void safeClose(Closeable toClose) {
        if (toClose != null) {
            try {
                toClose.close();
            } catch (IOException e) {
            }
        }
    }

    private Map<String, VoiceCommand> getDatasFromBufferedReader(BufferedReader reader) throws IOException {
        String line;
        StringBuilder builder = new StringBuilder();
        // Lines are joined with no separator between them before parsing.
        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }
        return parserData(builder.toString());
    }

    private Map<String, VoiceCommand> getDatasFromFile() {
        String file = StaticFunction.getContext().getFilesDir().getPath() + File.separator + VOICE_CHANNEL_FILE_NAME;
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new FileReader(file));
            return getDatasFromBufferedReader(bf);
        } catch (Exception ex) {
        } finally {
            safeClose(bf);
        }
        // null means the cache file is missing or unreadable, as on a run before any save;
        // getLiveVoicedata then falls back to the asset.
        return null;
    }

    public Map<String, VoiceCommand> getDatasFromAccess() {
        BufferedReader reader = null;
        try {
            // The bundled default file is read as UTF-8.
            reader = new BufferedReader(new InputStreamReader(StaticFunction.getContext().getAssets().open("defaultLiveChannel.json"), "utf-8"));
            return getDatasFromBufferedReader(reader);
        } catch (Exception e) {
        } finally {
            safeClose(reader);
        }
        return null;
    }

    public Observable<Map<String, VoiceCommand>> getLiveVoicedata() {
        return Observable.create(new ObservableOnSubscribe<Map<String, VoiceCommand>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, VoiceCommand>> e) throws Exception {
                Map<String, VoiceCommand> data = getDatasFromFile();
                // An empty map also triggers the fallback, and a cached catchDate that was already
                // seen produces one.
                if (data == null || data.isEmpty()) {
                    data = getDatasFromAccess();
                }
                e.onNext(data);
                e.onComplete();
                // The network request starts only after the local data has been emitted and
                // completed, so local keywords are applied first; this callback only logs the
                // request state.
                getNewLiveVoicedata();
            }
        });
    }

    private void getNewLiveVoicedata() {
        PlayHttpHelper.getInstance().requestVoiceLiveChannelKey(new InterfaceDefine.HttpCallback() {
            @Override
            public void onState(CommonDefine.HTTP_STATE stateType) {
                LogHelper.releaseLog(VoiceUtils.class.getSimpleName(), "getNewLiveVoicedata " + stateType);
            }
        });
    }
}
