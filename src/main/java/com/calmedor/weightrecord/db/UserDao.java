/*
 * Reads and writes local profile rows through RxDao; each operation runs only when its Observable
 * is subscribed.
 */
package com.calmedor.weightrecord.db;

import android.content.Context;

import java.util.List;

import io.reactivex.Observable;

/**
 * Local copies of user profiles (table_01).
 */
public class UserDao extends RxDao<UserBaseModel> {

    public UserDao(Context context) {
        super(context, UserBaseModel.class);
    }

    public Observable<List<UserBaseModel>> queryByUserId(int userId) {
        return call(() -> dao().queryForEq(UserBaseModel.C_USER_ID, userId));
    }

    /**
     * Unlike insert, save updates the row whose mModelId matches, so it suits a profile that may
     * already be stored.
     */
    public Observable<Boolean> save(UserBaseModel user) {
        return call(() -> dao().createOrUpdate(user).getNumLinesChanged() > 0);
    }

    public Observable<Boolean> insert(UserBaseModel user) {
        return call(() -> dao().create(user) > 0);
    }

    public Observable<Boolean> update(UserBaseModel user) {
        return call(() -> dao().update(user) > 0);
    }
}
