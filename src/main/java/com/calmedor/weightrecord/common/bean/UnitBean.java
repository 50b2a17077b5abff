/*
 * Holds the two unit catalogues as plain getter/setter beans with no logic: each FoodUnit carries
 * its own list of EstimateUnit sizes, and FoodUnit and EstimateUnit each keep a selected flag next
 * to their data. The getters hand out the stored lists themselves, so changes a caller makes to a
 * returned list show in the bean. Only the nested classes implement Serializable; UnitBean itself
 * does not.
 */
package com.calmedor.weightrecord.common.bean;

import java.util.List;

/**
 * The units offered for foods (foodUnitList) and exercises (exerciseUnitList), each a name and the gram weight its estimate categories stand for.
 */
public class UnitBean {

    /**
     * Null until set; no empty list is created by default, so readers must check for null.
     */
    private List<FoodUnit> foodUnitList;
    private List<ExerciseUnit> exerciseUnitList;

    public List<ExerciseUnit> getExerciseUnitList() {
        return exerciseUnitList;
    }

    public void setExerciseUnitList(List<ExerciseUnit> exerciseUnitList) {
        this.exerciseUnitList = exerciseUnitList;
    }

    public List<FoodUnit> getFoodUnitList() {
        return foodUnitList;
    }

    public void setFoodUnitList(List<FoodUnit> foodUnitList) {
        this.foodUnitList = foodUnitList;
    }

    /**
     * A unit foods can be measured in ("碗"), with the estimate categories it comes in.
     */
    public static class FoodUnit implements java.io.Serializable {
        /**
         * Boxed Integer fields are null when a value was never set, unlike state, which defaults
         * to 0.
         */
        private Integer unitId;
        private String unit;
        private Integer type;
        /**
         * A plain flag, false until set; it is not tied to the selected flags of the estimate
         * units, which the bean never updates together.
         */
        private boolean selected;
        private java.util.List<EstimateUnit> estimateUnits;
        private Integer multiple;
        private int state;

        public Integer getMultiple() {
            return multiple;
        }

        public void setMultiple(Integer multiple) {
            this.multiple = multiple;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public Integer getUnitId() {
            return unitId;
        }

        public void setUnitId(Integer unitId) {
            this.unitId = unitId;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public java.util.List<EstimateUnit> getEstimateUnits() {
            return estimateUnits;
        }

        public void setEstimateUnits(java.util.List<EstimateUnit> estimateUnits) {
            this.estimateUnits = estimateUnits;
        }

        /**
         * One size of the unit (unitCategory, e.g. "大碗") and its weight in grams (rate).
         */
        public static class EstimateUnit implements java.io.Serializable {
            private String unitCategory;
            /**
             * Boxed Float, so it is null when no rate is set, and unboxing it then throws
             * NullPointerException.
             */
            private Float rate;
            /**
             * Marks this size within its FoodUnit; nothing here keeps only one size selected.
             */
            private boolean selected;

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public String getUnitCategory() {
                return unitCategory;
            }

            public void setUnitCategory(String unitCategory) {
                this.unitCategory = unitCategory;
            }

            public Float getRate() {
                return rate;
            }

            public void setRate(Float rate) {
                this.rate = rate;
            }
        }
    }
}
