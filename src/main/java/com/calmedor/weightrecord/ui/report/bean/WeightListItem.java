/*
 * Plain holder for one row of the all-weights list. It implements MultiItemEntity so the
 * multi-type adapter picks a layout from itemType. The display strings and the change colour are
 * stored ready to show, alongside the raw charts, weight and time. No field is checked or derived
 * here. A setter's value comes back unchanged, an unset String reads as null, and an unset number
 * reads as 0.
 */
package com.calmedor.weightrecord.ui.report.bean;

import com.calmedor.weightrecord.db.WeightChart;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.Date;
import java.util.List;

/**
 * A row of the all-weights list: a month header (type 101: month, change over the month,
 * average) or a day (type 102: the day's charts, the value shown for the day, its change from
 * the day below, tags, and whether any chart has a photo or a note).
 */
public class WeightListItem implements MultiItemEntity {
    /**
     * 101 marks a month header and 102 a day. The adapter's convert treats any value other than
     * 101 as a day row.
     */
    private int itemType;
    private List<WeightChart> weightCharts;
    private float weight;
    private Date time;
    private String dateText;
    private String changeText;
    /**
     * Passed straight to setTextColor, so it must be a resolved colour value, not a resource id.
     */
    private int changeColor;
    private String averageText;
    private String weightText;
    private String unitText;
    private String tagText;
    /**
     * Read by the adapter to show or hide the photo and note marks of a day row.
     */
    private boolean hasImage;
    private boolean hasText;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public List<WeightChart> getWeightCharts() {
        return weightCharts;
    }

    public void setWeightCharts(List<WeightChart> weightCharts) {
        this.weightCharts = weightCharts;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getDateText() {
        return dateText;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public String getChangeText() {
        return changeText;
    }

    public void setChangeText(String changeText) {
        this.changeText = changeText;
    }

    public int getChangeColor() {
        return changeColor;
    }

    public void setChangeColor(int changeColor) {
        this.changeColor = changeColor;
    }

    public String getAverageText() {
        return averageText;
    }

    public void setAverageText(String averageText) {
        this.averageText = averageText;
    }

    public String getWeightText() {
        return weightText;
    }

    public void setWeightText(String weightText) {
        this.weightText = weightText;
    }

    public String getUnitText() {
        return unitText;
    }

    public void setUnitText(String unitText) {
        this.unitText = unitText;
    }

    public String getTagText() {
        return tagText;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    public boolean isHasImage() {
        return hasImage;
    }

    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }

    public boolean isHasText() {
        return hasText;
    }

    public void setHasText(boolean hasText) {
        this.hasText = hasText;
    }
}
