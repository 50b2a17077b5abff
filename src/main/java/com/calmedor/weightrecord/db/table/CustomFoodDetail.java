/*
 * ORMLite maps each instance to a row of table_12. A row holds the food's identity, its nutrients
 * and two light ratings, when it was last used, and its unit lists as JSON text. It also holds the
 * sex, height, year, activity model and plan name stored with the food. The class holds data only
 * and neither parses the JSON nor checks any value. Every field except localId, userId and
 * lastTime is a wrapper or a string, so an unset value is stored as NULL rather than 0.
 */
package com.calmedor.weightrecord.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * A food the user has recorded or created (foodType 1 = system food, 2 = custom food), kept per user
 * in table_12 with the units used last (JSON). lastTime is in unix seconds.
 */
@DatabaseTable(tableName = "table_12")
public class CustomFoodDetail implements Serializable {

    /**
     * Column names for DAO queries. The same c_ names stand for other fields in table_13: c_07 is
     * calory here but unitType in CustomExerciseDetail. These constants belong only to this class.
     */
    public static final String C_LOCAL_ID = "c_01";
    public static final String C_USER_ID = "c_02";
    public static final String C_FOOD_ID = "c_03";
    public static final String C_NAME = "c_04";
    public static final String C_FOOD_TYPE = "c_05";
    public static final String C_UNIT = "c_06";
    public static final String C_CALORY = "c_07";
    public static final String C_FAT = "c_08";
    public static final String C_PROTEIN = "c_09";
    public static final String C_CARBOHYDRATE = "c_10";
    public static final String C_HEALTH_LIGHT = "c_11";
    public static final String C_KETOGENIC_LIGHT = "c_12";
    public static final String C_LAST_TIME = "c_13";
    public static final String C_RECENT_UNIT = "c_14";
    public static final String C_USED_FOOD_UNITS = "c_15";
    public static final String C_CUSTOM_UNIT = "c_16";
    public static final String C_SEX = "c_17";
    public static final String C_HEIGHT = "c_18";
    public static final String C_YEAR = "c_19";
    public static final String C_ACTIVITY_MODEL = "c_20";
    public static final String C_PLAN_NAME = "c_21";

    /**
     * Local row key, filled in by ORMLite on create; it is separate from foodId, which stays null
     * until set.
     */
    @DatabaseField(columnName = C_LOCAL_ID, generatedId = true)
    private int localId;
    /**
     * A primitive owner id, so it reads 0 until a caller sets it.
     */
    @DatabaseField(columnName = C_USER_ID)
    private int userId;
    @DatabaseField(columnName = C_FOOD_ID)
    private Integer foodId;
    @DatabaseField(columnName = C_NAME)
    private String name;
    /**
     * Nothing here limits the value to the two types the class comment names; any Integer, or
     * null, is stored as given.
     */
    @DatabaseField(columnName = C_FOOD_TYPE)
    private Integer foodType;
    @DatabaseField(columnName = C_UNIT)
    private String unit;
    /**
     * The nutrient values are Float so a missing one stays null instead of reading 0; unboxing a
     * null one throws a NullPointerException.
     */
    @DatabaseField(columnName = C_CALORY)
    private Float calory;
    @DatabaseField(columnName = C_FAT)
    private Float fat;
    @DatabaseField(columnName = C_PROTEIN)
    private Float protein;
    @DatabaseField(columnName = C_CARBOHYDRATE)
    private Float carbohydrate;
    /**
     * Integer ratings, null when not given.
     */
    @DatabaseField(columnName = C_HEALTH_LIGHT)
    private Integer healthLight;
    @DatabaseField(columnName = C_KETOGENIC_LIGHT)
    private Integer ketogenicLight;
    /**
     * A primitive, so it is 0 when never set. In seconds it fits in an int, where the same moment
     * in milliseconds would overflow.
     */
    @DatabaseField(columnName = C_LAST_TIME)
    private int lastTime;
    /**
     * recentUnit, usedFoodUnits and customUnit are JSON text stored as given; callers build and
     * parse it.
     */
    @DatabaseField(columnName = C_RECENT_UNIT)
    private String recentUnit;
    @DatabaseField(columnName = C_USED_FOOD_UNITS)
    private String usedFoodUnits;
    @DatabaseField(columnName = C_CUSTOM_UNIT)
    private String customUnit;
    /**
     * sex, height, year and activityModel are Integer and planName is a String; all are stored as
     * NULL when unset and kept on the food row beside its nutrients.
     */
    @DatabaseField(columnName = C_SEX)
    private Integer sex;
    @DatabaseField(columnName = C_HEIGHT)
    private Integer height;
    @DatabaseField(columnName = C_YEAR)
    private Integer year;
    @DatabaseField(columnName = C_ACTIVITY_MODEL)
    private Integer activityModel;
    @DatabaseField(columnName = C_PLAN_NAME)
    private String planName;

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Integer getFoodId() {
        return foodId;
    }

    public void setFoodId(Integer foodId) {
        this.foodId = foodId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getFoodType() {
        return foodType;
    }

    public void setFoodType(Integer foodType) {
        this.foodType = foodType;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Float getCalory() {
        return calory;
    }

    public void setCalory(Float calory) {
        this.calory = calory;
    }

    public Float getFat() {
        return fat;
    }

    public void setFat(Float fat) {
        this.fat = fat;
    }

    public Float getProtein() {
        return protein;
    }

    public void setProtein(Float protein) {
        this.protein = protein;
    }

    public Float getCarbohydrate() {
        return carbohydrate;
    }

    public void setCarbohydrate(Float carbohydrate) {
        this.carbohydrate = carbohydrate;
    }

    public Integer getHealthLight() {
        return healthLight;
    }

    public void setHealthLight(Integer healthLight) {
        this.healthLight = healthLight;
    }

    public Integer getKetogenicLight() {
        return ketogenicLight;
    }

    public void setKetogenicLight(Integer ketogenicLight) {
        this.ketogenicLight = ketogenicLight;
    }

    public int getLastTime() {
        return lastTime;
    }

    public void setLastTime(int lastTime) {
        this.lastTime = lastTime;
    }

    public String getRecentUnit() {
        return recentUnit;
    }

    public void setRecentUnit(String recentUnit) {
        this.recentUnit = recentUnit;
    }

    public String getUsedFoodUnits() {
        return usedFoodUnits;
    }

    public void setUsedFoodUnits(String usedFoodUnits) {
        this.usedFoodUnits = usedFoodUnits;
    }

    public String getCustomUnit() {
        return customUnit;
    }

    public void setCustomUnit(String customUnit) {
        this.customUnit = customUnit;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public Integer getActivityModel() {
        return activityModel;
    }

    public void setActivityModel(Integer activityModel) {
        this.activityModel = activityModel;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }
}
