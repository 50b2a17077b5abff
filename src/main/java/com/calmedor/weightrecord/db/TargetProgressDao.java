/*
 * Reads and writes a user's target-weight steps through RxDao; nothing touches the database until
 * the returned Observable is subscribed.
 */
package com.calmedor.weightrecord.db;

import android.content.Context;

import java.util.List;

import io.reactivex.Observable;

/**
 * Target-weight steps (table_04) of a user.
 */
public class TargetProgressDao extends RxDao<UserTargetProgress> {

    public TargetProgressDao(Context context) {
        super(context, UserTargetProgress.class);
    }

    public Observable<List<UserTargetProgress>> queryByUserId(int userId) {
        return call(() -> dao().queryForEq(UserTargetProgress.C_USER_ID, userId));
    }

    public Observable<Boolean> save(UserTargetProgress progress) {
        // True when createOrUpdate changed a row, whether it inserted a new step or updated one
        // with the same id.
        return call(() -> dao().createOrUpdate(progress).getNumLinesChanged() > 0);
    }
}
