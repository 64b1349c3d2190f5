/*
 * Day-boundary helpers in the device's default time zone; getDayEndTime builds on getDayStartTime.
 */
package com.example.kingnew.util.timearea;

import java.util.Calendar;

public class TimeUtils {
    /** Local midnight of the day of the given time. */
    public static long getDayStartTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The last millisecond of the day of the given time. */
    public static long getDayEndTime(long time) {
        // Example: a start of 00:00:00.000 plus 86 399 999 ms gives 23:59:59.999 the same day.
        return getDayStartTime(time) + 24L * 3600 * 1000 - 1;
    }
}
