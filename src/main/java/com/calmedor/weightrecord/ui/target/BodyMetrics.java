/*
 * Holds body-measure constants and static formulas: BMI from weight and height in centimetres, the
 * weight that gives a chosen BMI, two heart-rate figures and a basal-energy estimate. Birth year
 * and gender come from UserSession when a user is logged in, otherwise from UserPrefs. estimateBmr
 * reads the gender itself, while callers pass in the birth year that getBirthYear supplies.
 */
package com.calmedor.weightrecord.ui.target;

import com.calmedor.weightrecord.db.UserPrefs;
import com.calmedor.weightrecord.login.UserSession;

import java.util.Calendar;

/**
 * bmi指数
 */

public class BodyMetrics {


    public static final float MAX_WEIGHT = 150;
    public static final float STEP = 0.5f;


    public static final float BMI_IDEAL = 19.5f;
    public static final float BMI_THIN_LIMIT = 18.5f;
    public static final float BMI_GOOD_LIMIT = 24f;
    public static final float BMI_CHUBBY_LIMIT = 28f;

    /**
     * Returns the current calendar year minus birthYear. A birth year of 0, which getBirthYear
     * returns when none is known, gives age 0 instead of a huge age.
     */
    private static int getAge(int birthYear) {
        if (birthYear != 0) {
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            calendar.set(Calendar.YEAR, birthYear);
            int year = calendar.get(Calendar.YEAR);

            return (currentYear - year);
        }
        return 0;
    }


    /**
     * For age 30: (220 - 30) * 0.85 = 161.5, rounded to 162. An unknown birth year gives age 0 and
     * 187.
     */
    public static int fatBurnHeartRate(int birthDate) {
        return (int) Math.round((220 - getAge(birthDate)) * 0.85);
    }

    public static int halfMaxHeartRate(int birthDate) {
        return (int) Math.round((220 - getAge(birthDate)) * 0.5);
    }

    /**
     * 估算基础代谢
     *
     * @param weight 目前体重
     * @param height 目前身高
     */
    public static int estimateBmr(float weight, float height, int birthDate) {
        int age = getAge(birthDate);
        int gender;
        // For a logged-in user, sex 1 maps to gender 1, and null or any other value maps to 2.
        if(UserSession.getInstance().isLoggedIn()){
            gender = UserSession.getInstance().getUser().getSex() == null || UserSession.getInstance().getUser().getSex().intValue() != 1 ? 2 : 1;
        }else {
            gender = UserPrefs.getGenderSetting();
        }
        // Ages 20 to 45 inclusive use the weight-only formula and ignore height. Other ages,
        // including 0 from an unknown birth year, use the age-and-height formula. Example: gender
        // 1, 70 kg, age 30 gives (2954.7 + 3395) / 4.184, about 1517.6, returned as 1518.
        if (age >= 20 && age <= 45) {
            return calcEnergyKj(gender, weight);
        }
        return calcBasalEnergy(age, gender, height, weight);

    }

    private static int calcBasalEnergy(int age, int gender, float height, float weight) {
        long bmr;

        // Only gender 1 takes this branch; every other gender value uses the second formula.
        if (gender == 1) {
            double payload = (weight * 13.73F + 67.0F + height * 5.0F - age * 6.9);
            bmr = Math.round(payload);
        } else {
            double payload = (weight * 9.6F + 661.0F + height * 1.72 - age * 4.7);
            bmr = Math.round(payload);
        }

        return (int) bmr;

    }

    private static int calcEnergyKj(int gender, float weight) {
        long bmr;

        if (gender == 1) {
            double payload = (2954.7 + 48.5 * weight) / 4.184;
            bmr = Math.round(payload);
        } else {
            double payload = (2869.1 + 41.9 * weight) / 4.184;
            bmr = Math.round(payload);
        }

        return (int) bmr;

    }


    public static int getBirthYear() {
        if(UserSession.getInstance().isLoggedIn()){
            return UserSession.getInstance().getUser() == null ? 0 : UserSession.getInstance().getUser().getYear() == null ? 0 : UserSession.getInstance().getUser().getYear();
        }else {
            return UserPrefs.getBirthYearSetting();
        }
    }

    /**
     * 计算出bmi
     */
    public static float calcBmi(float weight, float height) {
        // Height is in centimetres: 70 kg at 175 cm gives 70 / (1.75 * 1.75), about 22.86.
        return (weight / ((height / 100) * (height / 100)));
    }


    /**
     * 通过身高与bmi计算出体重
     */
    public static float weightFromBmi(float bmi, float height) {
        return (bmi * ((height / 100) * (height / 100)));
    }

}
