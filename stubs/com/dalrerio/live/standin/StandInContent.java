// Stands in for the content server's data side: computes each answer of StandInServer from the files in stubs/data and the clock.
package com.dalrerio.live.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The answers of the content server, computed on each request from the data files and the clock:
 * channel groups (channels.json), guides and the programme on air from the per-channel day
 * templates (epg_templates.json, the same template every day), carousel schedules laid out from the
 * programme loop and the media lengths (carousel.json, media.json), net-live sub-tags and details
 * (netlive.json), exit recommendations, hot-programme tips, the H5 activity, short videos, the
 * on-demand programme, voice aliases and the remote settings (settings.json). Dates are local dates "yyyy-MM-dd", times "HH:mm".
 * A null answer means "not found".
 */
class StandInContent {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US);
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd", Locale.US);
    /** The eight-day guide: three days before the asked date, that date and four days after. */
    private static final int PAST_DAYS = 3;
    private static final int FUTURE_DAYS = 4;
    private static final Pattern REVIEW = Pattern.compile("review_(.+)_(\\d{8})_(\\d{2})(\\d{2})\\.ts");

    private final Map<String, JsonElement> mData = new HashMap<String, JsonElement>();
    private final String mVoiceDate;

    /** One programme of a channel's day, begin and end in minutes of that day. */
    private record Programme(LocalDate date, int begin, int end, String title) {
        String start() {
            return DATE_TIME.format(date.atStartOfDay().plusMinutes(begin));
        }

        String finish() {
            return DATE_TIME.format(date.atStartOfDay().plusMinutes(end));
        }
    }

    StandInContent(File dir) throws IOException {
        for (String name : new String[]{"channels", "epg_templates", "carousel", "netlive", "exit_recommend",
                "media", "voice_aliases", "hot_tips", "h5_activity", "shortvideo", "vod", "settings"}) {
            mData.put(name, JsonParser.parseString(Files.readString(new File(dir, name + ".json").toPath(), StandardCharsets.UTF_8)));
        }
        Instant changed = Instant.ofEpochMilli(new File(dir, "voice_aliases.json").lastModified());
        mVoiceDate = DATE_TIME.format(LocalDateTime.ofInstant(changed, ZoneId.systemDefault()));
    }

    private JsonObject object(String name) {
        return mData.get(name).getAsJsonObject();
    }

    private JsonArray array(String name) {
        return mData.get(name).getAsJsonArray();
    }

    /** The answer to a service name (or a path, for the calls without one), null when unknown. */
    JsonElement answer(String service, Map<String, String> q) {
        switch (service) {
            case "ProgramService.channels": return channelGroups();
            case "DataService.findCurrentChannelItem": return currentProgrammes();
            case "RecommendService.epg": return epg(q.get("c"), toDate(q.get("d")));
            case "HistoryService.info": return liveInfo(q.get("sid"));
            case "TurnPlayService.program": return carouselList(q.get("code"), toDate(q.get("play_date")));
            case "TurnPlayService.info": return carouselDetail(q.get("sid"));
            case "NetliveService.getProgramList": return subTagChannels(q.get("types"));
            case "NetliveService.getProgramDetail": return netLiveDetail(q.get("sids"));
            case "MessageService.tips": return hotTips(toInt(q.get("type"), 1));
            case "NewProgramService.ExitAppRecommend": return exitRecommend();
            case "ActivityService.info":
                JsonObject activity = find(array("h5_activity"), "sid", q.get("sid"));
                return activity == null ? null : obj("status", 200, "data", obj("title", str(activity, "title"), "source", activity.get("source")));
            case "ShortService.typeList": return shortVideoPage(q.get("code"), q.get("type"), toInt(q.get("page"), 1), toInt(q.get("pageSize"), 50));
            case "ShortService.subjectList": return shortVideoPage(q.get("code"), null, 1, Integer.MAX_VALUE);
            case "ShortService.info": return shortVideoInfo(q.get("code"));
            case "VoiceService.voiceList": return voiceList();
            case "ConfigService.settings": return obj("status", 200, "data", object("settings"));
            default:
                if (service.endsWith("/Service/V5/Program")) {
                    return vodDetail(q.get("sid"));
                }
                return service.endsWith("/Service/V5/LiveProgram") ? liveInfo(q.get("sid")) : null;
        }
    }

    /** Seconds of a media (0 = live), or of the review of an ended programme of a look-back channel; else -1. */
    long mediaSeconds(String name) {
        if (object("media").has(name)) {
            return object("media").get(name).getAsLong();
        }
        Matcher m = REVIEW.matcher(name);
        if (!m.matches() || !"1".equals(str(channel(m.group(1)), "isLookBack"))) {
            return -1;
        }
        int begin = Integer.parseInt(m.group(3)) * 60 + Integer.parseInt(m.group(4));
        for (Programme p : day(m.group(1), LocalDate.parse(m.group(2), DAY))) {
            if (p.begin() == begin && p.finish().compareTo(DATE_TIME.format(LocalDateTime.now())) <= 0) {
                return (p.end() - p.begin()) * 60L;
            }
        }
        return -1;
    }

    private JsonObject channel(String sid) {
        return find(object("channels").getAsJsonArray("channels"), "sid", sid);
    }

    private JsonElement channelGroups() {
        JsonArray groups = new JsonArray();
        String today = DATE.format(LocalDate.now());
        for (JsonElement element : object("channels").getAsJsonArray("groups")) {
            JsonObject group = element.getAsJsonObject();
            JsonArray channels = new JsonArray();
            for (JsonElement sid : group.getAsJsonArray("channels")) {
                JsonObject channel = channel(sid.getAsString());
                JsonObject item = channelInfo(channel);
                item.add("type", channel.get("type"));
                item.addProperty("channelType", 1);
                item.addProperty("imageUrl", "/img/" + sid.getAsString() + ".png");
                item.addProperty("isDownLine", toInt(str(channel, "isDownLine"), 0));
                if (channel.has("coverStart")) {
                    item.addProperty("coverStartTime", today + " " + str(channel, "coverStart") + ":00");
                    item.addProperty("coverEndTime", today + " " + str(channel, "coverEnd") + ":00");
                }
                channels.add(item);
            }
            groups.add(obj("code", str(group, "code"), "name", str(group, "name"), "tagType", group.get("tagType"),
                    "weight", group.get("weight"), "statusCode", 1, "channels", channels));
        }
        return obj("status", 200, "data", groups);
    }

    /** The fields of a channel that the channel list and the live info share. */
    private static JsonObject channelInfo(JsonObject channel) {
        return obj("code", str(channel, "sid"), "name", str(channel, "name"), "chid", channel.get("chid"),
                "isLookBack", str(channel, "isLookBack"), "areaCode", str(channel, "areaCode"),
                "is_cover", toInt(str(channel, "is_cover"), 0), "cover_image", str(channel, "cover_image"),
                "playList", channel.get("playList"));
    }

    private JsonElement liveInfo(String sid) {
        return channel(sid) == null ? null : obj("status", 200, "data", channelInfo(channel(sid)));
    }

    /** A channel's programmes of one day from its template; empty without a template. */
    private List<Programme> day(String sid, LocalDate date) {
        List<Programme> list = new ArrayList<Programme>();
        JsonObject map = object("epg_templates").getAsJsonObject("channels");
        if (sid != null && map.has(sid)) {
            for (JsonElement element : object("epg_templates").getAsJsonObject("templates").getAsJsonArray(map.get(sid).getAsString())) {
                JsonObject entry = element.getAsJsonObject();
                list.add(new Programme(date, minutes(str(entry, "start")), minutes(str(entry, "end")), str(entry, "title")));
            }
        }
        return list;
    }

    /** The programme on air now and the one after it, or null. */
    private Programme[] currentAndNext(String sid) {
        LocalDateTime now = LocalDateTime.now();
        List<Programme> today = day(sid, now.toLocalDate());
        int minute = now.getHour() * 60 + now.getMinute();
        for (int i = 0; i < today.size(); i++) {
            Programme p = today.get(i);
            if (p.begin() <= minute && minute < p.end()) {
                return new Programme[]{p, i + 1 < today.size() ? today.get(i + 1) : day(sid, now.toLocalDate().plusDays(1)).get(0)};
            }
        }
        return null;
    }

    private JsonElement currentProgrammes() {
        JsonArray data = new JsonArray();
        for (JsonElement element : object("channels").getAsJsonArray("channels")) {
            String sid = str(element.getAsJsonObject(), "sid");
            Programme[] p = currentAndNext(sid);
            if (p != null) {
                data.add(obj("code", sid, "title", p[0].title(), "beginTime", hhmm(p[0].begin()), "endTime", hhmm(p[0].end()),
                        "nextTitle", p[1].title(), "nextBeginTime", hhmm(p[1].begin()), "nextEndTime", hhmm(p[1].end())));
            }
        }
        return obj("status", 200, "data", data);
    }

    /** The eight-day guide of one channel (c) or of every channel that has one (c empty). */
    private JsonElement epg(String sid, LocalDate date) {
        if (sid != null && !sid.isEmpty()) {
            JsonObject one = channelGuide(sid, date);
            return one == null ? null : obj("status", 1, "data", one);
        }
        JsonArray all = new JsonArray();
        for (JsonElement element : object("channels").getAsJsonArray("channels")) {
            JsonObject one = channelGuide(str(element.getAsJsonObject(), "sid"), date);
            if (one != null) {
                all.add(one);
            }
        }
        return obj("status", 1, "data", all);
    }

    /** Days newest first, programmes in play order, each with the URL of its review media. */
    private JsonObject channelGuide(String sid, LocalDate date) {
        JsonObject channel = channel(sid);
        if (channel == null || day(sid, date).isEmpty()) {
            return null;
        }
        JsonArray days = new JsonArray();
        for (int offset = FUTURE_DAYS; offset >= -PAST_DAYS; offset--) {
            LocalDate playDate = date.plusDays(offset);
            JsonArray items = new JsonArray();
            for (Programme p : day(sid, playDate)) {
                String review = "/media/review_" + sid + "_" + DAY.format(playDate) + "_" + hhmm(p.begin()).replace(":", "") + ".ts";
                items.add(obj("date", DATE.format(playDate), "start", p.start(), "time", hhmm(p.begin()), "desc", "",
                        "title", p.title(), "playback", obj("source", "review", "url", review)));
            }
            days.add(obj("playDate", DATE.format(playDate), "items", items));
        }
        return obj("station", str(channel, "name"), "stationCode", sid, "logo", "/img/" + sid + ".png",
                "isLookBack", str(channel, "isLookBack"), "channelItems", days);
    }

    /** A day of the carousel: its programmes in a loop from 00:00, each as long as its media; latest first. */
    private JsonElement carouselList(String code, LocalDate date) {
        if (code == null || !object("carousel").has(code)) {
            return null;
        }
        JsonObject carousel = object("carousel").getAsJsonObject(code);
        JsonArray programs = carousel.getAsJsonArray("programs");
        List<JsonElement> items = new ArrayList<JsonElement>();
        int index = (int) Math.floorMod(date.toEpochDay(), (long) programs.size());
        for (int minute = 0; minute < 24 * 60; index++) {
            JsonObject program = programs.get(index % programs.size()).getAsJsonObject();
            int duration = (int) Math.max(1, mediaSeconds(mediaName(str(program, "media"))) / 60);
            items.add(0, obj("beginTime", hhmm(minute), "duration", String.valueOf(duration), "title", str(program, "title"),
                    "itemSid", str(program, "itemSid"), "contentType", str(program, "contentType"),
                    "playDate", DATE.format(date), "channelCode", code));
            minute += duration;
        }
        JsonObject day = obj("playDate", DATE.format(date), "items", arr(items.toArray(new JsonElement[0])));
        return obj("status", "200", "ChannelList", arr(obj("sid", code, "station", str(carousel, "station"), "channelItems", arr(day))));
    }

    private JsonElement carouselDetail(String itemSid) {
        for (Map.Entry<String, JsonElement> entry : object("carousel").entrySet()) {
            JsonObject program = find(entry.getValue().getAsJsonObject().getAsJsonArray("programs"), "itemSid", itemSid);
            if (program != null) {
                return obj("status", 200, "data", obj("title", str(program, "title"),
                        "playList", arr(obj("source", "turn", "url", str(program, "media"), "definition", "HD"))));
            }
        }
        return null;
    }

    /** The channels of the sub-tags in types (comma separated), null when none is known. */
    private JsonElement subTagChannels(String types) {
        JsonObject subTags = object("netlive").getAsJsonObject("subTags");
        JsonArray list = new JsonArray();
        boolean known = false;
        for (String type : String.valueOf(types).split(",")) {
            known |= subTags.has(type);
            for (JsonElement sid : subTags.has(type) ? subTags.getAsJsonArray(type) : new JsonArray()) {
                JsonObject program = find(object("netlive").getAsJsonArray("programs"), "sid", sid.getAsString());
                list.add(obj("sid", str(program, "sid"), "image", str(program, "image"), "title", str(program, "title")));
            }
        }
        return known ? obj("programList", list) : null;
    }

    private JsonElement netLiveDetail(String sids) {
        JsonArray list = new JsonArray();
        String today = DATE.format(LocalDate.now());
        for (String sid : String.valueOf(sids).split(",")) {
            JsonObject program = find(object("netlive").getAsJsonArray("programs"), "sid", sid);
            if (program != null) {
                list.add(obj("sid", sid, "title", str(program, "title"), "image", str(program, "image"),
                        "startTime", today + " " + str(program, "start") + ":00", "endTime", today + " " + str(program, "end") + ":00",
                        "streams", program.get("streams")));
            }
        }
        return list.size() == 0 ? null
                : obj("status", "200", "cacheDate", DATE_TIME.format(LocalDateTime.now()), "programList", list);
    }

    /** Each tip announces its channel's next programme; update_time is when that became next. */
    private JsonElement hotTips(int type) {
        JsonArray data = new JsonArray();
        for (JsonElement element : array("hot_tips")) {
            JsonObject tip = element.getAsJsonObject();
            Programme[] p = currentAndNext(str(tip, "code"));
            if (p != null) {
                data.add(obj("id", str(tip, "id"), "code", str(tip, "code"), "title", p[1].title(),
                        "message", str(tip, "message").replace("{title}", p[1].title()), "start_time", p[1].start(),
                        "end_time", p[1].finish(), "update_time", p[0].start(), "status", 1));
            }
        }
        return obj("data", data, "msg", "ok", "state", 1, "type", type);
    }

    /** The recommendations, each dated its "day" days from today. */
    private JsonElement exitRecommend() {
        JsonObject data = object("exit_recommend").deepCopy();
        for (JsonElement element : data.getAsJsonArray("recommend")) {
            JsonObject recommend = element.getAsJsonObject();
            recommend.addProperty("playDate", DATE.format(LocalDate.now().plusDays(recommend.remove("day").getAsInt())));
        }
        return obj("status", 200, "data", data);
    }

    /** A page of the subject with that code, or holding a video with that code, or else of that type. */
    private JsonElement shortVideoPage(String code, String type, int page, int pageSize) {
        JsonObject subject = find(array("shortvideo"), "code", code);
        for (int i = 0; subject == null && i < array("shortvideo").size(); i++) {
            JsonObject one = array("shortvideo").get(i).getAsJsonObject();
            if (find(one.getAsJsonArray("items"), "code", code) != null || str(one, "type").equals(type)) {
                subject = one;
            }
        }
        if (subject == null) {
            return null;
        }
        JsonArray items = subject.getAsJsonArray("items");
        JsonArray list = new JsonArray();
        long from = (long) Math.max(0, page - 1) * pageSize;
        for (long i = from; i < items.size() && i < from + pageSize; i++) {
            JsonObject item = items.get((int) i).getAsJsonObject().deepCopy();
            item.remove("score");
            item.addProperty("duration", String.valueOf(mediaSeconds(mediaName(str(item, "playUrl")))));
            list.add(item);
        }
        int pages = pageSize == Integer.MAX_VALUE ? 1 : (items.size() + pageSize - 1) / pageSize;
        return obj("status", 200, "data", obj("total", items.size(), "pages", pages, "list", list));
    }

    private JsonElement shortVideoInfo(String code) {
        for (JsonElement element : array("shortvideo")) {
            JsonObject v = find(element.getAsJsonObject().getAsJsonArray("items"), "code", code);
            if (v != null) {
                return obj("status", 200, "data", obj("isHd", 1, "duration", mediaSeconds(mediaName(str(v, "playUrl"))), "code", code,
                        "title", str(v, "title"), "imgUrl", str(v, "imgUrl"), "score", str(v, "score"),
                        "source", str(v, "source"), "updater", str(v, "updater"), "playType", v.get("playType"),
                        "playUrl", str(v, "playUrl"),
                        "playUrlObj", arr(obj("url", str(v, "playUrl"), "source", str(v, "source"), "playType", v.get("playType")))));
            }
        }
        return null;
    }

    /** A programme (its first episode plays) or one of its episodes, with the episode list; minutes. */
    private JsonElement vodDetail(String sid) {
        for (JsonElement element : array("vod")) {
            JsonObject program = element.getAsJsonObject();
            JsonArray episodes = program.getAsJsonArray("episodes");
            boolean whole = str(program, "sid").equals(sid);
            JsonObject episode = whole ? episodes.get(0).getAsJsonObject() : find(episodes, "sid", sid);
            if (episode == null) {
                continue;
            }
            JsonArray episodeList = new JsonArray();
            for (JsonElement one : episodes) {
                JsonObject e = one.getAsJsonObject();
                episodeList.add(obj("sid", str(e, "sid"), "title", str(e, "title"), "episode", str(e, "episode")));
            }
            String source = str(program, "source");
            return obj("status", 200, "data", obj("sid", sid, "title", str(whole ? program : episode, "title"),
                    "imgUrl", str(program, "imgUrl"), "score", str(program, "score"), "contentType", str(program, "contentType"),
                    "source", source, "episode", str(episode, "episode"), "isHd", 1,
                    "duration", mediaSeconds(mediaName(str(episode, "media"))) / 60,
                    "director", program.get("director"), "actors", program.get("actors"),
                    "playList", arr(obj("playUrl", str(episode, "media"), "source", source, "sourceName", source)),
                    "episodeList", episodeList));
        }
        return null;
    }

    /** Each channel's name and aliases, keyed by sid; catchDate is when the alias file changed. */
    private JsonElement voiceList() {
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : object("voice_aliases").entrySet()) {
            JsonObject channel = channel(entry.getKey());
            if (channel != null) {
                JsonArray names = arr(channel.get("name"));
                names.addAll(entry.getValue().getAsJsonArray());
                data.add(entry.getKey(), names);
            }
        }
        return obj("catchDate", mVoiceDate, "data", data);
    }

    /** A JSON object of key, value pairs (values: JSON elements, numbers or strings); copies elements. */
    private static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            object.add((String) pairs[i], value instanceof JsonElement ? ((JsonElement) value).deepCopy()
                    : value instanceof Number ? new JsonPrimitive((Number) value) : new JsonPrimitive(String.valueOf(value)));
        }
        return object;
    }

    private static JsonArray arr(JsonElement... items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items) {
            array.add(item.deepCopy());
        }
        return array;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            if (value != null && str(element.getAsJsonObject(), key).equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String mediaName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    private static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    private static String hhmm(int minutes) {
        return String.format(Locale.US, "%02d:%02d", (minutes / 60) % 24, minutes % 60);
    }

    private static LocalDate toDate(String text) {
        return text != null && text.matches("\\d{4}-\\d{2}-\\d{2}") ? LocalDate.parse(text, DATE) : LocalDate.now();
    }

    private static int toInt(String text, int fallback) {
        return text != null && text.matches("-?\\d{1,9}") ? Integer.parseInt(text) : fallback;
    }
}
