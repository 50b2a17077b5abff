package com.calmedor.weightrecord.db;

import android.content.Context;

import java.util.List;

import io.reactivex.Observable;

/**
 * Body-girth records (table_05) of a user.
 */
public class BodyGirthDao extends RxDao<BodyGirth> {

    public BodyGirthDao(Context context) {
        super(context, BodyGirth.class);
    }

    public Observable<Boolean> saveGirth(BodyGirth bodyGirth) {
        return call(() -> dao().createOrUpdate(bodyGirth).getNumLinesChanged() > 0);
    }

    public Observable<Boolean> save(BodyGirth bodyGirth) {
        return saveGirth(bodyGirth);
    }

    public Observable<Boolean> updateGirth(BodyGirth bodyGirth) {
        return call(() -> dao().update(bodyGirth) > 0);
    }

    public Observable<Boolean> deleteGirth(BodyGirth bodyGirth) {
        return call(() -> dao().delete(bodyGirth) > 0);
    }

    /**
     * All records of the user, by day and, within a day, by creation time.
     */
    public Observable<List<BodyGirth>> queryByUser(int userId) {
        return call(() -> dao().queryBuilder().orderBy(BodyGirth.C_DATENUM, true).orderBy(BodyGirth.C_CREATE_TIME, true)
                .where().eq(BodyGirth.C_USERID, userId).query());
    }

    public Observable<List<BodyGirth>> queryByUserId(int userId) {
        return queryByUser(userId);
    }

    /**
     * The user's records not uploaded yet (isSync is set to 1 after an upload).
     */
    public Observable<List<BodyGirth>> queryUnsynced(int userId) {
        return call(() -> dao().queryBuilder().where().eq(BodyGirth.C_USERID, userId)
                .and().ne(BodyGirth.C_IS_SYNC, 1).query());
    }

    /**
     * The user's records of one day (datenum as yyyyMMdd).
     */
    public Observable<List<BodyGirth>> queryBodyGirths(int userId, int datenum) {
        return call(() -> dao().queryBuilder().orderBy(BodyGirth.C_CREATE_TIME, true)
                .where().eq(BodyGirth.C_USERID, userId).and().eq(BodyGirth.C_DATENUM, datenum).query());
    }

    public Observable<List<BodyGirth>> getBodyGirths(int userId, int datenum) {
        return queryBodyGirths(userId, datenum);
    }
}
