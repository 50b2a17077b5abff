/*
 * Upgrade step that creates the UserBaseModel table if it is absent, then adds dateNum, weightId
 * and isSyno as Integer columns and updateTime as a date column to WeightChart.
 */
package com.calmedor.weightrecord.db.migration;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.db.WeightChart;
import com.yunmai.library.db.upgrade.DbUpgrade;

import java.sql.SQLException;

public class WeightChartColumnsMigration implements DbUpgrade {
    @Override
    public void onUpgrade(ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Table creation runs first inside the same try, so if it throws, none of the
            // WeightChart columns are added.
            TableUtils.createTableIfNotExists(connectionSource, UserBaseModel.class);
            Dao<WeightChart, Integer> weightChartDao = DatabaseHelper.getInstance(MainApplication.mContext).getDao(WeightChart.class);
            weightChartDao.executeRaw("ALTER TABLE 'WeightChart' ADD COLUMN 'dateNum' Integer ;");
            weightChartDao.executeRaw("ALTER TABLE 'WeightChart' ADD COLUMN 'weightId' Integer ;");
            weightChartDao.executeRaw("ALTER TABLE 'WeightChart' ADD COLUMN 'isSyno' Integer ;");
            // SQLite accepts the declared type date as it is and gives the column numeric type
            // affinity.
            weightChartDao.executeRaw("ALTER TABLE 'WeightChart' ADD COLUMN 'updateTime' date ;");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
