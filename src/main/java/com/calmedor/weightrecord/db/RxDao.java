package com.calmedor.weightrecord.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * Shared base of the Rx DAO classes: each works on one table of DatabaseHelper and runs its work
 * when the returned Observable is subscribed, on the subscriber's scheduler.
 */
abstract class RxDao<T> {

    private final Context context;
    private final Class<T> table;

    RxDao(Context context, Class<T> table) {
        this.context = context;
        this.table = table;
    }

    Dao<T, Integer> dao() throws java.sql.SQLException {
        return DatabaseHelper.getInstance(context).getDao(table);
    }

    static <R> Observable<R> call(Callable<R> work) {
        return Observable.fromCallable(work);
    }
}
