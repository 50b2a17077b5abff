package com.calmedor.weightrecord.util;

/**
 * Two-digit padding of date and time parts, e.g. 7 gives "07".
 */
public class NumberFormatUtil {

    public static String padZero(int number) {
        return DensityUtil.padTwoDigits(number);
    }

    public static String formatTwoDigits(int number) {
        return DensityUtil.padTwoDigits(number);
    }
}
