package com.quadarix.play.helper;

import android.os.Handler;
import android.os.Looper;

import com.quadarix.helper.LogHelper;
import com.quadarix.play.PlayDefine;
import com.quadarix.play.PlayUtil;
import com.belravex.videoParser.VideoParser;
import com.belravex.videoParser.callback.IParseCallback;
import com.belravex.videoParser.result.ParsedResult;
import com.belravex.videoParser.result.UrlElement;

import java.util.ArrayList;

/**
 * Turns a source's page URL into play URLs through the URL parser and hands the answer to the one
 * registered callback on the main thread. Only the answer for the latest parseUrl is delivered;
 * release drops any answer still on its way.
 */
public class UrlParseHelper {
    private static final String TAG = "UrlParseHelper";

    private static UrlParseHelper sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ParseCallback mCallback;
    private int mRequestId;

    public interface ParseCallback {
        void onParseResult(PlayDefine.INFO_PARSERESULT info);
    }

    public static synchronized UrlParseHelper getInstance() {
        if (sInstance == null) {
            sInstance = new UrlParseHelper();
        }
        return sInstance;
    }

    public void setCallBack(ParseCallback callback) {
        mCallback = callback;
    }

    public String getLuaVersion() {
        return VideoParser.getInstance().getVersion();
    }

    public void parseUrl(final String pageUrl) {
        final int requestId = ++mRequestId;
        LogHelper.debugLog(TAG, "parseUrl " + pageUrl);
        VideoParser.getInstance().parse(pageUrl, new IParseCallback() {
            @Override
            public void onParseResult(String url, ParseState state, ParsedResult result) {
                final PlayDefine.INFO_PARSERESULT info = new PlayDefine.INFO_PARSERESULT();
                // The page URL asked for, so the caller can match the answer to its request.
                info.pageUrl = pageUrl;
                info.result = state;
                info.resultCode = state;
                info.parsedResultInfo = result;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (requestId != mRequestId || mCallback == null) {
                            PlayUtil.log("parse result of " + pageUrl + " dropped");
                            return;
                        }
                        mCallback.onParseResult(info);
                    }
                });
            }
        });
    }

    /** Forgets the callback and any answer not yet delivered. */
    public void release() {
        mRequestId++;
        mCallback = null;
    }

    /**
     * The definition entry to play: the one whose bittype is the wanted code (XD counts as SD),
     * else the nearest lower one, else the lowest higher one, else the first. Null only for a
     * result with no entries.
     */
    public static UrlElement getPlayUrlByParseResult(ParsedResult result, String definitionCode) {
        if (result == null || result.getUrlList() == null || result.getUrlList().isEmpty()) {
            return null;
        }
        ArrayList<UrlElement> list = result.getUrlList();
        int wanted = PlayUtil.getDefinitionNum(definitionCode);
        UrlElement lower = null;
        UrlElement higher = null;
        for (UrlElement element : list) {
            if (element.dullist == null || element.dullist.isEmpty()) {
                continue;
            }
            int num = PlayUtil.getDefinitionNum(element.bittype);
            if (element.bittype != null && element.bittype.equals(definitionCode) || num == wanted && num >= 0) {
                return element;
            }
            if (num < wanted) {
                if (lower == null || num > PlayUtil.getDefinitionNum(lower.bittype)) {
                    lower = element;
                }
            } else if (higher == null || num < PlayUtil.getDefinitionNum(higher.bittype)) {
                higher = element;
            }
        }
        if (lower != null) {
            return lower;
        }
        if (higher != null) {
            return higher;
        }
        return list.get(0);
    }
}
