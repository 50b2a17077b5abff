/*
 * The app's main screen: it hosts a bottom tab bar and swaps a home fragment and a settings
 * fragment inside one container, tracking the visible one in currentFragment. The centre tab opens
 * a blurred add dialog whose result sends the user to weight input, exercise, body girth, contrast
 * photo or food entry screens. EventBus handlers react to sign card, weight, girth, contrast photo
 * and login events by bringing the home fragment back and reloading SignDataManager. A ViewModel
 * feeds the current diet plan in; once a specific plan has ended, meal entries open an end popup
 * that can create a balanced plan. EventBus registration in onCreate is paired with unregistration
 * in onDestroy.
 */
package com.calmedor.weightrecord.ui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.transition.ChangeBounds;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;

import com.mylhyl.circledialog.BaseCircleDialog;
import com.mylhyl.circledialog.CircleViewHolder;
import com.mylhyl.circledialog.params.DialogParams;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.basemvp.AppProcessManager;
import com.calmedor.weightrecord.basemvp.BaseMVPActivity;
import com.calmedor.weightrecord.basemvp.BasePresenter;
import com.calmedor.weightrecord.common.AppConfigManager;
import com.calmedor.weightrecord.common.AppDataManager;
import com.calmedor.weightrecord.common.AppStoreCommentHelper;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.common.analytics.AnalyticsTracker;
import com.calmedor.weightrecord.common.bean.AppOnlineConfigResponse;
import com.calmedor.weightrecord.common.bean.AppUpgrade;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.component.EventTracker;
import com.calmedor.weightrecord.db.BodyGirth;
import com.calmedor.weightrecord.db.BodyGirthDao;
import com.calmedor.weightrecord.db.DatabaseManager;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.SignCardStore;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.db.UserPrefs;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.db.WeightChartDao;
import com.calmedor.weightrecord.diet.BodyGirthRepository;
import com.calmedor.weightrecord.diet.BodyGirthSyncer;
import com.calmedor.weightrecord.diet.DietRepository;
import com.calmedor.weightrecord.diet.HabitRepository;
import com.calmedor.weightrecord.diet.SignCardRefresher;
import com.calmedor.weightrecord.diet.WeightRepository;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.mvvm.feature.diet.viewModel.CurrentDietPlanViewModel;
import com.calmedor.weightrecord.mvvm.feature.diet.viewModel.DietPlanDetailActivity;
import com.calmedor.weightrecord.mvvm.logic.common.PlanDataManager;
import com.calmedor.weightrecord.mvvm.logic.model.DietPlanBean;
import com.calmedor.weightrecord.ui.base.ActivityStack;
import com.calmedor.weightrecord.ui.danmu.DietPop;
import com.calmedor.weightrecord.ui.dialog.CommonWarmTipDialog;
import com.calmedor.weightrecord.ui.dialog.InputWeightDialog;
import com.calmedor.weightrecord.ui.dialog.InputWeightMoreDialog;
import com.calmedor.weightrecord.ui.dialog.ScenePopupDialog;
import com.calmedor.weightrecord.ui.dialog.TabCenterAddDialogNew;
import com.calmedor.weightrecord.ui.dialog.WarmTipDialog;
import com.calmedor.weightrecord.ui.habit.HabitDataManager;
import com.calmedor.weightrecord.ui.me.SetFragment;
import com.calmedor.weightrecord.ui.me.SettingBean;
import com.calmedor.weightrecord.ui.me.SettingManager;
import com.calmedor.weightrecord.ui.sign.SignCardCompleteDialog;
import com.calmedor.weightrecord.ui.sign.SignDataManager;
import com.calmedor.weightrecord.ui.sign.activity.NewExerciseSignActivity;
import com.calmedor.weightrecord.ui.sign.activity.NewFoodSignActivity;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.ui.view.WindowInsetsFrameLayout;
import com.calmedor.weightrecord.util.AppInstallUtils;
import com.calmedor.weightrecord.util.BitmapUtil;
import com.calmedor.weightrecord.util.CardTypeHelper;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.MmkvHelper;
import com.calmedor.weightrecord.util.PushJumpUtils;
import com.calmedor.weightrecord.util.StringUtils;
import com.yunmai.library.util.DataCallback;
import com.yunmai.library.util.DateUtil;
import com.yunmai.library.util.NumberUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import com.bytedance.applog.tracker.Tracker;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own tab listener. Tabs 0 and 2 switch fragments, while tab 1 only opens a dialog and
 * leaves currentFragment unchanged.
 */
public class NewMainActivity extends BaseMVPActivity implements MainTabLayout.TabChangeListener {
    @BindView(R.id.main)
    FrameLayout main;

    @BindView(R.id.main_tab_layout)
    MainTabLayout mMainTabLayout;

    /**
     * Assigned in onCreate before the tab listener is attached. showFragment and the event
     * handlers all build their transactions from it.
     */
    private FragmentManager fragmentManager;

    /**
     * Created lazily by showDietPlanEndPop and then reused, so its message text comes from the
     * first plan bean passed in.
     */
    public DietPop dietPop;

    /**
     * Built on the first showCenterAddDialog call, which is also when its result listener is
     * attached. Later calls only replace the blur bitmap and show it again.
     */
    TabCenterAddDialogNew centerAddDialog = null;


    /**
     * The fragment currently visible in the container. Handlers find out whether home is showing
     * by comparing its class name with homeFragment's class name.
     */
    private Fragment currentFragment;

    /**
     * Created in onCreate and added under its class name as the tag. findFragmentByTag later uses
     * that same tag to find it again.
     */
    private HomeFragment homeFragment;
    private SearchFragment searchFragment;
    /**
     * Created on the first tap of tab 2 and kept for later taps.
     */
    private SetFragment setFragment;
    @BindView(R.id.fl_search_container)
    WindowInsetsFrameLayout searchFrameLayout;

