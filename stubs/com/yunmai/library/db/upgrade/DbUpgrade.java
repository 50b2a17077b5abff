package com.yunmai.library.db.upgrade;

import com.j256.ormlite.support.ConnectionSource;

/**
 * Stand-in for the yunmai library's DbUpgrade: one step of a database schema upgrade, run by the
 * app's OrmLite open helper.
 */
public interface DbUpgrade {

    void onUpgrade(ConnectionSource connectionSource, int oldVersion, int newVersion);
}
