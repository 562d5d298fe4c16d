/*
 * Parses short-video JSON from mParseData in one of three modes, chosen by setMode before run
 * executes: a paged list, a single video's detail, or a list without paging fields. Both list
 * modes share parseShortVideoItem to build, filter and de-duplicate items, and store the result
 * under KEY_SHORTVIDEO. The single-video mode builds a detail record with its play sources and
 * stores it under KEY_SHORTVIDEO_ITEM. Each path that runs ends by sending one HTTP_STATE message,
 * and any exception while parsing sends STATE_ERROR.
 */
package com.dalrerio.live.data.requst;

import android.text.TextUtils;

import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.SpecialDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.detail.DetailDefine;
import com.quadarix.basefunction.shortvideo.ShortVideoDefine;
import com.quadarix.module.parser.HttpParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortVideoParser extends HttpParser {
    /**
     * Defaults to 0, which matches no branch in run, so run does nothing unless setMode was called
     * first with 1, 2 or 3.
     */
    private int mMode; // 解析类型

    private void parseAll() {
        try {
            JSONObject json = new JSONObject(mParseData);
            int status = json.optInt("status");
            if (status < 0) {
                sendMessage(CommonDefine.HTTP_STATE.STATE_ERROR);
            } else {
                JSONObject data = json.optJSONObject("data");
                ShortVideoDefine.SHORTVIDEO sv = new ShortVideoDefine.SHORTVIDEO();
                // total and pages read as 0 when absent; this is the only mode that fills them.
                sv.total = data.optInt("total");
                sv.pages = data.optInt("pages");
                sv.list = parseShortVideoItem(data);
                // An empty list after filtering counts as failure: setAppData is not called, so
                // whatever KEY_SHORTVIDEO held before stays in place.
                if (sv.list.size() == 0)
                    sendMessage(CommonDefine.HTTP_STATE.STATE_ERROR);
                else {
                    StaticFunction.getGeneralData().setAppData(
                            SpecialDefine.KEY_APPDATA.KEY_SHORTVIDEO, sv);
                    sendMessage(CommonDefine.HTTP_STATE.STATE_SUCCESS);
                }
            }

        } catch (Exception e) {
            sendMessage(CommonDefine.HTTP_STATE.STATE_ERROR);
        }
    }

    private void parseCode() {
        try {
            JSONObject json = new JSONObject(mParseData);
            int status = json.optInt("status");
            if (status < 0) {
                sendMessage(CommonDefine.HTTP_STATE.STATE_ERROR);
            } else {
                JSONObject data = json.optJSONObject("data");
                ShortVideoDefine.SHORTVIDEO sv = new ShortVideoDefine.SHORTVIDEO();
                // Same flow as parseAll, except total and pages are not read and keep the
                // SHORTVIDEO object's initial values.
                sv.list = parseShortVideoItem(data);
                if (sv.list.size() == 0)
                    sendMessage(CommonDefine.HTTP_STATE.STATE_ERROR);
                else {
                    StaticFunction.getGeneralData().setAppData(
                            SpecialDefine.KEY_APPDATA.KEY_SHORTVIDEO, sv);
                    sendMessage(CommonDefine.HTTP_STATE.STATE_SUCCESS);
                }
            }

        } catch (Exception e) {
            sendMessage(CommonDefine.HTTP_STATE.STATE_ERROR);
        }
    }

    /**
     * Builds items from the list array of the given data object, in array order. A missing list
     * array throws here, and each caller's catch turns that into STATE_ERROR.
     */
    private ArrayList<ShortVideoDefine.SHORTVIDEOITEM> parseShortVideoItem(JSONObject json) {
        ArrayList<ShortVideoDefine.SHORTVIDEOITEM> list = new ArrayList<ShortVideoDefine.SHORTVIDEOITEM>();
        JSONArray shortvideoList = json.optJSONArray("list");
        for (int i = 0; i < shortvideoList.length(); i++) {
            ShortVideoDefine.SHORTVIDEOITEM si = new ShortVideoDefine.SHORTVIDEOITEM();
            JSONObject video = shortvideoList.optJSONObject(i);
            si.code = video.optString("code");
            si.title = video.optString("title");
            si.imgUrl = video.optString("imgUrl");
            si.duration = video.optString("duration");
            si.source = video.optString("source");
            si.playUrl = video.optString("playUrl");
            si.playType = video.optInt("playType");
            si.playTimes = video.optString("playTimes");
            si.updater = video.optString("updater");
            si.avatarUrl = video.optString("avatar");
            // 构造播放列表
            si.playList = new ArrayList<>();
            DetailDefine.INFO_PLAYURL playUrlObj = new DetailDefine.INFO_PLAYURL();
            playUrlObj.playUrl = si.playUrl;
            // Only the play-list copy gets the suffix for playType 1; si.playUrl keeps the raw
            // URL, and the validity check below tests that raw value.
            if (si.playType == 1)
                playUrlObj.playUrl += "&flag=.moretv";
            playUrlObj.source = si.source;
            playUrlObj.sourceName = si.source;
            si.playList.add(playUrlObj);
            // 有效性判断
            if (si.playUrl.isEmpty() || si.code.isEmpty())
                continue;
            // 排重处理
            if (list.size() > 0) {
                // Only the first kept item is compared, so a repeat of a later item is still
                // added; e.g. codes A, A, B, B keep A, B, B.
                if (list.get(0).code.equals(si.code))
                    continue;
            }
            list.add(si);
        }
        return list;
    }

    private void parseOne() {
        try {
            JSONObject json = new JSONObject(mParseData);
            DetailDefine.INFO_DETAIL detailInfo = new DetailDefine.INFO_DETAIL();
            // The record is stored only on the success path, where state has just been set to
            // true.
            detailInfo.state = false;
            int status = json.optInt("status");
            if (status >= 0) {
                detailInfo.state = true;
                JSONObject data = json.optJSONObject("data");
                detailInfo.isHD = data.optInt("isHd");
                detailInfo.duration = data.optInt("duration");
                // episode is fixed to "0" and actors is left empty, while the updater name becomes
                // the single entry in director.
                detailInfo.episode = "0";
                detailInfo.sid = data.optString("code");
                detailInfo.title = data.optString("title");
                detailInfo.imgUrl = data.optString("imgUrl");
                detailInfo.score = data.optString("score");
                detailInfo.sourceName = data.optString("source");
                detailInfo.director = new ArrayList<String>();
                detailInfo.actors = new ArrayList<String>();
                detailInfo.director.add(data.optString("updater"));
                detailInfo.playList = new ArrayList<DetailDefine.INFO_PLAYURL>();
                // 默认播放源处理
                int playType = data.optInt("playType");
                // This default source is used only when the playUrlObj array below yields no
                // usable entry.
                DetailDefine.INFO_PLAYURL playUrlObj = new DetailDefine.INFO_PLAYURL();
                playUrlObj.source = data.optString("source");
                playUrlObj.playUrl = data.optString("playUrl");
                if (playType == 1)
                    playUrlObj.playUrl += "&flag=.moretv";
                // 播放源处理
                JSONArray playUrlList = data.optJSONArray("playUrlObj");
                DetailDefine.INFO_PLAYURL playUrlItems;
                if (playUrlList != null) {
                    for (int i = 0; i < playUrlList.length(); i++) {
                        JSONObject playUrlItem = playUrlList.optJSONObject(i);
                        String source = playUrlItem.optString("source", "");
                        String url = playUrlItem.optString("url");
                        // Here a missing playType reads as -1, so only entries that explicitly
                        // carry 1 get the suffix; for the default source above a missing playType
                        // reads as 0.
                        int type = playUrlItem.optInt("playType", -1);
                        // 损坏资源处理
                        if (TextUtils.isEmpty(url))
                            continue;
                        playUrlItems = new DetailDefine.INFO_PLAYURL();
                        playUrlItems.source = source;
                        if (type == 1)
                            url += "&flag=.moretv";
                        playUrlItems.playUrl = url;
                        detailInfo.playList.add(playUrlItems);
                    }
                }
                // 没有播放源则使用默认播放源
                if (detailInfo.playList.size() == 0)
                    detailInfo.playList.add(playUrlObj);
                StaticFunction.getGeneralData().setAppData(
                        SpecialDefine.KEY_APPDATA.KEY_SHORTVIDEO_ITEM,
                        detailInfo);
                sendMessage(CommonDefine.HTTP_STATE.STATE_SUCCESS);
            } else {
                // On a negative status the key is set to null, so no record from an earlier
                // request remains; exactly -1404 is reported as STATE_EXPIRED and every other
                // negative value as STATE_ERROR.
                StaticFunction.getGeneralData().setAppData(
                        SpecialDefine.KEY_APPDATA.KEY_SHORTVIDEO_ITEM, null);
                if (status == -1404)
                    sendMessage(CommonDefine.HTTP_STATE.STATE_EXPIRED);
                else
                    sendMessage(CommonDefine.HTTP_STATE.STATE_ERROR);
            }
        } catch (Exception e) {
            // An exception here neither stores nor clears KEY_SHORTVIDEO_ITEM, unlike the
            // negative-status branch.
            sendMessage(CommonDefine.HTTP_STATE.STATE_ERROR);
        }
    }

    /**
     * The mode is read only in run, so it must be set before the parser runs.
     */
    public void setMode(int mode) {
        this.mMode = mode;
    }

    @Override
    public void run() {
        // 1: 列表, 2: 单个视频, 3: 按编码
        if (mMode == 1)
            parseAll();
        else if (mMode == 2)
            parseOne();
        else if (mMode == 3)
            parseCode();
    }
}
