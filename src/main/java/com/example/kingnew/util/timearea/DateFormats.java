/*
 * Shared date patterns and default query bounds. The bounds go through TimeUtils, so day edges
 * follow the device's local time zone.
 */
package com.example.kingnew.util.timearea;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateFormats {
    /**
     * These shared SimpleDateFormat objects hold mutable state, so calls from several threads must
     * not overlap.
     */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final DateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static final DateFormat DAY_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

    /** Now, the end of a query range without an end date. */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** The last millisecond of today: the default end of a date filter. */
    public static long getTodayEndTime() {
        return TimeUtils.getDayEndTime(System.currentTimeMillis());
    }

    /** The start of the day six months ago: the default start of a date filter. */
    public static long getSixMonthsAgoTime() {
        Calendar calendar = Calendar.getInstance();
        // Month subtraction clamps the day: 31 August gives 28 or 29 February, then that day's
        // start.
        calendar.add(Calendar.MONTH, -6);
        return TimeUtils.getDayStartTime(calendar.getTimeInMillis());
    }
}
