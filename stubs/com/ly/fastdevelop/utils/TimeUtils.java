// Stand-in for com.ly.fastdevelop.utils.TimeUtils (private FastDevelop library): minute counts from duration text.
package com.ly.fastdevelop.utils;

public class TimeUtils {

    /** Leading digits of the text as minutes, e.g. "30" or "30分钟" gives 30; null or no digits gives 0. */
    public static int getMinutes(String duration) {
        if (duration == null) {
            return 0;
        }
        String text = duration.trim();
        int end = 0;
        while (end < text.length() && Character.isDigit(text.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : NumberUtils.toInt(text.substring(0, end), 0);
    }

    public static int toInt(String duration) {
        return getMinutes(duration);
    }
}
