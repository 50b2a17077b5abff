/*
 * Upgrade step that adds a FLOAT column named fat to the WeightChart table through its DAO.
 */
package com.calmedor.weightrecord.db.migration;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.db.WeightChart;
import com.yunmai.library.db.upgrade.DbUpgrade;

import java.sql.SQLException;

public class WeightChartFatMigration implements DbUpgrade {
    @Override
    public void onUpgrade(ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Dao<WeightChart, Integer> weightChartDao = DatabaseHelper.getInstance(MainApplication.mContext).getDao(WeightChart.class);
            // A failure, for example when fat already exists, is printed and swallowed, so the
            // upgrade carries on.
            weightChartDao.executeRaw("ALTER TABLE 'WeightChart' ADD COLUMN 'fat' FLOAT ;");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
