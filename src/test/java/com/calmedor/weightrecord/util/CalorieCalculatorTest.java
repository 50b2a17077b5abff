/*
 * Checks CalorieCalculator's meal calorie and nutrient targets for the person described in the
 * first test. Only the plan argument, 4 or 5, and the meal type change between calls.
 */
package com.calmedor.weightrecord.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Meal targets shown on the food sign screen. */
@RunWith(RobolectricTestRunner.class)
public class CalorieCalculatorTest {

    /**
     * The birth year follows the current year, so the age stays 30 whenever the test runs.
     */
    private final int born30YearsAgo = Calendar.getInstance().get(Calendar.YEAR) - 30;

    @Test
    public void balancedLunchTakesItsShareWithTheDefaultGap() {
        // 70 kg man of 30, light activity: 1973 kcal a day, less 20% = 1578; lunch 35% = 552.
        assertEquals(552, CalorieCalculator.calcCalorieTarget(1002, born30YearsAgo, 1, 175, 70f, 1, 4, null));
        assertEquals(76, CalorieCalculator.calcNutrientTarget(1, 1002, born30YearsAgo, 1, 175, 70f, 1, 4, null));
        assertEquals(15, CalorieCalculator.calcNutrientTarget(3, 1002, born30YearsAgo, 1, 175, 70f, 1, 4, null));
    }

    @Test
    public void ketoPlanHasNoDefaultGapAndIsMostlyFat() {
        // With no 20% gap, lunch is 35% of 1973, about 691.
        assertEquals(691, CalorieCalculator.calcCalorieTarget(1002, born30YearsAgo, 1, 175, 70f, 1, 5, null));
        assertEquals(17, CalorieCalculator.calcNutrientTarget(1, 1002, born30YearsAgo, 1, 175, 70f, 1, 5, null));
        assertEquals(54, CalorieCalculator.calcNutrientTarget(3, 1002, born30YearsAgo, 1, 175, 70f, 1, 5, null));
        // an extra meal gets 10% of the day
        assertEquals(197, CalorieCalculator.calcCalorieTarget(1006, born30YearsAgo, 1, 175, 70f, 1, 5, 1));
    }
}
