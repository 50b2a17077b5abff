/*
 * Vertical header view that inflates a layout holding a month-paged calendar and counts of days
 * when weight went up or down. The pager's last page is the current month, and each page to the
 * left is one month earlier. The caller first runs initEvent, which stores the event time,
 * position and page listener and then builds the pager. bindDetail then fills the map of signed
 * days and the up and down counts. The calendar adapter calls hasData back through
 * OnSetItemDataListener to ask whether a day has records. cardType is derived from position and
 * passed to the adapter both at setup and in bindEvent.
 */
package com.calmedor.weightrecord.ui.sign.calender;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ly.fastdevelop.utils.DensityUtil;
import com.ly.fastdevelop.utils.ScreenUtil;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.bean.AnalysisDetailBean;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.base.ActivityStack;
import com.calmedor.weightrecord.ui.sign.SignDetailItem;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;
import com.calmedor.weightrecord.util.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class AnalysisHeadLayout extends LinearLayout
    implements SignCalendarAdapter.OnSetItemDataListener {

  /**
   * Stays null until setupAdapter runs. getOffsetMonth and bindEvent check for this null case.
   */
  public CalendarPagerAdapter pagerAdapter;

  @BindView(R.id.day_ll) LinearLayout dayLl;

  @BindView(R.id.viewPager) ViewPagerAutoHeight viewPager;
  @BindView(R.id.calender_ll) RoundLinearLayout calenderLl;

  @BindView(R.id.weight_down_arrow_iv) AppCompatImageView weightDownArrowIv;
  @BindView(R.id.weight_down_tv) AppCompatTextView weightDownTv;
  @BindView(R.id.change_day_down_ll) LinearLayout changeDayDownLl;
  @BindView(R.id.weight_up_arrow_iv) AppCompatImageView weightUpArrowIv;
  @BindView(R.id.weight_up_tv) AppCompatTextView weightUpTv;
  @BindView(R.id.change_day_up_ll) LinearLayout changeDayUpLl;
  @BindView(R.id.change_day_rl) RelativeLayout changeDayRl;

  HashMap<Integer, Float> weightChangeMap;

  /**
   * Set in setupViewPager to 3 or 1, and read in bindDetail to choose the arrow colors.
   */
  private int trendState;
  /**
   * Maps a day number to that day's records, and keeps only days that have at least one record. It
   * is rebuilt on each bindDetail call.
   */
  HashMap<Integer, SignDetailItem.DayRecords> signCardMap;
  private int cardType;
  /**
   * The event time in seconds since the epoch. A value of zero or less means there is no event
   * date to scroll to.
   */
  private int eventTime;
  private int skinColor;
  int position;
  private PageChangeListener pageChangeListener;
  private AnalysisDetailBean analysisDetail;
  private static final Object LOCK = new Object();

  public AnalysisHeadLayout(Context context) {
    super(context);
    initView();
  }

  public AnalysisHeadLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public AnalysisHeadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void setupViewPager() {
    // The line height is 5dp plus one seventh of the screen width left after 30dp of margins and
    // six 5dp gaps. For example, with 2 px per dp on a 750 px wide screen, (750 - 60 - 60) / 7 =
    // 90, plus 10 gives 100.
    viewPager.setLineHeight(
        DensityUtil.dp2px(getContext(), 5f)
            + (ScreenUtil.getScreenWidth(ActivityStack.getInstance().getCurrentActivity())
                    - DensityUtil.dp2px(getContext(), 30f)
                    - DensityUtil.dp2px(getContext(), 5f) * 6)
                / 7);

    // The adapter must exist before the listener and scrollToEventDate, because both read
    // pagerAdapter. The listener is added after setupAdapter, so selecting the initial last page
    // does not notify pageChangeListener.
    setupAdapter();

    viewPager.addOnPageChangeListener(
        new ViewPager.OnPageChangeListener() {
          @Override
          public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

          @Override
          public void onPageSelected(int position) {
            if (pageChangeListener != null) {
              Calendar calendar = Calendar.getInstance();
              // Moves the calendar back by the number of pages after the current one. For example,
              // with 12 pages and page 9 selected, it moves back 12 - 9 - 1 = 2 months. The
              // timestamp is then passed on in seconds.
              calendar.add(
                  Calendar.MONTH,
                  -(pagerAdapter.getCount() - AnalysisHeadLayout.this.viewPager.getCurrentItem() - 1));

              pageChangeListener.OnPageChangeListener(
                  getPosition(),
                  viewPager.getCurrentItem(),
                  viewPager.getAdapter().getCount(),
                  (int) (calendar.getTimeInMillis() / 1000));
            }
            onPageChanged();
          }

          @Override
          public void onPageScrollStateChanged(int state) {}
        });

    Float initialWeight = UserSession.getInstance().getInitialWeight();

    float targetWeight = UserPreferences.getTargetWeight();

    // For example, an initial weight of 60 with a target of 65 gives 3. A missing or non-positive
    // initial weight, or a target at or below the initial weight, gives 1.
    trendState = (initialWeight != null && initialWeight > 0 && targetWeight > initialWeight) ? 3 : 1;

    scrollToEventDate();
  }

  private void resolveCardType() {
    // Positions 0 to 4 each map to one card type. Any other position leaves cardType as it was,
    // which is 0 if it was never set.
    switch (position) {
      case 0:
        cardType = 3003;
        break;
      case 1:
        cardType = 1004;
        break;
      case 2:
        cardType = 2001;
        break;
      case 3:
        cardType = 3001;
        break;
      case 4:
        cardType = 4001;
        break;
    }
  }

  /**
   * 滚动至事件日期
   */
  private void scrollToEventDate() {
    if (eventTime <= 0) {
      return;
    }

    // Multiplying by 1000L turns seconds into milliseconds in long arithmetic, which avoids int
    // overflow.
    Date eventDate = new Date(eventTime * 1000L);

    int offsetMon = DateUtils.monthsBetween(eventDate, new Date());

    // Adding 1 turns a month difference into an offset from the end. A difference of 0 selects
    // page count - 1, the last page, and a difference of 2 selects count - 3.
    offsetMon += 1;

    viewPager.setCurrentItem(pagerAdapter.getCount() - offsetMon);
  }

  public void initView() {
    skinColor = SkinManager.getInstance(MainApplication.mContext).getCurrentSkin().getSkinColor();
    setOrientation(LinearLayout.VERTICAL);
    LayoutInflater.from(getContext()).inflate(R.layout.layout_analysis_header, this, true);
    // Binding has to follow the inflate call, because the @BindView lookups search the children it
    // just added.
    ButterKnife.bind(this);
  }

  /**
   * Updates the event and card type without rebuilding the pager or scrolling. The adapter is
   * refreshed only if it already exists.
   */
  public void bindEvent(int currentDayTime, int position) {
    this.eventTime = currentDayTime;
    this.position = position;
    resolveCardType();
    if (pagerAdapter != null) {
      pagerAdapter.setCardType(cardType);
      pagerAdapter.refresh();
    }
  }

  public int getCardType() {
    return cardType;
  }

  public int getEventTime() {
    return eventTime;
  }

  /**
   * Returns how many months the selected page lies before the current month, or 0 before the
   * adapter is built.
   */
  public int getOffsetMonth() {
    if (pagerAdapter == null) {
      return 0;
    }

    return pagerAdapter.getCount() - viewPager.getCurrentItem() - 1;
  }

  public int getPosition() {
    return position;
  }

  public void setupAdapter() {
    // The adapter uses the fragment manager of the activity on top of ActivityStack. The cast
    // throws ClassCastException if that activity is not a FragmentActivity.
    pagerAdapter =
        new CalendarPagerAdapter(
            ((FragmentActivity) ActivityStack.getInstance().getCurrentActivity()).getSupportFragmentManager(), viewPager);
    // The default card type of 1004 is set before the actual cardType is applied below.
    pagerAdapter.setDefaultCardType(1004);
    pagerAdapter.setOnSetItemDataListener(AnalysisHeadLayout.this);
    // The total page count is given to the pager before the adapter is attached.
    viewPager.setTotalPage(pagerAdapter.getCount());

    pagerAdapter.setCardType(cardType);
    pagerAdapter.notifyDataSetChanged();

    viewPager.setAdapter(pagerAdapter);
    viewPager.setCurrentItem(pagerAdapter.getCount() - 1);

    // The page change is reported to the pager directly, because setCurrentItem runs before any
    // page listener is registered.
    viewPager.onPageChanged(pagerAdapter.getCount() - 1);
  }

  @Override
  public boolean hasData(int timestamp, int type, boolean bool) {

    // The caller's flag is returned unchanged when no detail is bound, when the flag is already
    // true, or when cardType is neither 3003 nor 4001. The && binds tighter than ||, so the two
    // card checks are evaluated together.
    if (analysisDetail == null || bool || cardType != 3003 && cardType != 4001) {
      return bool;
    }

    if (signCardMap == null) {
      return bool;
    }

    // The timestamp is in seconds. It is converted to a day number and looked up in signCardMap.
    int dayNum = DateUtils.toDateNum(new Date(timestamp * 1000L));

    return signCardMap.containsKey(dayNum);
  }

  public void bindDetail(AnalysisDetailBean detail) {
    this.analysisDetail = detail;

    signCardMap = new HashMap<>();

    // A null item list counts as zero items, which leaves signCardMap empty.
    int count =
        detail.getHabitDetailItems() == null ? 0 : detail.getHabitDetailItems().size();

    for (int i = 0; i < count; i++) {
      // If two items have records for the same day, the later item's records replace the earlier
      // ones.
      HashMap<Integer, SignDetailItem.DayRecords> signCards = detail.getHabitDetailItems().get(i).getSignCards();
      for (Integer day : signCards.keySet()) {

        SignDetailItem.DayRecords cardContent = signCards.get(day);

        if (!cardContent.getRecords().isEmpty()) {
          signCardMap.put(day, cardContent);
        }
      }
    }

    // The counts are shown with the suffix 天 (day), and both rows are made visible.
    weightUpTv.setText(detail.getWeightUpDay() + "天");
    changeDayUpLl.setVisibility(View.VISIBLE);

    weightDownTv.setText(detail.getWeightDownDay() + "天");
    changeDayDownLl.setVisibility(View.VISIBLE);

    weightDownTv.setText(detail.getWeightDownDay() + "天");

    // When the user aims to gain weight (state 3), the down arrow is tinted opaque red 0xFFF61D1D
    // and the up arrow green 0xFF15D400. Otherwise the colors are swapped.
    if (trendState == 3) {
      weightDownArrowIv.setColorFilter(0xFFF61D1D);
      weightUpArrowIv.setColorFilter(0xFF15D400);
    } else {
      weightUpArrowIv.setColorFilter(0xFFF61D1D);
      weightDownArrowIv.setColorFilter(0xFF15D400);
    }
  }

  public void initEvent(
      int eventTime, int position, HashMap<Integer, Float> weightChangeMap, PageChangeListener pageChangeListener) {
    this.weightChangeMap = weightChangeMap;
    this.eventTime = eventTime;
    this.position = position;

    this.pageChangeListener = pageChangeListener;

    // If the view binding has not filled viewPager, the fields are still stored, but no pager is
    // built.
    if (viewPager == null) {
      return;
    }

    resolveCardType();

    setupViewPager();
  }

  private void onPageChanged() {
  }

  public void movePrevious() {
    // Stops at the first, oldest page. Changing the page triggers onPageSelected, which notifies
    // pageChangeListener.
    if (viewPager.getCurrentItem() <= 0) {
      return;
    }
    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);

    onPageChanged();
  }

  public void moveNext() {
    // Stops at the last page, which is the current month. This method reads pagerAdapter, so it
    // should be called only after initEvent has built the pager.
    if (viewPager.getCurrentItem() >= (pagerAdapter.getCount() - 1)) {
      return;
    }

    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);

    onPageChanged();
  }

  /** ViewPager的监听器 当ViewPager中页面被选中时调用 */
  public interface PageChangeListener {
    /**
     * The arguments are the header position, the selected page index, the page count, and the
     * selected month's time in seconds.
     */
    void OnPageChangeListener(int position, int currentPosition, int pageContent , int timeStamp);
  }
}
