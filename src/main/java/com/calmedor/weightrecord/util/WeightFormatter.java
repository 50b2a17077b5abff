package com.calmedor.weightrecord.util;

import com.calmedor.weightrecord.component.DensityUtils;

/**
 * Weight text with one decimal, e.g. 65.25f gives "65.3".
 */
public class WeightFormatter {

    public static String format(float weight) {
        return DensityUtils.formatWeight(weight);
    }

    public static String formatWeight(float weight) {
        return DensityUtils.formatWeight(weight);
    }
}
