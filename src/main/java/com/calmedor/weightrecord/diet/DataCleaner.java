package com.calmedor.weightrecord.diet;

import com.j256.ormlite.dao.Dao;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.common.WeightBean;
import com.calmedor.weightrecord.common.http.HttpResponse;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.login.UserSession;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The weight records' repository: reads, deletes and downloads the weight charts, hands a guest's
 * records to the user who logs in, and clears the user's data (locally and on the server).
 */
public class DataCleaner extends BaseRepository {

    /** The server's clear types: food and sport cards, week reports, everything. */
    private static final int CLEAR_FOOD_SPORT = 1;
    private static final int CLEAR_WEEK_REPORTS = 2;
    private static final int CLEAR_ALL = 3;

    private Dao<WeightChart, Integer> chartDao() throws SQLException {
        return DatabaseHelper.getHelper(MainApplication.mContext).getDao(WeightChart.class);
    }

    /** The user's charts, oldest first. */
    private List<WeightChart> queryCharts(int userId) throws SQLException {
        return chartDao().queryBuilder().orderBy("time", true).where().eq("User", userId).query();
    }

    public Observable<List<WeightChart>> getUserWeightCharts(final int userId) {
        return Observable.create(new ObservableOnSubscribe<List<WeightChart>>() {
            @Override
            public void subscribe(ObservableEmitter<List<WeightChart>> emitter) throws Exception {
                emitter.onNext(queryCharts(userId));
                emitter.onComplete();
            }
        });
    }

    /** The current user's charts, oldest first. */
    public Observable<List<WeightChart>> getAllWeightCharts() {
        return getUserWeightCharts(UserSession.getInstance().getUserId());
    }

    public Observable<List<WeightChart>> loadWeightCharts() {
        return getAllWeightCharts();
    }

    /** The charts of one day; dateNum is the yyyyMMdd number as text. */
    public Observable<List<WeightChart>> loadChartsByDate(final int userId, final String dateNum) {
        return Observable.create(new ObservableOnSubscribe<List<WeightChart>>() {
            @Override
            public void subscribe(ObservableEmitter<List<WeightChart>> emitter) throws Exception {
                emitter.onNext(chartDao().queryBuilder().orderBy("time", true).where()
                        .eq("User", userId).and().eq("dateNum", Integer.parseInt(dateNum)).query());
                emitter.onComplete();
            }
        });
    }