    /**
     * Window in milliseconds within which a second back press exits the app.
     */
    private final long BACK_TIME = 2000L;
    private long lastBackPressTime = 0L;
    /**
     * Set on the first sign card event, and no code in this class resets it. After that, every tap
     * on tab 0 asks showSceneDialog(5) to run.
     */
    private boolean signAdded;
    /**
     * Updated only for tabs 0 and 2, because tab 1 opens a dialog without switching fragments.
     */
    private int currentTabPosition = 0;

    /**
     * Runs two one-off data jobs, each guarded by its own MMKV flag. This method only reads the
     * flags and never sets them.
     */
    private void initHomeData() {
        // Body girth merging for the logged-in user runs only while this flag is unset.
        if (!MmkvHelper.getBoolean("KEY_HOME_MERGE_BODY_GIRTH")) {
            new BodyGirthSyncer().mergeGirths(UserSession.getInstance().getUserId());
        }
        if (!MmkvHelper.getBoolean("KEY_HOME_CONTRAST")) {
            // The observer is empty: the call is made only for its side effects, and any error it
            // raises is ignored.
            new BodyGirthSyncer().syncContrastPhotos().subscribe(new DisposableObserver<Boolean>() {
                @Override
                public void onNext(Boolean aBoolean) {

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

    /**
     * Loads sign card data. While the flag is unset, sign cards are merged first and the load
     * happens only after the merge succeeds.
     */
    private void checkExerciseGuide() {
        if (!MmkvHelper.getBoolean("KEY_HOME_EXERCISE_V1")) {
            // The result is observed on the main thread because the success handler writes the
            // flag and starts the SignDataManager load.
            new DietRepository().mergeSignCards(UserSession.getInstance().getUserId()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    // The flag is written only on success. After a failure it stays unset and the
                    // merge is tried again on the next onCreate.
                    MmkvHelper.putBoolean("KEY_HOME_EXERCISE_V1", true);
                    SignDataManager.getInstance(NewMainActivity.this).loadData(null);
                }
            }, new Consumer<Throwable>() {
                // On error nothing is loaded on this path, so sign data depends on other callers
                // such as onNewIntent.
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            });
        } else {
            // When the merge has already been done, data is loaded at once without a completion
            // callback.
            SignDataManager.getInstance(this).loadData(null);
        }
    }

    /**
     * Window transition APIs exist only from Lollipop, so on older devices this method does
     * nothing.
     */
    private void setupTransitions() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // 设置共享元素转换
            getWindow().setSharedElementExitTransition(new ChangeBounds());
            // Shared elements animate bounds changes both when this screen exits and when it
            // re-enters.
            getWindow().setSharedElementEnterTransition(new ChangeBounds());

            // 设置退出转换动画
            Slide slide = new Slide();
            // The exit transition slides the content out toward the bottom edge over 500 ms.
            slide.setDuration(500);
            slide.setSlideEdge(Gravity.BOTTOM);
            getWindow().setExitTransition(slide);
        }
    }

    /**
     * REORDER_TO_FRONT brings an existing instance forward instead of creating a new one. In that
     * case onNewIntent receives the intent.
     */
    public static void to(Context context) {
        Intent intent = new Intent(context, NewMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * CLEAR_TOP is added, so activities stacked above an existing instance are finished and this
     * screen ends up on top.
     */
    public static void toTop(Context context) {
        Intent intent = new Intent(context, NewMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Sets things up in a fixed order. Plan data loads before the home fragment is added,
     * fragmentManager and the tab listener are ready before any tab event, and EventBus is
     * registered before the data loads that post events. The diet plan observer is attached last,
     * after which today's plan is requested.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化ViewModel
        dietPlanViewModel = new ViewModelProvider(this).get(CurrentDietPlanViewModel.class);
        // Logged-in users get their settings and plans loaded. Otherwise the diet plan flags in
        // UserPrefs are cleared.
        if (UserSession.getInstance().isLoggedIn()) {
            final SettingBean settingBean = UserPreferences.getUserSetting(UserSession.getInstance().getUserId());
            SettingManager.getInstance().initFirstPlanDateOnLoad(settingBean);
            PlanDataManager.Companion.getInstance(this).loadPlans(UserSession.getInstance().getUserId());
        } else {
            UserPrefs.clearDietPlanFlags();
        }
        // Must be assigned before setTabChangeListener, because a tab callback reaches
        // showFragment, which dereferences it.
        fragmentManager = getSupportFragmentManager();
        mMainTabLayout.setTabChangeListener(this);
        DatabaseManager.getInstance(this).initData();
        // The home fragment is added under its class-name tag and without addToBackStack, unlike
        // the adds made by showFragment.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        homeFragment = new HomeFragment();
        currentFragment = homeFragment;
        fragmentTransaction.add(R.id.main_fragment_layout, homeFragment, homeFragment.getClass().getName());
        fragmentTransaction.commit();
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initWindow();
        // These creators are process-wide defaults, so they must be set before fragment layouts
        // build their refresh headers and footers.
        initRefreshCreators();
        // The refresh flag is marked before initHomeData and checkExerciseGuide start the loads.
        SignDataManager.getInstance(this).setNeedRefresh(true);
        //加载以下数据
        initHomeData();
        checkExerciseGuide();
        //查询习惯数据
        new HabitRepository().refreshHabitSettings();
        HabitDataManager.getInstance().loadHabits(null);

        initViews();
        // Handles a push jump carried by the launch intent. Later intents go through onNewIntent.
        PushJumpUtils.handleJumpIntent(getIntent());
        //监听生酮饮食计划的变化
        dietPlanViewModel.getCurrentPlan().observe(this, this::handleDietPlanExpired);
        //生成当前计划数据
        dietPlanViewModel.getTodayDietPlan(DateUtils.toDateNum(new Date()));
    }

    private void initViews() {

    }

    /**
     * This screen works without a presenter.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_main;
    }

    /**
     * Position 0 shows home and scrolls it to the top when home is already showing. Position 1
     * opens the add dialog. Position 2 shows the settings fragment.
     */
    @Override
    public void tabChange(int position) {

        switch (position) {
            // The class-name check runs before showFragment, so the scroll happens only when home
            // was already visible, meaning the tab was tapped again.
            case 0: {
                AppDataManager.getInstance().refresh();
                //判断当前点击的是否是主页
                if (homeFragment != null && currentFragment != null && currentFragment.getClass().getName()
                        .equals(homeFragment.getClass().getName())) {
                    // 滚动到顶部
                    homeFragment.scrollListToTop();
                }
                AnalyticsTracker.INSTANCE.trackEvent("xb_home_tab_overview_click");
                showFragment(R.id.main_fragment_layout, homeFragment);
                // Once any sign card has been added in this session, each return to tab 0 offers
                // scene popup 5, subject to the gate inside showSceneDialog.
                if (signAdded) {
                    showSceneDialog(5);
                }
                if (homeFragment != null) {
                    homeFragment.setShowingFragment(true);
                }
                currentTabPosition = position;
            }
            break;
            // The current fragment is left as it is. Only the home popup is dismissed so it does
            // not sit over the add dialog.
            case 1: {
                //添加点击事件
                AnalyticsTracker.INSTANCE.trackEvent("xb_home_tab_add_click");
                EventTracker.onEvent("plus_click");
                showCenterAddDialog();
                if (homeFragment != null) {
                    homeFragment.dismissPopup();
                }
            }
            break;
            case 2: {
                // Records that tab 2 has been opened at least once. The value is written only the
                // first time.
                if (!MmkvHelper.getBoolean("KEY_HOME_TAB_SECOND_CLICK")) {
                    MmkvHelper.putBoolean("KEY_HOME_TAB_SECOND_CLICK", true);
                }
                AnalyticsTracker.INSTANCE.trackEvent("xb_home_tab_trend_click");
                if (setFragment == null) {
                    setFragment = SetFragment.newInstance();
                }
                // Home is told it is no longer showing and its popups are closed before the
                // transaction hides it.
                if (homeFragment != null) {
                    homeFragment.setShowingFragment(false);
                    homeFragment.dismissPopups();
                }
                showFragment(R.id.main_fragment_layout, setFragment);
                currentTabPosition = position;
            }
            break;
        }
    }

    /**
     * Captures the current screen on every call, so the dialog's blurred background always matches
     * what is visible now.
     */
    public void showCenterAddDialog() {
        Bitmap bitmap = BitmapUtil.captureView(main);
        if (centerAddDialog == null) {
            centerAddDialog = new TabCenterAddDialogNew(this);
            centerAddDialog.setCanceledOnTouchOutside(true);
            // Routes the chosen entry. Position 5 opens weight input, 7 body girth, 8 contrast
            // photo and 6 exercise. Positions 1 to 4 lead to food entry, unless an ended diet plan
            // is pending, in which case the end popup is shown instead.
            centerAddDialog.setResultListener(new TabCenterAddDialogNew.OnDialogResultListener() {
                @Override
                public void onResult(int position, final SignCard signCard) {
                    // Zero or negative means nothing was chosen, so nothing happens.
                    if (position <= 0) {
                        return;
                    } else if (position == 5) {
                        showInputDialog();
                    } else if (position == 7) {
                        AddBodyGirthActivity.toAnim(NewMainActivity.this);
                    } else if (position == 8) {
                        AddContrastPhotoActivity.toAnim(NewMainActivity.this);
                    } else if (position == 6) {
                        List<WeightChart> weightChartList = SignDataManager.getInstance(MainApplication.mContext).getWeightCharts();
                        UserBaseModel user = UserSession.getInstance().getUser();
                        // The tip appears only when both checks fail: there are no weight records,
                        // and the initial weight is missing or 0. For example, an empty list with
                        // an initial weight of 60 skips the tip and goes straight to the exercise
                        // dialog.
                        if ((weightChartList == null || weightChartList.size() == 0) && (user == null || user.getInitialWeight() == null || user.getInitialWeight().floatValue() == 0)) {
                            WarmTipDialog warmTipDialog = new WarmTipDialog();
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", WarmTipDialog.TYPE_EXERCISE_CALC);
                            warmTipDialog.setArguments(bundle);
                            warmTipDialog.show(getSupportFragmentManager(), "WarmTipDialog");
                            warmTipDialog.setAsyncListener(new DataCallback<Boolean>() {
                                @Override
                                public void done(Boolean ret) {
                                    if (ret) {
                                        showInputDialogThenExercise();

                                    }
                                }
                            });
                            // Returning here keeps the exercise dialog from opening right away. If
                            // the user confirms the tip, it opens only after a weight has been
                            // entered.
                            return;
                        }
                        showExerciseDialog();
                    } else if ((position == 1 || position == 2 || position == 3 || position == 4) && prePlanBean != null && UserPrefs.isDietPlanEnded()) {
                        showDietPlanEndPop(prePlanBean);
                    } else {
                        // The default of 1001 also covers any position above 8 that no earlier
                        // branch handles. Position 4 leaves through the meal picker before any
                        // request code is used.
                        int requestCode = 1001;
                        if (position == 1) {
                            requestCode = 1001;
                        } else if (position == 2) {
                            requestCode = 1002;
                        } else if (position == 3) {
                            requestCode = 1003;
                        } else if (position == 4) {
                            showAddMealDialog();
                            return;
                        }
                        // The timestamp is the current time in seconds, cast to int.
                        NewFoodSignActivity.toActivity(NewMainActivity.this, (int) (System.currentTimeMillis() / 1000), requestCode);
                    }

                }
            });
        }
        // Replaced on each show, including the first show right after the dialog is built.
        centerAddDialog.setBlurBitmap(bitmap);
        centerAddDialog.show();
    }

    /**
     * Shared by the meal and exercise pickers. Their button handlers dismiss whichever picker was
     * built most recently.
     */
    private BaseCircleDialog bottomDialog;

    /**
     * Builds a new bottom picker on each call. The breakfast, lunch and dinner buttons open food
     * entry with request codes 1005, 1006 and 1007.
     */
    private void showAddMealDialog() {
        bottomDialog = new com.mylhyl.circledialog.CircleDialog.Builder().setBodyView(R.layout.addition_dialog, new com.mylhyl.circledialog.view.listener.OnCreateBodyViewListener() {
            @Override
            public void onCreateBodyView(CircleViewHolder holder) {
                // 早餐
                holder.findViewById(R.id.tv_add_breakfast).setOnClickListener(v -> {
                    Tracker.onClick(v);
                    bottomDialog.dismiss();
                    NewFoodSignActivity.toActivity(NewMainActivity.this, (int) (System.currentTimeMillis() / 1000), 1005);
                });
                //中餐
                holder.findViewById(R.id.tv_add_lunch).setOnClickListener(v -> {
                    Tracker.onClick(v);
                    bottomDialog.dismiss();
                    NewFoodSignActivity.toActivity(NewMainActivity.this, (int) (System.currentTimeMillis() / 1000), 1006);
                });
                // 晚餐
                holder.findViewById(R.id.tv_add_dinner).setOnClickListener(v -> {
                    Tracker.onClick(v);
                    bottomDialog.dismiss();
                    NewFoodSignActivity.toActivity(NewMainActivity.this, (int) (System.currentTimeMillis() / 1000), 1007);
                });

                //取消按钮
                holder.findViewById(R.id.rl_cancel).setOnClickListener(v -> {
                    Tracker.onClick(v);
                    bottomDialog.dismiss();
                });
            }
        }).configDialog(new com.mylhyl.circledialog.callback.ConfigDialog() {
            @Override
            public void onConfig(DialogParams params) {
                params.gravity = Gravity.BOTTOM;
                // Padding is left, top, right, bottom. The sides are 15 dp converted to pixels,
                // while the bottom 50 is used as raw pixels.
                params.mPadding = new int[]{DensityUtils.dp2px(15), 0, DensityUtils.dp2px(15), 50};
            }
        }).show(getSupportFragmentManager());
    }

    /**
     * The popup appears only when AppStoreCommentHelper allows a store comment prompt. Otherwise
     * the scene type is dropped.
     */
    private void showSceneDialog(int sceneType) {
        if (AppStoreCommentHelper.getInstance().shouldShowAppStoreComment()) {
            ScenePopupDialog sceneDialog = new ScenePopupDialog(this);
            sceneDialog.setSceneType(sceneType);
            sceneDialog.showPopup();
        }
    }

    /**
     * Four buttons open exercise entry with request codes 2002 to 2005, in the order the views are
     * bound. Cancel only dismisses the dialog.
     */
    private void showExerciseDialog() {
        bottomDialog = new com.mylhyl.circledialog.CircleDialog.Builder().setBodyView(R.layout.exercise_dialog, new com.mylhyl.circledialog.view.listener.OnCreateBodyViewListener() {
            @Override
            public void onCreateBodyView(CircleViewHolder holder) {

                holder.findViewById(R.id.tv_daybreak_exercise).setOnClickListener(v -> {
                    Tracker.onClick(v);
                    bottomDialog.dismiss();
                    NewExerciseSignActivity.toActivity(NewMainActivity.this, (int) (System.currentTimeMillis() / 1000), 2002);
                });
                holder.findViewById(R.id.tv_morning_exercise).setOnClickListener(v -> {
                    Tracker.onClick(v);
                    bottomDialog.dismiss();
                    NewExerciseSignActivity.toActivity(NewMainActivity.this, (int) (System.currentTimeMillis() / 1000), 2003);
                });
                holder.findViewById(R.id.tv_afternoon_exercise).setOnClickListener(v -> {
                    Tracker.onClick(v);
                    bottomDialog.dismiss();
                    NewExerciseSignActivity.toActivity(NewMainActivity.this, (int) (System.currentTimeMillis() / 1000), 2004);
                });

                holder.findViewById(R.id.tv_night_exercise).setOnClickListener(v -> {
                    Tracker.onClick(v);
                    bottomDialog.dismiss();
                    NewExerciseSignActivity.toActivity(NewMainActivity.this, (int) (System.currentTimeMillis() / 1000), 2005);

                });
                //取消按钮
                holder.findViewById(R.id.rl_cancel).setOnClickListener(v -> {
                    Tracker.onClick(v);
                    bottomDialog.dismiss();
                });

            }
        }).configDialog(new com.mylhyl.circledialog.callback.ConfigDialog() {
            @Override
            public void onConfig(DialogParams params) {
                params.gravity = Gravity.BOTTOM;
                params.mPadding = new int[]{DensityUtils.dp2px(15), 0, DensityUtils.dp2px(15), 50};
            }
        }).show(getSupportFragmentManager());
    }

    /**
     * Shows the warm tip dialog in its record-login mode.
     */
    public void showLoginTipDialog() {
        WarmTipDialog warmTipDialog = new WarmTipDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", WarmTipDialog.TYPE_USE_RECORD_LOGIN);
        warmTipDialog.setArguments(bundle);
        warmTipDialog.show(getSupportFragmentManager(), "WarmTipDialog");
    }

    /**
     * Opens the weight input dialog with actionId 3. If the fragment manager or the bound root
     * view is null, it returns without showing anything.
     */
    public void showInputDialog() {
        InputWeightMoreDialog inputWeightDialog = new InputWeightMoreDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("actionId", 3);
        inputWeightDialog.setArguments(bundle);
        if (getSupportFragmentManager() == null || main == null) {
            return;
        }
        inputWeightDialog.show(getSupportFragmentManager(), "inputWeightDialog");
    }

    private BaseCircleDialog pendingDialog;

    /**
     * Same dialog as showInputDialog, but once a weight is saved the exercise picker opens after a
     * 300 ms delay on ActivityStack's handler, not inside the save callback.
     */
    private void showInputDialogThenExercise() {
        InputWeightMoreDialog inputWeightDialog = new InputWeightMoreDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("actionId", 3);
        inputWeightDialog.setArguments(bundle);
        if (getSupportFragmentManager() == null || main == null) {
            return;
        }
        inputWeightDialog.setInputListener(new InputWeightMoreDialog.InputChangeListener() {
            @Override
            public void onWeightSaved(InputWeightDialog.WeightInputData data, Date createTime, int actionId) {
                ActivityStack.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showExerciseDialog();
                    }
                }, 300);
            }

            @Override
            public void onTextChanged(String text, int actionId) {

            }

            @Override
            public void onDismissed(int actionId) {

            }
        });
        inputWeightDialog.show(getSupportFragmentManager(), "inputWeightDialog");
    }


    /**
     * Only food entries started with request codes 1002 or 1003 that come back with result 1001
     * trigger scene popups 2 and 1. Every other result shows nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002 && resultCode == 1001) {
            showSceneDialog(2);
        } else if (requestCode == 1003 && resultCode == 1001) {
            showSceneDialog(1);
        }
    }


    /**
     * Hides the current fragment, then shows the target if a fragment with its class-name tag
     * already exists. Otherwise the target is added and the add is placed on the back stack.
     * currentFragment is updated within the same transaction before commit.
     */
    public void showFragment(int layoutId, Fragment fragment) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
        }
        Fragment fragment1 = fragmentManager.findFragmentByTag(fragment.getClass().getName());
        if (fragment1 != null) {
            currentFragment = fragment1;
            fragmentTransaction.show(fragment1);
        } else {
            if (!fragment.isAdded()) {
                // Runs transactions that were already committed before this add is put together.
                fragmentManager.executePendingTransactions();
                fragmentTransaction.add(layoutId, fragment, fragment.getClass().getName());
                fragmentTransaction.addToBackStack(null);
            } else {
                fragmentTransaction.show(fragment1);
            }
            currentFragment = fragment;
        }
        fragmentTransaction.commit();

    }

    /**
     * onBackPressed does not call super, so back never pops the fragment back stack. Example:
     * presses at t and t+1500 ms exit the app, while a second press at t+2500 ms only shows the
     * toast again and restarts the window.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - lastBackPressTime < BACK_TIME) {
            ActivityStack.getInstance().exitApp(this);
            AppProcessManager.getInstance().exit();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            showToast(R.string.exit);
        }
    }

    /**
     * Pairs with the registration in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reached when to or toTop brings back an existing instance. It resets the home weight date
     * view, reloads sign data, then handles any push jump in the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (homeFragment != null) {
            homeFragment.showWeightDate(false, null);
        }
        SignDataManager.getInstance(this).loadData(null);
        PushJumpUtils.handleJumpIntent(intent);
    }

    /**
     * Refreshes app data each time the screen comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        hiddenKeyBoard();
        AppDataManager.getInstance().refresh();
    }


    /**
     * Status 1 reloads diet plans for the user, but only while a session is logged in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dietPlanEvent(EventModels.StatusEvent dietEvent) {
        if (dietEvent.getStatus() == 1) {
            //登录
            final UserBaseModel userBaseModel = UserSession.getInstance().getUser();
            if (UserSession.getInstance().isLoggedIn()) {
                PlanDataManager.Companion.getInstance(getApplicationContext()).loadPlans(userBaseModel.getUserId());
            }
        }
    }

    /**
     * Shows the completion dialog when today's records are full. It queries today's sign cards,
     * weight records and girth records together, and stores today's date once the dialog is shown
     * so that later calls the same day skip the query.
     */
    private void checkSignCardStatus(boolean showDialog) {
        int currentDate = DateUtil.getTodayDateNum();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Today's start and end are computed in seconds. Calendar.add moves the end to the next
        // local midnight, so the window is usually 86,400 seconds long and differs on days with a
        // clock change.
        final int startUnix = (int) (calendar.getTimeInMillis() / 1000);
        calendar.add(Calendar.DATE, 1);
        final int endUnix = (int) (calendar.getTimeInMillis() / 1000);
        // 今天已经检查过，不再查询
        int preCardCheckDate = UserPreferences.getCardCheckDate();
        // Once the completion dialog has been shown today, the query is skipped and only the
        // optional scene popup is shown.
        if (preCardCheckDate != 0 && preCardCheckDate == currentDate) {
            if (showDialog) {
                showSceneDialog(3);
            }
            return;
        }

        // zip waits for all three queries and combines their results. The work runs on the io
        // scheduler and the result arrives on the main thread.
        Observable.zip(new DietRepository().getDao(getApplicationContext(), SignCardStore.class).querySignCards(UserSession.getInstance().getUserId(), startUnix, endUnix),
                new WeightRepository().getDao(getApplicationContext(), WeightChartDao.class).queryWeightCharts(UserSession.getInstance().getUserId(), "" + currentDate),
                new BodyGirthRepository().getDao(getApplicationContext(), BodyGirthDao.class).queryBodyGirths(UserSession.getInstance().getUserId(), currentDate), new Function3<List<SignCard>, List<WeightChart>, List<BodyGirth>, Boolean>() {
                    @Override
                    public Boolean apply(List<SignCard> signCards, List<WeightChart> weightCharts, List<BodyGirth> bodyGirths) throws Exception {
                        boolean result = false;
                        if (signCards != null) {
                            int cardCount = 0;
                            for (int i = 0; i < signCards.size(); i++) {
                                int cardType = signCards.get(i).getCardType();
                                // Counts cards of types 1001 to 1004 plus any type that
                                // CardTypeHelper reports as exercise.
                                if (cardType == 1001 || cardType == 1002 || cardType == 1003 || cardType == 1004 || CardTypeHelper.CardTypeChecker.isExerciseType(cardType)) {
                                    cardCount++;
                                }
                            }
                            // Completion needs exactly 8 counted cards and at least one weight
                            // record and one girth record. For example, 4 meal cards plus 4
                            // exercise cards with both records gives true, while 9 counted cards
                            // gives false.
                            if (cardCount == 8 && weightCharts.size() > 0 && bodyGirths.size() > 0) {
                                result = true;
                                return result;
                            }
                        }
                        return result;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    SignCardCompleteDialog signCardCompleteDialog = new SignCardCompleteDialog();
                    signCardCompleteDialog.show(getSupportFragmentManager(), "SignCardCompleteDialog");
                    // The date is stored only when the dialog appears, so a false result lets
                    // later calls query again the same day.
                    UserPreferences.setCardCheckDate(currentDate);
                } else {
                    // Sign card events pass false here, so they never raise scene popup 3 on this
                    // path.
                    if (showDialog) {
                        showSceneDialog(3);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Handles a sign card that was added or edited. It updates the card cache, points home at the
     * card's date, and reloads sign data. When the load finishes, a SignCardEditEvent is posted.
     * If home is not showing, it is brought back without going through showFragment, so no back
     * stack entry is made.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddSignEvent(final EventModels.SignCardSelectEvent event) {
        if (mMainTabLayout == null) {
            return;
        }
        if (event.getSignCard() == null) {
            return;
        }
        checkSignCardStatus(false);

        // From now on, taps on tab 0 offer scene popup 5.
        signAdded = true;
        if (event.isEdit()) {
            new SignCardRefresher().reloadCards();
        } else {
            new SignCardRefresher().addCard(event.getSignCard());
        }
        if (homeFragment != null) {
            homeFragment.setShowingFragment(true);
            homeFragment.setPendingSelectDateNum(event.getSignCard().getEventTime());
        }

        DataCallback dataCallback = new DataCallback() {
            @Override
            public void done(Object ret) {
                EventBus.getDefault().post(new EventModels.SignCardEditEvent(event.isEdit(), event.getSignCard()));
            }
        };
        // The selected time and card type are set before loadData so that the load uses them.
        SignDataManager.getInstance(this).setSelectTime(event.getSignCard().getEventTime());
        SignDataManager.getInstance(this).setSelectCardType(event.getSignCard().getCardType());
        // Relies on homeFragment having been created in onCreate. Its class name identifies the
        // home fragment.
        if (currentFragment != null && currentFragment.getClass().getName().equals(homeFragment.getClass().getName())) {
            SignDataManager.getInstance(this).loadData(dataCallback);
        } else {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment);
            }
            Fragment fragment1 = fragmentManager.findFragmentByTag(homeFragment.getClass().getName());
            if (fragment1 != null) {
                currentFragment = fragment1;
                fragmentTransaction.show(fragment1);
            } else {
                fragmentTransaction.add(R.id.main_fragment_layout, homeFragment, homeFragment.getClass().getName());
                currentFragment = homeFragment;
            }
            // Highlights the home tab to match the fragment that is now shown. loadData starts
            // before the commit.
            mMainTabLayout.selectTab(0);
            SignDataManager.getInstance(this).loadData(dataCallback);
            fragmentTransaction.commit();
        }

    }

    /**
     * Status 2 recomputes today's diet plan. The result reaches handleDietPlanExpired through the
     * LiveData observer set up in onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusEvent(EventModels.UserStatusEvent loginStatusEvent) {
        if (loginStatusEvent.getStatus() == 2) {
            //登录
            UserSession.getInstance().getUser();
            if (UserSession.getInstance().isLoggedIn()) {
                dietPlanViewModel.getTodayDietPlan(DateUtils.toDateNum(new Date()));
            }
        }
    }

    /**
     * Obtained in onCreate through ViewModelProvider, so it survives configuration changes with
     * this activity.
     */
    private CurrentDietPlanViewModel dietPlanViewModel;
    /**
     * Holds the most recently ended plan. The add dialog uses it to show the end popup, and no
     * code here clears it.
     */
    public DietPlanBean prePlanBean;

    /**
     * Acts only on the plan with the name checked below. The plan counts as ended once today's
     * date number is greater than its end date number, so the end day itself still counts as
     * active. The flag and the bean are set but never cleared here.
     */
    private void handleDietPlanExpired(DietPlanBean dietPlan) {
        if (dietPlan != null && dietPlan.getPlanName().equals("生酮饮食")) {
            if (DateUtils.toDateNum(new Date()) > dietPlan.getEndDateNum()) {
                // The home fragment switches to its first tab only while the end tip has not yet
                // been shown.
                if (!UserPrefs.isDietPlanTipShown() && homeFragment != null) {
                    homeFragment.selectFirstTab();
                }
                UserPrefs.setDietPlanEnded(true);
                prePlanBean = dietPlan;
            }
        }
    }


    /**
     * Same flow as onAddSignEvent, except that it asks for the scene popup, passes no load
     * callback, and does not set signAdded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBodyGirthEvent(final EventModels.TimedAnimEvent event) {
        //查看是不是显示的首页，是就刷新，不是就重新显示首页
        if (mMainTabLayout == null) {
            return;
        }
        if (homeFragment != null) {
            homeFragment.setShowingFragment(true);
        }
        checkSignCardStatus(true);
        if (currentFragment != null && currentFragment.getClass().getName().equals(homeFragment.getClass().getName())) {
            SignDataManager.getInstance(this).loadData(null);
        } else {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment);
            }
            Fragment fragment1 = fragmentManager.findFragmentByTag(homeFragment.getClass().getName());
            if (fragment1 != null) {
                currentFragment = fragment1;
                fragmentTransaction.show(fragment1);
            } else {
                fragmentTransaction.add(R.id.main_fragment_layout, homeFragment, homeFragment.getClass().getName());
                currentFragment = homeFragment;
            }
            mMainTabLayout.selectTab(0);
            SignDataManager.getInstance(this).loadData(null);
            fragmentTransaction.commit();
        }
    }

    /**
     * A positive weight runs the completion check. Whatever the weight, home is brought back if it
     * is not showing, but this method starts no data load.
     */
    @Override
    public void changeWeight(float weight, Date createTime, WeightChart weightChart) {
        super.changeWeight(weight, createTime, weightChart);
        if (weight > 0) {
            checkSignCardStatus(true);
        }

        if (homeFragment != null) {
            homeFragment.setShowingFragment(true);
        }
        if (currentFragment != null && currentFragment.getClass().getName().equals(homeFragment.getClass().getName())) {

        } else {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment);
            }
            Fragment fragment1 = fragmentManager.findFragmentByTag(homeFragment.getClass().getName());
            if (fragment1 != null) {
                currentFragment = fragment1;
                fragmentTransaction.show(fragment1);
            } else {
                fragmentTransaction.add(R.id.main_fragment_layout, homeFragment, homeFragment.getClass().getName());
                currentFragment = homeFragment;
            }
            mMainTabLayout.selectTab(0);
            fragmentTransaction.commit();
        }
    }

    /**
     * Passes the new contrast photo and its time straight to home without switching fragments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeightContrastEvent(EventModels.ContrastPhotoEvent event) {
        if (homeFragment != null) {
            homeFragment.setShowingFragment(true);
            homeFragment.updateContrastPhoto(event.getCreateTime(), event.getContrastPhoto());
        }
    }


    /**
     * Selects tab 2 and calls tabChange(2) directly, so the settings fragment is shown along with
     * the highlight.
     */
    public void checkTab(int position) {
        if (mMainTabLayout != null) {
            mMainTabLayout.selectTab(2);
            tabChange(2);
        }
    }

    /**
     * GONE hides the bar and also frees the space it took up in the layout.
     */
    public void showBottomTab(boolean isShow) {
        if (mMainTabLayout != null) {
            mMainTabLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns early if the views are not bound yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showGoToTodayEvent(EventModels.ShowEvent showTodayEvent) {
        if (mMainTabLayout == null) {
            return;
        }
        mMainTabLayout.setShowBackToToday(showTodayEvent.isShow());
    }

    /**
     * Reapplies the current skin to the tab bar.
     */
    @Override
    public void changeMainBackground() {
        mMainTabLayout.applySkin(SkinManager.getInstance(this).getCurrentSkin());
    }

    /**
     * Returns if the plan or either of its dates is missing. The popup's balanced button creates a
     * balanced plan, and its other button opens plan detail so the ended plan can be set up again.
     */
    private void showDietPlanEndPop(DietPlanBean dietPlanBean) {
        if (dietPlanBean == null || dietPlanBean.getStartDateNum() == null || dietPlanBean.getEndDateNum() == null) {
            return;
        }
        if (dietPop == null) {
            dietPop = new DietPop(dietPlanBean.getDays().toString() + "天生酮饮食计划已结束("
                    + DateUtils.formatYearMonthDay(dietPlanBean.getStartDateNum())
                    + "-"
                    + DateUtils.formatYearMonthDay(dietPlanBean.getEndDateNum()) + ")，即将为您自动切换至均衡饮食计划，您也可以立即重新制定生酮饮食计划", NewMainActivity.this, new DietPop.OnViewClickListener() {
                @Override
                public void onViewClick(@NonNull View view) {
                    if (view.getId() == R.id.tv_diet_jh) {
                        //均衡饮食
                        createBalancedDietPlan();
                    } else if (view.getId() == R.id.tv_diet_st) {
                        //生酮饮食
                        //跳转制定生酮饮食计划
                        DietPlanDetailActivity.Companion.start(NewMainActivity.this, "生酮饮食", null);
                    }
                }
            });
        }
        dietPop.showPopupWindow();
    }

    /**
     * Compares dot-separated numeric segments from left to right. It returns 1 when
     * currentVersion is newer than latestVersion, -1 when it is older, and 0 when they are equal
     * or either is null. For example, "1.0.4" against "1.1.0" stops at the second segment (0 < 1)
     * and returns -1.
     */
    public static int compareAppVersion(String currentVersion, String latestVersion) {
        if (currentVersion == null || latestVersion == null) {
            return 0;
        }
        String[] currentParts = currentVersion.split("\\.");
        String[] latestParts = latestVersion.split("\\.");
        if (currentParts == null || latestParts == null) {
            return 0;
        }

        // Segments beyond the shorter string are ignored, so "1.0" and "1.0.1" compare as 0.
        int minLen = Math.min(currentParts.length, latestParts.length);
        for (int i = 0; i < minLen; i++) {
            int currentPart = NumberUtil.parseInt(currentParts[i], -1);
            int latestPart = NumberUtil.parseInt(latestParts[i], -1);

            // Any segment that parses to the -1 fallback stops the loop with 0, unless an earlier
            // segment already decided. For example, "1.2.beta" against "1.2.3" gives 0.
            if (currentPart == -1 || latestPart == -1) {
                break;
            }

            if (currentPart > latestPart) {
                return 1;
            } else if (currentPart < latestPart) {
                return -1;
            }
        }

        return 0;
    }

    /**
     * Compares the literal "1.0.4" with the config's version and prompts only when the remote
     * version is newer than both that literal and the last prompted version saved in MMKV.
     * Example: with remote 1.1.0 and nothing saved, it prompts and saves 1.1.0. The next run with
     * the same remote stays silent, and remote 1.2.0 prompts again.
     */
    private void checkAppUpgrade() {
        if (mMainTabLayout == null) return;
        AppOnlineConfigResponse appOnlineConfigResponse = AppConfigManager.getInstance().getConfig();
        if (appOnlineConfigResponse == null || appOnlineConfigResponse.getAppUpgrade() == null)
            return;
        String lastVersion = MmkvHelper.getString("KEY_CHECK_APP_VERSION");
        AppUpgrade appUpgrade = appOnlineConfigResponse.getAppUpgrade();
        if (compareAppVersion("1.0.4", appUpgrade.getVersionName()) < 0) {
            //先判断上次存储的最新版本和当前返回的版本号
            if (StringUtils.isEmpty(lastVersion) || compareAppVersion(lastVersion, appUpgrade.getVersionName()) < 0) {
                MmkvHelper.putString("KEY_CHECK_APP_VERSION", appUpgrade.getVersionName());
                CommonWarmTipDialog warmTipDialog = new CommonWarmTipDialog();
                warmTipDialog.setContent(appUpgrade.getDescription())
                        .setType(0)
                        .setConfirmButton("前往更新", v -> openUpgradeStore(warmTipDialog, v));
                if (getSupportFragmentManager() == null) return;
                warmTipDialog.show(getSupportFragmentManager(), "CommonWarmTipDialog");
            }

        }
    }

    /**
     * Closes the prompt before opening the app market.
     */
    private void openUpgradeStore(CommonWarmTipDialog warmTipDialog, View v) {
        Tracker.onClick(v);
        warmTipDialog.dismiss();
        AppInstallUtils.openAppMarket(this);
    }


    /**
     * These creators are static defaults on SmartRefreshLayout, so they apply to every refresh
     * layout created afterwards in the process. Each one gets a classic header and a footer whose
     * drawables are size 20.
     */
    private void initRefreshCreators() {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator() {
            @Override
            @NonNull
            public com.scwang.smart.refresh.layout.api.RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                return new ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator() {
            @Override
            @NonNull
            public com.scwang.smart.refresh.layout.api.RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }


    /**
     * Builds a balanced plan (type 1, status 0) that starts today, using the profile fields of the
     * current user. It is saved through PlanDataManager, and the LiveData result is observed with
     * this activity's lifecycle.
     */
    private void createBalancedDietPlan() {
        // 创建均衡饮食计划
        UserBaseModel user = UserSession.getInstance().getUser();
        DietPlanBean balancedPlan = new DietPlanBean();
        balancedPlan.setUserId(UserSession.getInstance().getUserId());
        balancedPlan.setPlanName("均衡饮食");
        // 开始时间为今天的时间数
        balancedPlan.setStartDateNum(DateUtils.toDateNum(new Date()));
        // 设置用户基本信息
        balancedPlan.setSex(user.getSex());
        balancedPlan.setHeight(user.getHeight());
        balancedPlan.setYear(user.getYear());
        balancedPlan.setActivityModel(user.getActivityModel());

        // 设置创建时间
        balancedPlan.setCreateTime((int) (System.currentTimeMillis() / 1000));
        // 设置起始体重
        WeightChart weightChart = DatabaseManager.getInstance(MainApplication.mContext).getLatestWeightChart();
        // Uses the weight from the latest record if one exists. Otherwise it falls back to the
        // user's initial weight.
        Float startWeight = weightChart != null ? Float.valueOf(weightChart.getWeight()) : user.getInitialWeight();

        balancedPlan.setStartWeight(startWeight);
        // 设置计划类型为均衡饮食(1)
        balancedPlan.setType(1);
        balancedPlan.setStatus(0);
        PlanDataManager.Companion.getInstance(MainApplication.mContext).savePlan(balancedPlan, true).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean newPlan) {
                // Only a true result dismisses the end popup, resets both diet plan flags and
                // posts the event.
                if (newPlan) {
                    // 创建成功后关闭弹窗并更新状态
                    if (dietPop != null) {
                        dietPop.dismiss();
                    }
                    UserPrefs.setDietPlanEnded(false);
                    UserPrefs.setDietPlanTipShown(false);
                    // Posts a bare Integer 3, which only subscribers that take an Integer receive.
                    EventBus.getDefault().post(3);
                }
            }
        });

    }
}
