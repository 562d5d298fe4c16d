/*
 * Turns the event fields into JSON on the calling thread when upload is called, so changes a
 * subclass makes to them afterwards never reach that request, and then queues the POST on one
 * daemon thread that shares a single OkHttp client with five-second connect and read timeouts.
 */
package com.dalrerio.live.bi;

import com.quadarix.basefunction.Common;
import com.quadarix.helper.LogHelper;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One BI event. The subclass fills the module (moduleName or biModule), the page (pageId or
 * biPage), pageProp, eventId, eventProp and the flat parameters (extraProps, eventParams); upload()
 * posts them as one JSON object to Common.getServerHost() + "/log" on a worker thread:
 * {"module","page","pageProp","event","eventProp","params":{...},"time":ms}.
 * A failed post is logged and dropped.
 */
public class BaseBiLog {
    private static final String TAG = "BaseBiLog";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .build();

    /** One thread, so events reach the server in the order they were made. */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "bi-log");
            // A daemon thread does not keep the process's virtual machine alive, so events still
            // queued can be lost when it ends.
            thread.setDaemon(true);
            return thread;
        }
    });

    protected String moduleName;
    protected String pageId;
    protected String pageProp;
    protected String eventId;
    protected String eventProp;
    protected String biModule;
    protected String biPage;
    protected Map<String, String> extraProps;
    protected Map<String, String> eventParams;

    public void upload() {
        final String body;
        try {
            // A JSON error drops the event here, before any work is queued.
            body = toJson().toString();
        } catch (Exception e) {
            LogHelper.releaseError(TAG, "event " + eventId + " not built: " + e);
            return;
        }
        // The server host is read at upload time, not when the request is sent.
        final String url = Common.getServerHost() + "/log";
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build();
                    Response response = sClient.newCall(request).execute();
                    // The response is closed at once to release the connection; only its status is
                    // read afterwards.
                    response.close();
                    if (!response.isSuccessful()) {
                        // The worker reads the eventId field when the task runs, so the log shows
                        // its value at that time.
                        LogHelper.releaseWarn(TAG, "event " + eventId + " answered " + response.code());
                    }
                } catch (Exception e) {
                    LogHelper.releaseWarn(TAG, "event " + eventId + " not sent: " + e);
                }
            }
        });
    }

    private JSONObject toJson() throws Exception {
        JSONObject json = new JSONObject();
        // moduleName wins over biModule: with moduleName null and biModule "home" the module is
        // "home"; if both are null, the org.json put removes the key and it is left out.
        json.put("module", moduleName != null ? moduleName : biModule);
        json.put("page", pageId != null ? pageId : biPage);
        json.put("pageProp", pageProp);
        json.put("event", eventId);
        json.put("eventProp", eventProp);
        JSONObject params = new JSONObject();
        // extraProps go in first, so a key present in both maps takes the eventParams value.
        putAll(params, extraProps);
        putAll(params, eventParams);
        json.put("params", params);
        json.put("time", System.currentTimeMillis());
        return json;
    }

    private static void putAll(JSONObject target, Map<String, String> values) throws Exception {
        if (values == null) {
            return;
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // Entries with a null key are skipped and null values are sent as empty strings.
            if (entry.getKey() != null) {
                target.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
    }
}
