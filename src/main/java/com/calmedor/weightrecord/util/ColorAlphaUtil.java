package com.calmedor.weightrecord.util;

import android.graphics.Color;

/**
 * Colours with a changed alpha.
 */
public class ColorAlphaUtil {

    /** The color's RGB with alpha set to the fraction (0-1) of full opacity, e.g. 0.05f of 0xFF2DB9A6 gives 0x0D2DB9A6. */
    public static int alphaColor(float alpha, int color) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }
}
