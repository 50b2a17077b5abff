package com.calmedor.weightrecord.ui.sign;

import com.calmedor.weightrecord.db.BodyGirth;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.WeightChart;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calmedor.weightrecord.util.CardTypeHelper;
import com.calmedor.weightrecord.util.StringUtils;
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
    /** Day shown by the dated header row (108) of the share picture, unix seconds. */
    private int dateTime;
    /** Weight change from the compared record; NO_DIFF when there is none to compare with. */
    private float weightDiff = NO_DIFF;
    private Date compareDate;
    private long compareType;
    private boolean showTagName;
    private int bodyGirthStatus;
    /** The kind the home card pager jumps to after a record is saved (SignDataManager's last sign type): the card type, 1000 or 3002. */
    public int typeId;

    /** Integer.MIN_VALUE as a float: the record has nothing to be compared with. */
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

    /** How many entries the record holds (a card's foods or exercises); 1 for a weight or girth record or an empty card. */
    public int getCount() {
        if (signCard == null) {
            return 1;
        }
        String json = CardTypeHelper.CardTypeChecker.isExerciseType(itemType) ? signCard.getExercises() : signCard.getFoods();
        JSONArray entries = StringUtils.isEmpty(json) ? null : JSON.parseArray(json);
        return entries == null || entries.isEmpty() ? 1 : entries.size();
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

    /** The weight record of a 1000 row. */
    public WeightChart getWeight() {
        return weightChart;
    }

    /**
     * The girth row's change against the previous girth record (waist): 1 smaller, 2 larger, 0 the
     * same or nothing to compare with.
     */
    public int getBodyGirthStatus() {
        return bodyGirthStatus;
    }

    public void setBodyGirthStatus(int bodyGirthStatus) {
        this.bodyGirthStatus = bodyGirthStatus;
    }

    public int getDateTime() {
        return dateTime;
    }

    public void setDateTime(int dateTime) {
        this.dateTime = dateTime;
    }

    /** The record's time, unix seconds. */
    public long getTimeValue() {
        return timeUnix;
    }

    public float getWeightDiff() {
        return weightDiff;
    }

    /**
     * The weight change against an earlier record: compareDate is that record's time and
     * compareType the start of this record's day (unix seconds), the two arguments of
     * DateUtils.formatDaysAgo; showTagName when both records carry the same tag.
     */
    public void setWeightCompare(float weightDiff, Date compareDate, long compareType, boolean showTagName) {
        this.weightDiff = weightDiff;
        this.compareDate = compareDate;
        this.compareType = compareType;
        this.showTagName = showTagName;
    }

    public Date getCompareDate() {
        return compareDate;
    }

    public long getCompareType() {
        return compareType;
    }

    public boolean isShowTagName() {
        return showTagName;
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

    public void setWeightDiff(float weightDiff) {
        this.weightDiff = weightDiff;
    }

    public void setCompareDate(Date compareDate) {
        this.compareDate = compareDate;
    }

    public void setCompareType(long compareType) {
        this.compareType = compareType;
    }

    public void setShowTagName(boolean showTagName) {
        this.showTagName = showTagName;
    }
}
