package com.calmedor.weightrecord.ui.sign;

import com.calmedor.weightrecord.db.BodyGirth;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.WeightChart;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.Date;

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
    /** Weight minus the compared weight; NO_DIFF while there is none (SignDataManager.getSignItems). */
    private float weightDiff = NO_DIFF;
    private Date compareDate;
    private long compareType;
    private boolean showTagName;
    private int bodyGirthStatus;

    /** getWeightDiff when the weight has nothing to be compared with (Integer.MIN_VALUE as a float). */
    public static final float NO_DIFF = -2.1474836E09F;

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

    /** Same as getWeightChart (the share dialog's name). */
    public WeightChart getWeight() {
        return weightChart;
    }

    /** The day a header row (108) shows, unix seconds; it is the row's record time. */
    public void setDateTime(long dateTime) {
        this.recordTime = dateTime;
    }

    /** The record's time in unix seconds, as shown beside it. */
    public long getTimeValue() {
        return recordTime;
    }

    public float getWeightDiff() {
        return weightDiff;
    }

    public void setWeightDiff(float weightDiff) {
        this.weightDiff = weightDiff;
    }

    /** The date of the weight this one is compared with. */
    public Date getCompareDate() {
        return compareDate;
    }

    public void setCompareDate(Date compareDate) {
        this.compareDate = compareDate;
    }

    /**
     * The day (its start, unix seconds) the comparison is told from: the record's own day, so
     * DateUtils.formatDaysAgo(getCompareDate(), day) names the compared day ("昨天", "3天前").
     */
    public long getCompareType() {
        return compareType;
    }

    public void setCompareType(long compareType) {
        this.compareType = compareType;
    }

    /** True when the compared weight carries this weight's tag (the text names the tag). */
    public boolean isShowTagName() {
        return showTagName;
    }

    public void setShowTagName(boolean showTagName) {
        this.showTagName = showTagName;
    }

    /** A girth card's status: 1 when it was entered afterwards (back-entry), else 0. */
    public int getBodyGirthStatus() {
        return bodyGirthStatus;
    }

    public void setBodyGirthStatus(int bodyGirthStatus) {
        this.bodyGirthStatus = bodyGirthStatus;
    }
}
