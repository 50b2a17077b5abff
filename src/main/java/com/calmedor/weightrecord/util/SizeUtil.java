/*
 * Converts sp to whole pixels on a context's display metrics, which follow the user's font scale.
 * dp conversion uses the system density instead.
 */
package com.calmedor.weightrecord.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Text sizes and dp in whole pixels.
 */
public class SizeUtil {

    public static int spToPx(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    public static int dp2px(float dp) {
        return DensityUtil.dp2px(dp);
    }
}
