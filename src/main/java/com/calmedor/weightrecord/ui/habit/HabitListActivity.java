/*
 * Shows habit records one day per page in a ViewPager, with previous/next arrows, a date title and
 * a calendar picker. currentDate, in seconds, is the state they all share. Page changes set it
 * from the adapter's position, calendar events set it and move the pager, and the title is built
 * from it. onCreate registers for EventBus events before initView builds the adapter, and
 * onDestroy unregisters. The calendar is opened with form type 1006, and only calendar events with
 * that form type move this pager.
 */
package com.calmedor.weightrecord.ui.habit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.basemvp.BaseMVPActivity;
import com.calmedor.weightrecord.basemvp.BasePresenter;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.common.bean.UserHabitBean;
import com.calmedor.weightrecord.component.ClickFilter;
import com.calmedor.weightrecord.ui.adapter.HabitPagerAdapter;
import com.calmedor.weightrecord.ui.sign.DayDetailFragment;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.util.DateUtils;
import com.yunmai.library.util.TimeUtil;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HabitListActivity extends BaseMVPActivity implements HabitContract.HabitListView,
    DayDetailFragment.OnLoadDataListener {

  @BindView(R.id.view_pager)
  ViewPager viewPager;
  @BindView(R.id.title_date_time)
  AppCompatTextView dateTv;
  @BindView(R.id.tv_manager)
  TextView tvManager;
  @BindView(R.id.enter_day_next)
  LinearLayout enter_day_next;
  @BindView(R.id.enter_day_previous)
  LinearLayout enter_day_previous;

  private HabitPagerAdapter pagerAdapter;

  private SparseArray<Integer> dayStates = new SparseArray<>();

  /**
   * 当日时间
   */
  private long todayDate;

  /**
   * 当前选择时间
   */
  private long currentDate;

  /**
   * Tints the manager label with the current skin color, sets the selected date to now and builds
   * the pager.
   */
  private void initView() {
    int skinColor = SkinManager.getInstance(MainApplication.mContext)
        .getCurrentSkin().getSkinColor();
    tvManager.setTextColor(skinColor);

    todayDate = TimeUtil.getTodayTime();
    // Seconds since the epoch; the adapter maps this value to a page position.
    currentDate = Calendar.getInstance().getTimeInMillis() / 1000;

    refreshData();
  }

  /**
   * Shows an arrow only where a neighbouring page exists and writes the title for currentDate;
   * returns early until both the pager and the adapter exist.
   */
  private void updatePageButtons() {
    if (viewPager == null || pagerAdapter == null) {
      return;
    }
    // Next is hidden on the last page: with 3 pages and item 2, 2 + 1 >= 3. INVISIBLE keeps the
    // arrow's space, so the title does not shift.
    if (viewPager.getCurrentItem() + 1 >= pagerAdapter.getCount()) {
      enter_day_next.setVisibility(View.INVISIBLE);
    } else {
      enter_day_next.setVisibility(View.VISIBLE);
    }

    if (viewPager.getCurrentItem() == 0) {
      enter_day_previous.setVisibility(View.INVISIBLE);
    } else {
      enter_day_previous.setVisibility(View.VISIBLE);
    }
    // The title is built from currentDate passed as an int number of seconds.
    dateTv.setText(DateUtils.getRelativeDateString(MainApplication.mContext, (int) currentDate));
  }

  private void refreshData() {
    HabitDataManager habitDataManager = HabitDataManager.getInstance();
    habitDataManager.setData(null);
    pagerAdapter = new HabitPagerAdapter(getSupportFragmentManager());
    pagerAdapter.setCurrentDate(currentDate);
    viewPager.setAdapter(pagerAdapter);

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        // Swipes, arrow taps and calendar jumps all end here, which keeps currentDate equal to the
        // shown page's date.
        currentDate = pagerAdapter.getDateByPosition(position);
        updatePageButtons();
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }
    });
    // Sets the arrows and title for the first page. If the jump below lands on another page,
    // onPageSelected updates the date and arrows again.
    updatePageButtons();
    viewPager.setCurrentItem(pagerAdapter.getPositionByDate(currentDate), false);
  }

  /**
   * Opens the list with no extras; initView starts it on the current date.
   */
  public static void to(Context mContext, int habitType) {
    Intent intent = new Intent(mContext, HabitListActivity.class);
    mContext.startActivity(intent);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_habit_list;
  }

  @Override
  public void showUserHabitByDateNum(List<UserHabitBean> dataList) {

  }

  @Override
  public void showUserHabitByType(List<UserHabitBean> dataList, int type) {


  }

  @Override
  public BasePresenter createPresenter() {
    return new HabitListPresenter(this);
  }

  @Override
  protected void initImmersionBar() {
    // White status bar with dark icons; fitsSystemWindows keeps the content below it.
    ImmersionBar.with(this).statusBarDarkFont(true).statusBarColorInt(Color.WHITE).fitsSystemWindows(true).init();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered before initView, so an event can arrive before the pager has an adapter;
    // onCalenderClick checks for that case.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    initImmersionBar();
    initView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Matches the register call in onCreate, so events stop reaching a destroyed screen.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  @Subscribe
  public void onCalenderClick(EventModels.CalendarClickEvent event) {
    if (viewPager == null || pagerAdapter == null) {
      return;
    }
    // Only events with form type 1006, the value showCalenderFragment passes, move this pager; all
    // others are ignored.
    if (event.getFormType() == 1006) {
      currentDate = event.getDateNum();
      // If the page changes, onPageSelected follows and updates the arrows and title.
      viewPager.setCurrentItem(pagerAdapter.getPositionByDate(currentDate), false);
    }
  }


  @OnClick({com.xindear.lite.R.id.id_left_layout, R.id.enter_day_previous, R.id.enter_day_next, R.id.title_btn_layout,
      R.id.type_ll})
  public void onViewClick(View v) {
    switch (v.getId()) {
      case com.xindear.lite.R.id.id_left_layout:
        finish();
        break;
      case R.id.type_ll:
        // ClickFilter, keyed by the view id with 500 as its window, drops repeated taps so the
        // same screen or dialog is not opened twice.
        if (!ClickFilter.isValidClick(R.id.type_ll, 500)) {
          return;
        }
        HabitManagerActivity.to(this, false);
        break;
      case R.id.title_btn_layout:
        if (!ClickFilter.isValidClick(R.id.title_btn_layout, 500)) {
          return;
        }
        showCalenderFragment();
        break;
      case R.id.enter_day_previous:
        // Smooth-scrolls to the neighbouring page. ViewPager keeps the index within range, and
        // onPageSelected then updates the date.
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        break;
      case R.id.enter_day_next:
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        break;
      default:
        break;
    }
  }

  public void showCalenderFragment() {
    Bundle bundle = new Bundle();
    // The calendar receives currentDate as an int and form type 1006. Its listener here does
    // nothing, so this screen reacts to a pick only through a CalendarClickEvent in
    // onCalenderClick.
    bundle.putInt("currentDateNum", (int) currentDate);
    bundle.putInt("formType", 1006);
    com.calmedor.weightrecord.ui.sign.calender.CalenderFragment calenderFragment = new com.calmedor.weightrecord.ui.sign.calender.CalenderFragment();
    calenderFragment.setArguments(bundle);

    calenderFragment.setOnDateSelectListener(new com.calmedor.weightrecord.ui.sign.calender.CalenderFragment
        .OnDateSelectListener() {
      @Override
      public void onSelectDateStr(String dateStr, boolean isShowList) {

      }

      @Override
      public void onSelectDateNum(int dateNum, boolean isShowList) {
      }
    });
    calenderFragment
        .show(getSupportFragmentManager(), "calenderFragment1");
  }

  /**
   * Required by DayDetailFragment.OnLoadDataListener; this screen takes no action on these
   * notifications.
   */
  @Override
  public void onDataChange(int dateNum) {

  }

  @Override
  public void onLoadComplete(int dateNum, int dataCount) {

  }
}
