package com.calmedor.weightrecord.util;

import java.util.Date;

/**
 * Epoch-millisecond day checks in the device's default time zone.
 */
public class TimeUtil {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static long toMillis(Date date) {
        return date.getTime();
    }

    /** Local midnight of the date's day, in milliseconds. */
    public static long getDayStartMillis(Date date) {
        return DateUtils.getDayStartMillis(date.getTime());
    }

    public static long dayMillis(Date date) {
        return getDayStartMillis(date);
    }

    /** Local midnight of today, in milliseconds. */
    public static long todayMillis() {
        return DateUtils.getDayStartMillis(System.currentTimeMillis());
    }

    /** Whole days from the millis' day back to today: 0 today, 1 yesterday, 2 the day before. */
    private static long daysAgo(Long millis) {
        return Math.round((double) (todayMillis() - DateUtils.getDayStartMillis(millis)) / DAY_MILLIS);
    }

    public static boolean isToday(Long millis) {
        return daysAgo(millis) == 0;
    }

    public static boolean isYesterday(Long millis) {
        return daysAgo(millis) == 1;
    }

    public static boolean isBeforeYesterday(Long millis) {
        return daysAgo(millis) == 2;
    }
}
