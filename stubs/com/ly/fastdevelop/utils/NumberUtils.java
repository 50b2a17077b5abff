// Stand-in for com.ly.fastdevelop.utils.NumberUtils (private FastDevelop library): lenient number parsing.
package com.ly.fastdevelop.utils;

public class NumberUtils {

    /** Unreadable text gives defaultValue. */
    public static int toInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
