/*
 * Holds one analysis summary: counts of days with weight up, weight down and any weight entry, a
 * float weight change, a sign day count, name lists for food, exercise and labels, and
 * SignDetailItem lists for food, exercise, labels and habits. Every field is public and also has a
 * getter and setter that read or write that same field, so direct access and accessors share one
 * state. Lists are kept by reference, and toString joins the values into one line.
 */
package com.calmedor.weightrecord.common.bean;

import com.calmedor.weightrecord.ui.sign.SignDetailItem;

import java.util.List;

public class AnalysisDetailBean {

    /**
     * Primitive fields start at 0 and weightChange at 0.0f until something assigns them, so an
     * untouched bean reports zero days and zero change rather than null.
     */
    public int weightUpDay;
    public int weightDownDay;
    public int weightDay;
    public float weightChange;
    public int signDay;
    /**
     * The List fields start as null, so a reader must handle null as well as an empty list.
     */
    public List<String> foodNames;
    public List<String> exerciseNames;
    public List<String> labelNames;
    public List<SignDetailItem> foodDetailItems;
    public List<SignDetailItem> exerciseDetailItems;
    public List<SignDetailItem> labelDetailItems;
    public List<SignDetailItem> habitDetailItems;

    /**
     * Returns the stored list itself, so edits made through the result change this bean.
     */
    public List<SignDetailItem> getExerciseDetailItems() {
        return exerciseDetailItems;
    }

    public List<String> getExerciseNames() {
        return exerciseNames;
    }

    public List<SignDetailItem> getFoodDetailItems() {
        return foodDetailItems;
    }

    public List<String> getFoodNames() {
        return foodNames;
    }

    public List<SignDetailItem> getHabitDetailItems() {
        return habitDetailItems;
    }

    public List<SignDetailItem> getLabelDetailItems() {
        return labelDetailItems;
    }

    public List<String> getLabelNames() {
        return labelNames;
    }

    public int getSignDay() {
        return signDay;
    }

    public float getWeightChange() {
        return weightChange;
    }

    public int getWeightDay() {
        return weightDay;
    }

    public int getWeightDownDay() {
        return weightDownDay;
    }

    public int getWeightUpDay() {
        return weightUpDay;
    }

    /**
     * Stores the caller's list without copying, so later changes to that list show up here and in
     * toString.
     */
    public void setExerciseDetailItems(List<SignDetailItem> exerciseDetailItems) {
        this.exerciseDetailItems = exerciseDetailItems;
    }

    public void setExerciseNames(List<String> exerciseNames) {
        this.exerciseNames = exerciseNames;
    }

    public void setFoodDetailItems(List<SignDetailItem> foodDetailItems) {
        this.foodDetailItems = foodDetailItems;
    }

    public void setFoodNames(List<String> foodNames) {
        this.foodNames = foodNames;
    }

    public void setHabitDetailItems(List<SignDetailItem> habitDetailItems) {
        this.habitDetailItems = habitDetailItems;
    }

    public void setLabelDetailItems(List<SignDetailItem> labelDetailItems) {
        this.labelDetailItems = labelDetailItems;
    }

    public void setLabelNames(List<String> labelNames) {
        this.labelNames = labelNames;
    }

    public void setSignDay(int signDay) {
        this.signDay = signDay;
    }

    public void setWeightChange(float weightChange) {
        this.weightChange = weightChange;
    }

    public void setWeightDay(int weightDay) {
        this.weightDay = weightDay;
    }

    public void setWeightDownDay(int weightDownDay) {
        this.weightDownDay = weightDownDay;
    }

    public void setWeightUpDay(int weightUpDay) {
        this.weightUpDay = weightUpDay;
    }

    @Override
    public String toString() {
        // A null list prints as null, and a non-null list prints through List.toString, which
        // calls each element's toString. For example, weightUpDay 2 with an empty foodNames gives
        // weightUpDay=2 and foodNames=[].
        return "AnalysisDetailBean{" +
                "weightUpDay=" + weightUpDay +
                ", weightDownDay=" + weightDownDay +
                ", weightDay=" + weightDay +
                ", weightChange=" + weightChange +
                ", signDay=" + signDay +
                ", foodNames=" + foodNames +
                ", exerciseNames=" + exerciseNames +
                ", labelNames=" + labelNames +
                ", foodDetailItems=" + foodDetailItems +
                ", exerciseDetailItems=" + exerciseDetailItems +
                ", labelDetailItems=" + labelDetailItems +
                '}';
    }
}
