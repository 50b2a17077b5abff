package com.calmedor.weightrecord.db.migration;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.db.BodyGirth;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.yunmai.library.db.upgrade.DbUpgrade;

import java.sql.SQLException;

/**
 * Adds three Float columns to table_05. Existing rows get NULL.
 */
public class BodyGirthColumnsMigration implements DbUpgrade {
    @Override
    public void onUpgrade(ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Dao<BodyGirth, Integer> bodyGirthDao =
                    DatabaseHelper.getInstance(MainApplication.mContext).getDao(BodyGirth.class);
            // A failure here, e.g. the column already exists, skips the two lines below.
            bodyGirthDao.executeRaw("ALTER TABLE 'table_05' ADD COLUMN 'c_10' Float ;");
            bodyGirthDao.executeRaw("ALTER TABLE 'table_05' ADD COLUMN 'c_11' Float ;");
            bodyGirthDao.executeRaw("ALTER TABLE 'table_05' ADD COLUMN 'c_12' Float ;");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
