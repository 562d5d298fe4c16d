package com.quadarix.helper;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters in the order they are put, and the URL built from them.
 */
public class UrlParams {
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public UrlParams put(String key, String value) {
        mParams.put(key, value == null ? "" : value);
        return this;
    }

    public UrlParams putInt(String key, int value) {
        mParams.put(key, String.valueOf(value));
        return this;
    }

    /**
     * domain + path, then the parameters (encoded) after "?" or, if the path already has a
     * query, after "&".
     */
    public static String buildUrl(String domain, String path, UrlParams params) {
        StringBuilder url = new StringBuilder();
        if (domain != null) {
            url.append(domain);
        }
        if (path != null) {
            url.append(path);
        }
        if (params != null && !params.mParams.isEmpty()) {
            char separator = url.indexOf("?") >= 0 ? '&' : '?';
            for (Map.Entry<String, String> entry : params.mParams.entrySet()) {
                url.append(separator).append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
                separator = '&';
            }
        }
        return url.toString();
    }
}
