/*
 * Account operations (login, account binding, profile and social-name updates) are wrapped as
 * RxJava Observables over ApiService. The repository keeps the in-memory UserSession user and the
 * local UserDao rows in step with what the server returns. When a call succeeds, the session user
 * is usually changed first and then persisted through saveUserToDb, which inserts or updates the
 * row by user id. Only fetchUserInfo and updateSocialName choose schedulers; every other chain
 * leaves threading to the subscriber.
 */
package com.calmedor.weightrecord.diet;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.ly.fastdevelop.utils.LogUtils;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.common.http.ApiService;
import com.calmedor.weightrecord.common.http.HttpResponse;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.db.UserDao;
import com.calmedor.weightrecord.login.LoginParams;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.mvvm.logic.common.PlanDataManager;
import com.calmedor.weightrecord.mvvm.logic.model.DietPlanBean;
import com.calmedor.weightrecord.ui.base.ActivityStack;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.StringUtils;
import com.yunmai.library.util.ToastUtil;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.Date;
import java.util.List;

public class UserRepository extends BaseRepository {

    public Observable<HttpResponse<UserBaseModel>> registerWithPhoneToken(LoginParams thirdpartyInfo) {
        // Only the phone-token argument is filled; every other identity slot is null. The leading
        // 1 and 2 and the trailing "3" are passed unchanged by all three bind methods.
        return getService(ApiService.class).bindAccount(1, 2, null, null,
                null, null, thirdpartyInfo.getPhoneToken(), "3");
    }

    public Observable<HttpResponse<UserBaseModel>> bindQqAccount(LoginParams thirdpartyInfo) {
        // The open id and QQ union id go in the fifth and sixth arguments. bindOpenAccount instead
        // puts the open id and open union id in the third and fourth.
        return getService(ApiService.class).bindAccount(1, 2, null, null,
                thirdpartyInfo.getOpenId(), thirdpartyInfo.getQqUnionId(),
                null, "3");
    }

    public Observable<HttpResponse<UserBaseModel>> bindOpenAccount(LoginParams thirdpartyInfo) {
        return getService(ApiService.class).bindAccount(1, 2, thirdpartyInfo.getOpenId(), thirdpartyInfo.getOpenUnionId(),
                null, null, null, "3");
    }


    public Observable<HttpResponse<UserBaseModel>> thirdPartyLogin(LoginParams thirdpartyInfo) {
        // The session user id is read when this method is called, not when the Observable is
        // subscribed. A later login change is therefore not reflected in an already-built request.
        int userId = UserSession.getInstance().getUserId();
        return getService(ApiService.class).thirdPartyLogin(thirdpartyInfo.getOpenId(),
                thirdpartyInfo.getOpenUnionId(), thirdpartyInfo.getQqUnionId(),
                userId);
    }

    public Observable<HttpResponse<UserBaseModel>> fetchUser(Integer userId) {
        return getService(ApiService.class).getUser(userId);
    }

    public Observable<HttpResponse<UserBaseModel>> fetchUserByToken(String loginToken) {
        return getService(ApiService.class).getUserByToken(loginToken);
    }

    public Observable<HttpResponse<UserBaseModel>> bindOtherUser(int bindType, int bindUserId, int toUserId) {
        int userId = UserSession.getInstance().getUserId();
        // Sends the bind type, both user ids and, last, the current session user id.
        return getService(ApiService.class).bindUser(bindType, bindUserId, toUserId, userId);
    }

