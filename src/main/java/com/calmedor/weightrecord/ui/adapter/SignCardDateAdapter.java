package com.calmedor.weightrecord.ui.adapter;

import com.calmedor.weightrecord.db.BodyGirth;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.WeightChart;

import java.util.ArrayList;
import java.util.List;

/**
 * Records of the calendar days: the calendars (SignCalendarAdapter, FoodDetailActivity, the home
 * card pager) read one SignCardDateItem per day from SignDataManager, keyed by the day's start in
 * unix seconds.
 */
public class SignCardDateAdapter {

    /** One day's records. */
    public static class SignCardDateItem {
        /** The day's weight records, earliest first. */
        public List<WeightChart> weightCharts = new ArrayList<>();
        private final List<SignCard> signCards = new ArrayList<>();
        private BodyGirth bodyGirth;

        /** The day's weight: its last weight record, null when the day has none. */
        public WeightChart getWeightChart() {
            return weightCharts.isEmpty() ? null : weightCharts.get(weightCharts.size() - 1);
        }

        public List<SignCard> getSignCards() {
            return signCards;
        }

        /** The day's last girth record, null when the day has none. */
        public BodyGirth getBodyGirth() {
            return bodyGirth;
        }

        public void setBodyGirth(BodyGirth bodyGirth) {
            this.bodyGirth = bodyGirth;
        }
    }
}
