/*
 * Holds one library exercise as boxed numbers, strings and three lists of ExerciseUnit amounts,
 * read and written through plain getters and setters with no checks. Its fields are Integer,
 * Float, String and ArrayList, and the list elements are the Serializable ExerciseUnit, so the
 * whole object can pass through Java serialization.
 */
package com.calmedor.weightrecord.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An exercise from the exercise library: its MET value, unit and the amounts the user recently recorded.
 */
public class ExerciseDetail implements Serializable {

    /**
     * Every numeric field is boxed, so any value not set stays null; unboxing one, such as
     * getMet() into a float, throws NullPointerException when it was never set.
     */
    private Integer id;
    private Integer exerciseId;
    private Integer exerciseType;
    private String name;
    /**
     * Calory and met are stored side by side; nothing here derives one from the other or keeps
     * them consistent.
     */
    private Float calory;
    private Float met;
    private Integer metId;
    private String unit;
    private Integer unitType;
    /**
     * The three unit lists are declared as ArrayList rather than List, which keeps them
     * Serializable; each getter hands back the stored list itself, not a copy.
     */
    private ArrayList<ExerciseUnit> recentUnit;
    private ArrayList<ExerciseUnit> usedExerciseUnits;
    private ArrayList<ExerciseUnit> customUnit;
    private Integer userId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(Integer exerciseId) {
        this.exerciseId = exerciseId;
    }

    public Integer getExerciseType() {
        return exerciseType;
    }

    public void setExerciseType(Integer exerciseType) {
        this.exerciseType = exerciseType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public ArrayList<ExerciseUnit> getRecentUnit() {
        return recentUnit;
    }

    public void setRecentUnit(ArrayList<ExerciseUnit> recentUnit) {
        this.recentUnit = recentUnit;
    }

    public ArrayList<ExerciseUnit> getUsedExerciseUnits() {
        return usedExerciseUnits;
    }

    public void setUsedExerciseUnits(ArrayList<ExerciseUnit> usedExerciseUnits) {
        this.usedExerciseUnits = usedExerciseUnits;
    }

    public ArrayList<ExerciseUnit> getCustomUnit() {
        return customUnit;
    }

    public void setCustomUnit(ArrayList<ExerciseUnit> customUnit) {
        this.customUnit = customUnit;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
