package com.dalrerio.live.util;

import android.text.TextUtils;

import com.quadarix.helper.LogHelper;
import com.quadarix.helper.TimeServer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The date and time formats of the program, and small time computations on the server clock.
 * Each format call returns a new SimpleDateFormat (they are not thread safe).
 */
public class TimeUtil {
    private static final String TAG = "TimeUtil";

    public static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String PATTERN_DATE = "yyyy-MM-dd";
    public static final String PATTERN_TIME = "HH:mm";
    public static final String PATTERN_MONTH_DAY = "MM-dd";

    /** "yyyy-MM-dd HH:mm:ss": reminder times, message times, cover and mark times. */
    public static SimpleDateFormat getDateTimeFormat() {
        return new SimpleDateFormat(PATTERN_DATE_TIME, Locale.US);
    }

    /** "yyyy-MM-dd": play-record dates and the guide's request date. */
    public static SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat(PATTERN_DATE, Locale.US);
    }

    /** "HH:mm": program begin and end times, the clock. */
    public static SimpleDateFormat getTimeFormat() {
        return new SimpleDateFormat(PATTERN_TIME, Locale.US);
    }

    /** "MM-dd": the play date of a guide day. */
    public static SimpleDateFormat getMonthDayFormat() {
        return new SimpleDateFormat(PATTERN_MONTH_DAY, Locale.US);
    }

    /**
     * The format that a date string of that shape was written in: "yyyy-MM-dd HH:mm:ss",
     * "yyyy-MM-dd", "MM-dd" or "HH:mm" (by its length and separators).
     */
    public static SimpleDateFormat getFormat(String sample) {
        if (sample != null) {
            String text = sample.trim();
            if (text.length() > PATTERN_DATE.length() && text.indexOf(':') > 0) {
                return getDateTimeFormat();
            }
            if (text.indexOf(':') > 0) {
                return getTimeFormat();
            }
            if (text.length() == PATTERN_DATE.length()) {
                return getDateFormat();
            }
        }
        return getMonthDayFormat();
    }

    /** The server date, "yyyy-MM-dd", sent as the play date of the carousel program list. */
    public static String getCarouselPlayDate() {
        return getDateFormat().format(new Date(TimeServer.getTimeMillis()));
    }

    /** Whole minutes from now (server clock) to the next midnight, at least 1. */
    public static long getMinutesUntilMidnight() {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(TimeServer.getTimeMillis());
        Calendar midnight = (Calendar) now.clone();
        midnight.add(Calendar.DATE, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long minutes = (midnight.getTimeInMillis() - now.getTimeInMillis()) / 60000L;
        return Math.max(minutes, 1L);
    }

    /** True when now (server clock) lies between the two "yyyy-MM-dd HH:mm:ss" times. */
    public static boolean isNowBetween(String start, String end) {
        long begin = parseDateTime(start);
        long finish = parseDateTime(end);
        if (begin < 0 || finish < 0) {
            return false;
        }
        long now = TimeServer.getTimeMillis();
        return now >= begin && now < finish;
    }

    /** Milliseconds from now (server clock) to the "yyyy-MM-dd HH:mm:ss" time; 0 when past or unreadable. */
    public static long getMillisUntil(String time) {
        long target = parseDateTime(time);
        if (target < 0) {
            return 0;
        }
        return Math.max(target - TimeServer.getTimeMillis(), 0);
    }

    private static long parseDateTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        try {
            return getDateTimeFormat().parse(time).getTime();
        } catch (ParseException e) {
            LogHelper.releaseWarn(TAG, "unreadable time: " + time);
            return -1;
        }
    }
}
