package com.calmedor.weightrecord.component;

import android.os.SystemClock;
import android.util.SparseArray;

/**
 * Drops repeated clicks: a click on a view id is valid only when the previous valid click on the
 * same id was at least the interval ago. The first click on an id is always valid.
 */
public class ClickFilter {

    private static final long DEFAULT_INTERVAL = 500;
    private static final SparseArray<Long> lastClickTimes = new SparseArray<>();

    public static synchronized boolean isValidClick(int id, long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClickTimes.get(id);
        if (last != null && now - last < intervalMillis) {
            return false;
        }
        lastClickTimes.put(id, now);
        return true;
    }

    public static boolean isValidClick(int id) {
        return isValidClick(id, DEFAULT_INTERVAL);
    }

    public static boolean isClickAllowed(int id) {
        return isValidClick(id);
    }

    public static boolean allowClick(int id) {
        return isValidClick(id);
    }

    /** True when the click comes too soon after the last one on the same id. */
    public static boolean isFastClick(int id) {
        return !isValidClick(id);
    }

    public static boolean isFastDoubleClick(int id) {
        return isFastClick(id);
    }
}
