// Stand-in for com.ly.fastdevelop.utils.ScreenUtil (private FastDevelop library): screen size.
package com.ly.fastdevelop.utils;

import android.content.Context;

public class ScreenUtil {
    private static int screenWidth;

    /** Remembers the screen width of the given context for later callers. */
    public static void init(Context context) {
        if (context != null) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return screenWidth;
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
