package com.calmedor.weightrecord.component;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.util.DateUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;

/**
 * Pixel conversion, screen, keyboard, date and weight/number formatting helpers. The forms
 * without a Context use the system display metrics. Weights are stored in kilograms.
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

    public static String formatNumber(float number) {
        return formatNumber(Float.toString(number));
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

    public static int dip2px(Context context, float dp) {
        return Math.round(dpToPxFloat(context, dp));
    }

    public static int sp2px(float sp) {
        return Math.round(sp * Resources.getSystem().getDisplayMetrics().scaledDensity);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** {width, height} of the screen in pixels. */
    public static int[] getScreenSize() {
        return new int[]{getScreenWidth(), Resources.getSystem().getDisplayMetrics().heightPixels};
    }

    /** The system status bar height, 0 if the platform does not declare one. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** {x, y} of the view on screen. */
    public static int[] getLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** An expanded list row takes over from typing, so the keyboard is closed. */
    public static void onItemExpanded(View itemView) {
        hideKeyboard(itemView);
    }

    /** Focuses the field with the cursor at the end and opens the keyboard for it. */
    public static void setupEditText(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    /** Epoch seconds of the date. */
    public static int getTimeSeconds(Date date) {
        return (int) (date.getTime() / 1000);
    }

    /** Calendar.DAY_OF_WEEK of the date: 1 = Sunday ... 7 = Saturday. */
    public static int getDayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /** Local midnight of the Monday of the date's week, in epoch seconds. */
    public static int getWeekStartUnix(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return DateUtils.getDayStartUnix(calendar.getTimeInMillis());
    }

    /** Calendar days from start to end (negative when end is earlier), times of day ignored. */
    public static int daysBetween(Date start, Date end) {
        return DateUtils.daysBetween(start, end);
    }

    public static int compareDate(Date start, Date end) {
        return daysBetween(start, end);
    }

    /** A compact four-digit time as HH:mm, e.g. "0800" gives "08:00"; other text is returned as it is. */
    public static String formatTimeText(String time) {
        if (time == null || time.length() < 4) {
            return time;
        }
        return time.substring(0, 2) + ":" + time.substring(2, 4);
    }

    /** Half-up rounding to the given number of decimals. */
    private static float round(float value, int decimals) {
        return new BigDecimal(Float.toString(value)).setScale(decimals, RoundingMode.HALF_UP).floatValue();
    }

    /** A weight with one decimal, e.g. 65.25f gives "65.3" and 60f gives "60.0". */
    public static String formatWeight(float weight) {
        return new BigDecimal(Float.toString(weight)).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    public static float formatWeight(float weight, int decimals) {
        return round(weight, decimals);
    }

    public static String formatWeightValue(float weight) {
        return formatWeight(weight);
    }

    /** A weight change with one decimal; a negative change keeps its minus sign. */
    public static String formatChangeValue(float change) {
        return formatWeight(change);
    }

    /** A weight given in the unit (EnumWeightUnit local code) in kilograms, rounded to decimals. */
    public static float convertWeight(int unit, float value, int decimals) {
        return round(value / EnumWeightUnit.get(unit).getPerKg(), decimals);
    }

    /** A weight in kilograms expressed in the unit, rounded to decimals. */
    public static float roundWeight(int unit, float kg, int decimals) {
        return round(kg * EnumWeightUnit.get(unit).getPerKg(), decimals);
    }

    /** Weight text entered in the unit, in kilograms; unreadable text gives 0. */
    public static float parseWeight(int unit, String text, int decimals) {
        try {
            return convertWeight(unit, Float.parseFloat(text.trim()), decimals);
        } catch (Exception e) {
            return 0f;
        }
    }

    /** A weight in kilograms in the user's weight unit, rounded to one decimal. */
    public static float toUserUnit(float kg) {
        return roundWeight(UserPreferences.getCachedWeightUnit(), kg, 1);
    }

    /** A weight in kilograms as text in the user's weight unit, e.g. 0.5 kg gives "1.0" in jin. */
    public static String toDisplayWeight(float kg) {
        return formatWeight(toUserUnit(kg));
    }

    /** The name of the user's weight unit, e.g. "公斤". */
    public static String getWeightUnit(Context context) {
        return EnumWeightUnit.get(UserPreferences.getCachedWeightUnit()).getName();
    }
}
