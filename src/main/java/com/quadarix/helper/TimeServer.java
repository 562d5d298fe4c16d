package com.quadarix.helper;

import android.os.SystemClock;

import java.util.Calendar;
import java.util.Date;

/**
 * The program's notion of "now". The server time is this machine's clock as read at the first call,
 * moved on by the time elapsed since (so that it runs on steadily, and with the system's clock).
 */
public class TimeServer {
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static long sOffset = Long.MIN_VALUE;

    public static synchronized long getTimeMillis() {
        if (sOffset == Long.MIN_VALUE) {
            sOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        }
        return sOffset + SystemClock.elapsedRealtime();
    }

    public static Date getTimeDate() {
        return new Date(getTimeMillis());
    }

    public static Calendar getTimeCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTimeMillis());
        return calendar;
    }

    /**
     * The weekday name of the day offset days from today (0 today, -1 yesterday).
     */
    public static String getDay(int offset) {
        Calendar calendar = getTimeCalendar();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
