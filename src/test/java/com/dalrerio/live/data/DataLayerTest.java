/*
 * These tests run the program's data layer against the HTTP server given by AppDriver.server().
 * Most tests first open the exit page or the launcher to get a running program. They then call the
 * program's HTTP helpers, parsers, database operations or key handling. Results come back through
 * callbacks posted to the main looper, so await idles that looper until an AtomicReference is set
 * or ten seconds pass. The expected values are read back from the server itself with serverAnswer.
 * Program state is read through StaticFunction's global data and object store.
 */
package com.dalrerio.live.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dalrerio.live.AppDriver;
import com.dalrerio.live.data.model.ExitRecommendInfo;
import com.dalrerio.live.play.R;
import com.dalrerio.live.plugin.extensions.ConfigManagerEx;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadarix.basectrl.commonctrl.NetImageView;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.InterfaceDefine;
import com.quadarix.basefunction.SpecialDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.detail.DetailDefine;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.helper.home.http.PlayHttpHelper;
import com.quadarix.helper.livereview.LiveHelper;
import com.quadarix.module.live.reservation.ReservationManager;
import com.quadarix.module.parser.DetailParser;
import com.quadarix.module.storage.DBDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The data layer as the program runs it against the stand-in server: the startup loading of
 * PluginService, the exit recommendations, a BI event, the database, and the parsers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class DataLayerTest {

    /** The JSON the stand-in answers to a query (GET on its url). */
    private static JsonObject serverAnswer(String query) throws Exception {
        // The query is appended after "/?", so "service=ProgramService.channels" becomes
        // <url>/?service=ProgramService.channels.
        InputStream in = new URL(AppDriver.server().url() + "/?" + query).openStream();
        try {
            // readAllBytes reads the whole answer before parsing, and getAsJsonObject throws if
            // the top-level JSON is not an object.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            // The finally block closes the stream even when parsing throws.
            in.close();
        }
    }

    /** Runs the main looper until the reference is set (the HTTP and DB callbacks post to it). */
    private static <T> T await(AtomicReference<T> ref) {
        // Deadline of ten seconds; on timeout the method returns null, so a caller's assertEquals
        // fails instead of the test hanging.
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            // Each round runs every task queued on the main looper and then waits 10 ms, which
            // lets background work post its callback.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, and the current value, possibly null, is
                // returned.
                break;
            }
        }
        return ref.get();
    }

    private static InterfaceDefine.HttpCallback into(final AtomicReference<CommonDefine.HTTP_STATE> ref) {
        // Every state reported overwrites the last, so await sees the first non-null state set.
        return new InterfaceDefine.HttpCallback() {
            @Override
            public void onState(CommonDefine.HTTP_STATE state) {
                ref.set(state);
            }
        };
    }

    private static AppDriver exitPage() {
        AppDriver.server();
        // Opens the exit page with no forward values, giving later calls a running program and
        // activity.
        return new AppDriver().launch(AppDriver.pageIntent("page_id_exitapp", Collections.<String, String>emptyMap()));
    }

    private static void collectImages(View view, List<NetImageView> out) {
        // isShown is false when the view or any ancestor is not visible, so images in hidden parts
        // of the grid are not counted.
        if (view instanceof NetImageView && view.isShown()) {
            out.add((NetImageView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectImages(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void launchLoadsChannelGroupsWithHistorySecondAndCurrentProgrammes() throws Exception {
        AppDriver.server();
        // These three app-data entries are set to null before the launch, so no values from an
        // earlier test in the process remain.
        StaticFunction.getGeneralData().setAppData(SpecialDefine.KEY_APPDATA.KEY_PARSEMODE_CHANNEL, null);
        StaticFunction.getGeneralData().setAppData(SpecialDefine.KEY_APPDATA.KEY_PARSEMODE_CHANNELONE, null);
        StaticFunction.getGeneralData().setAppData(SpecialDefine.KEY_APPDATA.KEY_PARSEMODE_PLAYPROGRAM, null);

        long launched = System.currentTimeMillis();
        // Two seconds of waiting lets the startup loading finish before the global channel data is
        // read.
        new AppDriver().launch(AppDriver.launcherIntent()).waitSeconds(2);

        List<String> codes = new ArrayList<String>();
        for (LiveDefine.INFO_LIVECHANNEL group : StaticFunction.getGeneralData().getLiveChannelList()) {
            codes.add(group.channelTagCode);
        }
        List<String> expected = new ArrayList<String>();
        for (JsonElement group : serverAnswer("service=ProgramService.channels").getAsJsonArray("data")) {
            expected.add(group.getAsJsonObject().get("code").getAsString());
        }
        // The history group is expected second: server codes [a, b, c] become [a, history, b, c].
        expected.add(1, "history");
        assertEquals(expected, codes);

        Set<String> onAir = new HashSet<String>();
        for (JsonElement one : serverAnswer("service=DataService.findCurrentChannelItem").getAsJsonArray("data")) {
            onAir.add(one.getAsJsonObject().get("code").getAsString());
        }
        Map<String, LiveDefine.INFO_CHANNEL_PLAYITEM> current = StaticFunction.getGeneralData().getChannelPlayProgramList();
        assertNotNull(current);
        // every programme the server has on air (the carousel's own current programme may join them)
        assertTrue(current.keySet().toString(), current.keySet().containsAll(onAir));

        // the remote settings (ConfigManagerEx reads them again 2 s after the start): the server's switch is on
        String settings = serverAnswer("service=ConfigService.settings").toString();
        assertTrue(settings, settings.contains("\"switch\":\"on\""));
        // Sleeps until 2.5 s after launch; for example, with 2.1 s already gone it sleeps 400 ms,
        // and Math.max gives 0 when that time has passed.
        Thread.sleep(Math.max(0, launched + 2500 - System.currentTimeMillis()));
        // Then polls up to 50 times at 50 ms, about 2.5 s more, before the final assert.
        for (int i = 0; i < 50 && !ConfigManagerEx.getInstance().isUsingLiveSourceRecord(); i++) {
            Thread.sleep(50);
        }
        assertTrue(ConfigManagerEx.getInstance().isUsingLiveSourceRecord());
    }

    @Test
    public void exitPageShowsTheServersRecommendations() {
        for (String key : new String[]{"key_exitAppTemplate", "key_exitAppTitle", "key_exitAppInfo"}) {
            // All three exit keys are emptied, so the page has to load its template, title and
            // recommendations for this test.
            StaticFunction.putObj(key, null);
        }
        AppDriver app = exitPage();

        assertEquals("page_id_exitapp", app.page());
        assertTrue(app.shows("看看大家都在玩什么"));
        List<NetImageView> images = new ArrayList<NetImageView>();
        collectImages(app.activity.findViewById(R.id.exit_grid), images);
        // Exactly five shown images inside exit_grid, one per recommendation.
        assertEquals(5, images.size());
        // today's recommendations first, then the others in the server's order, five in all
        List<String> titles = new ArrayList<String>();
        for (Object bean : (List<?>) StaticFunction.getObj("key_exitAppInfo")) {
            titles.add(((ExitRecommendInfo.DataBean.RecommendBean) bean).getTitle());
        }
        assertEquals(java.util.Arrays.asList("天气预报", "儿童乐园", "健身教练", "棋牌游戏", "音乐台"), titles);
    }

    @Test
    public void biEventReachesTheServer() throws Exception {
        AppDriver app = exitPage();
        // BACK on the exit page is the click whose event the loop below looks for in the server's
        // received posts.
        app.key("BACK");

        long end = System.currentTimeMillis() + 5000;
        JsonObject found = null;
        // Rescans every post received so far about every 50 ms for up to five seconds; a later
        // match replaces an earlier one.
        while (found == null && System.currentTimeMillis() < end) {
            for (String post : AppDriver.server().biPosts()) {
                JsonObject event = JsonParser.parseString(post).getAsJsonObject();
                JsonObject params = event.getAsJsonObject("params");
                if ("quit_recommend".equals(event.get("event").getAsString()) && "返回".equals(params.get("link_value").getAsString())) {
                    found = event;
                }
            }
            Thread.sleep(50);
        }
        assertNotNull("the BACK click of the exit page is posted", found);
        assertEquals("quit", found.get("module").getAsString());
        assertEquals("click", found.getAsJsonObject("params").get("event").getAsString());
    }

    @Test
    public void reservationIsStoredQueriedAndRemoved() {
        exitPage();
        LiveDefine.INFO_ITEM_LIVERESERVATION item = new LiveDefine.INFO_ITEM_LIVERESERVATION();
        item.sid = "cctv5";
        item.channelCode = "cctv5";
        item.channelName = "CCTV-5 体育";
        item.title = "足球之夜";
        item.playDate = "12-31";
        item.beginTime = "21:00";
        item.endTime = "23:00";
        // Clearing first makes the count of one below refer only to this item.
        ReservationManager.getInstance().clearReservations();
        ReservationManager.getInstance().addReservation(item);

        final AtomicReference<List<?>> stored = new AtomicReference<List<?>>();
        // The query takes no argument (null), and its list arrives through the callback, which
        // await waits for.
        StaticFunction.getEventHelper().executeDBOperationForResult(DBDefine.ENUM_DBOPERATION.OPERATION_LIVERESERVATION_QUERY_ALL, null,
                new InterfaceDefine.DBParseCallback() {
                    @Override
                    public void onResult(DBDefine.ENUM_DBOPERATION operation, Object obj) {
                        stored.set((List<?>) obj);
                    }
                });
        assertEquals(1, await(stored).size());
        LiveDefine.INFO_ITEM_LIVERESERVATION back = (LiveDefine.INFO_ITEM_LIVERESERVATION) stored.get().get(0);
        assertEquals("足球之夜", back.title);
        assertEquals("12-31", back.playDate);
        assertEquals("21:00", back.beginTime);
        assertEquals("23:00", back.endTime);

        // Removal is given the same item object that was added.
        ReservationManager.getInstance().removeReservation(item);
        final AtomicReference<List<?>> after = new AtomicReference<List<?>>();
        StaticFunction.getEventHelper().executeDBOperationForResult(DBDefine.ENUM_DBOPERATION.OPERATION_LIVERESERVATION_QUERY_ALL, null,
                new InterfaceDefine.DBParseCallback() {
                    @Override
                    public void onResult(DBDefine.ENUM_DBOPERATION operation, Object obj) {
                        after.set((List<?>) obj);
                    }
                });
        assertTrue(await(after).isEmpty());
    }

    @Test
    public void parsersReadTheServersAnswers() throws Exception {
        exitPage();

        // the eight-day guide: one day per group, oldest first, today's with the programme on air now
        AtomicReference<CommonDefine.HTTP_STATE> guide = new AtomicReference<CommonDefine.HTTP_STATE>();
        PlayHttpHelper.getInstance().requestEightDayProgramList(1, "cctv1", into(guide));
        assertEquals(CommonDefine.HTTP_STATE.STATE_SUCCESS, await(guide));
        // One more idle of the main looper is run before the stored guide is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<LiveDefine.LiveChannelProgramGroup> days = StaticFunction.getGeneralData().getEightDayChannelList("cctv1");
        assertEquals(8, days.size());
        assertTrue(LiveHelper.isPreDay(days.get(0).playDate));
        // With eight days oldest first and today at index 3, there are three past days, today and
        // four later days.
        LiveDefine.LiveChannelProgramGroup today = days.get(3);
        assertTrue(LiveHelper.isToday(today.playDate));
        int living = 0;
        for (LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem item : today.programList) {
            living += LiveHelper.isLivingChannel(item) ? 1 : 0;
        }
        // Exactly one programme of today may count as living, so neither zero nor an overlap
        // passes.
        assertEquals(1, living);

        // the on-demand detail with its episode list
        AtomicReference<CommonDefine.HTTP_STATE> detail = new AtomicReference<CommonDefine.HTTP_STATE>();
        PlayHttpHelper.getInstance().requestProgramDetail("vod_tv_1", into(detail));
        assertEquals(CommonDefine.HTTP_STATE.STATE_SUCCESS, await(detail));
        DetailDefine.INFO_DETAIL program = StaticFunction.getGeneralData().getProgramDetail("vod_tv_1");
        // The episode list is fetched from the server directly, so the parsed detail is compared
        // with the server's own data.
        JsonArray episodes = serverAnswer("sid=vod_tv_1&service=/Service/V5/Program").getAsJsonObject("data").getAsJsonArray("episodeList");
        assertEquals(episodes.size(), program.episodeList.size());
        assertEquals(episodes.get(1).getAsJsonObject().get("sid").getAsString(), program.episodeList.get(1).sid);
        assertEquals("1", program.episode);
        assertEquals(1, program.playList.size());

        // the live info of a channel with its sources
        AtomicReference<CommonDefine.HTTP_STATE> live = new AtomicReference<CommonDefine.HTTP_STATE>();
        PlayHttpHelper.getInstance().requestLiveInfo("cctv1", into(live));
        assertEquals(CommonDefine.HTTP_STATE.STATE_SUCCESS, await(live));
        JsonArray sources = serverAnswer("service=HistoryService.info&sid=cctv1").getAsJsonObject("data").getAsJsonArray("playList");
        assertEquals("cctv1", StaticFunction.getGeneralData().getPlayLiveInfo().sid);
        assertEquals(sources.size(), StaticFunction.getGeneralData().getPlayLiveInfo().playList.size());
    }

    @Test
    public void errorAnswersReportAnErrorAndStoreNothing() {
        exitPage();
        // The detail entry is cleared, so the null checks below show that the failing answers
        // stored nothing.
        StaticFunction.getGeneralData().clearAppData(SpecialDefine.KEY_APPDATA.KEY_DETAIL_PROG);

        // the server's "not found" answer
        AtomicReference<CommonDefine.HTTP_STATE> detail = new AtomicReference<CommonDefine.HTTP_STATE>();
        PlayHttpHelper.getInstance().requestProgramDetail("no_such_programme", into(detail));
        assertEquals(CommonDefine.HTTP_STATE.STATE_ERROR, await(detail));
        assertNull(StaticFunction.getGeneralData().getAppData(SpecialDefine.KEY_APPDATA.KEY_DETAIL_PROG));

        AtomicReference<CommonDefine.HTTP_STATE> live = new AtomicReference<CommonDefine.HTTP_STATE>();
        PlayHttpHelper.getInstance().requestLiveInfo("no_such_channel", into(live));
        assertEquals(CommonDefine.HTTP_STATE.STATE_ERROR, await(live));

        // an answer with an error status: -1404 means expired, any other negative status an error
        AtomicReference<CommonDefine.HTTP_STATE> expired = new AtomicReference<CommonDefine.HTTP_STATE>();
        // A parser built by the test reads the given text; run() is called directly on the test
        // thread, and its state is still awaited.
        DetailParser parser = new DetailParser(SpecialDefine.KEY_APPDATA.KEY_DETAIL_PROG);
        parser.setHttpCallback(into(expired));
        parser.setParseData("{\"status\":-1404}");
        parser.run();
        assertEquals(CommonDefine.HTTP_STATE.STATE_EXPIRED, await(expired));
        AtomicReference<CommonDefine.HTTP_STATE> failed = new AtomicReference<CommonDefine.HTTP_STATE>();
        // The same parser is reused with a new callback and new data, so each status gets its own
        // result reference.
        parser.setHttpCallback(into(failed));
        parser.setParseData("{\"status\":-1}");
        parser.run();
        assertEquals(CommonDefine.HTTP_STATE.STATE_ERROR, await(failed));
        assertNull(StaticFunction.getGeneralData().getAppData(SpecialDefine.KEY_APPDATA.KEY_DETAIL_PROG));
    }
}
