package com.calmedor.weightrecord.util;

/**
 * Colour and arrow for a change between two weights. calcMode 3 means the goal is to gain weight,
 * any other mode to lose it; a change toward the goal, or none, is green, away from it red.
 */
public class WeightTrendUtil {

    public static final int COLOR_GOOD = 0xFF29CB7C;
    public static final int COLOR_BAD = 0xFFF44336;

    /** {color, arrow}: arrow 1 = up, 2 = down, 0 = no change. */
    public static int[] getTrendColorAndArrow(int calcMode, float previousWeight, float weight) {
        float change = weight - previousWeight;
        int arrow = change > 0 ? 1 : change < 0 ? 2 : 0;
        boolean good = calcMode == 3 ? change >= 0 : change <= 0;
        return new int[]{good ? COLOR_GOOD : COLOR_BAD, arrow};
    }
}