    /**
     * Deletes the record. A record the server knows (weightId > 0) of a logged-in user is deleted
     * there first, and the local row only once the server accepted it.
     */
    public Observable<Boolean> deleteChart(final WeightChart chart) {
        final int userId = UserSession.getInstance().getUserId();
        Observable<Boolean> remote = Observable.just(true);
        if (userId != 1 && chart.getWeightId() > 0) {
            remote = getService(WeightApi.class).deleteWeight(userId, chart.getWeightId()).map(isSuccess());
        }
        return remote.map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean ok) throws Exception {
                return ok && chartDao().deleteById(chart.getId()) == 1;
            }
        });
    }

    /** Days (dateNum from start to end, both included) on which the current user weighed. */
    public long countDays(int startDateNum, int endDateNum) {
        try {
            List<WeightChart> charts = chartDao().queryBuilder().where()
                    .eq("User", UserSession.getInstance().getUserId()).and()
                    .between("dateNum", startDateNum, endDateNum).query();
            Set<Integer> days = new HashSet<>();
            for (WeightChart chart : charts) {
                days.add(chart.getDateNum());
            }
            return days.size();
        } catch (SQLException e) {
            return 0;
        }
    }

    public long countRecords(int startDateNum, int endDateNum) {
        return countDays(startDateNum, endDateNum);
    }

    /**
     * Days still needed to go from the latest weight to the target at the pace kept so far (from
     * initWeight at the first record to the latest one). -2: the target is reached; -1: no
     * estimate (no records, no time passed, or no progress). targetType 0 loses weight, any other
     * value gains it.
     */
    public Observable<Integer> calcRemainDays(final float targetWeight, final Float initWeight, final int targetType) {
        return getAllWeightCharts().map(new Function<List<WeightChart>, Integer>() {
            @Override
            public Integer apply(List<WeightChart> charts) throws Exception {
                if (charts.isEmpty() || initWeight == null) {
                    return -1;
                }
                int sign = targetType == 0 ? 1 : -1;
                WeightChart last = charts.get(charts.size() - 1);
                float left = (last.getWeight() - targetWeight) * sign;
                if (left <= 0) {
                    return -2;
                }
                float done = (initWeight - last.getWeight()) * sign;
                long days = (last.getTime().getTime() - charts.get(0).getTime().getTime()) / 86400000L;
                if (done <= 0 || days <= 0) {
                    return -1;
                }
                return (int) Math.ceil(left * days / done);
            }
        });
    }

    /**
     * The weight a diet plan of the given days is expected to take off: about 1% of the body
     * weight per week.
     */
    public float estimateWeight(float weight, int days) {
        return weight * 0.01f * days / 7f;
    }

    public Observable<HttpResponse<List<WeightBean>>> fetchWeightList(int userId) {
        return getService(WeightApi.class).getWeightList(userId);
    }

    /**
     * Stores the server's records for the current user; a record already stored (same weightId) is
     * overwritten in place. Emits how many were stored.
     */
    public Observable<Integer> saveWeightList(final List<WeightBean> list) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                Dao<WeightChart, Integer> dao = chartDao();
                int userId = UserSession.getInstance().getUserId();
                for (WeightBean bean : list) {
                    WeightChart chart = new WeightChart();
                    List<WeightChart> stored = dao.queryForEq("weightId", bean.getWeightId());
                    if (stored.size() > 0) {
                        chart = stored.get(0);
                    }
                    chart.setUserId(userId);
                    chart.setWeightId(bean.getWeightId());
                    chart.setWeight(bean.getWeight());
                    chart.setFat(bean.getFat());
                    chart.setDateNum(bean.getDateNum());
                    chart.setTime(new Date(bean.getCreateTime()));
                    chart.setUpdateTime(new Date(bean.getUpdateTime()));
                    chart.setSyno(true);
                    dao.createOrUpdate(chart);
                }
                emitter.onNext(list.size());
                emitter.onComplete();
            }
        });
    }

    /**
     * At login: the weight records and sign cards a guest (user id 1) made on this device are
     * handed to the user who logged in.
     */
    public Observable<Boolean> clean(final int userId) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                if (userId != 1) {
                    String uid = String.valueOf(userId);
                    chartDao().executeRaw("update WeightChart set User = ? where User = 1", uid);
                    chartDao().executeRaw("update table_03 set " + SignCard.C_USER_ID + " = ? where "
                            + SignCard.C_USER_ID + " = 1", uid);
                }
                emitter.onNext(true);
                emitter.onComplete();
            }
        });
    }

    /** Deletes the user's rows of the given tables (table name, user column). */
    private void deleteLocal(int userId, String... tableAndColumn) throws SQLException {
        for (int i = 0; i < tableAndColumn.length; i += 2) {
            chartDao().executeRaw("delete from " + tableAndColumn[i] + " where " + tableAndColumn[i + 1] + " = ?",
                    String.valueOf(userId));
        }
    }

    /** The server part of a clear; a guest has nothing there. */
    private Observable<Boolean> clearRemote(int userId, int type) {
        if (userId == 1) {
            return Observable.just(true);
        }
        return getService(WeightApi.class).clearUserData(userId, type).map(isSuccess());
    }

    /** Deletes the food and exercise cards, on the server and then here. */
    public Observable<Boolean> clearFoodSportData() {
        final int userId = UserSession.getInstance().getUserId();
        return clearRemote(userId, CLEAR_FOOD_SPORT).map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean ok) throws Exception {
                if (ok) {
                    deleteLocal(userId, "table_03", SignCard.C_USER_ID);
                }
                return ok;
            }
        });
    }

    /** Deletes all of the user's records: weights, cards, girths, photos and target progress. */
    public Observable<Boolean> resetData() {
        final int userId = UserSession.getInstance().getUserId();
        return clearRemote(userId, CLEAR_ALL).map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean ok) throws Exception {
                if (ok) {
                    deleteLocal(userId, "WeightChart", "User", "table_03", SignCard.C_USER_ID,
                            "table_05", "c_02", "table_11", "c_02", "table_04", "c_02");
                }
                return ok;
            }
        });
    }

    /** Week reports live on the server only. */
    public Observable<Boolean> clearWeekReports() {
        return clearRemote(UserSession.getInstance().getUserId(), CLEAR_WEEK_REPORTS);
    }

    public Observable<Boolean> deleteAllWeekReports() {
        return clearWeekReports();
    }

    public Observable<Boolean> deleteWeekReport(String dateNum) {
        return getService(WeightApi.class).deleteWeekReport(UserSession.getInstance().getUserId(), dateNum)
                .map(isSuccess());
    }

    private static Function<HttpResponse, Boolean> isSuccess() {
        return new Function<HttpResponse, Boolean>() {
            @Override
            public Boolean apply(HttpResponse response) throws Exception {
                return response.getResult() != null && response.getResult().getCode() == 0;
            }
        };
    }
}
