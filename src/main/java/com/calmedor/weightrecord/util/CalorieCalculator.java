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

    /** Grams of one fist of the food type (AddFoodDialogFragment, FoodTypeSelectListActivity). */
    public static float calcFistWeight(int sex, float bmi, float rate) {
        return estimateWeight(sex, bmi, rate);
    }

    /**
     * Daily kcal of a diet plan: basal energy (weight-only formula for ages 20-45, else the
     * height formula, as BodyMetrics.estimateBmr) times the activity factor (activityModel 1
     * light, 2 moderate, 3 heavy), less the plan's gap (caloryGap 1 none, 2 10%, 3 20%; none set:
     * 20% for the balanced plan, goal 4, and none for keto, goal 5, as CurrentDietPlanActivity).
     */
    public static int calculateCalorie(int age, int sex, int height, float weight, int activityModel, int goal, Integer caloryGap) {
        double bmr;
        if (age >= 20 && age <= 45) {
            bmr = sex == 1 ? (2954.7 + 48.5 * weight) / 4.184 : (2869.1 + 41.9 * weight) / 4.184;
        } else {
            bmr = sex == 1 ? weight * 13.73 + 67.0 + height * 5.0 - age * 6.9 : weight * 9.6 + 661.0 + height * 1.72 - age * 4.7;
        }
        double activity = activityModel == 3 ? 1.7 : activityModel == 2 ? 1.5 : 1.3;
        int gap = caloryGap != null ? caloryGap : (goal == 4 ? 3 : 1);
        double cut = gap == 3 ? 0.2 : gap == 2 ? 0.1 : 0;
        return (int) Math.round(bmr * activity * (1 - cut));
    }

    /** Share of the day's kcal for a meal card type: breakfast 30%, lunch 35%, dinner 25%, an extra meal 10%. */
    private static double mealShare(int cardType) {
        switch (cardType) {
            case 1001: return 0.3;
            case 1002: return 0.35;
            case 1003: return 0.25;
            default: return 0.1;
        }
    }

    /** Recommended kcal for one meal: the plan's daily kcal times the meal's share (birthYear gives the age). */
    public static int calcCalorieTarget(int cardType, int birthYear, int sex, int height, float weight, int activityModel, int goal, Integer caloryGap) {
        return (int) Math.round(calculateCalorie(getAge(birthYear), sex, height, weight, activityModel, goal, caloryGap) * mealShare(cardType));
    }

    /**
     * Recommended grams of a nutrient (1 carbohydrate, 2 protein, 3 fat) for one meal: balanced
     * plan (goal 4) 55/20/25% of the kcal, keto 10/20/70%; 4 kcal per gram, 9 for fat.
     */
    public static int calcNutrientTarget(int nutrient, int cardType, int birthYear, int sex, int height, float weight, int activityModel, int goal, Integer caloryGap) {
        int kcal = calcCalorieTarget(cardType, birthYear, sex, height, weight, activityModel, goal, caloryGap);
        double ratio = nutrient == 1 ? (goal == 4 ? 0.55 : 0.1) : nutrient == 2 ? 0.2 : (goal == 4 ? 0.25 : 0.7);
        return (int) Math.round(ratio * kcal / (nutrient == 3 ? 9 : 4));
    }

    /** MET of brisk walking, the moderate exercise of the daily recommendation. */
    private static final float RECOMMENDED_MET = 4f;

    /**
     * Recommended kcal to burn by exercise in a day: one hour of moderate exercise (MET 4) at this
     * body weight, e.g. 240 kcal at 60 kg.
     */
    public static int calcTargetCalorie(float weightKg) {
        return Math.round(calculateCalorie(RECOMMENDED_MET, weightKg, 60f));
    }
}
