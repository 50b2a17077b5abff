package com.calmedor.weightrecord.util;

import com.calmedor.weightrecord.component.DensityUtils;

/**
 * String checks used across the app. Null counts as empty everywhere.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /** Null, empty or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return isEmpty(text);
    }

    /** A JSON array text with no items: null, blank or "[]". */
    public static boolean isEmptyArray(String jsonArray) {
        return isBlank(jsonArray) || jsonArray.replaceAll("\\s", "").equals("[]");
    }

    /** Drops a fraction of zeros, e.g. "2.0" gives "2" and "1.50" gives "1.5". */
    public static String formatNumber(String number) {
        return DensityUtils.formatNumber(number);
    }
}
