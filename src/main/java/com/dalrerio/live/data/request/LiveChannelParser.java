/*
 * Turns a JSON answer string, mParseData, into live data objects, stores them in the general app
 * data and reports success or error through sendMessage. run first rejects a negative status and
 * then picks one of four parsers by mParseMode, which setParseMode must set before run. Channel
 * groups and live info are stored directly on the thread that runs run. Current programmes and the
 * eight-day guide are merged into shared maps by a runnable posted to the main handler. Any
 * exception thrown while parsing ends as STATE_ERROR.
 */
package com.dalrerio.live.data.request;

import com.dalrerio.live.data.model.LivePlayData;
import com.dalrerio.live.data.model.ReviewData;
import com.dalrerio.live.plugin.extensions.LiveDefineEx;
import com.google.gson.Gson;
import com.quadarix.basefunction.Common;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.SpecialDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.detail.DetailDefine;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.helper.LogHelper;
import com.quadarix.helper.UtilHelper;
import com.quadarix.module.parser.HttpParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parser of the live data; setParseMode picks what it reads and where it stores it in the general
 * data (each under its own parse-mode key). A negative "status" is an error.
 * <ul>
 * <li>KEY_PARSEMODE_CHANNELONE (ProgramService.channels): the channel groups, sorted by weight,
 * as ArrayList&lt;INFO_LIVECHANNEL&gt;.
 * {"status":int,"data":[{"code","name","tagType":int,"weight":int,"statusCode":int,"channels":[CHANNEL]}]}
 * CHANNEL = {"code","name","chid":int,"isLookBack":"1"|"0","areaCode","type":int(1),"channelType":int(1),
 * "linkType":int,"linkValue","imageUrl","bgImage","channelDetail","isDownLine":int,"is_cover":int,"cover_image",
 * "coverStartTime","coverEndTime","isMark":int,"markImage","markStartTime","markEndTime","showGif":bool,
 * "gifImgUrl","gifStartTime","gifEndTime","gifPosX":int,"gifPosY":int,
 * "playList":[{"alias","bitrate","source"(suffix "_mtv" = parsed source),"url","needmac":int}]}.
 * A channel with is_cover, isMark or showGif set becomes a LiveDefineEx.InfoChannelItemEx.</li>
 * <li>KEY_PARSEMODE_PLAYPROGRAM (DataService.findCurrentChannelItem): the current programmes, merged
 * into the map channel code -&gt; INFO_CHANNEL_PLAYITEM.
 * {"status":int,"data":[{"code","title","beginTime","endTime","nextTitle","nextBeginTime","nextEndTime"}]}
 * (times "HH:mm").</li>
 * <li>KEY_PARSEMODE_ONE_CHANNEL_LIVE_EIGHT_DAY_PROGRAM / KEY_PARSEMODE_ALL_CHANNEL_LIVE_EIGHT_DAY_PROGRAM
 * (RecommendService.epg): the eight-day guide in the review-data shape (ReviewData), "data" one
 * object for one channel or an array of them for all channels, stored as the map stationCode -&gt;
 * ArrayList&lt;LiveChannelProgramGroup&gt; (playDate "MM-dd", oldest day first).
 * {"status":1,"data":{"station","stationCode","logo","isLookBack","channelItems":[{"playDate":"yyyy-MM-dd",
 * "items":[{"date":"yyyy-MM-dd","start","time":"HH:mm","desc","title","playback":{"source","url"}}]}]}}
 * (days newest first, programmes in play order).</li>
 * <li>KEY_PARSEMODE_LIVEINFO (live programme info): one channel in the LivePlayData shape, stored as
 * an INFO_DETAIL. {"status":200,"data":{"code","name","chid","isLookBack","areaCode","cover_image","is_cover",
 * "playList":[{"alias","bitrate","source","url","needmac"}]}}</li>
 * </ul>
 */
public class LiveChannelParser extends HttpParser {
    private static final String TAG = "LiveChannelParser";

    /**
     * This default means a parser used without setParseMode reads the answer as channel groups.
     */
    private SpecialDefine.KEY_APPDATA mParseMode = SpecialDefine.KEY_APPDATA.KEY_PARSEMODE_CHANNELONE;

