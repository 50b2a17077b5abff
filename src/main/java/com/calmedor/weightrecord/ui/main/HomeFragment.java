/*
 * Builds the home screen: a RecyclerView of sign cards whose header rows are the title holder and
 * a weight-info holder, which holds a ViewPager2 with a diet page (0) and a weight page (1) kept
 * in step with a two-tab CommonTabLayout. HomePresenter loads weight data and reports back through
 * the HomeContract.HomeView overrides, while the diet card for selectedDate comes from
 * CurrentDietPlanViewModel and is pushed into the shared cardList. EventBus subscriptions,
 * registered in initData and removed in onDestroy, trigger card, diet and adapter refreshes from
 * elsewhere in the app. initRecyclerView has to run before anything touches titleHolder,
 * weightInfoHolder or signTitleHolder, so many methods return early while those are null. One-time
 * guides and tip dialogs are gated by MMKV keys, preference flags and the fields tipPopup,
 * meGuidePopup and guideStep2Dialog, so that usually only one prompt appears at a time.
 */
package com.calmedor.weightrecord.ui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.immersionbar.ImmersionBar;
import com.ly.fastdevelop.utils.DensityUtil;
import com.ly.fastdevelop.utils.LogUtils;
import com.mylhyl.circledialog.BaseCircleDialog;
import com.mylhyl.circledialog.CircleDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.basemvp.BaseMVPFragment;
import com.calmedor.weightrecord.basemvp.BasePresenter;
import com.calmedor.weightrecord.basemvvm.ReflectViewModelFactory;
import com.calmedor.weightrecord.common.AppDataManager;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.common.analytics.AnalyticsTracker;
import com.calmedor.weightrecord.common.bean.ActivityResponse;
import com.calmedor.weightrecord.common.bean.DanmuResponse;
import com.calmedor.weightrecord.common.bean.MainPopupResponse;
import com.calmedor.weightrecord.common.bean.WeekReportEntryResponse;
import com.calmedor.weightrecord.common.transform.RoundedCornerTransform;
import com.calmedor.weightrecord.component.ClickFilter;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.component.EventTracker;
import com.calmedor.weightrecord.db.DatabaseManager;
import com.calmedor.weightrecord.db.DbHelper;
import com.calmedor.weightrecord.db.DefaultSettings;
import com.calmedor.weightrecord.db.RectBean;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.db.UserPrefs;
import com.calmedor.weightrecord.db.WeekReportPrefs;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.diet.DataCleaner;
import com.calmedor.weightrecord.diet.UserRepository;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.mvvm.feature.diet.viewModel.CurrentDietPlanViewModel;
import com.calmedor.weightrecord.mvvm.feature.diet.viewModel.DietPlanDetailActivity;
import com.calmedor.weightrecord.mvvm.feature.diet.viewModel.DietSetPlanActivity;
import com.calmedor.weightrecord.mvvm.feature.suisuinian.viewModel.StarSkyViewModel;
import com.calmedor.weightrecord.mvvm.logic.common.PlanDataManager;
import com.calmedor.weightrecord.mvvm.logic.model.DietCardBean;
import com.calmedor.weightrecord.mvvm.logic.model.DietPlanBean;
import com.calmedor.weightrecord.ui.adapter.HomeSignCardAdapter;
import com.calmedor.weightrecord.ui.adapter.holder.MainTitleHolder;
import com.calmedor.weightrecord.ui.adapter.holder.MainWeightInfoHolder;
import com.calmedor.weightrecord.ui.adapter.holder.SignTitleHolder;
import com.calmedor.weightrecord.ui.base.ActivityStack;
import com.calmedor.weightrecord.ui.danmu.DietPop;
import com.calmedor.weightrecord.ui.dialog.CommonWarmTipDialog;
import com.calmedor.weightrecord.ui.dialog.DietPlanDateDialogFragment;
import com.calmedor.weightrecord.ui.dialog.GuidePopupWindow;
import com.calmedor.weightrecord.ui.dialog.InputWeightDialog;
import com.calmedor.weightrecord.ui.dialog.InputWeightMoreDialog;
import com.calmedor.weightrecord.ui.dialog.WarmAccountTickedDialog;
import com.calmedor.weightrecord.ui.dialog.WarmTipDialog;
import com.calmedor.weightrecord.ui.me.MeActviity;
import com.calmedor.weightrecord.ui.me.NewHeightDialogFragment;
import com.calmedor.weightrecord.ui.me.RemindSettingActivity;
import com.calmedor.weightrecord.ui.me.SettingBean;
import com.calmedor.weightrecord.ui.me.SettingManager;
import com.calmedor.weightrecord.ui.sign.NewSearchFoodActivity;
import com.calmedor.weightrecord.ui.sign.SignCardItem;
import com.calmedor.weightrecord.ui.sign.SignDataManager;
import com.calmedor.weightrecord.ui.sign.calender.AnalysisActivity;
import com.calmedor.weightrecord.ui.sign.calender.CalenderFragment;
import com.calmedor.weightrecord.ui.skin.SkinBean;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.ui.view.GuideDialog;
import com.calmedor.weightrecord.ui.view.GuideStep2Dialog;
import com.calmedor.weightrecord.ui.view.GuideStepBgView;
import com.calmedor.weightrecord.ui.view.ImageDraweeView;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;
import com.calmedor.weightrecord.util.AppInstallUtils;
import com.calmedor.weightrecord.util.CardTypeHelper;
import com.calmedor.weightrecord.util.ColorUtil;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.DisplayUtil;
import com.calmedor.weightrecord.util.MmkvHelper;
import com.calmedor.weightrecord.util.NotificationPermissionUtil;
import com.calmedor.weightrecord.util.StringUtils;

import com.yunmai.library.util.DataCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;

import library.image.load.ImageUrl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import com.bytedance.applog.tracker.Tracker;

/**
 * Acts as the presenter's view: each HomeContract.HomeView override forwards presenter results to
 * the header holders or the card adapter.
 */
public class HomeFragment extends BaseMVPFragment implements HomeContract.HomeView {

    /**
     * Tab index matches the pager page index (0 diet, 1 weight); the two are linked by the
     * listeners registered in initRecyclerView.
     */
    @BindView(R.id.table)
    CommonTabLayout table;
    @BindView(R.id.title_table)
    View title;
    @BindView(R.id.title_setting_btn)
    ImageDraweeView mBtnSetting;
    @BindView(R.id.img_head)
    AppCompatImageView mImgHead;
    @BindView(R.id.title_setting_rl)
    FrameLayout titleSettingRl;
    @BindView(R.id.week_report_rl)
    RoundLinearLayout weekReportRl;
    @BindView(R.id.red_point)
    RoundLinearLayout redNodeRl;
    @BindView(com.xindear.lite.R.id.red_node_tv)
    TextView redNodeTv;
    /**
     * Both pull-to-refresh and auto load-more are turned off in initRecyclerView's sibling
     * initRefresh, so the layout never starts a refresh by itself.
     */
    @BindView(com.xindear.lite.R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_home_title)
    TextView tvHomeTitle;

    /**
     * Set in createPresenter and used without null checks throughout, so every caller depends on
     * the base class having called createPresenter first.
     */
    private HomeContract.Presenter presenter;
    /**
     * Both holders are created directly from signCardAdapter in initRecyclerView; until then they
     * are null, which is why most view callbacks check them first.
     */
    private MainTitleHolder titleHolder;
    private MainWeightInfoHolder weightInfoHolder;


    /**
     * 是否处于首页
     */
    private boolean showingFragment;
    /**
     * Follows selectDateNum after a calendar jump, and both start at today's start unix value in
     * initRecyclerView.
     */
    private long lastSelectDateNum;

    @BindView(R.id.list_rv)
    RecyclerView listRv;//主页列表

    /**
     * Tinted with the current skin colour in applySkinColors and changeMainBackground.
     */
    @BindView(R.id.iv_complete)
    ImageView ivComplete;
    private HomeSignCardAdapter signCardAdapter;
    /**
     * Rebuilt by refreshItems from SignDataManager and then handed to the adapter, so indices in
     * the scroll and date lookups refer to this list.
     */
    private List<SignCardItem> itemList;
    /**
     * These fixed items are reused on every rebuild; their item types are set in initRecyclerView
     * (101, 102, 103) and in refreshItems (112 for the footer).
     */
    SignCardItem mainTitleItem = new SignCardItem();

    SignCardItem mainWeightItem = new SignCardItem();
    SignCardItem signTitleItem = new SignCardItem();
    SignCardItem footerItem = new SignCardItem();
    private LinearLayoutManager layoutManager;
    private SignTitleHolder signTitleHolder;

    @BindView(R.id.mall_rl)
    RelativeLayout mallRl;
    @BindView(R.id.mall_iv)
    AppCompatImageView mallImage;
    @BindView(R.id.search_iv)
    AppCompatImageView searchImage;

    /**
     * llTab, llTip and llTipSign are moved by translationY animations in showWeightTip,
     * showSaveSuccessTip and animateSignTip; a shift of 48dp swaps the tab strip for a tip bar.
     */
    @BindView(R.id.ll_tab)
    LinearLayout llTab;
    @BindView(R.id.ll_tip)
    LinearLayout llTip;
    @BindView(R.id.ll_tip_sign)
    LinearLayout llTipSign;
    @BindView(R.id.tv_type)
    TextView tvSignType;

