/*
 * Declares the two habit views and the presenter that feeds them. The presenter loads records and
 * settings and pushes results to whichever view is attached. UserHabitSetView receives settings,
 * and HabitListView receives records grouped by day or by type. setHabitHidden is the one call
 * that returns its result directly as an Observable instead of through a view.
 */
package com.calmedor.weightrecord.ui.habit;

import com.calmedor.weightrecord.basemvp.BasePresenter;
import com.calmedor.weightrecord.basemvp.BaseView;
import com.calmedor.weightrecord.common.bean.UserHabitBean;
import com.calmedor.weightrecord.common.bean.UserHabitSettingBean;

import java.util.List;

import io.reactivex.Observable;

/**
 * Contract of the habit screens (HabitListPresenter): the habit settings view, the records view
 * and the presenter that loads and saves both through HabitRepository.
 */
public interface HabitContract {

    interface UserHabitSetView extends BaseView {
        void showUserHabitSet(List<UserHabitSettingBean> beans);
    }

    interface HabitListView extends BaseView {
        void showUserHabitByDateNum(List<UserHabitBean> dataList);

        /**
         * type travels with the list, so one view can tell apart the answers for different habits.
         */
        void showUserHabitByType(List<UserHabitBean> dataList, int type);
    }

    interface Presenter extends BasePresenter {
        Observable<Boolean> setHabitHidden(int type, boolean hidden);

        void loadHabits();

        void saveAlertTime(String alertTimeJsonStr);

        void updateHabit(UserHabitBean habit);

        void loadHabitByType(int type);

        /**
         * Every numeric parameter is boxed, so null can be passed for any of them.
         */
        void saveHabitSetting(Integer alert, String alertTime, Integer alertTimeInterva, Integer menstruationCycle,
                              Integer menstruationDays, Integer menstruationForecast, Integer menstruationRecentDatenum,
                              String name, String overAlertTime, Integer status, Integer type,
                              Integer smartMenstruationCycle, Integer smartMenstruationDays, Integer targetCount);

        /**
         * Its answer comes back through showUserHabitByDateNum.
         */
        void loadHabitByDateNum(int dateNum);

        void loadHabitList();
    }
}
