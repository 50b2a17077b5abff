package com.calmedor.weightrecord.common.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One habit row of a day: the habit (type, name), its setting and the day's record if any. The row's view type is the habit type (0 menstruation, 1 water, 2-4 the others).
 */
public class UserHabitItem implements MultiItemEntity {

    private int type;
    private String name;
    private int dateNum;
    private UserHabitSettingBean userHabitSettingBean;
    private UserHabitBean userHabitBean;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDateNum() {
        return dateNum;
    }

    public void setDateNum(int dateNum) {
        this.dateNum = dateNum;
    }

    public UserHabitSettingBean getUserHabitSettingBean() {
        return userHabitSettingBean;
    }

    public void setUserHabitSettingBean(UserHabitSettingBean userHabitSettingBean) {
        this.userHabitSettingBean = userHabitSettingBean;
    }

    public UserHabitBean getUserHabitBean() {
        return userHabitBean;
    }

    public void setUserHabitBean(UserHabitBean userHabitBean) {
        this.userHabitBean = userHabitBean;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
