/*
 * Upgrade step that adds three Float columns, c_10, c_11 and c_12, to table_05, using the
 * BodyGirth DAO only as a handle for raw SQL.
 */
package com.calmedor.weightrecord.db.migration;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.db.BodyGirth;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.yunmai.library.db.upgrade.DbUpgrade;

import java.sql.SQLException;

public class BodyGirthColumnsMigration implements DbUpgrade {
    @Override
    public void onUpgrade(ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // If getDao throws, no column is attempted and the outer catch only prints the trace.
            Dao<BodyGirth, Integer> bodyGirthDao =
                    DatabaseHelper.getInstance(MainApplication.mContext).getDao(BodyGirth.class);
            // Each column is added on its own, so one failure (e.g. the column already exists) does not skip the others.
            addColumn(bodyGirthDao, "ALTER TABLE 'table_05' ADD COLUMN 'c_10' Float ;");
            addColumn(bodyGirthDao, "ALTER TABLE 'table_05' ADD COLUMN 'c_11' Float ;");
            addColumn(bodyGirthDao, "ALTER TABLE 'table_05' ADD COLUMN 'c_12' Float ;");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints and swallows the SQLException so that control returns normally to onUpgrade.
     */
    private static void addColumn(Dao<BodyGirth, Integer> dao, String sql) {
        try {
            dao.executeRaw(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
