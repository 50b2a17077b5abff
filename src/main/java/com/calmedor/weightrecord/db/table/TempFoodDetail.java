/*
 * A plain Serializable holder with no ORMLite annotations, so it is never mapped to a table. Java
 * serialization carries it between screens, and its fields are read and set only through getters
 * and setters.
 */
package com.calmedor.weightrecord.db.table;

import com.calmedor.weightrecord.common.bean.UnitDto;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A custom food being edited, as it is sent to the server (saveOrUpdateFood) and passed between
 * the food screens: nutrients per basic unit (null = not given) and the custom units.
 */
public class TempFoodDetail implements Serializable {

    /**
     * Null until set; the wrapper nutrients below are likewise null when not given.
     */
    private Integer foodId;
    private int userId;
    private String name;
    private String unit;
    private Float calory;
    private Float fat;
    private Float protein;
    private Float carbohydrate;
    /**
     * Starts as an empty list, so getCustomUnit is not null unless a caller passes null. Every
     * UnitDto must itself be Serializable, or serializing this object throws
     * NotSerializableException.
     */
    private ArrayList<UnitDto> customUnit = new ArrayList<>();

    public Integer getFoodId() {
        return foodId;
    }

    public void setFoodId(Integer foodId) {
        this.foodId = foodId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public ArrayList<UnitDto> getCustomUnit() {
        return customUnit;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show up here.
     */
    public void setCustomUnit(ArrayList<UnitDto> customUnit) {
        this.customUnit = customUnit;
    }
}
