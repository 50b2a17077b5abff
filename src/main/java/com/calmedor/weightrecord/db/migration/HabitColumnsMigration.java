/*
 * Upgrade step that adds Text columns c_15, c_16 and c_17 to table_01, plus one Integer column to
 * table_08 (c_12) and one to table_09 (c_17), each through the DAO of the matching model.
 */
package com.calmedor.weightrecord.db.migration;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.common.bean.UserHabitBean;
import com.calmedor.weightrecord.common.bean.UserHabitSettingBean;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.yunmai.library.db.upgrade.DbUpgrade;

import java.sql.SQLException;

public class HabitColumnsMigration implements DbUpgrade {
    @Override
    public void onUpgrade(ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Dao<UserBaseModel, Integer> userBaseDao = DatabaseHelper.getInstance(MainApplication.mContext).getDao(UserBaseModel.class);
            // All statements share one try. SQLite rejects ADD COLUMN for a name that already
            // exists, and the first such failure skips every later statement, including those on
            // table_08 and table_09.
            userBaseDao.executeRaw("ALTER TABLE 'table_01' ADD COLUMN 'c_15' Text ;");
            userBaseDao.executeRaw("ALTER TABLE 'table_01' ADD COLUMN 'c_16' Text ;");
            userBaseDao.executeRaw("ALTER TABLE 'table_01' ADD COLUMN 'c_17' Text ;");
            Dao<UserHabitBean, Integer> userHabitDao =
                    DatabaseHelper.getInstance(MainApplication.mContext).getDao(UserHabitBean.class);
            userHabitDao.executeRaw("ALTER TABLE 'table_08' ADD COLUMN 'c_12' Integer ;");
            Dao<UserHabitSettingBean, Integer> userHabitSetDao =
                    DatabaseHelper.getInstance(MainApplication.mContext).getDao(UserHabitSettingBean.class);
            userHabitSetDao.executeRaw("ALTER TABLE 'table_09' ADD COLUMN 'c_17' Integer ;");

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
