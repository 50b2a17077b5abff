/*
 * Holds one popular food as four fields with plain getters and setters and no checks.
 */
package com.calmedor.weightrecord.common.bean;

/**
 * A food many users record, offered before the user types.
 */
public class HotFood {

    private Integer foodId;
    private String name;
    /**
     * Calory is a boxed Float, so it is null when never set and unboxing it then throws
     * NullPointerException.
     */
    private Float calory;
    private String unit;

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

    public Float getCalory() {
        return calory;
    }

    public void setCalory(Float calory) {
        this.calory = calory;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