    /**
     * This is the only plain fetch here that subscribes on the io scheduler and delivers on the
     * Android main thread. It returns the raw HttpResponse.
     */
    public Observable<HttpResponse> fetchUserInfo(int userId) {
        return getService(ApiService.class).getUserInfo(userId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<HttpResponse<UserBaseModel>> phoneLogin(String phoneNumber, String authCode, String verifyToken) {
        int userId = UserSession.getInstance().getUserId();
        // Makes the same request as bindPhone, but hands back the raw response without touching
        // the session or the database.
        return getService(ApiService.class).phoneLogin(phoneNumber, authCode, verifyToken, 2, userId, 1);
    }

    public Observable<Boolean> bindPhone(String phoneNumber, String authCode, String verifyToken) {
        int userId = UserSession.getInstance().getUserId();
        return getService(ApiService.class).phoneLogin(phoneNumber, authCode, verifyToken, 2, userId, 1)
                .flatMap(new Function<HttpResponse<UserBaseModel>, io.reactivex.ObservableSource<Boolean>>() {
                    @Override
                    public io.reactivex.ObservableSource<Boolean> apply(HttpResponse<UserBaseModel> userBaseModelHttpResponse) throws Exception {
                        // Success means a non-null result with code 0. Anything else emits false
                        // and leaves the session and the database as they were.
                        if (userBaseModelHttpResponse.getResult() != null && userBaseModelHttpResponse.getResult().getCode() == 0) {
                            UserBaseModel userBaseModel = UserSession.getInstance().getUser();
                            // The caller's phone number wins. If it is null, the number from the
                            // response data is used instead, and if both are missing the chain
                            // emits false. Either way the emitted Boolean comes from saveUserToDb.
                            if (phoneNumber != null) {
                                userBaseModel.setPhoneNo(phoneNumber);
                                UserSession.getInstance().setUser(userBaseModel);
                                return saveUserToDb(userBaseModel);
                            } else if (userBaseModelHttpResponse.getData() != null) {
                                userBaseModel.setPhoneNo(userBaseModelHttpResponse.getData().getPhoneNo());
                                UserSession.getInstance().setUser(userBaseModel);
                                return saveUserToDb(userBaseModel);
                            } else {
                                return Observable.just(false);
                            }
                        } else {
                            return Observable.just(false);
                        }
                    }
                });
    }

    public Observable<Boolean> requestPhoneCode(String phoneNo) {
        int userId = UserSession.getInstance().getUserId();

        return getService(ApiService.class).sendPhoneCode(phoneNo, userId)
                .flatMap(new Function<HttpResponse, io.reactivex.ObservableSource<Boolean>>() {
                    @Override
                    public io.reactivex.ObservableSource<Boolean> apply(HttpResponse httpResponse) throws Exception {
                        if (httpResponse.getResult() != null) {
                            int code = httpResponse.getResult().getCode();
                        }
                        return Observable.just(false);
                    }
                });
    }

    public Observable<Boolean> unbindThirdParty(int oauthType) {
        int userId = UserSession.getInstance().getUserId();
        return getService(ApiService.class).unbindThirdParty(oauthType, userId)
                .flatMap(new Function<HttpResponse, io.reactivex.ObservableSource<Boolean>>() {
                    @Override
                    public io.reactivex.ObservableSource<Boolean> apply(HttpResponse httpResponse) throws Exception {
                        if (httpResponse.getResult() != null) {
                            int code = httpResponse.getResult().getCode();
                            // Code 0 emits true. Code 1020 also shows a toast through the
                            // application context before emitting false. Other codes, or a missing
                            // result, emit false.
                            if (code == 0) {
                                return Observable.just(true);
                            } else if (code == 1020) {
                                ToastUtil.showToast("最后一个绑定，不能解绑", MainApplication.mContext);
                                return Observable.just(false);
                            } else {
                                return Observable.just(false);
                            }
                        } else {
                            return Observable.just(false);
                        }
                    }
                });
    }

    public Observable<Boolean> updateInitialWeight(String initialWeight, Integer initialWeightDateNum) {
        UserBaseModel user = UserSession.getInstance().getUser();
        // With no session user, no request is sent and true is emitted. Otherwise only the initial
        // weight, its date number, the social name and avatar and the user id are sent; every
        // other field is null.
        if (user == null) return Observable.just(true);
        return getService(ApiService.class).updateUser(null, null, initialWeight, initialWeightDateNum,
                null, user.getSocialName(), user.getSocialAvatar(), null, UserSession.getInstance().getUserId(), null, null)
                .flatMap(new Function<HttpResponse, io.reactivex.ObservableSource<Boolean>>() {
                    @Override
                    public io.reactivex.ObservableSource<Boolean> apply(HttpResponse httpResponse) throws Exception {
                        // Runs for every response the update emits, whatever its code.
                        // Float.valueOf turns "65.5" into 65.5f, and text that is not a number
                        // throws NumberFormatException, which reaches the subscriber as onError.
                        UserBaseModel user = UserSession.getInstance().getUser();
                        user.setInitialWeight(Float.valueOf(initialWeight));
                        user.setInitialWeightDateNum(initialWeightDateNum);
                        UserSession.getInstance().setInitialWeight(Float.valueOf(initialWeight));
                        UserSession.getInstance().setUser(user);
                        return saveUserToDb(user);
                    }
                });
    }

    public Observable<Boolean> updateUserInfo(UserBaseModel user) {
        // The order matters. First the diet-plan refresh is posted, then the session user is
        // replaced, then the user is saved locally. The server update is sent only after the save
        // emits, whether the save returned true or false.
        updateDietPlan(user);
        UserSession.getInstance().setUser(user);
        return saveUserToDb(user).flatMap(new Function<Boolean, io.reactivex.ObservableSource<HttpResponse>>() {
            @Override
            public io.reactivex.ObservableSource<HttpResponse> apply(Boolean aBoolean) throws Exception {
                return getService(ApiService.class).updateUser(user.getAvatarUrl(),
                        user.getHeight(),
                        null,
                        null,
                        user.getNickName(),
                        user.getSocialName(),
                        user.getSocialAvatar(),
                        user.getSex(), UserSession.getInstance().getUserId(), user.getYear(), user.getActivityModel());
            }
        }).map(new Function<HttpResponse, Boolean>() {
            @Override
            public Boolean apply(HttpResponse o) throws Exception {
                // True only means some response object arrived. Its result code is not checked.
                return o != null;
            }
        });
    }

    /**
     * Update dietPlan
     */
    private void updateDietPlan(UserBaseModel user) {
        // LiveData.observeForever must be called on the main thread. For that reason the query and
        // its observer are set up inside a Runnable posted to the ActivityStack handler.
        ActivityStack.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {

                // Looks up the plan for today's date number from DateUtils.toDateNum(new Date()).
                LiveData<DietPlanBean> plan = PlanDataManager.Companion.getInstance(MainApplication.mContext)
                        .queryDietPlan(DateUtils.toDateNum(new Date()));
                plan.observeForever(new Observer<DietPlanBean>() {
                    @Override
                    public void onChanged(DietPlanBean dietPlanBean) {
                        // Only sex, height and year are copied from the user, and only when a plan
                        // exists for today.
                        if (dietPlanBean != null) {
                            dietPlanBean.setSex(user.getSex());
                            dietPlanBean.setHeight(user.getHeight());
                            dietPlanBean.setYear(user.getYear());
                            PlanDataManager.Companion.getInstance(MainApplication.mContext).saveDietPlan(dietPlanBean);
                        }
                        // The observer removes itself after the first value, null included. This
                        // makes it a one-shot read rather than a lasting subscription.
                        plan.removeObserver(this);
                    }
                });

            }
        });
    }


