package com.dalrerio.live.history;

import static com.dalrerio.live.AppDriver.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.dalrerio.live.AppDriver;
import com.dalrerio.live.base.R;
import com.dalrerio.live.plugin.extensions.RuntimeData;
import com.quadarix.basefunction.live.LiveDefine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The history page (live channels and short-video subjects from the database, OK replays) and the
 * short-video subject page (its videos, OK plays one and records the subject).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class HistoryTest {
    private static final String NO_HISTORY = "暂无观看记录";

    @Before
    public void setUp() {
        AppDriver.server();
    }

    /** The history page as the host's home page opens it. */
    private static AppDriver openHistory() {
        return new AppDriver().launch(AppDriver.pageIntent("page_id_eagle_history_page",
                Collections.<String, String>emptyMap()));
    }

    /**
     * Watches for the given seconds: the player's clock moves on the looper, and the same time
     * passes on the wall clock, which the play record measures.
     */
    private static void watch(AppDriver app, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        app.waitSeconds(seconds);
        while (System.currentTimeMillis() < end) {
            app.settle();
        }
    }

    private static String channelName() {
        LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM channel = RuntimeData.getInstance().getCurrentChannel();
        return channel == null ? null : channel.channelName;
    }

    /** BACK until the page shows (at most five times). */
    private static void backTo(AppDriver app, String page) {
        for (int i = 0; i < 5 && !page.equals(app.page()) && !app.finished(); i++) {
            app.key("BACK");
        }
        assertEquals(page, app.page());
    }

    private static void exitProgram(AppDriver app) {
        for (int i = 0; i < 6 && !app.finished(); i++) {
            app.key("BACK");
        }
        assertTrue(app.finished());
    }

    @Test
    public void liveHistoryFromPlaybackToTheHistoryPage() {
        AppDriver app = new AppDriver().launch(AppDriver.launcherIntent());
        String first = channelName();
        watch(app, 31);
        app.key("DOWN");
        app.waitSeconds(2);
        String second = channelName();
        assertFalse(second.equals(first));
        watch(app, 31);
        // a third channel, watched too briefly to be recorded
        app.key("DOWN");
        app.waitSeconds(2);
        String brief = channelName();
        exitProgram(app);

        app = openHistory();
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.contains("直播频道"));
        assertFalse(texts.toString(), texts.contains(brief));
        assertFalse(texts.toString(), texts.contains(NO_HISTORY));
        // the latest watched first
        assertTrue(texts.toString(), texts.indexOf(second) >= 0 && texts.indexOf(second) < texts.indexOf(first));

        // the window paused and resumed twice (a system dialog): one wall, the one shown
        app.controller.pause().resume();
        app.controller.pause().resume();
        app.settle();
        assertEquals(1, ((ViewGroup) app.activity.findViewById(R.id.channel_view_context)).getChildCount());
        assertTrue(app.shows(second));

        // into the grid, on the second entry (the first channel watched): OK plays it
        app.key("RIGHT");
        app.key("RIGHT");
        app.key("OK");
        app.waitSeconds(3);
        assertEquals("page_id_play", app.page());
        assertEquals(first, channelName());
        assertTrue(playing() != null);

        // back on the history page the focus is where it was: OK plays the same channel again
        backTo(app, "page_id_eagle_history_page");
        app.key("OK");
        app.waitSeconds(3);
        assertEquals("page_id_play", app.page());
        assertEquals(first, channelName());
    }

    @Test
    public void shortVideoSubjectPageToPlayback() {
        Map<String, String> values = new LinkedHashMap<String, String>();
        values.put("shortVideoSubCode", "sv_subject_pets");
        values.put("shortVideoTitle", "萌宠时刻");
        AppDriver app = new AppDriver().launch(AppDriver.pageIntent("page_id_shortvideo_subject", values));
        app.waitSeconds(1);
        assertEquals("page_id_shortvideo_subject", app.page());
        for (String title : new String[]{"萌宠时刻", "猫咪学开门", "狗狗接飞盘", "兔子吃青菜", "鹦鹉唱歌"}) {
            assertTrue(app.texts().toString(), app.shows(title));
        }

        app.key("DOWN");
        app.key("OK");
        app.waitSeconds(3);
        assertEquals("page_id_play", app.page());
        assertEquals("sv_2.mp4", playing());
        // the play page's short-video list holds the subject's videos
        app.key("OK");
        assertTrue(app.texts().toString(), app.shows("鹦鹉唱歌"));

        backTo(app, "page_id_shortvideo_subject");
        exitProgram(app);

        // the subject is in the short-video history; OK there opens its page again
        app = openHistory();
        app.key("DOWN");
        app.waitSeconds(1);
        assertTrue(app.texts().toString(), app.shows("萌宠时刻"));
        assertFalse(app.texts().toString(), app.shows(NO_HISTORY));
        app.key("RIGHT");
        app.key("OK");
        app.waitSeconds(1);
        assertEquals("page_id_shortvideo_subject", app.page());
        assertTrue(app.texts().toString(), app.shows("鹦鹉唱歌"));
    }

    @Test
    public void emptyHistoryShowsItsText() {
        AppDriver app = openHistory();
        assertTrue(app.texts().toString(), app.shows(NO_HISTORY));
        // the short-video site: its name heads the page too, and it is empty as well
        app.key("DOWN");
        app.waitSeconds(1);
        assertEquals(app.texts().toString(), 2, Collections.frequency(app.texts(), "短视频"));
        assertTrue(app.texts().toString(), app.shows(NO_HISTORY));
        // nothing to enter: OK and RIGHT leave the page as it is
        app.key("RIGHT");
        app.key("OK");
        assertEquals("page_id_eagle_history_page", app.page());
    }
}
