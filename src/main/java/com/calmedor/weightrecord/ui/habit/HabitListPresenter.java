/*
 * Connects the habit screens to HabitRepository: each load method subscribes to a repository
 * Observable and hands every emitted list to a view, while the save methods pass their data
 * straight through. Each constructor sets only one view, so the constructor decides which view
 * gets results. The UserHabitSetView one serves loadHabits and loadHabitList, and the
 * HabitListView one serves loadHabitByType and loadHabitByDateNum. Errors and completion reach
 * empty observer methods, so a failed load leaves the view unchanged.
 */
package com.calmedor.weightrecord.ui.habit;

import com.calmedor.weightrecord.common.bean.UserHabitBean;
import com.calmedor.weightrecord.common.bean.UserHabitSettingBean;
import com.calmedor.weightrecord.diet.HabitRepository;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

public class HabitListPresenter implements HabitContract.Presenter {

  /**
   * Each constructor creates its own; it is not shared between presenters.
   */
  private HabitRepository model;

  /**
   * Set only by the first constructor; null when the presenter is built with a HabitListView.
   */
  private HabitContract.UserHabitSetView settingView;

  /**
   * Set only by the second constructor.
   */
  private HabitContract.HabitListView dayView;

  public HabitListPresenter(HabitContract.UserHabitSetView settingView) {
    model = new HabitRepository();
    this.settingView = settingView;
  }

  public HabitListPresenter(HabitContract.HabitListView view) {
    model = new HabitRepository();
    this.dayView = view;
  }

  @Override
  public Observable<Boolean> setHabitHidden(int type, boolean hidden) {
    return model.toggleHabitStatus(type, hidden);
  }

  @Override
  public void loadHabits() {
    // Sends the unfiltered settings list; loadHabitList below sends the filtered list to the same
    // view method.
    model.getHabitSettings().subscribe(new DisposableObserver<List<UserHabitSettingBean>>() {
      @Override
      public void onNext(List<UserHabitSettingBean> userHabitSettingBeans) {
          settingView.showUserHabitSet(userHabitSettingBeans);
      }

      @Override
      public void onError(Throwable e) {

      }

      @Override
      public void onComplete() {

      }
    });
  }

  @Override
  public void saveAlertTime(String alertTimeJsonStr) {
    model.syncHabitSort(alertTimeJsonStr);
  }

  @Override
  public void updateHabit(UserHabitBean habit) {
    // Subscribing is what starts the save. The result and any error go to empty handlers, so
    // callers get no feedback.
    model.saveHabit(habit).subscribe(result -> { }, throwable -> { });
  }

  @Override
  public void loadHabitByType(int type) {
    model.getUserHabitsByType(type).subscribe(new DisposableObserver<List<UserHabitBean>>() {
      @Override
      public void onNext(List<UserHabitBean> userHabitBeans) {
         // type is captured from the argument so the view knows which habit the list belongs to.
         dayView.showUserHabitByType(userHabitBeans, type);
      }

      @Override
      public void onError(Throwable e) {

      }

      @Override
      public void onComplete() {

      }
    });
  }

  @Override
  public void saveHabitSetting(Integer alert, String alertTime, Integer alertTimeInterva, Integer menstruationCycle, Integer menstruationDays, Integer menstruationForecast, Integer menstruationRecentDatenum, String name, String overAlertTime, Integer status, Integer type, Integer smartMenstruationCycle, Integer smartMenstruationDays, Integer targetCount) {
    model.updateHabitSettingLocal(alert, alertTime, alertTimeInterva, menstruationCycle, menstruationDays, menstruationForecast, menstruationRecentDatenum, name, overAlertTime, status, type, smartMenstruationCycle, smartMenstruationDays, targetCount);
  }

  @Override
  public void loadHabitByDateNum(int dateNum) {
    model.getUserHabitsByDate(dateNum).subscribe(new DisposableObserver<List<UserHabitBean>>() {
      @Override
      public void onNext(List<UserHabitBean> userHabitBeans) {
        dayView.showUserHabitByDateNum(userHabitBeans);
      }

      @Override
      public void onError(Throwable e) {

      }

      @Override
      public void onComplete() {

      }
    });
  }

  @Override
  public void loadHabitList() {
    model.getHabitSettingsFiltered().subscribe(new DisposableObserver<List<UserHabitSettingBean>>() {
      @Override
      public void onNext(List<UserHabitSettingBean> userHabitSettingBeans) {
        settingView.showUserHabitSet(userHabitSettingBeans);
      }

      @Override
      public void onError(Throwable e) {

      }

      @Override
      public void onComplete() {

      }
    });
  }
}
