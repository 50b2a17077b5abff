/*
 * Shows statistics for one named item, such as a food, an exercise, a weight label or a habit,
 * chosen through intent extras. Records from SignDataManager or HabitRepository are grouped by
 * name into itemMap, each keyed by yyyyMMdd date numbers, and the entry for itemName becomes
 * selectedItem. That item feeds the calendar marks, the longest streak, and the month and year
 * statistics tied to two ViewPagers. Views are bound in the ViewInflater callback of onCreate,
 * which then adds listeners, loads data and subscribes to EventBus; a data-complete event clears
 * itemMap and rebuilds everything.
 */
package com.calmedor.weightrecord.ui.sign;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.ly.fastdevelop.utils.DensityUtil;
import com.ly.fastdevelop.utils.ScreenUtil;
import com.ly.fastdevelop.utils.TimeUtils;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.basemvp.BaseMVPActivity;
import com.calmedor.weightrecord.basemvp.BasePresenter;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.common.SearchDietResponse;
import com.calmedor.weightrecord.common.bean.UserHabitBean;
import com.calmedor.weightrecord.common.bean.WeightLabel;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.component.EnumDateFormatter;
import com.calmedor.weightrecord.component.EnumWeightUnit;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.diet.HabitRepository;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.adapter.SignCardDateAdapter;
import com.calmedor.weightrecord.ui.base.ActivityStack;
import com.calmedor.weightrecord.ui.dialog.CommonWarmTipDialog;
import com.calmedor.weightrecord.ui.habit.HabitDataManager;
import com.calmedor.weightrecord.ui.sign.calender.CalendarPagerAdapter;
import com.calmedor.weightrecord.ui.sign.calender.SignCalendarAdapter;
import com.calmedor.weightrecord.ui.sign.calender.ViewPagerAutoHeight;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;
import com.calmedor.weightrecord.util.CardTypeHelper;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.NumberFormatUtil;
import com.calmedor.weightrecord.util.SizeUtil;
import com.calmedor.weightrecord.util.StatusBarUtils;
import com.calmedor.weightrecord.util.StringUtils;
import com.calmedor.weightrecord.util.ViewInflater;
import com.yunmai.library.util.NumberUtil;

import io.reactivex.observers.DisposableObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the calendar adapter's item-data callback so that each calendar cell can ask this
 * screen, through hasData, whether the selected item has a record on that day.
 */
public class FoodDetailActivity extends BaseMVPActivity implements SignCalendarAdapter.OnSetItemDataListener {

    public static final String TAG = "AboutUsActivity";

    /**
     * Map key under which quantities with a blank unit are grouped in the month and year tallies;
     * the display code checks for it and prints 无单位 instead of a unit name.
     */
    public static final String KEY_NOT_UNIT_NAME = "not_u";

    @BindView(R.id.titleTV)
    public TextView titleView_tv;

    @BindView(R.id.enter_month_next)
    public LinearLayout monthNext;

    @BindView(R.id.enter_month_previous)
    public LinearLayout monthPrevious;

    @BindView(R.id.first_date_tv)
    public TextView first_date_tv;

    @BindView(R.id.last_date_tv)
    public TextView last_date_tv;

    @BindView(R.id.all_days_tv)
    public TextView all_days_tv;

    @BindView(R.id.all_contrast_days_tv)
    public TextView all_contrast_days_tv;

    @BindView(R.id.all_contrast_tv)
    public TextView all_contrast_tv;

    @BindView(R.id.month_desc_tv)
    public TextView month_desc_tv;

    @BindView(R.id.month_days_tv)
    public TextView month_days_tv;

    @BindView(R.id.year_days_tv)
    public TextView year_days_tv;

    @BindView(R.id.year_desc_tv)
    public TextView year_desc_tv;

    /**
     * Month pager whose last page is the current month; each earlier page is one month further
     * back, and the arithmetic in getSelectedMonthStart and refreshMonthTitle relies on that
     * layout.
     */
    @BindView(R.id.viewPager)
    public ViewPagerAutoHeight viewPager;

    @BindView(R.id.weight_up_arrow_iv)
    public ImageView weightUpArrowIv;

    @BindView(R.id.weight_up_tv)
    public TextView weightUpTv;

    @BindView(R.id.weight_down_arrow_iv)
    public ImageView weightDownArrowIv;

    @BindView(R.id.weight_down_tv)
    public TextView weightDownTv;

    @BindView(R.id.calender_ll)
    public RoundLinearLayout calenderLl;
    @BindView(R.id.menstruation_ll)
    public LinearLayout menstruation_ll;
    @BindView(R.id.menstruation_desc_tv)
    public TextView menstruation_desc_tv;

    @BindView(R.id.name_round_ll)
    public RoundLinearLayout nameRoundLl;
    @BindView(R.id.name_tv)
    public TextView nameTv;
    @BindView(R.id.unit_content_ll)
    LinearLayout unitContentLl;
    @BindView(R.id.year_unit_content_ll)
    LinearLayout yearUnitContentLl;

    @BindView(R.id.year_chart_title_tV)
    public TextView yearTitleTv;
    @BindView(R.id.year_chart_previous)
    public LinearLayout yearChartPrevious;
    @BindView(R.id.year_chart_next)
    public LinearLayout yearChartNext;
    /**
     * Year pager whose last page is the current year; each page to the left is one year earlier,
     * as computed in updateYearTitle and updateYearStats.
     */
    @BindView(R.id.year_chart_view_pager)
    public ViewPager yearChartViewPager;
    /**
     * Reassigned with findViewById in onCreate before ButterKnife binds, because the inflated
     * content has to be added to it first.
     */
    @BindView(R.id.scroll_view)
    NestedScrollView scroll_view;

    /**
     * Bound through a different package's R class; clicks on it are routed to onBackPressed in
     * onViewClicked.
     */
    @BindView(com.xindear.lite.R.id.id_left_layout)
    FrameLayout idLeftLayout;

    /**
     * Compared against cardType to switch every aggregation step to label mode;
     * onSignDataCompleteEvent compares against the literal values 3001 and 3002, which equal these
     * two constants.
     */
    public static final int TYPE_CUSTOM_LABEL = 3001; // 自定义标签
    public static final int TYPE_PLAN_LABEL = 3002; // 方案标签

    public static final int TYPE_FILTER_NONE = 3003; // 没有过滤类型

    /**
     * Name passed in the intent; it is the key into itemMap for selectedItem, the filter label in
     * label mode, and the item name shown in the descriptions.
     */
    private String itemName;
    /**
     * Year currently shown by the year pager, written by updateYearTitle; the month pager listener
     * compares it with the selected month's year to move the year pager by the difference.
     */
    private int currentYear;
    private int cardType; // 卡片类型
    private int eventTime; // 日历需要定位到的日期（秒），<=0 时定位到当前月
    /**
     * Either 3 (the target weight is above a positive initial weight) or 1 otherwise;
     * showMonthWeightData swaps the up and down arrow tints based on it.
     */
    private int weightTrendMode;
    /**
     * A value of 0 switches the streak caption to the period wording and enables the next-period
     * prediction in updateMonthDesc; it is also passed to HabitRepository when loading habits.
     */
    private int habitType = -1; // 习惯类型
    /**
     * Aggregates grouped by name (food, exercise or label name); cleared and refilled on each
     * data-complete event, so stale names disappear after a reload.
     */
    private HashMap<String, SignDetailItem> itemMap = new HashMap<>();

    /**
     * Created in setCalenderFilterData; refreshMonthTitle and the delayed refresh check it for
     * null because they may run before it exists.
     */
    public CalendarPagerAdapter calenderAdapter;
    // 当前名称对应的统计项
    private SignDetailItem selectedItem;
    //当前主题颜色
    private int skinColor;

    /**
     * Weight change per yyyyMMdd date, taken from SignDataManager; the statistics look it up with
     * the date after a recorded day to judge the next-day effect.
     */
    HashMap<Integer, Float> weightDiffByDate;
    /**
     * Replaced by a new instance on every setupYearPager call; click handlers check it for null
     * because the year pager is built only after the first data pass.
     */
    private YearPagerAdapter yearPagerAdapter;

