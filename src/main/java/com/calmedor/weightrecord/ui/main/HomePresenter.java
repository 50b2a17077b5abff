/*
 * Drives the home screen by loading weight records through RxJava on the io scheduler and
 * delivering them on the main thread. The records are grouped into a week-keyed SparseArray of
 * RectBean for the chart, and each day is annotated with its change from the previous day and an
 * emoji code. It registers itself with EventBus on construction and answers account, login, target
 * and refresh events by calling the view; clear must be called to unregister and to dispose every
 * subscription. Popup requests made to AppDataManager come back through done, and the last loaded
 * list is kept for getWeightChartList.
 */
package com.calmedor.weightrecord.ui.main;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.ly.fastdevelop.utils.LogUtils;
import com.yunmai.library.util.DataCallback;
import com.calmedor.weightrecord.common.AppDataManager;
import com.calmedor.weightrecord.common.EventModels.EmptyEventI;
import com.calmedor.weightrecord.common.EventModels.EmptyEventK;
import com.calmedor.weightrecord.common.EventModels.ProcessStatusEvent;
import com.calmedor.weightrecord.common.EventModels.UserStatusEvent;
import com.calmedor.weightrecord.common.bean.MainPopupResponse;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.db.RectBean;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.db.UserPrefs;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.db.WeightRecordWriter;
import com.calmedor.weightrecord.diet.DataCleaner;
import com.calmedor.weightrecord.diet.UserRepository;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.base.ActivityStack;
import com.calmedor.weightrecord.ui.dialog.InputWeightDialog;
import com.calmedor.weightrecord.ui.dialog.WarmTipDialog;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.NotificationPermissionUtil;
import com.calmedor.weightrecord.util.StringUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePresenter implements HomeContract.Presenter, DataCallback {

    private static final String TAG_LOG = "wenny + HomePresenter";
    private HomeContract.HomeView view;
    DataCleaner weightChartRepository;
    UserRepository userModelRepository;
    private List<WeightChart> charts;
    /**
     * Every subscription is added in onSubscribe so that clear can dispose them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public HomePresenter(HomeContract.HomeView homeView) {
        this.view = homeView;
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        weightChartRepository = new DataCleaner();
        userModelRepository = new UserRepository();
    }


    /**
     * Expects records sorted by time ascending and counts back from the newest while neighbours
     * are exactly one day apart; for days 1, 3, 4 and 5 it returns 3.
     */
    private int countConsecutiveDays(List<WeightChart> charts) {
        if (charts == null || charts.size() == 0)
            return 0;
        else if (charts.size() == 1)
            return 1;
        WeightChart chart;
        int days = 1;
        for (int i = charts.size() - 1; i > 0; i--) {
            chart = charts.get(i);
            if (DensityUtils.daysBetween(charts.get(i - 1).getTime(), chart.getTime()) == 1) {
                days++;
            } else {
                break;
            }
        }

        return days;
    }


    /**
     * Creates an empty bean for every week from a start week up to the current week, keyed by the
     * week's start in Unix seconds, then files each record under its week and under its dateNum
     * within that week. It expects the first record to be the oldest and ends by annotating the
     * beans through setRectBeans. A null list returns an empty array without annotation.
     */
    private SparseArray<RectBean> buildRectBeans(List<WeightChart> allChart) {
        if (allChart == null) {
            return new SparseArray<>();
        }
        WeightChart chart = null;
        int nowWeekUnix;
        int diffYears = 5;
        int todayUnix = DateUtils.getDayStartUnix(System.currentTimeMillis());
        SparseArray<RectBean> beans = new SparseArray<>();
        int firstDateWeek = 0;

        // The default start is the week holding the day 365 * 5 = 1825 days before today; an older
        // first record moves it back to that record's week.
        firstDateWeek = DensityUtils.getWeekStartUnix(new Date( (long) DateUtils.subtractDaysFromUnix(365*diffYears, todayUnix)*1000));
        if (allChart.size() > 0) {
            chart = allChart.get(0);
            LogUtils.debug(TAG_LOG,"week allChart = " + allChart.toString());
            if (DateUtils.getDayStartUnix(chart.getTime().getTime()) < DateUtils.subtractDaysFromUnix(365*diffYears,todayUnix))
                firstDateWeek = DensityUtils.getWeekStartUnix(chart.getTime());
            LogUtils.debug(TAG_LOG,"firstChart = " + chart.toString() + " date = " + firstDateWeek);
        }

        nowWeekUnix = DensityUtils.getWeekStartUnix(new Date());
        while (firstDateWeek <= nowWeekUnix) {
            RectBean bean = new RectBean();
            bean.setDateUnix(firstDateWeek);
            beans.put(firstDateWeek, bean);
            firstDateWeek = DateUtils.addDaysToUnix(7, firstDateWeek);
        }
        // Monday as first day of the week makes setting DAY_OF_WEEK move back to that week's
        // Monday, and the integer division by 1000 drops leftover milliseconds. The result must
        // equal getWeekStartUnix's key for the lookup to find the prefilled bean; if it does not,
        // a fresh bean without a date is stored under the key.
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);

        for (int i = 0; i < allChart.size(); i++) {
            chart = allChart.get(i);
            c.setTime(chart.getTime());
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            final int dayUnix = (int) (c.getTimeInMillis() / 1000);
            RectBean bean = beans.get(dayUnix);
            if (bean == null) {
                bean = new RectBean();
            }

            SparseArray<RectBean.MainRectItemData> items = bean.getDetail();
            if (items == null)
                items = new SparseArray<>();

            final int dayTime = chart.getDateNum();
            RectBean.MainRectItemData item = items.get(dayTime);
            // The first record of a day sets the item's current weight and dateNum; every record,
            // the first included, is then added through addWeight.
            if (item == null) {
                item = new RectBean.MainRectItemData();
               item.setCurrentWeight(chart.getWeight());
                item.setDateNum(chart.getDateNum());

            }
            item.setTime(chart.getTime());
            item.addWeight(chart);
            items.put(dayTime, item);
            bean.setDetail(items);
                beans.put(dayUnix, bean);

        }

        setRectBeans(beans);
        LogUtils.debug(TAG_LOG, "WeightBaseService.class  WeightChartSize:" + allChart.size() + ",RectBeansSize:" + beans.size());
        return beans;
    }

    /**
     * Sticky, so the latest ProcessStatusEvent is delivered even if it was posted before this
     * presenter registered. Statuses other than 1, 3, 4 and 5 are ignored; status 1 shows the
     * logged-out tip and then does the same as 4.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAccountStatus(ProcessStatusEvent event) {
        switch (event.getStatus()) {

            case 1:
                view.showWarmDailog(WarmTipDialog.TYPE_LOGIN_OFF);
                view.setBackToTodayVisible(false);
                view.setNeedResetWeekPosition(true);
                view.showWeightDate(true, null);
                AppDataManager.getInstance().requestMainPopup(this);
                break;
            case 3:
                view.showTarget();
                break;
            case 4:
                view.setBackToTodayVisible(false);
                view.setNeedResetWeekPosition(true);
                view.showWeightDate(true, null);
                AppDataManager.getInstance().requestMainPopup(this);
                break;
            case 5:
                view.setBackToTodayVisible(UserSession.getInstance().isLoggedIn());
                view.showTarget();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTargetEvent(EmptyEventK event) {
        if (view == null)
            return;
        view.showTarget();
        view.onLoadFinished();
        loadData();
    }

    /**
     * Status 2 only shows the back-to-today control; 6 also reloads the dates when rows changed,
     * requests the popup and syncs the user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatus(UserStatusEvent event) {
        switch (event.getStatus()) {

            case 2:
                view.setBackToTodayVisible(true);
                break;
            case 6:
                view.setBackToTodayVisible(true);
                if (event.getChangeRow() > 0) {
                    view.setNeedResetWeekPosition(true);
                    view.showWeightDate(true, null);
                }

                AppDataManager.getInstance().requestMainPopup(this);
                UserSession.getInstance().syncUserData();
                break;
            case 4: {

                // The dialog needs the top activity's fragment manager; with no top activity
                // nothing is shown.
                final WarmTipDialog tipDialog = new WarmTipDialog();
                Bundle bundle = new Bundle();
                bundle.putInt("type", WarmTipDialog.TYPE_LOGIN_HAVE_DATE);
                tipDialog.setArguments(bundle);
                final AppCompatActivity appActivity = (AppCompatActivity)
                        ActivityStack.getInstance().getTopActivity();
                if (appActivity != null) {
                    tipDialog.show(appActivity.getSupportFragmentManager(), "WarmTipDialog");
                    tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // After dismissal, and only while the activity is alive, a
                            // notification-permission prompt follows if the recommend setting is
                            // on.
                            if (appActivity != null && !appActivity.isFinishing()) {
                                if (UserSession.getInstance().getSettings().isOpenRecommend()) {
                                    NotificationPermissionUtil.showNotificationTip((FragmentActivity) ActivityStack.getInstance().getTopActivity(), "您此前已设置记体重提醒，但目前未开启通知权限，是否开启？", false);
                                }
                            }
                        }
                    });
                }

                return;
            }
            default:
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshRequired(EmptyEventI event) {
        if (view == null)
            return;
        view.showWeightDate(false, null);
    }


    /**
     * Must be called when the view goes away, or EventBus keeps calling into it.
     */
    @Override
    public void clear() {
        EventBus.getDefault().unregister(this);
        disposables.clear();
    }

    @Override
    public void done(Object data) {
        if (view == null)
            return;
        MainPopupResponse mainPopupResponse = AppDataManager.getInstance().getMainPopupResponse();
        view.showPopup(mainPopupResponse);
    }

    @Override
    public List<WeightChart> getWeightChartList() {
        return charts;
    }

    /**
     * Returns the session user's initial weight, not the value in UserPreferences.
     */
    @Override
    public Float getTargetWeight() {
        return UserSession.getInstance().getInitialWeight();
    }



    @Override
    public void saveWeightChart(WeightChart delectChart) {

        WeightRecordWriter.deleteWeightChart(delectChart);

    }



    @Override
    public void saveWeightInput(InputWeightDialog.InputData inputNum, Date date) {
        WeightRecordWriter.saveWeight(inputNum,date);
    }

    /**
     * Reports the first value found: the session user's non-zero initial weight, then the stored
     * preference string, then the first record of the user's charts from the database. When there
     * are no records, or on error, the view gets null and 0.
     */
    @Override
    public void loadData() {
        final UserBaseModel model =
                UserSession.getInstance().getUser();
        if (model != null && model.getInitialWeight() != null && model.getInitialWeight() != 0f) {
            view.showMessage(model.getInitialWeight() + "", model.getInitialWeightDateNum());
            return;
        }

        final String weight = UserPrefs.getInitialWeight();
        if (StringUtils.isNotEmpty(weight)) {
            view.showMessage(weight + "", UserPrefs.getInitialWeightDateNum());
            return;
        }
        weightChartRepository.getUserWeightCharts(UserSession.getInstance().getUserId()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<List<WeightChart>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(List<WeightChart> charts) {
                if (charts != null && charts.size() > 0) {
                    view.showMessage(charts.get(0).getWeight() + "", charts.get(0).getDateNum());
                } else {
                    view.showMessage(null, 0);
                }


            }

            @Override
            public void onError(Throwable e) {
                view.showMessage(null, 0);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Every call reloads all records; on success the chart, the list and the initial weight are
     * all refreshed, while an error only ends the loading state.
     */
    @Override
    public void loadWeightByDate(Date date, boolean isNewDate) {
        weightChartRepository.getAllWeightCharts().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<List<WeightChart>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(List<WeightChart> charts) {
                HomePresenter.this.charts = charts;
                SparseArray<RectBean> rectBeans = buildRectBeans(charts);
                view.showRectBeans(rectBeans, date);
                view.showWeightList(charts);
                loadData();

            }

            @Override
            public void onError(Throwable e) {
                view.onLoadFinished();
            }

            @Override
            public void onComplete() {

            }
        });

    }

    @Override
    public void refreshHome() {
        AppDataManager.getInstance().requestMainPopup(this);
    }




    /**
     * Walks weeks from last to first, relying on SparseArray keeping keys ascending, and days
     * newest to oldest. Each newer day gets its minimum weight minus the next older day's minimum,
     * plus an emoji code. Type 1 is the default; type 3 applies when the UserPreferences target is
     * above a positive initial weight.
     */
    @Override
    public void setRectBeans(SparseArray<RectBean> rectBeans) {
        if (rectBeans == null)
            return;
        final int weekSize = rectBeans.size();
        int targetChartType = 1;

        final Float currentInitWeight = getTargetWeight();
        final float currentWeight = UserPreferences.getTargetWeight();
        if (currentInitWeight != null && currentInitWeight > 0 && currentWeight > currentInitWeight) {
            targetChartType = 3;
        }

        RectBean.MainRectItemData daySparse = null;
        RectBean.MainRectItemData beforeDaySparse = null;

        for (int w = weekSize - 1; w >= 0; w--) {

            RectBean weekBean = rectBeans.valueAt(w);
            if (weekBean == null)
                continue;
            SparseArray<RectBean.MainRectItemData> daySparse1 = weekBean.getDetail();
            if (daySparse1 == null || daySparse1.size() <= 0)
                continue;

            for (int i = daySparse1.size() - 1; i >= 0; i--) {
                // In buildRectBeans the key is the item's own dateNum, so this lookup returns the
                // same item as valueAt(i).
                daySparse = daySparse1.get(daySparse1.valueAt(i).getDateNum());
                if (daySparse == null) {
                    continue;
                }
                if (beforeDaySparse != null) {
                    // Example: older day minimum 70, newer day 69 gives change -1, and
                    // computeEmojiType(70, 69, 1) returns 2 because 69 is below 70.
                    beforeDaySparse.setWeightChange(beforeDaySparse.getMinWeight() - daySparse.getMinWeight());
                    beforeDaySparse.setTargetType(targetChartType);
                    if (targetChartType == 1) {
                        beforeDaySparse.setEmoji(computeEmojiType(daySparse.getMinWeight(), beforeDaySparse.getMinWeight(), targetChartType));
                    } else {
                        beforeDaySparse.setEmoji(computeEmojiType(daySparse.getMinWeight(), beforeDaySparse.getMinWeight(), targetChartType));
                    }
                }
                beforeDaySparse = daySparse;
            }
        }
        // After the loop this is the oldest day, which has no older neighbour and gets code 0 from
        // zero inputs.
        if (daySparse != null)
            daySparse.setEmoji(computeEmojiType(0f, 0f, targetChartType));


    }

    // 0: no change or no data, 1: weight moved one way, 2: the other way (depends on target type 1 or 3)
    private int computeEmojiType(float currentWeight, float currentChart, int type) {
        // A zero on either side yields 0, and any type other than 1 or 3 also falls through to 0.
        if (currentChart == 0 || currentWeight == 0)
            return 0;
        if (type == 1) {
            if (currentChart > currentWeight) {
                return 1;
            } else if (currentChart < currentWeight) {
                return 2;
            } else {
                return 0;
            }
        } else if (type == 3) {
            if (currentChart < currentWeight) {
                return 1;
            } else if (currentChart > currentWeight) {
                return 2;
            } else {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public void saveRemark(String remak) {

    }


}
