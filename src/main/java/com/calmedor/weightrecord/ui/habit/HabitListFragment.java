/*
 * Shows one day's habits as a list and lets the user check them in, cancel them, or toggle a
 * record kept through HabitDataManager's menstruation methods. In initView the day comes from the
 * "dateTime" argument, in seconds. presenter.loadHabitList then returns the habit settings to
 * showUserHabitSet, which builds one UserHabitItem for each setting that matches a known habit and
 * attaches any record saved for that day. A tap changes a record in place, saves it through
 * presenter.updateHabit, mirrors it in HabitDataManager and posts EventBus events so that other
 * pages of the screen reload their lists. The EventBus registration lasts from onCreate to
 * onDestroy.
 */
package com.calmedor.weightrecord.ui.habit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.basemvp.BaseMVPFragment;
import com.calmedor.weightrecord.basemvp.BasePresenter;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.common.analytics.AnalyticsTracker;
import com.calmedor.weightrecord.common.bean.HabitBean;
import com.calmedor.weightrecord.common.bean.UserHabitBean;
import com.calmedor.weightrecord.common.bean.UserHabitItem;
import com.calmedor.weightrecord.common.bean.UserHabitLink;
import com.calmedor.weightrecord.common.bean.UserHabitSettingBean;
import com.calmedor.weightrecord.component.ClickFilter;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.ui.adapter.HabitListAdapter;
import com.calmedor.weightrecord.ui.base.ActivityStack;
import com.calmedor.weightrecord.ui.dialog.ConfirmDialog;
import com.calmedor.weightrecord.ui.sign.DayDetailFragment;
import com.calmedor.weightrecord.ui.sign.FoodDetailActivity;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.MmkvHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HabitListFragment extends BaseMVPFragment
    implements HabitContract.UserHabitSetView, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

  /**
   * Created lazily by createPresenter, with this fragment as its UserHabitSetView.
   */
  HabitContract.Presenter presenter;

  private int position;

  /**
   * Seconds since the epoch for the shown day; initView sets it and dateNum together.
   */
  long dateTime;

  /**
   * Day number derived from dateTime. It is compared numerically with today's to block edits to
   * future days and to choose which events to post.
   */
  int dateNum;
  @BindView(R.id.rv_habit)
  RecyclerView mRecyclerView;
  private HabitListAdapter adapter;
  /**
   * Empty at first; buildHabitItems hands the adapter a new list instead of filling this one.
   */
  List<UserHabitItem> habitItems = new ArrayList<>();
  private DayDetailFragment.OnLoadDataListener dayDetailListener;

  @Override
  public BasePresenter createPresenter() {
    // The guard keeps one presenter per fragment if createPresenter is called again.
    if (presenter == null) {
      presenter = new HabitListPresenter(this);
    }
    return presenter;
  }

  /**
   * The outer loop over UserPreferences' habit list sets the display order, and for each habit the
   * inner loop scans the settings for the same type. Each matched setting is removed from beans,
   * which is the caller's list, so a setting yields at most one item. Settings whose type has no
   * habit are dropped. For example, habits of types 2 and 1 with settings of types 1, 2 and 5 give
   * items 2 then 1, and type 5 stays in beans.
   */
  private void buildHabitItems(List<UserHabitSettingBean> beans) {
    List<HabitBean> habits = UserPreferences.getHabitList();
    List<UserHabitItem> items = new ArrayList<>();
    SparseArray<UserHabitItem> habitItemSparseArray = new SparseArray<>();
    for (HabitBean habit : habits) {
      Iterator<UserHabitSettingBean> iterator = beans.iterator();
      while (iterator.hasNext()) {
        UserHabitSettingBean setting = iterator.next();
        if (setting.getType() == habit.getType()) {
          UserHabitItem item = new UserHabitItem();
          item.setType(habit.getType());
          item.setName(habit.getName());
          item.setDateNum(dateNum);
          item.setUserHabitSettingBean(setting);
          // Indexes the items by type so the day's records can be attached below without another
          // nested loop; if two settings share a type, the later item wins here.
          habitItemSparseArray.put(habit.getType(), item);
          items.add(item);
          iterator.remove();
        }
      }
    }
    // dateTime is in seconds, so it is multiplied by 1000 to get milliseconds for Date.
    List<UserHabitBean> userHabits = HabitDataManager.getInstance().getUserHabitsByDateNum(DateUtils.toDateNum(new Date(dateTime * 1000)));
    if (userHabits.size() != 0) {
      for (UserHabitBean userHabitBean : userHabits) {
        // Records whose type has no item in this list are skipped.
        if (habitItemSparseArray.size() != 0 && habitItemSparseArray.get(userHabitBean.getType()) != null) {
          habitItemSparseArray.get(userHabitBean.getType()).setUserHabitBean(userHabitBean);
        }
      }
    }
    // setNewData swaps in the new list and refreshes the whole RecyclerView.
    adapter.setNewData(items);
  }

  /**
   * Set by the cancel dialog's confirm button just before checkInHabit is entered again, and reset
   * once the cancel is applied, so one confirmation allows exactly one cancel.
   */
  private boolean confirmedCancel = false;

  /**
   * With no record for the day, creates one with count 1; with a record, counts it up or, after
   * confirmation, cancels it. Days after today are ignored.
   */
  private void checkInHabit(UserHabitItem itemBean, int position) {
    int selectDateNum = dateNum;
    if (selectDateNum > DateUtils.toDateNum(new Date())) {
      return;
    }

    UserHabitBean habit = itemBean.getUserHabitBean();
    int type = itemBean.getType();
    if (habit != null) {
      // For type 1 the count climbs toward targetCount: a count of 3 against a target of 8 becomes
      // 4. At 8 of 8 the next tap asks to cancel, and above the target nothing changes.
      int count = habit.getCount();
      switch (habit.getType()) {
        case 1:
          int targetCount = habit.getTargetCount();
          if (count < targetCount) {
            habit.setStatus(0);
            habit.setCount(count + 1);
            presenter.updateHabit(habit);
            HabitDataManager.getInstance().putUserHabit(type, habit);
            itemBean.setUserHabitBean(habit);
          } else if (count == targetCount) {
            // The first pass shows the dialog and returns before anything is saved or posted;
            // confirming calls back in with the flag set.
            if (!confirmedCancel) {
              showCancelConfirm(itemBean, position);
              return;
            }
            // Cancelling saves the record with status 1 through the presenter, but deletes it from
            // HabitDataManager and clears it from the item, so the row shows as unchecked.
            habit.setStatus(1);
            presenter.updateHabit(habit);
            HabitDataManager.getInstance().removeUserHabit(type, selectDateNum);
            itemBean.setUserHabitBean(null);
            confirmedCancel = false;
          }
          break;
        case 2:
        case 3:
        case 4:
          // Types 2 to 4 are single check-ins: a record with count 1 can only be cancelled, and
          // other counts are left as they are. Types not listed here fall through unchanged but
          // still post the events below.
          if (count == 1) {
            if (!confirmedCancel) {
              showCancelConfirm(itemBean, position);
              return;
            }
            habit.setStatus(1);
            presenter.updateHabit(habit);
            HabitDataManager.getInstance().removeUserHabit(type, selectDateNum);
            itemBean.setUserHabitBean(null);
            confirmedCancel = false;
          }
          break;
      }
    } else {
      habit = new UserHabitBean();
      habit.setDatenum(selectDateNum);
      habit.setType(type);
      habit.setCount(1);
      habit.setIsSync(1);
      // Afterthought is 0 when checking in for today and 1 for any earlier day.
      habit.setAfterthought(selectDateNum == DateUtils.toDateNum(new Date()) ? 0 : 1);
      habit.setStatus(0);
      habit.setCreateTimestamp(System.currentTimeMillis());
      habit.setEventTime((int) (System.currentTimeMillis() / 1000));
      habit.setName(HabitDataManager.getInstance().getHabitName(habit.getType()));
      if (type == 1) {
        // Only type 1 gets a target, read from MMKV, with 8 when it is unset.
        habit.setTargetCount(MmkvHelper.getInt("KEY_TARGET_DRINK_COUNT", 8));
      }

      presenter.updateHabit(habit);
      HabitDataManager.getInstance().putUserHabit(type, habit);
      itemBean.setUserHabitBean(habit);
    }

    // EmptyEventC reaches every registered list, this one included, so it reloads today's pages.
    // DateNumEvent reloads only pages that show a different day.
    if (dateNum == DateUtils.toDateNum(new Date())) {
      EventBus.getDefault().post(new EventModels.EmptyEventC());
    }
    EventBus.getDefault().post(new EventModels.DateNumEvent(dateNum));

    // Redraws just this row from the item's updated record.
    adapter.notifyItemChanged(position);
  }

  @Override
  public void initView() {
    // getArguments must be set; "dateTime" defaults to 0 when it is missing.
    position = getArguments().getInt("position", 0);
    dateTime = getArguments().getLong("dateTime", 0L);
    dateNum = DateUtils.toDateNum(new Date(dateTime * 1000));
    adapter = new HabitListAdapter(habitItems);
    adapter.setOnItemClickListener(this);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    // The adapter and its listeners are in place before loading, so the first result has a view to
    // fill.
    mRecyclerView.setAdapter(adapter);
    adapter.setOnItemChildClickListener(this);
    presenter.loadHabitList();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onDateChanged(EventModels.DateNumEvent event) {
    // Skips the page that posted the event, since it has already updated its own row.
    if (event.getDateNum() != dateNum) {
      presenter.loadHabitList();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEmptyEvent(EventModels.EmptyEventC event) {
    presenter.loadHabitList();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The isRegistered check avoids EventBus throwing when the same subscriber registers a second
    // time.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  @Override
  public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    // The adapter passed in is this fragment's, so getItem returns the row's UserHabitItem.
    UserHabitItem itemBean = (UserHabitItem) adapter.getItem(position);
    switch (view.getId()) {
      case R.id.switch_bt:
        toggleHabitSwitch(itemBean);
        // Unlike check-in, the switch posts EmptyEventB when the day is today, then the same
        // DateNumEvent.
        if (dateNum == DateUtils.toDateNum(new Date())) {
          EventBus.getDefault().post(new EventModels.EmptyEventB());
        }
        EventBus.getDefault().post(new EventModels.DateNumEvent(dateNum));

        adapter.notifyItemChanged(position);
        break;
      case R.id.tv_sign:
        // ClickFilter drops a sign tap that comes too soon after the previous one, so a single
        // check-in is not counted twice.
        if (ClickFilter.isFastDoubleClick(R.id.tv_sign)) {
          return;
        }
        checkInHabit(itemBean, position);
        break;
    }
  }

  /**
   * An existing record is ended with status 1 and removed. Otherwise the neighbouring records from
   * getMenstruationLink decide whether the selected day extends an earlier record, pulls a later
   * one back, or starts a new one. Future days are ignored.
   */
  private void toggleHabitSwitch(UserHabitItem itemBean) {
    int selectDateNum = dateNum;
    int todayDateNum = DateUtils.toDateNum(new Date());
    if (selectDateNum > DateUtils.toDateNum(new Date())) {
      return;
    }


    UserHabitBean habit = itemBean.getUserHabitBean();
    itemBean.getType();
    if (habit != null) {
      habit.setStatus(1);
      presenter.updateHabit(habit);
      HabitDataManager.getInstance().removeMenstruation(selectDateNum);
      itemBean.setUserHabitBean(null);
    } else {
      UserHabitLink userHabitLink = HabitDataManager.getInstance().getMenstruationLink(selectDateNum);
      // A link with neither neighbour falls through to the final branch and starts a new record.
      if (userHabitLink != null && (userHabitLink.getNext() != null || userHabitLink.getPrevious() != null)) {
        UserHabitBean preHabit = userHabitLink.getPrevious();
        UserHabitBean nextHabit = userHabitLink.getNext();
        if (preHabit != null) {
            // Counts the days from the previous record's end day to the selected day; below 4, the
            // selected day joins that record. For example, an end day two days before the selected
            // day gives 2, so the end moves to the selected day.
            int overSpan = DateUtils.daysBetween(DateUtils.toDate(preHabit.getOverDatenum()), DateUtils.toDate(selectDateNum));
            if (overSpan < 4) {
              // A span of 0 means the selected day already is the end day, so only a tip is shown
              // and nothing is saved.
              if (overSpan == 0) {
                showOverdayTip();
              } else {
                preHabit.setOverDatenum(selectDateNum);
                preHabit.setStatus(0);
                preHabit.setEventTime((int) (System.currentTimeMillis() / 1000));
                HabitDataManager.getInstance().saveMenstruation(preHabit);
                // The manager's data is refreshed after the save and before the presenter call.
                // The item's record is cleared, so the row shows as off.
                HabitDataManager.getInstance().refreshMenstruation();
                presenter.updateHabit(preHabit);
                itemBean.setUserHabitBean(null);
                trackEndMenstruationSave();
              }
            } else if (nextHabit != null) {
              int nextDateNum = nextHabit.getDatenum();
              // A later record that starts fewer than 7 days after the selected day is moved back
              // to start on it.
              int span = DateUtils.daysBetween(DateUtils.toDate(selectDateNum), DateUtils.toDate(nextDateNum));
              if (span < 7) {
                nextHabit.setDatenum(selectDateNum);
                nextHabit.setEventTime((int) (System.currentTimeMillis() / 1000));
                // The record is saved under the new day before the old day's entry is removed.
                // nextDateNum still holds the old day because it was read before setDatenum.
                HabitDataManager.getInstance().saveMenstruation(nextHabit);
                HabitDataManager.getInstance().removeMenstruation(nextDateNum);
                HabitDataManager.getInstance().refreshMenstruation();
                presenter.updateHabit(nextHabit);
                itemBean.setUserHabitBean(null);
                trackMenstruationSave();
              } else {
                // Too far from both neighbours, so a new record starts on the selected day.
                UserHabitBean first = new UserHabitBean();
                first.setCount(1);
                first.setIsSync(1);
                first.setType(0);
                first.setDatenum(selectDateNum);
                first.setAfterthought(selectDateNum == todayDateNum ? 0 : 1);
                first.setStatus(0);
                first.setCreateTimestamp(System.currentTimeMillis());
                first.setEventTime((int) (System.currentTimeMillis() / 1000));
                first.setName(HabitDataManager.getInstance().getHabitName(first.getType()));
                // The end day is the start plus the configured number of days minus one; with 5
                // days, the record covers the start and the 4 days after it.
                int overDate = calcOverDateNum(selectDateNum);
                first.setOverDatenum(overDate);
                HabitDataManager.getInstance().saveMenstruation(first);
                HabitDataManager.getInstance().refreshMenstruation();
                presenter.updateHabit(first);
                itemBean.setUserHabitBean(first);
                trackMenstruationSave();
              }
            } else {
              // There is no later record either, so a new record starts here.
              UserHabitBean first = new UserHabitBean();
              first.setCount(1);
              first.setIsSync(1);
              first.setType(0);
              first.setDatenum(selectDateNum);
              first.setAfterthought(selectDateNum == todayDateNum ? 0 : 1);
              first.setStatus(0);
              first.setCreateTimestamp(System.currentTimeMillis());
              first.setEventTime((int) (System.currentTimeMillis() / 1000));
              first.setName(HabitDataManager.getInstance().getHabitName(first.getType()));
              int overDate = calcOverDateNum(selectDateNum);
              first.setOverDatenum(overDate);
              HabitDataManager.getInstance().saveMenstruation(first);
              HabitDataManager.getInstance().refreshMenstruation();
              presenter.updateHabit(first);
              itemBean.setUserHabitBean(first);
              trackMenstruationSave();
            }
        } else if (nextHabit != null) {
          int nextDateNum = nextHabit.getDatenum();
          int span = DateUtils.daysBetween(DateUtils.toDate(selectDateNum), DateUtils.toDate(nextDateNum));
          if (span < 7) {
            nextHabit.setDatenum(selectDateNum);
            nextHabit.setEventTime((int) (System.currentTimeMillis() / 1000));
            HabitDataManager.getInstance().saveMenstruation(nextHabit);
            HabitDataManager.getInstance().removeMenstruation(nextDateNum);
            HabitDataManager.getInstance().refreshMenstruation();
            presenter.updateHabit(nextHabit);
            itemBean.setUserHabitBean(null);
            trackMenstruationSave();
          } else {
            UserHabitBean first = new UserHabitBean();
            first.setCount(1);
            first.setIsSync(1);
            first.setType(0);
            first.setDatenum(selectDateNum);
            first.setAfterthought(selectDateNum == todayDateNum ? 0 : 1);
            first.setStatus(0);
            first.setCreateTimestamp(System.currentTimeMillis());
            first.setEventTime((int) (System.currentTimeMillis() / 1000));
            first.setName(HabitDataManager.getInstance().getHabitName(first.getType()));
            int overDateNum = calcOverDateNum(selectDateNum);
            first.setOverDatenum(overDateNum);
            HabitDataManager.getInstance().saveMenstruation(first);
            HabitDataManager.getInstance().refreshMenstruation();
            presenter.updateHabit(first);
            itemBean.setUserHabitBean(first);
            trackMenstruationSave();
          }
        }

      } else {
        // No neighbours at all: a new record starts on the selected day with the configured
        // length.
        UserHabitBean first = new UserHabitBean();
        first.setCount(1);
        first.setIsSync(1);
        first.setType(0);
        first.setDatenum(selectDateNum);
        first.setAfterthought(selectDateNum == todayDateNum ? 0 : 1);
        first.setStatus(0);
        first.setCreateTimestamp(System.currentTimeMillis());
        first.setEventTime((int) (System.currentTimeMillis() / 1000));
        first.setName(HabitDataManager.getInstance().getHabitName(first.getType()));
        int overDateNum = calcOverDateNum(selectDateNum);
        first.setOverDatenum(overDateNum);
        HabitDataManager.getInstance().saveMenstruation(first);
        HabitDataManager.getInstance().refreshMenstruation();
        presenter.updateHabit(first);
        itemBean.setUserHabitBean(first);
        trackMenstruationSave();
      }
    }
  }

  /**
   * The end is inclusive: the start day counts as the first of getMenstruationDay days.
   */
  private int calcOverDateNum(int selectDate) {
    int menstruationDays = UserPreferences.getMenstruationDay();
    return DateUtils.addDaysToDateNum(selectDate, menstruationDays - 1);
  }

  private void trackEndMenstruationSave() {
    AnalyticsTracker.INSTANCE.trackEventQuiet("endmenstruation_save");
  }

  private void trackMenstruationSave() {
    AnalyticsTracker.INSTANCE.trackEventQuiet("menstruation_save");
  }

  /**
   * A single-button notice, shown on ActivityStack's top activity, used when the selected day is
   * already the end day.
   */
  private void showOverdayTip() {
    new ConfirmDialog.Builder(ActivityStack.getInstance().getTopActivity(), getString(R.string.select_menstruation_overday_tip))
            .setShowNegativeButton(false)
            .setShowTitle(true)
            .setTitle(getString(R.string.warm_tips_dialog_text))
            .setPositiveButton(ActivityStack.getInstance().getTopActivity().getString(R.string.sure), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                com.bytedance.applog.tracker.Tracker.onClick(dialogInterface, i);
                dialogInterface.dismiss();
              }
            }).create()
            .show();
  }

  /**
   * A two-button confirmation. Cancel only dismisses it, leaving confirmedCancel false and the
   * record untouched.
   */
  private void showCancelConfirm(UserHabitItem itemBean, int position) {
    new ConfirmDialog.Builder(ActivityStack.getInstance().getTopActivity(), getString(R.string.second_sure_for_cancel))
            .setShowNegativeButton(true)
            .setShowTitle(true)
            .setTitle(getString(R.string.warm_tips_dialog_text))
            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                com.bytedance.applog.tracker.Tracker.onClick(dialogInterface, i);
                dialogInterface.dismiss();
              }
            })
            .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                com.bytedance.applog.tracker.Tracker.onClick(dialogInterface, i);
                dialogInterface.dismiss();
                // The flag must be set before calling back in, so that checkInHabit takes the
                // cancel path instead of showing this dialog again.
                confirmedCancel = true;
                checkInHabit(itemBean, position);
              }
            }).create()
            .show();
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_habit_list_layout;
  }

  @Override
  public String getTitleText() {
    return null;
  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    // Uses this fragment's adapter field, not the parameter; the time passed is
    // DateUtils.toDate(dateNum) converted to seconds.
    UserHabitItem bean = this.adapter.getData().get(position);
    FoodDetailActivity.to(ActivityStack.getInstance().getTopActivity(), (int) (DateUtils.toDate(dateNum).getTime() / 1000), 4001, bean.getType(), bean.getName());
  }

  @Override
  public void showUserHabitSet(List<UserHabitSettingBean> bean) {
    buildHabitItems(bean);
  }
}
