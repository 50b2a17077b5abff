package com.calmedor.weightrecord.db;

import android.content.Context;

import com.calmedor.weightrecord.util.DateUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Synchronous look-ups of the current user's weight records (UserPrefs' user id). A database
 * error is printed and read as "no record".
 */
public class DatabaseManager {

    private static DatabaseManager instance;

    private final Context context;

    private DatabaseManager(Context context) {
        this.context = context;
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context.getApplicationContext());
        }
        return instance;
    }

    private Dao<WeightChart, Integer> dao() throws SQLException {
        return DatabaseHelper.getInstance(context).getDao(WeightChart.class);
    }

    /**
     * The newest (ascending = false) or oldest record of the user that matches where (may be null).
     */
    private WeightChart first(boolean ascending, WhereClause where) {
        try {
            com.j256.ormlite.stmt.QueryBuilder<WeightChart, Integer> builder = dao().queryBuilder();
            builder.orderBy("time", ascending).orderBy("id", ascending);
            Where<WeightChart, Integer> clause = builder.where().eq("User", UserPrefs.getUserId());
            if (where != null) {
                where.add(clause.and());
            }
            return builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    private interface WhereClause {
        void add(Where<WeightChart, Integer> where) throws SQLException;
    }

    /**
     * Records from versions before dateNum and updateTime existed hold neither: both are filled
     * in from the record's time.
     */
    public void initData() {
        try {
            Dao<WeightChart, Integer> dao = dao();
            Where<WeightChart, Integer> where = dao.queryBuilder().where();
            where.and(where.eq("User", UserPrefs.getUserId()), where.isNotNull("time"),
                    where.or(where.isNull("dateNum"), where.eq("dateNum", 0)));
            List<WeightChart> charts = where.query();
            for (WeightChart chart : charts) {
                chart.setDateNum(DateUtils.toDateNum(chart.getTime()));
                if (chart.getUpdateTime() == null) {
                    chart.setUpdateTime(chart.getTime());
                }
                dao.update(chart);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The user's first record, or null when there is none.
     */
    public WeightChart queryWeightChart() {
        return first(true, null);
    }

    public WeightChart getLatestChart() {
        return first(false, null);
    }

    public WeightChart latestChart() {
        return getLatestChart();
    }

    public WeightChart getLatestWeight() {
        return getLatestChart();
    }

    public WeightChart getLatestWeightChart() {
        return getLatestChart();
    }

    public WeightChart queryLatestWeight() {
        return getLatestChart();
    }

    /**
     * The latest record of today.
     */
    public WeightChart getTodayWeight() {
        int today = DateUtils.toDateNum(new Date());
        return first(false, where -> where.eq("dateNum", today));
    }

    /**
     * The latest record of a day before the day of the latest record.
     */
    public WeightChart getPreviousChart() {
        WeightChart latest = getLatestChart();
        if (latest == null) {
            return null;
        }
        return first(false, where -> where.lt("dateNum", latest.getDateNum()));
    }

    /**
     * The latest record taken at or before date; with a tag name, only records of that tag.
     */
    public WeightChart queryChart(Date date, String tagName) {
        return first(false, where -> {
            where.le("time", date);
            if (tagName != null) {
                where.and().eq(WeightChart.C_TAG_NAME, new SelectArg(tagName));
            }
        });
    }

    public WeightChart getWeightBefore(Date date, String tagName) {
        return queryChart(date, tagName);
    }
}
