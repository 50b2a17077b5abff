/*
 * Lazily creates one bold condensed sans-serif typeface and hands the same instance to every
 * caller.
 */
package com.calmedor.weightrecord.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The bold typeface used for weight and other numbers.
 */
public class FontUtil {

    /**
     * Created on the first request and then reused for every later call.
     */
    private static Typeface numberTypeface;

    public static Typeface getNumberTypeface(Context context) {
        if (numberTypeface == null) {
            numberTypeface = Typeface.create("sans-serif-condensed", Typeface.BOLD);
        }
        return numberTypeface;
    }

    public static Typeface getTypeface(Context context) {
        return getNumberTypeface(context);
    }
}