    public void setParseMode(SpecialDefine.KEY_APPDATA mode) {
        mParseMode = mode;
    }

    @Override
    public void run() {
        try {
            JSONObject json = new JSONObject(mParseData);
            // optInt gives 0 for a missing status, which passes, so only an explicit negative
            // value fails; e.g. "status":-1 is logged and sends STATE_ERROR with nothing stored.
            if (json.optInt("status") < 0) {
                LogHelper.releaseError(TAG, mParseMode + " status " + json.optInt("status"));
                sendMessage(CommonDefine.HTTP_STATE.STATE_ERROR);
                return;
            }
            boolean ok;
            switch (mParseMode) {
                case KEY_PARSEMODE_CHANNELONE:
                    ok = parseChannelGroups(json);
                    break;
                case KEY_PARSEMODE_PLAYPROGRAM:
                    ok = parsePlayProgram(json);
                    break;
                case KEY_PARSEMODE_ONE_CHANNEL_LIVE_EIGHT_DAY_PROGRAM:
                case KEY_PARSEMODE_ALL_CHANNEL_LIVE_EIGHT_DAY_PROGRAM:
                    ok = parseEightDayProgram(json);
                    break;
                case KEY_PARSEMODE_LIVEINFO:
                    ok = parseLiveInfo();
                    break;
                default:
                    LogHelper.releaseError(TAG, "unknown parse mode " + mParseMode);
                    ok = false;
                    break;
            }
            // Each parser only reports ok or not; run turns that into the single state message of
            // this path.
            sendMessage(ok ? CommonDefine.HTTP_STATE.STATE_SUCCESS : CommonDefine.HTTP_STATE.STATE_ERROR);
        } catch (Exception e) {
            LogHelper.releaseError(TAG, mParseMode + " parse error " + e);
            sendMessage(CommonDefine.HTTP_STATE.STATE_ERROR);
        }
    }

    // ------------------------------------------------------------------ channel groups

    private boolean parseChannelGroups(JSONObject json) throws Exception {
        // getJSONArray throws when "data" is missing or is not an array, and run's catch turns
        // that into STATE_ERROR.
        JSONArray groups = json.getJSONArray("data");
        ArrayList<LiveDefine.INFO_LIVECHANNEL> list = new ArrayList<LiveDefine.INFO_LIVECHANNEL>();
        for (int i = 0; i < groups.length(); i++) {
            JSONObject groupObj = groups.getJSONObject(i);
            LiveDefine.INFO_LIVECHANNEL group = new LiveDefine.INFO_LIVECHANNEL();
            group.channelTagCode = groupObj.optString("code");
            group.channelTag = groupObj.optString("name");
            group.tagType = groupObj.optInt("tagType");
            group.weight = groupObj.optInt("weight");
            group.statusCode = groupObj.optInt("statusCode");
            group.channelList = new ArrayList<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM>();
            JSONArray channels = groupObj.optJSONArray("channels");
            // A group without a "channels" array is still kept, with an empty channel list.
            for (int j = 0; channels != null && j < channels.length(); j++) {
                LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM item = readChannel(channels.getJSONObject(j), group.channelTagCode);
                if (item != null) {
                    group.channelList.add(item);
                }
            }
            list.add(group);
        }
        // An empty "data" array counts as an error, and the list stored earlier stays in place.
        if (list.isEmpty()) {
            return false;
        }
        // Groups are put in the natural order of INFO_LIVECHANNEL. locationNO1Sort then reorders
        // the channels inside each group and leaves the group order alone.
        Collections.sort(list);
        locationNO1Sort(list);
        // The whole list replaces the stored value, written from this thread rather than through a
        // main-thread post.
        StaticFunction.getGeneralData().setAppData(SpecialDefine.KEY_APPDATA.KEY_PARSEMODE_CHANNELONE, list);
        return true;
    }

