/*
 * Drives the personal-centre view through MeContract. Login sends the WeChat code through
 * UserRepository on an io thread and applies the result on the main thread. loadData fetches the
 * current user's weight records through DataCleaner and keeps the list for getWeightCharts. It
 * also turns the list into a count of distinct record days and a first-to-last weight difference.
 * Both requests are held in one CompositeDisposable, so clear() stops their callbacks and then
 * nulls the view, and every callback checks that view before use.
 */
package com.calmedor.weightrecord.ui.me;

import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.diet.DataCleaner;
import com.calmedor.weightrecord.diet.UserRepository;
import com.calmedor.weightrecord.login.LoginManager;
import com.calmedor.weightrecord.login.LoginParams;
import com.calmedor.weightrecord.login.UserSession;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter of the personal centre (MeActviity) and the preferences screen: loads the user's weight
 * records (record days, streak and weight change come from them) and follows login changes. It
 * receives EventBus events from construction until clear().
 */
public class MePresenter implements MeContract.Presenter {

    /**
     * Set to null by clear(). Every callback returns early while it is null.
     */
    private MeContract.MeView view;
    private final DataCleaner chartRepository = new DataCleaner();
    /**
     * Holds the login and load subscriptions. clear() disposes both of them, but the composite can
     * still accept new subscriptions afterwards.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Never null: it starts empty and loadData swaps a null result for an empty list.
     * getWeightCharts hands out this same list object.
     */
    private List<WeightChart> weightCharts = new ArrayList<>();

    public MePresenter(MeContract.MeView view) {
        this.view = view;
        // EventBus throws if the same object registers twice, so registration only happens when
        // the presenter is not yet registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Logged in, out or switched: the user block and the data follow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStatus(EventModels.UserStatusEvent event) {
        if (view == null) {
            return;
        }
        view.showUserInfo(UserSession.getInstance().isLoggedIn());
        view.refreshData();
    }

    @Override
    public void clear() {
        // Unregistering first means no further event reaches the view. Clearing the disposables
        // stops any pending load or login callback.
        EventBus.getDefault().unregister(this);
        disposables.clear();
        view = null;
    }

    /**
     * Logs in with the code of a WeChat authorisation; on success the account's data replaces the
     * local one and the view shows the user.
     */
    @Override
    public void login(String wexinCode) {
        if (view == null) {
            return;
        }
        view.showLoadDialog(false);
        LoginParams params = new LoginParams();
        // The WeChat authorisation code is carried in the openId field of the login parameters.
        params.setOpenId(wexinCode);
        params.setShareMedia(SHARE_MEDIA.WEIXIN);
        disposables.add(new UserRepository().thirdPartyLogin(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<com.calmedor.weightrecord.common.http.HttpResponse<UserBaseModel>>() {
                    @Override
                    public void onNext(com.calmedor.weightrecord.common.http.HttpResponse<UserBaseModel> response) {
                        // The view may have been cleared while the request was in flight.
                        if (view == null) {
                            return;
                        }
                        view.hideLoadDialog();
                        // A null response or null data only hides the dialog. The stored user
                        // stays as it was and no error is shown.
                        if (response != null && response.getData() != null) {
                            LoginManager.getInstance(view.getContext()).replaceUserData(response.getData());
                            view.showUserInfo(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed login only closes the dialog, with no message to the user.
                        if (view != null) {
                            view.hideLoadDialog();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @Override
    public List<WeightChart> getWeightCharts() {
        return weightCharts;
    }

    /**
     * The user's records, oldest first: the view gets the number of days with a record and the
     * change from the first to the latest weight.
     */
    @Override
    public void loadData() {
        // The user id is read when loadData subscribes. After a login switch, onUserStatus calls
        // refreshData so that the new id is loaded.
        disposables.add(chartRepository.getUserWeightCharts(UserSession.getInstance().getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<WeightChart>>() {
                    @Override
                    public void onNext(List<WeightChart> charts) {
                        if (view == null) {
                            return;
                        }
                        weightCharts = charts != null ? charts : new ArrayList<>();
                        // Records that share a date number count once. For example, date numbers
                        // 5, 5 and 6 give 2 days.
                        Set<Integer> days = new HashSet<>();
                        for (WeightChart chart : weightCharts) {
                            days.add(chart.getDateNum());
                        }
                        view.showWeightdays(days.size());
                        // An empty list reports 0 instead of calling get(0) on it.
                        if (weightCharts.isEmpty()) {
                            view.showWeightChange(0f);
                        } else {
                            // Last weight minus first weight. For example, a first record of 70.0
                            // and a latest of 68.5 give -1.5, so a loss is negative.
                            view.showWeightChange(weightCharts.get(weightCharts.size() - 1).getWeight()
                                    - weightCharts.get(0).getWeight());
                        }
                    }

                    // A failed load is ignored: weightCharts and the numbers shown stay as they
                    // were.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }
}
