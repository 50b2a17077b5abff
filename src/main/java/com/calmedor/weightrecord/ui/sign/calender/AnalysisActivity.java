/*
 * Builds a month-by-month analysis screen from the user's weight charts, sign cards and habits.
 * Loading runs on an RxJava background thread: records are filtered to the month chosen in
 * headLayout, then grouped by food name, exercise name, label name and habit name into
 * SignDetailItem entries. Each entry is scored from the days after which weight rose or fell, and
 * the lists are sorted by that score. The finished AnalysisDetailBean reaches the main thread and
 * is stored in analysisData. refreshData then copies the list for the selected tab into items, the
 * list the adapter displays. Tab changes, month paging and EventBus events all end in a new load
 * or a refresh.
 */
package com.calmedor.weightrecord.ui.sign.calender;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.basemvp.BaseMVPActivity;
import com.calmedor.weightrecord.basemvp.BasePresenter;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.common.SearchDietResponse;
import com.calmedor.weightrecord.common.bean.AnalysisDetailBean;
import com.calmedor.weightrecord.common.bean.UserHabitBean;
import com.calmedor.weightrecord.common.bean.WeightLabel;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.diet.HabitRepository;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.habit.HabitDataManager;
import com.calmedor.weightrecord.ui.sign.DayDetailActivity;
import com.calmedor.weightrecord.ui.sign.FoodDetailActivity;
import com.calmedor.weightrecord.ui.sign.SignDataManager;
import com.calmedor.weightrecord.ui.sign.SignDetailItem;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;
import com.calmedor.weightrecord.util.CardTypeHelper;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.DensityUtil;
import com.calmedor.weightrecord.util.MmkvHelper;
import com.calmedor.weightrecord.util.StatusBarUtils;
import com.calmedor.weightrecord.util.StringUtils;
import com.yunmai.library.util.DataCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Registered as the page listener of headLayout through initEvent in initViews, so month changes
 * come back through OnPageChangeListener.
 */
public class AnalysisActivity extends BaseMVPActivity implements AnalysisHeadLayout.PageChangeListener {
    public static final String TAG = "AboutUsActivity";

    @BindView(R.id.scroll_layout)
    public RecyclerView mRecyclerView;

    @BindView(R.id.tab_layout)
    public TabLayout mTabLayout;


    @BindView(R.id.app_title_rl)
    RelativeLayout appTitleRl;
    @BindView(com.xindear.lite.R.id.id_left_iv)
    AppCompatImageView idLeftIv;
    private AnalysisHeadLayout headLayout;
    private AnalysisSummaryLayout summaryLayout;
    private AnalysisRecordTitleLayout recordTitleLayout;
    private AnalysisListAdapter listAdapter;

    @BindView(R.id.analysis_detail_empty_layout)
    LinearLayout emptyLayout;

    @BindView(R.id.enter_month_previous)
    public LinearLayout monthPrevious;
    @BindView(R.id.enter_month_next)
    public LinearLayout monthNext;

    @BindView(R.id.month_report_previous)
    TextView monthReportPrevious;
    @BindView(R.id.month_report_next)
    TextView monthReportNext;

    @BindView(R.id.titleTV)
    public TextView titleView_tv;

    /**
     * Used only as a placeholder value, so signDay and weightDay act as sets of date numbers;
     * their sizes give the day counts.
     */
    private static final Object LOCK = new Object();

    /**
     * Holds the one load that may be in flight. loadAnalysisData disposes the previous observer
     * before starting another, so only the latest request reaches its callback.
     */
    private io.reactivex.observers.DisposableObserver dataObserver;



    /**
     * The same list instance is handed to the adapter in initViews. refreshListData clears and
     * refills it in place, so it must never be reassigned.
     */
    private List<SignDetailItem> items = new ArrayList<>();

    /**
     * Set in onCreate to the current time in seconds, or to the defaultEventTime extra. It is
     * replaced by the value headLayout reports on a page change. updateTitle reads it as epoch
     * seconds.
     */
    private int eventTime;
    /**
     * 3 when the target weight is above a positive initial weight, else 1. It decides whether up
     * days or down days count as successes in sortDetailItems, and it is passed to the adapter as
     * its target type.
     */
    private int signMode;
    /**
     * Maps a date number to that day's weight change, where the sign gives the direction. It is
     * replaced by a fresh snapshot from SignDataManager in initViews and on the sign-data event.
     */
    HashMap<Integer, Float> dayWeightChanges = new HashMap<>();
    private boolean loaded = false;
    private int skinColor;
    /**
     * Starts at -1 so that the first tab selection always differs and changeTab performs the
     * initial bind and refresh.
     */
    private int lastTabPosition = -1;
    /**
     * Index order matters: refreshData and refreshListData treat index 1 as foods, 2 as exercises,
     * 3 as labels and 4 as habits, and index 0 as the summary.
     */
    private String[] tabTitles = {"概况", "饮食", "运动", "标签", "习惯"};
    private int[] tabIcons = {R.drawable.ic_analysis_tab_weight, R.drawable.ic_analysis_tab_food, R.drawable.ic_analysis_tab_exercise
            , R.drawable.ic_analysis_tab_tag};


