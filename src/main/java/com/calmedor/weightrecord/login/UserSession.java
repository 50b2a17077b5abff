/*
 * Holds the app-wide state of the current user as a single lazily created instance: the session
 * user, cached settings, the initial weight and its date number, and an object-storage token.
 * Callers read weight-related values from it (initial weight, progress toward the target, chart
 * mode, height), and `refreshUserInfo` rebuilds the session at startup from the stored user id.
 * That refresh loads the local user, then refreshes it from the server by its login token, and in
 * parallel fetches the storage token. A user id of 1 is treated as not logged in. Push aliases and
 * tags are set by `initPush` and partly removed by `clearPushTags`, and `logout` resets the cached
 * values.
 */
package com.calmedor.weightrecord.login;

import android.app.Notification;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.airec.RecAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.common.OSSTokenResponse;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.common.http.HttpResponse;
import com.calmedor.weightrecord.common.http.HttpResultError;
import com.calmedor.weightrecord.common.http.ApiService;
import com.calmedor.weightrecord.common.upload.ImageUploader;
import com.calmedor.weightrecord.component.EventTracker;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.db.DatabaseManager;
import com.calmedor.weightrecord.db.UserPrefs;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.diet.UserRepository;
import com.calmedor.weightrecord.diet.BaseRepository;
import com.calmedor.weightrecord.diet.AppLogUploader;
import com.calmedor.weightrecord.diet.WeightTagRepository;
import com.calmedor.weightrecord.mvvm.logic.common.PlanDataManager;
import com.calmedor.weightrecord.ui.me.SettingBean;
import com.calmedor.weightrecord.ui.me.SettingManager;
import com.calmedor.weightrecord.util.StringUtils;
import com.calmedor.weightrecord.util.PushJumpUtils;
import com.ly.fastdevelop.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.sql.SQLException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class UserSession {

    private final static String LOG_TAG = "wenny";

    /**
     * The session user; while it is null, `getUserId` reports 1 and `isLoggedIn` is false.
     */
    private UserBaseModel user;
    private int decimalLength = -1;
    /**
     * In-memory copy of the storage token, written by `requestOssToken` and `getOssToken` and read
     * back on later calls until it expires.
     */
    private OSSTokenResponse ossToken;
    /**
     * -1 means "not yet resolved" and makes `getInitialWeight` search its sources again; `logout`
     * puts it back to -1.
     */
    private Float initialWeight = -1f;
    private int initialWeightDateNum = 0;
    private int weightUnit = -1;
    private int reservedValue;
    /**
     * Loaded lazily for the user id current at the first call; `setUser` does not clear it, so
     * only `logout` or `setSettings` replaces it.
     */
    private SettingBean settings;

    /**
     * The holder class is loaded on first use, so the instance is created once, lazily, and the
     * JVM's class initialisation makes that thread-safe.
     */
    public static UserSession getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Guests never request a token and get false. The id is the stored one, so a cold start asks
     * for the token before the session user is set. On success the token is stored both as JSON in
     * preferences and in memory. A null response or null data yields false.
     */
    public Observable<Boolean> requestOssToken() {
        int userId = UserPrefs.getUserId();
        if (userId == 1) {
            return Observable.just(false);
        }
        // The stream is cold: no request is sent until it is subscribed, and the `map` below
        // writes `ossToken` on whatever thread delivers the response.
        return new BaseRepository() {
        }.getService(ApiService.class)
                .fetchOssToken( userId + "")
                .map(new Function<HttpResponse<OSSTokenResponse>, Boolean>() {

                    @Override
                    public Boolean apply(HttpResponse<OSSTokenResponse> ossTokenResponseHttpResponse) throws Exception {
                        if (ossTokenResponseHttpResponse != null && ossTokenResponseHttpResponse.getData() != null) {
                            UserPrefs.saveOssTokenJson(JSON.toJSONString(ossTokenResponseHttpResponse.getData()));
                            ossToken = ossTokenResponseHttpResponse.getData();
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * Syncs weight tags on an io thread; the emitted result is ignored and errors are only
     * printed.
     */
    public void loadWeightTags() {
        new WeightTagRepository().syncTags(false)
                .subscribeOn(Schedulers.io())
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean weightTags) {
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

    /**
     * Uploads the app log; the outcome, including any error, is ignored, and no scheduler is
     * applied here.
     */
    public void syncUserData() {
        new AppLogUploader().uploadAppLog().subscribe(new DisposableObserver<HttpResponse>() {
            @Override
            public void onNext(HttpResponse data) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Returns the sentinel 1 when no user is set, which `isLoggedIn` and the storage-token methods
     * rely on.
     */
    public int getUserId() {
        if (user == null) {
            return 1;
        }

        return user.getUserId();
    }

    public UserBaseModel getUser() {
        return user;
    }

    public int getDecimalLength2() {
        return getSettings().getDecimalLength();
    }


    public Float getInitialWeight() {
        // The lookup runs only while the cached value is the -1 sentinel; a null set through
        // `setInitialWeight(null)` is returned as is, with no lookup.
        if (initialWeight != null && initialWeight == -1f) {
            UserBaseModel user = UserSession.getInstance().getUser();
            // First source: the user's own initial weight, used only when non-null and non-zero,
            // and then cached.
            if (user != null && user.getInitialWeight() != null && user.getInitialWeight() != 0) {
                initialWeight = user.getInitialWeight();
                return initialWeight;
            } else {
                String dateWeightNum = UserPrefs.getInitialWeightText();
                if (StringUtils.isNotEmpty(dateWeightNum)) {
                    // Second source: the stored text, parsed with `Float.valueOf`, which throws
                    // `NumberFormatException` on text that is not a number.
                    initialWeight = Float.valueOf(dateWeightNum);
                    return initialWeight;
                } else {
                    // Last source: the weight chart from the database. Its weight is returned
                    // without caching, so the field stays -1 and every call repeats the query;
                    // with no chart, -1 is returned.
                    WeightChart weightChart = DatabaseManager.getInstance(MainApplication.mContext).queryWeightChart();
                    if (weightChart != null) {
                        return weightChart.getWeight();
                    }
                }
            }
        }
        return initialWeight;
    }

    /**
     * The user's value wins when non-null and non-zero, otherwise the stored preference is used;
     * either way the field is overwritten on every call.
     */
    public int getInitialWeightDateNum() {
        UserBaseModel user = UserSession.getInstance().getUser();
        if (user != null && user.getInitialWeightDateNum() != null && user.getInitialWeightDateNum() != 0) {
            initialWeightDateNum = user.getInitialWeightDateNum();
            return initialWeightDateNum;
        }
        initialWeightDateNum = UserPrefs.getInitialWeightDateNum();
        return initialWeightDateNum;
    }

    /**
     * The date number of the user's earliest weight record, 0 when there is none.
     */
    public int getFirstRecordDate() {
        try {
            // Sorts ascending on `dateNum` and keeps only rows whose `User` column matches the
            // session id, so a guest reads rows stored under id 1; a query error also yields 0.
            WeightChart first = DatabaseHelper.getInstance(MainApplication.mContext).getDao(WeightChart.class)
                    .queryBuilder().orderBy("dateNum", true).where().eq("User", getUserId()).queryForFirst();
            return first == null ? 0 : first.getDateNum();
        } catch (SQLException e) {
            return 0;
        }
    }

    /**
     * Expiration is in epoch seconds, and a cached token is reused up to and including its expiry
     * second. After a successful refresh the token is re-read from the JSON just saved. After a
     * failed refresh the previously held token, possibly null, is emitted. A guest gets no token:
     * the stream completes empty.
     */
    public Observable<OSSTokenResponse> getOssToken() {
        if (getUserId() == 1) return Observable.empty();
        if (ossToken != null) {
            // Example: an expiration of 1000 and a current second of 1000 give 0, so the cached
            // token is reused; at 1001 the difference is -1 and a refresh is requested.
            long currentSec = System.currentTimeMillis() / 1000;
            if (ossToken.getExpiration() - currentSec >= 0) {
                return Observable.just(ossToken);
            }
        }
        return requestOssToken().map(new Function<Boolean, OSSTokenResponse>() {
            @Override
            public OSSTokenResponse apply(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    ossToken = JSON.parseObject(UserPrefs.getOssTokenJson(), OSSTokenResponse.class);
                }
                return ossToken;
            }
        });
    }

    /**
     * Loads the settings only once; later calls return the cached object, even if the session user
     * has changed since then.
     */
    public SettingBean getSettings() {
        if (settings == null) {
            settings = UserPreferences.loadUserSetting(getUserId());
        }
        return settings;
    }

    /**
     * Returns progress from the initial weight toward the target as a whole percent clamped to
     * 0..100, and handles both losing and gaining goals.
     */
    public int calcProgress(float currentWeight) {
        Float initialWeightNum = UserSession.getInstance().getInitialWeight();
        float targetNum = UserPreferences.getTargetWeight();
        float result = 0;
        // With no initial weight, or the -1 sentinel when none was found, progress stays 0.
        if (initialWeightNum != null && initialWeightNum > 0) {
            if (initialWeightNum - targetNum != 0) {
                if (initialWeightNum - targetNum > 0) {
                    // Losing goal. Example: initial 80, target 60, current 70 gives
                    // (80-70)/(80-60)*100 = 50.
                    result = (initialWeightNum - currentWeight) / (initialWeightNum - targetNum) * 100;
                } else {
                    // Gaining goal. Example: initial 50, target 60, current 55 gives
                    // (55-50)/(60-50)*100 = 50.
                    result = (currentWeight - initialWeightNum) / (targetNum - initialWeightNum) * 100;
                }
            } else {
                // When the initial weight equals the target, the division would be by zero, so the
                // result is all or nothing: 0 above the target and 100 at or below it.
                if (currentWeight > targetNum) {
                    result = 0;
                } else {
                    result = 100;
                }
            }
        }
        // Clamping absorbs overshoot. Example: initial 80, target 60, current 85 gives -25, so 0
        // is returned; a current of 55 gives 125, so 100 is returned.
        return (int) Math.max(Math.min(result, 100), 0);
    }

    /**
     * Reads the `settings` field directly, not through `getSettings`, so the default step 0.1 is
     * returned until the settings have been loaded.
     */
    public float getWeightStep() {
        Float initialWeightNum = UserSession.getInstance().getInitialWeight();
        if (initialWeightNum == null || initialWeightNum == -1 || settings == null || settings.getTargetWeight() <= 0)
            return 0.1f;
        // The step depends on the relative gap between initial and target weight. Example: 80 and
        // 70 give 10/80 = 0.125 < 0.15, so 0.1; 80 and 60 give 0.25, so 0.05.
        if (Math.abs((initialWeightNum - settings.getTargetWeight())/initialWeightNum)< 0.15f) return 0.1f;
        return  0.05f;
    }

    /**
     * 趋势图模式
     */
    public int getTrendMode() {
        // Mode 1 covers a missing target (0), an unknown initial weight, and a target at or below
        // the initial weight; only a target above the initial weight gives mode 3.
        Float initialWeightNum = UserSession.getInstance().getInitialWeight();
        float targetNum = UserPreferences.getTargetWeight();
        if (targetNum == 0) return 1;
        if (initialWeightNum == null || initialWeightNum <= 0) return 1;
        if (initialWeightNum - targetNum >= 0) return 1;
        return 3;
    }

    /**
     * 获取身高
     */
    public int getHeight() {
        // When logged in, the user is non-null (otherwise `getUserId` would return 1), so it is
        // dereferenced directly here, with a missing height read as 0.
        UserBaseModel userBaseModel = UserSession.getInstance().getUser();
        if (UserSession.getInstance().isLoggedIn()) {
            return userBaseModel.getHeight() == null ? 0 : userBaseModel.getHeight();
        }
        return UserPrefs.getHeight();
    }

    /**
     * @Desc 初始化用户信息
     */
    public void refreshUserInfo() {
        // Works from the stored user id, not the session user, because at startup the session user
        // has not been set yet.
        int uid = UserPrefs.getUserId();
        LogUtils.logWithTag(LOG_TAG, "getUserInfo uid = " + uid);
        // For the guest id, only tags, log upload, push setup and the recommendation agent are set
        // up; no user lookup or storage token request happens.
        if (uid == 1) {
            loadWeightTags();
            syncUserData();
            initPush();
            RecAgent.setRecBizId("101");
            RecAgent.setLogin(false);
            return;
        }
        UserRepository userRepository = new UserRepository();
        RecAgent.setRecBizId("101");
        RecAgent.setUserId(uid + "");
        RecAgent.setLogin(true);
        // Runs on the main thread because of `observeOn` below, and receives the server's answer
        // to the token-based user fetch.
        DisposableObserver<HttpResponse<UserBaseModel>> userObserver = new DisposableObserver<HttpResponse<UserBaseModel>>() {
            @Override
            public void onNext(HttpResponse httpResponse) {
                LogUtils.logWithTag(LOG_TAG, " httpResponse = " + httpResponse.toString());
                // A response with no result is ignored completely, so neither tags nor settings
                // nor the session user are touched.
                if (httpResponse.getResult() == null) {
                    return;
                }
                UserBaseModel login = (UserBaseModel) httpResponse.getData();
                loadWeightTags();
                // Syncs the fetched user through the login manager only when a weight time is
                // stored, and this happens before the result code is checked.
                if (UserPreferences.getWeightTime() > 0) {
                    //登录
                    LoginManager.getInstance(MainApplication.mContext).syncUserData(login, false);
                }
                // Only a code of 0 with a user present replaces the session user, fetches
                // settings, sets up push and saves the user to the database; on any other code the
                // local user set earlier stays.
                if (httpResponse.getResult().getCode() == 0 && login != null) {
                    //获取设置， 各种设置
                    SettingManager.getInstance().fetchSettingFromServer(login.getUserId(), false);
                    UserSession.getInstance().setUser(login);
                    initPush();
                    userRepository.saveUserToDb(login).subscribe();
                }
            }

            @Override
            public void onComplete() {


            }

            @Override
            public void onError(Throwable e) {
                // An invalid login token is broadcast as a sticky event, so subscribers that
                // register later still receive it.
                if (e instanceof HttpResultError) {
                    if (((HttpResultError) e).getCode() == HttpResultError.CODE_TOKEN_INVALID) {
                        EventBus.getDefault().postSticky(new EventModels.ProcessStatusEvent(2));
                    }
                }
                // On any fetch error the storage client is still set up on an io thread, from
                // whatever token is stored at that point.
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                        ImageUploader.getInstance(MainApplication.mContext).initOssClient();
                        e.onComplete();
                    }
                }).subscribeOn(Schedulers.io()).subscribe(new DisposableObserver<Boolean>() {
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
        };


        // Loads the locally stored user first, so the session has a user before the network call;
        // its login token is then used to fetch the fresh copy.
        userRepository.queryLocalUser(uid)
                .flatMap(new Function<UserBaseModel, ObservableSource<HttpResponse<UserBaseModel>>>() {
                    @Override
                    public ObservableSource<HttpResponse<UserBaseModel>> apply(UserBaseModel user) throws Exception {
                        // Runs on an io thread, so the session user is set off the main thread
                        // here.
                        UserSession.getInstance().setUser(user);
                        syncUserData();
                        LogUtils.log(LOG_TAG + " queryUserByUserId" + user.toString());
                        return userRepository.fetchUserByToken(user.getLoginToken());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userObserver);

        // Runs alongside the user refresh, with no set order between the two; the storage client
        // is set up only after a new token has been saved.
        requestOssToken().subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    ImageUploader.getInstance(MainApplication.mContext).initOssClient();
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

    /** The target type of the user's settings (the goal direction a posted danmu carries). */
    public int getTargetType() {
        return getSettings().getTargetType();
    }

    public int getWeightUnit2() {
        return getSettings().getWeightUnit();
    }

    /**
     * True for any id other than 1, including when the session user is null.
     */
    public boolean isLoggedIn() {
        return getUserId() != 1;
    }

    /**
     * Clears the user and cached values so the next reads reload them for id 1, removes the
     * logged-in push tag, and clears the plan data.
     */
    public void logout() {
        UserSession.getInstance().setUser(null);
        settings = null;
        initialWeight = -1f;
        initialWeightDateNum = 0;
        UserSession.getInstance().setWeightUnit(-1);
        clearPushTags();
        //清空计划表
        PlanDataManager.Companion.getInstance(MainApplication.mContext).clearPlanData();
    }

    /**
     * Removes only the "login_user" tag that `initPush` adds; the callback result is ignored.
     */
    public void clearPushTags() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                PushAgent pushAgent = PushAgent.getInstance(MainApplication.mContext);
                if (pushAgent != null) {
                    if (pushAgent.getTagManager() != null) {
                        pushAgent.getTagManager().deleteTags(new TagManager.TCallBack() {
                            @Override
                            public void onMessage(final boolean isSuccess, final ITagManager.Result result) {

                            }
                        }, "login_user");

                    }
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    public void setDecimalLength(int decimalLength) {
        this.decimalLength = decimalLength;
    }

    public void setInitialWeight(Float initialWeight) {
        this.initialWeight = initialWeight;
    }

    /**
     * Uploads the device token, registers push handlers, then sets alias and tags on an io thread
     * according to login state and stored weight data.
     */
    public void initPush() {
        new DeviceTokenUploader().uploadDeviceToken(MainApplication.mContext);
        PushAgent pushAgent = PushAgent.getInstance(MainApplication.mContext);
        // Tells the push library not to show notifications while the app is in the foreground.
        pushAgent.setNotificationOnForeground(false);
        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // A click is routed only when the message carries custom content, which is passed
                // to the jump helper as JSON.
                if (StringUtils.isNotEmpty(msg.custom)) {
                    PushJumpUtils.launchFromPushJson(msg.custom);
                }
            }
        });
        pushAgent.setMessageHandler(new UmengMessageHandler() {

            @Override
            public void dealWithCustomMessage(Context context, UMessage uMessage) {
                super.dealWithCustomMessage(context, uMessage);
                String imprint = " dealWithCustomMessage " + uMessage.custom;
            }

            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                if (StringUtils.isNotEmpty(uMessage.custom)) {
                    JSONObject jsonObject = JSON.parseObject(uMessage.custom);
                    if ("weekreport_web".equals(jsonObject.getString("action"))) {
                        EventTracker.trackEvent("c_weeklytips_service");
                    } else if ("weight_alert".equals(jsonObject.getString("action"))) {
                        EventTracker.trackEvent("c_weighttips_service");
                    }
                }
                return super.getNotification(context, uMessage);
            }
        });
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                if (pushAgent == null) {
                    return;
                }
                // Logged-in users get an alias of their user id under the type "userId" plus the
                // "login_user" tag that `clearPushTags` later deletes.
                if (isLoggedIn()) {
                    pushAgent.addAlias(UserSession.getInstance().getUserId() + "", "userId", new UTrack.ICallBack() {
                        @Override
                        public void onMessage(boolean isSuccess, String message) {

                        }
                    });
                    if (pushAgent == null || pushAgent.getTagManager() == null) {
                        return;
                    }
                    pushAgent.getTagManager().addTags(new TagManager.TCallBack() {
                        @Override
                        public void onMessage(final boolean isSuccess, final ITagManager.Result result) {
                        }
                    }, "login_user");
                }
                // The "have_weight_user" tag is added whenever any weight chart is stored, whether
                // or not the user is logged in.
                if (DatabaseManager.getInstance(MainApplication.mContext).queryWeightChart() != null) {
                    if (pushAgent != null) {
                        if (pushAgent.getTagManager() != null) {
                            pushAgent.getTagManager().addTags(new TagManager.TCallBack() {
                                @Override
                                public void onMessage(final boolean isSuccess, final ITagManager.Result result) {
                                }
                            }, "have_weight_user");
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    public void setSettings(SettingBean settings) {
        this.settings = settings;
    }

    /**
     * Sets the user and updates the recommendation agent's login state; a null user marks the
     * agent as logged out.
     */
    public void setUser(UserBaseModel mUserModel) {
        this.user = mUserModel;
        // Only a positive initial weight replaces the cached value, so a user without one keeps
        // whatever was cached before.
        if (mUserModel != null && mUserModel.getInitialWeight() != null && mUserModel.getInitialWeight() > 0) {
            setInitialWeight(mUserModel.getInitialWeight());
        }
        // `isLoggedIn` reads the user just assigned, so a non-null user with id 1 is also treated
        // as logged out.
        if (isLoggedIn()) {
            RecAgent.setUserId(mUserModel.getUserId() + "");
            RecAgent.setLogin(true);
        } else {
            RecAgent.setLogin(false);
        }
    }

    public void setWeightUnit(int weightUnit) {
        this.weightUnit = weightUnit;
    }

    private UserSession() {
    }

    private static class SingletonHolder {

        static final UserSession INSTANCE = new UserSession();
    }
}
