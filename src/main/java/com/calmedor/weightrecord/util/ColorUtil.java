/*
 * Resource look-ups that go through the static application context MainApplication.mContext, so
 * callers need no Context of their own. They work only once that field has been set.
 */
package com.calmedor.weightrecord.util;

import androidx.core.content.ContextCompat;

import com.calmedor.weightrecord.MainApplication;

/**
 * Reads app resources (strings, colours, dimensions) through the application context.
 */
public class ColorUtil {

    public static String getString(int resId) {
        return MainApplication.mContext.getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(MainApplication.mContext, resId);
    }

    /**
     * The dimension comes back already converted to pixels for the current display, as an
     * unrounded float.
     */
    public static float getDimension(int resId) {
        return MainApplication.mContext.getResources().getDimension(resId);
    }

    public static float getDimen(int resId) {
        return getDimension(resId);
    }
}
