package com.quadarix.basefunction;

import android.view.KeyEvent;

import com.quadarix.basectrl.Util;

import java.util.ArrayList;
import java.util.Map;

/**
 * Shared constants and plain data holders of the base function layer.
 */
public class CommonDefine {

    /** Duration (ms) of the page-slide animations of the "my channels" editor. */
    public static final int ANIMATION_DURATION = 300;

    /** Result of an HTTP request as a parser reports it. */
    public enum HTTP_STATE {
        STATE_SUCCESS,
        STATE_ERROR,
        STATE_EXPIRED
    }

    /**
     * Remote-control key helpers.
     */
    public static class KeyCode {
        /** The remote's OK key (DPAD_CENTER) and the numpad ENTER read as KEYCODE_ENTER; other codes stay as they are. */
        public static int getKeyCode(KeyEvent event) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    return KeyEvent.KEYCODE_ENTER;
                default:
                    return keyCode;
            }
        }

        /** True for the digit keys 0-9. */
        public static boolean isNumKey(KeyEvent event) {
            int keyCode = event.getKeyCode();
            return keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9;
        }
    }

    /** Keys of the forward values a page jump carries. */
    public static class EXTRA_JUMPER_MODEL {
        public static final String LIVE_MODE = "mode";
        public static final String SID = "sid";
        public static final String SHORTVIDEO_SUB_CODE = "shortVideoSubCode";
        public static final String SHORTVIDEO_TYPE = "shortVideoType";
        public static final String SHORTVIDEO_SID = "shortVideoSid";
        public static final String SHORTVIDEO_TITLE = "shortVideoTitle";
        public static final String SHORTVIDEO_IMG_URL = "shortVideoImgUrl";
    }

    /** Message type constants; extended by the plugin's message types. */
    public static class KEY_MSG {
    }

    // ---- sizes of the "my channels" editor (design units, scaled to the screen) ----

    /** The whole editor: the full screen. */
    public static class LiveParam {
        public static final int WIDTH = Util.convertIn(1920);
        public static final int HEIGHT = Util.convertIn(1080);
    }

    /** One channel item, as the right list lays it out (426 x 90). */
    public static class CustomItem {
        public static final int WIDTH = Util.convertIn(426);
        public static final int HEIGHT = Util.convertIn(90);
    }

    /** The right list panel (the adapter's 448 x 631, seven items with no gap); left pages slide by its height. */
    public static class CustomRightContent {
        public static final int ITEM_GAP = 0;
        public static final int WIDTH = Util.convertIn(448);
        public static final int HEIGHT = Util.convertIn(631);
    }

    /** One page of the left grid: 2 columns 20 apart by 7 rows of items. */
    public static class CustomLeftContent {
        public static final int WIDTH = Util.convertIn(426 * 2 + 20);
        public static final int HEIGHT = Util.convertIn(90 * 7);
    }

    /** The left pane: title, the grid pages and the page number. */
    public static class CustomLeft {
        public static final int WIDTH = Util.convertIn(900);
        public static final int HEIGHT = Util.convertIn(800);
    }

    /** The right pane: title, count and the list panel. */
    public static class CustomRight {
        public static final int WIDTH = Util.convertIn(480);
        public static final int HEIGHT = Util.convertIn(800);
    }

    // ---- data holders ----

    /** The common part of a poster / program item. */
    public static class INFO_BASEITEM {
        public String sid;
        public String title;
        public String imgUrl;
    }

    /** Totals of a paged program list. */
    public static class INFO_PROGRAMLIST_TOTAL {
        public int count;
    }

    /** A list site (catalog column). */
    public static class INFO_LISTSITE {
        public static class INFO_SITEITEM {
            public String code;
            public String name;
            public int itemType;
        }
    }

    /** A retrieval (filter) site. */
    public static class INFO_RETRIVALSITE {
        public static class INFO_SITEITEM {
        }
    }

    /** One bullet comment. */
    public static class INFO_DANMU {
        public String content;
        public int contentColor;
        public boolean showEdge;
    }

    /** A batch of live bullet comments. */
    public static class INFO_LIVEDANMU {
        public ArrayList<INFO_DANMU> danmuList;
    }

    /** A jump described by a link value: the page and its forward values. */
    public static class INFO_EXTRAJUMP {
        public int pageID;
        public Map<String, Object> pageInfo;
    }

    /** A notification shown by the notification manager. */
    public static class INFO_NOTFICATION {
        public int msgType;
        public int type;
        public String title;
    }

    /** A stored message. */
    public static class INFO_MESSAGE {
        public String msgID;
        public String sid;
        public String title;
        public String createTime;
    }
}
