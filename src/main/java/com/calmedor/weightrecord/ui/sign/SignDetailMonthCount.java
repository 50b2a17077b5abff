package com.calmedor.weightrecord.ui.sign;

import java.util.HashMap;

/**
 * The month (or year) tally of one food or exercise on the item statistics page: the days it was
 * recorded and, per unit, the summed amount and its days (daily average = amount / days).
 */
public class SignDetailMonthCount {

    private String name;
    private int totalDay;
    /** Days already counted (dateNum -> 1), so a day counts once. */
    public HashMap<Integer, Integer> dayMaps = new HashMap<>();
    private final HashMap<String, UnitCount> unitMaps = new HashMap<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotalDay() {
        return totalDay;
    }

    public void setTotalDay(int totalDay) {
        this.totalDay = totalDay;
    }

    public HashMap<String, UnitCount> getUnitMaps() {
        return unitMaps;
    }

    /** The tally of one unit. */
    public static class UnitCount {
        private String unit;
        private float count;
        private int days;
        /** Days already counted (dateNum -> 1). */
        public HashMap<Integer, Integer> dayMaps = new HashMap<>();

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public float getCount() {
            return count;
        }

        public void setCount(float count) {
            this.count = count;
        }

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

        /** Average amount per recorded day; 0 before any day. */
        public float getAverage() {
            return days == 0 ? 0 : count / days;
        }
    }
}
