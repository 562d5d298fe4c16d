/*
 * Parses a net-live programme detail on the parser's worker thread: setParseData must supply the
 * body before run(), and each run ends by sending exactly one state through sendMessage. The
 * checks come first and fail early; then the first programme is turned into a detail object. Only
 * streams with a play URL are kept, and the result goes either to the channel item given at
 * construction or to the general data. Any exception while parsing is logged and reported as an
 * error, never thrown.
 */
package com.quadarix.module.parser;

import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.SpecialDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.detail.NetDetailDefine;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.helper.LogHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads a net-live programme detail (NetliveService.getProgramDetail, the MoreTvNetLive shape):
 * {"status":"200","cacheDate","programList":[{"sid","title","image","startTime","endTime",...,
 *   "streams":[{"streamSource","chname","analysesPlayUrl"}]}]}; only the first programme is read.
 * Given a channel, its sourceList becomes the streams; without one, the detail is stored in the
 * general data under KEY_SOURSELIST. A status other than "200" or no programme is an error.
 */
public class NetDetailParser extends HttpParser {
    private static final String TAG = "NetDetailParser";

    /**
     * Fixed at construction and decides where the result goes: non-null fills that channel's
     * sourceList, null stores the whole detail in the general data.
     */
    private final LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM mChannelItem;

    /**
     * Without a channel, the parsed detail goes to the general data.
     */
    public NetDetailParser() {
        this(null);
    }

    public NetDetailParser(LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM channelItem) {
        mChannelItem = channelItem;
    }

    @Override
    public void run() {
        try {
            // A body that is not a JSON object throws here and ends in the catch below with an
            // error state.
            JSONObject json = new JSONObject(mParseData);
            JSONArray programs = json.optJSONArray("programList");
            // optString gives "" for a missing status, so a missing status fails; a numeric 200 is
            // turned into the string "200" and passes.
            if (!"200".equals(json.optString("status")) || programs == null || programs.length() == 0) {
                sendMessage(CommonDefine.HTTP_STATE.STATE_ERROR);
                return;
            }
            // Only index 0 is read; a first entry that is not an object makes getJSONObject throw,
            // which gives an error state.
            JSONObject program = programs.getJSONObject(0);
            NetDetailDefine.NetDetailDataDefine detail = new NetDetailDefine.NetDetailDataDefine();
            detail.title = program.optString("title");
            JSONArray streams = program.optJSONArray("streams");
            // A missing "streams" leaves detail.streams unset, while a present but fully filtered
            // array leaves an empty list.
            if (streams != null) {
                detail.streams = new ArrayList<NetDetailDefine.NetDetailDataDefine.STREAM>();
                for (int i = 0; i < streams.length(); i++) {
                    JSONObject obj = streams.optJSONObject(i);
                    // Entries that are not objects or have an empty play URL are skipped and the
                    // order of the rest is kept, e.g. three entries whose second has "" give two
                    // streams, the first and third.
                    if (obj == null || obj.optString("analysesPlayUrl").isEmpty()) {
                        continue;
                    }
                    NetDetailDefine.NetDetailDataDefine.STREAM stream = new NetDetailDefine.NetDetailDataDefine.STREAM();
                    stream.streamSource = obj.optString("streamSource");
                    stream.chname = obj.optString("chname");
                    stream.analysesPlayUrl = obj.optString("analysesPlayUrl");
                    detail.streams.add(stream);
                }
            }
            // With a channel, only its sourceList changes and the general data is left as it was.
            if (mChannelItem != null) {
                mChannelItem.sourceList = detail.getSourceList();
            } else {
                StaticFunction.getGeneralData().setAppData(SpecialDefine.KEY_APPDATA.KEY_SOURSELIST, detail);
            }
            // Success is reported even when no stream survived the filter.
            sendMessage(CommonDefine.HTTP_STATE.STATE_SUCCESS);
        } catch (Exception e) {
            LogHelper.releaseError(TAG, "parse error " + e);
            sendMessage(CommonDefine.HTTP_STATE.STATE_ERROR);
        }
    }
}
