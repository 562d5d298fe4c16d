package com.dalrerio.live.voice;

import static com.dalrerio.live.AppDriver.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalrerio.live.AppDriver;
import com.voice.sdk.manager.VoiceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/**
 * Voice commands as the voice service hands them over: channel change, a channel by its name or
 * alias, source change, and a channel asked for while live TV is not open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class VoiceTest {

    private AppDriver app;

    @Before
    public void setUp() {
        AppDriver.server();
    }

    /** Launches and lets the first-run guide (it hides itself after 6 s) go. */
    private void launch(Intent intent) {
        app = new AppDriver().launch(intent);
        app.waitSeconds(7);
    }

    /** The phrase is recognised (it is one of the program's voice keys) and handled. */
    private void say(String phrase) {
        assertTrue(phrase + " is not a voice key", VoiceManager.getInstance().deliver(phrase));
        app.settle();
    }

    @Test
    public void nextAndPreviousChannelByVoice() {
        launch(AppDriver.launcherIntent());
        app.assertPlays("cctv1.ts");

        say("下一个");
        app.assertPlays("cctv2_b.ts");
        assertTrue(app.shows("CCTV-2 财经"));
        app.waitSeconds(1);
        say("上一个");
        app.assertPlays("cctv1.ts");
        assertTrue(app.shows("001"));
    }

    @Test
    public void channelByNameOrServerAlias() {
        launch(AppDriver.launcherIntent());

        say("北京卫视");
        app.assertPlays("beijing.ts");
        assertTrue(app.shows("023"));
        app.waitSeconds(1);
        // an alias that only the server's voice list has
        say("体育频道");
        app.assertPlays("cctv5.ts");
        assertTrue(app.shows("CCTV-5 体育"));
    }

    @Test
    public void changeSourceByVoicePlaysTheNextSource() {
        launch(AppDriver.launcherIntent());
        say("央视五套");
        app.assertPlays("cctv5.ts");
        app.waitSeconds(2);

        say("切换视频源");
        app.assertPlays("cctv5_b.ts");
        app.waitSeconds(2);
        say("切换视频源");
        app.assertPlays("cctv5.ts");
    }

    @Test
    public void channelSaidOnAnotherPageOpensThePlayPage() {
        launch(AppDriver.launcherIntent());
        app.assertPlays("cctv1.ts");
        // the host's home page opens the history page over live TV
        app.open(AppDriver.pageIntent("page_id_eagle_history_page", new HashMap<String, String>()));
        assertEquals("page_id_eagle_history_page", app.page());

        say("北京台");
        assertEquals("page_id_play", app.page());
        app.assertPlays("beijing.ts");
    }
}