    private static LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM readChannel(JSONObject obj, String tagCode) {
        String code = obj.optString("code");
        // A channel without a code is dropped, because the code becomes both sid and channelCode.
        if (code.isEmpty()) {
            return null;
        }
        LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM item;
        // Any one of the three flags selects the extended item, which keeps the cover, mark and
        // gif timing fields; e.g. isMark 1 with is_cover 0 still gives an InfoChannelItemEx. The
        // fields set below go on both kinds of item.
        if (obj.optInt("is_cover") == 1 || obj.optInt("isMark") == 1 || obj.optBoolean("showGif")) {
            LiveDefineEx.InfoChannelItemEx itemEx = new LiveDefineEx.InfoChannelItemEx();
            itemEx.coverStartTime = obj.optString("coverStartTime");
            itemEx.coverEndTime = obj.optString("coverEndTime");
            itemEx.isMark = obj.optInt("isMark");
            itemEx.markImage = obj.optString("markImage");
            itemEx.markStartTime = obj.optString("markStartTime");
            itemEx.markEndTime = obj.optString("markEndTime");
            itemEx.showGif = obj.optBoolean("showGif");
            itemEx.gifImgUrl = obj.optString("gifImgUrl");
            itemEx.gifStartTime = obj.optString("gifStartTime");
            itemEx.gifEndTime = obj.optString("gifEndTime");
            itemEx.gifPosX = obj.optInt("gifPosX");
            itemEx.gifPosY = obj.optInt("gifPosY");
            item = itemEx;
        } else {
            item = new LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM();
        }
        item.sid = code;
        item.channelCode = code;
        item.channelName = obj.optString("name");
        item.title = item.channelName;
        item.channelNo = obj.optInt("chid");
        // Look-back is on only when isLookBack reads as "1"; a missing key or any other value
        // turns it off.
        item.bBaclLook = "1".equals(obj.optString("isLookBack"));
        item.areaCode = obj.optString("areaCode");
        item.tagCode = tagCode;
        // type and channelType default to 1 when absent, while the other int fields default to 0.
        item.type = obj.optInt("type", 1);
        item.channelType = obj.optInt("channelType", 1);
        item.linkType = obj.optInt("linkType");
        item.linkValue = obj.optString("linkValue");
        item.imageUrl = obj.optString("imageUrl");
        item.imgUrl = item.imageUrl;
        item.bgImage = obj.optString("bgImage");
        item.channelDetail = obj.optString("channelDetail");
        item.isDownLine = obj.optInt("isDownLine");
        item.is_cover = obj.optInt("is_cover");
        item.cover_image = obj.optString("cover_image");
        item.sourceList = readSources(obj.optJSONArray("playList"));
        // readSources keeps the answer's order, and this call then reorders the sources by the
        // global source order.
        item.sortSourceList(Common.getGlobalData().getSourceOrder());
        return item;
    }

