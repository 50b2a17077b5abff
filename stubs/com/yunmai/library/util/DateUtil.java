// Stand-in for com.yunmai.library.util.DateUtil (private Yunmai library): date formatting and yyyyMMdd date numbers.
package com.yunmai.library.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatDate(Date date, String pattern) {
        return format(date, pattern);
    }

    /** The date as a yyyyMMdd number, e.g. 20190923. */
    public static int formatDate(Date date) {
        return Integer.parseInt(format(date, "yyyyMMdd"));
    }

    public static int getTodayDateNum() {
        return formatDate(new Date());
    }

    public static int getCurrentDateNum() {
        return getTodayDateNum();
    }
}
