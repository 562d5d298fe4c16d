/*
 * Drives the live play page end to end through AppDriver. It covers launching by the launcher or a
 * PlayChannel intent, changing channels with arrows and digits, the fallback to a second source,
 * the play menu, covers, and the exit with its remembered channel and source. Each test calls
 * AppDriver.server() first, launches, then sends keys by name and checks the page, the stream
 * playing and the texts on screen. The helpers reach into the running app through
 * BasePlaySupport's player, the loading view's text, StaticFunction's map of programmes on now and
 * RuntimeData's current channel. Timed rules such as the 2 s window for a second BACK and the
 * delay before a typed number plays are checked with waitSeconds.
 */
package com.quadarix.play;

import static com.dalrerio.live.AppDriver.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.belravex.player.MoreTvPlayer;
import com.dalrerio.live.AppDriver;
import com.dalrerio.live.play.R;
import com.dalrerio.live.plugin.extensions.LiveDefineEx;
import com.dalrerio.live.plugin.extensions.RuntimeData;
import com.dalrerio.live.util.TimeUtil;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.play.function.episode.live.LiveChannelListViewModel;
import com.quadarix.viewmodule.live.LiveChannelModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Live TV (play mode 1) as its user runs it: the launch, channel change by keys, the source
 * fallback, the play menu, the covers, the exit and the remembered channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class LivePlayTest {

    private AppDriver app;

    @Before
    public void setUp() {
        AppDriver.server();
    }

    /** Launches and lets the first-run guide (it hides itself after 6 s) go. */
    private AppDriver launch(Intent intent) {
        // Waiting 7 s outlasts the first-run guide's 6 s, so later keys reach the play page; tests
        // that check what shows right at start launch without this helper.
        app = new AppDriver().launch(intent);
        app.waitSeconds(7);
        return app;
    }

    /**
     * The player is fetched on each call, so a test sees the one in use after the menu switches
     * player type.
     */
    private static MoreTvPlayer player() {
        return BasePlaySupport.getInstance().getMoreTvPlayer();
    }

    private void keys(String... names) {
        for (String name : names) {
            app.key(name);
        }
    }

    private View view(int id) {
        return app.activity.findViewById(id);
    }

    /** Every text the loading view shows from now on. */
    private List<String> recordLoadingTexts() {
        // The listener fills the list after this returns: it holds every value the speed text
        // takes from now on, in order, for a later check.
        final List<String> seen = new ArrayList<String>();
        TextView speed = (TextView) view(R.id.loading).findViewById(R.id.view_play_loading_text_speed);
        speed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                seen.add(s.toString());
            }
        });
        return seen;
    }

    private static String currentProgramme(String sid) {
        Map<String, LiveDefine.INFO_CHANNEL_PLAYITEM> now = StaticFunction.getGeneralData().getChannelPlayProgramList();
        // Null when the map is missing or has no entry for the channel, which is what the launch
        // test polls on.
        return now != null && now.get(sid) != null ? now.get(sid).title : null;
    }

    @Test
    public void launchPlaysTheDefaultChannelWithItsInfoBar() {
        // Launched without the guide wait so the info bar is still up when it is checked.
        app = new AppDriver().launch(AppDriver.launcherIntent());

        assertEquals("page_id_play", app.page());
        app.assertPlays("cctv1.ts");
        // The info bar, not the channel list, comes up with the number, name and programme on now.
        assertTrue(app.shows("001"));
        assertTrue(app.shows("CCTV-1 综合"));
        // The programmes on now come from their own request.
        long end = System.currentTimeMillis() + 5000;
        while (currentProgramme("cctv1") == null && System.currentTimeMillis() < end) {
            app.settle();
        }
        app.settle();
        String programme = currentProgramme("cctv1");
        assertTrue(programme != null && !programme.isEmpty());
        assertTrue(app.shows(programme));
        assertFalse(view(R.id.playlist).isShown());
        // The picture goes on; the info bar hides itself.
        long position = player().getCurrentTime();
        app.waitSeconds(7);
        assertTrue(player().getCurrentTime() > position);
        assertFalse(app.shows("CCTV-1 综合"));
    }

    @Test
    public void playChannelIntentPlaysTheGivenChannelOrStartsLive() {
        // Without a channelCode extra the intent plays the default channel, cctv1.
        launch(new Intent("com.eagleapp.live.PlayChannel"));
        assertEquals("page_id_play", app.page());
        app.assertPlays("cctv1.ts");

        // A second launch with channelCode beijing plays that channel and shows its number 023 and
        // name, with no guide wait.
        app = new AppDriver().launch(new Intent("com.eagleapp.live.PlayChannel").putExtra("channelCode", "beijing"));
        assertEquals("page_id_play", app.page());
        app.assertPlays("beijing.ts");
        assertTrue(app.shows("023"));
        assertTrue(app.shows("北京卫视"));
    }

    @Test
    public void firstSourceMissingFallsBackToTheSecond() {
        launch(AppDriver.launcherIntent());
        // Recording starts before the key so the loading texts of both source attempts are caught.
        List<String> loading = recordLoadingTexts();

        app.key("DOWN");

        // cctv2's first source fails, so the second, cctv2_b, plays; 源2/2 must come after 源1/2,
        // and if it never showed, indexOf gives -1 and the check fails, with the recorded texts as
        // the failure message.
        app.assertPlays("cctv2_b.ts");
        assertTrue(loading.toString(), loading.contains("源1/2"));
        assertTrue(loading.toString(), loading.indexOf("源2/2") > loading.indexOf("源1/2"));
        assertTrue(app.shows("CCTV-2 财经"));
        assertFalse(view(R.id.loading).isShown());
    }

    @Test
    public void upAndDownChangeChannel() {
        launch(AppDriver.launcherIntent());
        // From 001, DOWN goes to cctv2, DOWN again to cctv5, and UP back to cctv2 with number 002,
        // a second apart.
        app.key("DOWN");
        app.assertPlays("cctv2_b.ts");
        app.waitSeconds(1);
        app.key("DOWN");
        app.assertPlays("cctv5.ts");
        app.waitSeconds(1);
        app.key("UP");
        app.assertPlays("cctv2_b.ts");
        assertTrue(app.shows("002"));
    }

    @Test
    public void digitsPlayThatChannelNumber() {
        launch(AppDriver.launcherIntent());
        // Typed digits show as a four-digit entry, 0005, and the channel only changes within the 4
        // s wait that follows.
        keys("0", "0", "5");
        assertTrue(app.shows("0005"));
        app.assertPlays("cctv1.ts");
        app.waitSeconds(4);
        app.assertPlays("cctv5.ts");
        assertTrue(app.shows("CCTV-5 体育"));

        // A number no channel has leaves the channel playing and says so.
        keys("9", "9", "9");
        // After 999 the same wait ends with cctv5 still playing and a not-found toast.
        app.waitSeconds(4);
        app.assertPlays("cctv5.ts");
        assertTrue(app.shows("toast: 没有找到该频道"));
    }

    @Test
    public void menuChangesTheSource() {
        launch(new Intent("com.eagleapp.live.PlayChannel").putExtra("channelCode", "cctv5"));
        app.assertPlays("cctv5.ts");

        app.key("MENU");
        assertTrue(app.shows("切换视频源"));
        // DOWN to the source entry and RIGHT opens its choices, which list the backup source; DOWN
        // and OK pick it, and the menu closes.
        keys("DOWN", "RIGHT");
        assertTrue(app.shows("CCTV-5 备用"));
        keys("DOWN", "OK");

        app.assertPlays("cctv5_b.ts");
        assertFalse(app.shows("切换视频源"));
    }

    @Test
    public void menuChangesScaleAndPlayerAndAddsToMyChannels() {
        launch(AppDriver.launcherIntent());
        // The display mode before the change, so only a change is asserted, not which mode
        // results.
        int mode = player().getDisplayMode();
        // Picture scale: the fourth entry; its second choice.
        keys("MENU", "DOWN", "DOWN", "DOWN", "RIGHT");
        assertTrue(app.shows("全屏"));
        keys("DOWN", "OK");
        assertNotEquals(mode, player().getDisplayMode());
        app.assertPlays("cctv1.ts");

        // Player: the fifth entry; the third-party player reopens the channel on it.
        MoreTvPlayer.a type = player().getType();
        keys("MENU", "DOWN", "DOWN", "DOWN", "DOWN", "RIGHT");
        assertTrue(app.shows("第三方播放器"));
        keys("DOWN", "OK");
        // The player type differs after the choice, and cctv1 plays again on the new player.
        assertNotEquals(type, player().getType());
        app.assertPlays("cctv1.ts");

        // My channels: the first entry.
        keys("MENU", "OK");
        // Once added, the same entry reads as delete; the next MENU closes the menu and OK then
        // opens the channel list.
        assertTrue(app.shows("toast: 已添加到我的频道"));
        app.key("MENU");
        assertTrue(app.shows("从我的频道删除"));
        app.key("MENU");
        // The channel list's "my channels" group now holds the channel.
        app.key("OK");
        // Looks for a row in the collect group whose channel sid is cctv1.
        boolean inMyChannels = false;
        for (LiveChannelModel model : LiveChannelListViewModel.getInstance().getmLiveChannelModelList()) {
            if ("collect".equals(model.channelTagCode) && model.levelItem != null && "cctv1".equals(model.levelItem.sid)) {
                inMyChannels = true;
            }
        }
        assertTrue(inMyChannels);
    }

    @Test
    public void coverOverThePictureAndQrCoverForAnOfflineChannel() {
        launch(AppDriver.launcherIntent());
        keys("0", "2", "1");
        app.waitSeconds(4);
        app.assertPlays("hunan.ts");
        // RuntimeData's current channel must be the subclass that carries the cover fields.
        LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM hunan = RuntimeData.getInstance().getCurrentChannel();
        assertTrue(hunan instanceof LiveDefineEx.InfoChannelItemEx);
        LiveDefineEx.InfoChannelItemEx cover = (LiveDefineEx.InfoChannelItemEx) hunan;
        assertEquals(1, cover.is_cover);
        // The data's cover times are today's; the cover shows while the clock is inside them.
        assertEquals(TimeUtil.isNowBetween(cover.coverStartTime, cover.coverEndTime), view(R.id.live_cover).isShown());

        // An off-line channel shows the QR cover and does not play.
        keys("0", "2", "2");
        // 022 is an offline channel: the QR view shows in place of the cover, and nothing plays.
        app.waitSeconds(4);
        assertTrue(app.shows("浙江卫视"));
        assertTrue(view(R.id.push_view).isShown());
        assertFalse(view(R.id.live_cover).isShown());
        assertEquals(null, playing());
    }

    @Test
    public void backTwiceLeavesAndTheChannelAndSourceAreUsedAtTheNextStart() {
        launch(AppDriver.launcherIntent());
        keys("0", "0", "5");
        app.waitSeconds(4);
        // MENU, DOWN, RIGHT, DOWN, OK picks cctv5's second source, the choice to be remembered at
        // exit.
        keys("MENU", "DOWN", "RIGHT", "DOWN", "OK");
        app.assertPlays("cctv5_b.ts");

        app.key("BACK");
        assertTrue(app.shows("toast: 再按一次返回键退出直播"));
        assertFalse(app.finished());
        // A second BACK counts only within 2 s.
        app.waitSeconds(3);
        // After 3 s the earlier BACK no longer counts, so this one only opens a new window and the
        // next, pressed right after, leaves.
        app.key("BACK");
        assertFalse(app.finished());
        app.key("BACK");
        assertTrue(app.finished());

        // A fresh launch, without the guide wait, plays the same channel and backup source as at
        // exit.
        app = new AppDriver().launch(AppDriver.launcherIntent());
        app.assertPlays("cctv5_b.ts");
        assertTrue(app.shows("005"));
    }
}
