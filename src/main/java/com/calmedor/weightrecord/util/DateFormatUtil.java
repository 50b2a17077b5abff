package com.calmedor.weightrecord.util;

import java.util.Date;

/**
 * Date text with a pattern, and two-digit padding of date parts.
 */
public class DateFormatUtil {

    public static String format(Date date, String pattern) {
        return DateUtils.formatWithPattern(date, pattern);
    }

    public static String formatTwoDigits(int number) {
        return DensityUtil.padTwoDigits(number);
    }
}
