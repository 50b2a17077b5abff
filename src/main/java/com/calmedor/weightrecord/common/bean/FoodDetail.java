package com.calmedor.weightrecord.common.bean;

import java.util.List;

/**
 * A food from the food library as search lists show it: calories per 100 g, nutrients as text, traffic lights and the units the user recently recorded it in.
 */
public class FoodDetail {

    private Integer id;
    private Integer foodId;
    // 1 unless the server says otherwise: the search list's name-only entry opens the custom-food page with it
    private Integer foodType = 1;
    private String name;
    private Float calory;
    private String fat;
    private String protein;
    private String carbohydrate;
    private Integer healthLight;
    private Integer ketogenicLight;
    private String unit;
    private List<RecentUnit> recentUnit;
    private List<RecentUnit> customUnit;
    /** The units the user recorded this food in, shown as quick-pick chips in the search lists. */
    private List<RecentUnit> usedUnit;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getFoodId() {
        return foodId;
    }

    public void setFoodId(Integer foodId) {
        this.foodId = foodId;
    }

    public Integer getFoodType() {
        return foodType;
    }

    public void setFoodType(Integer foodType) {
        this.foodType = foodType;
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

    public String getFat() {
        return fat;
    }

    public void setFat(String fat) {
        this.fat = fat;
    }

    public String getProtein() {
        return protein;
    }

    public void setProtein(String protein) {
        this.protein = protein;
    }

    public String getCarbohydrate() {
        return carbohydrate;
    }

    public void setCarbohydrate(String carbohydrate) {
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

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public List<RecentUnit> getRecentUnit() {
        return recentUnit;
    }

    public void setRecentUnit(List<RecentUnit> recentUnit) {
        this.recentUnit = recentUnit;
    }

    public List<RecentUnit> getCustomUnit() {
        return customUnit;
    }

    public void setCustomUnit(List<RecentUnit> customUnit) {
        this.customUnit = customUnit;
    }

    public List<RecentUnit> getUsedUnit() {
        return usedUnit;
    }

    public void setUsedUnit(List<RecentUnit> usedUnit) {
        this.usedUnit = usedUnit;
    }

    /**
     * An amount the food was recorded in: count of unitText, which weighs quantity grams.
     */
    public static class RecentUnit {
        private String unitText;
        private String unit;
        private String unitCategory;
        private Float count;
        private Float quantity;
        /** When the unit was last recorded (unix seconds); null when unknown. */
        private Integer lastTime;

        public String getUnitText() {
            return unitText;
        }

        public void setUnitText(String unitText) {
            this.unitText = unitText;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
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

        public Integer getLastTime() {
            return lastTime;
        }

        public void setLastTime(Integer lastTime) {
            this.lastTime = lastTime;
        }
    }
}
