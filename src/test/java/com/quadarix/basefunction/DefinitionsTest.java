/*
 * Checks rules from CommonDefine and LiveDefine on objects built in the test: key-code mapping,
 * the current-and-next play tips, cloning a channel subclass, and ordering a channel's sources by
 * a comma-separated list. Small builders make the inputs, and names() turns a source list back
 * into one string so an order can be compared in a single assertion.
 */
package com.quadarix.basefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.dalrerio.live.plugin.extensions.LiveDefineEx;
import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.basefunction.live.LiveDefine.INFO_CHANNELSOURCE;
import com.quadarix.basefunction.live.LiveDefine.INFO_LIVECHANNEL.INFO_CHANNELITEM;
import com.quadarix.basefunction.live.LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Rules of CommonDefine and LiveDefine that the key handling, info bar and channel lists rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class DefinitionsTest {

    /**
     * getKeyCode takes an event rather than a bare code, so each code is wrapped in an ACTION_DOWN
     * event first.
     */
    private static int map(int keyCode) {
        return CommonDefine.KeyCode.getKeyCode(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    /** The remote's OK key reads as ENTER (views compare with KEYCODE_ENTER / 66); other keys pass through. */
    @Test
    public void keyCodeMapsOkToEnterAndKeepsOtherKeys() {
        // Both DPAD_CENTER and ENTER come out as ENTER, while the arrows, BACK, MENU and digits
        // come back unchanged.
        assertEquals(KeyEvent.KEYCODE_ENTER, map(KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(KeyEvent.KEYCODE_ENTER, map(KeyEvent.KEYCODE_ENTER));
        assertEquals(KeyEvent.KEYCODE_DPAD_LEFT, map(KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(KeyEvent.KEYCODE_BACK, map(KeyEvent.KEYCODE_BACK));
        assertEquals(KeyEvent.KEYCODE_MENU, map(KeyEvent.KEYCODE_MENU));
        assertEquals(KeyEvent.KEYCODE_5, map(KeyEvent.KEYCODE_5));
    }

    private static LiveChannelProgramItem program(String title, String begin, String end) {
        LiveChannelProgramItem item = new LiveChannelProgramItem();
        item.title = title;
        item.beginTime = begin;
        item.endTime = end;
        return item;
    }

    /** The info bar shows the current program and the next one; a missing one leaves its half empty. */
    @Test
    public void playTipsTakeCurrentAndNextProgram() {
        // The first argument fills the current fields and the second the next fields, each with
        // its title, begin and end.
        LiveDefine.INFO_CHANNEL_PLAYITEM tips = LiveChannelProgramItem.getPlayTips(
                program("News", "19:00", "19:30"), program("Weather", "19:30", "19:40"));
        assertEquals("News", tips.title);
        assertEquals("19:00", tips.beginTime);
        assertEquals("19:30", tips.endTime);
        assertEquals("Weather", tips.nextTitle);
        assertEquals("19:30", tips.nextBeginTime);
        assertEquals("19:40", tips.nextEndTime);

        // A null next programme leaves the next fields null, not empty; a null current programme
        // does the same for the current fields.
        tips = LiveChannelProgramItem.getPlayTips(program("Last", "23:00", "24:00"), null);
        assertEquals("Last", tips.title);
        assertNull(tips.nextTitle);
        assertNull(tips.nextBeginTime);

        tips = LiveChannelProgramItem.getPlayTips(null, null);
        assertNull(tips.title);
        assertNull(tips.nextTitle);
    }

    /** "My channels" adds a clone of the channel: the copy keeps its subclass (cover/mark data) and values. */
    @Test
    public void cloneKeepsSubclassAndValues() throws Exception {
        LiveDefineEx.InfoChannelItemEx item = new LiveDefineEx.InfoChannelItemEx();
        item.sid = "cctv1";
        item.channelName = "One";
        item.isMark = 1;
        item.markImage = "mark.png";

        // clone() returns Object, so the checks go by runtime class: a separate object of the
        // subclass, carrying both base fields and subclass fields.
        Object copy = item.clone();
        assertNotSame(item, copy);
        assertTrue(copy instanceof LiveDefineEx.InfoChannelItemEx);
        LiveDefineEx.InfoChannelItemEx ex = (LiveDefineEx.InfoChannelItemEx) copy;
        assertEquals("cctv1", ex.sid);
        assertEquals("One", ex.channelName);
        assertEquals(1, ex.isMark);
        assertEquals("mark.png", ex.markImage);
    }

    /**
     * Sources are added in argument order, which is the own order that sorting must keep for
     * sources not named.
     */
    private static INFO_CHANNELITEM channelWithSources(String... names) {
        INFO_CHANNELITEM item = new INFO_CHANNELITEM();
        item.sourceList = new ArrayList<INFO_CHANNELSOURCE>();
        for (String name : names) {
            INFO_CHANNELSOURCE source = new INFO_CHANNELSOURCE();
            source.source = name;
            item.sourceList.add(source);
        }
        return item;
    }

    /**
     * Joins the source names with single spaces and trims the trailing one, e.g. c, a, b gives "c
     * a b".
     */
    private static String names(INFO_CHANNELITEM item) {
        StringBuilder builder = new StringBuilder();
        for (INFO_CHANNELSOURCE source : item.sourceList) {
            builder.append(source.source).append(' ');
        }
        return builder.toString().trim();
    }

    /** Sources named in the order come first, in that order; the rest follow in their own order. */
    @Test
    public void sortSourceListFollowsTheGlobalOrder() {
        INFO_CHANNELITEM item = channelWithSources("c", "a", "x", "b", "d");
        // Worked case: b and a are named, so they lead as b then a; zz names no source and is
        // skipped; c, x, d keep their order after them, giving "b a c x d".
        item.sortSourceList("b,a,zz");
        assertEquals("b a c x d", names(item));

        item = channelWithSources("c", "a", "b");
        // An empty order or a null one leaves the list just as it was.
        item.sortSourceList("");
        assertEquals("c a b", names(item));
        item.sortSourceList(null);
        assertEquals("c a b", names(item));
    }
}
