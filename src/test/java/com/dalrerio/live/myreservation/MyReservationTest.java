package com.dalrerio.live.myreservation;

import static com.dalrerio.live.AppDriver.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalrerio.live.AppDriver;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.module.live.reservation.ReservationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;

/**
 * The my-reservations page: reservations made in the live programme guide show there, sorted, with
 * channel, title, time and the row count; OK plays one; MENU deletes one or (after a confirmation) all,
 * and the guide then shows those programmes as not reserved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MyReservationTest {
    private static final String EMPTY = "暂无预约";
    private static final String DELETE_ONE = "删除单个";
    private static final String CONFIRM_ALL = "确定删除全部预约吗？";
    /** The first two programmes of a day of CCTV-5 (the stand-in guide's sports day). */
    private static final String FIRST = "赛事重播";
    private static final String SECOND = "体育晨报";

    @Before
    public void setUp() {
        AppDriver.server();
    }

    private static AppDriver openPage() {
        return new AppDriver().launch(AppDriver.pageIntent("page_id_my_reservation_page",
                Collections.<String, String>emptyMap()));
    }

    /** "M月dd日" of the day offset from today, as a row shows its date. */
    private static String rowDate(int days) {
        LocalDate day = LocalDate.now().plusDays(days);
        return day.getMonthValue() + "月" + DateTimeFormatter.ofPattern("dd").format(day) + "日";
    }

    /**
     * CCTV-5 played from another app, its channel list (OK), its guide (RIGHT), the day list (RIGHT),
     * tomorrow (DOWN), and back in the guide on tomorrow's first programme (LEFT).
     */
    private static AppDriver guideTomorrow() {
        Intent intent = new Intent("com.eagleapp.live.PlayChannel");
        intent.putExtra("channelCode", "cctv5");
        intent.putExtra("actionFrom", "test");
        AppDriver app = new AppDriver().launch(intent);
        app.waitSeconds(5);
        app.key("OK");
        assertTrue(app.texts().toString(), app.shows("CCTV-5 体育"));
        app.key("RIGHT");
        app.key("RIGHT");
        app.key("DOWN");
        app.key("LEFT");
        app.waitSeconds(1);
        assertTrue(app.texts().toString(), app.shows(FIRST) && app.shows(SECOND));
        return app;
    }

    /** The status of the focused programme of the guide: "预约" (not reserved) or "已预约". */
    private static String focusedOption(AppDriver app) {
        List<String> texts = app.texts();
        if (texts.contains("已预约")) {
            return "已预约";
        }
        return texts.contains("预约") ? "预约" : null;
    }

    /** Tomorrow's first two programmes of CCTV-5 reserved in the guide, the second one first. */
    private static void reserveTwoInGuide() {
        AppDriver app = guideTomorrow();
        app.key("DOWN");
        assertEquals("预约", focusedOption(app));
        app.key("OK");
        assertEquals("已预约", focusedOption(app));
        app.key("UP");
        app.key("OK");
        assertEquals("已预约", focusedOption(app));
    }

    private static void addReservation(String sid, String channelName, String title, int days, String begin, String end) {
        LiveDefine.INFO_ITEM_LIVERESERVATION item = new LiveDefine.INFO_ITEM_LIVERESERVATION();
        item.sid = sid;
        item.channelCode = sid;
        item.channelName = channelName;
        item.title = title;
        // the guide's form of a play date
        item.playDate = DateTimeFormatter.ofPattern("MM-dd").format(LocalDate.now().plusDays(days));
        item.beginTime = begin;
        item.endTime = end;
        ReservationManager.getInstance().addReservation(item);
    }

    @Test
    public void reservationsMadeInTheGuideShowOnThePageSortedByTime() {
        reserveTwoInGuide();

        AppDriver app = openPage();
        List<String> texts = app.texts();
        assertFalse(texts.toString(), texts.contains(EMPTY));
        // rows by date and time, each with channel, time and title; one row of two
        assertEquals(texts.toString(), "CCTV-5 体育", texts.get(0));
        assertEquals(rowDate(1) + "00:00-08:00", texts.get(1));
        assertEquals(FIRST, texts.get(2));
        assertEquals("CCTV-5 体育", texts.get(3));
        assertEquals(rowDate(1) + "08:00-12:00", texts.get(4));
        assertEquals(SECOND, texts.get(5));
        assertTrue(texts.toString(), texts.contains("/1行"));
    }

    @Test
    public void okPlaysTheChannelLiveOrTheReviewOnceAired() {
        // with none, the empty view; the guide's own reservation call then adds two
        assertTrue(openPage().shows(EMPTY));
        addReservation("cctv5", "CCTV-5 体育", "篮球直播", 1, "18:00", "21:00");
        addReservation("cctv2", "CCTV-2 财经", "消费主张", -1, "15:00", "20:00");

        AppDriver app = openPage();
        assertEquals("CCTV-2 财经", app.texts().get(0));
        app.key("OK");
        app.waitSeconds(3);
        assertEquals("page_id_play", app.page());
        String yesterday = DateTimeFormatter.ofPattern("yyyyMMdd").format(LocalDate.now().minusDays(1));
        assertEquals("review_cctv2_" + yesterday + "_1500.ts", playing());

        app = openPage();
        app.key("RIGHT");
        app.key("OK");
        app.waitSeconds(3);
        assertEquals("page_id_play", app.page());
        assertTrue(playing(), playing().startsWith("cctv5"));
    }

    @Test
    public void deleteOneRemovesTheRowAndTheGuideShowsItNotReserved() {
        reserveTwoInGuide();
        AppDriver app = openPage();
        // BACK closes the menu, not the page
        app.key("MENU");
        assertTrue(app.shows(DELETE_ONE));
        app.key("BACK");
        app.waitSeconds(1);
        assertFalse(app.shows(DELETE_ONE));
        assertEquals("page_id_my_reservation_page", app.page());

        app.key("MENU");
        app.key("OK");
        app.waitSeconds(1);
        assertTrue(app.texts().toString(), app.shows("返回"));
        app.key("RIGHT");
        app.key("OK");
        assertFalse(app.texts().toString(), app.shows(SECOND));
        assertTrue(app.shows(FIRST));
        // BACK leaves the delete mode, then closes the page
        app.key("BACK");
        assertTrue(app.shows("菜单"));
        app.key("BACK");
        assertTrue(app.finished());

        app = openPage();
        assertTrue(app.shows(FIRST));
        assertFalse(app.shows(SECOND));

        app = guideTomorrow();
        assertEquals("已预约", focusedOption(app));
        app.key("DOWN");
        assertEquals("预约", focusedOption(app));
    }

    @Test
    public void deleteAllAfterTheConfirmationEmptiesThePageAndTheGuide() {
        reserveTwoInGuide();
        AppDriver app = openPage();
        app.key("MENU");
        app.key("DOWN");
        app.key("OK");
        assertTrue(app.texts().toString(), app.shows(CONFIRM_ALL));
        // cancel keeps them
        app.key("RIGHT");
        app.key("OK");
        assertFalse(app.shows(CONFIRM_ALL));
        assertTrue(app.shows(FIRST) && app.shows(SECOND));

        app.key("MENU");
        app.key("DOWN");
        app.key("OK");
        app.key("OK");
        assertFalse(app.shows(CONFIRM_ALL));
        assertTrue(app.texts().toString(), app.shows(EMPTY));
        assertFalse(app.shows(FIRST) || app.shows(SECOND));

        assertTrue(openPage().shows(EMPTY));
        app = guideTomorrow();
        assertEquals("预约", focusedOption(app));
        app.key("DOWN");
        assertEquals("预约", focusedOption(app));
    }
}
