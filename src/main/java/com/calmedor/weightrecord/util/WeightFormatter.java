package com.calmedor.weightrecord.util;

import com.calmedor.weightrecord.component.DensityUtils;

/**
 * A weight in kilograms as text in the user's unit with one decimal, e.g. 65.25f gives "65.3" in kg.
 */
public class WeightFormatter {

    public static String format(float weight) {
        return DensityUtils.toDisplayWeight(weight);
    }

    public static String formatWeight(float weight) {
        return DensityUtils.toDisplayWeight(weight);
    }
}
