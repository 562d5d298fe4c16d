/*
 * These tests start the program from MainActivity intents through AppDriver and check where it
 * ends up. Progress is read from two sources: the page id from app.page(), and the top activity
 * and its page data from the global jump helper. setUp empties the exit keys in StaticFunction's
 * shared store, so the exit title and recommendations asserted here are written during the current
 * test's launch. Tests drive the exit page with keys after openExitPage, or end it with
 * finish(Map). Each step is followed by settle() before any check.
 */
package com.dalrerio.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.dalrerio.live.base.R;
import com.dalrerio.live.pages.play.PlayActivity;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.helper.home.HomeJumpManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The start (J1), the page stack, and the exit page (J15), run from MainActivity's intent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class StartTest {

    @Before
    public void setUp() {
        // Its return value is dropped; the call comes before the store resets and before any test
        // launches the program.
        AppDriver.server();
        // What PluginService stores comes from this run only.
        StaticFunction.putObj("key_exitAppInfo", null);
        StaticFunction.putObj("key_exitAppTitle", null);
    }

    private static SingleJumper jumper() {
        // The cast throws ClassCastException if the installed jump helper is not a SingleJumper,
        // so every jumper() call in this class relies on that helper type.
        return (SingleJumper) StaticFunction.getJumpHelper();
    }

    @Test
    public void launcherIntentStartsPluginServiceWhichOpensLiveTv() {
        // launch returns the same driver, so building, launching and keeping the reference fit in
        // one expression.
        AppDriver app = new AppDriver().launch(AppDriver.launcherIntent());

        assertFalse(app.finished());
        // PluginService ran: it stored the stand-in server's exit recommendations (five, topped up)...
        assertEquals(5, ((List<?>) StaticFunction.getObj("key_exitAppInfo")).size());
        // ...and its auto-start (start mode 1) replaced the start state with the live play page.
        assertEquals("page_id_play", app.page());
        assertTrue(jumper().getTopPage() instanceof PlayActivity);
        // The play page reached from the launcher must carry the forward value mode=live, not just
        // be a PlayActivity.
        assertEquals("live", jumper().getPageData().getForwardValue("mode"));
    }

    @Test
    public void exitPageStayReturnsToThePageBelowAndExitEndsTheProgram() {
        AppDriver app = new AppDriver().launch(AppDriver.launcherIntent());
        String title = (String) StaticFunction.getObj("key_exitAppTitle");
        // The title is checked for null first, because shows(title) below would be meaningless
        // without a stored value.
        assertNotNull(title);

        openExitPage(app);
        assertEquals("page_id_exitapp", app.page());
        assertTrue(app.shows(title));
        assertTrue(app.shows(app.activity.getString(com.dalrerio.live.play.R.string.exit_btn_stay)));
        assertTrue(app.shows(app.activity.getString(com.dalrerio.live.play.R.string.exit_btn_exit)));

        // With the focus the exit page opens with, OK acts as the stay button and returns to the
        // play page underneath.
        app.key("OK");
        assertFalse(app.finished());
        assertEquals("page_id_play", app.page());
        assertTrue(jumper().getTopPage() instanceof PlayActivity);

        openExitPage(app);
        // RIGHT moves focus from stay to exit, and OK then ends the program.
        app.key("RIGHT");
        app.key("OK");
        assertTrue(app.finished());
    }

    @Test
    public void backOnTheExitPageOpenedByItsIntentEndsTheProgram() {
        // Opened straight from an intent, this exit page has no play page below it, which is why
        // BACK ends the program.
        AppDriver app = new AppDriver().launch(AppDriver.pageIntent("page_id_exitapp",
                Collections.singletonMap("from", "home")));
        assertEquals("page_id_exitapp", app.page());
        assertTrue(app.shows(app.activity.getString(com.dalrerio.live.play.R.string.exit_btn_stay)));

        app.key("BACK");
        assertTrue(app.finished());
    }

    @Test
    public void finishWithValuesBringsThePageBelowBackWithThemAsBackwardValues() {
        AppDriver app = new AppDriver().launch(AppDriver.launcherIntent());
        // The play page is kept so assertNotSame can later show that the page below is recreated
        // rather than brought back.
        BaseLiveActivity playPage = jumper().getTopPage();
        openExitPage(app);
        assertEquals("page_id_exitapp", app.page());

        Map<String, Object> back = new HashMap<String, Object>();
        back.put("playindex", 3);
        back.put("sid", "cctv5");
        StaticFunction.getJumpHelper().finish(back);
        // settle lets the work posted by finish run before the page and its page info are read.
        app.settle();

        assertEquals("page_id_play", app.page());
        BaseLiveActivity again = jumper().getTopPage();
        assertTrue(again instanceof PlayActivity);
        assertNotSame(playPage, again);
        assertEquals(back, again.getPageInfo().backwardValues);
        // The recreated page keeps its original forward values alongside the new backward ones.
        assertEquals("live", again.getPageInfo().getForwardValue("mode"));
    }

    /** As the host's home does: the exit page, with where it was asked from. */
    private static void openExitPage(AppDriver app) {
        // Uses the page id resource from the base R, not the play module's R used for the button
        // strings.
        HomeJumpManager.getInstance().homeJumpToAnotherPage(R.string.page_id_exitapp,
                Collections.singletonMap("from", "play"));
        app.settle();
    }
}
