/*
 * Upgrade step that adds c_11 (Integer) and c_12 (Text) to WeightChart, then creates the WeightTag
 * table if it is missing.
 */
package com.calmedor.weightrecord.db.migration;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.db.WeightTag;
import com.yunmai.library.db.upgrade.DbUpgrade;

import java.sql.SQLException;

public class WeightTagTableMigration implements DbUpgrade {
    @Override
    public void onUpgrade(ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The UserBaseModel DAO only supplies the connection for raw SQL; the statements
            // themselves target WeightChart.
            Dao<UserBaseModel, Integer> userBaseDao = DatabaseHelper.getInstance(MainApplication.mContext).getDao(UserBaseModel.class);
            userBaseDao.executeRaw("ALTER TABLE 'WeightChart' ADD COLUMN 'c_11' Integer ;");
            userBaseDao.executeRaw("ALTER TABLE 'WeightChart' ADD COLUMN 'c_12' Text ;");
            // Table creation comes after the ALTERs in the same try, so a failed ALTER also leaves
            // WeightTag uncreated.
            TableUtils.createTableIfNotExists(connectionSource, WeightTag.class);


        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
