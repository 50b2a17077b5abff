package com.calmedor.weightrecord.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Two-digit padding for date and time parts, dp conversion on the system density, and resource
 * look-up by name.
 */
public class DensityUtil {

    /** 0-9 get a leading zero, e.g. 7 gives "07" and 12 gives "12". */
    public static String padTwoDigits(int number) {
        return number < 10 && number >= 0 ? "0" + number : String.valueOf(number);
    }

    public static String formatTwoDigits(int number) {
        return padTwoDigits(number);
    }

    public static String padZero(int number) {
        return padTwoDigits(number);
    }

    public static String formatNumber(int number) {
        return padTwoDigits(number);
    }

    /** dp to whole pixels on the system density, rounded to nearest. */
    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    /** The id of the named resource of the given type in the app's package, 0 if there is none. */
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }
}
