/*
 * Upgrade step that adds Integer columns c_11, c_13 and c_12 to table_01 through the UserBaseModel
 * DAO.
 */
package com.calmedor.weightrecord.db.migration;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.yunmai.library.db.upgrade.DbUpgrade;

import java.sql.SQLException;

public class UserBaseColumnsMigration implements DbUpgrade {
    @Override
    public void onUpgrade(ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Dao<UserBaseModel, Integer> userBaseDao = DatabaseHelper.getInstance(MainApplication.mContext).getDao(UserBaseModel.class);
            // Columns are appended in the order executed, so c_13 comes before c_12 in the table;
            // a failure in one statement skips the ones after it.
            userBaseDao.executeRaw("ALTER TABLE 'table_01' ADD COLUMN 'c_11' Integer ;");
            userBaseDao.executeRaw("ALTER TABLE 'table_01' ADD COLUMN 'c_13' Integer ;");
            userBaseDao.executeRaw("ALTER TABLE 'table_01' ADD COLUMN 'c_12' Integer ;");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
