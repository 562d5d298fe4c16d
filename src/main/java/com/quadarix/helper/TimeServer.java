package com.quadarix.helper;

import java.util.Calendar;
import java.util.Date;

/**
 * The program's notion of "now". The server time is this machine's clock.
 */
public class TimeServer {
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static long getTimeMillis() {
        return System.currentTimeMillis();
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