    /**
     * The play sources, read as LivePlayData reads them: a source named "x_mtv" is source "x" whose
     * URL goes through the URL parser ("&flag=.moretv"); needmac 1 appends the user id to the URL.
     */
    private static ArrayList<LiveDefine.INFO_CHANNELSOURCE> readSources(JSONArray array) {
        ArrayList<LiveDefine.INFO_CHANNELSOURCE> list = new ArrayList<LiveDefine.INFO_CHANNELSOURCE>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // A source without a URL is skipped, so a channel may end up with an empty source
            // list.
            if (obj == null || obj.optString("url").isEmpty()) {
                continue;
            }
            LiveDefine.INFO_CHANNELSOURCE source = new LiveDefine.INFO_CHANNELSOURCE();
            source.playUrl = obj.optString("url");
            source.channelName = obj.optString("alias");
            source.definition = obj.optString("bitrate");
            String name = obj.optString("source");
            // Worked case: source "abc_mtv" with url "u?x=1" gives playUrl "u?x=1&flag=.moretv"
            // and source "abc". The cut is made at the first "_mtv", so "a_mtv_mtv" becomes "a".
            if (name.endsWith("_mtv")) {
                source.playUrl += "&flag=.moretv";
                name = name.substring(0, name.indexOf("_mtv"));
            }
            source.sourceCode = name;
            source.source = name;
            // The user id is appended after any flag suffix, so it ends up at the very end of the
            // URL.
            if (obj.optInt("needmac") == 1) {
                source.playUrl = UtilHelper.urlAppendUid(source.playUrl);
            }
            list.add(source);
        }
        return list;
    }

    /**
     * Puts the channels of the user's location (the province of the ISP info, matched against each
     * channel's areaCode) at the head of every group, keeping the order of the rest. Without a known
     * location nothing changes.
     */
    public static void locationNO1Sort(List<LiveDefine.INFO_LIVECHANNEL> groups) {
        String location = getLocation();
        // Without a province the groups are left untouched, which covers the case where the ISP
        // info has not been stored yet.
        if (groups == null || location == null || location.isEmpty()) {
            return;
        }
        for (LiveDefine.INFO_LIVECHANNEL group : groups) {
            if (group == null || group.channelList == null) {
                continue;
            }
            List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> local = new ArrayList<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM>();
            List<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM> others = new ArrayList<LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM>();
            for (LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM item : group.channelList) {
                // A null item never matches and goes to the others, keeping its place among them.
                if (item != null && location.equals(item.areaCode)) {
                    local.add(item);
                } else {
                    others.add(item);
                }
            }
            // A group is rebuilt only when it mixes local and other channels; e.g. with location
            // "bj", [A(bj), B(sh), C(bj)] becomes [A, C, B]. An all-local or all-other group keeps
            // its original list object.
            if (!local.isEmpty() && !others.isEmpty()) {
                local.addAll(others);
                group.channelList = local;
            }
        }
    }

    private static String getLocation() {
        // The ISP info is used only when it is an IspInfo, and its province is compared with
        // areaCode exactly as stored.
        Object info = StaticFunction.getGeneralData().getAppData(SpecialDefine.KEY_APPDATA.KEY_ISP_INFO);
        if (info instanceof com.dalrerio.live.model.isp.IspInfo) {
            return ((com.dalrerio.live.model.isp.IspInfo) info).province;
        }
        return null;
    }

    // ------------------------------------------------------------------ current programmes

    private boolean parsePlayProgram(JSONObject json) throws Exception {
        JSONArray data = json.getJSONArray("data");
        // The entries are collected in a local map first, so the shared map is only touched on the
        // main thread.
        final Map<String, LiveDefine.INFO_CHANNEL_PLAYITEM> parsed = new HashMap<String, LiveDefine.INFO_CHANNEL_PLAYITEM>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject obj = data.getJSONObject(i);
            String code = obj.optString("code");
            // Entries without a code are skipped; when a code appears twice, the later entry wins.
            if (code.isEmpty()) {
                continue;
            }
            LiveDefine.INFO_CHANNEL_PLAYITEM item = new LiveDefine.INFO_CHANNEL_PLAYITEM();
            item.title = obj.optString("title");
            item.beginTime = obj.optString("beginTime");
            item.endTime = obj.optString("endTime");
            item.nextTitle = obj.optString("nextTitle");
            item.nextBeginTime = obj.optString("nextBeginTime");
            item.nextEndTime = obj.optString("nextEndTime");
            parsed.put(code, item);
        }
        // The map is shared with the carousel tips and read by the views: it is updated on the main
        // thread, before the state message (which is posted after this).
        StaticFunction.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Map<String, LiveDefine.INFO_CHANNEL_PLAYITEM> map = StaticFunction.getGeneralData().getChannelPlayProgramList();
                // The map is created on the first answer. Later answers add or overwrite entries
                // per channel code and never remove any, so a channel left out of a newer answer
                // keeps its older programme.
                if (map == null) {
                    map = new HashMap<String, LiveDefine.INFO_CHANNEL_PLAYITEM>();
                    StaticFunction.getGeneralData().setAppData(SpecialDefine.KEY_APPDATA.KEY_PARSEMODE_PLAYPROGRAM, map);
                }
                map.putAll(parsed);
            }
        });
        // An empty "data" array still counts as success here, unlike the channel groups.
        return true;
    }

    // ------------------------------------------------------------------ eight-day guide

    private boolean parseEightDayProgram(JSONObject json) throws Exception {
        Gson gson = new Gson();
        List<ReviewData.DataBean> channels = new ArrayList<ReviewData.DataBean>();
        // An array under "data" is read as the all-channel form. Otherwise getJSONObject reads the
        // single-channel object and throws when "data" is neither.
        JSONArray array = json.optJSONArray("data");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                channels.add(gson.fromJson(array.getJSONObject(i).toString(), ReviewData.DataBean.class));
            }
        } else {
            channels.add(gson.fromJson(json.getJSONObject("data").toString(), ReviewData.DataBean.class));
        }
        final Map<String, ArrayList<LiveDefine.LiveChannelProgramGroup>> parsed =
                new HashMap<String, ArrayList<LiveDefine.LiveChannelProgramGroup>>();
        for (ReviewData.DataBean bean : channels) {
            // A channel without a station code or without days cannot be keyed or converted, so it
            // is skipped.
            if (bean == null || bean.getStationCode() == null || bean.getChannelItems() == null) {
                continue;
            }
            // Each channel is wrapped in its own ReviewData with status 1, so that
            // ReviewData.transformProgram converts one channel at a time.
            ReviewData one = new ReviewData();
            one.setStatus(1);
            one.setData(bean);
            List<LiveDefine.LiveChannelProgramGroup> groups = ReviewData.transformProgram(one);
            if (groups != null) {
                parsed.put(bean.getStationCode(), new ArrayList<LiveDefine.LiveChannelProgramGroup>(groups));
            }
        }
        // When no channel converts, the result is STATE_ERROR and nothing is posted.
        if (parsed.isEmpty()) {
            return false;
        }
        // The store is queued before run sends its state message, so by the time the message is
        // handled the map is up to date.
        StaticFunction.getHandler().post(new Runnable() {
            @Override
            public void run() {
                storeEightDay(parsed);
            }
        });
        return true;
    }

    @SuppressWarnings("unchecked")
    private void storeEightDay(Map<String, ArrayList<LiveDefine.LiveChannelProgramGroup>> parsed) {
        // The key is read when the posted runnable runs, so the mode must stay unchanged until
        // then. This keeps one-channel and all-channel guides in separate maps.
        SpecialDefine.KEY_APPDATA key = mParseMode;
        Object stored = StaticFunction.getGeneralData().getAppData(key);
        Map<String, ArrayList<LiveDefine.LiveChannelProgramGroup>> map;
        // Anything other than a Map under the key, including nothing, is replaced by a fresh map.
        if (stored instanceof Map) {
            map = (Map<String, ArrayList<LiveDefine.LiveChannelProgramGroup>>) stored;
        } else {
            map = new HashMap<String, ArrayList<LiveDefine.LiveChannelProgramGroup>>();
            StaticFunction.getGeneralData().setAppData(key, map);
        }
        // The merge is by station code: a newer guide replaces a station's old days as a whole,
        // and other stations keep theirs.
        map.putAll(parsed);
    }

    // ------------------------------------------------------------------ live info

    private boolean parseLiveInfo() {
        // Gson reads the raw mParseData again instead of the JSONObject. A null from
        // transformChannelItem ends as STATE_ERROR with nothing stored.
        LivePlayData data = new Gson().fromJson(mParseData, LivePlayData.class);
        LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM channel = LivePlayData.transformChannelItem(data);
        if (channel == null) {
            return false;
        }
        DetailDefine.INFO_DETAIL detail = new DetailDefine.INFO_DETAIL();
        detail.state = true;
        detail.sid = channel.sid;
        detail.title = channel.channelName;
        detail.imgUrl = channel.cover_image;
        detail.contentType = "live";
        detail.playList = new ArrayList<DetailDefine.INFO_PLAYURL>();
        // Each channel source becomes one play URL, in the same order; the source's channelName,
        // taken from the alias, becomes sourceName.
        for (LiveDefine.INFO_CHANNELSOURCE source : channel.sourceList) {
            DetailDefine.INFO_PLAYURL playUrl = new DetailDefine.INFO_PLAYURL();
            playUrl.playUrl = source.playUrl;
            playUrl.source = source.source;
            playUrl.sourceName = source.channelName;
            detail.playList.add(playUrl);
        }
        // The detail is stored from this thread and replaces any earlier live info.
        StaticFunction.getGeneralData().setAppData(SpecialDefine.KEY_APPDATA.KEY_PARSEMODE_LIVEINFO, detail);
        return true;
    }
}
