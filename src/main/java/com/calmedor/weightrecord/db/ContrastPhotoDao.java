/*
 * Wraps ORMLite calls on ContrastPhotoBean in Observables through RxDao's call; each write emits
 * true when at least one row changed.
 */
package com.calmedor.weightrecord.db;

import android.content.Context;

import java.util.List;

import io.reactivex.Observable;

/**
 * Contrast photos (table_11) of a user.
 */
public class ContrastPhotoDao extends RxDao<ContrastPhotoBean> {

    public ContrastPhotoDao(Context context) {
        super(context, ContrastPhotoBean.class);
    }

    /**
     * createOrUpdate inserts or updates by the row id.
     */
    public Observable<Boolean> savePhoto(ContrastPhotoBean photo) {
        return call(() -> dao().createOrUpdate(photo).getNumLinesChanged() > 0);
    }

    public Observable<Boolean> updatePhoto(ContrastPhotoBean photo) {
        return call(() -> dao().update(photo) > 0);
    }

    public Observable<Boolean> deletePhoto(ContrastPhotoBean photo) {
        return call(() -> dao().delete(photo) > 0);
    }

    /**
     * The user's photos of one day (dateNum as yyyyMMdd).
     */
    public Observable<List<ContrastPhotoBean>> getContrastPhotos(int userId, int dateNum) {
        // Results come unordered; a day with no photo gives an empty list.
        return call(() -> dao().queryBuilder().where().eq(ContrastPhotoBean.C_USER_ID, userId)
                .and().eq(ContrastPhotoBean.C_DATE_NUM, dateNum).query());
    }
}
