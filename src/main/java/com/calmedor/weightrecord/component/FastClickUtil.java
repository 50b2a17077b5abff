package com.calmedor.weightrecord.component;

/**
 * Per-id click throttle for list items, on ClickFilter's timer.
 */
public class FastClickUtil {

    public static boolean canClick(int id) {
        return ClickFilter.isValidClick(id);
    }

    public static boolean isClickValid(int id) {
        return ClickFilter.isValidClick(id);
    }
}
