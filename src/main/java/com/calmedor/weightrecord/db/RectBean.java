package com.calmedor.weightrecord.db;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One week of the home weight chart: dateUnix is the Monday (unix seconds), detail holds a
 * MainRectItemData per day keyed by date number (yyyyMMdd), maxValue scales the bars.
 */
public class RectBean {

    private int dateUnix;
    private SparseArray<MainRectItemData> detail;
    private Float maxValue;

    public int getDateUnix() {
        return dateUnix;
    }

    public void setDateUnix(int dateUnix) {
        this.dateUnix = dateUnix;
    }

    public SparseArray<MainRectItemData> getDetail() {
        return detail;
    }

    public void setDetail(SparseArray<MainRectItemData> detail) {
        this.detail = detail;
    }

    public void setMaxValue(Float maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * One day of the chart: its weight records, the lowest of them, and how it compares with the
     * day before (weightChange, emoji, targetType).
     */
    public static class MainRectItemData {

        private final List<WeightChart> list = new ArrayList<>();
        private float currentWeight;
        private float minWeight;
        private int dateNum;
        private Date time;
        private int emoji;
        private int targetType;
        private float weightChange;

        /**
         * Adds a record of the day and keeps minWeight at the lowest weight added.
         */
        public void addWeight(WeightChart chart) {
            if (list.isEmpty() || chart.getWeight() < minWeight) {
                minWeight = chart.getWeight();
            }
            list.add(chart);
        }

        public List<WeightChart> getList() {
            return list;
        }

        public float getMinWeight() {
            return minWeight;
        }

        public float getCurrentWeight() {
            return currentWeight;
        }

        public void setCurrentWeight(float currentWeight) {
            this.currentWeight = currentWeight;
        }

        public int getDateNum() {
            return dateNum;
        }

        public void setDateNum(int dateNum) {
            this.dateNum = dateNum;
        }

        public Date getTime() {
            return time;
        }

        public void setTime(Date time) {
            this.time = time;
        }

        public int getEmoji() {
            return emoji;
        }

        public void setEmoji(int emoji) {
            this.emoji = emoji;
        }

        public int getTargetType() {
            return targetType;
        }

        public void setTargetType(int targetType) {
            this.targetType = targetType;
        }

        public float getWeightChange() {
            return weightChange;
        }

        public void setWeightChange(float weightChange) {
            this.weightChange = weightChange;
        }
    }
}
