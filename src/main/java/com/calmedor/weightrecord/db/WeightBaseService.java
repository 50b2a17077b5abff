package com.calmedor.weightrecord.db;

import android.content.Context;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The current user's weight records for screens that compare the newest ones.
 */
public class WeightBaseService {

    private static WeightBaseService instance;

    private final Context context;

    private WeightBaseService(Context context) {
        this.context = context;
    }

    public static synchronized WeightBaseService getInstance(Context context) {
        if (instance == null) {
            instance = new WeightBaseService(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The user's records, newest first; empty when there are none or the database fails.
     */
    public List<WeightChart> getLatestWeightCharts() {
        try {
            return DatabaseHelper.getInstance(context).getDao(WeightChart.class).queryBuilder()
                    .orderBy("time", false).orderBy("id", false)
                    .where().eq("User", UserPrefs.getUserId()).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