    /**
     * Time of the last weight refresh; onResume and onHiddenChanged compare it with the current
     * day to reload the data after midnight.
     */
    private Date lastDate;
    /**
     * Date whose diet data is shown; set to now in initData, changed by the date picker, and
     * stamped onto each incoming diet card.
     */
    private Date selectedDate;
    private DietPop dietPop;
    /**
     * The same list object is passed to HomeSignCardAdapter and shown by the weight holder's
     * pager; replaceCard keeps it at one entry and logging out empties it.
     */
    private List<DietCardBean> cardList = new ArrayList<>();
    private StarSkyViewModel starSkyViewModel;
    private CurrentDietPlanViewModel dietPlanViewModel;
    private GuideDialog guideDialog;
    private boolean firstLoad;
    /**
     * Mirrors the selected pager page; it starts at 1 because initData opens on the weight tab.
     */
    private int currentTab = 1;
    /**
     * Makes the login-sync tip in showLoginTipIfNeeded appear at most once per fragment instance.
     */
    private boolean weightTipPending = true;
    private final String tag = "HomeFragment";

    @Override
    public void onDestroy() {
        // Reports the visible range before teardown; for example first 2 and last 6 give a count
        // of "4". With no laid-out rows both positions are RecyclerView.NO_POSITION (-1), so the
        // count is 0.
        if (layoutManager != null) {
            //记录首页首屏可见index
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();//获取第一个可见view的位置
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();//获取最后一个可见view的位置
            HashMap<String, String> properties = new HashMap<>();
            properties.put("firstPosition", "" + firstVisibleItemPosition);
            properties.put("lastPosition", "" + lastVisibleItemPosition);
            properties.put("count", "" + (lastVisibleItemPosition - firstVisibleItemPosition));
            EventTracker.onEvent("c_home_scroll_position", properties);
        }
        super.onDestroy();
        // The presenter is cleared after the superclass teardown, and unregistering mirrors the
        // register call in initData.
        presenter.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * True while the fragment is paused or hidden; it blocks the re-record check, the chart guide
     * and the highlighting of a new record in changeWeight.
     */
    private boolean hidden = false;

    /**
     * Filled by addDanmus from starSkyViewModel emissions; each emission appends, so repeated
     * emissions of the same list add their entries again.
     */
    List<DanmuResponse> danmuList = new ArrayList<>();
    boolean hasDanmu = false;
    /**
     * Compared with the time of the item at index 3 in refreshItems to decide whether to open
     * today's card, and reset to 0 after a pending scroll-to-last.
     */
    private long pendingSelectDateNum;

    /**
     * 主页显示状态发生变化
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;

        // If the last refresh happened on an earlier day, the weight data is reloaded with no
        // new-data date, so nothing is highlighted as freshly recorded.
        if (!hidden && lastDate != null && !DateUtils.isSameDay(lastDate, new Date())) {
            showWeightDate(false, null);
        }
        // Tells the header whether the home page is visible; the holder is null until
        // initRecyclerView has run.
        if (weightInfoHolder != null) {
            weightInfoHolder.setFragmentShowing(!this.hidden);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing counts as hidden, so checks such as shouldShowReRecord treat a paused fragment
        // like a hidden one; the forward also needs the holder's topHolder to exist.
        hidden = true;
        if (weightInfoHolder != null && weightInfoHolder.topHolder != null) {
            weightInfoHolder.setFragmentShowing(!hidden);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host is cast to NewMainActivity, whose prePlanBean holds a finished diet plan; the
        // plan-end pop is shown only while that preference is enabled, otherwise both this
        // fragment's and the activity's pops are dismissed.
        if (((NewMainActivity) getActivity()).prePlanBean != null && UserPrefs.isPlanEndPopEnabled()) {
            showDietPop(((NewMainActivity) getActivity()).prePlanBean);
        } else {
            if (dietPop != null) {
                dietPop.dismiss();
            }

            if (((NewMainActivity) getActivity()).dietPop != null) {
                ((NewMainActivity) getActivity()).dietPop.dismiss();
            }
        }
        hidden = false;
        // Same midnight rollover check as in onHiddenChanged, since a resume can also cross into a
        // new day.
        if (lastDate != null && !DateUtils.isSameDay(lastDate, new Date())) {
            showWeightDate(false, null);
        }
        if (weightInfoHolder != null) {
            weightInfoHolder.setFragmentShowing(!hidden);
        }

        // showGuideForMeReport only acts when KEY_GUIDE_ME_REPORT is positive, so this call is
        // harmless when no guide is pending.
        if (titleHolder != null && titleHolder.mHomeTitleView != null) {
            showGuideForMeReport(titleHolder.mHomeTitleView);
        }


        // A stored event is handed over once and then cleared, so a second resume does not replay
        // it.
        if (pendingEvent != null) {
            onPendingEvent(pendingEvent);
            pendingEvent = null;
        }
    }

    private EventModels.PlayState pendingEvent;

    @Override
    public void showPopup(MainPopupResponse mainPopupResponse) {
        refreshWeekReport();
        if (titleHolder == null) {
            return;
        }
        titleHolder.refreshPopup();
        weightInfoHolder.setPopupData(mainPopupResponse);
    }

    @Override
    public void setBackToTodayVisible(boolean isLogin) {
        updateLoginHead(isLogin);
        if (titleHolder == null) {
            return;
        }
        titleHolder.refreshLoginState();
        if (!isLogin) {
            cardList.clear();
            weightInfoHolder.pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showTarget() {
        if (weightInfoHolder != null) {
            this.weightInfoHolder.notifyTopChanged();
        }
    }

    @Override
    public void updateScore(int actionId, int dateZeoUnix) {

    }


    @Override
    public void onLoadFinished() {
        if (weightInfoHolder == null) {
            return;
        }
        weightInfoHolder.hideTop();
    }


    /**
     * Jumps to position 5 first when the list is far down, so the smooth scroll only animates over
     * about five rows: from position 40 it jumps to 5, then glides to 0. Positions 1 to 5 glide
     * directly.
     */
    public void scrollListToTop() {
        if (getActivity() == null) {
            return;
        }
        if (layoutManager == null || listRv == null) {
            return;
        }
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        if (firstPosition > 5) {
            listRv.scrollToPosition(5);
        }

        // Already at the top when row 0 is visible and its top is within 1px of the list edge, so
        // no scroll is started.
        if (firstPosition == 0) {
            View firstView = layoutManager.getChildAt(0);
            if (firstView != null) {
                int top = firstView.getTop();
                if (Math.abs(top) < 1) {
                    return;
                }
            }
        }
        listRv.smoothScrollToPosition(0);


    }

    @Override
    public void showWeightDate(boolean isChangeUser, Date newDataDate) {

        // Captured before todayChart is replaced, because the comparison below needs the previous
        // update time; with no earlier record it is 0.
        long lastUpdateTime = todayChart != null && todayChart.getUpdateTime() != null ? todayChart.getUpdateTime().getTime() : 0;
        todayChart = DatabaseManager.getInstance(getContext()).getTodayWeight();
        if (signCardAdapter != null) {
            signCardAdapter.resetCache();
        }
        lastDate = new Date(System.currentTimeMillis());
        presenter.loadWeightByDate(newDataDate, false);
        // Without a record for today the latest stored record is used for both the title and the
        // header, and the highlight depends only on newDataDate being today.
        if (todayChart == null) {
            latestChart = DatabaseManager.getInstance(getContext()).getLatestWeight();
            titleHolder.bindWeight(null, latestChart);
            weightInfoHolder.setWeightCharts(null, latestChart, newDataDate == null ? false : DateUtils.isSameDay(newDataDate, new Date()));
        } else {
            titleHolder.bindWeight(todayChart, todayChart);
            weightInfoHolder.setWeightCharts(todayChart, latestChart, newDataDate == null ? false : DateUtils.isSameDay(newDataDate, new Date()) && lastUpdateTime != todayChart.getUpdateTime().getTime());
            // latestChart is replaced only after setWeightCharts, so the header still receives the
            // previous latest record next to the new today record.
            latestChart = todayChart;

        }
        weightInfoHolder.notifyTopChanged();
        // A user switch also reapplies the stored unit and target weight, which rebuilds the
        // unit-dependent views.
        if (isChangeUser) {
            changeUint(UserPreferences.getUnit());
            changeTarget(UserPreferences.getTargetWeight());
        }

    }

    @Override
    public BasePresenter createPresenter() {
        presenter = new HomePresenter(this);
        return presenter;
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    private WeightChart todayChart;
    private WeightChart latestChart;

    @Override
    public void initData() {
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColorInt(Color.WHITE)
                .fitsSystemWindows(true).init();

        dietPlanViewModel = new ViewModelProvider(requireActivity())
                .get(CurrentDietPlanViewModel.class);

        starSkyViewModel = new ViewModelProvider(requireActivity(), new ReflectViewModelFactory()).get(StarSkyViewModel.class);
        // Observed with the view lifecycle owner, so updates stop when the view is destroyed.
        starSkyViewModel.getDanmuList().observe(getViewLifecycleOwner(), pair -> addDanmus(pair));
        ArrayList<CustomTabEntity> strings = new ArrayList<>();
        // The order of these entries fixes the tab indices: 0 is the diet tab and 1 the weight
        // tab, matching the pager pages.
        strings.add(new TabEntity("饮食", 0, 0));
        strings.add(new TabEntity("体重", 0, 0));
        table.setTabData(strings);
        table.setCurrentTab(1);

        // Guarded because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        presenter.loadWeightByDate(null, true);
        presenter.refreshHome();
        setBackToTodayVisible(UserSession.getInstance().isLoggedIn());
        applySkinColors();
        initClickListeners();
        initRefresh();
        lastDate = new Date(System.currentTimeMillis());

        todayChart = DatabaseManager.getInstance(getContext()).getTodayWeight();
        latestChart = DatabaseManager.getInstance(getContext()).getLatestWeight();
        showFirstWeightGuide();
        initRecyclerView();
        showTarget();
        refreshItems();
        // Runs after refreshItems so the header bound into the list receives today's and the
        // latest record loaded just above.
        weightInfoHolder.setWeightCharts(todayChart, latestChart, false);
        if (titleHolder != null) {
            titleHolder.bindWeight(todayChart, latestChart);
        }
        weightInfoHolder.applySkin(SkinManager.getInstance(getActivity()).getCurrentSkin());
        observeViewModel();
        // Assigns selectedDate to now and requests that day's diet data in one step.
        refreshByDate(selectedDate = new Date());

    }

    private void applySkinColors() {
        // Tints the toolbar icons and tab colours with the current skin colour, pads the title by
        // the status bar height so it sits below the bar, and sets the avatar for the current
        // login state.
        int color = SkinManager.getInstance(getContext()).getCurrentSkin().getSkinColor();
        mallImage.setColorFilter(color);
        searchImage.setColorFilter(color);
        mBtnSetting.setColorFilter(color);
        table.setTextSelectColor(color);
        table.setIndicatorColor(color);
        ivComplete.setColorFilter(color);
        title.setPadding(0, DensityUtils.getStatusBarHeight(getActivity()), 0, 0);
        updateLoginHead(UserSession.getInstance().isLoggedIn());
    }

    private void initClickListeners() {
        mallRl.setOnClickListener(view -> onMallClick(view));
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // ClickFilter drops a second tap on the search icon within 1000 ms.
                if (!ClickFilter.isValidClick(R.id.search_iv, 1000)) {
                    return;
                }
                NewSearchFoodActivity.toActivity(HomeFragment.this.getContext());
            }
        });
        titleSettingRl.setOnClickListener(view -> onTitleSettingClick(view));
    }

    private void initRefresh() {
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadMore(false);
    }

    /**
     * Type 1 uses the body-measurement text and any other value the body-photo text. The second
     * argument is used as a delay in milliseconds before the tip slides in from -48dp while the
     * tab strip moves down 48dp over 300 ms; once that ends, animateSignTip runs after another
     * 1000 ms.
     */
    private void showSaveSuccessTip(int type, int scrollMoreY) {
        if (type == 1) {
            tvSignType.setText("体围已保存成功");
        } else {
            tvSignType.setText("形体照已保存成功");
        }

        ActivityStack.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator translationY = ObjectAnimator.ofFloat(llTipSign, "translationY", new float[]{-DensityUtils.dp2px(48.0F), 0f});
                ObjectAnimator tabY = ObjectAnimator.ofFloat(llTab, "translationY", new float[]{0, DensityUtils.dp2px(48.0F)});
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(300);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        animateSignTip(1000);
                    }
                });
                animatorSet.playTogether(translationY, tabY);
                animatorSet.start();
            }
        }, scrollMoreY);
    }

    /**
     * Showing slides the tip in and the tab strip down over 500 ms and schedules the reverse 3000
     * ms later; the hide branch schedules nothing, so the recursion stops after one step.
     */
    private void showWeightTip(boolean show, int delay) {
        ActivityStack.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    llTip.animate().setDuration(500L).translationY(DensityUtils.dp2px(0.0F)).start();
                    llTab.animate().setDuration(500L).translationY(DensityUtils.dp2px(48.0F)).start();
                    // hide the tip again after it has been shown for a while
                    showWeightTip(false, 3000);
                } else {
                    llTip.animate().setDuration(500L).translationY(-DensityUtils.dp2px(48.0F)).start();
                    llTab.animate().setDuration(500L).translationY(DensityUtils.dp2px(0.0F)).start();
                }
            }
        }, delay);
    }

    /**
     * Slides the sign tip left by its left edge plus its width so it leaves the screen completely
     * (left 16px and width 300px give -316px), while the avatar pulses through scales 1, 0.8, 1.3,
     * 0.9 and back to 1 over 700 ms.
     */
    private void animateSignTip(int delay) {
        ActivityStack.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                int distance = llTipSign.getLeft() + llTipSign.getWidth();
                ObjectAnimator moveOut = ObjectAnimator.ofFloat(llTipSign, "translationX", new float[]{0.0F, -distance});
                moveOut.setInterpolator(new AccelerateInterpolator());
                moveOut.setDuration(350L);
                // bounce scale of the head image
                Keyframe frame0 = Keyframe.ofFloat(0.0F, 1.0F);
                Keyframe frame1 = Keyframe.ofFloat(0.21F, 0.8F);
                frame1.setInterpolator(new DecelerateInterpolator());
                Keyframe frame2 = Keyframe.ofFloat(0.5F, 1.3F);
                frame2.setInterpolator(new AccelerateInterpolator());
                Keyframe frame3 = Keyframe.ofFloat(0.71F, 0.9F);
                frame3.setInterpolator(new DecelerateInterpolator());
                Keyframe frame4 = Keyframe.ofFloat(1.0F, 1.0F);
                frame4.setInterpolator(new LinearInterpolator());
                PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe("scaleX", frame0, frame1, frame2, frame3, frame4);
                PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe("scaleY", frame0, frame1, frame2, frame3, frame4);
                ObjectAnimator headScale = ObjectAnimator.ofPropertyValuesHolder(mImgHead, scaleX, scaleY);
                headScale.setDuration(700L);
                headScale.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Runs when the 700 ms pulse ends, after the 350 ms slide-out, and puts
                        // the tip back at its hidden position (48dp up, no horizontal shift) so
                        // the next showSaveSuccessTip starts from the same place, then brings the
                        // tab strip back.
                        super.onAnimationEnd(animation);
                        llTipSign.setTranslationY(-DensityUtils.dp2px(48.0F));
                        llTipSign.setTranslationX(0.0F);
                        llTab.animate().setDuration(500L).translationY(DensityUtils.dp2px(0.0F)).start();
                    }
                });
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(moveOut, headScale);
                animatorSet.start();
            }
        }, delay);
    }

    private void observeViewModel() {
        // Each emission for the selected date replaces the single diet card; refreshByDate is what
        // triggers these emissions.
        dietPlanViewModel.getTodayFood().observe(getViewLifecycleOwner(), todayData -> {
            replaceCard(todayData);
        });
    }

    private void onMallClick(View view) {
        Tracker.onClick(view);
        if (!ClickFilter.isValidClick(R.id.mall_rl, 1000)) {
            return;
        }
        // The context is cast to Activity, which holds while the fragment is attached to its
        // activity.
        AnalysisActivity.to((Activity) getContext());
    }

    private void onTitleSettingClick(View view) {
        Tracker.onClick(view);
        AnalyticsTracker.INSTANCE.trackEvent("home_mine_click");
        DefaultSettings.setShowMineTip(false);
        // When the week report badge is showing, opening the profile marks last week's report as
        // read. The calendar moves to this week's Monday and then back seven days, the same date
        // number that updateWeekReport checks, so the badge stays hidden afterwards.
        if (weekReportRl.getVisibility() == View.VISIBLE) {
            Calendar calendar = Calendar.getInstance();
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            calendar.add(Calendar.DATE, -7);
            WeekReportPrefs.setLastReadDateNum(DateUtils.calendarToDateNum(calendar));
            weekReportRl.setVisibility(View.GONE);

        }
        refreshWeekReport();
        MeActviity.to(getActivity());

        if (meGuidePopup != null) {
            meGuidePopup.dismiss();
            meGuidePopup = null;
        }

    }

    /**
     * Returns null as its Unit result so Kotlin callers can pass it as a function value.
     */
    public Unit onTimeClick(View view) {
        handleTimeClick(view);
        return null;
    }

    private Unit handleTimeClick(View view) {
        // The tv_time view opens the diet date picker, and any other view shows the dialog that
        // asks the user to complete the basic profile.
        if (view.getId() == R.id.tv_time) {
            showDatePicker((TextView) view);
        } else {
            showDietHint();
        }
        return null;
    }

    private void replaceCard(DietCardBean bean) {

        // The card takes the currently selected date before it replaces the previous one, so the
        // pager shows the date the user picked.
        bean.setTargetTime(selectedDate);
        cardList.clear();
        cardList.add(bean);

        weightInfoHolder.pagerAdapter.notifyDataSetChanged();
    }

    private void addDanmus(Pair pair) {
        // The second element of the pair is cast to a collection of DanmuResponse without a check;
        // a different element type would fail when the entries are read.
        danmuList.addAll((Collection<? extends DanmuResponse>) pair.getSecond());
    }

    /**
     * The callback argument is ignored; the entries are read again from AppDataManager's cache.
     * The badge shows only when an entry with location "week_report" matches last week's Monday
     * date number, that number is not the one already marked read, and the red point is hidden;
     * every other case hides it.
     */
    private void updateWeekReport(Object data) {
        List<WeekReportEntryResponse> list = AppDataManager.getInstance().getWeekReportEntries();
        if (weekReportRl == null) {
            return;
        }

        if (list == null || list.size() <= 0) {
            weekReportRl.setVisibility(View.GONE);
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar.add(Calendar.DATE, -7);
        int datenum = DateUtils.calendarToDateNum(calendar);
        boolean flag = false;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            WeekReportEntryResponse data1 = list.get(i);
            if ("week_report".equals(data1.getLocation()) && datenum == data1.getDatenum()) {
                flag = true;
            }
        }
        if (flag && datenum != WeekReportPrefs.getLastReadDateNum()) {
            if (redNodeRl.getVisibility() == View.GONE) {
                weekReportRl.setVisibility(View.VISIBLE);
            }
        } else {
            weekReportRl.setVisibility(View.GONE);
        }
    }

    private void onRemindSettingClick(CommonWarmTipDialog dialog, View view) {
        Tracker.onClick(view);
        RemindSettingActivity.to(getActivity());
        dialog.dismiss();
    }

    /**
     * Logged-out users get no diet data; the result arrives through the getTodayFood observer and
     * then replaceCard.
     */
    private void refreshByDate(Date selectedDate) {
        if (!UserSession.getInstance().isLoggedIn()) return;
        dietPlanViewModel.getTodayDietData(selectedDate);
    }

    /**
     * A logged-in user with an avatar URL gets the avatar with 2dp rounded corners in place of the
     * settings icon; a logged-in user without an avatar and any logged-out user get the default
     * profile icon.
     */
    private void updateLoginHead(boolean isLogin) {
        if (isLogin) {
            UserBaseModel user = UserSession.getInstance().getUser();
            mBtnSetting.setVisibility(View.GONE);
            mImgHead.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(user.getAvatarUrl())) {
                Glide
                        .with(getContext())
                        .load(new ImageUrl(user.getAvatarUrl()))
                        .transform(new RoundedCornerTransform(DensityUtil.dp2px(getContext(), 2.0F)))
                        .into(mImgHead);
                mBtnSetting.setVisibility(View.GONE);
            } else {
                mBtnSetting.setVisibility(View.VISIBLE);
                mImgHead.setVisibility(View.GONE);
                mBtnSetting.setImageResource(R.drawable.ic_main_left_me);
            }
        } else {
            mBtnSetting.setVisibility(View.VISIBLE);
            mImgHead.setVisibility(View.GONE);
            mBtnSetting.setImageResource(R.drawable.ic_main_left_me);
        }
    }

    /**
     * Builds a balanced-diet plan starting today from the user's profile, with creation time in
     * seconds and start weight from the latest stored record, or the profile's initial weight when
     * there is none.
     */
    private void createBalancedPlan() {
        UserBaseModel user = UserSession.getInstance().getUser();
        DietPlanBean bean = new DietPlanBean();
        bean.setUserId(UserSession.getInstance().getUserId());
        bean.setPlanName("均衡饮食");
        bean.setStartDateNum(DateUtils.toDateNum(new Date()));
        bean.setSex(user.getSex());
        bean.setHeight(user.getHeight());
        bean.setYear(user.getYear());
        bean.setActivityModel(user.getActivityModel());
        bean.setCreateTime((int) (System.currentTimeMillis() / 1000L));
        WeightChart chart = DatabaseManager.getInstance(MainApplication.mContext).getLatestWeight();
        bean.setStartWeight(chart != null ? Float.valueOf(chart.getWeight()) : user.getInitialWeight());
        bean.setType(1);
        bean.setStatus(0);
        // Observed with the view lifecycle owner; only a successful save closes the plan-end pop,
        // disables it in preferences, clears the diet-tab visited flag and reloads today's diet
        // card.
        PlanDataManager.Companion.getInstance(MainApplication.mContext).savePlan(bean, true)
                .observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean success) {
                        if (success) {
                            if (dietPop != null) {
                                dietPop.dismiss();
                            }
                            UserPrefs.setPlanEndPopEnabled(false);
                            UserPrefs.setDietTabVisited(false);
                            refreshByDate(new Date());
                        }
                    }
                });
    }

    /**
     * Needs both a start and an end date number; the pop is built once with text from the first
     * plan passed in and reused on later calls, even if those pass another plan.
     */
    private void showDietPop(DietPlanBean bean) {
        if (bean == null || bean.getStartDateNum() == null || bean.getEndDateNum() == null) {
            return;
        }
        if (dietPop == null) {
            dietPop = new DietPop(bean.getDays().toString()
                    + "天生酮饮食计划已结束("
                    + DateUtils.formatYearMonthDay(bean.getStartDateNum().intValue()) + "-"
                    + DateUtils.formatYearMonthDay(bean.getEndDateNum().intValue())
                    + ")，即将为您自动切换至均衡饮食计划，您也可以立即重新制定生酮饮食计划",
                    this, new DietPop.ClickListener() {
                @Override
                public void onViewClick(@NotNull View view) {
                    // One button switches to the balanced plan at once, the other opens the plan
                    // detail page so the user can set up the other plan again.
                    if (view.getId() == R.id.tv_diet_jh) {
                        createBalancedPlan();
                    } else if (view.getId() == R.id.tv_diet_st) {
                        DietPlanDetailActivity.Companion.start(HomeFragment.this.getContext(), "生酮饮食", null);
                    }
                }
            });
        }
        dietPop.showPopupWindow();
    }

    /**
     * createTime is in seconds and is compared with the update time in milliseconds divided by
     * 1000, so an update time of 5000123 ms matches createTime 5000. Only the first match gets the
     * new photo, is scrolled into view and rebound; with no match nothing changes.
     */
    public void updateContrastPhoto(long createTime, String contrastPhoto) {
        if (itemList == null) {
            return;
        }
        for (int i = 0; i < itemList.size(); i++) {
            SignCardItem item = itemList.get(i);
            if (layoutManager != null && item != null && item.getWeightChart() != null
                    && createTime == item.getWeightChart().getUpdateTime().getTime() / 1000L) {
                item.getWeightChart().setContrastPhoto(contrastPhoto);
                scrollToItem(i);
                signCardAdapter.updateItem(i, layoutManager.findViewByPosition(i));
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmptyListEvent(EventModels.SignCardSelectEvent event) {

        if (getActivity() == null) {
            return;
        }
        if (itemList == null) {
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFoodCardEvent(EventModels.SignCardEditEvent event) {
        if (event.getSignCard() == null) {
            return;
        }

        int cardType = event.getSignCard().getCardType();

        if (CardTypeHelper.INSTANCE.isIgnoredType(cardType)) {
            return;
        }

        if (event.getSignCard().getFoods() == null) {
            scrollToLast = true;

        } else {
            if (weightInfoHolder != null && weightInfoHolder.viewPager2 != null) {
                weightInfoHolder.viewPager2.setCurrentItem(0, false);
                weightInfoHolder.pagerAdapter.showCardType(event.getSignCard().getCardType()
                );
            }

        }

        // In both cases the diet card for the selected date is reloaded so the edit is reflected.
        refreshByDate(selectedDate);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignTipEvent(EventModels.TimedAnimEvent event) {
        // Shows the body-measurement saved tip after a 500 ms delay.
        if (event.isShowAnim()) {
            showSaveSuccessTip(1, 500);
        }
    }


    @Subscribe
    public void onWeightListEvent(EventModels.CalendarClickEvent event) {
        if (event.getFormType() != 1001) {
            return;
        }
        if (signCardAdapter == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        int position = findPositionByDate(event.getDateNum());
        selectDateNum = event.getDateNum();
        scrollToItem(position <= 2 ? 3 : position);
        lastSelectDateNum = selectDateNum;
    }

    @Subscribe
    public void onActivityCardEvent(EventModels.EmptyEventE event) {
        if (getActivity() == null) {
            return;
        }
        if (signCardAdapter == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        ActivityResponse response = AppDataManager.getInstance().getActivityResponse();
        boolean isActivityCard = false;
        for (int i = 0, size = itemList.size(); i < size; i++) {
            SignCardItem item = itemList.get(i);
            if (item.getItemType() == 111) {
                isActivityCard = true;
                if (response == null) {
                    itemList.remove(i);
                    signCardAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        // With a response and no card present, one is inserted before the last row; in a list of
        // 10 rows it goes to index 9, just above the footer.
        if (!isActivityCard && response != null && itemList.size() > 0) {
            //动态添加活动入口卡片
            SignCardItem cardItem = new SignCardItem();
            cardItem.setItemType(111);
            cardItem.setTimeUnix(0L);
            itemList.add(itemList.size() - 1, cardItem);
            signCardAdapter.notifyDataSetChanged();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignSaveEvent(EventModels.AnimEvent event) {
        // Shows the body-photo saved tip after a 500 ms delay.
        if (event.isShowAnim()) {
            showSaveSuccessTip(2, 500);
        }
    }


    @Subscribe
    public void onDataRefresh(EventModels.EmptyEventH event) {
        if (getActivity() == null) {
            return;
        }


        if (weightInfoHolder != null) {
            weightInfoHolder.hideTop();
        }
        refreshItems();
        refreshByDate(selectedDate);
        dietPlanViewModel.refreshPlanData(new Date());
    }

    /**
     * @param event 首页饮食刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlanRefresh(EventModels.ScrollPositionEvent event) {
        // Skipped until refreshItems has built itemList; otherwise the diet card and the
        // SignDataManager data are both reloaded.
        if (getActivity() == null) {
            return;
        }
        if (itemList == null) {
            return;
        }

        refreshByDate(selectedDate);
        SignDataManager.getInstance(getActivity()).refresh(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDietStatusEvent(EventModels.DietStatusEvent dietStatusEvent) {
        // Only statuses 2 and 3 reload the diet card; every other status is ignored.
        int status = dietStatusEvent.getStatus();
        if (status == 2 || status == 3) {
            refreshByDate(selectedDate);
        }
    }

    @Override
    public void showMessage(String weight, Integer evaluateTime) {
        weightInfoHolder.setInitialWeight(weight, evaluateTime);
    }


    @Subscribe
    public void onAdapterRefresh(EventModels.EmptyEventG event) {
        if (signCardAdapter == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        signCardAdapter.resetCache();
        signCardAdapter.notifyDataSetChanged();
    }

    @Override
    public void changeMainBackground() {
        SkinBean bean = SkinManager.getInstance(getActivity()).getCurrentSkin();
        int color = bean.getSkinColor();
        mallImage.setColorFilter(color);
        searchImage.setColorFilter(color);
        mBtnSetting.setColorFilter(color);
        table.setTextSelectColor(color);
        table.setIndicatorColor(color);
        ivComplete.setColorFilter(color);
        weightInfoHolder.applySkinAndColor(bean);
        signCardAdapter.setSkin(bean);

        if (signTitleHolder != null) {
            signTitleHolder.setSkinColor(color);
        }
    }

    @Override
    public void changeTarget(float target) {
        if (weightInfoHolder == null) {
            return;
        }
        // The presenter receives the current week bars before the new target is set, then the
        // header shows the target and collapses.
        presenter.setRectBeans(weightInfoHolder.getWeekRects());
        weightInfoHolder.setTargetWeight(target);
        weightInfoHolder.hideTop();

    }

    @Override
    public void changeUint(int unit) {
        if (weightInfoHolder == null) {
            return;
        }
        weightInfoHolder.refreshWeekList();
        weightInfoHolder.resetTop(); // the header's weight, target and distance
        weightInfoHolder.setWeightData(presenter.getWeightChartList());
        presenter.loadData();
        titleHolder.bindWeight(todayChart, latestChart);
        if (signCardAdapter != null) {
            signCardAdapter.resetCache();
            signCardAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void changeWeight(float newWeight, Date newDate, WeightChart oldWeightChart) {
        super.changeWeight(newWeight, newDate, oldWeightChart);
        if (newDate == null) {
            return;
        }
        boolean hasOpenRemind = false;
        boolean showReReport = false;

        if (DensityUtils.daysBetween(newDate, new Date()) != 0 && newWeight > 0) {
            hasOpenRemind = checkRemindPermission();
        } else if (newWeight > 0) {
            showReReport = shouldShowReRecord();
            if (!showReReport) {
                showReReport = showTargetGuide();
            }
        }

        if (newWeight > 0 && !hasOpenRemind && !showReReport) {
            hasOpenRemind = showLoginTipIfNeeded();
        }

        // hasOpenRemind also carries the result of the login tip, so the height tip is skipped
        // whenever any earlier prompt was shown. With a weight of 0 no earlier prompt runs, so
        // this is the only one that can appear.
        if (UserSession.getInstance().isLoggedIn() && UserSession.getInstance().getHeight() <= 0 && !hasOpenRemind && !showReReport) {
            showWeightReminderTip();
        }
        // The new date is passed only for a positive weight while the fragment is visible, which
        // is what makes showWeightDate highlight the fresh record.
        showWeightDate(false, newWeight > 0 && !hidden ? newDate : null);
        if (weightInfoHolder != null) {
            weightInfoHolder.pagerAdapter.setNeedRefresh(true);
            weightInfoHolder.hideTop();
        }

    }

    @Subscribe
    public void onSameWeightEvent(EventModels.SameWeightEvent event) {
        if (weightInfoHolder == null) {
            return;
        }
        weightInfoHolder.viewPager2.setCurrentItem(1, true);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }


    /**
     * Logged-in users load the week report list asynchronously and updateWeekReport decides
     * visibility; logged-out users never see the badge.
     */
    public void refreshWeekReport() {

        if (weekReportRl == null) {
            return;
        }
        if (UserSession.getInstance().isLoggedIn()) {
            AppDataManager.getInstance().loadWeekReport(data -> {
                updateWeekReport(data);
            });
        } else {
            weekReportRl.setVisibility(View.GONE);
        }

    }

    /**
     * Pushes the stored settings for the current user; the result and any error are discarded.
     */
    public void syncSettings() {
        SettingBean settingBean = UserPreferences.getSettingBean(UserSession.getInstance().getUserId());
        SettingManager.getInstance().updateSetting(settingBean).subscribe(new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    public void setPendingSelectDateNum(long mSelectDateNum) {
        pendingSelectDateNum = mSelectDateNum;
    }

    public void setShowingFragment(boolean showingFragment) {
        this.showingFragment = showingFragment;
    }

    /**
     * Rebuilds the rows shown below the header. While SignDataManager is still loading the adapter
     * is left untouched. Otherwise every row except types 101 and 102 is removed, and the new data
     * list becomes the weight item, an optional height prompt (type 104) when no height is stored,
     * then the sign title and footer when records exist.
     */
    public void refreshItems() {
        if (getActivity() == null) {
            return;
        }
        itemList = SignDataManager.getInstance(getActivity()).getCardList(false);
        if (getActivity() == null) {
            return;
        }
        if (SignDataManager.getInstance(getActivity()).isLoading()) {
            return;
        }
        // keep only the title and weight items at the top
        for (int i = signCardAdapter.getItemCount() - 1; i >= 0; i--) {
            if (signCardAdapter.getItem(i).getItemType() != 101 && signCardAdapter.getItem(i).getItemType() != 102) {
                signCardAdapter.remove(i);
            }
        }
        if (itemList == null) {
            itemList = new ArrayList<>();
        }
        // Finds the first row that is not a header type. If such a row exists its time is handed
        // to the sign title, and the list is reduced to the sign title and footer. For three
        // records: dataPosition 0 < 3, so the list becomes [103, 112], then [102, 104, 103, 112]
        // when height is missing. An empty list stays [102] or [102, 104].
        int dataPosition = findDataPosition(0);
        if (itemList.size() > dataPosition) {
            int lastTime = (int) itemList.get(dataPosition).getTimeUnix();
            signTitleHolder.setRecordTime(lastTime);
            itemList.clear();
            footerItem.setItemType(112);
            itemList.add(footerItem);
            itemList.add(0, signTitleItem);
        }
        if (UserSession.getInstance().getHeight() <= 0) {
            SignCardItem heightItem = new SignCardItem();
            heightItem.setItemType(104);
            itemList.add(0, heightItem);
        }
        itemList.add(0, mainWeightItem);
        signCardAdapter.setNewData(itemList);
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        layoutManager.findViewByPosition(firstPosition);
        // Today's card at index 3 is opened automatically only while the fragment is showing, its
        // time (in seconds) falls on today, equals pendingSelectDateNum, and the card has not been
        // opened today.
        if (showingFragment) {
            if (signCardAdapter != null && signCardAdapter.getData() != null && signCardAdapter.getData().size() > 3
                    && DateUtils.isSameDay(new Date(signCardAdapter.getData().get(3).getTimeUnix() * 1000L), new Date())) {
                if (itemList != null && itemList.size() > 3 && pendingSelectDateNum == itemList.get(3).getTimeUnix()
                        && !DefaultSettings.isTodayCardOpened()) {
                    signCardAdapter.setOpen(true, 3);
                    signCardAdapter.notifyDataSetChanged();
                }
            }
        }
        // Lists of 8 rows or fewer keep the title fully opaque; longer lists fade it by scroll
        // offset over scrollThreshold, so an offset of 200px with a threshold of 1245px (415dp at
        // 3x density) gives about 0.16.
        if (signCardAdapter != null && itemList.size() <= 8) {
            signCardAdapter.setTitleAlpha(1.0F, layoutManager, 3);
        } else if (signCardAdapter != null) {
            if (listRv != null) {
                float offset = listRv.computeVerticalScrollOffset();
                scrollOffset = offset;
                if (offset < scrollThreshold) {
                    signCardAdapter.setTitleAlpha(offset / scrollThreshold, layoutManager, 3);
                } else {
                    signCardAdapter.setTitleAlpha(1.0F, layoutManager, 3);
                }
            }
        }
        // Consumes the request from onFoodCardEvent only when a pending date is also set, and
        // clears both so the scroll happens once.
        if (pendingSelectDateNum != 0L && scrollToLast) {
            scrollToItem(itemList.size() - 1);
            scrollToLast = false;
            pendingSelectDateNum = 0L;
        }
    }

    /**
     * The calendar opens on selectDateNum, which the scroll listener keeps in line with the row at
     * the top of the list.
     */
    public void showCalendar() {
        Bundle bundle = new Bundle();
        bundle.putInt("currentDateNum", (int) selectDateNum);
        CalenderFragment calenderFragment = new CalenderFragment();
        calenderFragment.setArguments(bundle);
        calenderFragment.show(getFragmentManager(), "calenderFragment");
    }

//=================================首页卡片 start==========================================


    private boolean pageSwitching = false;


    /**
     * Creates the adapter with the shared cardList and form type 1001, keeps up to 20 rows cached
     * and prefetched, and installs the scroll, page and tab listeners. Only the weight item is
     * added at first; the header holders are created straight from the adapter so the fragment
     * keeps its own references to them.
     */
    public void initRecyclerView() {
        signCardAdapter = new HomeSignCardAdapter(new ArrayList<>(), getActivity(), listRv, 1001, cardList);
        layoutManager = new LinearLayoutManager(getActivity());

        listRv.setItemViewCacheSize(20);
        layoutManager.setItemPrefetchEnabled(true);
        layoutManager.setInitialPrefetchItemCount(20);
        listRv.setLayoutManager(layoutManager);


        listRv.setAdapter(signCardAdapter);


        listRv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Read when the listener is constructed, after setLayoutManager above, so it refers to
            // layoutManager.
            LinearLayoutManager manager = (LinearLayoutManager) listRv.getLayoutManager();

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstPosition = manager.findFirstVisibleItemPosition();//获取第一个可见view的位置
                if (itemList == null) {
                    return;
                }
                int nextPosition = firstPosition + 1;
                manager.findViewByPosition(nextPosition);
                int currentItemType = signCardAdapter.getItemViewType(nextPosition);

                int pixelOffset = DensityUtil.dp2px(getContext(), 73.0F);
                // Once the list is scrolled past the first two rows the profile guide popup is
                // dismissed and dropped.
                if (firstPosition >= 2) {
                    if (meGuidePopup != null) {
                        meGuidePopup.dismiss();
                        meGuidePopup = null;
                    }
                }
                // Near the top of a long list the title alpha follows the scroll: the offset is
                // row 0's top, or row 1's top minus 73dp. Row 0 at -300px with a 1245px threshold
                // gives 300 / 1245, about 0.24; past the threshold or further down the list the
                // title stays opaque.
                if (firstPosition <= 1 && itemList.size() > 8) {
                    View topView = manager.findViewByPosition(firstPosition);
                    if (topView != null) {
                        if (firstPosition == 0) {
                            scrollOffset = topView.getTop();
                        } else {
                            scrollOffset = topView.getTop() - pixelOffset;
                        }
                    }
                    if (-scrollOffset < scrollThreshold) {
                        signCardAdapter.setTitleAlpha(-scrollOffset / scrollThreshold, manager, 3);
                    } else {
                        signCardAdapter.setTitleAlpha(1.0F, manager, 3);
                    }
                } else {
                    signCardAdapter.setTitleAlpha(1.0F, manager, 3);
                }

                // Works out which dated row sits at the top: it looks at the next row, or two rows
                // ahead when the next row is type 105. If that row's top is within 90dp of the
                // list top it counts as current, then header types are skipped and its date number
                // becomes selectDateNum for showCalendar.
                if (firstPosition < itemList.size()) {
                    View firstView;
                    if (currentItemType == 105) {
                        firstView = manager.findViewByPosition(firstPosition + 2);
                    } else {
                        firstView = manager.findViewByPosition(nextPosition);
                    }

                    if (firstView == null) {
                        return;
                    }
                    int top = firstView.getTop();
                    if (top < DensityUtil.dp2px(getContext(), 90.0F)) {//误差90
                        firstPosition = nextPosition;
                    }
                    firstPosition = findDataPosition(firstPosition);

                    SignCardItem item = itemList.get(firstPosition);
                    selectDateNum = item.getDateNum();
                }
            }
        });

        mainTitleItem.setItemType(101);
        mainWeightItem.setItemType(102);
        signTitleItem.setItemType(103);

        signCardAdapter.addData(mainWeightItem);


        titleHolder = (MainTitleHolder) signCardAdapter.createViewHolder(listRv, 101);
        weightInfoHolder = (MainWeightInfoHolder) signCardAdapter.createViewHolder(listRv, 102);
        weightInfoHolder.viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    pageSwitching = false;
                }
            }


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // While swiping between the pages the second theme image fades with the offset; an
                // offset of 0.25 gives alpha 0.75.
                if (positionOffset > 0) {
                    weightInfoHolder.mThemeSecondImg.setAlpha(1f - positionOffset);
                }

                if (positionOffsetPixels >= 3 && !pageSwitching) {
                    pageSwitching = true;
                    weightInfoHolder.pagerAdapter.preloadData();
                }
            }

            // Keeps the tab, currentTab and theme image in step with the page. Opening the diet
            // page also records the visit, clears the tab badge and can show the plan-end pop.
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                pageSwitching = false;
                currentTab = position;
                table.setCurrentTab(position);
                if (position == 0) {//饮食
                    AnalyticsTracker.INSTANCE.trackEventQuiet("Switch_diet");
                    table.hideMsg(0);
                    UserPrefs.setDietTabVisited(true);
                    if (UserPrefs.isPlanEndPopEnabled() && ((NewMainActivity) getActivity()).prePlanBean != null) {
                        showDietPop(((NewMainActivity) getActivity()).prePlanBean);
                    }
                    weightInfoHolder.mThemeSecondImg.setAlpha(1f);
                } else {//体重
                    weightInfoHolder.mThemeSecondImg.setAlpha(0f);
                }
            }
        });
        table.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabReselect(int position) {

            }

            @Override
            public void onTabSelect(int position) {
                // A tab tap moves the pager, and onPageSelected then updates the rest of the
                // state.
                weightInfoHolder.viewPager2.setCurrentItem(position);
            }
        });

        weightInfoHolder.pagerAdapter.setViewAction(new HomeFragmentViewAction(this));


        signTitleHolder = (SignTitleHolder) signCardAdapter.createViewHolder(listRv, 103);
        // Both values start at the start of today in unix time, the same scale as the items' date
        // numbers that the scroll listener writes.
        selectDateNum = lastSelectDateNum = DateUtils.getTodayStartUnix();

        // Tapping record on the sign title closes the sign guide popup if it is open.
        signTitleHolder.setOnEventClickListener(new SignTitleHolder.RecordClickListener() {
            @Override
            public void onClick() {
                if (signGuidePopup != null) {
                    signGuidePopup.dismiss();
                    signGuidePopup = null;
                }
            }
        });
    }

    // looks for the closest item of type 1000 around the given position, first forwards, then backwards
    private float getNearestWeight(int position) {
        // An empty list yields 0. When the item at the position is itself type 1000 with a chart,
        // its weight is returned directly.
        int itemCount = itemList.size();
        if (itemCount <= 0) {
            return 0;
        }
        int index = position;
        SignCardItem item = itemList.get(position);
        SignCardItem nearestItem = null;
        long sourceTime = item.getSortTime();
        if (item.getItemType() == 1000 && item.getWeightChart() != null) {
            return item.getWeightChart().getWeight();
        }
        // The walk first goes forward from position + 1 until it reaches the first type-1000 item,
        // then turns back to position - 1. Running off the end also turns it back, and reaching
        // index -1 ends the walk.
        int node = 1;
        while (true) {
            index += node;
            if (index >= itemCount) {
                index = position;
                node = -1;
                continue;
            }
            if (index >= 0) {
                SignCardItem mitem = itemList.get(index);
                if (mitem.getItemType() == 1000 && node == 1) {
                    nearestItem = mitem;
                    index = position;
                    node = -1;
                    continue;
                }

                if (nearestItem == null) {
                    continue;
                }
                // Going backward, rows no farther in sort time than the forward match are examined
                // and the first type-1000 one among them replaces it. For a source sort time of
                // 100 and a forward match at 130, a row at 110 of another type is passed over and
                // a type-1000 row at 80 (distance 20 ≤ 30) wins.
                long timDiff = Math.abs(nearestItem.getSortTime() - sourceTime);
                if (Math.abs(mitem.getSortTime() - sourceTime) <= timDiff) {
                    if (mitem.getItemType() != 1000) {
                        continue;
                    }
                    nearestItem = mitem;
                }
            }
            break;
        }

        if (nearestItem != null && nearestItem.getWeightChart() != null) {
            return nearestItem.getWeightChart().getWeight();
        }
        return 0;
    }

    /**
     * Opens a 300dp-wide dialog whose confirm button starts the balanced-diet plan setup; cancel
     * only records the click.
     */
    private void showDietHint() {
        new CircleDialog.Builder()
                .setTitle("温馨提示")
                .configTitle(params -> params.styleText = 1)
                .setText("记录饮食前，请完善基本信息。")
                .setTextColor(Color.BLACK)

                .setPositive("立即完善", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker.onClick(v);
                        DietSetPlanActivity.Companion.start(HomeFragment.this.getContext(), "均衡饮食");
                    }
                })
                .setNegative("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker.onClick(v);
                    }
                })
                .configDialog(params -> params.width = DisplayUtil.dp2px(300.0F))
                .show(getChildFragmentManager());
    }

    //=================================首页卡片 end==========================================
    boolean warmTipShown;

    /**
     * The return value tells changeWeight whether a prompt took over. With reminders enabled it is
     * the negation of NotificationPermissionUtil.showNotificationTip; otherwise the first call
     * shows the reminder dialog and returns true, and later calls return false.
     */
    public boolean checkRemindPermission() {
        if (UserPreferences.isRemindEnabled()) {
            return !NotificationPermissionUtil.showNotificationTip(getActivity(), "开启记体重提醒，需要您允许“体重小本极速版”向您发送通知，我们只会在必要时为您发送通知。", true);
        }
        if (warmTipShown) {
            return false;
        }
        warmTipShown = true;
        CommonWarmTipDialog remindDialog = new CommonWarmTipDialog();
        remindDialog.setMessage(getResources().getString(R.string.open_remind_dialog_message));
        remindDialog.setPositiveButton(getResources().getString(R.string.open_remind_dialog_sure), view -> onRemindSettingClick(remindDialog, view))
                .setCancelVisibility(0);
        remindDialog.show(getChildFragmentManager(), "CommonWarmTipDialog");
        return true;
    }

    /**
     * Shown once per install, only while visible. The calendar is set to midnight and one second
     * back, the last second of yesterday, so today's records are excluded. A previous record three
     * days old gives daysBetween 3 > 1 and the tip; one from yesterday gives 1 and none.
     */
    private boolean shouldShowReRecord() {
        if (!hidden && latestChart != null && !DefaultSettings.isReRecordShown()
                && !MmkvHelper.getBoolean("KEY_USER_RE_RECORD")) {

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.add(Calendar.SECOND, -1);
            WeightChart latestData = DatabaseManager.getInstance(getContext()).getWeightBefore(cal.getTime(), null);
            if (latestData == null || latestData.getTime() == null) {
                return false;
            }

            if (DensityUtils.daysBetween(latestData.getTime(), new Date()) > 1) {
                DefaultSettings.setReRecordShown(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Only when no target is set and the guide code is still below 102; raising it to 102 makes
     * the guide one-time. The popup is stored in tipPopup, which blocks the profile and chart
     * guides while it is showing.
     */
    private boolean showTargetGuide() {
        if (weightInfoHolder == null) {
            return false;
        }

        if (weightInfoHolder.topHolder.mTargetSetTv == null) {
            return false;
        }

        float target = UserPreferences.getTargetWeight();
        if (target > 0) {
            return false;
        }

        if (MmkvHelper.getInt("KEY_FIRST_GUIDE_CODE") < 102) {
            MmkvHelper.putInt("KEY_FIRST_GUIDE_CODE", 102);
            tipPopup = new GuidePopupWindow(MainApplication.mContext, 1013);
            tipPopup.showAtAnchor(weightInfoHolder.topHolder.mTargetSetTv);
            return true;
        }
        return false;
    }

    @Override
    public void setNeedResetWeekPosition(boolean needResetWeekPosition) {
        weightInfoHolder.setNeedResetWeekPosition(needResetWeekPosition);
    }

    /**
     * Sets the tab layout to index 0.
     */
    public void selectFirstTab() {
        table.setCurrentTab(0);
    }

    @Override
    public void showRectBeans(SparseArray<RectBean> rectBeans, Date newDate) {
        LogUtils.debug("robin", "showWeekChart-----------");
        weightInfoHolder.updateWeekData(rectBeans, newDate);
    }

    @Override
    public void dismissDialog() {
        weightInfoHolder.resetTop();
    }

    /**
     * 登录提示 体重记录满5条
     */
    public boolean showLoginTipIfNeeded() {
        if (UserSession.getInstance().isLoggedIn()) {
            return false; // 已登录，不需要提示
        }

        if (presenter.getWeightChartList() == null) {
            return false;
        }

        if (!AppInstallUtils.isWeChatInstalled(getContext())) {
            return false;
        }

        if (weightTipPending && presenter.getWeightChartList().size() >= 5) {
            weightTipPending = false;
            WarmTipDialog dialog = new WarmTipDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("type", WarmTipDialog.TYPE_LOGIN_SYNC);
            dialog.setArguments(bundle);
            dialog.show(getChildFragmentManager(), "WarmTipDialog");
            return true;
        }
        return false;
    }


    /**
     * Clamps the start into the list and then skips header row types (101, 102, 103, 104, 106,
     * 107, 108). For types [102, 104, 103, 1000] and a start of 0 the result is 3; a list made
     * only of header types yields its last index, and an empty list yields 0.
     */
    public int findDataPosition(int position) {
        int mPosition = position;
        if (position < 0) {
            mPosition = 0;
        }
        if (itemList.size() == 0) {
            return 0;
        }
        if (mPosition >= itemList.size()) {
            mPosition = itemList.size() - 1;
        }
        while (true) {
            SignCardItem itemData = itemList.get(mPosition);
            int itemType = itemData.getItemType();
            if (itemType == 102 || itemType == 101 || itemType == 104 || itemType == 108 || itemType == 106 || itemType == 107
                    || itemType == 103) {
                mPosition++;
                if (mPosition >= itemList.size()) {
                    mPosition = itemList.size() - 1;
                    break;
                }
            } else break;
        }
        return mPosition;
    }

    /**
     * Date number of the row at the top of the list, written by the scroll listener and calendar
     * events and read by showCalendar.
     */
    private long selectDateNum;

    private float scrollOffset;
    /**
     * 415dp converted with the application context when the fragment is created; the title alpha
     * reaches 1 at this scroll distance.
     */
    private float scrollThreshold = DensityUtil.dp2px(MainApplication.mContext, 415.0F);

    public void scrollToItem(int index) {
        if (layoutManager == null) {
            return;
        }
        // The row is first placed just below the title bar (the qb_px_45 dimension plus the status
        // bar height), then a smooth scroll to the same index is also requested.
        layoutManager.scrollToPositionWithOffset(index, (int) (ColorUtil.getDimension(R.dimen.qb_px_45) + ImmersionBar.getStatusBarHeight(this)));
        listRv.smoothScrollToPosition(index);
        // Reaching index 3 or beyond closes the profile guide popup.
        if (index >= 3) {

            if (meGuidePopup != null && meGuidePopup.isShowing()) {
                meGuidePopup.dismiss();
            }

        }
    }


    /**
     * Returns the index of the first row with exactly this date number; otherwise the first row
     * with a smaller, non-zero date number. For a target of 15 and date numbers [0, 0, 17, 14, 12]
     * no row matches exactly and 14 at index 3 is chosen; with no smaller row the last index is
     * returned.
     */
    private int findPositionByDate(int dateNum) {
        if ((itemList == null) || (itemList.size() == 0)) {
            return 0;
        }
        int lastPosition = -1;
        int totalCardSize = itemList.size();
        for (int i = 0; i < totalCardSize; i++) {
            SignCardItem cardData = itemList.get(i);
            if ((long) dateNum == cardData.getDateNum()) {
                return i;
            }
            if (lastPosition == -1 && dateNum > cardData.getDateNum() && cardData.getDateNum() != 0) {
                lastPosition = i;
            }
        }

        //没找到任何Item，显示最新日期的item
        if (lastPosition == -1) {
            lastPosition = totalCardSize - 1;
        }
        return lastPosition;
    }

    /**
     * The dialog receives the selected date in seconds as eventTime; picking a date updates
     * selectedDate and reloads that day's diet card.
     */
    private void showDatePicker(TextView selectView) {
        DietPlanDateDialogFragment newFragment = new DietPlanDateDialogFragment();
        newFragment.show(getActivity().getSupportFragmentManager(), "AddBodyGirthDateDialogFragment");

        Bundle bundle = new Bundle();

        Integer dateNum = UserSession.getInstance().getSettings().getFirstPlanDateNum();
        Date currenDate = (dateNum == null) ? new Date() : DateUtils.toDate(dateNum);

        bundle.putInt("eventTime", ((int) (selectedDate.getTime() / 1000)));
        newFragment.setArguments(bundle);
        newFragment.setDateSelectListener(new DietPlanDateDialogFragment.DateSelectListener() {
            @Override
            public void onDateSelected(Date date) {
                selectedDate = date;
                refreshByDate(selectedDate);
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Skipped while tipPopup is showing. A positive KEY_GUIDE_ME_REPORT means the guide is
     * pending: it is set to -1 and the guide code to 104 so the guide appears once. Posting to
     * titleSettingRl defers the popup until after layout so the anchor has a position, and the
     * popup cannot be dismissed by touching outside.
     */
    private void showGuideForMeReport(View titlBtn) {
        if (titleSettingRl == null) {
            return;
        }

        if (tipPopup != null && tipPopup.isShowing()) {
            return;
        }

        //正在进行引导
        if (MmkvHelper.getInt("KEY_GUIDE_ME_REPORT") > 0) {
            MmkvHelper.putInt("KEY_GUIDE_ME_REPORT", -1);
            MmkvHelper.putInt("KEY_FIRST_GUIDE_CODE", 104);

            titleSettingRl.post(new Runnable() {
                @Override
                public void run() {
                    if (table == null) {
                        return;
                    }
                    if (getActivity() == null) {
                        return;
                    }
                    if (meGuidePopup != null) {
                        meGuidePopup.dismiss();
                    }

                    meGuidePopup = new GuidePopupWindow(getActivity(), 1015);
                    meGuidePopup.setDismissOutside(false);
                    meGuidePopup.showAtAnchor(titleSettingRl);
                }
            });
        } else if (MmkvHelper.getInt("KEY_FIRST_GUIDE_CODE") == 104) {
            if (meGuidePopup != null && meGuidePopup.isShowing()) {

            }
        }
    }


    private GuidePopupWindow tipPopup;
    private GuidePopupWindow meGuidePopup;

    /**
     * The first run shows the step guide and stores today's start in KEY_GUIDE_FIRST_WEIGHT_NEXT.
     * On a later day the guide appears once more and the value is set to 0; if the stored day is
     * today, nothing is shown.
     */
    private void showFirstWeightGuide() {
        if (getContext() == null) {
            return;
        }
        if (MmkvHelper.getBoolean("KEY_GUIDE_FIRST_WEIGHT")) {
            guideStep2Dialog = new GuideStep2Dialog();
            guideStep2Dialog.show(getChildFragmentManager(), "GuideStepDialog");
            guideStep2Dialog.setGuideListener(new GuideStepBgView.GuideStepListener() {
                @Override
                public void onGuideFinish(boolean nextStep2) {
                    // Continuing opens the weight input for the start of today; otherwise the
                    // profile-report guide is armed and shown on the title view.
                    if (nextStep2) {
                        showInputWeightDialog(1, DateUtils.getDayStartUnix(System.currentTimeMillis()));
                    } else {
                        if (titleHolder == null || titleHolder.mHomeTitleView == null) {
                            return;
                        }
                        MmkvHelper.putInt("KEY_GUIDE_ME_REPORT", 1);
                        if (titleHolder != null) {
                            showGuideForMeReport(titleHolder.mHomeTitleView);
                        }

                    }
                }
            });
            MmkvHelper.putBoolean("KEY_GUIDE_FIRST_WEIGHT", false);
            int todayStartUnix = DateUtils.getTodayStartUnix();
            MmkvHelper.putInt("KEY_GUIDE_FIRST_WEIGHT_NEXT", todayStartUnix);
        } else {

            int dayStartUnix = MmkvHelper.getInt("KEY_GUIDE_FIRST_WEIGHT_NEXT");
            if (dayStartUnix != 0 && DateUtils.getTodayStartUnix() != dayStartUnix) {
                guideStep2Dialog = new GuideStep2Dialog();
                guideStep2Dialog.show(getChildFragmentManager(), "GuideStepDialog");
                guideStep2Dialog.setGuideListener(new GuideStepBgView.GuideStepListener() {
                    @Override
                    public void onGuideFinish(boolean nextStep2) {
                        if (nextStep2) {
                            showInputWeightDialog(1, DateUtils.getDayStartUnix(System.currentTimeMillis()));
                        }
                    }
                });

                MmkvHelper.putInt("KEY_GUIDE_FIRST_WEIGHT_NEXT", 0);
            }
        }
    }


    /**
     * While this is non-null, showWeightList skips the chart guide.
     */
    private GuideStep2Dialog guideStep2Dialog;

    /**
     * Packs the view's on-screen left and top plus its width and height into a Bundle under the
     * keys left, top, width and height.
     */
    private Bundle buildLocationBundle(View weightIcon) {
        int[] locations = new int[2];
        weightIcon.getLocationOnScreen(locations);
        Bundle bundle = new Bundle();
        int left = locations[0];
        int top = locations[1];
        int width = weightIcon.getWidth();
        int height = weightIcon.getHeight();


        bundle.putInt("left", left);
        bundle.putInt("top", top);
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        return bundle;
    }

    private GuidePopupWindow signGuidePopup;
    private GuidePopupWindow searchPopup;
    private BaseCircleDialog circleDialog;

    /**
     * The height picker starts at 160. A confirmed value updates only the height on an IO thread,
     * and success posts ProcessStatusEvent(5); errors are ignored.
     */
    private void showNewHeightDialog() {
        NewHeightDialogFragment newFragment = new NewHeightDialogFragment();

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        newFragment.show(getChildFragmentManager(), "NewHeightDialogFragment");
        newFragment.setDefaultHeight(160);
        newFragment.setHeightCallback(new DataCallback<Integer>() {
            @Override
            public void done(Integer integer) {
                new UserRepository().updateUserProfile(null, integer, null, null, null, null)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new DisposableObserver<Boolean>() {
                            @Override
                            public void onNext(Boolean aBoolean) {
                                EventBus.getDefault().post(new EventModels.ProcessStatusEvent(5));
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        });
    }

    /**
     * Counts records from this week's Monday to the Sunday six days later; fewer than 5 records
     * return false without a dialog. Otherwise the weekly height tip opens, and accepting it opens
     * the height picker.
     */
    public boolean showWeightReminderTip() {
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        int startDateNum = DateUtils.calendarToDateNum(cal);
        cal.add(Calendar.DATE, 6);
        int endDateNum = DateUtils.calendarToDateNum(cal);

        DataCleaner dataCleaner = new DataCleaner();
        long recordCount = dataCleaner.countRecords(startDateNum, endDateNum);
        if (recordCount < 5) {
            return false;
        }

        WarmTipDialog warmTipDialog = new WarmTipDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", WarmTipDialog.TYPE_WEEKLY_HEIGHT);
        warmTipDialog.setArguments(bundle);
        warmTipDialog.show(getChildFragmentManager(), "WarmTipDialog");
        warmTipDialog.setAsyncListener(new DataCallback<Boolean>() {
            @Override
            public void done(Boolean show) {
                if (show) {
                    showNewHeightDialog();
                }
            }
        });
        return true;
    }

    public void dismissPopup() {
        if (searchPopup != null && searchPopup.isShowing()) {
            searchPopup.dismiss();
        }
    }

    /**
     * dateZeoUnix is added to the arguments only when positive. The dialog is shown with a fade
     * through the activity's fragment manager, and dismissing it arms and shows the profile-report
     * guide.
     */
    public void showInputWeightDialog(int actionId, int dateZeoUnix) {
        InputWeightMoreDialog dialog = new InputWeightMoreDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("actionId", actionId);
        dialog.setArguments(bundle);
        if (dateZeoUnix > 0) {
            bundle.putInt("dateZeoUnix", dateZeoUnix);
        }
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        dialog.setInputListener(
                new InputWeightMoreDialog.InputChangeListener() {
                    @Override
                    public void onTextChanged(String weightStr, int actionId) {

                    }

                    @Override
                    public void onDismissed(int actionId) {
                        MmkvHelper.putInt("KEY_GUIDE_ME_REPORT", 1);
                        if (titleHolder != null) {
                            showGuideForMeReport(titleHolder.mHomeTitleView);
                        }
                    }

                    @Override
                    public void onWeightSaved(InputWeightDialog.WeightInputData dayData, Date date, int actionId) {
                    }
                }
        );
        dialog.show(transaction, "inputWeightDialog");
    }


    @Override
    public void showWarmDailog(int type) {
        // The logged-off type opens the account dialog; every other type is passed to the generic
        // tip dialog.
        if (type == WarmTipDialog.TYPE_LOGIN_OFF) {
            WarmAccountTickedDialog dialog = WarmAccountTickedDialog.newInstance();
            dialog.showDialog(getChildFragmentManager(), "WarmAccountTickedDialog");
        } else {
            WarmTipDialog warmTipDialog = new WarmTipDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            warmTipDialog.setArguments(bundle);
            warmTipDialog.show(getChildFragmentManager(), "WarmTipDialog");
        }
    }

    /**
     * The sign guide reference is cleared, while meGuidePopup keeps its reference after being
     * dismissed.
     */
    public void dismissPopups() {
        if (signGuidePopup != null) {
            signGuidePopup.dismiss();
            signGuidePopup = null;
        }

        if (meGuidePopup != null) {
            meGuidePopup.dismiss();
        }

    }


    /**
     * Always updates the chart and collapses the header first. The chart guide is then considered
     * only while visible, with no step guide, and with at least two records.
     */
    @Override
    public void showWeightList(List<WeightChart> weightChartList) {
        weightInfoHolder.setWeightData(weightChartList);
        weightInfoHolder.hideTop();

        if (hidden) {
            return;
        }

        if (guideStep2Dialog != null) {
            return;
        }
        if (weightChartList == null || weightChartList.size() < 2) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // The chart guide flag is read on an IO thread and handled on the main thread,
                // where visibility and popups are checked again because they may have changed
                // meanwhile.
                emitter.onNext(DbHelper.isChartGuideShown());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<Boolean>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean aBoolean) {

                if (hidden) {
                    return;
                }

                if (aBoolean) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                // The chart guide appears only while a profile guide popup exists, no tipPopup or
                // step guide is present, and the chart view is bound; the new popup then becomes
                // tipPopup.
                if (meGuidePopup == null) {
                    return;
                }
                if (tipPopup != null) {
                    return;
                }
                if (guideStep2Dialog != null) {
                    return;
                }

                if (weightInfoHolder == null || weightInfoHolder.weightChartIv == null) {
                    return;
                }


                tipPopup = new GuidePopupWindow(getActivity(), 1007);
                tipPopup.showAtAnchor(weightInfoHolder.weightChartIv);
            }
        });

    }

    /**
     * Set by onFoodCardEvent and consumed by refreshItems together with pendingSelectDateNum.
     */
    private boolean scrollToLast = false;

    private void onPendingEvent(EventModels.PlayState event) {
    }
}
