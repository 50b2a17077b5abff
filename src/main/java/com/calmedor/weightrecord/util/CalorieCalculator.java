package com.calmedor.weightrecord.util;

import java.util.Calendar;

/**
 * Exercise calories from MET values, ages, and portion weights estimated from body size.
 */
public class CalorieCalculator {

    /** Grams of one palm/fist portion per unit of rate are taken for a woman of BMI 22; men's hands are larger. */
    private static final float MALE_FACTOR = 1.2f;
    private static final float REFERENCE_BMI = 22f;

    /** kcal = MET x body weight (kg) x hours; null when the MET value is unknown. */
    public static Float calculateCalorie(Float met, float weightKg, float minutes) {
        if (met == null) {
            return null;
        }
        return met * weightKg * minutes / 60f;
    }

    public static Float calculateCalories(Float met, float weightKg, float minutes) {
        return calculateCalorie(met, weightKg, minutes);
    }

    public static Float getCalory(Float met, float weightKg, float minutes) {
        return calculateCalorie(met, weightKg, minutes);
    }

    /** Age this year for a birth year, e.g. 1990 in 2020 gives 30. */
    public static int getAge(int birthYear) {
        return Calendar.getInstance().get(Calendar.YEAR) - birthYear;
    }

    /**
     * Grams of a hand-measured portion: rate grams for the reference body, times 1.2 for men
     * (sex 1), scaled by BMI relative to 22 within 0.8-1.2.
     */
    public static float estimateWeight(int sex, float bmi, float rate) {
        float sexFactor = sex == 1 ? MALE_FACTOR : 1f;
        float bmiFactor = bmi > 0 ? Math.max(0.8f, Math.min(1.2f, bmi / REFERENCE_BMI)) : 1f;
        return rate * sexFactor * bmiFactor;
    }

    public static float estimateUnitWeight(int sex, float bmi, float rate) {
        return estimateWeight(sex, bmi, rate);
    }
}
