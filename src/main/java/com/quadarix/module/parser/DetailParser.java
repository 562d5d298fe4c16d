/*
 * This HttpParser subclass's run() turns the response text in mParseData into one
 * DetailDefine.INFO_DETAIL and stores it in the general data under the key given to the
 * constructor. It then reports the outcome through sendMessage. A negative status returns early
 * with expired or error and stores nothing. Any exception while reading also reports error, and
 * the detail is stored only after every list has been read.
 */
package com.quadarix.module.parser;

import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.SpecialDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.detail.DetailDefine;
import com.quadarix.helper.LogHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads an on-demand programme detail and stores one INFO_DETAIL in the general data under the key
 * given (KEY_DETAIL_PLAY or KEY_DETAIL_PROG).
 * Response: {"status":int (below 0 = error, -1404 = expired),
 *   "data":{"sid","title","imgUrl","score","contentType","source"(source name),"episode","isHd":int,
 *           "duration":int,"director":[str],"actors":[str],
 *           "playList":[{"playUrl","source","sourceName"}],"trailerPlayList":[{"playUrl","source"}],
 *           "episodeList":[{"sid","title","episode"}] (a series only)}}
 */
public class DetailParser extends HttpParser {
    private static final String TAG = "DetailParser";

    /**
     * The app-data slot that run() writes, fixed when the parser is built.
     */
    private final SpecialDefine.KEY_APPDATA mKey;

    public DetailParser(SpecialDefine.KEY_APPDATA key) {
        mKey = key;
    }

    @Override
    public void run() {
        try {
            JSONObject json = new JSONObject(mParseData);
            // optInt yields 0 when status is missing, so a response without it goes on as a
            // success.
            int status = json.optInt("status");
            if (status < 0) {
                // -1404 maps to STATE_EXPIRED; any other negative status, for example -1, maps to
                // STATE_ERROR.
                sendMessage(status == -1404 ? CommonDefine.HTTP_STATE.STATE_EXPIRED : CommonDefine.HTTP_STATE.STATE_ERROR);
                return;
            }
            // getJSONObject throws when data is missing or is not an object, which lands in the
            // catch and reports error.
            JSONObject data = json.getJSONObject("data");
            DetailDefine.INFO_DETAIL detail = new DetailDefine.INFO_DETAIL();
            detail.state = true;
            detail.sid = data.optString("sid");
            detail.title = data.optString("title");
            detail.imgUrl = data.optString("imgUrl");
            detail.score = data.optString("score");
            detail.contentType = data.optString("contentType");
            // The top-level "source" field holds the source name, so it fills sourceName.
            detail.sourceName = data.optString("source");
            // A missing episode becomes "0".
            detail.episode = data.optString("episode", "0");
            detail.isHD = data.optInt("isHd");
            detail.duration = data.optInt("duration");
            detail.director = readStrings(data.optJSONArray("director"));
            detail.actors = readStrings(data.optJSONArray("actors"));
            detail.playList = new ArrayList<DetailDefine.INFO_PLAYURL>();
            JSONArray playList = data.optJSONArray("playList");
            // The null check in the loop condition makes an absent playList give an empty list
            // instead of an exception.
            for (int i = 0; playList != null && i < playList.length(); i++) {
                JSONObject one = playList.getJSONObject(i);
                DetailDefine.INFO_PLAYURL playUrl = new DetailDefine.INFO_PLAYURL();
                playUrl.playUrl = one.optString("playUrl");
                playUrl.source = one.optString("source");
                // When sourceName is absent it falls back to the entry's source, so {"source":"a"}
                // gives sourceName "a".
                playUrl.sourceName = one.optString("sourceName", playUrl.source);
                // Entries with an empty playUrl are dropped; the trailer loop below keeps every
                // entry.
                if (!playUrl.playUrl.isEmpty()) {
                    detail.playList.add(playUrl);
                }
            }
            detail.trailerPlayList = new ArrayList<DetailDefine.INFO_DETAIL.INFO_TRAILER>();
            JSONArray trailers = data.optJSONArray("trailerPlayList");
            for (int i = 0; trailers != null && i < trailers.length(); i++) {
                JSONObject one = trailers.getJSONObject(i);
                DetailDefine.INFO_DETAIL.INFO_TRAILER trailer = new DetailDefine.INFO_DETAIL.INFO_TRAILER();
                trailer.playUrl = one.optString("playUrl");
                trailer.source = one.optString("source");
                detail.trailerPlayList.add(trailer);
            }
            // episodeList is assigned only when the response has the array, while the other lists
            // are always set, possibly empty.
            JSONArray episodes = data.optJSONArray("episodeList");
            if (episodes != null) {
                detail.episodeList = new ArrayList<DetailDefine.INFO_DETAIL.INFO_EPISODE>();
                for (int i = 0; i < episodes.length(); i++) {
                    JSONObject one = episodes.getJSONObject(i);
                    DetailDefine.INFO_DETAIL.INFO_EPISODE episode = new DetailDefine.INFO_DETAIL.INFO_EPISODE();
                    episode.sid = one.optString("sid");
                    episode.title = one.optString("title");
                    episode.episode = one.optString("episode");
                    detail.episodeList.add(episode);
                }
            }
            // The detail is stored before the success message, so a receiver that reads the app
            // data finds it.
            StaticFunction.getGeneralData().setAppData(mKey, detail);
            sendMessage(CommonDefine.HTTP_STATE.STATE_SUCCESS);
        } catch (Exception e) {
            LogHelper.releaseError(TAG, "parse error " + e);
            sendMessage(CommonDefine.HTTP_STATE.STATE_ERROR);
        }
    }

    /**
     * Always returns a list, empty for a null or empty array, so director and actors are never
     * null.
     */
    private static ArrayList<String> readStrings(JSONArray array) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
