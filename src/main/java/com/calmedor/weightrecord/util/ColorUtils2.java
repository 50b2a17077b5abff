package com.calmedor.weightrecord.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Translucent variants of a colour, and coloured text ranges.
 */
public class ColorUtils2 {

    /** The color with alpha set to the fraction (0-1) of full opacity. */
    public static int alphaColor(float alpha, int color) {
        return ColorAlphaUtil.alphaColor(alpha, color);
    }

    public static int applyAlpha(float alpha, int color) {
        return alphaColor(alpha, color);
    }

    public static int getColor(float alpha, int color) {
        return alphaColor(alpha, color);
    }

    /** The text with characters start (inclusive) to end (exclusive) drawn in color. */
    public static SpannableString highlight(String text, int start, int end, int color) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
