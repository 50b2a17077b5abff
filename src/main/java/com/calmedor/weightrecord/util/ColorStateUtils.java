package com.calmedor.weightrecord.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.calmedor.weightrecord.MainApplication;

/**
 * Colour state lists for pressed feedback, and drawables by id.
 */
public class ColorStateUtils {

    /** pressedColor while the view is pressed, normalColor otherwise. */
    public static ColorStateList createColorStateList(int pressedColor, int normalColor) {
        return new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                new int[]{pressedColor, normalColor});
    }

    public static ColorStateList getTintList(int pressedColor, int normalColor) {
        return createColorStateList(pressedColor, normalColor);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(MainApplication.mContext, resId);
    }
}
