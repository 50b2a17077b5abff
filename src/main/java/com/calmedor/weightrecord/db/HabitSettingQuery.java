package com.calmedor.weightrecord.db;

import android.content.Context;

import com.calmedor.weightrecord.common.bean.UserHabitBean;
import com.calmedor.weightrecord.common.bean.UserHabitSettingBean;
import com.j256.ormlite.stmt.StatementBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * Habit queries of the current user: mode 1 = the habit record with args[0] as create
 * timestamp (table_08); mode 2 = the habit setting of type args[0]; mode 3 = all the user's habit
 * settings; mode 4 = the user's habit settings of type args[0] (table_09).
 */
public class HabitSettingQuery extends OrmDbManager {

    public HabitSettingQuery(Context context, int mode) {
        this(context, mode, new Object[0]);
    }

    public HabitSettingQuery(Context context, int mode, Object[] args) {
        super(context);
        this.mode = mode;
        this.args = args;
    }

    public <T> List<T> query(Class<T> clazz) {
        return queryList(clazz);
    }

    @Override
    public <T> StatementBuilder<T, ?> queryBuilder(StatementBuilder<T, ?> q) {
        int userId = UserPrefs.getUserId();
        try {
            switch (mode) {
                case 1:
                    q.where().eq(UserHabitBean.C_USER_ID, userId).and().eq(UserHabitBean.C_CREATE_TIMESTAMP, args[0]);
                    return q;
                case 2:
                case 4:
                    q.where().eq(UserHabitSettingBean.C_USER_ID, userId).and().eq(UserHabitSettingBean.C_TYPE, args[0]);
                    return q;
                case 3:
                    q.where().eq(UserHabitSettingBean.C_USER_ID, userId);
                    return q;
                default:
                    return null;
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
