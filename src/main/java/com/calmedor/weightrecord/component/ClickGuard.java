package com.calmedor.weightrecord.component;

import android.os.SystemClock;
import android.view.View;

/**
 * Guards against double taps: one shared timer for canClick/allowClick, and a per-view check.
 */
public class ClickGuard {

    private static final long INTERVAL = 500;
    private static long lastClickTime = -1;

    /** True when this click is at least 500 ms after the last allowed one (the first always is). */
    public static synchronized boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && now - lastClickTime < INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean allowClick() {
        return canClick();
    }

    /** True when the view was clicked less than intervalMillis ago. */
    public static boolean isFastClick(View view, int intervalMillis) {
        return !ClickFilter.isValidClick(view.getId(), intervalMillis);
    }
}
