package com.calmedor.weightrecord.util;

import android.content.Context;

/**
 * dp to whole pixels, on a context's density or on the system density.
 */
public class DisplayUtil {

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int dp2px(float dp) {
        return DensityUtil.dp2px(dp);
    }
}
