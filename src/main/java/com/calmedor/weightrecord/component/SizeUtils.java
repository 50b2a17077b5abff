package com.calmedor.weightrecord.component;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Text and dp sizes in pixels (floats, for Paint) on the system display metrics.
 */
public class SizeUtils {

    public static float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    public static float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
