// Stand-in for com.yunmai.library.util.NumberUtil (private Yunmai library): number parsing and rounding.
package com.yunmai.library.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtil {

    public static int parseInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** Unreadable text gives 0. */
    public static float parseFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    /** Half-up rounding to scale decimals, as text with exactly that many decimals, e.g. 1.25f, 1 gives "1.3". */
    public static String formatDecimal(float value, int scale) {
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatOneDecimal(float value) {
        return formatDecimal(value, 1);
    }

    /** One decimal, without a trailing ".0", e.g. 30f gives "30" and 12.34f gives "12.3". */
    public static String formatFloat(float value) {
        return new BigDecimal(formatDecimal(value, 1)).stripTrailingZeros().toPlainString();
    }

    public static float round(float value, int scale) {
        return Float.parseFloat(formatDecimal(value, scale));
    }

    public static float roundTo(float value, int scale) {
        return round(value, scale);
    }

    public static float roundToScale(float value, int scale) {
        return round(value, scale);
    }

    public static int roundToInt(float value) {
        return Math.round(value);
    }
}
