/*
 * Upgrade step that adds Text columns c_13 and c_14 to WeightChart through the WeightChart DAO.
 */
package com.calmedor.weightrecord.db.migration;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.db.WeightChart;
import com.yunmai.library.db.upgrade.DbUpgrade;

import java.sql.SQLException;

public class WeightChartTextColumnsMigration implements DbUpgrade {
    @Override
    public void onUpgrade(ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Dao<WeightChart, Integer> weightChartDao = DatabaseHelper.getInstance(MainApplication.mContext).getDao(WeightChart.class);
            // Both statements share one try, so if c_13 cannot be added, c_14 is not attempted in
            // this call.
            weightChartDao.executeRaw("ALTER TABLE 'WeightChart' ADD COLUMN 'c_13' Text ;");
            weightChartDao.executeRaw("ALTER TABLE 'WeightChart' ADD COLUMN 'c_14' Text ;");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
