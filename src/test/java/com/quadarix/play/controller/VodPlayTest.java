/*
 * Tests that open the play page with forward values, press remote keys and then check the media
 * file being played, the on-screen texts and whether the page has finished. setUp starts the
 * server before each test. open builds the page intent, launches it and stores the driver in app,
 * which keys and every test use afterwards. Each test calls open first, and the push tests then
 * send JSON messages through the running driver.
 */
package com.quadarix.play.controller;

import static com.dalrerio.live.AppDriver.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrerio.live.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * On-demand play (mode 0) and push play (modes 5 and 7), run from the play page's start with the
 * stand-in server's programme vod_tv_1 "山河故事": three episodes vod_tv_1_e1..e3 of 1500 s each
 * (vod_ep1..3.mp4), and the media movie_1.mp4 (1500 s) and movie_2.mp4 (1800 s).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class VodPlayTest {

    /**
     * Null until open runs; a second open replaces it with a new launch.
     */
    private AppDriver app;

    @Before
    public void setUp() {
        AppDriver.server();
    }

    /**
     * Sends the keys one at a time, in the given order.
     */
    private void keys(String... names) {
        for (String name : names) {
            app.key(name);
        }
    }

    /** The play page with the forward values given as key, value pairs. */
    private AppDriver open(String... pairs) {
        // The LinkedHashMap keeps the pairs in order, so open("mode", "0", "sid", "vod_tv_1")
        // gives {mode=0, sid=vod_tv_1}; an odd count of arguments throws
        // ArrayIndexOutOfBoundsException at pairs[i + 1].
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        app = new AppDriver().launch(AppDriver.pageIntent("page_id_play", values));
        // Three seconds let playback start before a test reads playing().
        app.waitSeconds(3);
        return app;
    }

    @Test
    public void episodeListChangesTheEpisode() {
        open("mode", "0", "sid", "vod_tv_1");
        assertEquals("vod_ep1.mp4", playing());

        // The first DOWN opens the episode list, the second moves from episode 1 to episode 2, and
        // OK plays it and closes the list.
        app.key("DOWN");
        assertTrue(app.texts().toString(), app.shows("共3集"));
        keys("DOWN", "OK");
        app.waitSeconds(3);
        assertFalse(app.shows("共3集"));
        assertEquals("vod_ep2.mp4", playing());
        // OK opens the list too; BACK closes it.
        app.key("OK");
        assertTrue(app.shows("共3集"));
        app.key("BACK");
        assertFalse(app.shows("共3集"));

        // RIGHT seeks with the progress bar, which names the episode now playing.
        app.key("RIGHT");
        assertTrue(app.texts().toString(), app.shows("山河故事 第2集"));
        // 00:25:00 is the 1500 s length of each episode.
        assertTrue(app.shows("00:25:00"));
    }

    @Test
    public void endOfTheLastEpisodeLeavesThePage() {
        // Resuming at 1490 s leaves 10 s of the 1500 s last episode, so the 12 s wait runs past
        // its end.
        open("mode", "0", "sid", "vod_tv_1_e3", "lastPlayTime", "1490");
        assertEquals("vod_ep3.mp4", playing());

        app.waitSeconds(12);
        assertTrue(app.finished());
    }

    @Test
    public void endOfAnEpisodeOffersTheNextOne() {
        open("mode", "0", "sid", "vod_tv_1", "lastPlayTime", "1490");

        app.waitSeconds(12);
        // Episode 1 is not the last episode, so reaching its end does not close the page.
        assertFalse(app.finished());
        assertTrue(app.texts().toString(), app.shows("下一集"));
        app.key("OK");
        app.waitSeconds(3);
        assertEquals("vod_ep2.mp4", playing());
    }

    @Test
    public void endOfAnEpisodeWhileTheProgressBarShowsOffersTheNextOne() {
        open("mode", "0", "sid", "vod_tv_1", "lastPlayTime", "1490");

        // the seek passes the end: the episode ends while the bar shows
        app.key("RIGHT");
        app.waitSeconds(12);
        assertFalse(app.finished());
        assertTrue(app.texts().toString(), app.shows("下一集"));
    }

    @Test
    public void singleCycleFromTheMenuPlaysTheEpisodeAgain() {
        open("mode", "0", "sid", "vod_tv_1_e3", "lastPlayTime", "1490");

        keys("MENU", "DOWN", "OK");
        assertTrue(app.texts().toString(), app.shows("开"));
        // After the single-cycle choice, the 12 s wait passes the end, but episode 3 starts again
        // instead of the page finishing.
        keys("DOWN", "UP", "OK");
        app.waitSeconds(12);
        assertFalse(app.finished());
        assertEquals("vod_ep3.mp4", playing());
        app.key("RIGHT");
        // The bar's time restarts at 00:00 because the episode began again.
        assertTrue(app.texts().toString(), app.shows("00:00:"));
    }

    @Test
    public void collectInTheMenuIsKeptForTheProgramme() {
        open("mode", "0", "sid", "vod_tv_1");
        // The six DOWN presses land on the collect item.
        keys("MENU", "DOWN", "DOWN", "DOWN", "DOWN", "DOWN", "DOWN");
        assertTrue(app.texts().toString(), app.shows("收藏节目"));
        // OK collects the programme and BACK closes the menu; the second BACK leaves the page, so
        // the reopened page must read the kept state.
        keys("OK", "BACK");
        app.waitSeconds(1);
        app.key("BACK");

        open("mode", "0", "sid", "vod_tv_1");
        keys("MENU", "DOWN", "DOWN", "DOWN", "DOWN", "DOWN", "DOWN");
        assertTrue(app.texts().toString(), app.shows("取消收藏"));
    }

    @Test
    public void pushPlaysTheUrlAndAPushWhilePlayingSwitches() {
        String host = AppDriver.server().url();
        open("mode", "push", "playUrl", host + "/media/movie_1.mp4");
        assertEquals("movie_1.mp4", playing());

        // The pushed title then appears in the progress bar, checked after RIGHT.
        app.push("{\"title\":\"推送节目\",\"playUrl\":\"" + host + "/media/movie_2.mp4\"}");
        app.waitSeconds(3);
        assertEquals("movie_2.mp4", playing());
        app.key("RIGHT");
        assertTrue(app.texts().toString(), app.shows("推送节目"));
        // 00:30:00 is the 1800 s length of movie_2.
        assertTrue(app.shows("00:30:00"));
    }

    @Test
    public void pushWithoutAProgrammeShowsThePlayErrorWhoseOkLeaves() {
        // the error comes while the page starts, which clears a dialog still showing from before
        open("mode", "push");
        assertTrue(app.texts().toString(), app.shows("播放出错"));
        app.key("OK");
        assertTrue(app.finished());
    }

    @Test
    public void pushOfAProgrammePlaysItsDetail() {
        String host = AppDriver.server().url();
        open("mode", "push", "playUrl", host + "/media/movie_1.mp4");

        // A push carrying only a sid plays that programme's episode media.
        app.push("{\"sid\":\"vod_tv_1_e2\"}");
        app.waitSeconds(3);
        assertEquals("vod_ep2.mp4", playing());
        app.key("RIGHT");
        assertTrue(app.texts().toString(), app.shows("山河故事 第2集"));
    }
}
