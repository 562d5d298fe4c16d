package com.dalrerio.live.pages;

import static com.dalrerio.live.AppDriver.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.dalrerio.live.AppDriver;
import com.dalrerio.live.base.R;
import com.dalrerio.live.data.EagleDataManager;
import com.dalrerio.live.data.netchannel.NetChannelDataMoretv;
import com.quadarix.basefunction.SpecialDefine;
import com.quadarix.basefunction.StaticFunction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The webcast catalog page (sub-tag menu, poster wall) and net-live play (mode 6) with its channel
 * list, run from their start with the stand-in server's net-live data: sub-tags 游戏 (电竞联赛直播,
 * 棋牌大师赛), 秀场 (音乐现场, 美食探店) and 户外 (no channels).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class WebCastTest {

    private AppDriver app;

    @Before
    public void setUp() {
        AppDriver.server();
    }

    private void keys(String... names) {
        for (String name : names) {
            app.key(name);
        }
    }

    /** The play page's net-live jump (link type 4) to a channel of a sub-tag. */
    private static Intent netLive(String sid, String tagCode) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        values.put("mode", "net");
        values.put("sid", sid);
        values.put("tagCode", tagCode);
        values.put("linkType", "4");
        return AppDriver.pageIntent("page_id_play", values);
    }

    private AppDriver openCatalog() {
        return new AppDriver().launch(AppDriver.pageIntent("page_id_webcast_catalog",
                Collections.<String, String>emptyMap()));
    }

    @Test
    public void catalogPageBrowsesSubTagsAndPlaysAPoster() {
        app = openCatalog();
        assertEquals("page_id_webcast_catalog", app.page());
        assertTrue(app.shows("游戏") && app.shows("秀场") && app.shows("户外"));
        assertTrue(app.shows("电竞联赛直播") && app.shows("棋牌大师赛"));

        // the menu loads the focused sub-tag after its pause, also after the window paused and
        // resumed (a system dialog): one wall, the one shown
        app.controller.pause().resume();
        app.key("DOWN");
        app.waitSeconds(1);
        assertTrue(app.shows("音乐现场") && app.shows("美食探店"));
        assertFalse(app.shows("电竞联赛直播"));
        app.controller.pause().resume();
        app.key("UP");
        app.waitSeconds(1);
        assertTrue(app.shows("电竞联赛直播"));
        assertEquals(1, ((ViewGroup) app.activity.findViewById(R.id.channel_view_context)).getChildCount());

        // RIGHT enters the wall, RIGHT moves to the second poster, OK plays it
        keys("RIGHT", "RIGHT", "OK");
        app.waitSeconds(1);
        assertEquals("page_id_play", app.page());
        assertEquals("nl_game_2.flv", playing());
        assertTrue(app.shows("棋牌大师赛"));

        // BACK twice leaves play; the page comes back; BACK to the menu, then BACK closes it
        keys("BACK", "BACK");
        assertEquals("page_id_webcast_catalog", app.page());
        assertTrue(app.shows("电竞联赛直播"));
        app.key("BACK");
        assertFalse(app.finished());
        app.key("BACK");
        assertTrue(app.finished());
    }

    @Test
    public void netLivePlayChangesChannelsAndSubTags() {
        // the jump a web page makes to a net-live channel; its sub-tag's channels are not loaded yet
        app = new AppDriver().launch(netLive("game_live", "game"));
        app.waitSeconds(1);
        assertEquals("game_live.flv", playing());
        assertTrue(app.shows("电竞联赛直播"));
        assertFalse(app.shows("秀场"));

        // UP/DOWN step through the sub-tag's channels, round the ends
        app.key("DOWN");
        assertEquals("nl_game_2.flv", playing());
        assertTrue(app.shows("棋牌大师赛"));
        app.key("DOWN");
        assertEquals("game_live.flv", playing());
        app.key("UP");
        assertEquals("nl_game_2.flv", playing());

        // OK opens the list; another sub-tag's channel played from it becomes the one UP/DOWN step through
        app.key("OK");
        assertTrue(app.shows("游戏") && app.shows("秀场") && app.shows("户外"));
        keys("LEFT", "DOWN");
        assertTrue(app.shows("音乐现场"));
        keys("RIGHT", "OK");
        assertEquals("nl_show_1.flv", playing());
        assertFalse(app.shows("户外"));
        app.key("DOWN");
        assertEquals("nl_show_2.flv", playing());

        app.key("MENU");
        assertTrue(app.shows("切换视频源"));
        app.key("BACK");
        assertFalse(app.shows("切换视频源"));
        app.key("BACK");
        assertFalse(app.finished());
        app.key("BACK");
        assertTrue(app.finished());
    }

    @Test
    public void netLiveOfASubTagWithoutChannelsShowsTheErrorEachTimeAndItsOkLeaves() {
        app = new AppDriver().launch(AppDriver.launcherIntent());
        // as in a program that has read no net-live detail yet (another test may have)
        StaticFunction.getGeneralData().clearAppData(SpecialDefine.KEY_APPDATA.KEY_SOURSELIST);
        // the first time the sub-tag is requested, the second time it is known and has no channels
        for (int visit = 0; visit < 2; visit++) {
            app.open(netLive("nl_out_1", "outdoor"));
            assertTrue(app.shows("网络数据异常，请稍后再试"));
            app.key("OK");
            assertFalse(app.shows("网络数据异常，请稍后再试"));
        }
        assertFalse(app.finished());
    }

    @Test
    public void subTagWithoutChannelsShowsTheEmptyWall() {
        app = openCatalog();
        keys("DOWN", "DOWN");
        app.waitSeconds(1);
        assertTrue(app.shows("暂无内容"));
        assertFalse(app.shows("电竞联赛直播") || app.shows("音乐现场"));
        // there is no wall to enter: RIGHT and OK stay on the menu
        keys("RIGHT", "OK");
        assertEquals("page_id_webcast_catalog", app.page());
        app.key("UP");
        app.waitSeconds(1);
        assertTrue(app.shows("音乐现场"));
        assertFalse(app.shows("暂无内容"));
    }

    @Test
    public void noSubTagsShowTheErrorDialogWhoseOkClosesThePage() {
        // the sub-tags are read with the program's context, then taken away
        app = openCatalog();
        assertTrue(app.shows("游戏"));
        List<NetChannelDataMoretv.NetChannelSubTagMoretv> subTags = EagleDataManager.getInstance().getNetChannelSubTag();
        List<NetChannelDataMoretv.NetChannelSubTagMoretv> saved = new ArrayList<NetChannelDataMoretv.NetChannelSubTagMoretv>(subTags);
        subTags.clear();
        try {
            app = openCatalog();
            assertTrue(app.shows("数据加载失败，请稍后再试"));
            assertFalse(app.finished());
            app.key("OK");
            assertTrue(app.finished());
        } finally {
            subTags.addAll(saved);
        }
    }
}
