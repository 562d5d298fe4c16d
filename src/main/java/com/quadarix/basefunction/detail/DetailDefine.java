package com.quadarix.basefunction.detail;

import java.util.ArrayList;

/**
 * Data holders of an on-demand program's detail.
 */
public class DetailDefine {

    /** One play address of a program. */
    public static class INFO_PLAYURL {
        public String playUrl;
        public String source;
        public String sourceName;
    }

    /** The detail of an on-demand program. */
    public static class INFO_DETAIL {
        public String sid;
        public String title;
        public String imgUrl;
        public String score;
        public String sourceName;
        public String episode;
        public String contentType;
        public int isHD;
        public int duration;
        public boolean state;
        public ArrayList<String> director;
        public ArrayList<String> actors;
        public ArrayList<INFO_PLAYURL> playList;
        public ArrayList<INFO_TRAILER> trailerPlayList;
        /** The episodes of a series (null for a single program). */
        public ArrayList<INFO_EPISODE> episodeList;

        /** One episode of a series. */
        public static class INFO_EPISODE {
            public String sid;
            public String title;
            public String episode;
        }

        /** One trailer play address. */
        public static class INFO_TRAILER {
            public String playUrl;
            public String source;
        }
    }
}
