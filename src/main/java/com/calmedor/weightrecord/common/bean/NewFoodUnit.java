/*
 * Holds one recorded food amount in plain fields with getters and setters and no checks.
 */
package com.calmedor.weightrecord.common.bean;

/**
 * An amount of a food the user recorded (count of unitText, weight in grams), kept as recently used units.
 */
public class NewFoodUnit {

    /**
     * Count alone is a boxed Float and may be null; every other number here is a primitive that
     * starts at 0.
     */
    private Float count;
    private int foodId;
    private int foodType;
    private String unitText;
    private String unitCategory;
    /**
     * Because weight, foodId, foodType, userId and lastTime are primitives, a value of 0 looks the
     * same whether it was set to 0 or never set.
     */
    private float weight;
    private int userId;
    private int lastTime;

    public Float getCount() {
        return count;
    }

    public void setCount(Float count) {
        this.count = count;
    }

    public int getFoodId() {
        return foodId;
    }

    public void setFoodId(int foodId) {
        this.foodId = foodId;
    }

    public int getFoodType() {
        return foodType;
    }

    public void setFoodType(int foodType) {
        this.foodType = foodType;
    }

    public String getUnitText() {
        return unitText;
    }

    public void setUnitText(String unitText) {
        this.unitText = unitText;
    }

    public String getUnitCategory() {
        return unitCategory;
    }

    public void setUnitCategory(String unitCategory) {
        this.unitCategory = unitCategory;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getLastTime() {
        return lastTime;
    }

    public void setLastTime(int lastTime) {
        this.lastTime = lastTime;
    }
}
