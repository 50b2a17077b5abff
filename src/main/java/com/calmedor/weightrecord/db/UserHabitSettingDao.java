/*
 * Gives one user's habit settings as a deferred Observable; filtering by type or by the current
 * user is built in HabitSettingQuery instead.
 */
package com.calmedor.weightrecord.db;

import android.content.Context;

import com.calmedor.weightrecord.common.bean.UserHabitSettingBean;

import java.util.List;

import io.reactivex.Observable;

/**
 * Habit settings (table_09) of a user.
 */
public class UserHabitSettingDao extends RxDao<UserHabitSettingBean> {

    public UserHabitSettingDao(Context context) {
        super(context, UserHabitSettingBean.class);
    }

    public Observable<List<UserHabitSettingBean>> queryByUser(int userId) {
        return call(() -> dao().queryForEq(UserHabitSettingBean.C_USER_ID, userId));
    }
}
