// Stand-in for com.ly.fastdevelop.utils.DensityUtil (private FastDevelop library): dp to pixel conversion.
package com.ly.fastdevelop.utils;

import android.content.Context;

public class DensityUtil {

    /** dp to whole pixels, rounded to nearest. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }
}
