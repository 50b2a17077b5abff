/*
 * Backs a full-screen, transparent bottom dialog that offers quick-add entries and a row of daily
 * habits. Each entry tap closes the dialog and hands a result code to OnDialogResultListener.
 * Tapping a habit slides down a calendar panel where days can be checked in or a period can be
 * started, ended or cancelled. The panel's state lives in habitType, selectedDateNum and
 * selectedPosition and in the records held by HabitDataManager; the calendar markers are rebuilt
 * from those records. show() must be used to open it: it registers for EventBus events, loads
 * today's completion ticks from the local database, sets up the calendar and runs the entry
 * animation, and dismiss() unregisters again.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.kyleduo.switchbutton.SwitchButton;
import com.ly.fastdevelop.utils.DensityUtil;
import com.ly.fastdevelop.utils.ScreenUtil;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.AppDataManager;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.common.analytics.AnalyticsTracker;
import com.calmedor.weightrecord.common.bean.ActivityResponse;
import com.calmedor.weightrecord.common.bean.HabitBean;
import com.calmedor.weightrecord.common.bean.UserHabitBean;
import com.calmedor.weightrecord.common.bean.UserHabitData;
import com.calmedor.weightrecord.common.bean.UserHabitItem;
import com.calmedor.weightrecord.common.bean.UserHabitLink;
import com.calmedor.weightrecord.common.bean.UserHabitSettingBean;
import com.calmedor.weightrecord.common.bean.WeightLabel;
import com.calmedor.weightrecord.component.ClickFilter;
import com.calmedor.weightrecord.db.BodyGirth;
import com.calmedor.weightrecord.db.BodyGirthDao;
import com.calmedor.weightrecord.db.ContrastPhotoBean;
import com.calmedor.weightrecord.db.ContrastPhotoDao;
import com.bytedance.applog.tracker.Tracker;
import com.calmedor.weightrecord.db.DbHelper;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.SignCardStore;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.db.WeightChartDao;
import com.calmedor.weightrecord.diet.BaseRepository;
import com.calmedor.weightrecord.diet.BodyGirthRepository;
import com.calmedor.weightrecord.diet.DataCleaner;
import com.calmedor.weightrecord.diet.DietRepository;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.mvvm.feature.diet.viewModel.DietSetPlanActivity;
import com.calmedor.weightrecord.mvvm.logic.model.DietPlanBean;
import com.calmedor.weightrecord.ui.adapter.HabitAdapter;
import com.calmedor.weightrecord.ui.base.ActivityStack;
import com.calmedor.weightrecord.ui.habit.DrinkRemindActivity;
import com.calmedor.weightrecord.ui.habit.HabitContract;
import com.calmedor.weightrecord.ui.habit.HabitDataManager;
import com.calmedor.weightrecord.ui.habit.HabitListActivity;
import com.calmedor.weightrecord.ui.habit.HabitListPresenter;
import com.calmedor.weightrecord.ui.habit.HabitRemindSettingActivity;
import com.calmedor.weightrecord.ui.habit.OtherHabitSettingActivity;
import com.calmedor.weightrecord.ui.main.NewMainActivity;
import com.calmedor.weightrecord.ui.sign.FoodDetailActivity;
import com.calmedor.weightrecord.ui.view.AutofitTextView;
import com.calmedor.weightrecord.ui.view.ShadowLayout2;
import com.calmedor.weightrecord.ui.view.habitcalendar.DrinkMonthView;
import com.calmedor.weightrecord.ui.view.habitcalendar.ExcrementMonthView;
import com.calmedor.weightrecord.ui.view.habitcalendar.GetUpMonthView;
import com.calmedor.weightrecord.ui.view.habitcalendar.MenstruationMonthView;
import com.calmedor.weightrecord.ui.view.habitcalendar.SleepMonthView;
import com.calmedor.weightrecord.ui.web.WeekReportWebActivity;
import com.calmedor.weightrecord.util.CardTypeHelper;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.MmkvHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.yunmai.library.util.DataCallback;
import com.yunmai.library.util.DateHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * 底部Tab+号新Dialog
 */