    /**
     * Returns an anonymous presenter with no overrides; the data on this screen comes straight
     * from the SignDataManager, HabitRepository and UserSession singletons.
     */
    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter() {
        };
    }

    /**
     * The content view is set in onCreate through justSetContentView instead of through this
     * value.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * Called by the calendar adapter for each cell: a habit record on that day marks the cell;
     * otherwise the adapter's own isSignCardDate flag decides.
     */
    @Override
    public boolean hasData(int day, int formType, boolean isSignCardDate) {
        if (selectedItem != null) {
            // day is in epoch seconds, so it is widened to long milliseconds before conversion to
            // avoid int overflow; the date number then indexes selectedItem's day map.
            Date dateTime = new Date(day * 1000L);
            int dateNum = DateUtils.toDateNum(dateTime);
            SignDetailItem.DayRecords daySignCards = selectedItem.getSignCards().get(dateNum);
            if (daySignCards != null && !daySignCards.getHabitBeans().isEmpty()) {
                return true;
            }
        }
        // With no selectedItem yet, or no habit on that day, the adapter's own sign-card decision
        // is kept unchanged.
        return isSignCardDate;
    }

    @Subscribe
    public void onCalenderClick(EventModels.CalendarClickEvent clickEvent) {
        // 1003 is the form type this screen assigns to its calendar adapter in
        // setCalenderFilterData, so clicks tagged with other form types are ignored here.
        if (clickEvent.getFormType() == 1003) {
            DayDetailActivity.to(this, clickEvent.getDateNum());
        }
    }

    /**
     * Builds the month calendar filtered to this screen's card type and item name, then picks the
     * starting page; cardType, itemName and eventTime must already be read from the intent.
     */
    public void setCalenderFilterData() {
        calenderAdapter = new CalendarPagerAdapter(getSupportFragmentManager(), viewPager);
        calenderAdapter.setListener(this);
        calenderAdapter.setFormType(1003);
        // The auto-height pager is told the page count before the adapter is attached.
        viewPager.setTotalPage(calenderAdapter.getCount());
        //自定义数据分类选择传入数据
        calenderAdapter.setFilterCardType(cardType);
        calenderAdapter.setFilterFoodName(itemName);
        viewPager.setAdapter(calenderAdapter);
        // With no event time, open on the last page, which is the current month.
        if (eventTime <= 0) {
            viewPager.setCurrentItem(calenderAdapter.getCount() - 1);
        } else {
            // Pages count back from the end, so the offset from now plus one gives the distance
            // from the last index; if monthsBetween yields 2 for an event two months ago, the
            // pager shows page count-3.
            int monthsBetween = DateUtils.monthsBetween(new Date(eventTime * 1000L), new Date()) + 1;
            viewPager.setCurrentItem(calenderAdapter.getCount() - monthsBetween);
        }
        // Called directly because the page-change listener that normally calls it is only added
        // later in initData, so the first page would otherwise not be measured.
        viewPager.onPageChanged(viewPager.getCurrentItem());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The outer layout is set at once; the detail body is inflated separately and added into
        // the scroll view in the callback below.
        super.justSetContentView(R.layout.activity_food_detail);
        ViewInflater viewInflater = new ViewInflater(getApplicationContext());
        viewInflater.inflate(R.layout.layout_food_detail, null, new ViewInflater.OnLayoutLoadedListener() {
            @Override
            public void onLayoutLoaded(@NonNull View view, int resid, @Nullable ViewGroup parent) {
                // ButterKnife has not run yet, so the scroll view is looked up by hand to host the
                // inflated body.
                scroll_view = findViewById(R.id.scroll_view);
                scroll_view.addView(view);
                // Binding must follow addView so the views from the inflated body can be found;
                // until this point every bound field is null.
                ButterKnife.bind(FoodDetailActivity.this);
                // Listeners come first because initData sets the month arrow visibility that
                // bindListeners would otherwise reset.
                bindListeners();
                initData();
                // Subscribing last means data events are only handled after initData has built the
                // first set of items.
                registerEventBus();
            }
        });
    }

    /**
     * Convenience overload with habitType -1, the same value initData uses when the extra is
     * absent.
     */
    public static void to(Activity activity, int eventTime, int cardType, String name) {
        to(activity, eventTime, cardType, -1, name);
    }

    /**
     * eventTime is in epoch seconds (0 opens the current month); cardType and name select what is
     * aggregated, and habitType is only meaningful for habit screens.
     */
    public static void to(Activity activity, int eventTime, int cardType, int habitType, String name) {
        Intent i = new Intent(activity, FoodDetailActivity.class);
        i.putExtra("cardType", cardType);
        i.putExtra("name", name);
        i.putExtra("habitType", habitType);
        i.putExtra("eventTime", eventTime);
        // NEW_TASK together with CLEAR_TOP means an existing instance of this screen in the task
        // is brought forward, and the activities above it are closed.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches registerEventBus so the activity receives no events after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Rebuilds all aggregates when SignDataManager reports that its data is complete, for instance
     * after a sync or edit.
     */
    @Subscribe
    public void onSignDataCompleteEvent(EventModels.EmptyEventH eventH) {
        // These fields are null until the ButterKnife binding in onCreate's callback has run, so
        // an early event is dropped.
        if (viewPager == null || last_date_tv == null) {
            return;
        }
        weightDiffByDate = SignDataManager.getInstance(this).getWeightDiffByDate();
        // 需要清空再去添加
        itemMap.clear();
        // 如果是方案或者标签需要去重新计算
        if (cardType == 3001 || cardType == 3002) {
            // Label screens also count weight charts carrying the label, so those are regrouped
            // before the sign cards are added by refreshSignCardData.
            buildLabelItems();
        }
        refreshSignCardData();
        // refreshSignCardData already creates a new year adapter; the data is set again here so
        // the current adapter shows the rebuilt selectedItem.
        if (yearPagerAdapter != null) {
            yearPagerAdapter.setData(selectedItem);
            yearPagerAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Handles the help icon, which opens an explanatory dialog, and the back button, which behaves
     * like the system back action.
     */
    @OnClick({R.id.analysis_change_question_iv, com.xindear.lite.R.id.id_left_layout})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.analysis_change_question_iv) {
            CommonWarmTipDialog dialog = new CommonWarmTipDialog();
            // The HTML content contains bold and line-break tags, so Html.fromHtml turns it into
            // styled text for the dialog.
            dialog.setContent(Html.fromHtml("\u6b64\u5904\u7edf\u8ba1\u7684\u662f\u5355\u9879\u8bb0\u5f55\u7684\u201c<b>\u6b21\u65e5</b>\u201d\u4f53\u91cd\u53d8\u5316\uff0c\u53ef\u4ee5\u5e2e\u52a9\u4f60\u627e\u5230\u5f71\u54cd\u80a5\u80d6\u7684\u56e0\u7d20\u3002\u4f46\u8981\u6ce8\u610f\uff0c\u80a5\u80d6\u7684\u539f\u56e0\u5f80\u5f80\u662f\u591a\u65b9\u9762\u7684\uff0c\u8fd8\u9700\u7ed3\u5408\u81ea\u8eab\u60c5\u51b5\u8fdb\u4e00\u6b65\u9a8c\u8bc1\u3002<br/>\uff08\u4e3a\u63d0\u9ad8\u6570\u636e\u6709\u6548\u6027\uff0c\u5efa\u8bae\u6bcf\u5929\u8bb0\u5f55\u8d77\u5e8a\u7a7a\u8179\u65f6\u7684\u4f53\u91cd\uff09"));
            // The click is reported to the tracker before the dialog closes.
            dialog.setConfirmButton(getResources().getString(R.string.warm_tips_dialog_i_konw), v -> {
                com.bytedance.applog.tracker.Tracker.onClick(v);
                dialog.dismiss();
            }).setTitleVisibility(0);
            dialog.show(getSupportFragmentManager(), "CommonWarmTipDialog");
        } else if (id == com.xindear.lite.R.id.id_left_layout) {
            onBackPressed();
        }
    }

    /**
     * 重新构建标签items
     */
    private void buildLabelItems() {
        List<WeightChart> weightCharts = SignDataManager.getInstance(MainApplication.mContext).getWeightCharts();
        int chartSize = weightCharts.size();
        for (int i = 0; i < chartSize; i++) {
            WeightChart weightChart = weightCharts.get(i);
            String labelsStr = weightChart.getLabels();
            if (StringUtils.isNotEmpty(labelsStr)) {
                // Labels are stored as a JSON array string on the chart and are parsed again on
                // each rebuild.
                List<WeightLabel> labels = JSON.parseArray(labelsStr, WeightLabel.class);
                int labelSize = labels.size();
                for (int j = 0; j < labelSize; j++) {
                    WeightLabel label = labels.get(j);
                    // Labels of type 1 are not grouped here; every other label type gets its own
                    // named item.
                    if (label.getType() != 1) {
                        SignDetailItem item = itemMap.get(label.getName());
                        if (item == null) {
                            item = new SignDetailItem();
                            item.setName(label.getName());
                            // New label items take this screen's cardType and are marked all, so
                            // the month and year views list every co-recorded name.
                            item.setCardType(cardType);
                            item.setAll(true);
                        }
                        addWeightChartToDate(item, weightChart.getDateNum(), weightChart);
                        itemMap.put(label.getName(), item);
                    }
                }
            }
        }
    }

    /**
     * Loads habits of habitType and spreads each one over every day from its start date to its end
     * date under the single item named itemName, then refreshes all statistics.
     */
    private void loadHabitItems() {
        new HabitRepository().getUserHabitsByType(habitType).subscribe(new DisposableObserver<List<UserHabitBean>>() {

            @Override
            public void onNext(@io.reactivex.annotations.NonNull List<UserHabitBean> userHabitBeans) {
                // The callback can arrive after the screen is finishing or before views are bound,
                // in which case the result is dropped.
                if (scroll_view == null || isFinishing()) return;
                for (UserHabitBean habitBean : userHabitBeans) {
                    // Every habit merges into the same item keyed by itemName, whatever the
                    // habit's own name is.
                    SignDetailItem item = itemMap.get(itemName);
                    if (item == null) {
                        item = new SignDetailItem();
                        item.setName(itemName);
                        item.setCardType(cardType);
                        item.setAll(true);
                    }
                    int dateInt = habitBean.getDatenum();
                    int endDate = habitBean.getOverDatenum();
                    // Inclusive day walk: a habit from 20240130 to 20240202 is added on 0130,
                    // 0131, 0201 and 0202, crossing the month boundary through Calendar; the start
                    // day is always added, even when the end date precedes it.
                    do {
                        Calendar calendar = DateUtils.toCalendar(dateInt);
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                        int nextDate = DateUtils.toDateNum(calendar.getTime());
                        addHabitBeanToDate(item, dateInt, habitBean);
                        if (nextDate > endDate) {
                            break;
                        }
                        dateInt = nextDate;
                    } while (true);
                    itemMap.put(itemName, item);
                }

                // An empty item is used when nothing matched, so the update methods below never
                // see null.
                selectedItem = itemMap.get(itemName);
                if (selectedItem == null) {
                    selectedItem = new SignDetailItem();
                }
                updateContrastStats();
                updateMonthStats();
                setupYearPager();
                // Calendar cells read habit beans through hasData, so the calendar is redrawn once
                // the habits are in place.
                if (calenderAdapter != null) {
                    calenderAdapter.refresh();
                }
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable t) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Groups the sign cards by label (label screens) or by food and exercise name (other screens)
     * into itemMap, then selects itemName's item and refreshes the streak, month and year views.
     */
    private void refreshSignCardData() {
        List<SignCard> cardList = SignDataManager.getInstance(this).getSignCards();
        // A null card list counts as empty, so the loops below simply do not run.
        int signSize = cardList == null ? 0 : cardList.size();
        SignDetailItem dietItem = new SignDetailItem();
        dietItem.setCardType(1004);
        SignDetailItem successItem = new SignDetailItem();
        successItem.setCardType(1001);
        SignDetailItem sportItem = new SignDetailItem();
        sportItem.setCardType(1002);
        SignDetailItem summaryItem = new SignDetailItem();
        summaryItem.setCardType(1003);
        SignDetailItem remarkItem = new SignDetailItem();
        remarkItem.setCardType(2001);
        Calendar calendar = Calendar.getInstance();
        // Habit screens take their data from HabitRepository instead of sign cards; loadHabitItems
        // does the selection and refresh itself.
        if (cardType == 4001) {
            loadHabitItems();
            return;
        }
        // 如果是方案或标签
        if (cardType == FoodDetailActivity.TYPE_PLAN_LABEL || cardType == FoodDetailActivity.TYPE_CUSTOM_LABEL) {
            for (int z = 0; z < signSize; z++) {
                SignCard card = cardList.get(z);
                String labelStr = card.getLabels();
                // Card event times are in epoch seconds and are reduced to a yyyyMMdd date number
                // for the day map.
                calendar.setTimeInMillis(card.getEventTime() * 1000L);
                int dateNum = DateUtils.calendarToDateNum(calendar);
                // A card without labels parses to null or an empty list and contributes nothing.
                List<WeightLabel> labels = JSON.parseArray(labelStr, WeightLabel.class);
                if (labels != null && labels.size() > 0) {
                    int len = labels.size();
                    for (int i = 0; i < len; i++) {
                        WeightLabel label = labels.get(i);
                        SignDetailItem item = itemMap.get(label.getName());
                        if (item == null) {
                            item = new SignDetailItem();
                        }
                        item.setCardType(card.getCardType());
                        addSignCardToDate(item, dateNum, card);
                        item.setName(label.getName());
                        item.setCardType(cardType);
                        item.setAll(true);
                        // One card with three labels is added to three label items, once under
                        // each name.
                        itemMap.put(label.getName(), item);
                    }
                }
            }
        } else { // 其他类型按正常来
            for (int z = 0; z < signSize; z++) {
                SignCard card = cardList.get(z);
                // 只统计与当前类型同为运动或同为非运动的卡片
                if (CardTypeHelper.checker.isExerciseType(cardType)
                        != CardTypeHelper.checker.isExerciseType(card.getCardType())) {
                    continue;
                }
                calendar.setTimeInMillis(card.getEventTime() * 1000L);
                int dateNum = DateUtils.calendarToDateNum(calendar);
                switch (card.getCardType()) {
                    case 1001:
                        addSignCardToDate(successItem, dateNum, card);
                        break;
                    case 1002:
                        addSignCardToDate(sportItem, dateNum, card);
                        break;
                    case 1003:
                        addSignCardToDate(summaryItem, dateNum, card);
                        break;
                    case 1004:
                        addSignCardToDate(dietItem, dateNum, card);
                        break;
                    case 2001:
                        addSignCardToDate(remarkItem, dateNum, card);
                        break;
                    default:
                        break;
                }
                // Returns exercise entries for exercise cards and food entries otherwise, or null
                // when a food card has no foods.
                List<SearchDietResponse.Quantifier> quantifiers = parseQuantifiers(card);
                int quantifierSize = quantifiers == null ? 0 : quantifiers.size();
                if (quantifierSize > 0) {
                    for (int i = 0; i < quantifierSize; i++) {
                        // Each food or exercise name gets its own item, and the card is added
                        // under the card's date; a card naming the same food twice is therefore
                        // added twice for that date.
                        String foodName = quantifiers.get(i).getName();
                        SignDetailItem item = itemMap.get(foodName);
                        if (item == null) {
                            item = new SignDetailItem();
                        }
                        item.setCardType(card.getCardType());
                        addSignCardToDate(item, dateNum, card);
                        item.setName(foodName);
                        itemMap.put(foodName, item);
                    }
                }
            }
        }

        // An empty item stands in when itemName has no records, so the three refresh calls below
        // always have a non-null selectedItem.
        selectedItem = itemMap.get(itemName);
        if (selectedItem == null) {
            selectedItem = new SignDetailItem();
        }
        // Order matters only in that setupYearPager replaces the year adapter last, after the
        // streak and month views are filled.
        updateContrastStats();
        updateMonthStats();
        setupYearPager();

    }

    /**
     * Reads the intent, styles the views with the current skin, sets up the month calendar and its
     * listener, then builds the first set of items; the calendar must exist before
     * refreshSignCardData because the month statistics read the pager position.
     */
    private void initData() {
        //初始化默认皮肤颜色
        skinColor = SkinManager.getInstance(MainApplication.mContext).getCurrentSkin().getSkinColor();
        month_days_tv.setTextColor(skinColor);
        year_days_tv.setTextColor(skinColor);
        all_days_tv.setTextColor(skinColor);
        // Keeps the skin colour's RGB and forces the alpha byte to 0x99 (153 of 255, about 60
        // percent opaque) for the name badge background.
        nameRoundLl.setSolidColor(skinColor & 0x00FFFFFF | 0X99000000);

        int spacing = DensityUtil.dpToPx(getApplicationContext(), 5.0F);
        // Seven calendar columns with six gaps, plus one gap: on a 1080 px wide screen at density
        // 3, spacing is 15 and (1080 - 90 - 90) / 7 = 128, so the row height is 143 px.
        int lineHeight = spacing + (ScreenUtil.getScreenWidth(this) - DensityUtil.dpToPx(getApplicationContext(), 30.0F) - spacing * 6) / 7;
        viewPager.setLineHeight(lineHeight);

        Float initialWeight = UserSession.getInstance().getInitialWeight();
        float targetWeight = UserPreferences.getTargetWeight();
        // A target above the initial weight means the user wants to gain, so mode 3 reverses the
        // meaning of the up and down arrows.
        if (initialWeight != null && initialWeight > 0.0f && targetWeight > initialWeight) {
            weightTrendMode = 3;
        } else {
            weightTrendMode = 1;
        }
        // A delayed redraw of the calendar after 300 ms lets cells pick up selectedItem, which may
        // be set after the adapter's first draw.
        ActivityStack.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (calenderAdapter != null) {
                    calenderAdapter.notifyDataSetChanged();
                }
            }
        }, 300L);
        itemName = getIntent().getStringExtra("name");
        // Defaults match the extras written by to(): card type 1004, habit type -1 and event time
        // 0, meaning the current month.
        cardType = getIntent().getIntExtra("cardType", 1004);
        //习惯类型
        habitType = getIntent().getIntExtra("habitType", -1);

        eventTime = getIntent().getIntExtra("eventTime", 0);
        // Needs cardType, itemName and eventTime above, so it must stay after these reads.
        setCalenderFilterData();
        // The next arrow is shown only when the opening page is not the last, for instance when
        // eventTime pointed to an earlier month.
        monthNext.setVisibility(viewPager.getCurrentItem() < calenderAdapter.getCount() - 1 ? View.VISIBLE : View.GONE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On every month change: retitle, resize the pager, update the arrows and month
                // statistics, then try to move the year pager to the same year.
                refreshMonthTitle();
                viewPager.onPageChanged(position);
                Calendar calendar = Calendar.getInstance();
                // Same page-to-month offset as getSelectedMonthStart: with 24 pages, page 21 is
                // two months before the current month.
                calendar.add(Calendar.MONTH, -(calenderAdapter.getCount() - viewPager.getCurrentItem() - 1));
                if (viewPager.getCurrentItem() > 0) {
                    monthPrevious.setVisibility(View.VISIBLE);
                } else {
                    monthPrevious.setVisibility(View.GONE);
                }
                if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                    monthNext.setVisibility(View.GONE);
                } else {
                    monthNext.setVisibility(View.VISIBLE);
                }
                updateMonthStats();
                // This local year shadows the field; the field still holds the year shown by the
                // year pager.
                int currentYear = calendar.get(Calendar.YEAR);
                // If the year pager shows 2024 and the user pages the month view back to December
                // 2023, the difference is 1 and the year pager is moved one page left; an index
                // outside the adapter leaves it unchanged.
                int yearAdapterIndex = yearChartViewPager.getCurrentItem() - (FoodDetailActivity.this.currentYear - currentYear);
                if (yearPagerAdapter != null && yearAdapterIndex >= 0 && yearAdapterIndex < yearPagerAdapter.getCount()) { // 如果计算出来的年份存在，则偏移有效，否则不予处理
                    yearChartViewPager.setCurrentItem(
                            Math.max(0, yearChartViewPager.getCurrentItem() - ((FoodDetailActivity.this.currentYear - currentYear)))
                    );
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The name badge keeps its layout text when no name was passed.
        if (StringUtils.isNotEmpty(itemName)) {
            nameTv.setText(itemName);
        }

        refreshMonthTitle();
        SignDataManager signDataManager = SignDataManager.getInstance(this);
        weightDiffByDate = signDataManager.getWeightDiffByDate();
        // Must be loaded before refreshSignCardData, because the month and year descriptions look
        // up next-day weights in it.
        signCardDateItems = SignDataManager.getInstance(MainApplication.mContext).getSignCardDateItems();
        // Label screens add weight charts to the label items first, then refreshSignCardData adds
        // the labelled cards on top.
        if (cardType == TYPE_CUSTOM_LABEL || cardType == TYPE_PLAN_LABEL) {
            buildLabelItems();
        }
        refreshSignCardData();
    }

    private void registerEventBus() {
        // Guarded because the EventBus library rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Titles the page with the same page-to-month offset used elsewhere; with no adapter yet it
     * does nothing.
     */
    private void refreshMonthTitle() {
        if (calenderAdapter != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, -(calenderAdapter.getCount() - viewPager.getCurrentItem() - 1));
            setTitleText(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        }
    }

    private void setTitleText(int year, int month) {
        if (titleView_tv != null) {
            // Produces text of the form year + 年 + two-digit month + 月 for the current page.
            titleView_tv.setText(year + "年" + NumberFormatUtil.formatTwoDigits(month) + "月");
        }
    }

    /**
     * Sets the status bar colour and wires the month and year arrows; each arrow stops at the
     * first or last page instead of moving past it.
     */
    private void bindListeners() {
        StatusBarUtils.setStatusBarColor(this, 0xffffffff, true);
        monthPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.bytedance.applog.tracker.Tracker.onClick(v);
                goPreviousMonth();
            }
        });
        monthNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.bytedance.applog.tracker.Tracker.onClick(v);
                goNextMonth();
            }
        });
        // Hidden at first because the pager usually opens on the current month; initData shows it
        // again when the opening page is earlier.
        monthNext.setVisibility(View.GONE);

        //当前点击年份往后推
        yearChartNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.bytedance.applog.tracker.Tracker.onClick(v);
                // The last year page is the current year, so there is nothing later to move to.
                if (yearPagerAdapter == null || yearChartViewPager.getCurrentItem() >= yearPagerAdapter.getCount() - 1) {
                    return;
                }
                yearChartViewPager.setCurrentItem(yearChartViewPager.getCurrentItem() + 1);
            }
        });
        //切换到上一年去
        yearChartPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.bytedance.applog.tracker.Tracker.onClick(v);
                if (yearChartViewPager.getCurrentItem() <= 0) {
                    return;
                }
                yearChartViewPager.setCurrentItem(yearChartViewPager.getCurrentItem() - 1);
            }
        });

    }

    /**
     * Derives the shown year from the year pager position and toggles the year arrows;
     * yearPagerAdapter must already be set, which setupYearPager ensures before calling it.
     */
    private void updateYearTitle() {
        if (yearTitleTv == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // 最后一页为本年，每往前一页减一年
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - (yearPagerAdapter.getCount() - yearChartViewPager.getCurrentItem() - 1));
        currentYear = calendar.get(Calendar.YEAR);
        String str = currentYear + "年度";
        yearTitleTv.setText(str);
        yearChartPrevious.setVisibility(View.VISIBLE);
        yearChartNext.setVisibility(View.VISIBLE);
        // On the first page the previous arrow hides; on the last page the next arrow hides;
        // otherwise both stay visible.
        if (yearChartViewPager.getCurrentItem() <= 0) {
            yearChartPrevious.setVisibility(View.GONE);
        } else if (yearChartViewPager.getCurrentItem() >= yearPagerAdapter.getCount() - 1) {
            yearChartNext.setVisibility(View.GONE);
        }
    }


    /**
     * Computes the total number of recorded days, the longest run of consecutive days and the
     * first and last record dates across all of selectedItem's history.
     */
    private void updateContrastStats() {
        if (selectedItem == null) {
            return;
        }
        HashMap<Integer, SignDetailItem.DayRecords> signCards = selectedItem.getSignCards();
        if (signCards == null) {
            return;
        }
        // Keys are yyyyMMdd date numbers; being map keys they are unique, so each day counts once.
        final List<Integer> dateNumSet = new ArrayList<Integer>(signCards.keySet());
        all_contrast_days_tv.setTextColor(skinColor);
        if (habitType == 0) {
            // Habit type 0 shows the period wording for the streak caption; every other type shows
            // the generic streak wording.
            all_contrast_tv.setText("最长经期记录");
        } else {
            all_contrast_tv.setText("最长连续记录");
        }
        if (dateNumSet.size() > 0) {
            //对日期进行降序排序
            Collections.sort(dateNumSet, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    long result = (o1 - o2);
                    if (result == 0) {
                        return 0;
                    } else if (result <= 0) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });
            Calendar calendar1 = Calendar.getInstance();
            Calendar calendar2 = Calendar.getInstance();
            int contrastCount = 1, maxContrastCount = 1;
            int distance = 1;
            // Walks from the oldest pair to the newest: dates 20240101, 0102, 0103 and 0110 give
            // runs of 2, then 3, then a gap of 7 resets to 1, so the longest run is 3.
            for (int i = dateNumSet.size() - 1; i > 0; i--) {
                int dateNum1 = dateNumSet.get(i);
                int dateNum2 = dateNumSet.get(i - 1);

                String dateText1 = dateNum1 + "";
                String dateText2 = dateNum2 + "";
                // Date numbers are split as yyyy, MM and dd text slices and written into the
                // reused calendars; only the date fields change, the time of day stays as created.
                int year1 = Integer.valueOf(dateText1.substring(0, 4));
                int month1 = Integer.valueOf(dateText1.substring(4, 6));
                int day1 = Integer.valueOf(dateText1.substring(6, 8));
                calendar1.set(Calendar.YEAR, year1);
                calendar1.set(Calendar.MONTH, month1 - 1);
                calendar1.set(Calendar.DAY_OF_MONTH, day1);

                int year2 = Integer.valueOf(dateText2.substring(0, 4));
                int month2 = Integer.valueOf(dateText2.substring(4, 6));
                int day2 = Integer.valueOf(dateText2.substring(6, 8));
                calendar2.set(Calendar.YEAR, year2);
                calendar2.set(Calendar.MONTH, month2 - 1);
                calendar2.set(Calendar.DAY_OF_MONTH, day2);

                // A difference of one day in either direction extends the run; any larger gap
                // restarts it at 1.
                distance = DensityUtils.daysBetween(calendar1.getTime(), calendar2.getTime());

                if (Math.abs(distance) == 1) {
                    contrastCount++;
                } else if (distance != 0) {
                    contrastCount = 1;
                }
                // Keeps the largest run seen so far; with a single date the loop never runs and
                // the result stays 1.
                maxContrastCount = (contrastCount <= maxContrastCount ? maxContrastCount : contrastCount);
            }

            all_contrast_days_tv.setText(maxContrastCount + "");
            all_days_tv.setText(dateNumSet.size() + "");
            Calendar time = Calendar.getInstance();
            // Index 0 holds the newest date because of the descending sort, so it fills the
            // last-date view.
            String firstDate = dateNumSet.get(0) + "";
            if (firstDate.length() >= 8) {
                time.set(Calendar.YEAR, Integer.valueOf(firstDate.substring(0, 4)));
                time.set(Calendar.MONTH, Integer.valueOf(firstDate.substring(4, 6)) - 1);
                time.set(Calendar.DAY_OF_MONTH, Integer.valueOf(firstDate.substring(6, 8)));
            }
            last_date_tv.setText(DateUtils.formatDate(time.getTime(), EnumDateFormatter.DATE_STR));
            //日期按降序排列，所以第一条记录的日期在最后的位置
            String lastDate = dateNumSet.get(dateNumSet.size() - 1) + "";
            if (lastDate.length() >= 8) {
                time.set(Calendar.YEAR, Integer.valueOf(lastDate.substring(0, 4)));
                time.set(Calendar.MONTH, Integer.valueOf(lastDate.substring(4, 6)) - 1);
                time.set(Calendar.DAY_OF_MONTH, Integer.valueOf(lastDate.substring(6, 8)));
            }
            first_date_tv.setText(DateUtils.formatDate(time.getTime(), EnumDateFormatter.DATE_STR));
        } else {
            all_days_tv.setText("0");
            last_date_tv.setText("");
            first_date_tv.setText("");
            all_contrast_days_tv.setText("0");
        }
    }

    /**
     * Per-day sign data keyed by epoch seconds; updateMonthDesc and updateYearDesc look up the day
     * after a habit day in it to read that day's weight chart.
     */
    private SparseArray<SignCardDateAdapter.SignCardDateItem> signCardDateItems;

    /**
     * Fills the month panel for the month on the current pager page: total recorded days, next-day
     * weight up and down counts, per-name unit tallies and, for habit screens, the description
     * text.
     */
    private void updateMonthStats() {

        if (unitContentLl == null) {
            return;
        }
        // Views from the previous month are removed first so the panel never mixes months.
        unitContentLl.removeAllViews();
        if (selectedItem == null) {
            showMonthWeightData(0, 0);
            return;
        }

        // For March 2024 the start is 20240301 and the end 20240401; the range is half-open, so
        // the end date is excluded.
        Calendar cal = getSelectedMonthStart();
        int startDateTime = DateUtils.calendarToDateNum(cal);
        cal.add(Calendar.MONTH, 1);
        int endDateTime = DateUtils.calendarToDateNum(cal);
        HashMap<Integer, SignDetailItem.DayRecords> sampleSignCards = selectedItem.getSignCards();
        HashMap<String, SignDetailMonthCount> unitMonthCountHashMap = new HashMap<>();
        // Both maps are used as sets of date numbers with SENTINEL as the value, so each day is
        // counted once however many cards it has.
        final HashMap<Integer, Object> weightUpMap = new HashMap<>();
        HashMap<Integer, Object> weightDownMap = new HashMap<>();
        int totalDayCount = 0;
        int exerciseTotalTime = 0;
        if (sampleSignCards.size() > 0) {
            // The calendar was moved a month forward to compute the end, so it is moved back to
            // day one before the walk.
            cal.add(Calendar.MONTH, -1); // 先回退成上一个月
            int dateInt = startDateTime;
            do {
                dateInt = DateUtils.calendarToDateNum(cal);
                if (dateInt >= endDateTime) {
                    break;
                }
                SignDetailItem.DayRecords daySignCards = sampleSignCards.get(dateInt);
                // The calendar is advanced before the null check so that the continue below still
                // moves to the next day.
                cal.add(Calendar.DAY_OF_MONTH, 1); // 再加一天，到下一个日期
                if (daySignCards == null) {
                    continue;
                }

                List<SignCard> currentSignCards = daySignCards.getSignCardList();
                boolean addedTotal = false;
                int size = currentSignCards.size();
                for (int i = 0; i < size; i++) {
                    SignCard card = currentSignCards.get(i);
                    // Habit screens count days from habit beans only, so their sign cards are
                    // skipped entirely.
                    if (cardType == 4001) {
                        break;
                    }
                    // In label mode a card counts only when it carries the label, and every food
                    // or exercise on it is then tallied.
                    if (cardType == TYPE_PLAN_LABEL || cardType == TYPE_CUSTOM_LABEL) {
                        if (!card.existLabel(itemName)) { // 卡片不含当前标签
                            continue;
                        }
                        addedTotal = true;
                    }
                    List<SearchDietResponse.Quantifier> quantifiers = new ArrayList<>();
                    String exercise = card.getExercises();
                    String food = card.getFoods();
                    // Minutes are summed for every card that gets this far, even if none of its
                    // entries match itemName.
                    exerciseTotalTime += TimeUtils.getMinutes(card.getDuration());

                    // Foods are gathered except for an exercise screen whose item is all; exercise
                    // entries are gathered only on exercise screens, and only when the item is not
                    // all.
                    if (!CardTypeHelper.checker.isExerciseType(cardType) || !selectedItem.isAll()) {
                        if (!StringUtils.isEmpty(food)) {
                            List<SignCard.UserSignCardFood> foodList = JSON.parseArray(food, SignCard.UserSignCardFood.class);
                            for (SignCard.UserSignCardFood signCardFood : foodList) {
                                SearchDietResponse.Quantifier quantifier = new SearchDietResponse.Quantifier();
                                quantifier.setName(signCardFood.getFoodName());
                                quantifier.setCount(signCardFood.getCount());
                                quantifier.setUnit(signCardFood.getUnit());
                                quantifiers.add(quantifier);
                            }
                        }
                        // 运动
                        if (CardTypeHelper.checker.isExerciseType(cardType) && !StringUtils.isEmpty(exercise)) {
                            List<SignCard.UserSignCardExercise> exerciseList = JSON.parseArray(exercise, SignCard.UserSignCardExercise.class);
                            for (SignCard.UserSignCardExercise userSignCardExercise : exerciseList) {
                                SearchDietResponse.Quantifier quantifier = new SearchDietResponse.Quantifier();
                                quantifier.setName(userSignCardExercise.getExerciseName());
                                quantifier.setCount(userSignCardExercise.getCount());
                                quantifier.setUnit(userSignCardExercise.getUnit());
                                quantifiers.add(quantifier);
                            }

                        }
                    }
                    int len = quantifiers.size();
                    for (int j = 0; j < len; j++) {
                        SearchDietResponse.Quantifier quantifier = quantifiers.get(j);
                        String unit = quantifier.getUnit();
                        String foodName = quantifier.getName();
                        // addedTotal is per day: once a name on the day matches itemName, that
                        // entry and every later entry on the same day are tallied under their own
                        // names.
                        if (StringUtils.isNotEmpty(itemName) && itemName.equals(foodName)) {
                            addedTotal = true;
                        }

                        if (addedTotal) {
                            // 所有类型都取出所有符合的单位数据
                            SignDetailMonthCount signDetailMonthCount = unitMonthCountHashMap.get(foodName);
                            if (signDetailMonthCount == null) {
                                signDetailMonthCount = new SignDetailMonthCount();
                            }
                            signDetailMonthCount.setName(foodName);
                            // Entries with a blank unit are grouped under KEY_NOT_UNIT_NAME and
                            // later shown as having no unit.
                            if (StringUtils.isBlank(unit)) {
                                unit = KEY_NOT_UNIT_NAME;
                            }

                            // A missing count is treated as zero so it can still add a day without
                            // changing the total.
                            if (quantifier.getCount() == null) {
                                quantifier.setCount(0f);
                            }
                            SignDetailMonthCount.UnitCount unitCount = signDetailMonthCount.getUnitMaps().get(unit);
                            if (unitCount == null) {
                                unitCount = new SignDetailMonthCount.UnitCount();
                            }
                            // Two cards on 3 March each with 1 bowl give a bowl count of 2 but
                            // days of 1, because dayMaps records the date only once.
                            unitCount.setCount(unitCount.getCount() + quantifier.getCount());
                            unitCount.setUnit(unit);

                            if (unitCount.dayMaps.get(dateInt) == null) {
                                unitCount.setDays(unitCount.getDays() + 1);
                            }
                            unitCount.dayMaps.put(dateInt, 1);

                            // The name's total day count rises only on the first entry of a given
                            // date, whatever its unit.
                            if (signDetailMonthCount.dayMaps.get(dateInt) == null) {
                                signDetailMonthCount.setTotalDay(signDetailMonthCount.getTotalDay() + 1);
                            }
                            signDetailMonthCount.dayMaps.put(dateInt, 1);
                            signDetailMonthCount.getUnitMaps().put(unit, unitCount);
                            unitMonthCountHashMap.put(foodName, signDetailMonthCount);
                        }
                    }
                }
                // On label screens a day whose cards lack the label still counts if a weight chart
                // of that day carries it.
                if (!addedTotal && (cardType == TYPE_CUSTOM_LABEL || cardType == TYPE_PLAN_LABEL)) {
                    // 当天的体重记录带有当前标签也算有记录
                    List<WeightChart> weightCharts = daySignCards.getWeightCharts();
                    int wcSize = weightCharts == null ? 0 : weightCharts.size();
                    for (int i = 0; i < wcSize; i++) {
                        if (weightCharts.get(i).existLabel(itemName)) {
                            addedTotal = true;
                            break;
                        }
                    }
                }

                // Habit days count whenever the day has at least one habit bean.
                if (cardType == 4001 && !daySignCards.getHabitBeans().isEmpty()) {
                    addedTotal = true;
                }
                if (addedTotal) {
                    totalDayCount++;  //将当前的有记录+1
                    if (weightDiffByDate == null) {
                        continue;
                    }
                    // 次日体重有变化时，分别统计上升或下降
                    Calendar calendar = DateUtils.toCalendar(dateInt);
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    int targetDate = DateUtils.calendarToDateNum(calendar);
                    Float weightDiff = weightDiffByDate.get(targetDate);
                    if (weightDiff != null && weightDiff > 0) {
                        weightUpMap.put(dateInt, SENTINEL);
                    } else if (weightDiff != null && weightDiff < 0) {
                        weightDownMap.put(dateInt, SENTINEL);
                    }
                }
            } while (true);
            // The first argument is the down count and the second the up count, matching
            // showMonthWeightData's order.
            showMonthWeightData(weightDownMap.size(), weightUpMap.size());
        } else {
            showMonthWeightData(0, 0);
        }
        // Only habit screens get the written month summary.
        if (cardType == 4001) {
            updateMonthDesc(totalDayCount, startDateTime, endDateTime, weightUpMap, weightDownMap);
        }
        // All items show the total day count and a list of the names recorded with it; single
        // items show only their own unit tallies.
        if (selectedItem.isAll()) {
            // all的话需要计量整数天数
            month_days_tv.setText(totalDayCount + "");
            List<SignDetailMonthCount> signDetailMonthCounts = new ArrayList<>(unitMonthCountHashMap.values());
            int len = signDetailMonthCounts.size();
            if (len > 1) {
                // Names are ordered by the number of days recorded, most first.
                Collections.sort(signDetailMonthCounts, new Comparator<SignDetailMonthCount>() {
                    @Override
                    public int compare(SignDetailMonthCount o1, SignDetailMonthCount o2) {
                        int result = o1.getTotalDay() - o2.getTotalDay();
                        if (result > 0) return -1;
                        else if (result == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
            }
            // Exercise items show one line of average minutes per recorded day, for example 90
            // minutes over 3 days gives 30, and the per-name list is skipped by setting len to 0.
            if (CardTypeHelper.checker.isExerciseType(selectedItem.getCardType())) {
                //运动  日均运动  --%s分钟
                String prefix = "日均";
                String content;
                SignDetailTextItemView signDetailItemView;

                content = prefix + NumberUtil.formatFloat(exerciseTotalTime / Float.valueOf(totalDayCount)) + "分钟";
                signDetailItemView = new SignDetailTextItemView(this);
                signDetailItemView.bindData(content, null);
                unitContentLl.addView(signDetailItemView);
                len = 0;    //不再显示后面的明细
            }
            // At most ten names are listed.
            int in = Math.min(10, len);
            for (int i = 0; i < in; i++) {
                SignDetailMonthCount unitCount = signDetailMonthCounts.get(i);
                if (unitCount == null || unitCount.getUnitMaps().size() <= 0) {
                    continue;
                }
                List<SignDetailMonthCount.UnitCount> unitCountList = new ArrayList<>(unitCount.getUnitMaps().values());
                // Units of one name are ordered by the number of days they were used, most first,
                // so the title uses the most frequent unit.
                if (unitCountList.size() > 1) { // 同一个对象，单位多个需要单位按天数排序
                    Collections.sort(unitCountList, new Comparator<SignDetailMonthCount.UnitCount>() {
                        @Override
                        public int compare(SignDetailMonthCount.UnitCount o1, SignDetailMonthCount.UnitCount o2) {
                            int result = o1.getDays() - o2.getDays();
                            if (result > 0) return -1;
                            else if (result == 0) {
                                return 0;
                            } else {
                                return 1;
                            }
                        }
                    });
                }
                String title = "";
                List<String> listData = new ArrayList<>();
                for (int j = 0; j < unitCountList.size(); j++) {
                    SignDetailMonthCount.UnitCount unitCountItem = unitCountList.get(j);
                    String unitName = unitCountItem.getUnit();
                    if (j == 0) {
                        // The title reads days · name · then the daily average of the leading
                        // unit, or the no-unit wording.
                        title = unitCount.getTotalDay() + "天 · " + unitCount.getName() + " · ";
                        if (unitName.equals(KEY_NOT_UNIT_NAME)) {
                            title = title + "无单位";
                        } else {
                            title = title + "日均" + formatNumber(NumberUtil.roundTo(unitCountList.get(j).getAverage(), 1)) + unitName;
                        }
                    }
                    StringBuilder itemText = new StringBuilder();
                    itemText.append(unitCountList.get(j).getDays()).append("天 · ");
                    if (unitName.equals(KEY_NOT_UNIT_NAME)) {
                        itemText.append("无单位");
                    } else {
                        itemText.append("日均")
                                .append(formatNumber(NumberUtil.roundTo(unitCountList.get(j).getAverage(), 1)))
                                .append(unitName);
                    }
                    listData.add(itemText.toString());
                }
                SignDetailTextItemView signDetailItemView = new SignDetailTextItemView(this);
                signDetailItemView.bindData(title, listData);
                unitContentLl.addView(signDetailItemView);
            }
        } else {
            //特定的按照实际天数展示
            if (totalDayCount <= 0) {
                month_days_tv.setText("0");
            } else {
                month_days_tv.setText(totalDayCount + "");
                // Only the entry for itemName itself is shown; entries of other names tallied on
                // the same days are ignored here.
                SignDetailMonthCount signDetailMonthCount = unitMonthCountHashMap.get(itemName);
                if (signDetailMonthCount != null && signDetailMonthCount.getUnitMaps().size() > 0) {
                    List<SignDetailMonthCount.UnitCount> unitCountList = new ArrayList<>(signDetailMonthCount.getUnitMaps().values());
                    if (unitCountList.size() > 1) {
                        Collections.sort(unitCountList, new Comparator<SignDetailMonthCount.UnitCount>() {
                            @Override
                            public int compare(SignDetailMonthCount.UnitCount o1, SignDetailMonthCount.UnitCount o2) {
                                int result = o1.getDays() - o2.getDays();
                                if (result > 0) return -1;
                                else if (result == 0) {
                                    return 0;
                                } else {
                                    return 1;
                                }
                            }
                        });
                    }
                    String title = "";
                    List<String> listData = new ArrayList<>();
                    for (int j = 0; j < unitCountList.size(); j++) {
                        SignDetailMonthCount.UnitCount unitCountItem = unitCountList.get(j);
                        String unitName = unitCountItem.getUnit();
                        if (j == 0) {
                            if (unitName.equals(KEY_NOT_UNIT_NAME)) {
                                title = "无单位";
                            } else {
                                title = "日均" + formatNumber(NumberUtil.roundTo(unitCountList.get(j).getAverage(), 1)) + unitName;
                            }
                        }
                        StringBuilder itemText = new StringBuilder();
                        itemText.append(unitCountList.get(j).getDays()).append("天 · ");
                        if (unitName.equals(KEY_NOT_UNIT_NAME)) {
                            itemText.append("无单位");
                        } else {
                            itemText.append("日均")
                                    .append(formatNumber(NumberUtil.roundTo(unitCountList.get(j).getAverage(), 1)))
                                    .append(unitName);
                        }
                        listData.add(itemText.toString());
                    }
                    SignDetailTextItemView signDetailItemView = new SignDetailTextItemView(this);
                    signDetailItemView.bindData(title, listData);
                    unitContentLl.addView(signDetailItemView);
                }
            }
        }

    }

    /**
     * 月度统计文案
     *
     * @param totalDayCount 本月有记录的天数
     * @param start         本月第一天
     * @param end           下月第一天
     * @param weightUpMap   次日体重上升的日期
     * @param weightDownMap 次日体重下降的日期
     */
    private void updateMonthDesc(int totalDayCount, int start, int end, HashMap<Integer, Object> weightUpMap, HashMap<Integer, Object> weightDownMap) {
        if (totalDayCount == 0) {
            month_desc_tv.setVisibility(View.GONE);
        } else {
            month_desc_tv.setVisibility(View.VISIBLE);
            HashMap<Integer, SignDetailItem.DayRecords> sampleSignCards = selectedItem.getSignCards();
            float minWeight = 0;
            float maxWeight = 0;
            // Walks the same month as updateMonthStats, one day at a time, looking only at days
            // that hold habit beans.
            Calendar cal = getSelectedMonthStart();
            if (sampleSignCards.size() > 0) {
                int dateTime = start;
                do {
                    dateTime = DateUtils.calendarToDateNum(cal);
                    if (dateTime >= end) {
                        break;
                    }
                    SignDetailItem.DayRecords daySignCards = sampleSignCards.get(dateTime);
                    cal.add(Calendar.DAY_OF_MONTH, 1);
                    if (daySignCards == null || daySignCards.getHabitBeans().isEmpty()) {
                        continue;
                    }
                    Calendar temp = DateUtils.toCalendar(dateTime);
                    temp.add(Calendar.DAY_OF_MONTH, 1);
                    // The weight is taken from the day after the habit day, using that day's epoch
                    // seconds as the key.
                    SignCardDateAdapter.SignCardDateItem signCardDateItem = signCardDateItems.get((int) (temp.getTimeInMillis() / 1000));
                    if (signCardDateItem == null) {
                        continue;
                    }
                    WeightChart weightChart = signCardDateItem.getWeightChart();
                    if (weightChart == null) {
                        continue;
                    }
                    float weight = weightChart.getWeight();
                    // 0 means no weight seen yet, so the first found weight sets both the maximum
                    // and the minimum.
                    if (maxWeight == 0 || weight > maxWeight) {
                        maxWeight = weight;
                    }
                    if (minWeight == 0 || weight < minWeight) {
                        minWeight = weight;
                    }
                } while (true);
            }
            StringBuilder builder = new StringBuilder();
            // Five slots for coloured ranges: total days, down days, up days, highest weight and
            // lowest weight; an unused slot keeps start 0.
            int[][] descRanges = new int[5][2];       //前面修改成颜色的位置     取起始和结束两个位置
            int[][] descBoldRanges = new int[1][2];
            builder.append("本月" + itemName + "记录共" + totalDayCount + "天");
            // For item 苹果 with 12 days the text is 本月苹果记录共12天, 10 characters, so the range is 7 to
            // 9, covering just the digits 12.
            descRanges[0][0] = builder.length() - ("" + totalDayCount).length() - 1;
            descRanges[0][1] = builder.length() - 1;   //天文字不处理,所以减去1
            int index = builder.length();
            if (weightUpMap.size() > 0 || weightDownMap.size() > 0) {
                builder.append("，影响次日体重下降" + weightDownMap.size() + "天，");
                // The appended prefix before the down count is nine characters long, so the range
                // starts at the number and ends before the day character and comma.
                descRanges[1][0] = index + 9;
                descRanges[1][1] = builder.length() - 2;   //最后面的逗号不加颜色

                index = builder.length();
                builder.append("上升" + weightUpMap.size() + "天");
                // The prefix before the up count is two characters; the range stops before the
                // closing day character.
                descRanges[2][0] = index + 2;
                descRanges[2][1] = builder.length() - 1;

                index = builder.length();
            }
            if (maxWeight > 0) {
                builder.append("。其中，最高体重").append(DensityUtils.toDisplayWeight(maxWeight));
                // The prefix before the highest weight is eight characters, and the range ends
                // before the unit name is appended.
                descRanges[3][0] = index + 8;
                descRanges[3][1] = builder.length();
                builder.append(EnumWeightUnit.get(UserSession.getInstance().getWeightUnit2()).getName());
                index = descRanges[3][1];
                builder.append("，最低体重").append(DensityUtils.toDisplayWeight(minWeight));
                // The offset of 6 skips the five-character lowest-weight prefix plus one character
                // of unit name, so it lines up when the unit name is one character long.
                descRanges[4][0] = index + 6;
                descRanges[4][1] = builder.length();
                builder.append(EnumWeightUnit.get(UserSession.getInstance().getWeightUnit2()).getName());
            }
            String desc = builder.append("。").toString();
            SpannableString spStr = new SpannableString(desc);
            for (int i = 0; i < descRanges.length; i++) {
                // 起点为0表示该段不存在，不进行样式变化
                if (descRanges[i][0] != 0) {
                    spStr.setSpan(new ForegroundColorSpan(skinColor),
                            descRanges[i][0], descRanges[i][1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            for (int i = 0; i < descBoldRanges.length; i++) {
                spStr.setSpan(new StyleSpan(Typeface.BOLD), descBoldRanges[i][0], descBoldRanges[i][1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spStr.setSpan(new AbsoluteSizeSpan(SizeUtil.spToPx(getApplicationContext(), 16.0F)),
                        descBoldRanges[i][0], descBoldRanges[i][1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            month_desc_tv.setText(spStr);
        }
        // Hidden by default and shown only for habit type 0 while the current month's page is
        // selected.
        menstruation_ll.setVisibility(View.GONE);
        //大姨妈预测
        if (habitType == 0 && viewPager.getCurrentItem() == calenderAdapter.getCount() - 1) {
            menstruation_ll.setVisibility(View.VISIBLE);
            StringBuilder stringBuilder = new StringBuilder();
            int startTime = HabitDataManager.getInstance().getNextPeriodStart();
            int endTime = HabitDataManager.getInstance().getNextPeriodEnd();
            // A predicted start already before today hides the prediction.
            if (startTime < DateUtils.toDateNum(new Date())) {
                menstruation_ll.setVisibility(View.GONE);
            } else {
                String timeText = DateUtils.formatChineseMonthDay(DateUtils.toDate(startTime)) + "~" + DateUtils.formatChineseMonthDay(DateUtils.toDate(endTime));

                stringBuilder.append("预计下次大姨妈在 ")
                        .append(timeText)
                        .append(" ，请提前做好时间和事项安排。");
                SpannableString spStr = new SpannableString(stringBuilder);
                // Offset 9 is the length of the fixed lead-in text, so the colour covers exactly
                // the date range text.
                spStr.setSpan(new ForegroundColorSpan(skinColor), 9, 9 + timeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                menstruation_desc_tv.setText(spStr);
            }
        }
    }

    /**
     * Builds a fresh year adapter for selectedItem, attaches it, moves to the last page (the
     * current year) and fills the year title and statistics.
     */
    private void setupYearPager() {
        yearPagerAdapter = new YearPagerAdapter(getSupportFragmentManager(), yearChartViewPager);
        // Like the month calendar, the adapter is redrawn again after 300 ms.
        ActivityStack.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (yearPagerAdapter != null) {
                    yearPagerAdapter.notifyDataSetChanged();
                }
            }
        }, 300L);
        // Each selected year page updates the year title and year statistics.
        yearChartViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (yearChartViewPager == null) {
                    return;
                }
                updateYearTitle();
                updateYearStats();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        yearPagerAdapter.setData(selectedItem);
        yearChartViewPager.setAdapter(yearPagerAdapter);
        // Title and statistics are updated right after, not only through the listener.
        yearChartViewPager.setCurrentItem(yearPagerAdapter.getCount() - 1); // 置于最后一页
        updateYearTitle();
        updateYearStats();
    }


    /**
     * Same tallying as updateMonthStats over the selected calendar year, but the days are visited
     * by iterating the day map's keys and filtering the range, not by walking the calendar.
     */
    private void updateYearStats() {
        if (yearUnitContentLl == null) {
            return;
        }
        yearUnitContentLl.removeAllViews();
        if (selectedItem == null) {
            return;
        }
        Calendar cal = Calendar.getInstance();
        // 最后一页为本年，每往前一页减一年
        cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - (yearPagerAdapter.getCount() - yearChartViewPager.getCurrentItem() - 1));
        cal.set(Calendar.MONTH, 0);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // For 2023 the range is 20230101 up to, but not including, 20240101.
        long startDateTime = DateUtils.calendarToDateNum(cal);
        cal.add(Calendar.YEAR, 1); // 到下一年初
        long endDateTime = DateUtils.calendarToDateNum(cal);
        HashMap<Integer, SignDetailItem.DayRecords> sampleSignCards = selectedItem.getSignCards();
        // 根据当前具体项下的所有记录进行数据分析，
        HashMap<String, SignDetailMonthCount> unitMonthCountHashMap = new HashMap<>();
        final HashMap<Integer, Object> weightUpMap = new HashMap<>();
        HashMap<Integer, Object> weightDownMap = new HashMap<>();
        int totalDayCount = 0;
        int exerciseTotalTime = 0;
        if (sampleSignCards.size() > 0) {
            // Map iteration order does not matter because only counters and set-like maps are
            // updated.
            for (Integer dateInt : sampleSignCards.keySet()) {
                if (dateInt < startDateTime || dateInt >= endDateTime) { // 只统计 [开始时间, 结束时间) 内的日期
                    continue;
                }
                SignDetailItem.DayRecords daySignCards = sampleSignCards.get(dateInt);
                List<SignCard> currentSignCards = daySignCards.getSignCardList();
                int c = currentSignCards.size();
                boolean addedTotal = false;
                for (int i = 0; i < c; i++) {
                    SignCard card = currentSignCards.get(i);
                    if (cardType == 4001) {
                        break;
                    }
                    if (cardType == TYPE_PLAN_LABEL || cardType == TYPE_CUSTOM_LABEL) {
                        if (!card.existLabel(itemName)) { // 卡片不含当前标签
                            continue;
                        }
                        addedTotal = true;
                    }
                    List<SearchDietResponse.Quantifier> quantifiers = new ArrayList<>();
                    String exercise = card.getExercises();
                    String food = card.getFoods();
                    exerciseTotalTime += TimeUtils.getMinutes(card.getDuration());
                    if (!CardTypeHelper.checker.isExerciseType(cardType) || !selectedItem.isAll()) {
                        if (!StringUtils.isEmpty(food)) {
                            List<SignCard.UserSignCardFood> foodList = JSON.parseArray(food, SignCard.UserSignCardFood.class);
                            for (SignCard.UserSignCardFood signCardFood : foodList) {
                                SearchDietResponse.Quantifier quantifier = new SearchDietResponse.Quantifier();
                                quantifier.setName(signCardFood.getFoodName());
                                quantifier.setCount(signCardFood.getCount());
                                quantifier.setUnit(signCardFood.getUnit());
                                quantifiers.add(quantifier);
                            }
                        }
                        // 运动
                        if (CardTypeHelper.checker.isExerciseType(cardType) && !StringUtils.isEmpty(exercise)) {
                            List<SignCard.UserSignCardExercise> exerciseList = JSON.parseArray(exercise, SignCard.UserSignCardExercise.class);
                            for (SignCard.UserSignCardExercise userSignCardExercise : exerciseList) {
                                SearchDietResponse.Quantifier quantifier = new SearchDietResponse.Quantifier();
                                quantifier.setName(userSignCardExercise.getExerciseName());
                                quantifier.setUnit(userSignCardExercise.getUnit());
                                quantifier.setCount(userSignCardExercise.getCount());
                                quantifiers.add(quantifier);
                            }
                        }
                    }
                    int len = quantifiers.size();
                    for (int j = 0; j < len; j++) {
                        SearchDietResponse.Quantifier quantifier = quantifiers.get(j);
                        String unit = quantifier.getUnit();
                        String foodName = quantifier.getName();
                        if (StringUtils.isNotEmpty(itemName) && itemName.equals(foodName)) {
                            addedTotal = true;
                        }
                        if (addedTotal) {
                            // 所有类型都取出所有符合的单位数据
                            SignDetailMonthCount signDetailMonthCount = unitMonthCountHashMap.get(foodName);
                            if (signDetailMonthCount == null) {
                                signDetailMonthCount = new SignDetailMonthCount();
                            }
                            signDetailMonthCount.setName(foodName);
                            if (StringUtils.isBlank(unit)) {
                                unit = KEY_NOT_UNIT_NAME;
                            }

                            if (quantifier.getCount() == null) {
                                quantifier.setCount(0f);
                            }
                            SignDetailMonthCount.UnitCount unitCount = signDetailMonthCount.getUnitMaps().get(unit);
                            if (unitCount == null) {
                                unitCount = new SignDetailMonthCount.UnitCount();
                            }
                            unitCount.setCount(unitCount.getCount() + quantifier.getCount());
                            unitCount.setUnit(unit);

                            if (unitCount.dayMaps.get(dateInt) == null) {
                                unitCount.setDays(unitCount.getDays() + 1);
                            }
                            unitCount.dayMaps.put(dateInt, 1);

                            if (signDetailMonthCount.dayMaps.get(dateInt) == null) {
                                signDetailMonthCount.setTotalDay(signDetailMonthCount.getTotalDay() + 1);
                            }
                            signDetailMonthCount.dayMaps.put(dateInt, 1);
                            signDetailMonthCount.getUnitMaps().put(unit, unitCount);
                            unitMonthCountHashMap.put(foodName, signDetailMonthCount);
                        }
                    }
                }

                // Same label rule as the month view: a labelled weight chart on the day counts the
                // day.
                if (!addedTotal && (cardType == TYPE_CUSTOM_LABEL || cardType == TYPE_PLAN_LABEL)) {
                    List<WeightChart> weightCharts = sampleSignCards.get(dateInt).getWeightCharts();
                    int wcSize = weightCharts.size();
                    for (int i = 0; i < wcSize; i++) {
                        if (weightCharts.get(i).existLabel(itemName)) {
                            addedTotal = true;
                            break;
                        }
                    }
                }
                if (cardType == 4001 && !sampleSignCards.get(dateInt).getHabitBeans().isEmpty()) {
                    addedTotal = true;
                }
                // Next-day weight changes are collected as in the month view; they are passed to
                // updateYearDesc but only used for its wording.
                if (addedTotal) {
                    totalDayCount++;  //将当前的有记录+1
                    if (weightDiffByDate == null) {
                        continue;
                    }
                    Calendar calendar = DateUtils.toCalendar(dateInt);
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    int targetDate = DateUtils.calendarToDateNum(calendar);
                    Float weightDiff = weightDiffByDate.get(targetDate);
                    if (weightDiff != null && weightDiff > 0) {
                        weightUpMap.put(dateInt, SENTINEL);
                    } else if (weightDiff != null && weightDiff < 0) {
                        weightDownMap.put(dateInt, SENTINEL);
                    }
                }
            }
        }
        // Only habit screens get the written year summary.
        if (cardType == 4001) {
            updateYearDesc(totalDayCount, startDateTime, endDateTime, weightUpMap, weightDownMap);
        }

        if (selectedItem.isAll()) {
            // all的话需要计量整数天数
            year_days_tv.setText(totalDayCount + "");
            List<SignDetailMonthCount> signDetailMonthCounts = new ArrayList<>(unitMonthCountHashMap.values());
            int len = signDetailMonthCounts.size();
            if (len > 1) {
                Collections.sort(signDetailMonthCounts, new Comparator<SignDetailMonthCount>() {
                    @Override
                    public int compare(SignDetailMonthCount o1, SignDetailMonthCount o2) {
                        int result = o1.getTotalDay() - o2.getTotalDay();
                        if (result > 0) return -1;
                        else if (result == 0) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
            }
            String prefix = "";
            String content = "";

            SignDetailTextItemView signDetailItemView = null;
            // Exercise items show total minutes for the year instead of a daily average, and the
            // per-name list is skipped.
            if (CardTypeHelper.checker.isExerciseType(selectedItem.getCardType())) {
                //运动  共 分钟
                prefix = "共";
                content = prefix + NumberUtil.formatFloat(exerciseTotalTime) + "分钟";
                signDetailItemView = new SignDetailTextItemView(this);
                signDetailItemView.bindData(content, null);
                yearUnitContentLl.addView(signDetailItemView);
                len = 0;    //不再显示后面的明细
            }


            int in = Math.min(10, len);
            for (int i = 0; i < in; i++) {
                SignDetailMonthCount unitCount = signDetailMonthCounts.get(i);
                if (unitCount == null || unitCount.getUnitMaps().size() <= 0) {
                    continue;
                }
                // Year rows show only days and name, without unit detail.
                String title = unitCount.getTotalDay() + "天 · " + unitCount.getName();
                signDetailItemView = new SignDetailTextItemView(this);
                signDetailItemView.bindData(title, null);
                yearUnitContentLl.addView(signDetailItemView);
            }
        } else {
            //特定的按照实际天数展示
            if (totalDayCount <= 0) {
                year_days_tv.setText("0");
            } else {
                year_days_tv.setText(totalDayCount + "");
                SignDetailMonthCount signDetailMonthCount = unitMonthCountHashMap.get(itemName);
                if (signDetailMonthCount != null && signDetailMonthCount.getUnitMaps().size() > 0) {
                    List<SignDetailMonthCount.UnitCount> unitCountList = new ArrayList<>(signDetailMonthCount.getUnitMaps().values());
                    if (unitCountList.size() > 1) {
                        Collections.sort(unitCountList, new Comparator<SignDetailMonthCount.UnitCount>() {
                            @Override
                            public int compare(SignDetailMonthCount.UnitCount o1, SignDetailMonthCount.UnitCount o2) {
                                int result = o1.getDays() - o2.getDays();
                                if (result > 0) return -1;
                                else if (result == 0) {
                                    return 0;
                                } else {
                                    return 1;
                                }
                            }
                        });
                    }
                    String title = "";
                    List<String> listData = new ArrayList<>();
                    for (int j = 0; j < unitCountList.size(); j++) {
                        SignDetailMonthCount.UnitCount unitCountItem = unitCountList.get(j);
                        String unitName = unitCountItem.getUnit();
                        if (j == 0) {
                            if (unitName.equals(KEY_NOT_UNIT_NAME)) {
                                title = "无单位";
                            } else {
                                // The single-item year view shows the total amount in the leading
                                // unit, not a daily average.
                                title = "共" + formatNumber(NumberUtil.roundTo(unitCountList.get(j).getCount(), 1)) + unitName;
                            }
                        }
                        StringBuilder itemText = new StringBuilder();
                        itemText.append(unitCountList.get(j).getDays()).append("天 · ");
                        if (unitName.equals(KEY_NOT_UNIT_NAME)) {
                            itemText.append("无单位");
                        } else {
                            itemText.append("共")
                                    .append(formatNumber(NumberUtil.roundTo(unitCountList.get(j).getCount(), 1)))
                                    .append(unitName);
                        }
                        listData.add(itemText.toString());
                    }

                    SignDetailTextItemView signDetailItemView = new SignDetailTextItemView(this);
                    signDetailItemView.bindData(title, listData);
                    yearUnitContentLl.addView(signDetailItemView);
                }
            }
        }
    }

    /**
     * Writes the habit year summary with coloured numbers; highest and lowest weights are read
     * from the day after each habit day, as in updateMonthDesc.
     */
    private void updateYearDesc(int totalDayCount, long startDateTime, long endDateTime, HashMap<Integer, Object> weightUpMap, HashMap<Integer, Object> weightDownMap) {
        if (totalDayCount == 0) {
            year_desc_tv.setVisibility(View.GONE);
            return;
        }
        year_desc_tv.setVisibility(View.VISIBLE);
        HashMap<Integer, SignDetailItem.DayRecords> sampleSignCards = selectedItem.getSignCards();
        float minWeight = 0;
        float maxWeight = 0;
        // 从年初开始逐日统计
        Calendar cal = DateUtils.toCalendar((int) startDateTime);
        if (sampleSignCards.size() > 0) {
            int dateTime = (int) startDateTime;
            do {
                dateTime = DateUtils.calendarToDateNum(cal);
                if (dateTime >= endDateTime) {
                    break;
                }
                SignDetailItem.DayRecords daySignCards = sampleSignCards.get(dateTime);
                cal.add(Calendar.DAY_OF_MONTH, 1);
                if (daySignCards == null || daySignCards.getHabitBeans().isEmpty()) {
                    continue;
                }
                Calendar temp = DateUtils.toCalendar(dateTime);
                temp.add(Calendar.DAY_OF_MONTH, 1);
                // The next day's epoch seconds are the key into signCardDateItems, as in the month
                // description.
                SignCardDateAdapter.SignCardDateItem signCardDateItem = signCardDateItems.get((int) (temp.getTimeInMillis() / 1000));
                if (signCardDateItem == null) {
                    continue;
                }
                WeightChart weightChart = signCardDateItem.getWeightChart();
                if (weightChart == null) {
                    continue;
                }
                float weight = weightChart.getWeight();
                if (maxWeight == 0 || weight > maxWeight) {
                    maxWeight = weight;
                }
                if (minWeight == 0 || weight < minWeight) {
                    minWeight = weight;
                }
            } while (true);
        }
        StringBuilder builder = new StringBuilder();
        int[][] descRanges = new int[5][2];       //前面修改成颜色的位置     取起始和结束两个位置
        // Same layout as the month text: the total-days range covers just the digits before the
        // final day character.
        builder.append("今年" + itemName + "记录共" + totalDayCount + "天");
        descRanges[0][0] = builder.length() - ("" + totalDayCount).length() - 1;
        descRanges[0][1] = builder.length() - 1;   //天文字不处理,所以减去1
        int index = builder.length();
        if (weightUpMap.size() > 0 || weightDownMap.size() > 0) {
            builder.append("，体重为下降状态共" + weightDownMap.size() + "天，");
            // The prefix before the down count is nine characters long, so the coloured range
            // starts at the number.
            descRanges[1][0] = index + 9;
            descRanges[1][1] = builder.length() - 2;   //最后面的逗号不加颜色

            index = builder.length();
            builder.append("上升状态" + weightUpMap.size() + "天");
            // The prefix before the up count is four characters long.
            descRanges[2][0] = index + 4;
            descRanges[2][1] = builder.length() - 1;
            index = builder.length();
        }
        if (maxWeight > 0) {
            builder.append("。其中，最高体重").append(DensityUtils.toDisplayWeight(maxWeight));
            descRanges[3][0] = index + 8;
            descRanges[3][1] = builder.length();
            builder.append(EnumWeightUnit.get(UserSession.getInstance().getWeightUnit2()).getName());
            index = descRanges[3][1];
            builder.append("，最低体重").append(DensityUtils.toDisplayWeight(minWeight));
            descRanges[4][0] = index + 6;
            descRanges[4][1] = builder.length();
            builder.append(EnumWeightUnit.get(UserSession.getInstance().getWeightUnit2()).getName());
        }
        String desc = builder.append("。").toString();
        SpannableString spStr = new SpannableString(desc);
        for (int i = 0; i < descRanges.length; i++) {
            // 起点为0表示该段不存在，不进行样式变化
            if (descRanges[i][0] != 0) {
                spStr.setSpan(new ForegroundColorSpan(skinColor),
                        descRanges[i][0], descRanges[i][1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        year_desc_tv.setText(spStr);
    }

    /**
     * Returns midnight on day one of the month shown by the month pager: with 24 pages and page 23
     * it is this month, and page 20 is three months back.
     */
    private Calendar getSelectedMonthStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -(calenderAdapter.getCount() - viewPager.getCurrentItem() - 1));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar;
    }

    /**
     * Shows the up and down day counts; the two tint values swap between the arrows when
     * weightTrendMode is 3, so the colours follow the user's goal direction.
     */
    public void showMonthWeightData(int downTrendCount, int upTrendCount) {
        weightUpTv.setText(upTrendCount + "天");
        weightDownTv.setText(downTrendCount + "天");
        if (weightTrendMode == 3) {
            weightDownArrowIv.setColorFilter(-647907);
            weightUpArrowIv.setColorFilter(-15346688);
        } else {
            weightUpArrowIv.setColorFilter(-647907);
            weightDownArrowIv.setColorFilter(-15346688);
        }
    }

    /**
     * Drops the .0 suffix so that 2.0 prints as 2 while 2.5 stays 2.5.
     */
    private String formatNumber(float number) {
        String numberStr = number + "";
        if (numberStr.contains(".0")) {
            return numberStr.replace(".0","");
        }
        return numberStr;
    }

    private void goPreviousMonth() {
        if (viewPager.getCurrentItem() <= 0) {
            return;
        }
        // setCurrentItem makes the pager call onPageSelected, which also updates the arrows and
        // statistics.
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        refreshMonthTitle();
    }

    private void goNextMonth() {
        // Stops on the last page, which is the current month.
        if (viewPager.getCurrentItem() >= calenderAdapter.getCount() - 1) {
            return;
        }
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        refreshMonthTitle();
    }


    /**
     * Adds a weight chart to the item's day entry for the given date, creating the entry on first
     * use, and stores it back.
     */
    private void addWeightChartToDate(SignDetailItem item, int targetDate, WeightChart weightChart) {
        SignDetailItem.DayRecords dayRecords = item.getSignCards().get(targetDate);
        if (dayRecords == null) {
            dayRecords = new SignDetailItem.DayRecords();
            dayRecords.getWeightCharts().add(weightChart);
        } else {
            dayRecords.getWeightCharts().add(weightChart);
        }
        item.putSignCard(targetDate, dayRecords);
    }

    /**
     * Adds a sign card to the item's day entry for the given date, creating the entry on first
     * use; a card added twice for a date appears twice.
     */
    private void addSignCardToDate(SignDetailItem item, int targetDate, SignCard signCard) {
        SignDetailItem.DayRecords dayRecords = item.getSignCards().get(targetDate);
        if (dayRecords == null) {
            dayRecords = new SignDetailItem.DayRecords();
            dayRecords.getSignCardList().add(signCard);
        } else {
            dayRecords.getSignCardList().add(signCard);
        }
        item.putSignCard(targetDate, dayRecords);
    }

    /**
     * Adds a habit record to the item's day entry for the given date, creating the entry on first
     * use.
     */
    private void addHabitBeanToDate(SignDetailItem item, int targetDate, UserHabitBean habitBean) {
        SignDetailItem.DayRecords dayRecords = item.getSignCards().get(targetDate);
        if (dayRecords == null) {
            dayRecords = new SignDetailItem.DayRecords();
            dayRecords.getHabitBeans().add(habitBean);
        } else {
            dayRecords.getHabitBeans().add(habitBean);
        }
        item.putSignCard(targetDate, dayRecords);
    }

    /**
     * Turns a card's JSON food or exercise list into named quantities for grouping in
     * refreshSignCardData.
     */
    private List<SearchDietResponse.Quantifier> parseQuantifiers(SignCard signCard) {
        String exercise = signCard.getExercises();
        String food = signCard.getFoods();
        List<SearchDietResponse.Quantifier> quantifiers = new ArrayList<>();
        // Exercise cards with an exercise list use it, including the multiple; an exercise card
        // without one falls through to the food branch.
        if (CardTypeHelper.checker.isExerciseType(signCard.getCardType()) && !StringUtils.isEmpty(exercise)) {
            // 运动
            List<SignCard.UserSignCardExercise> exerciseList = JSON.parseArray(exercise, SignCard.UserSignCardExercise.class);
            for (SignCard.UserSignCardExercise value : exerciseList) {
                SearchDietResponse.Quantifier quantifier = new SearchDietResponse.Quantifier();
                quantifier.setCount(value.getCount());
                quantifier.setUnit(value.getUnit());
                quantifier.setMultiple(value.getMultiple());
                quantifier.setName(value.getExerciseName());
                quantifiers.add(quantifier);
            }
        } else {
            if (StringUtils.isEmpty(food)) {
                // A card with no foods yields null rather than an empty list, and the caller
                // treats null as size 0.
                return null;
            }
            List<SignCard.UserSignCardFood> foodList = JSON.parseArray(food, SignCard.UserSignCardFood.class);
            for (SignCard.UserSignCardFood value : foodList) {
                SearchDietResponse.Quantifier quantifier = new SearchDietResponse.Quantifier();
                quantifier.setCount(value.getCount());
                quantifier.setUnit(value.getUnit());
                quantifier.setName(value.getFoodName());
                quantifiers.add(quantifier);
            }
        }
        return quantifiers;
    }

    /**
     * Shared placeholder value for the up and down maps, which are used only for their keys.
     */
    private static final Object SENTINEL = new Object();
}
