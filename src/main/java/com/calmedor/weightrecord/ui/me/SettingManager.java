/*
 * Keeps the user's settings in step between local storage and the server, and applies the parts
 * that affect the app's look. Changes go through updateSetting, which first stores the bean with
 * saveSettingLocally and then, only when a user is logged in, uploads it with syncSettingToServer
 * and reports success as a Boolean taken from the response code. fetchSettingFromServer works in
 * the other direction: it parses the server's JSON into a SettingBean, blends in chosen local
 * fields, applies the skin and contrast values and stores the result. Each local save also sets up
 * a one-shot watch that stamps a first-plan date once a diet plan exists.
 */
package com.calmedor.weightrecord.ui.me;

import android.graphics.Color;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ly.fastdevelop.utils.LogUtils;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.common.http.HttpResponse;
import com.calmedor.weightrecord.common.http.ApiService;
import com.calmedor.weightrecord.component.EnumWeightUnit;
import com.calmedor.weightrecord.db.ChangeListenerManager;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.diet.BaseRepository;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.mvvm.logic.common.PlanDataManager;
import com.calmedor.weightrecord.mvvm.logic.model.DietPlanBean;
import com.calmedor.weightrecord.ui.skin.SkinBean;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.util.StringUtils;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.MmkvHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class SettingManager {

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built object.
     */
    public static volatile SettingManager instance = null;

    /**
     * The first check returns without locking once the instance exists; the second check, inside
     * the class lock, stops two threads that both saw null from each building an instance.
     */
    public static SettingManager getInstance() {
        if (instance != null) {
            return instance;
        }
        if (instance == null) {
            synchronized (SettingManager.class) {
                if (instance == null) {
                    instance = new SettingManager();
                }
            }
        }
        return instance;
    }

    /**
     * Holds the observer registered by initFirstPlanDateOnLoad, so a later call can detach it
     * before adding a new one; it is cleared when that observer fires with true.
     */
    private Observer<Boolean> firstPlanObserver;

    private SettingManager() {
    }

    /**
     * 请求饮食计划
     */
    public Observable<HttpResponse<DietPlanBean>> requestDietPlan(int userId, String planName, String activityModel, String caloryGap,
                                                         String endDateNum, String loseWeight, String startWeight, String sex, String height,
                                                         String startDateNum, String year, String days) {
        // An empty anonymous BaseRepository subclass is created only to reach getService; the
        // Observable is returned unsubscribed, so threading and subscription are left to the
        // caller.
        return new BaseRepository() {
        }.getService(ApiService.class).createDietPlan(
                userId, planName, activityModel, caloryGap, endDateNum, loseWeight, startWeight,
                sex, height, startDateNum, year, days);
    }

    /**
     * 确保确定首次计划时间存在
     */
    public void ensureFirstPlanDate() {
        SettingBean bean = UserSession.getInstance().getSettings();
        // Acts only when no first-plan date is stored and a user is logged in, so calls made after
        // the date is set do nothing.
        if (bean.getFirstPlanDateNum() == null && UserSession.getInstance().isLoggedIn()) {
            bean.setFirstPlanDateNum(DateUtils.toDateNum(new Date()));
            // Because the date is set first, the initFirstPlanDateOnLoad call inside updateSetting
            // finds it present and registers no observer; the empty observer only starts the
            // upload, and its result and errors are dropped.
            updateSetting(bean).subscribe(new DisposableObserver<Boolean>() {
                @Override
                public void onNext(Boolean s) {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            });
            UserPreferences.saveUserSetting(bean, UserSession.getInstance().getUserId());
        }
    }

    /**
     * 初始化时获取创建饮食计划的时间 上传到服务器
     */
    public void initFirstPlanDateOnLoad(SettingBean setting) {
        // Uses the same guard as ensureFirstPlanDate, so nothing happens once a date exists or
        // while nobody is logged in.
        if (setting.getFirstPlanDateNum() == null && UserSession.getInstance().isLoggedIn()) {
            LiveData<Boolean> liveData = PlanDataManager.Companion.getInstance(MainApplication.mContext).getHasPlanLiveData();
            // Removing the previous observer keeps at most one of this manager's observers
            // attached, even though every local save calls this method again.
            if (firstPlanObserver != null) {
                liveData.removeObserver(firstPlanObserver);
            }
            // observeForever is not tied to a lifecycle, so the observer stays until it is removed
            // below; LiveData also passes it the current value right away if one is set.
            liveData.observeForever(firstPlanObserver = new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    // The Boolean is unboxed here, so the plan flag is expected to carry true or
                    // false rather than null.
                    if (aBoolean) {
                        // Sets today's date number on the same bean the caller passed in.
                        setting.setFirstPlanDateNum(DateUtils.toDateNum(new Date()));
                        // updateSetting stores the dated bean and calls back into this method,
                        // which returns at once because the date is now set; the upload's outcome
                        // is ignored.
                        SettingManager.this.updateSetting(setting).subscribe(new DisposableObserver<Boolean>() {
                            @Override
                            public void onNext(Boolean s) {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                        // The observer removes itself so the date is written only once; the field
                        // is cleared only if no newer observer has taken its place.
                        liveData.removeObserver(this);
                        if (firstPlanObserver == this) {
                            firstPlanObserver = null;
                        }
                    }
                }
            });
            // The bean is written locally at registration, while its date is still unset; the
            // observer fills the date in later.
            UserPreferences.saveUserSetting(setting, UserSession.getInstance().getUserId());
        }

    }

    /**
     * Stores the contrast setting in MMKV under a fixed key; an empty value leaves the stored one
     * as it was.
     */
    private void saveContrastSetting(SettingBean data) {
        if (StringUtils.isNotEmpty(data.getContrastSetting())) {
            MmkvHelper.putString("KEY_CONTRAST_SETTING", data.getContrastSetting());
        }
    }

    /**
     * Turns the JSON skin string into a SkinBean, saves it as the current skin, and clears the
     * field on the settings bean, so a later local save of that bean carries no skin string.
     */
    private void applySkin(SettingBean data) {
        if (StringUtils.isNotEmpty(data.getSkin())) {
            JSONObject skinObject = JSON.parseObject(data.getSkin());
            SkinBean bean = new SkinBean();
            // skinId chooses the branch: the custom id reads colour, brightness, blur and image
            // from the JSON, and any other id builds a preset.
            int sid = skinObject.getInteger("skinId");
            if (sid == SkinBean.CUSTOM_ID) {
                bean.setSkinId(SkinBean.CUSTOM_ID);
                String skinColor = skinObject.getString("skinColor");
                bean.setBrightness(skinObject.getInteger("brightness"));
                bean.setBlur(skinObject.getInteger("blur"));
                bean.setSkinImage(skinObject.getString("skinImage"));
                try {
                    // A colour that contains '#' is parsed as given; otherwise '#FF' is put in
                    // front for full opacity, so 'FF8800' becomes '#FFFF8800'.
                    if (skinColor.contains("#")) {
                        bean.setSkinColor(Color.parseColor(skinColor));
                    } else {
                        bean.setSkinColor(Color.parseColor("#FF" + skinColor));
                    }

                } catch (Exception e) {
                    // Any parse failure, including a missing colour that makes contains throw,
                    // falls back to the first theme colour.
                    bean.setSkinColor(SkinManager.themeColors[0]);
                }
            } else {
                // Preset ids are taken as one-based here while createSkin receives sid - 1, so
                // skinId 3 builds preset 2.
                bean = SkinManager.getInstance(MainApplication.mContext).createSkin(sid - 1);
            }
            data.setSkin(null);
            // The old skin is read before saving so its id can be compared with the new one.
            SkinBean oldBean = SkinManager.getInstance(MainApplication.mContext).getCurrentSkin();
            //同步数据
            SkinManager.getInstance(MainApplication.mContext).saveSkin(bean);
            if (oldBean != null) {
                // Listeners are notified only when the id changes, so a custom skin saved over
                // another custom skin with new colours sends no notice.
                if (oldBean.getSkinId() != sid) {
                    ChangeListenerManager.getInstance().notifySkinChanged();
                }
            }


        }
    }

    /**
     * 将服务器上的数据同步到本地
     *
     * @param mergeLocal 是否需要合并本地数据
     */
    public void fetchSettingFromServer(int userId, boolean mergeLocal) {
        // The request runs on the io scheduler and the response is handled on the main thread,
        // where the skin and local writes are applied.
        new BaseRepository() {

        }.getService(ApiService.class).getSetting(userId, 9).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<HttpResponse<String>>() {
                    @Override
                    public void onNext(HttpResponse<String> stringHttpResponse) {
                        LogUtils.d("action111", "getSetting response = " + stringHttpResponse.toString());
                        // The data field holds a JSON string, which is parsed twice: once as a raw
                        // JSONObject for fields read by name, and once into a SettingBean.
                        if (stringHttpResponse.getData() != null) {
                            JSONObject responseBean = JSON.parseObject(stringHttpResponse.getData());
                            if (responseBean == null) {
                                return;
                            }
                            SettingBean bean = JSON.parseObject(responseBean.toJSONString(), SettingBean.class);
                            if (bean == null) {
                                return;
                            }
                            // With mergeLocal the result starts from local values and server
                            // values take over only in certain cases; without it the server bean
                            // is the base and only a few local fields are kept.
                            if (mergeLocal) {
                                SettingBean local = UserPreferences.getUserSetting(1);
                                // A server isOpenRemind of 1 turns on openRecommend in the server
                                // bean.
                                Integer isOpenRemind = responseBean.getIntValue("isOpenRemind");
                                if (isOpenRemind != null && isOpenRemind == 1) {
                                    bean.setOpenRecommend(true);
                                }
                                // merged starts as a copy of seven local fields plus the server's
                                // reminder flag.
                                SettingBean merged = new SettingBean();
                                merged.setTargetWeight(local.getTargetWeight());
                                merged.setRemindTime(local.getRemindTime());
                                merged.setTargetType(local.getTargetType());
                                merged.setWeightUnit(local.getWeightUnit());
                                merged.setDecimalLength(local.getDecimalLength());
                                merged.setUnitLocation(local.getUnitLocation());
                                merged.setShowHistogramEmoji(local.getShowHistogramEmoji());
                                merged.setOpenRecommend(bean.isOpenRecommend());
                                // When the server's targetType is non-zero, the whole server bean
                                // replaces merged, dropping the local copies above, and its weight
                                // unit is converted with EnumWeightUnit.toLocality.
                                if (bean.getTargetType() != 0) {
                                    merged = bean;
                                    merged.setWeightUnit(EnumWeightUnit.toLocality(bean.getWeightUnit()));
                                }
                                // The overrides below apply in both cases: a local reminder that
                                // is on wins together with its time, a local emoji setting of 0
                                // wins, a local danmu switch of 1 wins, and any positive local
                                // danmu speed wins.
                                if (local.isOpenRecommend() == true) {
                                    merged.setOpenRecommend(local.isOpenRecommend());
                                    merged.setRemindTime(local.getRemindTime());
                                }
                                if (local.getShowHistogramEmoji() == 0) {
                                    merged.setShowHistogramEmoji(local.getShowHistogramEmoji());
                                }

                                if (local.getIsOpenDanmu() == 1) {
                                    merged.setIsOpenDanmu(1);
                                }
                                if (local.getDanmuSpeedType() > 0) {
                                    merged.setDanmuSpeedType(local.getDanmuSpeedType());
                                }
                                // Skin and contrast are applied before updateSetting, so the skin
                                // string is already cleared when the bean is stored locally.
                                applySkin(merged);
                                saveContrastSetting(merged);
                                // This branch stores the merged result and uploads it to the
                                // server, and it posts no event.
                                updateSetting(merged).subscribe(new DisposableObserver<Boolean>() {
                                    @Override
                                    public void onNext(Boolean s) {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                            } else {
                                // Here local is looked up for the session user and may be null,
                                // which the checks below allow for.
                                SettingBean local = UserPreferences.getUserSetting(UserSession.getInstance().getUserId());
                                // The server's weight unit code is converted to the local code
                                // before the bean is stored.
                                bean.setWeightUnit(EnumWeightUnit.toLocality(bean.getWeightUnit()));
                                // A local reminder that is on wins; otherwise a server
                                // isOpenRemind of 1 turns it on.
                                if (local != null && local.isOpenRecommend()) {
                                    bean.setOpenRecommend(true);
                                } else {
                                    Integer isOpenRemind = responseBean.getIntValue("isOpenRemind");
                                    if (isOpenRemind != null && isOpenRemind == 1) {
                                        bean.setOpenRecommend(true);
                                    }
                                }
                                // A non-zero local dayDetailType is kept in place of the server's
                                // value.
                                if (local != null && local.getDayDetailType() != 0) {
                                    bean.setDayDetailType(local.getDayDetailType());
                                }

                                applySkin(bean);
                                saveContrastSetting(bean);
                                // This branch only stores the bean locally and does not upload it;
                                // a ProcessStatusEvent with status 3 is then posted on the default
                                // EventBus.
                                saveSettingLocally(bean);
                                EventBus.getDefault().post(new EventModels.ProcessStatusEvent(3));
                            }

                        }
                    }

                    // Failures are swallowed, so the local settings stay as they were.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public SettingBean getLocalSetting() {
        return UserPreferences.loadUserSetting(UserSession.getInstance().getUserId());
    }

    /**
     * 更新本地配置
     */
    private void saveSettingLocally(SettingBean data) {
        // Each local save also calls initFirstPlanDateOnLoad, so a bean without a first-plan date
        // starts watching for a plan.
        UserPreferences.saveUserSetting(data, UserSession.getInstance().getUserId());
        initFirstPlanDateOnLoad(data);
    }

    /**
     * 保存配置到服务器（无侵入式数据）
     */
    @Deprecated
    public Observable<Boolean> saveWeightSetting(float weight, String time, boolean openremid, int type, int unit,
                                        int decimal, int unitLocation, int showHistogramEmoji) {
        // When logged out, a new bean holding only these eight values replaces the stored
        // settings, so other stored fields fall back to their defaults, and success is reported at
        // once.
        if (!UserSession.getInstance().isLoggedIn()) {
            SettingBean data = new SettingBean();
            data.setTargetWeight(weight);
            data.setRemindTime(time);
            data.setTargetType(type);
            data.setWeightUnit(unit);
            data.setOpenRecommend(openremid);
            data.setDecimalLength(decimal);
            data.setUnitLocation(unitLocation);
            data.setShowHistogramEmoji(showHistogramEmoji);
            UserPreferences.saveUserSetting(data, UserSession.getInstance().getUserId());

            return Observable.just(true);
        } else {
            // When logged in, fields not passed in (day detail, danmu and first-plan date) come
            // from the local copy so the upload carries a full set; the unit is converted to the
            // server's code and the reminder is sent as 1 or 0.
            SettingBean bean = getLocalSetting();
            return new BaseRepository() {
            }.getService(ApiService.class)
                    .uploadSetting(UserSession.getInstance().getUserId(), weight, time, type, EnumWeightUnit.toServer(unit),
                            unitLocation, decimal, showHistogramEmoji, openremid ? 1 : 0,
                            bean.getDayDetailType(), bean.getIsOpenDanmu(), bean.getDanmuSpeedType(), bean.getIsSendDanmakuSync(),
                            bean.getFirstPlanDateNum(), 5)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(stringHttpResponse -> Observable.just(stringHttpResponse != null && stringHttpResponse.getResult() != null
                            && (stringHttpResponse.getResult().getCode() == 0)))
                    .flatMap(aBoolean -> {
                        // Only a response whose result code is 0 counts as success, and only then
                        // are the eight values written into the stored bean; its other fields keep
                        // their values.
                        if (aBoolean) {
                            SettingBean saved = UserPreferences.getUserSetting(UserSession.getInstance().getUserId());

                            saved.setTargetWeight(weight);
                            saved.setRemindTime(time);
                            saved.setTargetType(type);
                            saved.setWeightUnit(unit);
                            saved.setOpenRecommend(openremid);
                            saved.setDecimalLength(decimal);
                            saved.setUnitLocation(unitLocation);
                            saved.setShowHistogramEmoji(showHistogramEmoji);
                            UserPreferences.saveUserSetting(saved, UserSession.getInstance().getUserId());

                        }
                        return Observable.just(aBoolean);
                    });
        }
    }


    /**
     * 更新配置
     */
    public Observable<Boolean> updateSetting(SettingBean setting) {
        // The local save happens before the login check and the upload, so the local copy changes
        // even if the upload later fails.
        saveSettingLocally(setting);
        if (!UserSession.getInstance().isLoggedIn()) {
            //未登陆情况下
            return Observable.just(true);
        }
        //已登录情况下
        return syncSettingToServer(setting);
    }

    /**
     * Sends every synced field in one request and maps the reply to true only for a non-null
     * result with code 0; network errors reach the subscriber as onError rather than as false.
     */
    private Observable<Boolean> syncSettingToServer(SettingBean data) {
        if (!UserSession.getInstance().isLoggedIn()) {
            return Observable.just(true);
        } else {
            return new BaseRepository() {
            }.getService(ApiService.class)
                    .uploadSetting(UserSession.getInstance().getUserId(), data.getTargetWeight(), data.getRemindTime(),
                            data.getTargetType(), EnumWeightUnit.toServer(data.getWeightUnit()), data.getUnitLocation(),
                            data.getDecimalLength(), data.getShowHistogramEmoji(), data.isOpenRecommend() ? 1 : 0,
                            data.getDayDetailType(), data.getIsOpenDanmu(), data.getDanmuSpeedType(),
                            data.getIsSendDanmakuSync(), data.getFirstPlanDateNum(), 5)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(stringHttpResponse -> Observable.just(stringHttpResponse != null && stringHttpResponse.getResult() != null
                            && (stringHttpResponse.getResult().getCode() == 0)))
                    .flatMap(aBoolean -> {

                        return Observable.just(aBoolean);
                    });
        }

    }
}
