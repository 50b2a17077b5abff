package com.calmedor.weightrecord.component;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

/**
 * Pixel conversion and number/text formatting helpers. The forms without a Context use the
 * system display density.
 */
public class DensityUtils {

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /** dp to whole pixels, rounded to nearest. */
    public static int dp2px(float dp) {
        return Math.round(dp * density());
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPxInt(float dp) {
        return dp2px(dp);
    }

    public static float dpToPx(Context context, int dp) {
        return dpToPxFloat(context, dp);
    }

    public static float dpToPxFloat(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Drops a fraction of zeros from number text, e.g. "2.0" gives "2" and "1.50" gives "1.5".
     * Text without a decimal point is returned as it is.
     */
    public static String formatNumber(String number) {
        if (number == null || !number.contains(".") || number.contains("E")) {
            return number;
        }
        String result = number.replaceAll("0+$", "");
        return result.endsWith(".") ? result.substring(0, result.length() - 1) : result;
    }

    /**
     * The stored HHmmss remind time as HH:mm, e.g. "073000" gives "07:30". Empty, shorter than 4
     * characters or "null" falls back to the default "073000", as UserPreferences.getRemindHour does.
     */
    public static String formatRemindTime(String remindTime) {
        if (TextUtils.isEmpty(remindTime) || remindTime.length() < 4 || remindTime.equals("null")) {
            remindTime = "073000";
        }
        return remindTime.substring(0, 2) + ":" + remindTime.substring(2, 4);
    }
}
