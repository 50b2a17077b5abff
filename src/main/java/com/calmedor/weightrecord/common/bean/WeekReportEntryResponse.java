package com.calmedor.weightrecord.common.bean;

/**
 * A weekly report entry: the week (datenum of its Monday), where it shows (location), the page and the week's weights.
 * An entry at another location than "week_report" is a picture card (imageUrl, url), as MainPopupResponse; the
 * phase is the text shown on the card.
 */
public class WeekReportEntryResponse extends MainPopupResponse {

    private String location;
    private Integer datenum;
    private String phase;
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

    public String getPhase() {
        return phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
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
