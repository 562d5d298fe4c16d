package com.dalrerio.live.plugin.extensions;

import static com.dalrerio.live.AppDriver.playing;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrerio.live.AppDriver;
import com.dalrerio.live.play.R;
import com.dalrerio.live.util.TimeUtil;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.helper.TimeServer;
import com.quadarix.module.live.reservation.ReservationManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reservation reminders and hot-programme tips as the user meets them on live TV: a popup a minute
 * before the programme, OK on it plays the channel, it fades by itself, and it waits while the
 * channel list shows; tips come as the push broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class RemindersTest {

    private AppDriver app;

    @Before
    public void setUp() throws JSONException {
        AppDriver.server();
        app = new AppDriver();
        app.popups = true;
        app.launch(AppDriver.launcherIntent());
        // the tips polled at the start (the stand-in's, for each channel's next programme) are taken
        // back, so that none of them pops up in a test whatever the time of day
        long now = TimeServer.getTimeMillis();
        pushTips(new Object[]{"hot_cctv5", "cctv5", "", now, 0}, new Object[]{"hot_hunan", "hunan", "", now, 0});
        // the first-run guide hides itself after 6 s
        app.waitSeconds(7);
    }

    /** Reserves the programme as the guide does: stored, and handed to the reminders. */
    private static void reserve(String sid, String title, long begin) {
        LiveDefine.INFO_ITEM_LIVERESERVATION info = new LiveDefine.INFO_ITEM_LIVERESERVATION();
        info.sid = sid;
        info.channelCode = sid;
        info.title = title;
        info.playDate = new SimpleDateFormat("MM-dd", Locale.US).format(new Date(begin));
        info.beginTime = new SimpleDateFormat("HH:mm", Locale.US).format(new Date(begin));
        info.endTime = new SimpleDateFormat("HH:mm", Locale.US).format(new Date(begin + 30 * 60 * 1000));
        ReservationManager.getInstance().addReservation(info);
        LiveMessageRemindHelperEx.getInstance().refreshCheck(info, true);
    }

    /** The push broadcast of hot-programme tips: {id, channel, message, start, status}. */
    private void pushTips(Object[]... tips) throws JSONException {
        SimpleDateFormat format = TimeUtil.getDateTimeFormat();
        JSONArray data = new JSONArray();
        for (Object[] tip : tips) {
            long start = (Long) tip[3];
            data.put(new JSONObject().put("id", tip[0]).put("code", tip[1]).put("message", tip[2])
                    .put("start_time", format.format(new Date(start)))
                    .put("end_time", format.format(new Date(start + 30 * 60 * 1000)))
                    .put("update_time", format.format(new Date(TimeServer.getTimeMillis())))
                    .put("status", tip[4]));
        }
        JSONObject business = new JSONObject().put("business_type", "eagle_message_tips")
                .put("business_data", new JSONObject().put("data", data).toString());
        app.push(new JSONObject().put("msgType", 4).put("msg", new JSONObject().put("msg_data", business)).toString());
    }

    @Test
    public void reservationPopsUpAMinuteBeforeItsStartAndOkPlaysItsChannel() {
        long now = TimeServer.getTimeMillis();
        // a programme on a whole minute, past the hourly look at the reservations, under two hours from now
        long begin = (now + 65 * 60 * 1000 + 59999) / 60000 * 60000;
        reserve("cctv5", "决赛", begin);
        long remindIn = (begin - now) / 1000 - 60;

        app.waitSeconds(remindIn - 2);
        assertFalse(app.shows("决赛"));
        app.waitSeconds(4);
        assertTrue(app.shows("您预约的《决赛》即将开始"));
        assertTrue(app.shows("按OK键观看"));
        app.assertPlays("cctv1.ts");

        app.key("OK");
        assertFalse(app.shows("决赛"));
        app.assertPlays("cctv5.ts");
    }

    @Test
    public void popupWaitsWhileTheChannelListOrTheMenuShowsAndFadesAfterSixSeconds() throws JSONException {
        app.key("OK");
        assertTrue(app.activity.findViewById(R.id.playlist).isShown());
        pushTips(new Object[]{"tip_list", "hunan", "歌会马上播出", TimeServer.getTimeMillis() + 63 * 1000, 1});

        app.waitSeconds(5);
        assertFalse(app.shows("歌会马上播出"));
        app.key("BACK");
        assertFalse(app.activity.findViewById(R.id.playlist).isShown());
        // it is tried again every 3 s
        for (int i = 0; i < 4 && !app.shows("歌会马上播出"); i++) {
            app.waitSeconds(1);
        }
        assertTrue(app.shows("歌会马上播出"));

        app.waitSeconds(5);
        assertTrue(app.shows("歌会马上播出"));
        app.waitSeconds(2);
        assertFalse(app.shows("歌会马上播出"));
        app.assertPlays("cctv1.ts");

        // the same while the play menu shows
        app.key("MENU");
        assertTrue(app.shows("画面比例"));
        pushTips(new Object[]{"tip_menu", "cctv5", "球赛马上开始", TimeServer.getTimeMillis() + 63 * 1000, 1});
        app.waitSeconds(5);
        assertFalse(app.shows("球赛马上开始"));
        app.key("BACK");
        assertFalse(app.shows("画面比例"));
        for (int i = 0; i < 4 && !app.shows("球赛马上开始"); i++) {
            app.waitSeconds(1);
        }
        assertTrue(app.shows("球赛马上开始"));
        app.waitSeconds(7);
    }

    @Test
    public void broadcastTipPopsUpAtItsTimeAndStatusZeroTakesOneBack() throws JSONException {
        long now = TimeServer.getTimeMillis();
        pushTips(new Object[]{"tip_final", "cctv5", "篮球决赛马上开始", now + 75 * 1000, 1},
                new Object[]{"tip_show", "hunan", "歌会马上播出", now + 80 * 1000, 1});
        pushTips(new Object[]{"tip_show", "hunan", "歌会马上播出", now + 80 * 1000, 0});

        app.waitSeconds(12);
        assertFalse(app.shows("篮球决赛马上开始"));
        app.waitSeconds(5);
        // a tip shows its own message
        assertTrue(app.shows("篮球决赛马上开始"));
        app.waitSeconds(10);
        assertFalse(app.shows("篮球决赛马上开始"));
        assertFalse(app.shows("歌会马上播出"));
    }
}
