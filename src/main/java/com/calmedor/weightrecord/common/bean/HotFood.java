package com.calmedor.weightrecord.common.bean;

/**
 * A food many users record, offered before the user types.
 */
public class HotFood {

    private Integer foodId;
    private String name;
    private Integer calory;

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

    public Integer getCalory() {
        return calory;
    }

    public void setCalory(Integer calory) {
        this.calory = calory;
    }
}
