/*
 * Runs QQ and WeChat sign-in through the Umeng share SDK, logs the user in on the server, then
 * starts every post-login sync, and also handles logout and switching to another account. The
 * authQq or authWeChat call stores onlyAuth and hands this object to the SDK as the callback.
 * onComplete either posts the raw auth ids, when onlyAuth is set, or builds LoginParams and calls
 * loginWithThirdParty, whose observer leads to onLoginSuccess. onLoginSuccess sets the session,
 * starts the target-progress, body-girth, contrast-photo, weight, tag, diet and habit syncs, and
 * tracks three of them in taskStates so that event 10 is posted once all three are done. logout
 * and replaceUserData tear down the session first and then delete the previous user's rows through
 * each entity's DAO.
 */
package com.calmedor.weightrecord.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ly.fastdevelop.utils.LogUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.common.AppDataManager;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.common.WeightBean;
import com.calmedor.weightrecord.common.analytics.AnalyticsTracker;
import com.calmedor.weightrecord.common.http.ApiService;
import com.calmedor.weightrecord.common.http.BodyGirthApi;
import com.calmedor.weightrecord.common.http.HttpResponse;
import com.calmedor.weightrecord.component.EventTracker;
import com.calmedor.weightrecord.db.BodyGirth;
import com.calmedor.weightrecord.db.BodyGirthDao;
import com.calmedor.weightrecord.db.ChangeListenerManager;
import com.calmedor.weightrecord.db.ContrastPhotoBean;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.db.EventStats;
import com.calmedor.weightrecord.db.TargetProgressDao;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.db.UserPrefs;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.db.UserTargetProgress;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.db.WeightTag;
import com.calmedor.weightrecord.db.table.CustomExerciseDetail;
import com.calmedor.weightrecord.db.table.CustomFoodDetail;
import com.calmedor.weightrecord.diet.BaseRepository;
import com.calmedor.weightrecord.diet.BodyGirthSyncer;
import com.calmedor.weightrecord.diet.DataCleaner;
import com.calmedor.weightrecord.diet.DietRepository;
import com.calmedor.weightrecord.diet.HabitRepository;
import com.calmedor.weightrecord.diet.UserRepository;
import com.calmedor.weightrecord.diet.WeightTagRepository;
import com.calmedor.weightrecord.login.loginbyphone.ui.InformationSettingActivity;
import com.calmedor.weightrecord.ui.base.ActivityStack;
import com.calmedor.weightrecord.ui.me.SettingManager;
import com.calmedor.weightrecord.ui.skin.SkinBean;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.util.MmkvHelper;
import com.calmedor.weightrecord.util.StringUtils;
import com.yunmai.library.util.DataCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理登陆和注销操作
 */
public class LoginManager implements UMAuthListener {
    /**
     * Lazily created singleton shared by every caller. The auth fields and taskStates below are
     * therefore shared across all screens.
     */
    private static LoginManager instance;
    /**
     * Context from the first getInstance call. It is kept for the life of the singleton and used
     * for toasts and for UMShareAPI.get.
     */
    private Context context;
    private String logTag = "lena + LoginManager";
    /**
     * Written by authWeChat and authQq just before the SDK request, and read in onComplete.
     * Because there is one field on a shared instance, the value from the most recent auth call
     * decides how the callback behaves.
     */
    private boolean onlyAuth = false;

    /**
     * Private so that instances come only from getInstance.
     */
    private LoginManager(Context context) {
        this.context = context;
    }

    /**
     * Returns false when either height or sex is null, and true otherwise. Other fields of the
     * model are not checked.
     */
    private Boolean isProfileComplete(UserBaseModel userBaseModel) {
        if (userBaseModel.getHeight() == null || userBaseModel.getSex() == null) {
            return false;
        }
        return true;
    }

