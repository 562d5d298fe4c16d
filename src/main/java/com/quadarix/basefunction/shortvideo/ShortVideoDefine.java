/*
 * Plain data holders with public fields and no behaviour. SHORTVIDEO carries one page of a
 * short-video list as SHORTVIDEOITEM entries. Each entry can also carry its play addresses as
 * DetailDefine.INFO_PLAYURL objects.
 */
package com.quadarix.basefunction.shortvideo;

import com.quadarix.basefunction.detail.DetailDefine;

import java.util.ArrayList;

/**
 * Data holders of short videos.
 */
public class ShortVideoDefine {

    /** One page of a short-video list. */
    public static class SHORTVIDEO {
        public int total;
        public int pages;
        /**
         * Left null until assigned; nothing here creates the list.
         */
        public ArrayList<SHORTVIDEOITEM> list;
    }

    /** One short video. */
    public static class SHORTVIDEOITEM {
        public String sid;
        public String code;
        public String title;
        public String imgUrl;
        public String duration;
        public String source;
        public String playUrl;
        public String playTimes;
        public String updater;
        public String avatarUrl;
        public int playType;
        public int index;
        /**
         * Reuses the detail module's play address type; null unless filled in.
         */
        public ArrayList<DetailDefine.INFO_PLAYURL> playList;
    }
}
