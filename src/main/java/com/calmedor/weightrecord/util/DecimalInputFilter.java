/*
 * Checks each edit against the field text as it would read after the edit, and rejects the whole
 * edit when that text breaks the pattern.
 */
package com.calmedor.weightrecord.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts only a non-negative decimal number with at most one digit after the point.
 */
public class DecimalInputFilter implements InputFilter {

    private static final int DECIMALS = 1;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length()).toString();
        if (result.isEmpty()) {
            return null;
        }
        // Returning "" drops the edit and null keeps it. "12.3" and "5." pass, while ".5" and
        // "1.25" fail.
        if (!result.matches("\\d*(\\.\\d{0," + DECIMALS + "})?") || result.startsWith(".")) {
            return "";
        }
        return null;
    }
}