    public static void to(Activity activity) {
        activity.startActivity(new Intent(activity, AnalysisActivity.class));
    }

    /**
     * defaultIndex is read in setupTabs to pick the first selected tab. It must be 0 to 4, because
     * the tab returned for it is dereferenced.
     */
    public static void to(Activity activity, int defaultIndex) {
        Intent intent = new Intent(activity, AnalysisActivity.class);
        intent.putExtra("defaultIndex", defaultIndex);
        activity.startActivity(intent);
    }

    /**
     * defaultEventTime is read in onCreate in place of the current time, in seconds.
     */
    public static void to(Activity activity, int defaultIndex, int defaultEventTime) {
        Intent intent = new Intent(activity, AnalysisActivity.class);
        intent.putExtra("defaultIndex", defaultIndex);
        intent.putExtra("defaultEventTime", defaultEventTime);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_analysis_detail;
    }

    /**
     * Returns an anonymous presenter with no members; all data work is done in this activity.
     */
    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter() {
        };
    }


    /**
     * Converts a card's JSON into name, count and unit entries. An exercise card with non-empty
     * exercises uses its exercises, and only this branch copies the multiple. Any other card,
     * including an exercise card with empty exercises, uses its foods. The method returns null
     * when that foods string is empty, and the caller treats null and an empty list alike as zero
     * entries.
     */
    private List<SearchDietResponse.Quantifier> buildQuantifiers(SignCard item) {
        String exs = item.getExercises();
        String foods = item.getFoods();
        List<SearchDietResponse.Quantifier> foodQuantifiers = new ArrayList<>();
        if (CardTypeHelper.checker.isExercise(item.getCardType()) && !StringUtils.isEmpty(exs)) {
            List<SignCard.UserSignCardExercise> foodQis = JSON.parseArray(exs, SignCard.UserSignCardExercise.class);
            for (SignCard.UserSignCardExercise q : foodQis) {
                SearchDietResponse.Quantifier quantifier = new SearchDietResponse.Quantifier();
                quantifier.setCount(q.getCount());
                quantifier.setUnit(q.getUnit());
                quantifier.setMultiple(q.getMultiple());
                quantifier.setName(q.getExerciseName());
                foodQuantifiers.add(quantifier);
            }
        } else if (StringUtils.isEmpty(foods)) {
            return null;
        } else {
            List<SignCard.UserSignCardFood> foodQis = JSON.parseArray(foods, SignCard.UserSignCardFood.class);
            for (SignCard.UserSignCardFood q : foodQis) {
                SearchDietResponse.Quantifier quantifier = new SearchDietResponse.Quantifier();
                quantifier.setCount(q.getCount());
                quantifier.setUnit(q.getUnit());
                quantifier.setName(q.getFoodName());
                foodQuantifiers.add(quantifier);
            }
        }
        return foodQuantifiers;
    }



    /**
     * Scores every item and then sorts. In mode 3 the successes are up days, otherwise down days;
     * the total is up days plus down days. For example, in mode 1 an item with 4 down days and 1
     * up day calls getWilsonScore(4, 5), which gives about 0.078. The score is written into each
     * item, which mutates the map's values. Items are ordered by score descending, with ties
     * broken by more days first.
     */
    private List<SignDetailItem> sortDetailItems(HashMap<String, SignDetailItem> map) {
        List<SignDetailItem> items = new ArrayList<>(map.values());
        int count = items.size();
        for (int i = 0; i < count; i++) {
            SignDetailItem item = items.get(i);
            item.setSource(getWilsonScore(signMode == 3 ? item.getWeightUpDay() : item.getWeightDownDay(), item.getWeightUpDay() + item.getWeightDownDay()));
        }
        Collections.sort(items, new Comparator<SignDetailItem>() {
            @Override
            public int compare(SignDetailItem o1, SignDetailItem o2) {
                if (o1.getSource() > o2.getSource()) return -1;
                else if (o1.getSource() < o2.getSource()) return 1;
                else if (o1.getDays() > o2.getDays()) return -1;
                else if (o1.getDays() < o2.getDays()) return 1;
                else return 0;
            }
        });
        return items;
    }


    /**
     * A card on date D counts toward the item's up or down days by the weight change stored for D
     * plus one day. Calendar handles rollover, so a card on the 31st of January looks up the 1st
     * of February. A change of exactly 0, or no entry, counts toward neither. The method runs once
     * per attached card, so the same date may be passed more than once.
     */
    private void attachSignCard(SignDetailItem item, int dateNum, SignCard card) {
        SignDetailItem.DayRecords dayRecords = item.getSignCards().get(dateNum);

        Calendar c = DateUtils.toCalendar(dateNum);
        c.add(Calendar.DATE, 1);
        int turnDateNum = DateUtils.calendarToDateNum(c);// 次日的体重变化
        Float turnWeight = dayWeightChanges.get(turnDateNum);
        if (turnWeight != null) {
            if (turnWeight > 0) {
                item.addWeightUpDay(dateNum);
            } else if (turnWeight < 0) {
                item.addWeightDownDay(dateNum);
            }
        }
        // putSignCard below stores the record in both branches; it is required when a new
        // DayRecords was created, because that object is not yet in the map.
        if (dayRecords != null) {
            dayRecords.getSignCardList().add(card);
        } else {
            dayRecords = new SignDetailItem.DayRecords();
            dayRecords.getSignCardList().add(card);
        }

        item.putSignCard(dateNum, dayRecords);
    }

    /**
     * Same next-day up or down counting as attachSignCard, but it files a weight chart into the
     * day's record instead of a card.
     */
    private void attachWeightChart(SignDetailItem item, int dateNum, WeightChart chart) {
        SignDetailItem.DayRecords dayRecords = item.getSignCards().get(dateNum);
        if (dayRecords != null) {
            dayRecords.getWeightChartList().add(chart);
        } else {
            dayRecords = new SignDetailItem.DayRecords();
            dayRecords.getWeightChartList().add(chart);
        }
        Calendar c = DateUtils.toCalendar(dateNum);
        c.add(Calendar.DATE, 1);
        int turnDateNum = DateUtils.calendarToDateNum(c);// 次日的体重变化
        Float turnWeight = dayWeightChanges.get(turnDateNum);
        if (turnWeight != null) {
            if (turnWeight > 0) {
                item.addWeightUpDay(dateNum);
            } else if (turnWeight < 0) {
                item.addWeightDownDay(dateNum);
            }
        }
        item.putSignCard(dateNum, dayRecords);
    }

    /**
     * Attaches one habit to every day where its own range, from getDatenum to getOverDatenum,
     * overlaps the month range. For example, a habit running from the 20th of last month to the
     * 10th of this month, with this month as the window, covers days 1 to 10. The loop body runs
     * for startDateNum before the bound is checked. The bound comparison relies on date numbers
     * increasing with the date.
     */
    private void attachHabit(SignDetailItem item, UserHabitBean userHabitBean, int startDate, int endDate) {
        int startDateNum = Math.max(startDate, userHabitBean.getDatenum());
        int endDateNum = Math.min(endDate, userHabitBean.getOverDatenum());

        int currentDateNum = startDateNum;
        do {
            Calendar cal = DateUtils.toCalendar(currentDateNum);
            cal.add(Calendar.DATE, 1);
            int nextDateNum = DateUtils.toDateNum(cal.getTime());
            SignDetailItem.DayRecords dayRecords = item.getSignCards().get(currentDateNum);

            Calendar c = DateUtils.toCalendar(currentDateNum);
            c.add(Calendar.DATE, 1);
            int turnDateNum = DateUtils.calendarToDateNum(c);// 次日的体重变化
            Float turnWeight = dayWeightChanges.get(turnDateNum);
            if (turnWeight != null) {
                if (turnWeight > 0) {
                    item.addWeightUpDay(currentDateNum);
                } else if (turnWeight < 0) {
                    item.addWeightDownDay(currentDateNum);
                }
            }

            if (dayRecords != null) {
                dayRecords.getHabitList().add(userHabitBean);
            } else {
                dayRecords = new SignDetailItem.DayRecords();
                dayRecords.getHabitList().add(userHabitBean);
            }

            item.putSignCard(currentDateNum, dayRecords);
            currentDateNum = nextDateNum;
        } while (currentDateNum <= endDateNum);
    }


    /**
     * Must run before setupTabs, because selecting a tab calls changeTab, which uses headLayout.
     * headLayout must also exist before loadAnalysisData, because the background work reads its
     * month offset. Results are delivered through the main-thread scheduler after this method
     * returns, so the adapter and tabs exist by the time the callback runs.
     */
    private void initViews() {
        Float start = UserSession.getInstance().getInitialWeight();
        float end = UserPreferences.getTargetWeight();

        // For example, an initial weight of 60 and a target of 65 gives 3; an initial weight of 70
        // and a target of 60 gives 1. A null or non-positive initial weight also gives 1.
        signMode = start != null && start > 0 && end > start ? 3 : 1;

        dayWeightChanges = SignDataManager.getInstance(AnalysisActivity.this).getDayWeightChanges();

        recordTitleLayout = new AnalysisRecordTitleLayout(getApplicationContext());
        headLayout = new AnalysisHeadLayout(getApplicationContext());
        headLayout.initEvent(eventTime, 0, dayWeightChanges, this);

        loadAnalysisData(new DataCallback() {
            @Override
            public void done(Object o) {
                analysisData = (AnalysisDetailBean) o;
                if (headLayout != null)
                    headLayout.bindEvent(eventTime, mTabLayout.getSelectedTabPosition());
                refreshData();
            }
        });

        summaryLayout = new AnalysisSummaryLayout(getApplicationContext());
        listAdapter = new AnalysisListAdapter(R.layout.layout_analysis_detail_item, items);
        listAdapter.setTargetType(signMode);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(listAdapter);

        listAdapter.addHeaderView(headLayout);


        // position indexes items, the list the adapter shows. The clicked entry's habit type and
        // name are passed on with the current eventTime and the card type of the head layout.
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FoodDetailActivity.to(AnalysisActivity.this, eventTime, headLayout.getCardType(),items.get(position).getHabitType(), items.get(position).getName());
            }
        });

    }

    /**
     * The guard avoids registering twice, which EventBus rejects.
     */
    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Reselection is treated like selection because the initial select() in setupTabs hits a tab
     * that is already selected when defaultIndex is 0. Only the reselect path then reaches
     * changeTab.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            updateTabView(tab.getCustomView(), true);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            updateTabView(tab.getCustomView(), true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            updateTabView(tab.getCustomView(), false);
        }
    };

    /**
     * Both views are looked up in the tab's custom layout; a missing custom view or title skips
     * the update. Selecting a tab also runs changeTab.
     */
    private void updateTabView(View view, boolean selected) {
        if (view == null) {
            return;
        }
        RoundLinearLayout layout = view.findViewById(R.id.round_ll);
        TextView title = view.findViewById(R.id.text2);
        if (title == null) {
            return;
        }
        if (selected) {
            title.setTextColor(Color.WHITE);
            // Keeps the skin's RGB and forces the alpha to 0x99. For example, 0xFF3388CC becomes
            // 0x993388CC.
            layout.setSolidColor((skinColor & 0xFFFFFF) | 0x99000000);

            changeTab();
        } else {
            layout.setSolidColor(Color.TRANSPARENT);
            title.setTextColor(0xFF999999);

        }
    }

    @OnClick(com.xindear.lite.R.id.id_left_iv)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.xindear.lite.R.id.id_left_layout:
                onBackPressed();
                break;
        }
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1. The title shows the year followed by the month,
     * formatted by DensityUtil.formatNumber.
     */
    private void updateTitle() {
        if (titleView_tv != null) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(((long) eventTime) * 1000);
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH)+1;
            titleView_tv.setText(year+"年"+DensityUtil.formatNumber(month)+"月");
        }
    }

    /**
     * monthNext starts hidden; OnPageChangeListener later shows or hides both arrows. Each title
     * gets a custom tab view, and the indicator is removed because selection is drawn by
     * updateTabView. The listener is attached only after the tabs exist, so the automatic
     * selection of the first added tab fires nothing. The explicit select() that follows drives
     * the first changeTab.
     */
    private void setupTabs() {
        StatusBarUtils.setStatusBar(this, Color.WHITE, true);
        monthPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.bytedance.applog.tracker.Tracker.onClick(v);
                showPreviousMonth();
            }
        });
        monthNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.bytedance.applog.tracker.Tracker.onClick(v);
                showNextMonth();
            }
        });

        monthNext.setVisibility(View.GONE);
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            mTabLayout.addTab(tab);
            tab.setCustomView(R.layout.layout_analysis_tab);
            ((TextView) tab.getCustomView().findViewById(R.id.text2)).setText(tabTitles[i]);
            mTabLayout.setSelectedTabIndicator(null);
        }

        mTabLayout.addOnTabSelectedListener(tabSelectedListener); // Set tab listener
        int defaultIndex = getIntent().getIntExtra("defaultIndex",0);
        mTabLayout.getTabAt(defaultIndex).select();

    }

    private void showPreviousMonth() {
        headLayout.movePrevious();
    }

    private void showNextMonth() {
        headLayout.moveNext();
    }



    /**
     * Latest loaded result. It is written only in main-thread callbacks and read by refreshData
     * and refreshListData.
     */
    private AnalysisDetailBean analysisData;


    /**
     * The order matters: eventTime must be set before initViews passes it to headLayout. initViews
     * must come before setupTabs, whose tab selection uses headLayout and listAdapter.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        skinColor = SkinManager.getInstance(MainApplication.mContext).getCurrentSkin().getSkinColor();
        eventTime = (int) (System.currentTimeMillis() / 1000);
        eventTime = getIntent().getIntExtra("defaultEventTime", eventTime);

        // Stores false under this key each time the screen is opened.
        MmkvHelper.putBoolean("KEY_GUIDE_FOOD_DETAIL_CAL", false);

        initViews();
        registerEventBus();
        setupTabs();
        updateTitle();
    }

    /**
     * Disposing stops a pending load from invoking its callback on views of a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataObserver != null) {
            dataObserver.dispose();
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * On error the exception is only printed and the callback is not called, so the screen keeps
     * its previous data. The callback runs on the main thread with the fully built bean, habits
     * included.
     */
    private void loadAnalysisData(DataCallback callback) {
        if(dataObserver != null){
            dataObserver.dispose();
        }
        dataObserver = new io.reactivex.observers.DisposableObserver<AnalysisDetailBean>() {
            @Override
            public void onNext(@io.reactivex.annotations.NonNull AnalysisDetailBean analysisDetailBean) {
                callback.done(analysisDetailBean);
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
            }
        };
         Observable.create(new ObservableOnSubscribe<AnalysisDetailBean>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<AnalysisDetailBean> emitter) throws Exception {
                AnalysisDetailBean analysisDetailBean = new AnalysisDetailBean();
                HashMap<String, SignDetailItem> foods = new HashMap<>(), exercise = new HashMap<>(), labels = new HashMap<>();
                HashMap<Integer, Object> signDay = new HashMap<>(), weightDay = new HashMap<>();
                List<SignCard> signCards = SignDataManager.getInstance(AnalysisActivity.this).getSignCards();
                List<WeightChart> weightCharts = SignDataManager.getInstance(MainApplication.mContext).getWeightCharts();

                // With no weight-change snapshot, the stream completes without emitting, and the
                // callback never runs.
                if (dayWeightChanges == null) {
                    emitter.onComplete();
                    return;
                }

                // 未记录体重时保持该初始值
                float totalWeight = (float) Integer.MAX_VALUE;
                int totalWeightUp = 0, totalWeightDown = 0, day;
                // The window runs from the first day of the month offset from now, at 00:00:00, up
                // to the first day of the following month, which is exclusive. For example, an
                // offset of 2 in May gives 1 March up to, but not including, 1 April.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MONTH, -headLayout.getOffsetMonth());
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long startMonth = DateUtils.calendarToDateNum(calendar);
                calendar.add(Calendar.MONTH, 1);
                long endMonth = DateUtils.calendarToDateNum(calendar);

                // Walks the charts from the last index to the first. Only the first chart seen for
                // a date counts that day's weight change and its up or down tally.
                for (int i = (weightCharts == null ? 0 : weightCharts.size()) - 1; i >= 0; i--) {
                    WeightChart it = weightCharts.get(i);
                    if (it.getDateNum() >= endMonth || it.getDateNum() < startMonth) {
                        continue;
                    }
                    if (weightDay.get(it.getDateNum()) == null) {
                        Float currentWeight = dayWeightChanges.get(it.getDateNum());
                        if (currentWeight != null && currentWeight > 0) {
                            totalWeightUp++;
                        }
                        if (currentWeight != null && currentWeight < 0) {
                            totalWeightDown++;
                        }
                        weightDay.put(it.getDateNum(), LOCK);
                        // The first distinct day visited contributes 0, and every later day adds
                        // its change. For example, visited changes of -0.4, -0.3 and +0.1 give a
                        // total of -0.2.
                        if (totalWeight == (float) Integer.MAX_VALUE) {
                            totalWeight = 0;
                        } else if (currentWeight != null) {
                            totalWeight += currentWeight;
                        }
                    }

                    // Labels of type 1 are skipped. New label items get card type 1000 and are
                    // flagged with setAll. A name seen on several charts, or later on sign cards,
                    // merges into one entry in labels.
                    String characterization = it.getLabels();
                    if (StringUtils.isNotEmpty(characterization)) {
                        List<WeightLabel> records = JSON.parseArray(characterization, WeightLabel.class);
                        int size = records.size();
                        for (int position = 0; position < size; position++) {
                            WeightLabel weightLabel = records.get(position);
                            if (weightLabel.getType() == 1) {
                                continue;
                            }
                            SignDetailItem sdi = labels.get(weightLabel.getName());
                            if (sdi == null) {
                                sdi = new SignDetailItem();
                                sdi.setName(weightLabel.getName());
                                sdi.setCardType(1000);
                                sdi.setAll(true);
                            }
                            attachWeightChart(sdi, it.getDateNum(), it);
                            labels.put(weightLabel.getName(), sdi);
                        }
                    }
                }

                int size = signCards == null ? 0 : signCards.size();
                for (int position = 0; position < size; position++) {
                    SignCard it = signCards.get(position);
                    // Multiplying by a long keeps the product from overflowing int. A seconds
                    // value of about 1.7 billion times 1000 is far beyond the int range.
                    long t = it.getEventTime() * 1000L;
                    calendar.setTimeInMillis(t);
                    day = DateUtils.calendarToDateNum(calendar);

                    if (day >= endMonth || day < startMonth) {
                        continue;
                    }

                    signDay.put(day, LOCK);
                    String characterization = it.getLabels();


                    calendar.setTimeInMillis(t);
                    // A null or empty label list is skipped. A sign card that shares a label name
                    // with a chart reuses that item and overwrites its card type with the card's
                    // type.
                    List<WeightLabel> records = JSON.parseArray(characterization, WeightLabel.class);
                    if (records != null && records.size() > 0) {
                        int l = records.size();
                        for (int ll = 0; ll < l; ll++) {
                            WeightLabel weightLabel = records.get(ll);
                            SignDetailItem sdi = labels.get(weightLabel.getName());
                            if (sdi == null) {
                                sdi = new SignDetailItem();
                            }
                            sdi.setCardType(it.getCardType());
                            attachSignCard(sdi, day, it);
                            sdi.setName(weightLabel.getName());
                            sdi.setAll(true);
                            labels.put(weightLabel.getName(), sdi);
                        }

                    }

                    // Each distinct food or exercise name becomes one item. Whether the item goes
                    // to exercise or foods depends on the card type, so the same name can appear
                    // in both maps. A card that lists a name twice attaches that card twice.
                    List<SearchDietResponse.Quantifier> foodQs = buildQuantifiers(it);

                    int foodQl = foodQs == null ? 0 : foodQs.size();
                    if (foodQl > 0) {
                        for (int j = 0; j < foodQl; j++) {
                            SearchDietResponse.Quantifier q = foodQs.get(j);
                            String foodName = q.getName();
                            SignDetailItem signDetailItem;

                            signDetailItem = (CardTypeHelper.checker.isExercise(it.getCardType()) ? exercise : foods).get(foodName);

                            if (signDetailItem == null) {
                                signDetailItem = new SignDetailItem();
                            }

                            signDetailItem.setCardType(it.getCardType());
                            attachSignCard(signDetailItem, day, it);
                            signDetailItem.setName(foodName);
                            if (CardTypeHelper.checker.isExercise(it.getCardType())) {
                                exercise.put(foodName, signDetailItem);
                            } else {
                                foods.put(foodName, signDetailItem);
                            }
                        }
                    }
                }

                // The three lists are sorted before getNameList reads them, so the names it
                // returns are the highest-scoring ones.
                List<SignDetailItem> foodDetailItems = sortDetailItems(foods);
                List<SignDetailItem> exerciseItems = sortDetailItems(exercise);
                List<SignDetailItem> labelsDetailItems = sortDetailItems(labels);


                analysisDetailBean.setExerciseDetailItems(exerciseItems);
                analysisDetailBean.setFoodDetailItems(foodDetailItems);
                analysisDetailBean.setLabelDetailItems(labelsDetailItems);
                analysisDetailBean.setSignDay(signDay.size());
                analysisDetailBean.setWeightChange(totalWeight);
                analysisDetailBean.setWeightDay(weightDay.size());
                analysisDetailBean.setWeightDownDay(totalWeightDown);
                analysisDetailBean.setWeightUpDay(totalWeightUp);
                analysisDetailBean.setFoodNames(getNameList(foodDetailItems));
                analysisDetailBean.setExerciseNames(getNameList(exerciseItems));
                analysisDetailBean.setLabelNames(getNameList(labelsDetailItems));

                emitter.onNext(analysisDetailBean);


            }
        }).flatMap(new Function<AnalysisDetailBean, ObservableSource<AnalysisDetailBean>>() {
             @Override
             public ObservableSource<AnalysisDetailBean> apply(@io.reactivex.annotations.NonNull AnalysisDetailBean c) throws Exception {
                 // The habit range covers the same month, but its end is inclusive. Going to the
                 // next month's first day and stepping back one day gives, for example, 1 March to
                 // 31 March.
                 Calendar calendar = Calendar.getInstance();
                 calendar.add(Calendar.MONTH, -headLayout.getOffsetMonth());
                 calendar.set(Calendar.DAY_OF_MONTH, 1);
                 calendar.set(Calendar.HOUR_OF_DAY, 0);
                 calendar.set(Calendar.MINUTE, 0);
                 calendar.set(Calendar.SECOND, 0);
                 int dateNum = DateUtils.calendarToDateNum(calendar);
                 int dateNumStart = dateNum;
                 calendar.add(Calendar.MONTH, 1);

                 calendar.add(Calendar.DATE, -1);
                 int endNum = DateUtils.calendarToDateNum(calendar);

                 HabitRepository repository = new HabitRepository();
                 return repository.getUserHabitsInRange(dateNumStart, endNum, dateNumStart, endNum).map(new Function<List<UserHabitBean>, AnalysisDetailBean>() {
                     @Override
                     public AnalysisDetailBean apply(@io.reactivex.annotations.NonNull List<UserHabitBean> userHabitBeans) throws Exception {
                         int l = userHabitBeans == null ? 0 : userHabitBeans.size();
                         HashMap<String, SignDetailItem> habits = new HashMap<>();
                         for (int i = 0; i < l; i++) {
                             UserHabitBean userHabitBean = userHabitBeans.get(i);
                             // Habits are grouped by their display name from HabitDataManager, so
                             // several entries of one type merge. The item keeps the habit type of
                             // the last entry attached and a fixed card type of 4001.
                             String t = HabitDataManager.getInstance().getHabitName(userHabitBean.getType());
                             SignDetailItem sdi = habits.get(t);
                             if (sdi == null) {
                                 sdi = new SignDetailItem();
                             }
                             sdi.setCardType(4001);
                             sdi.setHabitType(userHabitBean.getType());
                             attachHabit(sdi, userHabitBean, dateNumStart, endNum);
                             sdi.setName(t);
                             sdi.setAll(true);
                             habits.put(t, sdi);
                         }

                         List<SignDetailItem> habitDetailItems = sortDetailItems(habits);

                         c.setHabitDetailItems(habitDetailItems);
                         return c;
                     }
                 });
             }
         }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(dataObserver);


    }

    /**
     * position counts the month pages from 0 to total - 1. The previous arrow is hidden on page 0
     * and the next arrow on the last page; for example, with 12 pages, position 11 hides next.
     * This reload calls only refreshData, without rebinding headLayout.
     */
    @Override
    public void OnPageChangeListener(int tabPosition, int position, int total, int dateNum) {
        if(position > 0){
            monthPrevious.setVisibility(View.VISIBLE);
        }else{
            monthPrevious.setVisibility(View.GONE);
        }
        if(position == total-1){
            monthNext.setVisibility(View.GONE);
        }else{
            monthNext.setVisibility(View.VISIBLE);
        }

        eventTime = dateNum;
        updateTitle();

        loadAnalysisData(new DataCallback() {
            @Override
            public void done(Object o) {
                analysisData = (AnalysisDetailBean) o;
                refreshData();
            }
        });
    }

    /**
     * Rebinding, refreshing and posting the card-type event happen only when the selected position
     * differs from the last one handled. lastTabPosition is updated in every case.
     */
    public void changeTab() {
        if (lastTabPosition != mTabLayout.getSelectedTabPosition()) {
            headLayout.bindEvent(eventTime, mTabLayout.getSelectedTabPosition());
            refreshData();

            EventBus.getDefault().post(new EventModels.NamedTypeEvent(headLayout.getCardType(), null));
        }
        lastTabPosition = mTabLayout.getSelectedTabPosition();
    }


    /**
     * Keeps items whose stored score is at least 0.0566 and returns at most the first three names
     * in list order. Because the input is sorted by score, these are the top three. For example, a
     * 4-of-5 item scoring about 0.078 qualifies, while a 1-of-1 item scoring about 0.027 does not.
     * The input must not be null.
     */
    public List<String> getNameList(List<SignDetailItem> items) {
        int count = items.size();
        List<SignDetailItem> tempList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (items.get(i).getSource() >= 0.0566) {
                tempList.add(items.get(i));
            }
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < tempList.size(); i++) {
            if (list.size() < 3) {
                list.add(tempList.get(i).getName());
            }
        }
        return list;
    }


    /**
     * Does nothing until data, adapter and head layout all exist. For tabs 1 to 4 the titles show
     * counts capped at 99, so 120 foods display as 99; the first title is left as it is.
     */
    public void refreshData() {
        if (analysisData == null || listAdapter == null || headLayout == null) {
            return;
        }

        AnalysisDetailBean analysisDetailBean = analysisData;
        headLayout.bindDetail(analysisDetailBean);

        refreshListData();

        //设置TabTitle
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab == null) {
                continue;
            }
            TextView txt = tab.getCustomView().findViewById(R.id.text2);
            if (txt == null) {
                continue;
            }
            if (i == 1) {
                if (analysisDetailBean.getFoodDetailItems() != null && analysisDetailBean.getFoodDetailItems().size() > 0) {
                    txt.setText(tabTitles[i] + "(" + Math.min(99, analysisDetailBean.getFoodDetailItems().size()) + ")");
                } else {
                    txt.setText(tabTitles[i] + "(0)");
                }
            } else if (i == 2) {
                if (analysisDetailBean.getExerciseDetailItems() != null && analysisDetailBean.getExerciseDetailItems().size() > 0) {
                    txt.setText(tabTitles[i] + "(" + Math.min(99, analysisDetailBean.getExerciseDetailItems().size()) + ")");
                } else {
                    txt.setText(tabTitles[i] + "(0)");
                }
            } else if (i == 3) {
                if (analysisDetailBean.getLabelDetailItems() != null && analysisDetailBean.getLabelDetailItems().size() > 0) {
                    txt.setText(tabTitles[i] + "(" + Math.min(99, analysisDetailBean.getLabelDetailItems().size()) + ")");
                } else {
                    txt.setText(tabTitles[i] + "(0)");
                }
            } else if (i == 4) {
                if (analysisDetailBean.getHabitDetailItems() != null && analysisDetailBean.getHabitDetailItems().size() > 0) {
                    txt.setText(tabTitles[i] + "(" + Math.min(99, analysisDetailBean.getHabitDetailItems().size()) + ")");
                } else {
                    txt.setText(tabTitles[i] + "(0)");
                }
            }
            mTabLayout.setSelectedTabIndicator(null);

        }


        int tabIndex = mTabLayout.getSelectedTabPosition();
        // headLayout is the first header, at index 0, so an index above 0 means the summary or
        // record title is present and a negative index means it is absent. The summary tab shows
        // the empty layout only when the month has neither sign days nor weight days.
        if (tabIndex == 0) {
            if(analysisDetailBean.getSignDay() == 0 && analysisDetailBean.getWeightDay() == 0){
                if (listAdapter.getHeaderLayout() != null && listAdapter.getHeaderLayout().indexOfChild(summaryLayout) > 0) {
                    listAdapter.removeHeaderView(summaryLayout);
                }
                emptyLayout.setVisibility(View.VISIBLE);
            }else{
                if (listAdapter.getHeaderLayout() != null && listAdapter.getHeaderLayout().indexOfChild(summaryLayout) < 0) {
                    listAdapter.addHeaderView(summaryLayout);
                }
                emptyLayout.setVisibility(View.GONE);
            }
            if (listAdapter.getHeaderLayout() != null && listAdapter.getHeaderLayout().indexOfChild(recordTitleLayout) > 0) {
                listAdapter.removeHeaderView(recordTitleLayout);
            }
            summaryLayout.setData(dayWeightChanges, analysisDetailBean,eventTime);
            listAdapter.notifyDataSetChanged();

        } else {

            // Both extra headers are removed before the record title is re-added, so it is never
            // added twice and sits after headLayout. The empty layout shows when the tab's list is
            // empty.
            if (listAdapter.getHeaderLayout() != null && listAdapter.getHeaderLayout().indexOfChild(summaryLayout) > 0) {
                listAdapter.removeHeaderView(summaryLayout);
            }
            if (listAdapter.getHeaderLayout() != null && listAdapter.getHeaderLayout().indexOfChild(recordTitleLayout) > 0) {
                listAdapter.removeHeaderView(recordTitleLayout);
            }
            if(listAdapter != null){
                listAdapter.notifyDataSetChanged();
            }
            if (items.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
                listAdapter.addHeaderView(recordTitleLayout);
            }else{
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Tab 0 leaves items empty because the summary header replaces the list. Each other tab copies
     * the matching list from analysisData. Those lists come from sortDetailItems and are never
     * null once a bean has been emitted.
     */
    public void refreshListData() {
        items.clear();
        int selectedTabPosition = mTabLayout.getSelectedTabPosition();
        switch (selectedTabPosition) {
            case 0:
                break;
            case 1:
                items.addAll(analysisData.getFoodDetailItems());
                break;
            case 2:
                items.addAll(analysisData.getExerciseDetailItems());
                break;
            case 3:
                items.addAll(analysisData.getLabelDetailItems());
                break;
            case 4:
                items.addAll(analysisData.getHabitDetailItems());
                break;
        }
    }

    /**
     * Computes the lower bound (p + z²/2n − z/(2n)·√(4n·p(1−p) + z²)) / (1 + z²/n) with z = 6,
     * which demands many days before a score rises. For example, 4 of 5 gives about 0.078, while 1
     * of 1 gives 1/37, about 0.027. No days at all returns -Integer.MAX_VALUE. Zero successes
     * return -1/sum, so 0 of 4 gives -0.25. Both sort below any positive score.
     */
    public float getWilsonScore(int increaseDay, int sum) {
        if (sum <= 0) return -Integer.MAX_VALUE;
        if (increaseDay <= 0) return -(1f / Float.valueOf(sum));
        float percent = increaseDay / Float.valueOf(sum);
        float zNum = 6;
        // 下面套上威尔逊公式
        float score = (float) ((percent + Math.pow(zNum, 2) / (2 * sum) - zNum / (2 * sum) * Math.sqrt(4 * sum * (1 - percent) * percent + Math.pow(zNum, 2)))
                / (1 + Math.pow(zNum, 2) / sum));
        return score;
    }

    /**
     * Ignored until the views exist. It then takes a fresh weight-change snapshot before
     * reloading, because the loading code reads dayWeightChanges.
     */
    @Subscribe
    public void onSignDataCompleteEvent(EventModels.EmptyEventH event) {
        if (mRecyclerView == null || headLayout == null) {
            return;
        }
        dayWeightChanges = SignDataManager.getInstance(AnalysisActivity.this).getDayWeightChanges();
        loadAnalysisData(new DataCallback() {
            @Override
            public void done(Object o) {
                analysisData = (AnalysisDetailBean) o;
                headLayout.bindEvent(eventTime, mTabLayout.getSelectedTabPosition());
                refreshData();
            }
        });


    }
    /**
     * Only clicks whose form type is 1004 open the day detail for the clicked date.
     */
    @Subscribe
    public void onCalenderClick(EventModels.CalendarClickEvent event) {
        if (event.getFormType() == 1004) {
           DayDetailActivity.to(AnalysisActivity.this,event.getDateNum());
        }

    }

}
