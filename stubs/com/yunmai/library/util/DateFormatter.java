// Stand-in for com.yunmai.library.util.DateFormatter (private Yunmai library): formats a date with a pattern.
package com.yunmai.library.util;

import java.util.Date;

public class DateFormatter {

    public static String format(Date date, String pattern) {
        return DateUtil.format(date, pattern);
    }
}
