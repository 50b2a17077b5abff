/*
 * ORMLite maps each instance to a row of table_13; the class holds data only and neither parses
 * nor checks it. The wrapper fields (exerciseId, exerciseType, unitType, calory, met, metId) store
 * NULL when unset, which keeps an absent value apart from 0. The three unit columns hold JSON text
 * kept as given; callers serialize and parse it.
 */
package com.calmedor.weightrecord.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * An exercise the user has recorded or created, kept per user in table_13 with the units used last
 * (JSON). lastTime is in unix seconds.
 */
@DatabaseTable(tableName = "table_13")
public class CustomExerciseDetail implements Serializable {

    /**
     * Column names for DAO queries. The same c_ names map other fields in table_12: c_07 is
     * unitType here but calory in CustomFoodDetail. These constants must therefore not be used
     * across the two classes.
     */
    public static final String C_LOCAL_ID = "c_01";
    public static final String C_USER_ID = "c_02";
    public static final String C_EXERCISE_ID = "c_03";
    public static final String C_NAME = "c_04";
    public static final String C_EXERCISE_TYPE = "c_05";
    public static final String C_UNIT = "c_06";
    public static final String C_UNIT_TYPE = "c_07";
    public static final String C_CALORY = "c_08";
    public static final String C_MET = "c_09";
    public static final String C_MET_ID = "c_10";
    public static final String C_LAST_TIME = "c_11";
    public static final String C_RECENT_UNIT = "c_12";
    public static final String C_USED_EXERCISE_UNITS = "c_13";
    public static final String C_CUSTOM_UNIT = "c_14";

    /**
     * Local row key, filled in by ORMLite on create; it is separate from exerciseId, which may be
     * null.
     */
    @DatabaseField(columnName = C_LOCAL_ID, generatedId = true)
    private int localId;
    @DatabaseField(columnName = C_USER_ID)
    private int userId;
    @DatabaseField(columnName = C_EXERCISE_ID)
    private Integer exerciseId;
    @DatabaseField(columnName = C_NAME)
    private String name;
    @DatabaseField(columnName = C_EXERCISE_TYPE)
    private Integer exerciseType;
    @DatabaseField(columnName = C_UNIT)
    private String unit;
    @DatabaseField(columnName = C_UNIT_TYPE)
    private Integer unitType;
    /**
     * Null when the value was not given; callers must check before unboxing, or a
     * NullPointerException follows.
     */
    @DatabaseField(columnName = C_CALORY)
    private Float calory;
    @DatabaseField(columnName = C_MET)
    private Float met;
    @DatabaseField(columnName = C_MET_ID)
    private Integer metId;
    /**
     * A primitive, so it is 0 when never set. Seconds fit in an int where milliseconds would not:
     * about 1,700,000,000 seconds is under the int maximum of 2,147,483,647, while the same moment
     * in milliseconds is about a thousand times larger.
     */
    @DatabaseField(columnName = C_LAST_TIME)
    private int lastTime;
    /**
     * JSON text as written by the caller; nothing here checks that it parses.
     */
    @DatabaseField(columnName = C_RECENT_UNIT)
    private String recentUnit;
    @DatabaseField(columnName = C_USED_EXERCISE_UNITS)
    private String usedExerciseUnits;
    @DatabaseField(columnName = C_CUSTOM_UNIT)
    private String customUnit;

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

    public Integer getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(Integer exerciseId) {
        this.exerciseId = exerciseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getExerciseType() {
        return exerciseType;
    }

    public void setExerciseType(Integer exerciseType) {
        this.exerciseType = exerciseType;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Integer getUnitType() {
        return unitType;
    }

    public void setUnitType(Integer unitType) {
        this.unitType = unitType;
    }

    public Float getCalory() {
        return calory;
    }

    public void setCalory(Float calory) {
        this.calory = calory;
    }

    public Float getMet() {
        return met;
    }

    public void setMet(Float met) {
        this.met = met;
    }

    public Integer getMetId() {
        return metId;
    }

    public void setMetId(Integer metId) {
        this.metId = metId;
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

    public String getUsedExerciseUnits() {
        return usedExerciseUnits;
    }

    public void setUsedExerciseUnits(String usedExerciseUnits) {
        this.usedExerciseUnits = usedExerciseUnits;
    }

    public String getCustomUnit() {
        return customUnit;
    }

    public void setCustomUnit(String customUnit) {
        this.customUnit = customUnit;
    }
}
