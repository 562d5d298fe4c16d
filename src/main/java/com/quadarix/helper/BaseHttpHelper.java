package com.quadarix.helper;

import android.text.TextUtils;

import com.quadarix.basefunction.Common;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.InterfaceDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.module.parser.HttpParser;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Base of the HTTP helpers. A request runs on a worker thread: the response body goes into the
 * parser, the parser runs on that worker thread, and the parser's state reaches the caller's
 * HttpCallback on the main thread. A failed request (no answer, or a status other than 2xx) reports
 * STATE_ERROR without running the parser. Every URL is built on Common.getServerHost().
 */
public class BaseHttpHelper {
    private static final String TAG = "BaseHttpHelper";

    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        private int mCount = 0;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "http-" + (++mCount));
            thread.setDaemon(true);
            return thread;
        }
    });

    /** URLs of the execSingleHttp requests now running. */
    private static final Set<String> sSingleUrls = new HashSet<String>();

    /**
     * The domain to request for a named domain. Every domain is served by the one host setting.
     */
    protected String getPoorDomain(String domain) {
        return Common.getServerHost();
    }

    /**
     * The text of a string resource (a domain name or a path), or "" when it is not defined.
     */
    protected String getHostUrl(int resId) {
        try {
            return StaticFunction.getContext().getString(resId);
        } catch (Exception e) {
            LogHelper.releaseError(TAG, "getHostUrl: no string for id " + resId);
            return "";
        }
    }

    /**
     * The server host followed by path. key names the data domain ("eagleData"); it is served by the
     * same host. A path that does not start with "/" gets one.
     */
    protected String getRequestUrl(String key, String path) {
        String host = getPoorDomain(key);
        if (TextUtils.isEmpty(path)) {
            return host;
        }
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return path.startsWith("/") ? host + path : host + "/" + path;
    }

    protected void execHttp(String url, InterfaceDefine.HttpCallback callback, HttpParser parser) {
        execHttp(url, "", false, callback, parser);
    }

    /**
     * Requests url and hands the body to parser. post, when not empty, is sent as a form body
     * (POST); otherwise the request is a GET. noCache asks every cache on the way for a fresh answer.
     */
    protected void execHttp(final String url, final String post, final boolean noCache,
                            final InterfaceDefine.HttpCallback callback, final HttpParser parser) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                request(url, post, noCache, callback, parser);
            }
        });
    }

    /**
     * Like execHttp, but while a request for the same url is running a second one is not sent (its
     * callback is not called: the running request delivers the data).
     */
    protected void execSingleHttp(final String url, final String post, final boolean noCache,
                                  final InterfaceDefine.HttpCallback callback, final HttpParser parser) {
        synchronized (sSingleUrls) {
            if (!sSingleUrls.add(url)) {
                LogHelper.debugLog(TAG, "execSingleHttp: already running " + url);
                return;
            }
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    request(url, post, noCache, callback, parser);
                } finally {
                    synchronized (sSingleUrls) {
                        sSingleUrls.remove(url);
                    }
                }
            }
        });
    }

    private void request(String url, String post, boolean noCache,
                         InterfaceDefine.HttpCallback callback, HttpParser parser) {
        String body;
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (noCache) {
                builder.header("Cache-Control", "no-cache");
            }
            if (!TextUtils.isEmpty(post)) {
                builder.post(RequestBody.create(FORM, post));
            }
            Response response = sClient.newCall(builder.build()).execute();
            try {
                ResponseBody responseBody = response.body();
                if (!response.isSuccessful() || responseBody == null) {
                    throw new IOException("HTTP " + response.code());
                }
                body = responseBody.string();
            } finally {
                response.close();
            }
        } catch (Exception e) {
            LogHelper.releaseError(TAG, "request failed: " + url + " " + e);
            postState(callback, CommonDefine.HTTP_STATE.STATE_ERROR);
            return;
        }
        if (parser == null) {
            postState(callback, CommonDefine.HTTP_STATE.STATE_SUCCESS);
            return;
        }
        parser.setParseData(body);
        parser.setHttpCallback(callback);
        try {
            parser.run();
        } catch (Exception e) {
            LogHelper.releaseError(TAG, "parser failed: " + url + " " + e);
            postState(callback, CommonDefine.HTTP_STATE.STATE_ERROR);
        }
    }

    private static void postState(final InterfaceDefine.HttpCallback callback, final CommonDefine.HTTP_STATE state) {
        if (callback == null) {
            return;
        }
        StaticFunction.getHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onState(state);
            }
        });
    }
}
