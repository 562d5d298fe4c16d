/*
 * Drives the web page, the web view and H5 full-screen play from launch, each test opening its
 * page through AppDriver with an intent built from key/value pairs. Script-side actions are
 * simulated by fetching the bridge objects the activity registered on the WebView and calling them
 * on a separate thread through fromScript. fromScript joins that thread, rethrows anything it
 * threw, then settles the app so the work the call posted has run. The program's replies to the
 * script are read back from the WebView's last loaded URL, so each check sees only the latest one.
 */
package com.dalrerio.live.pages.webpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.dalrerio.live.AppDriver;
import com.dalrerio.live.base.R;
import com.quadarix.basefunction.CommonDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.helper.MusicPlayer;
import com.quadarix.play.ScalePlayView;
import com.quadarix.viewmodule.webpage.WebPlayController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * H5 full-screen play, the web page (its JS bridges, the embedded player, music, jumps) and the web view,
 * run from the start. Robolectric's WebView runs no script: the page's script is played by calling the
 * bridge objects the program gave the WebView (ShadowWebView keeps them) on a bridge thread, as the
 * page's JS would, and what the program tells the script is the WebView's last javascript: URL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class WebPagesTest {

    /**
     * Arguments are consumed in pairs, key then value, so an odd count throws at keyValues[i + 1];
     * for example open("page_id_play", "mode", "h5FullScreen") passes {mode=h5FullScreen}, and
     * LinkedHashMap keeps the pairs in the given order.
     */
    private static AppDriver open(String page, String... keyValues) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            values.put(keyValues[i], keyValues[i + 1]);
        }
        return new AppDriver().launch(AppDriver.pageIntent(page, values));
    }

    /**
     * For example page("jump.html") gives the server's base URL followed by "/web/jump.html".
     */
    private static String page(String name) {
        return AppDriver.server().url() + "/web/" + name;
    }

    /**
     * Both the web page and the web view tests look the WebView up by this id.
     */
    private static WebView webView(AppDriver app) {
        return (WebView) app.activity.findViewById(R.id.webview);
    }

    /**
     * Only the most recent loadUrl is kept, so every javascript: message the program sends
     * replaces the one before it.
     */
    private static String script(AppDriver app) {
        return shadowOf(webView(app)).getLastLoadedUrl();
    }

    /**
     * Runs what the page's script does on a thread of its own, as the WebView's bridge calls come; what
     * the call throws fails the test.
     */
    private static void fromScript(AppDriver app, final Runnable call) throws InterruptedException {
        // A one-element array lets the handler, which can only capture final locals, hand the
        // failure back to the test thread.
        final Throwable[] thrown = new Throwable[1];
        Thread bridge = new Thread(call, "JavaBridge");
        bridge.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                thrown[0] = e;
            }
        });
        bridge.start();
        // The uncaught-exception handler runs before the thread ends, so after join the array
        // holds any failure of the call.
        bridge.join();
        if (thrown[0] != null) {
            throw new AssertionError("the bridge call failed", thrown[0]);
        }
        // Without this, work the bridge call posted to the main looper would not have run when the
        // caller asserts.
        app.settle();
    }

    /**
     * The bridge is registered under the same name by both activities; the cast only succeeds if a
     * web page, not a web view, is open.
     */
    private static WebpageActivity.WebAppInterface android(AppDriver app) {
        return (WebpageActivity.WebAppInterface) shadowOf(webView(app)).getJavascriptInterface("Android");
    }

    private static WebviewActivity.WebAppInterface webViewAndroid(AppDriver app) {
        return (WebviewActivity.WebAppInterface) shadowOf(webView(app)).getJavascriptInterface("Android");
    }

    private static void commonEvent(final AppDriver app, final int namespace, final String value) throws InterruptedException {
        final WebpageActivity.WebAppInterface android = android(app);
        fromScript(app, new Runnable() {
            @Override
            public void run() {
                android.execCommonEvent(namespace, value);
            }
        });
    }

    @Test
    public void h5FullScreenPlaysTheActivitySourcesToTheEndAndLeaves() {
        // playType 2 with an activity code as linkValue; act_spring has sources, while act_ended,
        // below, has none.
        AppDriver app = open("page_id_play", "mode", "h5FullScreen", "linkValue", "act_spring", "playType", "2");
        assertTrue(app.shows("春季音乐节直播"));
        app.waitSeconds(3);

        app.key("RIGHT");
        // RIGHT brings up the progress bar; its 00:01:00 matches the 60-second length that the
        // next wait plays through.
        assertTrue("the progress bar with the source's length", app.shows("00:01:00"));
        assertFalse(app.finished());

        // Three seconds have already passed, so sixty more take the source past its end.
        app.waitSeconds(60);
        assertTrue("the end of the source leaves the page", app.finished());
    }

    @Test
    public void h5FullScreenActivityWithoutSourcesShowsThePlayErrorAndItsButtonCloses() {
        AppDriver app = open("page_id_play", "mode", "h5FullScreen", "linkValue", "act_ended", "playType", "2");
        assertTrue(app.shows("播放出错"));
        assertFalse(app.finished());

        app.key("OK");
        assertTrue(app.finished());
    }

    @Test
    public void webPagePlaysItsVideoInTheWindowThroughThePlayControllerBridge() throws Exception {
        AppDriver app = open("page_id_webpage", "sid", page("act_spring.html"));
        WebView web = webView(app);
        assertEquals("the page has loaded", View.VISIBLE, web.getVisibility());
        app.key("LEFT");
        assertEquals("javascript:dispatchKeyEvent(1)", script(app));

        final WebPlayController player = (WebPlayController) shadowOf(web).getJavascriptInterface("PlayController");
        ScalePlayView window = (ScalePlayView) app.activity.findViewById(R.id.player_view);
        fromScript(app, new Runnable() {
            @Override
            public void run() {
                // The calls run in this order: the first passes a position and size as JSON, the
                // second the content to play.
                player.execPlayEvent(1, "{\"left\":100,\"top\":120,\"width\":640,\"height\":360}");
                player.execPlayEvent(2, "{\"linkType\":99,\"contentType\":\"activity\",\"sid\":\"act_spring\","
                        + "\"title\":\"春季音乐节直播\",\"type\":2}");
            }
        });
        app.waitSeconds(3);
        assertEquals(View.VISIBLE, window.getVisibility());
        // Info 2 reads as the 60-second length, info 1 as a position above zero, and info 3 as 0
        // in the window or 1 in full screen, as these checks show.
        assertEquals("60.0", player.getPlayInfo(2));
        assertTrue("it plays", Double.parseDouble(player.getPlayInfo(1)) > 0);
        assertEquals("in the window", "0", player.getPlayInfo(3));

        fromScript(app, new Runnable() {
            @Override
            public void run() {
                // After event 6, info 3 turns to 1 and the script is sent an execCommonEvent(1003,
                // ...) whose isFull is true.
                player.execPlayEvent(6, "");
            }
        });
        assertEquals("1", player.getPlayInfo(3));
        assertTrue(script(app), script(app).contains("execCommonEvent(1003,") && script(app).contains("\"isFull\":true"));

        // In full screen BACK is handled by the player, which returns to the window and tells the
        // script isFull false.
        app.key("BACK");
        assertEquals("BACK returns to the window", "0", player.getPlayInfo(3));
        assertTrue(script(app), script(app).contains("\"isFull\":false"));
        assertEquals("page_id_webpage", app.page());

        fromScript(app, new Runnable() {
            @Override
            public void run() {
                player.execPlayEvent(8, "");
            }
        });
        // Event 8 reports a user exit to the script and hides the window; the page itself stays
        // open.
        assertEquals("javascript:execCommonEvent(1007,{\"status\":\"200\",\"exitType\":\"userExit\"})", script(app));
        assertEquals(View.INVISIBLE, window.getVisibility());

        app.key("BACK");
        // Once the page has loaded, BACK goes to the script; the page closes only when the script
        // calls back().
        assertEquals("a loaded page decides on BACK", "javascript:dispatchKeyEvent(6)", script(app));
        final WebpageActivity.WebAppInterface android = android(app);
        fromScript(app, new Runnable() {
            @Override
            public void run() {
                android.back();
            }
        });
        assertTrue(app.finished());
    }

    @Test
    public void webPageJsJumpToLivePlayOpensLiveTv() throws Exception {
        AppDriver app = open("page_id_webpage", "sid", page("act_spring.html"));

        commonEvent(app, 4, "{\"linkType\":1,\"linkValue\":\"cctv5\",\"tagcode\":\"cctv\"}");
        app.waitSeconds(3);
        assertEquals("page_id_play", app.page());
        assertTrue(app.shows("CCTV-5 体育"));
    }

    /** A page of another host, shown after the link that the opened page gave. */
    private static void followLinkToAnotherHost(AppDriver app) {
        // Same server under another host name, so the bridges see a host that differs from the
        // opened page's.
        webView(app).loadUrl(page("jump.html").replace("127.0.0.1", "localhost"));
        app.settle();
    }

    @Test
    public void theBridgesAnswerOnlyPagesOfTheOpenedPagesHost() throws Exception {
        // The keyword extra is what getCommonInfo("4") returns while the page is on the opened
        // host.
        AppDriver app = open("page_id_webpage", "sid", page("act_spring.html"), "keyword", "音乐节");
        final WebpageActivity.WebAppInterface android = android(app);
        final String[] info = new String[2];
        fromScript(app, new Runnable() {
            @Override
            public void run() {
                info[0] = android.getCommonInfo("4");
            }
        });
        assertEquals("音乐节", info[0]);

        followLinkToAnotherHost(app);
        fromScript(app, new Runnable() {
            @Override
            public void run() {
                info[0] = android.getCommonInfo("4");
                info[1] = android.getCommonInfo("7");
            }
        });
        // After the host changes, the same query answers with an empty string and the jump below
        // is ignored.
        assertEquals("", info[0]);
        assertEquals("no MAC", "", info[1]);
        commonEvent(app, 4, "{\"linkType\":1,\"linkValue\":\"cctv5\",\"tagcode\":\"cctv\"}");
        app.waitSeconds(3);
        assertEquals("no jump", "page_id_webpage", app.page());

        // A bare path as sid; the web view resolves it against the server, as the "web: " text in
        // the next test shows.
        app = open("page_id_webview", "sid", "/web/jump.html");
        followLinkToAnotherHost(app);
        final WebviewActivity.WebAppInterface view = webViewAndroid(app);
        fromScript(app, new Runnable() {
            @Override
            public void run() {
                info[0] = view.getCommonInfo("18");
                view.execCommonEvent(4, "{\"linkType\":99,\"linkValue\":\"act_spring\",\"playType\":\"2\"}");
            }
        });
        assertEquals("no serial", "", info[0]);
        assertEquals("no jump", "page_id_webview", app.page());
    }

    @Test
    public void webPageAndWebViewJumpsOpenThePageTheirLinkNames() throws Exception {
        AppDriver app = open("page_id_webpage", "sid", page("act_spring.html"));
        // Namespace 400 jumps carry the link's fields into the next page's forward values, read
        // back from the jump helper.
        commonEvent(app, 400, "{\"linkType\":6,\"linkValue\":\"sv_subject\",\"title\":\"精彩瞬间\",\"imgUrl\":\"/img/sv.png\"}");
        assertEquals("page_id_shortvideo_subject", app.page());
        Map<String, Object> values = StaticFunction.getJumpHelper().getPageData().forwardValues;
        assertEquals("sv_subject", values.get(CommonDefine.EXTRA_JUMPER_MODEL.SHORTVIDEO_SUB_CODE));
        assertEquals("精彩瞬间", values.get(CommonDefine.EXTRA_JUMPER_MODEL.SHORTVIDEO_TITLE));
        assertEquals("/img/sv.png", values.get(CommonDefine.EXTRA_JUMPER_MODEL.SHORTVIDEO_IMG_URL));

        app = open("page_id_webpage", "sid", page("act_spring.html"));
        commonEvent(app, 400, "{\"linkType\":4,\"linkValue\":\"nl_game_2\",\"tagcode\":\"game\"}");
        assertEquals("page_id_play", app.page());
        values = StaticFunction.getJumpHelper().getPageData().forwardValues;
        assertEquals("net", values.get("mode"));
        assertEquals("nl_game_2", values.get("sid"));

        app = open("page_id_webpage", "sid", page("act_spring.html"));
        // linkType 0 finishes the activity instead of opening a page.
        commonEvent(app, 400, "{\"linkType\":0}");
        assertTrue("back to the launcher", app.finished());

        app = open("page_id_webview", "sid", "/web/jump.html");
        assertEquals(View.VISIBLE, webView(app).getVisibility());
        assertTrue("a path is a page of the server", app.shows("web: " + page("jump.html")));
        final WebviewActivity.WebAppInterface view = webViewAndroid(app);
        // The web view's bridge is given the link URL-encoded; the web page's bridge above takes
        // plain JSON.
        final String link = URLEncoder.encode("{\"linkType\":99,\"linkValue\":\"act_spring\",\"playType\":\"2\"}",
                StandardCharsets.UTF_8.name());
        fromScript(app, new Runnable() {
            @Override
            public void run() {
                view.execCommonEvent(4, link);
            }
        });
        assertEquals("page_id_play", app.page());
        assertTrue(app.shows("春季音乐节直播"));
        assertEquals("act_spring", StaticFunction.getJumpHelper().getPageData().forwardValues.get("linkValue"));
    }

    @Test
    public void webViewBackGoesToThePageAndThePageClosesIt() throws Exception {
        AppDriver app = open("page_id_webview", "sid", "/web/jump.html");
        app.key("BACK");
        assertEquals("javascript:dispatchKeyEvent(6)", script(app));
        assertFalse(app.finished());

        final WebviewActivity.WebAppInterface view = webViewAndroid(app);
        fromScript(app, new Runnable() {
            @Override
            public void run() {
                view.back();
            }
        });
        assertTrue(app.finished());

        // Port 1 is used so the load fails; with no loaded page, BACK closes the activity instead
        // of going to the script.
        app = open("page_id_webview", "sid", "http://127.0.0.1:1/web/jump.html");
        app.key("BACK");
        assertTrue("a page that failed to load closes on BACK", app.finished());
    }

    @Test
    public void webPageMusicPlaysPausesAndStopsFromTheScript() throws Exception {
        final String music = AppDriver.server().url() + "/media/h5_act.mp4";
        // ShadowMediaPlayer needs media info for a source before it can prepare it: 60000 ms long,
        // ready after 500 ms, which the one-second wait below covers.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music), new ShadowMediaPlayer.MediaInfo(60000, 500));
        // a player call in a state that does not allow it (on a device: the player's error state) fails
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(android.media.MediaPlayer player, ShadowMediaPlayer shadow) {
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
            }
        });
        AppDriver app = open("page_id_webpage", "sid", page("act_spring.html"));

        // Namespace 1 plays the given URL, 2 pauses and 3 stops, as the checks that follow show.
        commonEvent(app, 1, music);
        app.waitSeconds(1);
        assertTrue(MusicPlayer.getInstance().mMediaPlayer.isPlaying());

        commonEvent(app, 2, "");
        assertFalse(MusicPlayer.getInstance().mMediaPlayer.isPlaying());
        commonEvent(app, 1, music);
        // No wait is needed here: playing the same URL again resumes the paused player at once.
        assertTrue("the same music goes on", MusicPlayer.getInstance().mMediaPlayer.isPlaying());

        commonEvent(app, 3, "");
        // Stopping leaves MusicPlayer's player field null, not just paused.
        assertNull(MusicPlayer.getInstance().mMediaPlayer);
    }
}
