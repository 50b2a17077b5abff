package com.calmedor.weightrecord.ui.sign;

import com.calmedor.weightrecord.db.BodyGirth;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.WeightChart;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of the home and sign lists. itemType picks the row's holder: 101-112 are the list's
 * own rows (title, weight pager, sign title, height input, activity entry, footer, ...), 1000 a
 * weight record, 3002 a girth record and any other value the type of the sign card it holds. Times are unix seconds;
 * dateNum is the start of the record's day in unix seconds.
 */
public class SignCardItem implements MultiItemEntity {

    private int itemType;
    private WeightChart weightChart;
    private SignCard signCard;
    private BodyGirth bodyGirth;
    private long timeUnix;
    private long recordTime;
    private long dateNum;
    private boolean first;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /** The card's kind for its top strip: 1000 weight, 2001 exercise, 3002 girth, else diet. */
    public int getType() {
        return itemType;
    }

    public WeightChart getWeightChart() {
        return weightChart;
    }

    public void setWeightChart(WeightChart weightChart) {
        this.weightChart = weightChart;
    }

    public SignCard getSignCard() {
        return signCard;
    }

    public void setSignCard(SignCard signCard) {
        this.signCard = signCard;
    }

    public BodyGirth getBodyGirth() {
        return bodyGirth;
    }

    public void setBodyGirth(BodyGirth bodyGirth) {
        this.bodyGirth = bodyGirth;
    }

    public long getTimeUnix() {
        return timeUnix;
    }

    public void setTimeUnix(long timeUnix) {
        this.timeUnix = timeUnix;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    /** Rows are ordered by their record time. */
    public long getSortTime() {
        return recordTime;
    }

    public long getDateNum() {
        return dateNum;
    }

    public void setDateNum(long dateNum) {
        this.dateNum = dateNum;
    }

    /** True for the first record of its day (the newest), whose card gets the larger top gap. */
    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }
}
