/*
 * Exercises three shared controls through the screens and views that use them. The first is
 * MListView's key focus and scrolling over a channel adapter built in the test. The second is the
 * exit page's MGridView opening the focused recommendation, and the third is the delete-all dialog
 * on the reservations page. The list test drives a bare Activity with key events sent straight to
 * the view, while the other two launch the app through AppDriver and send keys by name. The list's
 * expected selection and row position are worked out inside the test from the same 30-row layout
 * the adapter is given.
 */
package com.quadarix.basectrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalrerio.live.AppDriver;
import com.dalrerio.live.data.model.ExitRecommendInfo;
import com.dalrerio.live.history.view.MGridView;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.helper.home.HomeJumpManager;
import com.quadarix.module.live.reservation.ReservationManager;
import com.quadarix.viewmodule.live.LiveChannelAdapter;
import com.quadarix.viewmodule.live.LiveChannelModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The list, grid and dialog rules the screens rest on, shown through the views that use them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ToolkitTest {

    @Before
    public void setUp() {
        AppDriver.server();
    }

    /**
     * Sends a full press, down then up, straight to the view's dispatchKeyEvent, so the list gets
     * the keys without any activity or window routing them.
     */
    private static void press(ViewGroup view, int keyCode) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /**
     * The channel list's channel column: a group row (not focusable) before every four channels,
     * 135 high each, in a 1080 panel whose safe area is the one row at 540.
     */
    @Test
    public void listFocusSkipsRowsThatAreNotFocusableStaysInTheSafeAreaAndOkReportsItsRow() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<LiveChannelModel> rows = new ArrayList<LiveChannelModel>();
        for (int i = 0; i < 30; i++) {
            LiveChannelModel row = new LiveChannelModel();
            row.itemIndex = i;
            // Every fifth row from index 0 is a group tag, and its isFocus is never set here, so
            // rows 0, 5, 10 and on to 25 are the ones focus must jump over; with row 0 a tag, the
            // topmost focusable row is 1.
            if (i % 5 == 0) {
                row.liveType = LiveChannelModel.LiveType.LIVE_TAG;
                row.levelChannelName = "group " + i / 5;
            } else {
                row.liveType = LiveChannelModel.LiveType.LIVE_CHANNEL;
                row.isFocus = true;
                row.levelItem = new LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM();
                row.levelItem.type = 1;
                row.levelItem.channelNo = i;
                row.levelItem.channelCode = "ch" + i;
                row.levelItem.channelName = "channel " + i;
            }
            rows.add(row);
        }
        LiveChannelAdapter adapter = new LiveChannelAdapter(activity, rows);
        // A one-slot array lets the anonymous listener hand back the row OK reports; the other
        // callbacks stay empty because only OK is checked.
        final LiveChannelModel[] clicked = new LiveChannelModel[1];
        adapter.setOnLiveChannelListener(new LiveChannelAdapter.LiveChannelListener() {
            @Override
            public void liveOperationOK(LiveChannelModel channelModel) {
                clicked[0] = channelModel;
            }

            @Override
            public void liveEditClick() {
            }

            @Override
            public void liveEditOperationLEFT() {
            }

            @Override
            public void liveOperationLEFT() {
            }

            @Override
            public void onFocusMyChannel() {
            }

            @Override
            public void onChannelFocused(LiveChannelModel channelModel) {
            }

            @Override
            public void liveOperationRight() {
            }
        });
        MListView list = new MListView(activity);
        // The list is 1080 high, the same panel height the expected scroll below is worked from.
        activity.setContentView(list, new FrameLayout.LayoutParams(480, 1080));
        list.setAdapter(adapter);
        // Selection starts on row 1, the first row that can take focus.
        list.setSelectedIndex(1);
        list.setMFocus(true);

        // Furthest the list can scroll: 30 rows of 135 make 4050, minus the 1080 panel, gives
        // 2970.
        int maxScroll = 30 * 135 - 1080;
        int expected = 1;
        // down to the end and up to the top again
        for (int keyCode : new int[]{KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP}) {
            int step = keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? 1 : -1;
            for (int press = 0; press < 30; press++) {
                press(list, keyCode);
                // Models the expected row: step past tag rows, and if that runs off either end,
                // stay put; e.g. from 4 going down, 5 is a tag so the next is 6, and from 1 going
                // up, 0 is a tag and -1 is out, so it stays 1.
                int next = expected + step;
                while (next >= 0 && next < rows.size() && !rows.get(next).isFocus) {
                    next += step;
                }
                if (next >= 0 && next < rows.size()) {
                    expected = next;
                }
                assertEquals(expected, list.getSelectedIndex());
                // The focused row should sit at 540 unless the scroll clamps: row 2 has top 270
                // and no scroll, row 6 has natural top 810, scroll 270 and top 540, and row 29 has
                // natural top 3915, scroll clamped to 2970 and top 945; the focus frame's Y is
                // taken as 10 below its row's top.
                int naturalTop = expected * 135;
                int rowTop = list.getFocusLayout().getY() - 10;
                assertEquals(naturalTop - Math.min(maxScroll, Math.max(0, naturalTop - 540)), rowTop);
            }
        }
        // Thirty presses each way are more than enough to reach row 29 and come all the way back
        // to row 1.
        assertEquals(1, expected);

        // Four downs from row 1 land on 6, not 5, because row 5 is a tag.
        press(list, KeyEvent.KEYCODE_DPAD_DOWN);
        press(list, KeyEvent.KEYCODE_DPAD_DOWN);
        press(list, KeyEvent.KEYCODE_DPAD_DOWN);
        press(list, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(6, list.getSelectedIndex());
        // DPAD_CENTER acts as OK, and the listener must receive the very object at index 6.
        press(list, KeyEvent.KEYCODE_DPAD_CENTER);
        assertSame(rows.get(6), clicked[0]);
    }

    /** The exit page's recommendation grid: OK opens the app of the item that has the focus. */
    @Test
    public void gridOkOpensTheItemAtTheFocusedIndex() {
        // Opens the exit page as if coming from home, so its recommendation grid is built.
        AppDriver app = new AppDriver().launch(AppDriver.pageIntent("page_id_exitapp",
                Collections.singletonMap("from", "home")));
        // The recommendations the page shows are read back from StaticFunction's object store, so
        // the test can name the item at the focused index.
        @SuppressWarnings("unchecked")
        List<ExitRecommendInfo.DataBean.RecommendBean> items =
                (List<ExitRecommendInfo.DataBean.RecommendBean>) StaticFunction.getObj("key_exitAppInfo");
        assertNotNull(items);
        // Registers a launcher activity for each recommended package with Robolectric's package
        // manager, so that opening one resolves to a started intent.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (ExitRecommendInfo.DataBean.RecommendBean item : items) {
            String name = item.getExtInfo().getApp_package_name();
            ComponentName main = new ComponentName(name, name + ".Main");
            packages.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(main, filter);
        }
        MGridView grid = (MGridView) app.activity.findViewById(com.dalrerio.live.play.R.id.exit_grid);

        // UP moves focus into the grid from wherever the page starts; the test takes whatever
        // index it lands on as the first.
        app.key("UP");
        assertTrue(grid.hasMFocus());
        int first = grid.getFocusedIndex();
        app.key("RIGHT");
        assertEquals(first + 1, grid.getFocusedIndex());
        app.key("OK");

        // OK must start the app of the item one to the right of the first focus, compared by
        // package name, and the exit page itself must stay open.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(items.get(first + 1).getExtInfo().getApp_package_name(), started.getComponent().getPackageName());
        assertFalse(app.finished());
    }

    /** My reservations, MENU, "delete all": the dialog's Cancel keeps them, its Delete removes them. */
    @Test
    public void dialogCallsTheCallbackOfTheButtonPressed() {
        AppDriver app = new AppDriver().launch(AppDriver.launcherIntent());
        // Tomorrow's date keeps the reservation in the future for the whole run.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .format(new Date(System.currentTimeMillis() + 24L * 3600 * 1000));
        LiveDefine.INFO_ITEM_LIVERESERVATION reservation = new LiveDefine.INFO_ITEM_LIVERESERVATION();
        reservation.sid = "cctv5";
        reservation.channelCode = "cctv5";
        reservation.channelName = "CCTV-5 体育";
        reservation.title = "足球之夜";
        reservation.playDate = tomorrow;
        reservation.beginTime = "20:00";
        reservation.endTime = "21:00";
        // Clearing first leaves this reservation as the only one, so deleting all empties the
        // page.
        ReservationManager.getInstance().clearReservations();
        ReservationManager.getInstance().addReservation(reservation);
        // Moves to the reservations page the way the app's own home jump does, then lets it settle
        // before reading its texts.
        HomeJumpManager.getInstance().homeJumpToAnotherPage(
                com.dalrerio.live.base.R.string.page_id_my_reservation_page, null);
        app.settle();
        assertTrue(app.shows("足球之夜"));
        String ask = app.activity.getString(com.dalrerio.live.base.R.string.delete_all_tv_reservation);

        // MENU, DOWN, OK chooses the second menu entry, which asks the delete-all question.
        app.key("MENU");
        app.key("DOWN");
        app.key("OK");
        assertTrue(app.shows(ask));
        // RIGHT moves to the second button, Cancel; OK on it closes the dialog and keeps the
        // reservation.
        app.key("RIGHT");
        app.key("OK");
        assertFalse(app.shows(ask));
        assertTrue(app.shows("足球之夜"));

        app.key("MENU");
        app.key("DOWN");
        app.key("OK");
        // The second OK, with no move, hits the button the dialog opens on, Delete, so the
        // reservation goes while the page stays.
        app.key("OK");
        assertFalse(app.shows(ask));
        assertFalse(app.shows("足球之夜"));
        assertEquals("page_id_my_reservation_page", app.page());
    }
}