    /**
     * Double-checked creation under the class lock. Only the context passed on the very first call
     * is stored, and the context arguments of later calls are ignored.
     */
    public static LoginManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 第三方授权后使用 openId,openAccessToken, openUnionId 登陆
     */
    private void loginWithThirdParty(LoginParams loginParams, SHARE_MEDIA media) {
        // One observer serves both platforms. It reports the server login result to the listener,
        // the event bus and onLoginSuccess.
        DisposableObserver<HttpResponse<UserBaseModel>> observer = new DisposableObserver<HttpResponse<UserBaseModel>>() {
            @Override
            public void onNext(HttpResponse<UserBaseModel> userBaseModelHttpResponse) {

                // For QQ, UserStatusEvent(1) is posted here, after the server answers. The WeChat
                // path posts the same event in onComplete, before the request is sent.
                if (media == SHARE_MEDIA.QQ) {
                    EventStats.onEvent("login_by_qq");
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EventModels.UserStatusEvent(1));

                } else if (media == SHARE_MEDIA.WEIXIN) {
                    EventStats.onEvent("login_by_wechat");
                }
                // The verification step runs only when a listener is registered. onLoginSuccess
                // below runs either way.
                if (listener != null) {
                    listener.onSuccess();  // success
                    VerifyManager.getInstance(context).verify();
                }
                // The server's user is passed on together with the loginParams, so that
                // completeUserInfo can fall back to the platform avatar and name.
                UserBaseModel data = userBaseModelHttpResponse.getData();
                onLoginSuccess(data, loginParams);

            }

            // A failed server login notifies the listener, shows a toast and posts
            // UserStatusEvent(3). onLoginSuccess is not reached.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onFailure();
                }
                LogUtils.d(logTag, " 登录失败 " + e);
                Toast.makeText(context, "登陆失败，请重试", Toast.LENGTH_SHORT).show();
                org.greenrobot.eventbus.EventBus.getDefault().post(new EventModels.UserStatusEvent(3));
            }

            @Override
            public void onComplete() {

            }
        };
        // Both branches make the same repository call on the io scheduler and deliver results on
        // the main thread. For any other media nothing is subscribed, so no callback or event
        // follows.
        if (media == SHARE_MEDIA.WEIXIN) {
             new UserRepository().thirdPartyLogin(loginParams)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else if (media == SHARE_MEDIA.QQ) {
             new UserRepository().thirdPartyLogin(loginParams)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }

    }

    /**
     * Keys into taskStates for the three post-login jobs that gate UserStatusEvent(10).
     */
    public static final int TASK_USER_INFO = 1;
    public static final int TASK_WEIGHT_LIST = 2;
    public static final int TASK_TARGET_PROGRESS = 3;
    /**
     * Written by onLoginSuccess (cleared, with user info marked), by the weight-list observer and
     * by the sign-card callback. It is read only in checkAllTasksDone.
     */
    private final SparseArray<Boolean> taskStates = new SparseArray<>();

    /**
     * Keys not yet put default to false, so the event needs all three flags. Example: after
     * onLoginSuccess only TASK_USER_INFO is true, so nothing is posted until both the weight list
     * and the target progress report. Once all three are set, every further call posts the event
     * again.
     */
    public void checkAllTasksDone() {
        if (taskStates.get(TASK_USER_INFO, false) && taskStates.get(TASK_TARGET_PROGRESS, false) && taskStates.get(TASK_WEIGHT_LIST, false)) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new EventModels.UserStatusEvent(10));
        }
    }

    /**
     * 更换用户数据
     */
    public void replaceUserData(UserBaseModel user) {
        // Switches to the given account. It tears the current session down the same way as logout,
        // saves and purges the previous user's data, and then runs onLoginSuccess with no
        // LoginParams.
        UserRepository repo = new UserRepository();
        UserPrefs.getUserId();
        // The old user is read before UserSession.logout clears the session, because the delete
        // statements below need its id.
        UserBaseModel oldUser = UserSession.getInstance().getUser();

        AnalyticsTracker.INSTANCE.setup();
        UserSession.getInstance().logout();
        AppDataManager.getInstance().onLogout();
        new DeviceTokenUploader().upload();
        // Posted sticky, so subscribers that register later still receive ProcessStatusEvent(4).
        // ProcessStatusEvent(5) follows once the switch finishes.
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new EventModels.ProcessStatusEvent(4));

        // Resets the stored open date and the analysis date number to 0 before AppDataManager
        // reloads.
        UserPreferences.setLastOpenDateNum(0);
        MmkvHelper.putInt("KEY_ANALYSIS_MODEL_DATENUM", 0);
        AppDataManager.getInstance().reload();
        // A custom skin is replaced by the skin that createSkin(0) builds, saved, and the change
        // listeners are notified. Other skins are kept.
        if (SkinManager.getInstance(MainApplication.mContext).getCurrentSkin().getSkinId() == SkinBean.CUSTOM_ID) {
            SkinBean bean = SkinManager.getInstance(MainApplication.mContext).createSkin(0);
            SkinManager.getInstance(MainApplication.mContext).saveSkin(bean);
            ChangeListenerManager.getInstance().notifyChanged();
        }
        // The deletes run inside flatMap, so they happen only after saveUserLocal emits. An
        // SQLException from any delete goes to onError, which logs it and still calls
        // onLoginSuccess.
        repo.saveUserLocal(oldUser)
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {// 删除原用户表
                    @Override
                    public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                        LogUtils.info("lena", "delectUser " + aBoolean);
                        DatabaseHelper.getInstance(MainApplication.mContext)
                                .getDao(UserTargetProgress.class).executeRawNoArgs("delete from  table_04 where  c_02 = " + oldUser.getUserId());
                        DatabaseHelper.getInstance(MainApplication.mContext)
                                .getDao(BodyGirth.class).executeRawNoArgs("delete from  table_05 where  c_02 = " + oldUser.getUserId());
                        DatabaseHelper.getInstance(MainApplication.mContext)
                                .getDao(WeightChart.class).executeRawNoArgs("delete from  WeightChart where  User = " + oldUser.getUserId());

                        DatabaseHelper.getInstance(MainApplication.mContext)
                                .getDao(WeightTag.class).executeRawNoArgs("delete from  table_02 where  c_04 = " + oldUser.getUserId());
                        DatabaseHelper.getInstance(MainApplication.mContext)
                                .getDao(ContrastPhotoBean.class).executeRawNoArgs("delete from  table_11 where  c_02 = " + oldUser.getUserId());

                        DatabaseHelper.getInstance(MainApplication.mContext)
                                .getDao(CustomFoodDetail.class).executeRawNoArgs("delete from  table_12 where  c_02 = " + oldUser.getUserId());
                        DatabaseHelper.getInstance(MainApplication.mContext)
                                .getDao(CustomExerciseDetail.class).executeRawNoArgs("delete from  table_13 where  c_02 = " + oldUser.getUserId());
                        // This runs after the deletes, so if a delete throws, the last weight sync
                        // time keeps its old value.
                        UserPreferences.setLastWeightSyncTime(0);

                        return Observable.just(true);
                    }
                })
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        // onNext and onError both finish the switch in the same way. The new user
                        // is therefore logged in even when saving or purging the old data failed.
                        onLoginSuccess(user, null);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new EventModels.ProcessStatusEvent(5));
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        onLoginSuccess(user, null);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new EventModels.ProcessStatusEvent(5));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Logged in means that UserSession currently holds a user object. Nothing about the server is
     * checked.
     */
    public boolean isLoggedIn() {
        return UserSession.getInstance().getUser() != null;
    }

    /**
     * Fetches the user's weight list on the io scheduler, saves a non-empty list through
     * DataCleaner, and turns the result into status events on the main thread. In every case it
     * marks TASK_WEIGHT_LIST as done.
     */
    public void loadWeightList(UserBaseModel userBaseModel, boolean notifyStart) {
        DataCleaner cleaner = new DataCleaner();
        final int userId = userBaseModel.getUserId();

        cleaner.fetchWeightList(userId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new Function<HttpResponse<List<WeightBean>>, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(HttpResponse<List<WeightBean>> listHttpResponse) throws Exception {
                        LogUtils.info(logTag, "getWeightList =  " + listHttpResponse.toString());

                        List<WeightBean> data = listHttpResponse.getData();
                        // A null or empty list emits 0 without saving. 0 passes the >= 0 test
                        // below, so the sync time is still stored and event 6 carries 0.
                        if (data == null || data.size() <= 0) {
                            return Observable.just(0);
                        } else {
                            // Event 4 is posted from the io thread, since observeOn is applied
                            // only later in the chain. It is sent only when there is data to save.
                            if (notifyStart)
                                org.greenrobot.eventbus.EventBus.getDefault().post(new EventModels.UserStatusEvent(4));
                            return cleaner.saveWeightList(data);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer aBoolean) {

                        // A negative count from saveWeightList posts event 7 and leaves the last
                        // sync time unchanged. Example: 12 saved records lead to event 6 with data
                        // 12.
                        if (aBoolean >= 0) {
                            // Stored in whole seconds since the epoch, cast to int.
                            UserPreferences.setLastWeightSyncTime((int) (System.currentTimeMillis() / 1000));
                            EventModels.UserStatusEvent event = new EventModels.UserStatusEvent(6);
                            event.setData(aBoolean);
                            org.greenrobot.eventbus.EventBus.getDefault().post(event);

                        } else {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new EventModels.UserStatusEvent(7));
                        }
                        // The flag is set on success and also in onError below, so that a failed
                        // fetch cannot keep event 10 from ever firing.
                        taskStates.put(TASK_WEIGHT_LIST, true);
                        checkAllTasksDone();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        LogUtils.info(logTag, "getWeightList onError =  " + e.getMessage());

                        taskStates.put(TASK_WEIGHT_LIST, true);
                        checkAllTasksDone();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 注销
     */
    public void logout() {

        // Unlike replaceUserData, this also writes user id 1 into UserPrefs, resets the selected
        // item and the first-login flag, and sends no completion event.
        UserRepository repo = new UserRepository();
        UserPrefs.setUserId(1);
        // Captured before UserSession.logout clears it, because the fetch and the deletes below
        // need the old user's id.
        UserBaseModel oldUser = UserSession.getInstance().getUser();
        AnalyticsTracker.INSTANCE.setup();
        UserSession.getInstance().logout();
        AppDataManager.getInstance().onLogout();
        new DeviceTokenUploader().upload();
        // The same sticky ProcessStatusEvent(4) that replaceUserData posts.
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new EventModels.ProcessStatusEvent(4));

        UserPreferences.setLastOpenDateNum(0);
        MmkvHelper.putInt("KEY_ANALYSIS_MODEL_DATENUM", 0);
        AppDataManager.getInstance().reload();
        if (SkinManager.getInstance(MainApplication.mContext).getCurrentSkin().getSkinId() == SkinBean.CUSTOM_ID) {
            SkinBean bean = SkinManager.getInstance(MainApplication.mContext).createSkin(0);
            SkinManager.getInstance(MainApplication.mContext).saveSkin(bean);
            ChangeListenerManager.getInstance().notifyChanged();
        }

        // The response and any error are dropped, because all three callbacks are empty.
        repo.fetchUserInfo(oldUser.getUserId()).subscribe(new DisposableObserver<HttpResponse>() {
            @Override
            public void onNext(@NonNull HttpResponse httpResponse) {
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
        // The deletes run inside flatMap, so they happen only after saveUserLocal emits.
        repo.saveUserLocal(oldUser)
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {// 删除原用户表
                    @Override
                    public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                        LogUtils.info("lena", "delectUser " + aBoolean);
                        DatabaseHelper.getInstance(MainApplication.mContext)
                                .getDao(UserTargetProgress.class).executeRawNoArgs("delete from  table_04 where  c_02 = " + oldUser.getUserId());
                        DatabaseHelper.getInstance(MainApplication.mContext)
                                .getDao(BodyGirth.class).executeRawNoArgs("delete from  table_05 where  c_02 = " + oldUser.getUserId());
                        DatabaseHelper.getInstance(MainApplication.mContext)
                                .getDao(WeightChart.class).executeRawNoArgs("delete from  WeightChart where  User = " + oldUser.getUserId());

                        DatabaseHelper.getInstance(MainApplication.mContext)
                                .getDao(WeightTag.class).executeRawNoArgs("delete from  table_02 where  c_04 = " + oldUser.getUserId());
                        DatabaseHelper.getInstance(MainApplication.mContext)
                                .getDao(ContrastPhotoBean.class).executeRawNoArgs("delete from  table_11 where  c_02 = " + oldUser.getUserId());

                        DatabaseHelper.getInstance(MainApplication.mContext)
                                .getDao(CustomFoodDetail.class).executeRawNoArgs("delete from  table_12 where  c_02 = " + oldUser.getUserId());
                        DatabaseHelper.getInstance(MainApplication.mContext)
                                .getDao(CustomExerciseDetail.class).executeRawNoArgs("delete from  table_13 where  c_02 = " + oldUser.getUserId());

                        // The preference resets are the last steps of the flatMap, so a delete
                        // that throws skips them.
                        UserPreferences.setLastWeightSyncTime(0);
                        UserPreferences.setSelectedItemId(-1);
                        UserPreferences.setSelectedItemIndex(-1);
                        UserPreferences.setFirstLogin(true);

                        return Observable.just(true);
                    }
                })
                .subscribe();

    }

    /**
     * 体围数据同步
     */
    public ObservableSource<Boolean> syncBodyGirths() {
        // Runs in three stages. Local rows under user id 1, the id that logout stores, are
        // uploaded under the current user. The server's list is then saved locally. Finally the
        // flag update runs. An empty anonymous BaseRepository subclass gives access to its getDao
        // and getService helpers.
        final BodyGirthDao dao = new BaseRepository() {
        }.getDao(MainApplication.mContext, BodyGirthDao.class);
        return dao.queryByUserId(1)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new Function<List<BodyGirth>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(List<BodyGirth> bodyGirths) throws Exception {
                        // With no local rows, nothing is uploaded and true is passed on. The fetch
                        // stage then still runs.
                        if (bodyGirths.size() == 0) {
                            return Observable.just(true);
                        } else {
                            int size = bodyGirths.size();
                            List list = new ArrayList<>();
                            for (int i = 0; i < size; i++) {
                                // The current user id is set on each in-memory object before
                                // toUploadData, so the serialized payload carries the new owner.
                                // Example: two rows give a JSON array of two upload objects.
                                bodyGirths.get(i).setUserid(UserSession.getInstance().getUserId());
                                list.add(bodyGirths.get(i).toUploadData());
                            }
                            String s = JSON.toJSONString(list);
                            return new BaseRepository() {
                            }.getService(BodyGirthApi.class).uploadBodyGirths(s, 1)
                                    .map(new Function<HttpResponse, Boolean>() {
                                        @Override
                                        public Boolean apply(HttpResponse httpResponse) throws Exception {
                                            // Success requires a non-null result with code 0. A
                                            // null result maps to false rather than failing.
                                            return httpResponse.getResult() != null && httpResponse.getResult().getCode() == 0;
                                        }
                                    });
                        }
                    }
                })
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {

                        // The fetch runs whatever the upload result was. The upload boolean is
                        // carried through and emitted at the end, so the flag update depends on
                        // the upload and not on the fetch.
                        return new BaseRepository() {
                        }.getService(BodyGirthApi.class).fetchBodyGirths(UserSession.getInstance().getUserId(), 3)
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .flatMap(new Function<HttpResponse<List<BodyGirth>>, ObservableSource<Boolean>>() {
                                    @Override
                                    public ObservableSource<Boolean> apply(HttpResponse<List<BodyGirth>> listHttpResponse) throws Exception {
                                        // Every fetched record is re-tagged with the current user
                                        // id before it is saved. A null data list would throw here
                                        // and end the chain with an error.
                                        List<BodyGirth> data = listHttpResponse.getData();
                                        // 为每个数据插入userId
                                        int size = data.size();
                                        for (int i = 0; i < size; i++) {
                                            data.get(i).setUserid(UserSession.getInstance().getUserId());
                                            // Each save is subscribed on its own, and this chain
                                            // does not wait for its result before emitting the upload result.
                                            dao.save(data.get(i)).subscribe();
                                        }
                                        return Observable.just(aBoolean);
                                    }
                                });
                    }
                }).doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // When the upload succeeded, the update has no where clause, so c_09 becomes 1 on every row of
                        // table_05. An SQLException is swallowed, so the chain still emits.
                        if (aBoolean) {
                            try {
                                DatabaseHelper.getInstance(MainApplication.mContext).getDao(BodyGirth.class)
                                        .executeRawNoArgs("update table_05 set c_09 = 1");
                            } catch (SQLException e) {
                            }
                        }
                    }
                });
    }

    /**
     * One listener at a time. It is replaced by setLoginListener and may be null, so every call
     * site checks it.
     */
    private LoginListener listener;

    /**
     * Callback for screens that start a login. onFailure covers SDK cancel, SDK error and server
     * failure. onSuccess is called only after a successful server login.
     */
    public interface LoginListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * 微信授权
     */
    public void authWeChat(Activity activity, boolean onlyAuth) {

        // onlyAuth must be set before getPlatformInfo, because the SDK reports back to onComplete,
        // which reads it. A new config is applied to the shared UMShareAPI on every request.
        this.onlyAuth = onlyAuth;
        UMShareAPI mShareAPI = UMShareAPI.get(context);
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        mShareAPI.setShareConfig(config);
        mShareAPI.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, this);
    }

    /**
     * 调用微信登陆
     */
    public void loginWeChat(Activity activity) {
        // A full login is an auth with onlyAuth false, so onComplete goes on to the server login.
        authWeChat(activity, false);
    }

    /**
     * 授权QQ
     *
     * @param onlyAuth 是否仅授权
     */
    public void authQq(Activity activity, boolean onlyAuth) {
        // Same flow as authWeChat, but for the QQ platform. The callback again lands in onComplete
        // on this object.
        this.onlyAuth = onlyAuth;
        UMShareAPI mShareAPI = UMShareAPI.get(context);
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        mShareAPI.setShareConfig(config);
        mShareAPI.getPlatformInfo(activity, SHARE_MEDIA.QQ, this);
    }

    /**
     * 调用QQ登陆
     */
    public void loginQq(Activity activity) {
        // The QQ equivalent of loginWeChat: an auth with onlyAuth false.
        authQq(activity, false);
    }

    /**
     * Overwrites any earlier listener. Passing null silences the callbacks.
     */
    public void setLoginListener(LoginListener listener) {
        this.listener = listener;
    }

    /**
     * Uploads the current user's target-progress rows and, on success, sets c_07 to 1 on every row
     * of table_04, because the update has no where clause. With no rows it emits true without a
     * request, so the update still runs. Errors are ignored.
     */
    public void uploadTargetProgress() {
        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }
        final TargetProgressDao dao = new BaseRepository() {
        }.getDao(MainApplication.mContext, TargetProgressDao.class);
        dao.queryByUserId(UserSession.getInstance().getUserId())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new Function<List<UserTargetProgress>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(final List<UserTargetProgress> userTargetProgresses) throws Exception {
                        if (userTargetProgresses.size() == 0) {
                            return Observable.just(true);
                        } else {
                            String s = JSON.toJSONString(userTargetProgresses);
                            return new BaseRepository() {
                            }.getService(ApiService.class).postTargetProgress(UserSession.getInstance().getUserId(), s)
                                    .map(new Function<HttpResponse, Boolean>() {
                                        @Override
                                        public Boolean apply(HttpResponse httpResponse) throws Exception {
                                            // Only a result code of 0 counts as success.
                                            return httpResponse.getResult().getCode() == 0;
                                        }
                                    });

                        }
                    }
                }).subscribe(new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    try {
                        DatabaseHelper.getInstance(MainApplication.mContext).getDao(UserTargetProgress.class)
                                .executeRawNoArgs("update table_04 set c_07 = 1");
                    } catch (SQLException e) {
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
     * 同步目标记录
     */
    public ObservableSource<Boolean> syncTargetProgress() {
        // Works like syncBodyGirths. The difference is that rows stored under user id 1 are
        // re-tagged with the current user id and saved locally before the upload. Example: three
        // such rows lead to three separate dao.save subscriptions, then one JSON post of all
        // three.
        final TargetProgressDao dao = new BaseRepository() {
        }.getDao(MainApplication.mContext, TargetProgressDao.class);

        return dao.queryByUserId(1)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new Function<List<UserTargetProgress>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(final List<UserTargetProgress> userTargetProgresses) throws Exception {
                        if (userTargetProgresses.size() == 0) {
                            return Observable.just(true);
                        } else {
                            int size = userTargetProgresses.size();
                            for (int i = 0; i < size; i++) {
                                userTargetProgresses.get(i).setUserId(UserSession.getInstance().getUserId());
                                // Each save is subscribed on its own and not awaited, so the
                                // upload can start before the saves finish.
                                dao.save(userTargetProgresses.get(i)).subscribe();
                            }
                            String s = JSON.toJSONString(userTargetProgresses);
                            return new BaseRepository() {
                            }.getService(ApiService.class).postTargetProgress(UserSession.getInstance().getUserId(), s)
                                    .map(new Function<HttpResponse, Boolean>() {
                                        @Override
                                        public Boolean apply(HttpResponse httpResponse) throws Exception {
                                            return httpResponse.getResult() != null && httpResponse.getResult().getCode() == 0;
                                        }
                                    });

                        }
                    }
                })
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {

                        // The server's list is fetched whatever the upload result was, and the
                        // upload boolean is what gets emitted.
                        return new BaseRepository() {
                        }.getService(ApiService.class).fetchTargetProgress(UserSession.getInstance().getUserId())
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .flatMap(new Function<HttpResponse<List<UserTargetProgress>>, ObservableSource<Boolean>>() {

                                    @Override
                                    public ObservableSource<Boolean> apply(HttpResponse<List<UserTargetProgress>> listHttpResponse) throws Exception {
                                        List<UserTargetProgress> data = listHttpResponse.getData();
                                        // 为每个数据插入userId
                                        int size = data.size();
                                        for (int i = 0; i < size; i++) {
                                            data.get(i).setUserId(UserSession.getInstance().getUserId());
                                            // Saved under the current user id, one save
                                            // subscription per record, without waiting for any of
                                            // them.
                                            dao.save(data.get(i)).subscribe();
                                        }
                                        return Observable.just(aBoolean);
                                    }
                                });
                    }
                }).doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // When the upload succeeded, every row of table_04 gets c_07 = 1. An
                        // SQLException is swallowed.
                        if (aBoolean) {
                            try {
                                DatabaseHelper.getInstance(MainApplication.mContext).getDao(UserTargetProgress.class)
                                        .executeRawNoArgs("update table_04 set c_07 = 1");
                            } catch (SQLException e) {
                            }
                        }
                    }
                });
    }

    //授权回调
    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
        // A cancelled auth notifies the listener, records c_login_cancel, shows the retry toast
        // and posts UserStatusEvent(9).
        if (listener != null) {
            listener.onFailure();
        }
        LogUtils.d(logTag, "授权取消 " + share_media);
        EventTracker.onEvent("c_login_cancel");
        Toast.makeText(context, "登陆失败，请重试", Toast.LENGTH_SHORT).show();
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventModels.UserStatusEvent(9));
    }

    //授权回调
    @Override
    public void onComplete(SHARE_MEDIA share_media, int code, Map<String, String> map) {

        // Called by the SDK after auth succeeds. It records the sign-in events, then reads the
        // SDK's result map according to the platform.
        LogUtils.info(logTag, "授权完成 " + share_media);
        LoginParams loginParams = new LoginParams();
        loginParams.setShareMedia(share_media);
        EventTracker.onEvent("c_login_success");
        AnalyticsTracker.INSTANCE.trackEventQuiet("Sign_in");

        switch (share_media) {
            case WEIXIN:

                // In auth-only mode no login happens. The ids and name are posted as
                // WechatUserInfo with type 15 for WeChat, or 14 for QQ below, and the method
                // returns.
                if (onlyAuth) {
                    String unionid = map.get("unionid");
                    String name = map.get("name");
                    String openid = map.get("openid");
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EventModels.WechatUserInfo(15, openid, unionid, name));
                    return;
                }
                loginParams.setOpenAccessToken(map.get("accessToken"));
                loginParams.setOpenId(map.get("openid"));
                loginParams.setOpenUnionId(map.get("unionid"));
                loginParams.setAvatarUrl(map.get("iconurl"));
                // A missing avatar becomes an empty string, so getAvatarUrl is non-null from here
                // on.
                if (loginParams.getAvatarUrl() == null) {
                    loginParams.setAvatarUrl("");
                }
                loginParams.setRealName(map.get("name"));
                // The SDK's gender text "男" maps to sex 1 and "女" maps to 2. A missing or other
                // value leaves sex unset in the params.
                String genter = map.get("gender");
                if (genter != null) {
                    if (genter.equals("男")) {
                        loginParams.setSex(1);
                    } else if (genter.equals("女")) {
                        loginParams.setSex(2);
                    }
                }
                // Register type 6 is set only on this WeChat path. QQ params keep their default.
                loginParams.setRegisterType(6);
                // Posted before the server request for WeChat. QQ posts the same event only after
                // the server answers.
                org.greenrobot.eventbus.EventBus.getDefault().post(new EventModels.UserStatusEvent(1));
                loginWithThirdParty(loginParams, SHARE_MEDIA.WEIXIN);
                break;
            case QQ:
                if (onlyAuth) {
                    String unionid = map.get("unionid");
                    // In auth-only mode the QQ name comes from "screen_name". The login path below
                    // reads "name" instead.
                    String name = map.get("screen_name");
                    String openid = map.get("openid");
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EventModels.WechatUserInfo(14, openid, unionid, name));
                    return;
                }
                // QQ fills the QQ-specific union id and sends no access token. WeChat fills the
                // open union id and the token.
                loginParams.setQqUnionId(map.get("unionid"));
                loginParams.setAvatarUrl(map.get("iconurl"));
                loginParams.setOpenId(map.get("openid"));
                if (loginParams.getAvatarUrl() == null) {
                    loginParams.setAvatarUrl("");
                }
                loginParams.setRealName(map.get("name"));
                String qqGenter = map.get("gender");
                if (qqGenter != null) {
                    if (qqGenter.equals("男")) {
                        loginParams.setSex(1);
                    } else if (qqGenter.equals("女")) {
                        loginParams.setSex(2);
                    }
                }
                loginWithThirdParty(loginParams, SHARE_MEDIA.QQ);
                break;
            default:
                break;
        }
    }

    /**
     * An auth error notifies the listener, records c_login_fail, shows the retry toast and posts
     * UserStatusEvent(8).
     */
    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        if (listener != null) {
            listener.onFailure();
        }
        LogUtils.d(logTag, "授权错误" + throwable);
        EventTracker.onEvent("c_login_fail");
        Toast.makeText(context, "登陆失败，请重试", Toast.LENGTH_SHORT).show();
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventModels.UserStatusEvent(8));
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        // Only logs. No state changes when the SDK starts authorizing.
        LogUtils.info(logTag, "开始授权");
    }

    /**
     * 用登录前保存的用户信息填充登录参数
     */
    private void fillLoginInfo(LoginParams info) {
        // Copies the values saved before login into the params and skips the unusable ones.
        // Example: a height of 0 or null is not copied, while a height of 170 is. An empty initial
        // weight is skipped.
        Integer height = UserPrefs.getHeight();
        Integer initWDateNum = UserPrefs.getInitialWeightDateNum();
        String initWeight = UserPrefs.getInitialWeight();
        Integer sex = UserPrefs.getSex();
        Integer year = UserPrefs.getYear();

        if (initWDateNum != null) {
            info.setInitialWeightDateNum(initWDateNum);
        }
        if (StringUtils.isNotEmpty(initWeight)) {
            info.setInitialWeight(initWeight);
        }
        if (height != null && height > 0) {
            info.setHeight(height);
        }

        if (sex != null && sex > 0) {
            info.setSex(sex);
        }

        if (year != null && year > 0) {
            info.setYear(year);
        }
    }

    /**
     * 登录成功后的操作
     */
    public void onLoginSuccess(UserBaseModel user, LoginParams info) {

        // When the server marks the user as new, the saved pre-login values are wiped. This
        // happens before the hasLocalInfo check below, so that check sees the cleared prefs.
        if(user != null && user.getNewUser() == 1){// 新用户清空登录前保存的参数
            UserPrefs.clear();
        }

        // A fresh set of task flags for this login. User info counts as done at once, and the
        // other two are set by the weight-list observer and the sign-card callback.
        taskStates.clear();
        taskStates.put(TASK_USER_INFO, true);

        UserRepository repo = new UserRepository();
        // The id and the session are set before any sync starts, because syncTargetProgress,
        // syncBodyGirths and the rest read the current user id from UserSession.
        UserPrefs.setUserId(user.getUserId());
        UserSession.getInstance().setUser(user);
        AppDataManager.getInstance().onLogin();

        // && binds tighter than ||, so the profile update runs when the local info has a non-zero
        // sex and height, or when the server nickname is empty and params exist. Example:
        // replaceUserData passes null params, so only the first condition can apply.
        if (UserPrefs.hasLocalInfo() && UserPrefs.getSex() != 0 && UserPrefs.getHeight() != 0 || (TextUtils.isEmpty(user.getNickName()) && info != null)) {
            completeUserInfo(user, info);
        }

        // Fire-and-forget save of the user. Its result is not awaited before the syncs below
        // start.
        repo.saveUserToDb(user)
                .subscribe();
        // notifyStart is true, so the weight load later posts event 4 when there is data.
        syncUserData(user, true);
        loadWeightTags();
        SettingManager.getInstance().fetchSettingFromServer(user.getUserId(), true);
        reportUserToAnalytics(user);

        DietRepository diet = new DietRepository();
        // The sign-card sync's callback is what marks TASK_TARGET_PROGRESS as done, whatever its
        // Boolean result.
        diet.syncSignCards(new DataCallback<Boolean>() {
            @Override
            public void done(Boolean aBoolean) {
                taskStates.put(TASK_TARGET_PROGRESS, true);
                checkAllTasksDone();
            }
        });
        diet.syncAll();
        diet.syncFoodConfig();
        diet.syncDietUnits();
        HabitRepository habit = new HabitRepository();
        // zip emits only after both habit requests have emitted. An error in either goes to the
        // empty onError, so the synced flag and event 13 are skipped.
        Observable.zip(habit.pullUserHabits(), habit.fetchHabitSettings(), new BiFunction<Boolean, Boolean, Object>() {
            @Override
            public Object apply(Boolean aBoolean, Boolean aBoolean2) throws Exception {
                return true;
            }
        }).subscribe(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object o) {
                UserPreferences.setHabitSynced(true);

                org.greenrobot.eventbus.EventBus.getDefault().post(new EventModels.UserStatusEvent(13));
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
        // Posted at once with the user, while all the work started above is still running.
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventModels.UserStatusEvent(2, user));
    }

    /**
     * 上传用户统计数据
     */
    public static void reportUserToAnalytics(UserBaseModel user) {
        // A null user or a user id of 0 is skipped, so no analytics identity is set for them.
        if (user == null || user.getUserId() == 0) {
            return;
        }
        try {
            com.bytedance.applog.AppLog.setUserUniqueID(String.valueOf(user.getUserId()));
            JSONObject properties = new JSONObject();
            properties.put("nickName", user.getNickName());
            // Sex 1 is reported as "M" and sex 2 as "F". Any other value, or null, leaves xb_sex
            // out.
            if (user.getSex() != null && user.getSex() == 1) {
                properties.put("xb_sex", "M");
            } else if (user.getSex() != null && user.getSex() == 2) {
                properties.put("xb_sex", "F");
            }
            AnalyticsTracker.INSTANCE.setPeopleVariables(properties);

        } catch (JSONException e) {
            // A JSONException from building the properties is swallowed, and the user id set above
            // stays in effect.
            e.getMessage();
        }
    }

    /**
     * 加载用户的体重标签
     */
    private void loadWeightTags() {
        // The tag sync runs on a new thread. Its result is ignored and errors are only printed.
        WeightTagRepository repository = new WeightTagRepository();
        repository.syncTags(true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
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
     * 登录时候同步用户数据
     */
    public void syncUserData(final UserBaseModel user, final boolean notifyStart) {
        // Runs four steps in order, each starting only after the previous one emits: clean the
        // user's data, sync target progress, sync body girths, then sync contrast photos. Only the
        // last step's boolean reaches onNext. An error in any step skips the rest and goes to
        // onError.
        DataCleaner cleaner = new DataCleaner();
        cleaner.clean(user.getUserId())
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {// 上传目标进度表
                    @Override
                    public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                        return syncTargetProgress();
                    }
                })
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {// 上传体围数据
                    @Override
                    public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                        return syncBodyGirths();
                    }
                })
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {// 上传对比照片
                    @Override
                    public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {

                        return syncSettings();
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Here the weight list is fetched only when the contrast-photo sync emits true.
                        // Event 4 is requested on the login path (notifyStart).
                        if (aBoolean) {
                            loadWeightList(user, notifyStart);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // The weight list is loaded even after a failed step, so TASK_WEIGHT_LIST
                        // is still set and event 10 can fire.
                        loadWeightList(user, notifyStart);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns the contrast-photo sync from BodyGirthSyncer. It is the last step of syncUserData.
     */
    private ObservableSource<Boolean> syncSettings() {
        BodyGirthSyncer bodyGirthSyncer = new BodyGirthSyncer();
        return bodyGirthSyncer.syncContrastPhotos();
    }


    /**
     * 完成用户资料
     */
    private void completeUserInfo(final UserBaseModel user, final LoginParams info) {
        // The server's avatar and nickname are kept when non-empty, and otherwise taken from the
        // platform params when present. Example: an empty server nickname with realName in the
        // params sends the realName. Height, sex, year and activity model always come from
        // UserPrefs.
        String avatar = user.getAvatarUrl();
        String name = user.getNickName();
        if (info != null) {
            if (TextUtils.isEmpty(avatar)) {
                avatar = info.getAvatarUrl();
            }
            if (TextUtils.isEmpty(name)) {
                name = info.getRealName();
            }
        }
        // There is no observeOn, so onNext runs on the io scheduler.
        new UserRepository()
                .updateUserProfile(avatar, UserPrefs.getHeight(), name, UserPrefs.getSex(), UserPrefs.getYear(), UserPrefs.getActivityModel())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(@NonNull Boolean aBoolean) {
                        // Checks the original user object and not the updated name. With an empty
                        // nickname and no params, as on the replaceUserData path, the information
                        // screen is opened on the top activity.
                        if (TextUtils.isEmpty(user.getNickName()) && info == null) {
                            InformationSettingActivity.Companion.start(ActivityStack.getInstance().getTopActivity());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


}
