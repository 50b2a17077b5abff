/*
 * Plain Serializable bean for one user-defined food unit, linking it to a food (foodId) and a user
 * (userId), with getters and setters only.
 */
package com.calmedor.weightrecord.common.bean;

/**
 * A unit the user defined for a food: unitText ("1碗") holding quantity grams in unitCategory.
 */
public class UnitDto implements java.io.Serializable {

    /**
     * Null until an id is set from outside; the bean itself never assigns one.
     */
    private Integer unitId;
    private Integer foodId;
    private String unitText;
    private String unitCategory;
    /**
     * count and quantity are boxed Float, so either can be null and must be checked before
     * unboxing into arithmetic.
     */
    private Float count;
    private Float quantity;
    private Integer userId;

    public Integer getUnitId() {
        return unitId;
    }

    public void setUnitId(Integer unitId) {
        this.unitId = unitId;
    }

    public Integer getFoodId() {
        return foodId;
    }

    public void setFoodId(Integer foodId) {
        this.foodId = foodId;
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

    public Float getCount() {
        return count;
    }

    public void setCount(Float count) {
        this.count = count;
    }

    public Float getQuantity() {
        return quantity;
    }

    public void setQuantity(Float quantity) {
        this.quantity = quantity;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
