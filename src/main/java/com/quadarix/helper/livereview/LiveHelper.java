package com.quadarix.helper.livereview;

import android.text.TextUtils;

import com.quadarix.basefunction.live.LiveDefine;
import com.quadarix.helper.TimeServer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Where a programme stands against the current time (TimeServer): play dates are "yyyy-MM-dd" or,
 * as the guide (ReviewData) gives them, "MM-dd" (the year whose date lies nearest today), begin and
 * end times "HH:mm" (or "HH:mm:ss"); an end time before the begin time ends on the next day.
 */
public class LiveHelper {

    /** A programme before (COMING), during (LIVING) or after (PLAYBACK) its air time. */
    public enum LiveStatus {
        LIVING, PLAYBACK, COMING
    }

    /** getProgramStatusByTime: the programme has ended. */
    public static final int STATUS_ENDED = 0;
    /** getProgramStatusByTime: the programme is on air. */
    public static final int STATUS_LIVING = 1;
    /** getProgramStatusByTime: the programme has not begun. */
    public static final int STATUS_NOT_BEGUN = 2;

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    private static SimpleDateFormat dateFormat() {
        return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA);
    }

    private static String today() {
        return dateFormat().format(TimeServer.getTimeDate());
    }

    /** The play date as "yyyy-MM-dd": a "MM-dd" date gets the year that puts it nearest today. */
    private static String fullDate(String playDate) {
        String date = playDate.trim();
        if (!date.matches("\\d{2}-\\d{2}")) {
            return date;
        }
        long now = TimeServer.getTimeMillis();
        int year = Integer.parseInt(today().substring(0, 4));
        String best = date;
        long bestGap = Long.MAX_VALUE;
        for (int y = year - 1; y <= year + 1; y++) {
            String candidate = y + "-" + date;
            try {
                long gap = Math.abs(dateFormat().parse(candidate).getTime() - now);
                if (gap < bestGap) {
                    bestGap = gap;
                    best = candidate;
                }
            } catch (ParseException e) {
                return date;
            }
        }
        return best;
    }

    /** Millisecond time of the date at the given "HH:mm[:ss]", or -1 when either can't be read. */
    private static long timeOf(String playDate, String time) {
        if (TextUtils.isEmpty(playDate) || TextUtils.isEmpty(time)) {
            return -1;
        }
        Date day;
        try {
            day = dateFormat().parse(fullDate(playDate));
        } catch (ParseException e) {
            return -1;
        }
        String[] parts = time.trim().split(":");
        if (parts.length < 2) {
            return -1;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        try {
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0].trim()));
            calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1].trim()));
            calendar.set(Calendar.SECOND, parts.length > 2 ? Integer.parseInt(parts[2].trim()) : 0);
        } catch (NumberFormatException e) {
            return -1;
        }
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 0 ended, 1 on air, 2 not begun, for a programme of the given date; a date or time that
     * can't be read counts as not begun.
     */
    public static int getProgramStatusByTime(String beginTime, String endTime, String playDate) {
        long begin = timeOf(playDate, beginTime);
        long end = timeOf(playDate, endTime);
        if (begin < 0 || end < 0) {
            return STATUS_NOT_BEGUN;
        }
        if (end <= begin) {
            end += 24L * 60 * 60 * 1000;
        }
        long now = TimeServer.getTimeMillis();
        if (now >= end) {
            return STATUS_ENDED;
        }
        if (now >= begin) {
            return STATUS_LIVING;
        }
        return STATUS_NOT_BEGUN;
    }

    /** getProgramStatusByTime for a programme of today. */
    public static int getProgramStatusByTime(String beginTime, String endTime) {
        return getProgramStatusByTime(beginTime, endTime, today());
    }

    public static LiveStatus getLiveStatus(String playDate, String beginTime, String endTime) {
        switch (getProgramStatusByTime(beginTime, endTime, playDate)) {
            case STATUS_ENDED:
                return LiveStatus.PLAYBACK;
            case STATUS_LIVING:
                return LiveStatus.LIVING;
            default:
                return LiveStatus.COMING;
        }
    }

    /** True when the programme is on air now. */
    public static boolean isLivingChannel(LiveDefine.LiveChannelProgramGroup.LiveChannelProgramItem item) {
        return item != null && getProgramStatusByTime(item.beginTime, item.endTime, item.playDate) == STATUS_LIVING;
    }

    public static boolean isToday(String playDate) {
        return playDate != null && today().equals(fullDate(playDate));
    }

    /** True for a date before today. */
    public static boolean isPreDay(String playDate) {
        if (TextUtils.isEmpty(playDate)) {
            return false;
        }
        try {
            Date day = dateFormat().parse(fullDate(playDate));
            Date today = dateFormat().parse(today());
            return day.before(today);
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * The id of a programme of a channel: date, begin time and channel sid joined with no
     * separator, the same key the reservation list uses.
     */
    public static String generateReviewID(String playDate, String beginTime, String channelSid) {
        return playDate + beginTime + channelSid;
    }
}
