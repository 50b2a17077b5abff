package com.calmedor.weightrecord.db;

import android.content.Context;

import java.util.List;

import io.reactivex.Observable;

/**
 * Reads the weight records of a user.
 */
public class WeightChartDao extends RxDao<WeightChart> {

    public WeightChartDao(Context context) {
        super(context, WeightChart.class);
    }

    /**
     * The user's records of one day (dateNum as yyyyMMdd), oldest first.
     */
    public Observable<List<WeightChart>> queryWeightCharts(int userId, String dateNum) {
        return call(() -> dao().queryBuilder().orderBy("time", true)
                .where().eq("User", userId).and().eq("dateNum", Integer.valueOf(dateNum)).query());
    }

    public Observable<List<WeightChart>> getWeightCharts(int userId, String dateNum) {
        return queryWeightCharts(userId, dateNum);
    }

    public Observable<List<WeightChart>> queryByUser(int userId, String dateNum) {
        return queryWeightCharts(userId, dateNum);
    }
}
