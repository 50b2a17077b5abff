package com.calmedor.weightrecord.ui.sign;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calmedor.weightrecord.db.BodyGirth;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.WeightChart;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of a day's records in the grouped day list (DayDetailAdapter): item type 1000 weight
 * records, 1004 diet cards, 2001 exercise cards, 3002 girths; 108 is the dated header and 109
 * the footer of the share picture.
 */
public class DayItemGroup implements MultiItemEntity {

    private int itemType;
    /** Day of the header (108), unix seconds. */
    private int dateTime;
    private final List<WeightChart> weightChartList = new ArrayList<>();
    private final List<SignCard> signCardList = new ArrayList<>();
    private final List<BodyGirth> bodyGirthList = new ArrayList<>();

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getDateTime() {
        return dateTime;
    }

    public void setDateTime(int dateTime) {
        this.dateTime = dateTime;
    }

    public List<WeightChart> getWeightChartList() {
        return weightChartList;
    }

    public List<WeightChart> getWeights() {
        return weightChartList;
    }

    public List<SignCard> getSignCardList() {
        return signCardList;
    }

    public List<SignCard> getSignCards() {
        return signCardList;
    }

    public List<BodyGirth> getBodyGirthList() {
        return bodyGirthList;
    }

    public List<BodyGirth> getBodyGirths() {
        return bodyGirthList;
    }
}
