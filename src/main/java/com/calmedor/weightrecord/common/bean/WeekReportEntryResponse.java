package com.calmedor.weightrecord.common.bean;

/**
 * A weekly report entry: the week (datenum of its Monday), where it shows (location), the page and the week's weights.
 */
public class WeekReportEntryResponse {

    private String location;
    private Integer datenum;
    private Integer phase;
    private String url;
    private Float lastWeight;
    private Float weightChange;
    private Float averageWeight;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Integer getDatenum() {
        return datenum;
    }

    public void setDatenum(Integer datenum) {
        this.datenum = datenum;
    }

    public Integer getPhase() {
        return phase;
    }

    public void setPhase(Integer phase) {
        this.phase = phase;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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
}
