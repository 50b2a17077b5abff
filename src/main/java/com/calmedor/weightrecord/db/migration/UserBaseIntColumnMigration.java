/*
 * Upgrade step that adds one Integer column, c_14, to table_01 through the UserBaseModel DAO.
 */
package com.calmedor.weightrecord.db.migration;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.yunmai.library.db.upgrade.DbUpgrade;

import java.sql.SQLException;

public class UserBaseIntColumnMigration implements DbUpgrade {

    @Override
    public void onUpgrade(ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Dao<UserBaseModel, Integer> userBaseDao = DatabaseHelper.getInstance(MainApplication.mContext).getDao(UserBaseModel.class);
            // If the ALTER fails, for example because c_14 already exists, the trace is printed
            // and onUpgrade returns without rethrowing.
            userBaseDao.executeRaw("ALTER TABLE 'table_01' ADD COLUMN 'c_14' Integer ;");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
