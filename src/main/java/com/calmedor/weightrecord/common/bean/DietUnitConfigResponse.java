/*
 * Holds the unit configuration as four lists and a version number, each with a plain getter and
 * setter; nothing here parses, checks or copies values.
 */
package com.calmedor.weightrecord.common.bean;

import com.calmedor.weightrecord.common.SearchDietResponse;

import java.util.List;

/**
 * The unit configuration the app parses amounts with: the food and exercise units (with their spellings) and words after which no amount is read; versionCode tells whether it changed.
 */
public class DietUnitConfigResponse {

    /**
     * Each setter stores the given list reference and each getter returns that same reference, so
     * editing a returned list changes this object's list too; a list never set stays null.
     */
    private List<SearchDietResponse.Unit> foodUnitList;
    private List<SearchDietResponse.Unit> exerciseUnitList;
    private List<String> foodIgnoreList;
    private List<String> exerciseIgnoreList;
    /**
     * A primitive int, so a version that was never set reads as 0 rather than null.
     */
    private int versionCode;

    public List<SearchDietResponse.Unit> getFoodUnitList() {
        return foodUnitList;
    }

    public void setFoodUnitList(List<SearchDietResponse.Unit> foodUnitList) {
        this.foodUnitList = foodUnitList;
    }

    public List<SearchDietResponse.Unit> getExerciseUnitList() {
        return exerciseUnitList;
    }

    public void setExerciseUnitList(List<SearchDietResponse.Unit> exerciseUnitList) {
        this.exerciseUnitList = exerciseUnitList;
    }

    public List<String> getFoodIgnoreList() {
        return foodIgnoreList;
    }

    public void setFoodIgnoreList(List<String> foodIgnoreList) {
        this.foodIgnoreList = foodIgnoreList;
    }

    public List<String> getExerciseIgnoreList() {
        return exerciseIgnoreList;
    }

    public void setExerciseIgnoreList(List<String> exerciseIgnoreList) {
        this.exerciseIgnoreList = exerciseIgnoreList;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
