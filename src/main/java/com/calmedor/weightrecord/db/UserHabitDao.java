/*
 * Wraps habit-record reads and writes in deferred Observables through RxDao, and every query
 * filters by user id first. Writes report true when at least one row changed; the queries return
 * lists, empty when nothing matches, sorted by start date where an orderBy is given.
 */
package com.calmedor.weightrecord.db;

import android.content.Context;

import com.calmedor.weightrecord.common.bean.UserHabitBean;
import com.j256.ormlite.stmt.Where;

import java.util.List;

import io.reactivex.Observable;

/**
 * Habit records (table_08) of a user. Dates are date numbers (yyyyMMdd).
 */
public class UserHabitDao extends RxDao<UserHabitBean> {

    public UserHabitDao(Context context) {
        super(context, UserHabitBean.class);
    }

    public Observable<Boolean> createHabit(UserHabitBean habit) {
        return call(() -> dao().create(habit) > 0);
    }

    public Observable<Boolean> updateHabit(UserHabitBean habit) {
        return call(() -> dao().update(habit) > 0);
    }

    public Observable<Boolean> saveHabit(UserHabitBean habit) {
        return call(() -> dao().createOrUpdate(habit).getNumLinesChanged() > 0);
    }

    /**
     * No orderBy, so the records of one day come back in the database's own order.
     */
    public Observable<List<UserHabitBean>> queryByDate(int userId, int datenum) {
        return call(() -> dao().queryBuilder().where().eq(UserHabitBean.C_USER_ID, userId)
                .and().eq(UserHabitBean.C_DATENUM, datenum).query());
    }

    public Observable<List<UserHabitBean>> queryByType(int userId, int type) {
        return call(() -> dao().queryBuilder().orderBy(UserHabitBean.C_DATENUM, true).where()
                .eq(UserHabitBean.C_USER_ID, userId).and().eq(UserHabitBean.C_TYPE, type).query());
    }

    /**
     * Matches both create timestamp and type, whereas HabitSettingQuery mode 1 matches the
     * timestamp alone.
     */
    public Observable<List<UserHabitBean>> queryByTimestampAndType(int userId, long createTimestamp, int type) {
        return call(() -> dao().queryBuilder().where().eq(UserHabitBean.C_USER_ID, userId)
                .and().eq(UserHabitBean.C_CREATE_TIMESTAMP, createTimestamp)
                .and().eq(UserHabitBean.C_TYPE, type).query());
    }

    /**
     * Records that start within [startDatenum, overDatenum], or that end (overDatenum) within
     * [startDatenum2, overDatenum2], so periods that begin before a range and reach into it count.
     */
    public Observable<List<UserHabitBean>> queryInRange(int userId, int startDatenum, int overDatenum,
                                                        int startDatenum2, int overDatenum2) {
        return call(() -> {
            // The nested where.and(user, where.or(start, end)) keeps the user filter over both
            // ranges; a flat .and().or() chain would group as (user AND start) OR end and also
            // return other users' records.
            Where<UserHabitBean, Integer> where = dao().queryBuilder().orderBy(UserHabitBean.C_DATENUM, true).where();
            where.and(where.eq(UserHabitBean.C_USER_ID, userId),
                    where.or(where.between(UserHabitBean.C_DATENUM, startDatenum, overDatenum),
                            where.between(UserHabitBean.C_OVER_DATENUM, startDatenum2, overDatenum2)));
            // Runs inside the callable, so the query still waits for a subscriber.
            return where.query();
        });
    }
}
