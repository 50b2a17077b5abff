/*
 * Upgrade step that creates the BodyGirth table if it is missing and adds a Text column c_10 to
 * table_03 through the SignCard DAO.
 */
package com.calmedor.weightrecord.db.migration;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.db.BodyGirth;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.db.SignCard;
import com.yunmai.library.db.upgrade.DbUpgrade;

import java.sql.SQLException;

public class BodyGirthTableMigration implements DbUpgrade {
    @Override
    public void onUpgrade(ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // createTableIfNotExists leaves an existing table untouched.
            TableUtils.createTableIfNotExists(connectionSource, BodyGirth.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A separate try, so a failed table creation does not stop the column from being added.
        try {
            Dao<SignCard, Integer> signCardDao =
                    DatabaseHelper.getInstance(MainApplication.mContext).getDao(SignCard.class);
            signCardDao.executeRaw("ALTER TABLE 'table_03' ADD COLUMN 'c_10' Text ;");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
