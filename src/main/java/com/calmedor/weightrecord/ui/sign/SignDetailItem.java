package com.calmedor.weightrecord.ui.sign;

import com.calmedor.weightrecord.common.bean.UserHabitBean;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.WeightChart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One analysed item of a period (a food, exercise, label or habit): its records by day (dateNum),
 * the days after which weight rose or fell, and the ranking score.
 */
public class SignDetailItem {

    private String name;
    private int cardType;
    private int habitType = -1;
    /** true for items that stand for every record of their kind (labels, whole card types). */
    private boolean all;
    /** Ranking score (Wilson lower bound) set by AnalysisActivity. */
    private float source;
    private final HashMap<Integer, DayRecords> signCards = new HashMap<>();
    // Sets of dateNums, so that several records on one day count that day once.
    private final Set<Integer> weightUpDays = new HashSet<>();
    private final Set<Integer> weightDownDays = new HashSet<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getHabitType() {
        return habitType;
    }

    public void setHabitType(int habitType) {
        this.habitType = habitType;
    }

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public float getSource() {
        return source;
    }

    public void setSource(float source) {
        this.source = source;
    }

    public HashMap<Integer, DayRecords> getSignCards() {
        return signCards;
    }

    public void putSignCard(int dateNum, DayRecords records) {
        signCards.put(dateNum, records);
    }

    /** Number of days that have records. */
    public int getDays() {
        return signCards.size();
    }

    public void addWeightUpDay(int dateNum) {
        weightUpDays.add(dateNum);
    }

    public void addWeightDownDay(int dateNum) {
        weightDownDays.add(dateNum);
    }

    public int getWeightUpDay() {
        return weightUpDays.size();
    }

    public int getWeightDownDay() {
        return weightDownDays.size();
    }

    /** The records of one day: sign cards, weight charts and habits. */
    public static class DayRecords {
        private final List<SignCard> signCardList = new ArrayList<>();
        private final List<WeightChart> weightChartList = new ArrayList<>();
        private final List<UserHabitBean> habitList = new ArrayList<>();

        public List<SignCard> getSignCardList() {
            return signCardList;
        }

        public List<WeightChart> getWeightChartList() {
            return weightChartList;
        }

        public List<WeightChart> getWeightCharts() {
            return weightChartList;
        }

        public List<UserHabitBean> getHabitList() {
            return habitList;
        }

        public List<UserHabitBean> getHabitBeans() {
            return habitList;
        }

        /** Every record of the day, cards first, then weights, then habits. */
        public List<Object> getRecords() {
            List<Object> records = new ArrayList<>(signCardList);
            records.addAll(weightChartList);
            records.addAll(habitList);
            return records;
        }
    }
}