    @Deprecated
    public Observable<Boolean> updateUserProfile(String avatarUrl, Integer height,
                                        String nickName, Integer sex, Integer age, Integer activityModel) {
        UserBaseModel user = UserSession.getInstance().getUser();
        // With no session user, true is emitted and nothing changes. Otherwise a field is applied
        // only when it is non-null, and for height, sex and age only when it is also positive; for
        // example, sex 0 keeps the current sex. The age argument is stored through setYear.
        if (user == null) return Observable.just(true);

        if (avatarUrl != null) user.setAvatarUrl(avatarUrl);
        if (height != null && height > 0) user.setHeight(height);
        if (nickName != null) user.setNickName(nickName);
        if (sex != null && sex > 0) user.setSex(sex);
        if (age != null && age > 0) user.setYear(age);
        if (activityModel != null) user.setActivityModel(activityModel);

        return updateUserInfo(user);

    }

    public Observable<Boolean> saveUserLocal(UserBaseModel user) {
        // Saves directly through the DAO, without the user-id lookup that saveUserToDb does first.
        return getDao(MainApplication.mContext, UserDao.class).save(user);
    }

    public Observable<Boolean> saveUserToDb(UserBaseModel user) {
        UserDao userDao = getDao(MainApplication.mContext, UserDao.class);
        // Works as an upsert by user id. When a row exists, its model id is copied onto the user
        // so that update targets that row. When no row exists, the user is inserted.
        return userDao.queryByUserId(user.getUserId()).flatMap(userBaseModels -> {
            if (userBaseModels != null && userBaseModels.size() > 0) {
                user.setmModelId(userBaseModels.get(0).getmModelId());
                return userDao.update(user);
            }
            return userDao.insert(user);
        });

    }