public class TabCenterAddDialogNew extends Dialog
        implements BaseQuickAdapter.OnItemClickListener, CalendarView.OnCalendarSelectListener,
        CalendarView.OnMonthChangeListener,
        CompoundButton.OnCheckedChangeListener, HabitContract.UserHabitSetView, DataCallback<UserHabitData>,
        CalendarView.OnCalendarInterceptListener {

    /**
     * Bitmap set through setBlurBitmap; show() blurs it with Glide into blurdraweeView when it is
     * non-null, so it has to be set before show() to have any effect.
     */
    private Bitmap blurBitmap;
    private View rootView;
    /**
     * Becomes true only in the positive button of confirmCancel, just before it calls clickSign
     * again for the same day, so the second pass cancels the check-in instead of asking once more;
     * clickSign sets it back to false after cancelling.
     */
    boolean clickConfirmed = false;

    /**
     * Guards dismissWithResult: while the 200 ms slide-out runs, further calls return at once, so
     * a second tap cannot start another animator or deliver a second result. The animator's end
     * callback clears it.
     */
    private boolean animating;

    /**
     * 弹窗内容控件
     */
    @BindView(R.id.content_ll)
    LinearLayout contentLl;
    /**
     * 添加按钮
     */
    @BindView(R.id.iv_adv)
    AppCompatImageView ivAdv;
    /**
     * 根布局
     */
    @BindView(R.id.root_rl)
    RelativeLayout rootRl;
    /**
     * 添加界面背景
     */
    @BindView(R.id.bg_fl)
    FrameLayout bgFl;
    /**
     * 背景图片
     */
    @BindView(R.id.blurdraweeView)
    AppCompatImageView blurdraweeView;
    /**
     * 添加早餐布局
     */
    @BindView(R.id.add_breakfastt_layout)
    LinearLayout addBreakfasttLayout;
    /**
     * 添加补充布局
     */
    @BindView(R.id.add_addition_layout)
    LinearLayout addAdditionLayout;
    /**
     * 添加午餐布局
     */
    @BindView(R.id.add_lunc_layout)
    LinearLayout addLuncLayout;
    /**
     * 添加晚餐布局
     */
    @BindView(R.id.add_dinner_layout)
    LinearLayout addDinnerLayout;
    /**
     * 运动布局
     */
    @BindView(R.id.add_exercise_layout)
    LinearLayout addExerciseLayout;
    /**
     * 添加体重布局
     */
    @BindView(R.id.add_weight_layout)
    LinearLayout addWeightLayout;

    /**
     * Tick icons for today's entries. loadSignStatus sets each one to VISIBLE or GONE from a local
     * database query every time the dialog is shown.
     */
    @BindView(R.id.weight_complete_iv)
    ImageView weightCompleteIv;
    @BindView(R.id.breakfast_complete_iv)
    ImageView breakfastCompleteIv;
    @BindView(R.id.lunct_complete_iv)
    ImageView lunctCompleteIv;
    @BindView(R.id.dinner_complete_iv)
    ImageView dinnerCompleteIv;
    @BindView(R.id.addition_complete_iv)
    ImageView additionCompleteIv;
    @BindView(R.id.exercise_complete_iv)
    ImageView exerciseCompleteIv;

    /**
     * Banner area. loadSignStatus hides it first and shows it again only when AppDataManager holds
     * activity info whose banner the user has not closed.
     */
    @BindView(R.id.entry_layout)
    RelativeLayout entryLayout;
    @BindView(R.id.entry_iv)
    ImageView entryIv;
    @BindView(R.id.entry_close_iv)
    ImageView entryCloseIv;
    @BindView(R.id.body_girth_complete_iv)
    ImageView bodyGirthCompleteIv;
    @BindView(R.id.contrast_complete_iv)
    ImageView contrastCompleteIv;
    @BindView(R.id.shadow_layout)
    ShadowLayout2 shadowHabit;

    /**
     * Container of the habit row. showUserHabitSet hides it when the presenter reports no habit
     * settings.
     */
    @BindView(R.id.behavior_layout)
    RelativeLayout behaviorLayout;
    /**
     * The views from here down are looked up by hand in initViews inside calendarLayout or
     * menstruationSet, not bound by ButterKnife, so they stay null until initViews has run.
     */
    AppCompatTextView titleDateText;
    AppCompatImageView backTodayIv;
    TextView typeNameText;
    AutofitTextView signText;
    TextView drinkSuggestText;
    FrameLayout switchLayout;
    TextView yesText;
    TextView noText;
    SwitchButton menstruationSwitch;
    LinearLayout menstruationLayout;
    /**
     * 日历
     */
    CalendarView calendarView;
    /**
     * Calendar panel. showCalendarLayout slides it in from 450 dp above and hideCalendar slides it
     * back up; it is set to GONE only when the hide animation ends.
     */
    @BindView(R.id.behavior_calendar_layout)
    LinearLayout calendarLayout;
    /**
     * 习惯点击区域
     */
    @BindView(R.id.rv_behavior)
    RecyclerView rvBehavior;

    /**
     * Context passed to the constructor. showNumberPicker and showRecentMenstruationPicker cast it
     * to NewMainActivity, so those pickers need the dialog to be created with that activity.
     */
    private Context context;
    /**
     * Receives the code from finishWithResult: -1 after a background tap, and 1 to 8 for the entry
     * layouts as mapped in onViewClicked.
     */
    private OnDialogResultListener resultListener;
    /**
     * Guide popup anchored to the habit row by showGuide. dismissGuide and finishWithResult close
     * it.
     */
    private GuidePopupWindow guideTip;
    /**
     * 上一日
     */
    private View previousDayView;
    /**
     * 下一日
     */
    private View nextDayView;
    /**
     * Today's sign cards of types 1001, 1002 and 1003. loadSignStatus sets them to null before it
     * queries and fills them in its observer. When several cards share a type, the last one in the
     * list is kept.
     */
    SignCard breakfastCard;
    SignCard lunchCard;
    SignCard dinnerCard;
    TextView alertText;
    @BindView(com.xindear.lite.R.id.view_bg)
    View viewHabitBg;
    @BindView(R.id.view_menstruation_set_bg)
    View viewMenstruationBg;
    @BindView(R.id.menstruation_set)
    LinearLayout menstruationSet;
    TextView menstruationDayValue;
    TextView menstruationCycleValue;
    TextView recentDayText;
    /**
     * Picker kinds for showNumberPicker. Its callback uses them to decide whether the chosen
     * number updates the period length or the cycle length.
     */
    private final static int TYPE_MENSTRUATION_DAY = 1;
    private final static int TYPE_MENSTRUATION_CYCLE = 2;
    private HabitAdapter habitAdapter;
    private HabitListPresenter presenter;
    private HabitDataManager habitManager;
    /**
     * List handed to HabitAdapter when it is built. setupHabitList later replaces the adapter's
     * data with a fresh list through setNewData.
     */
    private List<UserHabitItem> habitItems = new ArrayList<>();
    /**
     * Type of the habit whose panel is open, or -1 when none is. Type 0 uses the period view, and
     * types 1 to 4 use the check-in views that selectHabit maps to month views. onItemClick also
     * stores it when login is missing, so that setupHabitList can reselect that habit after a
     * later reload.
     */
    private int habitType = -1;
    /**
     * yyyymmdd number of the calendar day that was selected when a habit was tapped, as toDateNum
     * packs it; -1 when none. selectHabit uses it to look up the record shown in the panel, and
     * the analysis button uses it to open the detail screen.
     */
    private int selectedDateNum = -1;
    /**
     * Adapter position of the highlighted habit. It is used to refresh or reselect just that item.
     */
    private int selectedPosition = -1;
    /**
     * These three maps are filled in initCalendar on every show, for habit types 1 to 4 only. They
     * give the background for "not done" and "done" and the text colour for "done". The period
     * view does not read them.
     */
    private Map<Integer, Integer> iconYesMap = new HashMap<>();
    private Map<Integer, Integer> iconNoMap = new HashMap<>();
    private Map<Integer, Integer> colorMap = new HashMap<>();

    /**
     * Values being edited in the period-settings panel. They start at 5 and 28, change in the
     * number picker callback and are saved only when the confirm button is tapped.
     */
    int menstruationDay = 5;
    int menstruationCycle = 28;
    /**
     * Most recent period start picked in the settings panel, or -1 while none is picked. On
     * confirm, any other value creates a period record that starts on that day.
     */
    int recentDateNum = -1;

    /**
     * Callback for the caller of the dialog. The result is the code passed to finishWithResult,
     * and signCard is null for every call made in this class.
     */
    public interface OnDialogResultListener {
        void onResult(int result, SignCard signCard);
    }

    /**
     * Inflates the layout, makes the window match the screen at the bottom with a transparent
     * background and no dim, binds the views and then sets the content. Data is not loaded until
     * show().
     */
    public TabCenterAddDialogNew(@NonNull Context context) {
        super(context, R.style.dialogTabCenter);
        this.context = context;

        rootView = LayoutInflater.from(context).inflate(R.layout.popu_main_tab_add, null);

        Window window = this.getWindow();

        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setDimAmount(0f);//背景透明度
        initViews();
        this.setCanceledOnTouchOutside(true);//外部是否可点击取消
        this.setContentView(rootView);
    }

    private void initViews() {
        ButterKnife.bind(this, rootView);
        // ButterKnife.bind runs before this check, so the bound fields exist even if the rest of
        // the setup is skipped here.
        if (context == null) {
            return;
        }
        // Below API 19 the window goes full screen. From 19 on it requests a translucent status
        // bar, so the content can extend under it.
        if (Build.VERSION.SDK_INT < 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        titleDateText = calendarLayout.findViewById(R.id.title_date_time);
        typeNameText = calendarLayout.findViewById(R.id.tv_type_name);
        signText = calendarLayout.findViewById(R.id.tv_sign);
        drinkSuggestText = calendarLayout.findViewById(R.id.tv_drink_suggest);
        switchLayout = calendarLayout.findViewById(R.id.fl_switch);
        yesText = calendarLayout.findViewById(R.id.tv_yes);
        noText = calendarLayout.findViewById(R.id.tv_no);
        menstruationSwitch = calendarLayout.findViewById(R.id.switch_bt);
        backTodayIv = calendarLayout.findViewById(R.id.iv_back_today);
        menstruationLayout = calendarLayout.findViewById(R.id.ll_menstruation);
        alertText = calendarLayout.findViewById(R.id.tv_alert);

        menstruationDayValue = menstruationSet.findViewById(R.id.tv_menstruation_day_value);
        menstruationCycleValue = menstruationSet.findViewById(R.id.tv_init_menstruation_cycle_value);
        recentDayText = menstruationSet.findViewById(R.id.tv_recent_menstruation_day);
        menstruationSet.findViewById(R.id.ll_menstruation_cycle).setOnClickListener(this::onViewClicked);
        menstruationSet.findViewById(R.id.ll_menstruation_day).setOnClickListener(this::onViewClicked);
        menstruationSet.findViewById(R.id.ll_recent_menstruation_day).setOnClickListener(this::onViewClicked);
        menstruationSet.findViewById(R.id.img_close).setOnClickListener(this::onViewClicked);
        menstruationSet.findViewById(com.xindear.lite.R.id.sure_tv).setOnClickListener(this::onViewClicked);
        // Consumes every touch on the calendar panel, so taps on it are not passed on to the views
        // underneath.
        calendarLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // Dim layer behind the calendar. A touch-down hides the panel after 100 ms and clears the
        // highlighted habit. Returning true for every event keeps touches from reaching the views
        // below.
        viewHabitBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (calendarLayout.getVisibility() == View.VISIBLE) {
                        hideCalendar(100);
                    }
                    if (habitAdapter != null) {
                        habitAdapter.setSelectedPosition(-1);
                        habitAdapter.refreshItemAt(rvBehavior, selectedPosition);
                    }
                }
                return true;
            }
        });
        // Consumes all touches behind the period-settings panel, so the panel can be left only
        // through its close and confirm buttons.
        viewMenstruationBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });
        // These views were found by hand, so they are wired to the shared onViewClicked switch
        // here.
        calendarLayout.findViewById(R.id.tv_alert).setOnClickListener(this::onViewClicked);
        backTodayIv.setOnClickListener(this::onViewClicked);
        signText.setOnClickListener(this::onViewClicked);
        // The dialog listens to the switch only to recolour the yes/no labels in onCheckedChanged.
        // The period logic runs from the click on R.id.switch_bt, which is in onViewClicked's
        // @OnClick list and calls toggleMenstruation.
        menstruationSwitch.setOnCheckedChangeListener(this);
        previousDayView = calendarLayout.findViewById(R.id.enter_day_previous);
        previousDayView.setOnClickListener(this::onViewClicked);
        nextDayView = calendarLayout.findViewById(R.id.enter_day_next);
        nextDayView.setOnClickListener(this::onViewClicked);
        calendarView = calendarLayout.findViewById(R.id.calendarView);
        // A tap on the root background closes the dialog through the animated -1 path.
        rootRl.setOnClickListener((v) -> {
            onRootClick(v);
        });


        if (blurBitmap != null)
            blurImage(blurdraweeView, blurBitmap, 4, 10);
        // The presenter reports back through this dialog as HabitContract.UserHabitSetView, which
        // ends in showUserHabitSet.
        presenter = new HabitListPresenter(this);
        habitAdapter = new HabitAdapter(habitItems);
        // Horizontal layout with scrolling turned off, so the habit row stays a single fixed row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        rvBehavior.setLayoutManager(linearLayoutManager);
        rvBehavior.setAdapter(habitAdapter);
        habitAdapter.setOnItemClickListener(this);
        bindCalendarListeners();
    }

    /**
     * Runs on every show. It sets the title to the current month, fills the per-type icon and
     * colour maps (putting the same keys again just overwrites them) and starts loading habit data
     * with this dialog as callback; done() then asks the presenter for the habit list. Finally it
     * limits the calendar to January of last year through December of next year and scrolls to
     * today.
     */
    private void initCalendar() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        int month = calendar.get(java.util.Calendar.MONTH);
        // java.util.Calendar months run from 0, so 1 is added for the title; for example MONTH 2
        // is shown as 3月.
        titleDateText.setText(calendar.get(java.util.Calendar.YEAR) + "年" + (month + 1) + "月");
        iconYesMap.put(1, R.drawable.bg_drink_sign_yes);
        iconYesMap.put(2, R.drawable.bg_excrement_sign_yes);
        iconYesMap.put(3, R.drawable.bg_getup_sign_yes);
        iconYesMap.put(4, R.drawable.bg_sleep_sign_yes);
        iconNoMap.put(1, R.drawable.bg_drink_sign_no);
        iconNoMap.put(2, R.drawable.bg_excrement_sign_no);
        iconNoMap.put(3, R.drawable.bg_getup_sign_no);
        iconNoMap.put(4, R.drawable.bg_sleep_sign_no);
        colorMap.put(1, R.color.color_6AC3FB);
        colorMap.put(2, R.color.color_7FD898);
        colorMap.put(3, R.color.color_FBA15F);
        colorMap.put(4, R.color.color_C77CF1);
        habitManager = HabitDataManager.getInstance();
        habitManager.loadData(this);
        int year = calendarView.getCurYear();
        calendarView.setRange(year - 1, 1, 1, year + 1, 12, 31);
        // onCalendarIntercept returns isFuture, so days after today are intercepted by the
        // calendar and cannot become the selection.
        calendarView.setOnCalendarInterceptListener(this);
        calendarView.scrollToCurrent();
    }

    private void bindCalendarListeners() {
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnMonthChangeListener(this);
    }

    /**
     * Sets the calendar range for the open habit and rebuilds its markers. The period view (type
     * 0) may go to December of next year. Other habits end at the current month, so the user
     * cannot page past today's month. With no habit open (-1) it changes nothing.
     */
    private void refreshCalendarRange() {
        if (habitType == -1) {
            return;
        }
        int year = calendarView.getCurYear();
        int month = calendarView.getCurMonth();
        if (habitType == 0) {
            calendarView.setRange(year - 1, 1, 1, year + 1, 12, 31);
        } else {
            calendarView.setRange(year - 1, 1, 1, year, month, 31);
        }
        // Replaces every marker with the records of habitType only, so markers of the previously
        // open habit disappear.
        setSchemeDates(HabitDataManager.getInstance().getRecords(habitType));
    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {
    }

    /**
     * Toggles a check-in of habitType on the given day; days after today return at once. If the
     * day has a scheme of this type, drinking (type 1) adds one cup per tap until the target, and
     * a tap at the target asks whether to cancel. For types 2 to 4, a recorded count of 1 asks
     * whether to cancel. A day without such a scheme gets a new record through signNewRecord.
     */
    private void clickSign(Calendar calendar) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.set(java.util.Calendar.YEAR, calendar.getYear());
        // The library's month runs from 1 and java.util.Calendar's from 0, hence the -1.
        cal.set(java.util.Calendar.MONTH, calendar.getMonth() - 1);
        cal.set(java.util.Calendar.DAY_OF_MONTH, calendar.getDay());
        int selectDateNum = DateUtils.calendarToDateNum(cal);
        int toDayDateNum = DateUtils.toDateNum(new Date());
        if (selectDateNum > toDayDateNum) {
            return;
        }
        boolean isSigned = false;
        if (calendar.getSchemes() != null && calendar.getSchemes().size() > 0) {
            for (Calendar.Scheme scheme : calendar.getSchemes()) {
                // Scheme objects are read back as UserHabitBean because toCalendar(UserHabitBean)
                // stores the record itself as the scheme object. Schemes of other habit types are
                // skipped.
                UserHabitBean recordBean = (UserHabitBean) scheme.getObj();
                if (recordBean.getType() != habitType) {
                    continue;
                }
                isSigned = true;
                int count = recordBean.getCount();
                // Example with target 8: at count 3 a tap makes it 4, sets status 0, saves and
                // shows "打卡4/8". At count 7 the tap reaches 8 and the button turns to "已打卡" with
                // the done style. A count above the target matches neither branch, so the tap
                // changes nothing.
                if (habitType == 1) {
                    int target = recordBean.getTargetCount();
                    if (count < target) {
                        count++;
                        recordBean.setStatus(0);
                        recordBean.setCount(count);
                        presenter.updateHabit(recordBean);
                        HabitDataManager.getInstance().addRecord(habitType, recordBean);
                        // Adds the day's scheme again after the record was changed in place, so
                        // the month view redraws with the new count.
                        calendarView.addSchemeDate(calendar);
                        if (count == target) {
                            signText.setText("已打卡");
                            signText.setTextColor(context.getResources().getColor(colorMap.get(habitType)));
                            signText.setBackgroundResource(R.drawable.bg_drink_sign_yes);
                        } else {
                            signText.setText("打卡" + count + "/" + target);
                            signText.setTextColor(context.getResources().getColor(R.color.white));
                            signText.setBackgroundResource(R.drawable.bg_drink_sign_no);
                        }
                    } else if (count == target) {
                        if (!clickConfirmed) {
                            confirmCancel(calendar);
                            return;
                        }

                        recordBean.setStatus(1);
                        presenter.updateHabit(recordBean);
                        HabitDataManager.getInstance().removeRecord(habitType, selectDateNum);
                        calendarView.removeSchemeDate(calendar);
                        signText.setText("打卡0/" + MmkvHelper.getInt("KEY_TARGET_DRINK_COUNT", 8));
                        signText.setTextColor(context.getResources().getColor(R.color.white));
                        signText.setBackgroundResource(R.drawable.bg_drink_sign_no);
                        clickConfirmed = false;
                    }
                } else if (habitType == 2 || habitType == 3 || habitType == 4) {
                    // For these habits a count of 1 means the day is checked. Cancelling follows
                    // the same two-pass confirm as drinking. The button then goes back to the
                    // plain "打卡" look.
                    if (count == 1) {
                        if (!clickConfirmed) {
                            confirmCancel(calendar);
                            return;
                        }
                        recordBean.setStatus(1);
                        presenter.updateHabit(recordBean);
                        HabitDataManager.getInstance().removeRecord(habitType, selectDateNum);
                        calendarView.removeSchemeDate(calendar);
                        clickConfirmed = false;
                    }
                    signText.setText("打卡");
                    signText.setTextColor(context.getResources().getColor(R.color.white));
                    signText.setBackgroundResource(iconNoMap.get(habitType));
                }
                // Only the first scheme of the open habit type is handled for a day.
                break;
            }
            // The day had schemes, but only of other habit types, so it is treated as unchecked.
            if (!isSigned) {
                UserHabitBean habitBean = createHabitBean(selectDateNum);
                signNewRecord(habitBean);
            }
        } else {
            UserHabitBean habitBean = createHabitBean(selectDateNum);
            signNewRecord(habitBean);
        }
        // When today's record changed, only the highlighted item of the habit row is redrawn so
        // its status follows. After the early return to confirmCancel this is skipped, and the
        // confirmed second pass refreshes it.
        if (selectDateNum == DateUtils.toDateNum(new Date())) {
            habitAdapter.refreshItemAt(rvBehavior, selectedPosition);
        }
    }

    /**
     * Runs when the period switch is tapped for the selected day; days after today are ignored. A
     * day holding a period start record (a type 0 scheme) gets that record cancelled with status 1
     * and its marker removed. Otherwise the nearby records from getMenstruationLink decide the
     * outcome: end the previous period on this day, move the next period's start back to it, or
     * start a new period of the stored length.
     */
    private void toggleMenstruation(Calendar calendar) {
        int selectDateNum = toDateNum(calendar);
        int toDayDateNum = DateUtils.toDateNum(new Date());
        if (selectDateNum > toDayDateNum) {
            return;
        }
        boolean isSigned = false;
        UserHabitBean habitBean = new UserHabitBean();
        if (calendar.hasScheme()) {
            // 点击了有记录
            for (Calendar.Scheme scheme : calendar.getSchemes()) {
                UserHabitBean recordBean = (UserHabitBean) scheme.getObj();
                if (recordBean.getType() != 0) {
                    continue;
                }
                habitBean = recordBean;
                isSigned = true;
                break;
            }
        }
        // The record leaves the manager and the manager refreshes its derived period data before
        // the status-1 update goes to the presenter and the marker is dropped.
        if (isSigned) {
            habitBean.setStatus(1);
            HabitDataManager.getInstance().removeMenstruation(selectDateNum);
            HabitDataManager.getInstance().refreshMenstruation();
            presenter.updateHabit(habitBean);
            calendarView.removeSchemeDate(calendar);
        } else {
            UserHabitLink link = HabitDataManager.getInstance().getMenstruationLink(selectDateNum);
            // 如果是连续记录 且这个日期在两个连续的范围中 截断记录
            if (link != null) {
                UserHabitBean preBean = null;
                UserHabitBean nextBean = null;
                // A link that has neither a previous nor a next record falls to the final else and
                // starts a new period.
                if (link.getNext() != null || link.getPrevious() != null) {
                    preBean = link.getPrevious();
                    nextBean = link.getNext();
                    if (preBean != null) {
                        // overDays counts the days from the end of the previous period to the
                        // tapped day. For example, a previous period ending on day D with a tap on
                        // D+2 gives 2 (under 4), so the end moves to D+2. A tap on D+6 gives 6, so
                        // the next period or a new one is considered instead.
                        int overDayNum = preBean.getOverDatenum();
                        int overDays = DateUtils.daysBetween(DateUtils.toDate(overDayNum), DateUtils.toDate(selectDateNum));
                        if (overDays < 4) {
                            // The tapped day already is the previous period's end, so nothing is
                            // saved. showOverdayTip flips the switch back afterwards.
                            if (overDays == 0) {
                                showOverdayTip();
                                return;
                            }
                            //大姨妈结束：更改上一条记录的结束日
                            preBean.setOverDatenum(selectDateNum);
                            preBean.setStatus(0);
                            preBean.setEventTime((int) (System.currentTimeMillis() / 1000));
                            HabitDataManager.getInstance().putMenstruation(preBean);
                            HabitDataManager.getInstance().refreshMenstruation();
                            presenter.updateHabit(preBean);
                            // Adds the marker at the previous record's start day again, so the
                            // month view picks up the changed end day.
                            calendarView.addSchemeDate(toCalendar(preBean));
                            trackEndMenstruation();
                        } else if (nextBean != null) {
                            // overDays1 counts the days from the tapped day to the next period's
                            // start. For example, a start on S with a tap on S-3 gives 3, under 7,
                            // so that period now starts on S-3. With 7 or more days a separate
                            // period is created.
                            int startDateNum = nextBean.getDatenum();
                            int overDays1 = DateUtils.daysBetween(DateUtils.toDate(selectDateNum), DateUtils.toDate(startDateNum));
                            if (overDays1 < 7) {
                                //大姨妈开始：7天内有下一条记录，将其开始日改为选中日期
                                calendarView.removeSchemeDate(toCalendar(nextBean));
                                nextBean.setDatenum(selectDateNum);
                                nextBean.setEventTime((int) (System.currentTimeMillis() / 1000));
                                HabitDataManager.getInstance().putMenstruation(nextBean);
                                // The record is stored again under its new start day, and its
                                // entry at the old start is then removed.
                                HabitDataManager.getInstance().removeMenstruation(startDateNum);
                                HabitDataManager.getInstance().refreshMenstruation();
                                presenter.updateHabit(nextBean);
                                calendarView.addSchemeDate(toCalendar(nextBean));
                                trackMenstruationSave();
                            } else {
                                //大姨妈开始：直接增加一个大姨妈
                                habitBean = createMenstruationBean(selectDateNum, toDayDateNum);
                                HabitDataManager.getInstance().refreshMenstruation();
                                presenter.updateHabit(habitBean);
                                calendarView.addSchemeDate(toCalendar(habitBean));
                                trackMenstruationSave();
                            }
                        } else {
                            //大姨妈开始：直接增加一个大姨妈
                            habitBean = createMenstruationBean(selectDateNum, toDayDateNum);
                            HabitDataManager.getInstance().refreshMenstruation();
                            presenter.updateHabit(habitBean);
                            calendarView.addSchemeDate(toCalendar(habitBean));
                            trackMenstruationSave();
                        }
                    } else if (nextBean != null) {
                        int startDateNum = nextBean.getDatenum();
                        int overDays1 = DateUtils.daysBetween(DateUtils.toDate(selectDateNum), DateUtils.toDate(startDateNum));
                        if (overDays1 < 7) {
                            //大姨妈开始：7天内有下一条记录，将其开始日改为选中日期
                            calendarView.removeSchemeDate(toCalendar(nextBean));
                            nextBean.setDatenum(selectDateNum);
                            nextBean.setEventTime((int) (System.currentTimeMillis() / 1000));
                            HabitDataManager.getInstance().putMenstruation(nextBean);
                            HabitDataManager.getInstance().removeMenstruation(startDateNum);
                            HabitDataManager.getInstance().refreshMenstruation();
                            presenter.updateHabit(nextBean);
                            calendarView.addSchemeDate(toCalendar(nextBean));
                            trackMenstruationSave();
                        } else {
                            //大姨妈开始：直接增加一个大姨妈
                            habitBean = createMenstruationBean(selectDateNum, toDayDateNum);
                            HabitDataManager.getInstance().refreshMenstruation();
                            presenter.updateHabit(habitBean);
                            calendarView.addSchemeDate(toCalendar(habitBean));
                            trackMenstruationSave();
                        }
                    }
                } else {
                    //大姨妈开始：直接增加一个大姨妈
                    habitBean = createMenstruationBean(selectDateNum, toDayDateNum);
                    HabitDataManager.getInstance().refreshMenstruation();
                    presenter.updateHabit(habitBean);
                    calendarView.addSchemeDate(toCalendar(habitBean));
                    trackMenstruationSave();
                }
            } else {
                //大姨妈开始：直接增加一个大姨妈
                habitBean = createMenstruationBean(selectDateNum, toDayDateNum);
                HabitDataManager.getInstance().refreshMenstruation();
                presenter.updateHabit(habitBean);
                calendarView.addSchemeDate(toCalendar(habitBean));
                trackMenstruationSave();
            }
        }
        // Reads the stored state back rather than trusting the branch taken, so the label and
        // switch show what HabitDataManager now holds for the day.
        boolean signed = HabitDataManager.getInstance().getRecord(0, selectDateNum) != null;
        updateMenstruationUi(selectDateNum, signed);
        // When the tapped day is fewer days back than the stored period length, the change can
        // touch today's habit item, so that one item of the row is redrawn.
        int day = DateUtils.daysBetween(DateUtils.toDate(selectDateNum), new Date());
        if (day < UserPreferences.getMenstruationDay()) {
            habitAdapter.notifyItemChanged(selectedPosition);
        }

    }

    /**
     * Packs the library Calendar's year, month (starting at 1) and day into yyyymmdd. For example,
     * month 3 and day 7 of year Y give Y*10000+307. Later dates give larger numbers, so callers
     * compare days with plain integer comparisons.
     */
    private int toDateNum(Calendar calendar) {
        return calendar.getYear() * 10000 + calendar.getMonth() * 100 + calendar.getDay();
    }

    @NonNull
    private UserHabitBean createHabitBean(int selectDateNum) {
        UserHabitBean habitBean = new UserHabitBean();
        habitBean.setDatenum(selectDateNum);
        habitBean.setType(habitType);
        habitBean.setCount(1);
        habitBean.setIsSync(1);
        habitBean.setAfterthought(selectDateNum == DateUtils.toDateNum(new Date()) ? 0 : 1);
        habitBean.setStatus(0);
        habitBean.setCreateTimestamp(System.currentTimeMillis());
        habitBean.setEventTime((int) (System.currentTimeMillis() / 1000));
        habitBean.setName(HabitDataManager.getInstance().getHabitName(habitBean.getType()));
        return habitBean;
    }

    /**
     * 获取大姨妈结束日期
     */
    private int calcOverDateNum(int selectDateNum) {
        return DateUtils.addDaysToDateNum(selectDateNum, UserPreferences.getMenstruationDay() - 1);
    }

    /**
     * Builds a library Calendar for the record's start day with one scheme carrying the record's
     * type and the record itself. clickSign, onCalendarSelect and toggleMenstruation read the
     * record back from it.
     */
    private Calendar toCalendar(UserHabitBean userHabitBean) {
        Calendar calendar = new Calendar();
        java.util.Calendar cal = DateUtils.toCalendar(userHabitBean.getDatenum());
        calendar.setYear(cal.get(java.util.Calendar.YEAR));
        calendar.setMonth(cal.get(java.util.Calendar.MONTH) + 1);
        calendar.setDay(cal.get(java.util.Calendar.DAY_OF_MONTH));
        Calendar.Scheme scheme = new Calendar.Scheme();
        scheme.setType(userHabitBean.getType());
        scheme.setObj(userHabitBean);
        calendar.addScheme(scheme);
        return calendar;
    }

    /**
     * Dates the Calendar by the first record of the list and stores the whole list as the scheme
     * object without a type, so the list must have at least one element.
     */
    private Calendar toCalendar(List<UserHabitBean> userHabitBeans) {
        Calendar calendar = new Calendar();
        java.util.Calendar cal = DateUtils.toCalendar(userHabitBeans.get(0).getDatenum());
        calendar.setYear(cal.get(java.util.Calendar.YEAR));
        calendar.setMonth(cal.get(java.util.Calendar.MONTH) + 1);
        calendar.setDay(cal.get(java.util.Calendar.DAY_OF_MONTH));
        Calendar.Scheme scheme = new Calendar.Scheme();
        scheme.setObj(userHabitBeans);
        calendar.addScheme(scheme);
        return calendar;
    }

    @Override
    public void onItemClick(final BaseQuickAdapter adapter, View view, int position) {
        if (ClickFilter.isFastClick(view.getId())) {
            return;
        }
        dismissGuide();
        final UserHabitItem habitItem = (UserHabitItem) adapter.getItem(position);
        if (!checkLogin(25)) {
            habitType = habitItem.getType();
            return;
        }
        trackHabitClick(habitItem.getType());
        selectedDateNum = toDateNum(calendarView.getSelectedCalendar());
        ((HabitAdapter) adapter).setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        selectedPosition = position;
        selectHabit(habitItem);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDrinkCountChanged(EventModels.DrinkCountChangedEvent event) {
        if (MmkvHelper.getBoolean("KEY_HAS_SET_COUNT")) {
            drinkSuggestText.setText("（每日" + MmkvHelper.getInt("KEY_TARGET_DRINK_COUNT", 8) + "杯）");
        }
        boolean hasRecord = false;
        Calendar calendar = calendarView.getSelectedCalendar();
        if (calendar.getSchemes() != null && calendar.getSchemes().size() > 0) {
            for (Calendar.Scheme scheme : calendar.getSchemes()) {
                UserHabitBean bean = (UserHabitBean) scheme.getObj();
                if (bean.getType() == habitType) {
                    hasRecord = true;
                    break;
                }
            }
        }
        if (!hasRecord) {
            if (habitType < 0) {
                return;
            }
            if (habitType == 1) {
                int drinkCount = MmkvHelper.getInt("KEY_TARGET_DRINK_COUNT", 8);
                signText.setText("打卡0/" + drinkCount);
                signText.setBackgroundResource(iconNoMap.get(habitType));
                signText.setTextColor(context.getResources().getColor(R.color.white));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenstruationChanged(EventModels.DeleteTypeEvent event) {
        refreshCalendarRange();
        if (habitType == 0) {
            UserHabitBean userHabitBean = HabitDataManager.getInstance().getRecord(habitType, selectedDateNum);
            updateMenstruationUi(selectedDateNum, userHabitBean != null);
            HabitDataManager.getInstance().refreshMenstruation();
        }
        habitAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHabitRefresh(EventModels.HabitRefreshEvent event) {
        presenter.loadHabitList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordUpdated(EventModels.RecordUpdatedEvent event) {
        presenter.loadHabitList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusChanged(EventModels.UserStatusEvent loginStatusEvent) {
        if (loginStatusEvent.getStatus() == 13) {
            HabitDataManager.getInstance().loadData(this);
        }
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        if (habitType == 0) {
            onMenstruationDateSelected(calendar);
            return;
        }
        switchLayout.setVisibility(View.GONE);
        signText.setVisibility(View.VISIBLE);
        menstruationLayout.setVisibility(View.GONE);
        boolean hasRecord = false;
        if (calendar.getSchemes() != null && calendar.getSchemes().size() > 0) {
            for (Calendar.Scheme scheme : calendar.getSchemes()) {
                UserHabitBean bean = (UserHabitBean) scheme.getObj();
                if (bean.getType() != habitType) {
                    continue;
                }
                if (habitType == 1) {
                    int target = bean.getTargetCount();
                    int count = bean.getCount();
                    if (count < target) {
                        signText.setText("打卡" + count + "/" + target);
                        signText.setTextColor(context.getResources().getColor(R.color.white));
                        signText.setBackgroundResource(iconNoMap.get(habitType));
                    } else if (count >= target) {
                        signText.setText("已打卡");
                        signText.setTextColor(context.getResources().getColor(colorMap.get(habitType)));
                        signText.setBackgroundResource(iconYesMap.get(habitType));
                    }
                } else {
                    signText.setBackgroundResource(iconYesMap.get(habitType));
                    signText.setTextColor(context.getResources().getColor(colorMap.get(habitType)));
                    signText.setText("已打卡");
                }
                hasRecord = true;
                break;
            }
            if (!hasRecord) {
                if (habitType < 0) {
                    return;
                }
                if (habitType == 1) {
                    int drinkCount = MmkvHelper.getInt("KEY_TARGET_DRINK_COUNT", 8);
                    signText.setText("打卡0/" + drinkCount);
                } else {
                    signText.setText("打卡");
                }
                signText.setBackgroundResource(iconNoMap.get(habitType));
                signText.setTextColor(context.getResources().getColor(R.color.white));
            }
        } else {
            if (habitType < 0) {
                return;
            }
            signText.setBackgroundResource(iconNoMap.get(habitType));
            signText.setTextColor(context.getResources().getColor(R.color.white));
            if (habitType == 1) {
                int drinkCount = MmkvHelper.getInt("KEY_TARGET_DRINK_COUNT", 8);
                signText.setText("打卡0/" + drinkCount);
            } else {
                signText.setText("打卡");
            }
        }
    }


    @Override
    public void onMonthChange(int year, int month) {
        titleDateText.setText(year + "年" + month + "月");
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(new Date());
        int currentYear = calendar.get(java.util.Calendar.YEAR);
        int currentMonth = calendar.get(java.util.Calendar.MONTH) + 1;
        if (year == currentYear && month == currentMonth) {
            backTodayIv.setVisibility(View.GONE);
        } else {
            backTodayIv.setVisibility(View.VISIBLE);
        }
        if (habitType != 0) {
            if (year == currentYear && month == currentMonth) {
                nextDayView.setVisibility(View.INVISIBLE);
            } else {
                nextDayView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        return isFuture(calendar);
    }

    /**
     * Converts the library day to java.util.Calendar and compares yyyymmdd numbers with today's;
     * larger numbers are later days.
     */
    private boolean isFuture(Calendar calendar) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.set(java.util.Calendar.YEAR, calendar.getYear());
        cal.set(java.util.Calendar.MONTH, calendar.getMonth() - 1);
        cal.set(java.util.Calendar.DAY_OF_MONTH, calendar.getDay());
        int selectDateNum = DateUtils.calendarToDateNum(cal);
        int toDayDateNum = DateUtils.toDateNum(new Date());
        return selectDateNum > toDayDateNum;
    }

    /**
     * Stores the bitmap that show() blurs into the background. It must be set before show() to
     * appear.
     */
    public void setBlurBitmap(Bitmap blurBitmap) {
        this.blurBitmap = blurBitmap;
    }

    /**
     * Opens the reminder settings of the open habit: type 0 opens HabitRemindSettingActivity with
     * 1, type 1 opens the drink reminder, and any other type opens the generic settings screen
     * with the type.
     */
    private void openRemindSetting() {
        if (habitType == 0) {
            HabitRemindSettingActivity.to(context, 1);
        } else if (habitType == 1) {
            DrinkRemindActivity.to(context);
        } else {
            OtherHabitSettingActivity.to(context, habitType);
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setResultListener(OnDialogResultListener mOnDialogClickListener) {
        resultListener = mOnDialogClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * 点击背景关闭菜单
     */
    private void onRootClick(View view) {
        Tracker.onClick(view);
        finishWithResult(-1, null);
    }

    @Override
    public void show() {
        super.show();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadSignStatus();
        initCalendar();
        if (blurBitmap != null)
            blurImage(blurdraweeView, blurBitmap, 4, 10);
        showContentAnimation();
    }

    /**
     * Fetches today's records for four tick groups from local DAOs on the io scheduler and
     * delivers them on the main thread. Each observer shows its tick when its list is non-empty
     * and hides it otherwise. Errors leave the ticks as they were; only the sign-card query prints
     * its error. It ends by setting up the banner.
     */
    private void loadSignStatus() {
        // Weight, girth and contrast photos are queried by this day number, while sign cards are
        // queried by a time window in seconds built below.
        int loadDay = DateHelper.currentDateNum();
        //是否有体重
        new DataCleaner().getDao(MainApplication.mContext, WeightChartDao.class).getWeightCharts(UserSession.getInstance().getUserId(), "" + loadDay)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<WeightChart>>() {
                    @Override
                    public void onNext(List<WeightChart> weightCharts) {
                        if (weightCharts != null && weightCharts.size() > 0) {
                            weightCompleteIv.setVisibility(View.VISIBLE);
                        } else {
                            weightCompleteIv.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        new BodyGirthRepository().getDao(MainApplication.mContext, BodyGirthDao.class)
                .getBodyGirths(UserSession.getInstance().getUserId(), loadDay).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<List<BodyGirth>>() {
                    @Override
                    public void onNext(List<BodyGirth> weightCharts) {
                        if (weightCharts != null && weightCharts.size() > 0) {
                            bodyGirthCompleteIv.setVisibility(View.VISIBLE);
                        } else {
                            bodyGirthCompleteIv.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        // An empty anonymous subclass of BaseRepository is created only to reach getDao for the
        // contrast photo DAO.
        new BaseRepository() {
        }.getDao(MainApplication.mContext, ContrastPhotoDao.class).getContrastPhotos(UserSession.getInstance().getUserId(), loadDay)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<ContrastPhotoBean>>() {
                    @Override
                    public void onNext(List<ContrastPhotoBean> list) {
                        if (list != null && list.size() > 0) {
                            contrastCompleteIv.setVisibility(View.VISIBLE);
                        } else {
                            contrastCompleteIv.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Cards from an earlier show are cleared before the query, so a day without them does not
        // keep the old values.
        breakfastCard = null;
        lunchCard = null;
        dinnerCard = null;
        // Builds local midnight today and midnight tomorrow in epoch seconds as the query window.
        // The window is usually 86400 seconds wide, but it follows the calendar's day length when
        // the clock changes.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);

        int startTime = (int) (calendar.getTimeInMillis() / 1000);

        calendar.add(java.util.Calendar.DAY_OF_MONTH, 1);
        int endTime = (int) (calendar.getTimeInMillis() / 1000);

        new DietRepository().getDao(MainApplication.mContext, SignCardStore.class).getSignCards(UserSession.getInstance().getUserId(), startTime, endTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<SignCard>>() {
                    @Override
                    public void onNext(List<SignCard> signCards) {
                        boolean hasBreakfast = false;
                        boolean hasLunch = false;
                        boolean hasDinner = false;
                        boolean hasAddition = false;
                        boolean hasExercise = false;
                        // Card types 1001, 1002 and 1003 fill the three card fields and their
                        // ticks, 1004 to 1007 count as additions, and CardTypeHelper decides which
                        // types are exercise. Each tick whose flag stayed false is hidden
                        // afterwards, including when the list is null.
                        if (signCards != null) {
                            for (int i = 0; i < signCards.size(); i++) {
                                int cardType = signCards.get(i).getCardType();
                                if (cardType == 1001) {
                                    breakfastCard = signCards.get(i);
                                    hasBreakfast = true;
                                    breakfastCompleteIv.setVisibility(View.VISIBLE);
                                } else if (cardType == 1002) {
                                    lunctCompleteIv.setVisibility(View.VISIBLE);
                                    hasLunch = true;
                                    lunchCard = signCards.get(i);
                                } else if (cardType == 1003) {
                                    dinnerCompleteIv.setVisibility(View.VISIBLE);
                                    hasDinner = true;
                                    dinnerCard = signCards.get(i);
                                } else if (cardType == 1004 ||
                                        cardType == 1005 ||
                                        cardType == 1006 ||
                                        cardType == 1007) {
                                    additionCompleteIv.setVisibility(View.VISIBLE);
                                    hasAddition = true;
                                } else if (CardTypeHelper.CardTypeChecker.isExerciseType(cardType)) {
                                    exerciseCompleteIv.setVisibility(View.VISIBLE);
                                    hasExercise = true;
                                }
                            }
                        }
                        if (!hasBreakfast) {
                            breakfastCompleteIv.setVisibility(View.GONE);
                        }
                        if (!hasLunch) {
                            lunctCompleteIv.setVisibility(View.GONE);
                        }
                        if (!hasDinner) {
                            dinnerCompleteIv.setVisibility(View.GONE);
                        }
                        if (!hasAddition) {
                            additionCompleteIv.setVisibility(View.GONE);
                        }
                        if (!hasExercise) {
                            exerciseCompleteIv.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Banner: it is hidden first, so a missing activity or one the user closed leaves it
        // hidden. The closed flag is stored under a key made from "KEY_CLOSE_ACTIVITY" plus the
        // activity title.
        ActivityResponse activity = AppDataManager.getInstance().getActivityInfo();

        entryLayout.setVisibility(View.GONE);

        if (activity == null || MmkvHelper.getBoolean("KEY_CLOSE_ACTIVITY" + activity.getTitle())) {
            return;
        }
        entryLayout.setVisibility(View.VISIBLE);
        if (activity.getImage() != null)
            Glide.with(getContext())
                    .load(activity.getImage())
                    .into(entryIv);

        // The banner is the screen width minus 15 dp on each side, and its height is that width
        // times 0.24347825. For example, a 1000 px width gives 243 px after the int cast.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) entryIv.getLayoutParams();
        int space = DensityUtil.dip2px(getContext(), 15.0F);
        params.width = ScreenUtil.getScreenWidth(getContext()) - space * 2;
        float scale = 0.24347825F;
        params.height = (int) (params.width * scale);
        params.leftMargin = space;
        entryIv.setLayoutParams(params);

        // A banner tap opens the activity URL and closes the dialog with a plain dismiss, so no
        // result reaches the listener.
        entryIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                WeekReportWebActivity.to(getContext(), activity.getUrl(), true);
                dismiss();
            }
        });
        // Closing the banner hides it and stores a flag under the title's key, so later shows skip
        // the same activity.
        entryCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                entryLayout.setVisibility(View.GONE);
                MmkvHelper.putBoolean("KEY_CLOSE_ACTIVITY" + activity.getTitle(), true);

            }
        });


    }

    /**
     * The content slides up from 286 dp below to 3 dp above its resting place in 200 ms, then
     * settles back to 0 with deceleration for a small overshoot. The alphas are set back to 1
     * because dismissWithResult sets the add button's alpha to 0. The add button turns from -135
     * to 0 degrees after a 100 ms delay.
     */
    private void showContentAnimation() {
        if (contentLl == null) {
            return;
        }
        ObjectAnimator container
                = ObjectAnimator.ofFloat(contentLl, "translationY", DensityUtil.dip2px(getContext(), 286.0F), -DensityUtil.dip2px(getContext(), 3.0F));
        container.setDuration(200);
        container.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ObjectAnimator container
                        = ObjectAnimator.ofFloat(contentLl, "translationY", -DensityUtil.dip2px(getContext(), 3.0F), 0);
                container.setInterpolator(new DecelerateInterpolator());
                container.setDuration(200);
                container.start();
            }
        });
        container.start();
        float alpha = 1f;
        contentLl.setAlpha(alpha);
        bgFl.setAlpha(alpha);
        ivAdv.setAlpha(alpha);

        ObjectAnimator rotation = ObjectAnimator.ofFloat(ivAdv, "rotation", -135, 0);
        rotation.setStartDelay(100);
        rotation.setDuration(200);
        rotation.start();
    }

    /**
     * Shows the dim layer and the panel and hides the habit row's shadow layout, then slides the
     * panel down from 450 dp above in 300 ms.
     */
    private void showCalendarLayout() {
        if (calendarLayout == null) {
            return;
        }
        viewHabitBg.setVisibility(View.VISIBLE);
        calendarLayout.setVisibility(View.VISIBLE);
        shadowHabit.setVisibility(View.GONE);
        ObjectAnimator container
                = ObjectAnimator.ofFloat(calendarLayout, "translationY", -DensityUtil.dip2px(getContext(), 450.0F), 0);
        container.setDuration(300);
        container.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        container.start();
    }

    /**
     * Slides the panel back up by 450 dp after the given delay. The panel and dim layer are set to
     * GONE and the shadow layout comes back only when the animation ends, so the panel stays
     * visible while it moves.
     */
    private void hideCalendar(int delay) {
        ObjectAnimator container
                = ObjectAnimator.ofFloat(calendarLayout, "translationY", 0, -DensityUtil.dip2px(getContext(), 450.0F));
        container.setDuration(300);
        container.setStartDelay(delay);
        container.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                calendarLayout.setVisibility(View.GONE);
                viewHabitBg.setVisibility(View.GONE);
                shadowHabit.setVisibility(View.VISIBLE);

            }
        });
        container.start();

    }

    /**
     * Loads the bitmap through Glide with a BlurTransformation built from blurRadius and
     * iterations, in that order. Any exception, such as one from starting a load for a destroyed
     * activity, is dropped and the image stays unblurred.
     */
    public void blurImage(AppCompatImageView simpleDraweeView, Bitmap bitmap, int iterations, int blurRadius) {
        try {
            Glide.with(getContext())
                    .asBitmap()
                    .load(bitmap)
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(blurRadius, iterations)))
                    .into(simpleDraweeView);
        } catch (Exception ex) {
        }
    }

    @OnClick({R.id.add_breakfastt_layout, R.id.add_addition_layout, R.id.add_lunc_layout, R.id.add_dinner_layout,
            R.id.add_body_girth_layout, R.id.add_contrast_layout,
            R.id.add_weight_layout, R.id.add_exercise_layout, R.id.ll_menstruation_cycle
            , R.id.ll_menstruation_day, R.id.ll_recent_menstruation_day, R.id.img_close, com.xindear.lite.R.id.sure_tv, R.id.switch_bt
            , R.id.tv_alert, R.id.iv_back_today, R.id.tv_sign, R.id.enter_day_previous, R.id.enter_day_next, R.id.fl_behavior_more
            , R.id.weight_analysis_ll})
    public void onViewClicked(View view) {
        Tracker.onClick(view);

        switch (view.getId()) {
            case R.id.add_breakfastt_layout:
                if (!checkLogin(8)) {
                    return;
                }
                if (!isUserInfoComplete()) {
                    showLoginTip();
                    return;
                }
                finishWithResult(1, null);
                break;
            case R.id.add_lunc_layout:
                if (!checkLogin(8)) {
                    return;
                }
                if (!isUserInfoComplete()) {
                    showLoginTip();
                    return;
                }
                finishWithResult(2, null);
                break;
            case R.id.add_dinner_layout:
                if (!checkLogin(8)) {
                    return;
                }
                if (!isUserInfoComplete()) {
                    showLoginTip();
                    return;
                }
                finishWithResult(3, null);
                break;
            case R.id.add_addition_layout:
                if (!checkLogin(8)) {
                    return;
                }
                if (!isUserInfoComplete()) {
                    showLoginTip();
                    return;
                }
                finishWithResult(4, null);
                break;
            case R.id.add_weight_layout:
                finishWithResult(5, null);
                break;
            case R.id.add_exercise_layout:
                if (!checkLogin(8)) {
                    return;
                }
                finishWithResult(6, null);
                break;
            case R.id.add_body_girth_layout:
                if (!checkLogin(8)) {
                    return;
                }
                finishWithResult(7, null);
                break;
            case R.id.add_contrast_layout:
                if (!checkLogin(8)) {
                    return;
                }
                finishWithResult(8, null);
                break;
            // Confirms the period settings. It saves length and cycle locally and through the
            // presenter, creates a record for a picked recent start, redraws the highlighted item
            // when that start is today and runs selectHabit for the item again. There is no break,
            // so execution continues into the img_close case, which hides the panel and clears the
            // highlight.
            case com.xindear.lite.R.id.sure_tv:
                UserPreferences.saveMenstruationCycle(menstruationCycle);
                UserPreferences.saveMenstruationDay(menstruationDay);
                presenter.saveHabitSetting(null, null,
                        null,
                        menstruationCycle, menstruationDay, null, null, null, null, null, 0, menstruationCycle, menstruationDay, null);

                if (recentDateNum != -1) {
                    UserHabitBean habitBean = createMenstruationBean(recentDateNum, DateUtils.toDateNum(new Date()));
                    presenter.updateHabit(habitBean);
                }
                // When no recent day was picked, recentDateNum is -1 and never equals today's
                // number, so nothing is redrawn.
                if (recentDateNum == DateUtils.toDateNum(new Date())) {
                    habitAdapter.notifyItemChanged(selectedPosition);
                }
                selectHabit(habitAdapter.getItem(selectedPosition));
                // 保存后继续关闭设置弹层
            case R.id.img_close:
                viewMenstruationBg.setVisibility(View.GONE);
                menstruationSet.setVisibility(View.GONE);
                habitAdapter.setSelectedPosition(-1);
                habitAdapter.notifyItemChanged(selectedPosition);
                break;
            case R.id.ll_recent_menstruation_day:
                showRecentMenstruationPicker();
                break;
            case R.id.ll_menstruation_cycle:
                // The cycle picker offers up to 60 with a default of 28, and the length picker up
                // to 15 with a default of 5.
                showNumberPicker(TYPE_MENSTRUATION_CYCLE, 60, 28);
                break;
            case R.id.ll_menstruation_day:
                showNumberPicker(TYPE_MENSTRUATION_DAY, 15, 5);
                break;
            case R.id.switch_bt:
                toggleMenstruation(calendarView.getSelectedCalendar());
                break;
            case R.id.tv_alert:
                openRemindSetting();
                break;
            case R.id.iv_back_today:
                calendarView.scrollToCurrent();
                break;
            case R.id.tv_sign:
                // The sign button gets its own fast-click filter because every accepted tap
                // changes a count or starts a cancel.
                if (ClickFilter.isFastClick(R.id.tv_sign)) {
                    return;
                }
                clickSign(calendarView.getSelectedCalendar());
                break;
            // These arrows page the calendar by month with smooth scrolling; the check-in range
            // stops the next arrow at the current month.
            case R.id.enter_day_previous:
                calendarView.scrollToPre(true);
                break;
            case R.id.enter_day_next:
                calendarView.scrollToNext(true);
                break;
            // Opening the full habit list needs login. It clears the highlight and the selection
            // state first, so reopening the panel later starts fresh, then hides the calendar.
            case R.id.fl_behavior_more:
                if (!checkLogin(25)) {
                    return;
                }
                habitAdapter.setSelectedPosition(-1);
                habitAdapter.notifyItemChanged(selectedPosition);
                habitType = -1;
                selectedPosition = -1;
                selectedDateNum = -1;
                hideCalendar(100);
                HabitListActivity.to(context, 1);
                break;
            // Opens the detail screen for the open habit with the selected day converted to epoch
            // seconds and the code 4001, then tracks it like a habit tap.
            case R.id.weight_analysis_ll: {
                String logText = "lastSelectedDateNum " + selectedDateNum + " y " + habitType;
                String habitName = HabitDataManager.getInstance().getHabitName(habitType);
                FoodDetailActivity.to(ActivityStack.getInstance().getCurrentActivity(),
                        (int) (DateUtils.toDate(selectedDateNum).getTime() / 1000L), 4001, habitType, habitName);
                trackHabitClick(habitType);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Shows the number picker on NewMainActivity's fragment manager with a range, default and
     * title chosen by type. The callback writes the chosen number into the matching field and
     * label, and the fields are saved only on confirm. The null check skips the update when the
     * label views were never looked up.
     */
    private void showNumberPicker(int type, int defaultRange, int defaultDay) {
        NewDateNumSelectDialog dialog = new NewDateNumSelectDialog();
        ((NewMainActivity) context).getSupportFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(((NewMainActivity) context).getSupportFragmentManager(), "NewDateNumSelectDialog");
        Bundle bundle = new Bundle();
        bundle.putInt("dateRange", defaultRange);
        bundle.putInt("defaultDate", defaultDay);
        bundle.putString("title", type == TYPE_MENSTRUATION_DAY ? context.getString(R.string.target_set_menstruation_day) : context.getString(R.string.target_set_menstruation_cycle));
        dialog.setArguments(bundle);
        dialog.setListener(new com.yunmai.library.util.DataCallback<Integer>() {
            @Override
            public void done(Integer date) {
                if (menstruationDayValue == null) {
                    return;
                }
                if (type == TYPE_MENSTRUATION_DAY) {
                    menstruationDayValue.setText(date + "天");
                    menstruationDay = date;
                } else if (type == TYPE_MENSTRUATION_CYCLE) {
                    menstruationCycleValue.setText(date + "天");
                    menstruationCycle = date;
                }
            }
        });
    }

    /**
     * Shows the date picker for the most recent period start, seeded with the current time in
     * seconds. The chosen day is kept in recentDateNum and shown in black as a formatted date
     * until confirm uses it.
     */
    private void showRecentMenstruationPicker() {
        AddMenstruationDateDialogFragment dialog = new AddMenstruationDateDialogFragment();
        ((NewMainActivity) context).getSupportFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(((NewMainActivity) context).getSupportFragmentManager(), "AddMenstruationDateDialogFragment");
        Bundle bundle = new Bundle();
        bundle.putInt("eventTime", (int) (new Date().getTime() / 1000));
        dialog.setArguments(bundle);
        dialog.setDateSelectCallback(new AddMenstruationDateDialogFragment.DateSelectCallback() {
            @Override
            public void onDateSelected(int dateNum) {
                recentDateNum = dateNum;
                recentDayText.setTextColor(Color.BLACK);
                recentDayText.setText(DateUtils.formatYearMonthDay(recentDateNum));
            }
        });

    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (habitAdapter != null) {
            habitAdapter.setSelectedPosition(-1);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        habitType = -1;
        selectedDateNum = -1;
        selectedDateNum = -1;
    }

    @NonNull
    private UserHabitBean createMenstruationBean(int selectDateNum, int toDayDateNum) {
        UserHabitBean habitBean = new UserHabitBean();
        habitBean.setCount(1);
        habitBean.setIsSync(1);
        habitBean.setType(0);
        habitBean.setDatenum(selectDateNum);
        habitBean.setAfterthought(selectDateNum == toDayDateNum ? 0 : 1);
        habitBean.setStatus(0);
        habitBean.setCreateTimestamp(System.currentTimeMillis());
        habitBean.setEventTime((int) (System.currentTimeMillis() / 1000));
        habitBean.setName(HabitDataManager.getInstance().getHabitName(habitBean.getType()));
        habitBean.setOverDatenum(calcOverDateNum(selectDateNum));
        HabitDataManager.getInstance().putMenstruation(habitBean);
        return habitBean;
    }

    /**
     * Selection handler for the period view. Days after today are ignored; otherwise it checks
     * whether the day holds a type 0 scheme and passes that to updateMenstruationUi.
     */
    private void onMenstruationDateSelected(Calendar calendar) {
        int selectDateNum = toDateNum(calendar);
        int toDayDateNum = DateUtils.toDateNum(new Date());
        if (selectDateNum > toDayDateNum) {
            return;
        }
        boolean hasRecord = false;
        UserHabitBean habitBean = new UserHabitBean();
        if (calendar.hasScheme()) {
            // 点击了有记录
            for (Calendar.Scheme scheme : calendar.getSchemes()) {
                UserHabitBean recordBean = (UserHabitBean) scheme.getObj();
                if (recordBean.getType() != 0) {
                    continue;
                }
                habitBean = recordBean;
                hasRecord = true;
                break;
            }
        }
        updateMenstruationUi(selectDateNum, hasRecord);
    }

    /**
     * Switches the panel to period mode and sets the label and switch. A day holding a start
     * record reads "came" with the switch off, and a day with no nearby period reads "came" with
     * it on. Relative to the previous period's end: ending on the day gives "left" off, ending
     * after it gives "left" on. An end one to three days before gives "left" on, for example
     * ending two days earlier. Four or more days, or no previous period, gives "came" on.
     */
    private void updateMenstruationUi(int selectDateNum, boolean hasRecord) {
        alertText.setVisibility(View.VISIBLE);
        signText.setVisibility(View.GONE);
        switchLayout.setVisibility(View.VISIBLE);
        menstruationLayout.setVisibility(View.VISIBLE);
        alertText.setText("经期设置");
        Drawable dra = context.getResources().getDrawable(R.drawable.icon_menstruation_set);
        alertText.setCompoundDrawablesWithIntrinsicBounds(dra, null, null, null);
        if (hasRecord) {
            typeNameText.setText("大姨妈来了");
            menstruationSwitch.setChecked(false);
        } else {
            UserHabitLink userHabitLink = HabitDataManager.getInstance().getMenstruationLink(selectDateNum);
            if (userHabitLink == null) {
                typeNameText.setText("大姨妈来了");
                menstruationSwitch.setChecked(true);
            } else {
                UserHabitBean preHabitBean = userHabitLink.getPrevious();
                UserHabitBean nextHabitBean = userHabitLink.getNext();
                if (preHabitBean != null) {
                    int overDayNum = preHabitBean.getOverDatenum();
                    int overDays = DateUtils.daysBetween(DateUtils.toDate(overDayNum), DateUtils.toDate(selectDateNum));
                    if (overDayNum == selectDateNum) {
                        typeNameText.setText("大姨妈走了");
                        menstruationSwitch.setChecked(false);
                    } else if (overDayNum > selectDateNum) {
                        typeNameText.setText("大姨妈走了");
                        menstruationSwitch.setChecked(true);
                    } else {
                        if (overDays < 4) {
                            typeNameText.setText("大姨妈走了");
                            menstruationSwitch.setChecked(overDays != 0);
                        } else {
                            typeNameText.setText("大姨妈来了");
                            menstruationSwitch.setChecked(true);
                        }
                    }

                } else {
                    typeNameText.setText("大姨妈来了");
                    menstruationSwitch.setChecked(true);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (calendarLayout.getVisibility() == View.VISIBLE) {
            if (calendarLayout.getVisibility() == View.VISIBLE) {
                hideCalendar(100);
            }
            if (habitAdapter != null) {
                habitAdapter.setSelectedPosition(-1);
                habitAdapter.refreshItemAt(rvBehavior, selectedPosition);
            }
            return;
        }
        super.onBackPressed();
    }

    /**
     * -1 goes through the animated slide-out, which reports the result when it ends. Any other
     * code dismisses at once, records the add click with the current time, closes the guide popup
     * and then reports the code.
     */
    public void finishWithResult(int result, SignCard signCard) {
        if (result == -1) {
            dismissWithResult(result, signCard);
            return;
        }
        dismiss();
        DbHelper.setAddClicked(true, System.currentTimeMillis());
        if (guideTip != null) {
            guideTip.dismiss();
        }

        if (resultListener != null) {
            resultListener.onResult(result, signCard);
        }
    }

    /**
     * Slides the content down by 286 dp in 200 ms and hides the add button at once. When the
     * animation ends it dismisses the dialog and reports the result. It returns without reporting
     * when the add button is unbound or a slide-out is already running.
     */
    private void dismissWithResult(final int result, final SignCard signCard) {
        if (ivAdv == null || animating) {
            return;
        }
        animating = true;

        ObjectAnimator container
                = ObjectAnimator.ofFloat(contentLl, "translationY", 0, DensityUtil.dip2px(getContext(), 286.0F));
        container.setDuration(200);
        container.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                TabCenterAddDialogNew.this.dismiss();
                if (resultListener != null) {
                    resultListener.onResult(result, signCard);
                }
            }
        });
        container.start();
        ivAdv.setAlpha(0);

    }

    /**
     * Returns true when a user is logged in. Otherwise it shows WarmTipDialog with the given type
     * on the current activity and returns false; that activity must be a FragmentActivity.
     */
    private boolean checkLogin(int jumpType) {
        if (UserSession.getInstance().isLoggedIn()) {
            return true;
        }
        WarmTipDialog dialog = new WarmTipDialog();
        Bundle b = new Bundle();
        b.putInt("type", jumpType);
        dialog.setArguments(b);
        dialog.show(((FragmentActivity) ActivityStack.getInstance().getCurrentActivity()).getSupportFragmentManager(), "WarmTipDialog");
        return false;
    }


    /**
     * Treats a missing height, sex or birth year as 0. The profile counts as complete only when
     * all three are non-zero and the initial weight is neither 0 nor -1.
     */
    private boolean isUserInfoComplete() {
        UserBaseModel userBaseModel = UserSession.getInstance().getUser();

        int height = 0;
        int sex = 0;
        int birth = 0;

        if (userBaseModel.getHeight() != null)
            height = userBaseModel.getHeight();
        if (userBaseModel.getSex() != null)
            sex = userBaseModel.getSex();
        if (userBaseModel.getYear() != null)
            birth = userBaseModel.getYear();
        Float cur = UserSession.getInstance().getInitialWeight();
        if (height == 0 || sex == 0 || birth == 0 || cur == 0f || cur == -1) {
            return false;
        }
        return true;
    }

    /**
     * Shows the complete-your-profile tip. Its async callback fetches the diet plan and opens the
     * plan screen.
     */
    private void showLoginTip() {
        WarmTipDialog dialog = new WarmTipDialog();
        Bundle b = new Bundle();
        b.putInt("type", WarmTipDialog.TYPE_COMPLETE_BASIC_INFO);
        dialog.setArguments(b);
        dialog.setAsyncListener(new DataCallback<Boolean>() {
            @Override
            public void done(Boolean aBoolean) {
                jumpDietPlan((int) (new Date().getTime() / 1000));
            }
        });
        dialog.show(((FragmentActivity) ActivityStack.getInstance().getCurrentActivity()).getSupportFragmentManager(), "WarmTipDialog");
    }

    /**
     * Opens DietSetPlanActivity with the fetched plan name, or "均衡饮食" when the plan is null. No
     * schedulers are set here, so the threads come from fetchDietPlan. Errors are ignored and
     * nothing opens.
     */
    private void jumpDietPlan(int eventTime) {
        new DietRepository().fetchDietPlan(eventTime).subscribe(new DisposableObserver<DietPlanBean>() {
            @Override
            public void onNext(DietPlanBean dietPlanBean) {
                WeightLabel label = new WeightLabel();
                label.setType(4);
                label.setUserid(UserSession.getInstance().getUserId());
                String planName = dietPlanBean != null ? dietPlanBean.getPlanName() : "均衡饮食";
                DietSetPlanActivity.Companion.to(context, planName);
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
    public void showUserHabitSet(List<UserHabitSettingBean> userHabitSetting) {
        if (userHabitSetting == null || userHabitSetting.size() == 0) {
            shadowHabit.setVisibility(View.GONE);
            behaviorLayout.setVisibility(View.GONE);
            UserPreferences.saveOpenHabitSize(0);
            return;
        }
        UserPreferences.saveOpenHabitSize(userHabitSetting.size());
        behaviorLayout.setVisibility(View.VISIBLE);
        shadowHabit.setVisibility(View.VISIBLE);
        showGuide();
        setupHabitList(userHabitSetting);
    }

    /**
     * Builds row items in the order of UserPreferences.getHabitList, keeping only types that have
     * a setting. Matched settings are removed from the passed list, so each setting is used once.
     * Today's records are then attached by type. pos maps row position to type with keys 0, 1, 2
     * and so on, so indexOfValue gives habitType's row position, or a negative value when it is
     * absent. A present type is reselected and its panel reopened.
     */
    private void setupHabitList(List<UserHabitSettingBean> userHabitSettingBeans) {
        List<HabitBean> habitEntities = UserPreferences.getHabitList();
        List<UserHabitItem> habitItems = new ArrayList<>();
        SparseArray<UserHabitItem> userHabitBeanMaps = new SparseArray<>();
        SparseArray<Integer> pos = new SparseArray<>();
        int postion = 0;
        for (HabitBean habitEntity : habitEntities) {
            for (Iterator<UserHabitSettingBean> iterator = userHabitSettingBeans.iterator(); iterator.hasNext(); ) {
                UserHabitSettingBean userHabitSetting = iterator.next();
                if (userHabitSetting.getType() == habitEntity.getType()) {
                    UserHabitItem userHabitItem = new UserHabitItem();
                    userHabitItem.setType(habitEntity.getType());
                    userHabitItem.setName(habitEntity.getName());
                    userHabitItem.setDateNum(DateUtils.toDateNum(new Date()));
                    userHabitItem.setUserHabitSettingBean(userHabitSetting);
                    userHabitBeanMaps.put(habitEntity.getType(), userHabitItem);
                    pos.put(postion++, habitEntity.getType());
                    habitItems.add(userHabitItem);
                    iterator.remove();
                }
            }

        }
        int currentDateNum = DateUtils.toDateNum(new Date());
        List<UserHabitBean> userHabitBeans = HabitDataManager.getInstance().getRecordsOfDay(currentDateNum);
        if (userHabitBeans.size() != 0) {
            for (UserHabitBean userHabitBean : userHabitBeans) {
                if (userHabitBeanMaps.get(userHabitBean.getType()) != null) {
                    userHabitBeanMaps.get(userHabitBean.getType()).setUserHabitBean(userHabitBean);
                }
            }
        }
        int needToSelectPosition = pos.indexOfValue(habitType);
        if (needToSelectPosition >= 0) {
            selectedPosition = needToSelectPosition;
            habitAdapter.setSelectedPosition(needToSelectPosition);
            habitAdapter.setNewData(habitItems);
            selectHabit(habitAdapter.getItem(needToSelectPosition));
        } else {
            habitAdapter.setNewData(habitItems);
        }
    }

    /**
     * Shows the habit guide only while DbHelper says it has not been shown. It is posted to the
     * root view so the anchor has been laid out, and both checks run again inside the Runnable
     * because the dialog may have changed by then.
     */
    private void showGuide() {
        if (getContext() == null || rootView == null) {
            return;
        }
        if (!DbHelper.isHabitGuideShown()) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    if (getContext() == null || rootView == null) {
                        return;
                    }
                    guideTip = new GuidePopupWindow(getContext(), 1020);
                    guideTip.showAt(shadowHabit);

                }
            });

        }
    }

    /**
     * Opens or updates the panel for the tapped habit. Type 0 without stored cycle and length
     * shows the settings panel instead. Tapping the open habit again toggles the panel, and
     * another habit opens it and switches habitType. The ranges and markers are rebuilt. The panel
     * then shows either the period controls or the check-in button for selectedDateNum's record,
     * with the month view chosen by type.
     */
    private void selectHabit(UserHabitItem bean) {
        if (bean.getType() == 0 && (UserPreferences
                .getStoredMenstruationCycle() == -1 || UserPreferences.getStoredMenstruationDay() == -1)) {
            menstruationSet.setVisibility(View.VISIBLE);
            viewMenstruationBg.setVisibility(View.VISIBLE);
            return;
        }
        drinkSuggestText.setVisibility(bean.getType() == 1 ?
                View.VISIBLE : View.GONE);
        if (bean.getType() == 1 && MmkvHelper.getBoolean("KEY_HAS_SET_COUNT")) {
            drinkSuggestText.setText("（每日" + MmkvHelper.getInt("KEY_TARGET_DRINK_COUNT", 8) + "杯）");
        }

        boolean calendarLayoutVisible = calendarLayout.getVisibility() == View.VISIBLE ? true : false;

        // Same habit tapped again: close an open panel, or reopen it with fresh ranges and
        // markers.
        if (habitType == bean.getType()) {
            if (calendarLayoutVisible) {
                hideCalendar(100);
            } else {
                showCalendarLayout();
                refreshCalendarRange();
            }
        } else {
            if (!calendarLayoutVisible) {
                showCalendarLayout();
            }
            habitType = bean.getType();
            refreshCalendarRange();
        }
        UserHabitBean userHabitBean = HabitDataManager.getInstance().getRecord(bean.getType(), selectedDateNum);
        if (habitType == 0) {
            updateMenstruationUi(selectedDateNum, userHabitBean != null);
            nextDayView.setVisibility(View.VISIBLE);
            calendarView.setMonthView(MenstruationMonthView.class);
        } else {
            // For check-in habits the next-page arrow is hidden when the selected day is in the
            // current month, matching the range that ends there.
            if (selectedDateNum != -1) {
                int currentMonth = DateUtils.getMonthOfDate(new Date());
                int selectMonth = DateUtils.getMonthOfDate(DateUtils.toDate(selectedDateNum));
                if (selectMonth == currentMonth) {
                    nextDayView.setVisibility(View.INVISIBLE);
                } else {
                    nextDayView.setVisibility(View.VISIBLE);
                }
            }
            switchLayout.setVisibility(View.GONE);
            signText.setVisibility(View.VISIBLE);
            menstruationLayout.setVisibility(View.GONE);
            alertText.setText("设置");
            // Only drinking shows the settings link in this mode; it opens openRemindSetting
            // through tv_alert.
            alertText.setVisibility(habitType != 1 ? View.GONE : View.VISIBLE);
            Drawable dra = context.getResources().getDrawable(R.drawable.icon_menstruation_set);
            alertText.setCompoundDrawablesWithIntrinsicBounds(dra, null, null, null);
            typeNameText.setText(bean.getName());
            if (userHabitBean == null) {
                int drinkCount = MmkvHelper.getInt("KEY_TARGET_DRINK_COUNT", 8);
                signText.setBackgroundResource(iconNoMap.get(habitType));
                signText.setTextColor(context.getResources().getColor(R.color.white));
                if (habitType == 1) {
                    signText.setText("打卡0/" + drinkCount);
                } else {
                    signText.setText("打卡");
                }
            } else {
                if (habitType == 1) {
                    int target = userHabitBean.getTargetCount();
                    int count = userHabitBean.getCount();
                    if (count < target) {
                        signText.setText("打卡" + count + "/" + target);
                        signText.setTextColor(context.getResources().getColor(R.color.white));
                        signText.setBackgroundResource(R.drawable.bg_drink_sign_no);
                    } else if (count >= target) {
                        signText.setText("已打卡");
                        signText.setTextColor(context.getResources().getColor(colorMap.get(habitType)));
                        signText.setBackgroundResource(R.drawable.bg_drink_sign_yes);
                    }
                } else {
                    signText.setBackgroundResource(iconYesMap.get(habitType));
                    signText.setTextColor(context.getResources().getColor(colorMap.get(habitType)));
                    signText.setText("已打卡");
                }
            }

            switch (bean.getType()) {
                case 1:
                    calendarView.setMonthView(DrinkMonthView.class);
                    break;
                case 2:
                    calendarView.setMonthView(ExcrementMonthView.class);
                    break;
                case 3:
                    calendarView.setMonthView(GetUpMonthView.class);
                    break;
                case 4:
                    calendarView.setMonthView(SleepMonthView.class);
                    break;
            }
        }
    }

    /**
     * 新增一条打卡记录并刷新打卡按钮
     */
    private void signNewRecord(UserHabitBean newUserHabitBean) {
        if (habitType == 1) {
            int drinkCount = MmkvHelper.getInt("KEY_TARGET_DRINK_COUNT", 8);
            newUserHabitBean.setTargetCount(drinkCount);
            if (drinkCount == 1) {
                signText.setTextColor(context.getResources().getColor(colorMap.get(habitType)));
                signText.setBackgroundResource(iconYesMap.get(habitType));
                signText.setText("已打卡");
            } else {
                signText.setTextColor(context.getResources().getColor(R.color.white));
                signText.setBackgroundResource(iconNoMap.get(habitType));
                signText.setText("打卡1/" + drinkCount);
            }
        } else {
            signText.setTextColor(context.getResources().getColor(colorMap.get(habitType)));
            signText.setBackgroundResource(iconYesMap.get(habitType));
            signText.setText("已打卡");
        }
        presenter.updateHabit(newUserHabitBean);
        HabitDataManager.getInstance().addRecord(habitType, newUserHabitBean);
        calendarView.addSchemeDate(toCalendar(newUserHabitBean));
    }

    @Override
    public void done(UserHabitData userHabitData) {
        presenter.loadHabitList();
    }

    /**
     * Records the guide as shown before closing the popup, so showGuide skips it from then on even
     * if it never appeared.
     */
    public void dismissGuide() {
        DbHelper.setHabitGuideShown(true, System.currentTimeMillis());
        if (guideTip != null) {
            guideTip.dismiss();
        }
    }

    /**
     * Asks for confirmation on the current activity. The positive button sets clickConfirmed and
     * runs clickSign again for the same day, which then cancels; the negative button only closes
     * the prompt.
     */
    private void confirmCancel(Calendar calendar) {
        new ConfirmDialog.Builder(ActivityStack.getInstance().getCurrentActivity(), context.getResources().getString(R.string.second_sure_for_cancel))
                .setShowCancel(true)
                .setShowTitle(true)
                .setTitle(context.getResources().getString(R.string.warm_tips_dialog_text))
                .setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracker.onClick(dialog, which);
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(context.getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracker.onClick(dialog, which);
                        dialog.dismiss();
                        clickConfirmed = true;
                        clickSign(calendar);
                    }
                }).create().show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Tracker.onCheckedChanged(buttonView, isChecked);
        if (isChecked){
            yesText.setTextColor(context.getResources().getColor(R.color.color_EE656D));
            noText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            yesText.setTextColor(context.getResources().getColor(R.color.white));
            noText.setTextColor(context.getResources().getColor(R.color.color_EE656D));
        }
    }

    /**
     * 显示超出天数提示
     */
    private void showOverdayTip() {
        new ConfirmDialog.Builder(ActivityStack.getInstance().getCurrentActivity(), context.getResources().getString(R.string.select_menstruation_overday_tip))
                .setShowCancel(false)
                .setShowTitle(true)
                .setTitle(context.getResources().getString(R.string.warm_tips_dialog_text))
                .setPositiveButton(ActivityStack.getInstance().getCurrentActivity().getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracker.onClick(dialog, which);
                        dialog.dismiss();
                        menstruationSwitch.setChecked(!menstruationSwitch.isChecked());
                    }
                }).create().show();
    }

    /**
     * 埋点
     */
    private void trackHabitClick(int habitType) {
        switch (habitType) {
            case 0:
                AnalyticsTracker.INSTANCE.trackEventQuiet("menstruation_click");
                break;
            case 1:
                AnalyticsTracker.INSTANCE.trackEventQuiet("drink_click");
                break;
            case 2:
                AnalyticsTracker.INSTANCE.trackEventQuiet("shit_click");
                break;
            case 3:
                AnalyticsTracker.INSTANCE.trackEventQuiet("upearly_click");
                break;
            case 4:
                AnalyticsTracker.INSTANCE.trackEventQuiet("sleepearly_click");
                break;
            default:
        }
    }

    /**
     * Sent after a previous period's end was moved to the tapped day.
     */
    private void trackEndMenstruation() {
        AnalyticsTracker.INSTANCE.trackEventQuiet("endmenstruation_save");
    }

    /**
     * Sent whenever a period start is created or moved.
     */
    private void trackMenstruationSave() {
        AnalyticsTracker.INSTANCE.trackEventQuiet("menstruation_save");
    }

    /**
     * Clears every marker and sets one per day from the given records, keyed by the library
     * Calendar's string. A later record on the same day replaces an earlier one. An empty list
     * leaves the calendar without markers.
     */
    private void setSchemeDates(List<UserHabitBean> userHabitBeanList) {
        calendarView.clearSchemeDate();
        Map<String, Calendar> schemeDates = new HashMap<>();

        for (UserHabitBean userHabitBean : userHabitBeanList) {
            Calendar calendar = toCalendar(userHabitBean);
            schemeDates.put(calendar.toString(), calendar);
        }
        if (schemeDates.size() != 0)
            calendarView.setSchemeDate(schemeDates);
    }

}
