package com.calmedor.weightrecord.common;

import com.calmedor.weightrecord.common.bean.ActivityResponse;
import com.calmedor.weightrecord.common.bean.BannerEntryResponse;
import com.calmedor.weightrecord.common.bean.MainPopupResponse;
import com.calmedor.weightrecord.common.bean.UnreadMessageCount;
import com.calmedor.weightrecord.common.bean.WeekReportEntryResponse;
import com.calmedor.weightrecord.common.eventbus.CommonEvent;
import com.calmedor.weightrecord.common.http.HttpResponse;
import com.calmedor.weightrecord.diet.BaseRepository;
import com.calmedor.weightrecord.diet.MessageRepository;
import com.calmedor.weightrecord.login.UserSession;
import com.yunmai.library.util.DataCallback;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The server-driven content of the app, cached for the screens that show it: banner entries (by
 * location), the main popup, the add-sheet activity, the user's week reports and the unread
 * message count. User content is dropped on logout and reloaded on login.
 */
public class AppDataManager {

    /** The content endpoints; banners and messages go through ApiService / MessageApi. */
    interface AppDataApi {
        @GET("android/config/getMainPopup.json")
        Observable<HttpResponse<MainPopupResponse>> getMainPopup(@Query("userId") Integer userId);

        @GET("android/config/getActivity.json")
        Observable<HttpResponse<ActivityResponse>> getActivity(@Query("userId") Integer userId);

        @GET("android/report/listWeekReport.json")
        Observable<HttpResponse<List<WeekReportEntryResponse>>> getWeekReports(@Query("userId") int userId);
    }

    private static AppDataManager instance;

    private List<BannerEntryResponse> bannerEntries;
    private MainPopupResponse mainPopup;
    private ActivityResponse activity;
    private List<WeekReportEntryResponse> weekReports = new ArrayList<>();
    private boolean weekReportsLoaded;
    private int unreadCount;
    private final List<DataCallback<Object>> pendingListeners = new ArrayList<>();

    public static synchronized AppDataManager getInstance() {
        if (instance == null) {
            instance = new AppDataManager();
        }
        return instance;
    }

    private AppDataApi api() {
        return new BaseRepository() {
        }.getService(AppDataApi.class);
    }

    private static Integer loggedInUserId() {
        return UserSession.getInstance().isLoggedIn() ? UserSession.getInstance().getUserId() : null;
    }

    /** Refreshes the activity and, when logged in, the week reports. */
    public void refresh() {
        loadActivity();
        if (UserSession.getInstance().isLoggedIn()) {
            refreshWeekReports();
        }
    }

    /** Drops everything cached and loads it again for the current user. */
    public void reload() {
        bannerEntries = null;
        mainPopup = null;
        activity = null;
        clearWeekReports();
        refresh();
    }

    public void onLogin() {
        reload();
    }

    /** The user's content goes with the user. */
    public void onLogout() {
        mainPopup = null;
        unreadCount = 0;
        clearWeekReports();
    }

    private void clearWeekReports() {
        weekReports = new ArrayList<>();
        weekReportsLoaded = false;
    }

    public ActivityResponse getActivityInfo() {
        return activity;
    }

    public ActivityResponse getActivityResponse() {
        return activity;
    }

    private void loadActivity() {
        api().getActivity(loggedInUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<HttpResponse<ActivityResponse>>() {
                    @Override
                    public void onNext(HttpResponse<ActivityResponse> response) {
                        if (response.getResult() != null && response.getResult().getCode() == 0) {
                            activity = response.getData();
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
    }

    /** The banner entries shown at a location (e.g. "bbs"), from the cache unless refresh is set; null on failure. */
    public void loadBannerEntries(final DataCallback<List<BannerEntryResponse>> callback, boolean refresh, final String location) {
        if (bannerEntries != null && !refresh) {
            callback.done(atLocation(location));
            return;
        }
        new MessageRepository().getBanners().subscribe(new DisposableObserver<HttpResponse<List<BannerEntryResponse>>>() {
            @Override
            public void onNext(HttpResponse<List<BannerEntryResponse>> response) {
                if (response.getData() != null) {
                    bannerEntries = response.getData();
                }
                callback.done(bannerEntries == null ? null : atLocation(location));
            }

            @Override
            public void onError(Throwable e) {
                callback.done(null);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private List<BannerEntryResponse> atLocation(String location) {
        List<BannerEntryResponse> result = new ArrayList<>();
        for (BannerEntryResponse entry : bannerEntries) {
            if (location == null || location.equals(entry.getLocation())) {
                result.add(entry);
            }
        }
        return result;
    }

    /** The number of unread messages; 0 for guests, the last known count on failure. */
    public void loadUnreadCount(final DataCallback<Integer> callback) {
        if (!UserSession.getInstance().isLoggedIn()) {
            unreadCount = 0;
            callback.done(0);
            return;
        }
        new MessageRepository().getUnreadCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<HttpResponse<UnreadMessageCount>>() {
                    @Override
                    public void onNext(HttpResponse<UnreadMessageCount> response) {
                        UnreadMessageCount count = response.getData();
                        unreadCount = count == null ? 0 : count.getCount();
                        callback.done(unreadCount);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.done(unreadCount);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /** The messages were marked read, so none is unread any more. */
    public void updateNoticeStatus() {
        unreadCount = 0;
    }

    /** Calls back with the week reports once they are loaded (at once if they already are). */
    public void addListener(DataCallback<Object> listener) {
        if (weekReportsLoaded) {
            listener.done(weekReports);
        } else {
            pendingListeners.add(listener);
        }
    }

    public List<WeekReportEntryResponse> getWeekReports() {
        return weekReports;
    }

    public List<WeekReportEntryResponse> getWeekReportEntries() {
        return weekReports;
    }

    public void refreshWeekReports() {
        loadWeekReport(null);
    }

    /**
     * Loads the week reports of the logged-in user. Pending listeners and the given callback get
     * them, and CommonEvent 12 tells the report screens.
     */
    public void loadWeekReport(final DataCallback<Object> callback) {
        if (!UserSession.getInstance().isLoggedIn()) {
            clearWeekReports();
            if (callback != null) {
                callback.done(weekReports);
            }
            return;
        }
        api().getWeekReports(UserSession.getInstance().getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<HttpResponse<List<WeekReportEntryResponse>>>() {
                    @Override
                    public void onNext(HttpResponse<List<WeekReportEntryResponse>> response) {
                        if (response.getData() != null) {
                            weekReports = response.getData();
                        }
                        weekReportsLoaded = true;
                        List<DataCallback<Object>> listeners = new ArrayList<>(pendingListeners);
                        pendingListeners.clear();
                        for (DataCallback<Object> listener : listeners) {
                            listener.done(weekReports);
                        }
                        if (callback != null) {
                            callback.done(weekReports);
                        }
                        new CommonEvent(12).post();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.done(weekReports);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public MainPopupResponse getMainPopup() {
        return mainPopup;
    }

    public MainPopupResponse getMainPopupResponse() {
        return mainPopup;
    }

    /** Fetches the main popup; the callback then reads it with getMainPopupResponse (null: none). */
    public void requestMainPopup(final DataCallback callback) {
        api().getMainPopup(loggedInUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<HttpResponse<MainPopupResponse>>() {
                    @Override
                    public void onNext(HttpResponse<MainPopupResponse> response) {
                        mainPopup = response.getResult() != null && response.getResult().getCode() == 0 ? response.getData() : null;
                        callback.done(mainPopup);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
