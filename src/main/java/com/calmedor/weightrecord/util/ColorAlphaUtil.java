package com.calmedor.weightrecord.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Colours with a changed alpha, and coloured text ranges.
 */
public class ColorAlphaUtil {

    /** The color's RGB with alpha set to the fraction (0-1) of full opacity, e.g. 0.05f of 0xFF2DB9A6 gives 0x0D2DB9A6. */
    public static int alphaColor(float alpha, int color) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    /** The text with characters start (inclusive) to end (exclusive) drawn in color. */
    public static SpannableString highlight(String text, int start, int end, int color) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
