/*
 * Keeps both row kinds of a mixed list in one class, with itemType choosing which fields matter.
 * getTitle is the only method with logic, picking monthTitle or weekTitle by that type; every
 * other member just reads or writes one field.
 */
package com.calmedor.weightrecord.common.bean;

/**
 * One row of the report list: a month header (itemType 0, monthTitle) or a weekly report (itemType 1) with its texts, week and style.
 */
public class DanmuCard {

    /**
     * getTitle tests only for 0, so any other value, not just 1, is treated there as a report row.
     */
    private int itemType;
    private String monthTitle;
    private String weekTitle;
    private String dateRange;
    /**
     * These display texts sit beside the numeric lastWeight and weightChange, and no setter keeps
     * the two in step. A caller that changes one must update the other itself.
     */
    private String lastWeightText;
    private String weightChangeText;
    private Integer datenum;
    private String phase;
    private String url;
    /**
     * bannerResId and buttonColor are plain ints that read 0 when unset.
     */
    private int bannerResId;
    private int buttonColor;
    /**
     * These are boxed floats, so a row can leave them null. Unboxing one into a float would then
     * throw NullPointerException.
     */
    private Float lastWeight;
    private Float weightChange;
    private Float averageWeight;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getMonthTitle() {
        return monthTitle;
    }

    public void setMonthTitle(String monthTitle) {
        this.monthTitle = monthTitle;
    }

    public String getWeekTitle() {
        return weekTitle;
    }

    public void setWeekTitle(String weekTitle) {
        this.weekTitle = weekTitle;
    }

    public String getDateRange() {
        return dateRange;
    }

    public void setDateRange(String dateRange) {
        this.dateRange = dateRange;
    }

    public String getLastWeightText() {
        return lastWeightText;
    }

    public void setLastWeightText(String lastWeightText) {
        this.lastWeightText = lastWeightText;
    }

    public String getWeightChangeText() {
        return weightChangeText;
    }

    public void setWeightChangeText(String weightChangeText) {
        this.weightChangeText = weightChangeText;
    }

    public Integer getDatenum() {
        return datenum;
    }

    public void setDatenum(Integer datenum) {
        this.datenum = datenum;
    }

    public String getPhase() {
        return phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getBannerResId() {
        return bannerResId;
    }

    public void setBannerResId(int bannerResId) {
        this.bannerResId = bannerResId;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
    }

    public Float getLastWeight() {
        return lastWeight;
    }

    public void setLastWeight(Float lastWeight) {
        this.lastWeight = lastWeight;
    }

    public Float getWeightChange() {
        return weightChange;
    }

    public void setWeightChange(Float weightChange) {
        this.weightChange = weightChange;
    }

    public Float getAverageWeight() {
        return averageWeight;
    }

    public void setAverageWeight(Float averageWeight) {
        this.averageWeight = averageWeight;
    }

    /**
     * The row's title: the month of a header, the week of a report.
     */
    public String getTitle() {
        // Example: itemType 0 returns monthTitle even if weekTitle is also set, while itemType 1
        // or 2 returns weekTitle, which may be null.
        return itemType == 0 ? monthTitle : weekTitle;
    }
}
