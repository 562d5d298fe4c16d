/*
 * These tests feed small JSON strings through Gson into the program's model classes and check the
 * static transforms that turn them into guide days and channel sources. The Rx functions
 * CarouselCurrentProgram and PlayTipFunction are then applied to a transformed carousel day. The
 * JSON is written with single quotes and converted in parse. Only the live-play test sets a host
 * activity, and tearDown puts back the one found when the test object was built.
 */
package com.dalrerio.live.data.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalrerio.live.BaseActivity;
import com.dalrerio.live.util.TimeUtil;
import com.google.gson.Gson;
import com.quadarix.basefunction.Common;
import com.quadarix.basefunction.StaticFunction;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.basefunction.live.LiveDefine.INFO_CHANNELSOURCE;
import com.quadarix.basefunction.live.LiveDefine.LiveChannelProgramGroup;
import com.quadarix.basefunction.live.LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem;
import com.quadarix.play.data.rxfunction.CarouselCurrentProgram;
import com.quadarix.play.data.rxfunction.PlayTipFunction;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.List;

/** The parsing of the server's JSON (as the Rx functions feed it through Gson) into guide and channel data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class DataModelsTest {

    private static <T> T parse(String json, Class<T> type) {
        // Every single quote becomes a double quote, so test JSON cannot hold an apostrophe inside
        // a value.
        return new Gson().fromJson(json.replace('\'', '"'), type);
    }

    /** The host that a program an earlier test left running has; given back after each test. */
    private final BaseActivity mHost = StaticFunction.getActivity();

    @After
    public void tearDown() {
        // Restores the activity held before this test, since
        // livePlayDataBecomesAChannelWithOrderedSources replaces it.
        StaticFunction.setActivity(mHost);
    }

    /** A carousel day, given latest first, as its channel's server JSON with that status. */
    private static CarouselPlayList carousel(String status, String items) {
        // Always one channel, sid c1 and station One, with one day 2024-05-01 holding the given
        // items.
        return parse("{'status':'" + status + "','ChannelList':[{'sid':'c1','station':'One','channelItems':"
                + "[{'playDate':'2024-05-01','items':[" + items + "]}]}]}", CarouselPlayList.class);
    }

    private static String carouselItem(String title, String begin, String minutes) {
        // The duration is in minutes, given as a string.
        return "{'title':'" + title + "','beginTime':'" + begin + "','duration':'" + minutes + "','playDate':'2024-05-01'}";
    }

    private static String programs(List<LiveChannelProgramItem> list) {
        StringBuilder builder = new StringBuilder();
        for (LiveChannelProgramItem item : list) {
            // Each item becomes "title begin-end;", for example "Early 19:00-20:00;", and an empty
            // end leaves "Night 00:30-;".
            builder.append(item.title).append(' ').append(item.beginTime).append('-').append(item.endTime).append(';');
        }
        return builder.toString();
    }

    /** Status "200" only; latest-first items become earliest first, each ending where the next begins, the last by duration. */
    @Test
    public void carouselScheduleIsOrderedAndChained() {
        // Items go in as Late 21:00/30, Mid 20:00/60 and Early 19:00/60; after reversal, Early
        // ends at Mid's 20:00, Mid at Late's 21:00, and Late at 21:00 + 30 min = 21:30.
        List<LiveChannelProgramGroup> groups = CarouselPlayList.transformProgram(carousel("200",
                carouselItem("Late", "21:00", "30") + "," + carouselItem("Mid", "20:00", "60") + ","
                        + carouselItem("Early", "19:00", "60")));
        assertEquals(1, groups.size());
        assertEquals("2024-05-01", groups.get(0).playDate);
        assertEquals("Early 19:00-20:00;Mid 20:00-21:00;Late 21:00-21:30;", programs(groups.get(0).programList));
        assertEquals("c1", groups.get(0).programList.get(0).channelCode);
        assertEquals("One", groups.get(0).programList.get(0).channelName);

        // A status other than "200", here "500", gives null, and so does null input.
        assertNull(CarouselPlayList.transformProgram(carousel("500", carouselItem("Late", "21:00", "30"))));
        assertNull(CarouselPlayList.transformProgram(null));
    }

    /** The info bar of a carousel channel starts at the program airing now (the one before the first future one). */
    @Test
    public void carouselCurrentProgramIsTheOneAiringNow() throws Exception {
        // "00:00" has always started, "23:59" has not and a minute from "00:00" has ended, except
        // during the first and the last minute of the day.
        String minute = TimeUtil.getTimeFormat().format(new Date());
        // Assume skips the test in those two minutes instead of failing it.
        Assume.assumeTrue(!"23:59".equals(minute) && !"00:00".equals(minute));
        // After reversal the order is Past 00:00-00:00, Now 00:00-23:59, Future 23:59-00:29.
        // Future's end wraps past midnight (23:59 + 30 min). The current list drops Past and
        // starts at Now.
        List<LiveChannelProgramGroup> groups = CarouselPlayList.transformProgram(carousel("200",
                carouselItem("Future", "23:59", "30") + "," + carouselItem("Now", "00:00", "10") + ","
                        + carouselItem("Past", "00:00", "10")));
        List<LiveChannelProgramItem> current = new CarouselCurrentProgram().apply(groups);
        assertEquals("Now 00:00-23:59;Future 23:59-00:29;", programs(current));
        // The tip takes its title from the first item of the current list and nextTitle from the
        // second.
        LiveDefine.INFO_CHANNEL_PLAYITEM tip = new PlayTipFunction().apply(current);
        assertEquals("Now", tip.title);
        assertEquals("Future", tip.nextTitle);

        // With a single future item there is no earlier one to start from, so the list starts at
        // Future itself.
        groups = CarouselPlayList.transformProgram(carousel("200", carouselItem("Future", "23:59", "30")));
        assertEquals("Future 23:59-00:29;", programs(new CarouselCurrentProgram().apply(groups)));

        // the last program airing now is the current one
        groups = CarouselPlayList.transformProgram(carousel("200", carouselItem("Now", "00:00", "1439")));
        assertEquals("Now 00:00-23:59;", programs(new CarouselCurrentProgram().apply(groups)));

        groups = CarouselPlayList.transformProgram(carousel("200",
                carouselItem("Now", "00:00", "10") + "," + carouselItem("Past", "00:00", "1")));
        // fail throws AssertionError, an Error and not an Exception, so the catch below does not
        // hide a missing throw.
        try {
            new CarouselCurrentProgram().apply(groups);
            fail("a day whose programs have all ended has no current program");
        } catch (Exception expected) {
        }
    }

    private static String reviewItem(String date, String start, String time, String title, String url) {
        // The playback object gives each item one back-play source, with source code and url.
        return "{'date':'" + date + "','start':'" + start + "','time':'" + time + "','title':'" + title
                + "','playback':{'source':'bk','url':'" + url + "'}}";
    }

    /** Review days (latest first) become guide days earliest first; a day's last program ends where the next day begins. */
    @Test
    public void reviewDataBecomesGuideDays() {
        // Days are listed latest first: 05-02 with Night, then 05-01 with Morning and Evening.
        String data = "'data':{'station':'One','stationCode':'c1','channelItems':["
                + "{'playDate':'2024-05-02','items':[" + reviewItem("2024-05-02", "s2", "00:30", "Night", "http://r/2") + "]},"
                + "{'playDate':'2024-05-01','items':[" + reviewItem("2024-05-01", "s0", "10:00", "Morning", "http://r/0") + ","
                + reviewItem("2024-05-01", "s1", "23:00", "Evening", "http://r/1") + "]}]}";
        // Status 1 is accepted here; status 0, below, gives null.
        List<LiveChannelProgramGroup> groups = ReviewData.transformProgram(parse("{'status':1," + data + "}", ReviewData.class));
        assertEquals(2, groups.size());
        assertEquals("05-01", groups.get(0).playDate);
        // Morning ends at Evening's 23:00. Evening, the last of its day, ends at the next day's
        // first start, 00:30. The play date is cut to "05-01".
        assertEquals("Morning 10:00-23:00;Evening 23:00-00:30;", programs(groups.get(0).programList));
        assertEquals("05-02", groups.get(1).playDate);
        // Night is the last programme of all, so its end stays empty.
        assertEquals("Night 00:30-;", programs(groups.get(1).programList));

        LiveChannelProgramItem morning = groups.get(0).programList.get(0);
        assertEquals("REVIEW", morning.contentType);
        assertEquals("c1", morning.channelCode);
        assertEquals("One", morning.channelName);
        // The item's start value becomes lookBackTime.
        assertEquals("s0", morning.lookBackTime);
        assertEquals("05-01", morning.playDate);
        assertEquals(1, morning.backPlayList.size());
        assertEquals("http://r/0", morning.backPlayList.get(0).playUrl);
        assertEquals("bk", morning.backPlayList.get(0).sourceCode);

        assertNull(ReviewData.transformProgram(parse("{'status':0," + data + "}", ReviewData.class)));
    }

    /** A channel's play data: "_mtv" sources are cut and flagged, needmac adds the uid, sources follow the source order. */
    @Test
    public void livePlayDataBecomesAChannelWithOrderedSources() {
        // A BaseActivity built by Robolectric becomes the host for the preference write and the
        // transform.
        StaticFunction.setActivity(Robolectric.buildActivity(BaseActivity.class).setup().get());
        // Order "z,x" puts z first and x second; y is not listed and comes after them, giving z,
        // x, y.
        Common.getPreferenceManager().putString("source_order", "z,x");
        String data = "'data':{'code':'c1','name':'One','chid':7,'isLookBack':'1','playList':["
                + "{'source':'y','url':'http://p/y','alias':'Y','bitrate':'hd','needmac':0},"
                + "{'source':'x_mtv','url':'http://p/x?id=1','alias':'X','needmac':1},"
                + "{'source':'z','url':'http://p/z','alias':'Z'}]}";
        LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM channel =
                LivePlayData.transformChannelItem(parse("{'status':200," + data + "}", LivePlayData.class));
        assertEquals("c1", channel.sid);
        assertEquals("c1", channel.channelCode);
        assertEquals(7, channel.channelNo);
        assertEquals("One", channel.channelName);
        // isLookBack "1" sets bBaclLook.
        assertTrue(channel.bBaclLook);
        assertEquals(1, channel.channelType);
        assertEquals(3, channel.sourceList.size());
        INFO_CHANNELSOURCE z = channel.sourceList.get(0);
        INFO_CHANNELSOURCE x = channel.sourceList.get(1);
        INFO_CHANNELSOURCE y = channel.sourceList.get(2);
        assertEquals("z", z.source);
        assertEquals("x", x.source);
        assertEquals("x", x.sourceCode);
        // The "_mtv" suffix is cut from x's source and code. Because needmac is 1, its url gains
        // "&flag=.moretv&uid=" and a uid, which is not compared.
        assertTrue(x.playUrl, x.playUrl.startsWith("http://p/x?id=1&flag=.moretv&uid="));
        assertEquals("X", x.channelName);
        assertEquals("y", y.sourceCode);
        assertEquals("http://p/y", y.playUrl);
        // The bitrate becomes y's definition, and y's url stays as given since needmac is 0.
        assertEquals("hd", y.definition);

        // Status 500 gives null for the same data.
        assertNull(LivePlayData.transformChannelItem(parse("{'status':500," + data + "}", LivePlayData.class)));
    }

    /** Net live: the first program's streams become sources in order; a failed status gives null, no streams an empty list. */
    @Test
    public void moreTvNetLiveStreamsBecomeSources() {
        String programs = "'programList':[{'streams':[{'streamSource':'a','chname':'A','analysesPlayUrl':'http://n/a'},"
                + "{'streamSource':'b','chname':'B','analysesPlayUrl':'http://n/b'}]},"
                + "{'streams':[{'streamSource':'c','chname':'C','analysesPlayUrl':'http://n/c'}]}]";
        // Only the first programme's streams are used, so two sources come back and stream c is
        // ignored.
        List<INFO_CHANNELSOURCE> sources = MoreTvNetLive.transformSource(
                parse("{'status':'200'," + programs + "}", MoreTvNetLive.class));
        assertEquals(2, sources.size());
        assertEquals("a", sources.get(0).source);
        assertEquals("a", sources.get(0).sourceCode);
        assertEquals("A", sources.get(0).channelName);
        assertEquals("http://n/a", sources.get(0).playUrl);
        assertEquals("b", sources.get(1).source);

        assertNull(MoreTvNetLive.transformSource(parse("{'status':'404'," + programs + "}", MoreTvNetLive.class)));
        // A success status with no streams gives an empty list, not null.
        assertEquals(0, MoreTvNetLive.transformSource(
                parse("{'status':'200','programList':[{'streams':[]}]}", MoreTvNetLive.class)).size());
    }
}