    /**
     * Emits the first matching row and completes. With no row it completes without emitting, so
     * subscribers see only onComplete.
     */
    public Observable<UserBaseModel> queryLocalUser(int userId) {
        return getDao(MainApplication.mContext, UserDao.class).queryByUserId(userId).flatMap(new Function<List<UserBaseModel>, io.reactivex.ObservableSource<UserBaseModel>>() {
            @Override
            public io.reactivex.ObservableSource<UserBaseModel> apply(List<UserBaseModel> userBaseModels) throws Exception {
                if (userBaseModels != null && userBaseModels.size() > 0) {
                    LogUtils.debug("jdoe queryUserAll" + userBaseModels.toString());
                    return Observable.just(userBaseModels.get(0));
                }
                return Observable.empty();
            }
        });
    }

    /**
     * Check the nick name.
     */
    public Observable<Boolean> checkNickName(String socialName) {
        // With isReplace false, the server only checks the name. No local state changes, and the
        // result is true only for code 0.
        return updateSocialName(socialName, false);
    }

    /**
     * Update the nickname.
     */
    private Observable<Boolean> updateSocialName(String socialName, boolean isReplace) {
        UserBaseModel user = UserSession.getInstance().getUser();
        if (user == null) return Observable.just(false);
        // On the replace path, a user who already has a social name gets true at once and no
        // request is sent.
        if (isReplace && StringUtils.isNotEmpty(user.getSocialName())) {
            return Observable.just(true);
        }
        // The flag argument is 1 only when replacing, and null when just checking.
        return getService(ApiService.class).checkSocialName(socialName, user.getUserId(), isReplace ? 1 : null)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(new Function<HttpResponse, Boolean>() {
                    @Override
                    public Boolean apply(@io.reactivex.annotations.NonNull HttpResponse httpResponse) throws Exception {
                        // On replace, the new social name is set and an empty social avatar falls
                        // back to the avatar URL. The session is then updated and the save is
                        // fired without waiting for its result. All of this happens before the
                        // result code is read, so it runs for any response.
                        if (isReplace) {
                            user.setSocialName(socialName);
                            if (StringUtils.isEmpty(user.getSocialAvatar())) {
                                user.setSocialAvatar(user.getAvatarUrl());
                            }
                            UserSession.getInstance().setUser(user);
                            saveUserToDb(user).subscribe();
                        }
                        return httpResponse.getResult().getCode() == 0;
                    }
                });
    }

    /**
     * Copies the nickname into the social name through the replace path. If the user already has a
     * social name, no request is sent.
     */
    public Observable<Boolean> syncSocialName() {
        UserBaseModel user = UserSession.getInstance().getUser();
        if (user == null) return Observable.just(false);

        return updateSocialName(user.getNickName(), true);
    }

}
