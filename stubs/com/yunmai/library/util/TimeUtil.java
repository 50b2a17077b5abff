// Stand-in for com.yunmai.library.util.TimeUtil (private Yunmai library): today's start and date numbers.
package com.yunmai.library.util;

import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    /** Local midnight of today, in epoch milliseconds. */
    public static long getTodayTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The date as a yyyyMMdd number. */
    public static int formatDate(Date date) {
        return DateUtil.formatDate(date);
    }
}
