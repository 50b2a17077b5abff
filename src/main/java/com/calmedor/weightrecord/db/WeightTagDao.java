package com.calmedor.weightrecord.db;

import android.content.Context;

import java.util.List;

import io.reactivex.Observable;

/**
 * Weight tags (table_02) of a user.
 */
public class WeightTagDao extends RxDao<WeightTag> {

    public WeightTagDao(Context context) {
        super(context, WeightTag.class);
    }

    public Observable<List<WeightTag>> getTagsByUserId(int userId) {
        return call(() -> dao().queryForEq(WeightTag.C_USER_ID, userId));
    }

    public Observable<List<WeightTag>> queryWeightTags(int userId) {
        return getTagsByUserId(userId);
    }

    /**
     * The user's tags saved locally and not uploaded yet (status 1 marks an uploaded tag).
     */
    public Observable<List<WeightTag>> getUnsyncedTags(int userId) {
        return call(() -> dao().queryBuilder().where().eq(WeightTag.C_USER_ID, userId)
                .and().ne(WeightTag.C_STATUS, 1).query());
    }
}
