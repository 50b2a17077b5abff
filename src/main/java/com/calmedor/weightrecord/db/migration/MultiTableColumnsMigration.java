/*
 * Upgrade step that adds two Text columns to WeightChart, one to table_03 and four Integer columns
 * to table_02, through the WeightChart, SignCard and WeightTag DAOs.
 */
package com.calmedor.weightrecord.db.migration;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.db.WeightTag;
import com.yunmai.library.db.upgrade.DbUpgrade;

import java.sql.SQLException;

public class MultiTableColumnsMigration implements DbUpgrade {
    @Override
    public void onUpgrade(ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Dao<WeightChart, Integer> weightChartDao = DatabaseHelper.getInstance(MainApplication.mContext).getDao(WeightChart.class);
            // One try covers all seven statements, so an error on any of them stops the ones after
            // it.
            weightChartDao.executeRaw("ALTER TABLE 'WeightChart' ADD COLUMN 'c_15' Text ;");
            weightChartDao.executeRaw("ALTER TABLE 'WeightChart' ADD COLUMN 'c_16' Text ;");
            Dao<SignCard, Integer> signCardDao =
                    DatabaseHelper.getInstance(MainApplication.mContext).getDao(SignCard.class);
            signCardDao.executeRaw("ALTER TABLE 'table_03' ADD COLUMN 'c_11' Text ;");
            Dao<WeightTag, Integer> weightTagDao =
                    DatabaseHelper.getInstance(MainApplication.mContext).getDao(WeightTag.class);
            // With DEFAULT 1, SQLite fills existing rows with 1 for c_07, c_08 and c_10; c_09 has
            // no default and stays NULL in old rows.
            weightTagDao.executeRaw("ALTER TABLE 'table_02' ADD COLUMN 'c_07' Integer DEFAULT 1;");
            weightTagDao.executeRaw("ALTER TABLE 'table_02' ADD COLUMN 'c_08' Integer DEFAULT 1;");
            weightTagDao.executeRaw("ALTER TABLE 'table_02' ADD COLUMN 'c_09' Integer ;");
            weightTagDao.executeRaw("ALTER TABLE 'table_02' ADD COLUMN 'c_10' Integer DEFAULT 1;");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
