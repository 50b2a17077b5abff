package com.calmedor.weightrecord.db;

import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.ui.dialog.InputWeightDialog;
import com.calmedor.weightrecord.ui.sign.SignDataManager;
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

    /**
     * Stores the record InputWeightMoreDialog built: its chart (new, or the edited one with its id)
     * gets the weight (kg), the day it was taken, the note, labels/scene tag, images and is marked
     * not uploaded; listeners hear the new weight, and the sign lists (home, all records) read it in.
     */
    public static void saveRecord(InputWeightDialog.WeightInputData data, Date date) {
        WeightChart chart = data.getWeightChart() != null ? data.getWeightChart() : new WeightChart();
        chart.setUserId(UserPrefs.getUserId());
        chart.setWeight(data.getWeight());
        if (chart.getTime() == null || !data.isEdit()) {
            chart.setTime(date);
        }
        chart.setDateNum(DateUtils.toDateNum(chart.getTime()));
        chart.setText(data.getText());
        chart.setLabels(data.getLabels());
        chart.setTagName(data.getTagName());
        chart.setTagId(data.getTagId());
        chart.setImages(data.getImages());
        chart.setSyno(false);
        if (chart.getUpdateTime() == null) {
            chart.setUpdateTime(new Date());
        }
        try {
            DatabaseHelper.getInstance(MainApplication.mContext).getDao(WeightChart.class).createOrUpdate(chart);
        } catch (SQLException e) {
            e.printStackTrace();
            return;
        }
        ChangeListenerManager.getInstance().notifyWeightChanged(chart.getWeight(), chart.getTime(), chart);
        SignDataManager.getInstance(MainApplication.mContext).refresh(null);
    }

    /** A weight typed in the user's unit (InputData from the single-value dialog), stored as a new record. */
    public static void saveWeight(InputWeightDialog.InputData data, Date date) {
        float kg = DensityUtils.convertWeight(UserPreferences.getWeightUnit(), data.getWeight(), 2);
        writeWeight(kg, null, null, date).subscribe(saved -> {
            if (saved) {
                ChangeListenerManager.getInstance().notifyWeightChanged(kg, date, null);
            }
        }, Throwable::printStackTrace);
    }
}
