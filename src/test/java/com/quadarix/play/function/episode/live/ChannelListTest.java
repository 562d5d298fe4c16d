package com.quadarix.play.function.episode.live;

import static com.dalrerio.live.AppDriver.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalrerio.live.AppDriver;
import com.dalrerio.live.play.R;
import com.dalrerio.live.plugin.extensions.RuntimeData;
import com.quadarix.basefunction.InterfaceDefine;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.basefunction.live.LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM;
import com.quadarix.helper.livereview.LiveHelper;
import com.quadarix.module.live.reservation.ReservationManager;
import com.quadarix.module.storage.DBDefine;
import com.quadarix.viewmodule.accountcenter.AccountDBHelper;
import com.quadarix.viewmodule.live.LiveChannelModel;
import com.quadarix.viewmodule.live.horizontal.CustomDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The channel list overlay of live TV (OK during play): groups and channels, the programme guide by
 * date with review, reservation and look-first, the "my channels" editor and the history group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class ChannelListTest {

    private AppDriver app;

    @Before
    public void setUp() {
        AppDriver.server();
    }

    /** Live TV from the launcher, once the first-run guide picture (6 s) is gone. */
    private void launch() {
        app = new AppDriver().launch(AppDriver.launcherIntent());
        app.waitSeconds(7);
    }

    private static LiveChannelListViewModel model() {
        return LiveChannelListViewModel.getInstance();
    }

    private static INFO_CHANNELITEM current() {
        return RuntimeData.getInstance().getCurrentChannel();
    }

    private static INFO_CHANNELITEM selected() {
        return model().getmCurSelectChannel();
    }

    private boolean listShowing() {
        return app.activity.findViewById(R.id.playlist).isShown();
    }

    private boolean editorShowing() {
        return app.activity.findViewById(R.id.customView).isShown();
    }

    /** OK opens the list; the time lets a folding guide close. */
    private void openList() {
        app.key("OK");
        app.waitSeconds(0.5);
        assertTrue(listShowing());
    }

    private static int groupIndex(String code) {
        List<LiveDefine.INFO_LIVECHANNEL> groups = model().getmChannelList();
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).channelTagCode.equals(code)) {
                return i;
            }
        }
        return -1;
    }

    /** From the channels: LEFT to the groups, UP or DOWN to the group, RIGHT to its first row. */
    private void toGroup(String code) {
        app.key("LEFT");
        app.waitSeconds(0.5);
        assertTrue(model().getIsTagListViewFocused());
        int target = groupIndex(code);
        assertTrue(code, target >= 0);
        for (int i = 0; i < 8 && model().getmCurSelectGroupIndex() != target; i++) {
            app.key(model().getmCurSelectGroupIndex() < target ? "DOWN" : "UP");
        }
        assertEquals(code, model().getmCurSelectGroupCode());
        app.key("RIGHT");
        assertTrue(model().getIsChannelListViewFocused());
    }

    /** The sids of the list rows of a group. */
    private static List<String> groupRows(String code) {
        List<String> sids = new ArrayList<String>();
        for (LiveChannelModel row : model().getmLiveChannelModelList()) {
            if (code.equals(row.channelTagCode) && row.levelItem != null) {
                sids.add(row.levelItem.sid);
            }
        }
        return sids;
    }

    /** What a database query of the account store returns. */
    private Object query(DBDefine.ENUM_DBOPERATION operation) {
        final Object[] result = new Object[1];
        AccountDBHelper.getInstance().executeDBOperationForResult(operation, null, new InterfaceDefine.DBParseCallback() {
            @Override
            public void onResult(DBDefine.ENUM_DBOPERATION op, Object data) {
                result[0] = data;
            }
        });
        app.settle();
        return result[0];
    }

    @SuppressWarnings("unchecked")
    private List<LiveDefine.INFO_ITEM_LIVERESERVATION> storedReservations() {
        return (List<LiveDefine.INFO_ITEM_LIVERESERVATION>) query(DBDefine.ENUM_DBOPERATION.OPERATION_LIVERESERVATION_QUERY_ALL);
    }

    /** Opens the list and the guide of the playing channel, on tomorrow's first programme. */
    private void toTomorrowsFirstProgramme() {
        openList();
        app.key("RIGHT");
        app.waitSeconds(1);
        app.key("RIGHT");
        app.key("DOWN");
        List<String> texts = app.texts();
        assertFalse(texts.toString(), texts.contains("直播中") || texts.contains("回看"));
        app.key("OK");
        assertTrue(model().getIsProgramListViewFocused());
    }

    /** BACK until the program has finished. */
    private void exitProgram() {
        for (int i = 0; i < 5 && !app.finished(); i++) {
            app.key("BACK");
        }
        assertTrue(app.finished());
    }

    @Test
    public void listOpensOnThePlayingChannelMovesPlaysAndHides() {
        launch();
        INFO_CHANNELITEM playing = current();
        assertFalse(listShowing());

        // OK opens the list on the playing channel, in its group
        openList();
        assertEquals(playing.sid, selected().sid);
        assertEquals(model().getmCurPlayingGroupCode(), model().getmCurSelectGroupCode());
        assertTrue(groupRows(model().getmCurSelectGroupCode()).contains(playing.sid));

        // DOWN and UP move along the channels
        app.key("DOWN");
        assertNotEquals(playing.sid, selected().sid);
        app.key("UP");
        assertEquals(playing.sid, selected().sid);

        // LEFT to the groups, DOWN to the next group, RIGHT back to its channels
        int group = model().getmCurSelectGroupIndex();
        app.key("LEFT");
        assertTrue(model().getIsTagListViewFocused());
        app.key("DOWN");
        assertEquals(group + 1, model().getmCurSelectGroupIndex());
        String nextGroup = model().getmCurSelectGroupCode();
        app.key("RIGHT");
        assertTrue(model().getIsChannelListViewFocused());
        INFO_CHANNELITEM chosen = selected();
        assertEquals(groupRows(nextGroup).get(0), chosen.sid);

        // OK plays it and hides the list
        app.key("OK");
        app.waitSeconds(2);
        assertFalse(listShowing());
        assertEquals(chosen.sid, current().sid);

        // the list opens on it; BACK hides it
        openList();
        assertEquals(chosen.sid, selected().sid);
        assertEquals(nextGroup, model().getmCurSelectGroupCode());
        app.key("BACK");
        assertFalse(listShowing());
        assertEquals(chosen.sid, current().sid);

        // without a key it hides itself after 10 s
        openList();
        app.waitSeconds(9);
        assertTrue(listShowing());
        app.waitSeconds(1.5);
        assertFalse(listShowing());
    }

    @Test
    public void guideByDateWithReviewReservationAndLookFirst() {
        launch();
        INFO_CHANNELITEM channel = current();
        assertEquals(1, channel.type);

        // RIGHT shows the channel's guide: today's programmes, the one on air, and the dates
        openList();
        app.key("RIGHT");
        app.waitSeconds(1);
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.contains("昨天") && texts.contains("今天") && texts.contains("明天"));
        assertTrue(texts.toString(), texts.contains("直播中"));
        assertTrue(model().getIsProgramListViewFocused());

        // in the date column UP shows yesterday, where every programme has ended
        app.key("RIGHT");
        assertTrue(model().getIsDateListViewFocused());
        app.key("UP");
        texts = app.texts();
        assertFalse(texts.toString(), texts.contains("直播中") || texts.contains("未开始"));
        assertTrue(LiveHelper.isPreDay(model().getmOneDayProgramList().get(0).playDate));

        // OK on the date, then OK on its first programme: it plays as review, labelled
        app.key("OK");
        assertTrue(model().getIsProgramListViewFocused());
        app.key("OK");
        app.waitSeconds(2);
        assertFalse(listShowing());
        assertTrue(app.texts().toString(), app.texts().contains("回看"));
        assertTrue(String.valueOf(playing()), String.valueOf(playing()).startsWith("review_" + channel.sid + "_"));

        // BACK returns to live
        app.key("BACK");
        app.waitSeconds(2);
        assertFalse(app.texts().contains("回看"));
        assertEquals(channel.sid, current().sid);
        assertNotNull(playing());
        assertFalse(playing().startsWith("review_"));

        // tomorrow's first programme: OK reserves it, and the store the my-reservations page
        // reads keeps it; OK again cancels it
        toTomorrowsFirstProgramme();
        assertTrue(app.texts().contains("预约"));
        LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem first = model().getmOneDayProgramList().get(0);
        app.key("OK");
        assertTrue(app.texts().contains("已预约"));
        List<LiveDefine.INFO_ITEM_LIVERESERVATION> stored = storedReservations();
        assertEquals(1, stored.size());
        assertEquals(channel.sid, stored.get(0).sid);
        assertEquals(first.title, stored.get(0).title);
        assertEquals(first.beginTime, stored.get(0).beginTime);
        app.key("OK");
        assertTrue(app.texts().contains("预约"));
        assertFalse(app.texts().contains("已预约"));
        assertTrue(storedReservations().isEmpty());

        // a carousel channel: OK on a programme that has not started plays it as look-first
        app.key("BACK");
        openList();
        toGroup("special");
        assertEquals(2, selected().type);
        app.key("RIGHT");
        app.waitSeconds(1);
        assertTrue(model().getIsProgramListViewFocused());
        boolean laterToday = false;
        for (LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem p : model().getmOneDayProgramList()) {
            laterToday |= LiveHelper.getProgramStatusByTime(p.beginTime, p.endTime, p.playDate) == 2;
        }
        app.key("DOWN");
        if (!laterToday) {
            // the last programme of the day is on air: nothing is left to look at first
            assertFalse(app.texts().contains("抢先看"));
            return;
        }
        assertTrue(app.texts().contains("抢先看"));
        app.key("OK");
        app.waitSeconds(2);
        assertFalse(listShowing());
        assertTrue(app.texts().toString(), app.texts().contains("抢先看"));
        assertTrue(String.valueOf(playing()), String.valueOf(playing()).startsWith("movie_"));
    }

    @Test
    public void editRowOpensTheMyChannelsEditor() {
        launch();
        openList();
        // the "my channels" group starts with the edit row
        toGroup("collect");
        app.key("OK");
        assertTrue(editorShowing());
        assertTrue(app.texts().contains("按返回键退出编辑"));

        // OK on channels on the left adds them to the right list
        app.key("OK");
        app.key("DOWN");
        app.key("OK");
        List<INFO_CHANNELITEM> mine = CustomDataManager.getInstance().getRightList();
        assertEquals(2, mine.size());
        assertTrue(app.texts().contains("2"));

        // on the right, OK removes
        app.key("RIGHT");
        app.key("RIGHT");
        app.key("OK");
        assertEquals(1, mine.size());
        String kept = mine.get(0).sid;

        // BACK closes the editor: the group and the store hold what is left
        app.key("BACK");
        assertFalse(editorShowing());
        assertTrue(listShowing());
        List<String> group = groupRows("collect");
        assertEquals(1, group.size());
        assertEquals(kept, group.get(0));
        assertEquals(group, query(DBDefine.ENUM_DBOPERATION.OPERATION_MYCHANNEL_QUERY_ALLCHANNEL));
    }

    @Test
    public void anAiredReservationPlaysAsReviewBeforeTheGuideIsLoaded() {
        // a reservation made earlier, for a programme of yesterday that has aired since
        app = new AppDriver().launch(AppDriver.pageIntent("page_id_my_reservation_page",
                Collections.<String, String>emptyMap()));
        LiveDefine.INFO_ITEM_LIVERESERVATION aired = new LiveDefine.INFO_ITEM_LIVERESERVATION();
        aired.sid = "cctv1";
        aired.channelCode = "cctv1";
        aired.channelName = "CCTV-1 综合";
        aired.title = "夜间剧场";
        aired.playDate = new SimpleDateFormat("MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        aired.beginTime = "00:00";
        aired.endTime = "06:00";
        ReservationManager.getInstance().addReservation(aired);
        app.settle();

        // OK on it in the my-reservations page plays it as review, while the list has no guide yet
        app = new AppDriver().launch(AppDriver.pageIntent("page_id_my_reservation_page",
                Collections.<String, String>emptyMap()));
        assertTrue(app.texts().toString(), app.shows("夜间剧场"));
        app.key("OK");
        app.waitSeconds(2);
        assertEquals("page_id_play", app.page());
        assertTrue(app.texts().toString(), app.texts().contains("回看"));
        assertTrue(String.valueOf(playing()), String.valueOf(playing()).startsWith("review_cctv1_"));
        assertTrue(model().getmAllProgramList().isEmpty());
    }

    @Test
    public void aReservationDeletedInTheMyReservationsPageShowsUnreservedAtTheNextStart() {
        launch();
        toTomorrowsFirstProgramme();
        app.key("OK");
        assertTrue(app.texts().contains("已预约"));
        exitProgram();

        // the my-reservations page: MENU, its first item (delete), OK on the reservation
        app = new AppDriver().launch(AppDriver.pageIntent("page_id_my_reservation_page",
                Collections.<String, String>emptyMap()));
        app.key("MENU");
        app.key("OK");
        app.key("OK");
        assertTrue(storedReservations().isEmpty());
        exitProgram();

        launch();
        toTomorrowsFirstProgramme();
        assertTrue(app.texts().contains("预约"));
        assertFalse(app.texts().contains("已预约"));
    }

    @Test
    public void historyGroupListsChannelsWatchedBefore() {
        launch();
        INFO_CHANNELITEM first = current();
        // watched for more than 30 s (the play record measures the wall clock), then another one
        long end = System.currentTimeMillis() + 31000;
        app.waitSeconds(31);
        while (System.currentTimeMillis() < end) {
            app.settle();
        }
        app.key("DOWN");
        app.waitSeconds(2);
        assertNotEquals(first.sid, current().sid);
        exitProgram();

        // at the next start the history group lists it
        launch();
        openList();
        toGroup("history");
        assertTrue(groupRows("history").toString(), groupRows("history").contains(first.sid));
        assertEquals(first.sid, selected().sid);
        assertTrue(app.shows(first.channelName));
        // in its own group the channel keeps its group's code
        for (LiveDefine.INFO_LIVECHANNEL group : StaticFunction.getGeneralData().getLiveChannelList()) {
            for (INFO_CHANNELITEM item : group.channelList) {
                if (!"history".equals(group.channelTagCode) && first.sid.equals(item.sid)) {
                    assertEquals(group.channelTagCode, item.tagCode);
                }
            }
        }
    }
}
