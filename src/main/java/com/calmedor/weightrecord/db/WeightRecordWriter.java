package com.calmedor.weightrecord.db;

import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.util.DateUtils;

import java.sql.SQLException;
import java.util.Date;

import io.reactivex.Observable;

/**
 * Writes the current user's weight records into the local database. New records are marked as
 * not uploaded (isSyno false) for the next sync.
 */
public class WeightRecordWriter {

    /**
     * Adds a record of weight (kg) taken at date, with an optional tag; emits whether it was
     * stored.
     */
    public static Observable<Boolean> writeWeight(float weight, Integer tagId, String tagName, Date date) {
        return Observable.fromCallable(() -> {
            WeightChart chart = new WeightChart();
            chart.setUserId(UserPrefs.getUserId());
            chart.setWeight(weight);
            chart.setTime(date);
            chart.setDateNum(DateUtils.toDateNum(date));
            chart.setUpdateTime(new Date());
            chart.setTagId(tagId);
            chart.setTagName(tagName);
            return DatabaseHelper.getInstance(MainApplication.mContext).getDao(WeightChart.class).create(chart) == 1;
        });
    }

    /**
     * Removes the record (by its id); a database error is printed.
     */
    public static void deleteWeightChart(WeightChart chart) {
        try {
            DatabaseHelper.getInstance(MainApplication.mContext).getDao(WeightChart.class).delete(chart);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
