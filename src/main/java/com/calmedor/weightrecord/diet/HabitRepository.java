/*
 * Keeps the current session user's habit data in step between a local ORMLite database, user
 * preferences and the remote HabitApi, using RxJava chains that subscribe on the io scheduler. The
 * habit catalog from the server is saved to UserPreferences first. The per-type settings rows are
 * then merged with that catalog, default rows are inserted for types that have none, and the
 * server's settings are pulled over them. Daily habit records are saved locally and uploaded, and
 * an analytics event is logged when an upload response arrives. Several public methods subscribe
 * internally and return nothing, so their callers never see results or errors.
 */
package com.calmedor.weightrecord.diet;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.dao.Dao;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.common.analytics.AnalyticsTracker;
import com.calmedor.weightrecord.common.bean.HabitBean;
import com.calmedor.weightrecord.common.bean.UserHabitBean;
import com.calmedor.weightrecord.common.bean.UserHabitSettingBean;
import com.calmedor.weightrecord.common.http.HabitApi;
import com.calmedor.weightrecord.common.http.HttpResponse;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.db.HabitSettingQuery;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.db.UserHabitDao;
import com.calmedor.weightrecord.db.UserHabitSettingDao;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.db.UserPrefs;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.habit.HabitDataManager;
import com.calmedor.weightrecord.util.MmkvHelper;
import com.ly.fastdevelop.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Getters and sync methods return Observables for the caller to subscribe to, while syncHabitSort,
 * refreshHabitSettings, updateHabitSettingLocal, uploadUserHabits and deleteHabit subscribe
 * themselves. The private helpers run inside those chains, so their database writes happen on the
 * chain's scheduler.
 */
public class HabitRepository extends BaseRepository {


    /**
     * Builds an unsaved settings row for one catalog habit. Type 0 starts deactivated (status 2)
     * when sex is 1 and active otherwise; sex comes from the session user, with a null sex counted
     * as 2, or from UserPrefs when no user is loaded. Every other type starts active, and type 1
     * also gets the default drink target. Example: a user with sex 1 and type 0 gives status 2,
     * while type 3 gives status 1 and no target. The type is unboxed by the comparisons, so it
     * must not be null.
     */
    private UserHabitSettingBean createDefaultSetting(Integer type, String name) {
        UserHabitSettingBean us = new UserHabitSettingBean();
        if (type == 0) {
            UserBaseModel user = UserSession.getInstance().getUser();
            int sex;
            if (user != null) {
                sex = user.getSex() == null ? 2 : user.getSex();
            } else {
                sex = UserPrefs.getSex();
            }
            if (sex == 1) {
                us.setStatus(2);
            } else {
                us.setStatus(1);
            }
        } else {
            us.setStatus(1);
        }
        if (type == 1) {
            us.setTargetCount(UserHabitSettingBean.DEFAULT_DRINK_COUNT);
        }
        us.setAlert(2);
        // pullHabitSettings treats any forecast value other than 2 as on, so this default of 1
        // counts as on.
        us.setMenstruationForecast(1);
        us.setType(type);
        us.setName(name);
        us.setUserId(UserSession.getInstance().getUserId());
        return us;
    }

    /**
     * Merges the stored settings rows with the catalog held in UserPreferences and returns the
     * list to show. With no stored rows, one default is built per catalog entry, in catalog order.
     * When the catalog has more entries than there are stored rows, each stored row takes the
     * catalog name for its type, and defaults are appended for the catalog types that are left.
     * Example: catalog types 0, 1, 2, 3 and stored rows 0, 1 yield the two renamed rows followed
     * by defaults for 2 and 3, in HashMap key order.
     */
    private List<UserHabitSettingBean> buildHabitSettings(List<UserHabitSettingBean> us) throws Exception {
        Dao dao = DatabaseHelper.getInstance(MainApplication.mContext).getDao(UserHabitSettingBean.class);
        List<HabitBean> datas = UserPreferences.getHabitList();
        if (us == null || us.size() == 0) {
            us = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                HabitBean h = datas.get(i);
                UserHabitSettingBean uh = createDefaultSetting(h.getType(), h.getName());
                // A default is inserted only when the query by its type finds no row, but it is
                // added to the returned list either way.
                List<UserHabitSettingBean> list = new HabitSettingQuery(MainApplication.mContext, 2, new Object[]{uh.getType()}).query(UserHabitSettingBean.class);
                if (list == null || list.size() == 0) {
                    dao.create(uh);
                }
                us.add(uh);
            }
        } else {
            // Only a catalog longer than the stored list triggers renaming and topping up.
            // Example: catalog 0, 1, 5 against stored 0, 1, 2 leaves the list untouched, and no
            // default is made for 5.
            if (datas.size() > us.size()) {
                Map<Integer, String> map = new HashMap<>();
                for (HabitBean h : datas) {
                    map.put(h.getType(), h.getName());
                }
                for (UserHabitSettingBean u : us) {
                    // A stored type missing from the catalog gets a null name, and the new name is
                    // set only in memory, not written back. Removing the type leaves in the map
                    // only the catalog types that have no stored row.
                    u.setName(map.get(u.getType()));
                    map.remove(u.getType());
                }
                Set<Integer> sets = map.keySet();
                for (Integer i : sets) {
                    UserHabitSettingBean uh = createDefaultSetting(i, map.get(i));
                    List<UserHabitSettingBean> list = new HabitSettingQuery(MainApplication.mContext, 2, new Object[]{uh.getType()}).query(UserHabitSettingBean.class);
                    if (list == null || list.size() == 0) {
                        dao.create(uh);
                    }
                    us.add(uh);
                }
            }
        }
        return us;
    }

    /**
     * Runs the same merge as buildHabitSettings, but also drops stored rows with status 2
     * (deactivated) and renames stored rows from the catalog whatever the sizes. Only stored rows
     * are filtered: defaults built here are kept even when createDefaultSetting gives them status
     * 2, as it can for type 0. Example: stored rows 0 (status 2) and 1 (status 1) with catalog 0,
     * 1 return only row 1. The dropped rows leave the returned list only; they stay in the
     * database.
     */
    private List<UserHabitSettingBean> buildHabitSettingsFiltered(List<UserHabitSettingBean> us) throws Exception {
        Dao dao = DatabaseHelper.getInstance(MainApplication.mContext).getDao(UserHabitSettingBean.class);
        List<HabitBean> datas = UserPreferences.getHabitList();
        if (us == null || us.size() == 0) {
            us = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                HabitBean h = datas.get(i);
                UserHabitSettingBean uh = createDefaultSetting(h.getType(), h.getName());
                List<UserHabitSettingBean> list = new HabitSettingQuery(MainApplication.mContext, 2, new Object[]{uh.getType()}).query(UserHabitSettingBean.class);
                if (list == null || list.size() == 0) {
                    dao.create(uh);
                }
                us.add(uh);
            }
        } else {
            if (datas.size() > us.size()) {
                Map<Integer, String> map = new HashMap<>();
                for (HabitBean h : datas) {
                    map.put(h.getType(), h.getName());
                }
                for (Iterator<UserHabitSettingBean> iterator = us.iterator(); iterator.hasNext(); ) {
                    UserHabitSettingBean u = iterator.next();
                    u.setName(map.get(u.getType()));
                    // The type is removed from the map before the status check, so a deactivated
                    // stored row is dropped without a default being created for its type.
                    map.remove(u.getType());
                    if (u.getStatus() == 2) {
                        iterator.remove();
                    }
                }
                Set<Integer> sets = map.keySet();
                for (Integer i : sets) {
                    UserHabitSettingBean uh = createDefaultSetting(i, map.get(i));
                    List<UserHabitSettingBean> list = new HabitSettingQuery(MainApplication.mContext, 2, new Object[]{uh.getType()}).query(UserHabitSettingBean.class);
                    if (list == null || list.size() == 0) {
                        dao.create(uh);
                    }
                    us.add(uh);
                }
            } else {
                // With no extra catalog types, stored rows are still renamed and filtered, but
                // nothing new is created or inserted.
                Map<Integer, String> map = new HashMap<>();
                for (HabitBean h : datas) {
                    map.put(h.getType(), h.getName());
                }
                for (Iterator<UserHabitSettingBean> iterator = us.iterator(); iterator.hasNext(); ) {
                    UserHabitSettingBean u = iterator.next();
                    u.setName(map.get(u.getType()));
                    map.remove(u.getType());
                    if (u.getStatus() == 2) {
                        iterator.remove();
                    }
                }
            }
        }
        return us;
    }

    /**
     * Runs the same merge as buildHabitSettings, counts the merged settings whose status is not 2
     * and saves that count as the open-habit size, then returns pullHabitSettings so the server's
     * copy is written over the local rows. Example: merged statuses 1, 2, 1 save an open size of
     * 2. The count is saved before the pull runs, so statuses the pull changes are not counted.
     */
    private ObservableSource syncHabitSettingsLocal(List<UserHabitSettingBean> us) throws Exception {
        Dao dao = DatabaseHelper.getInstance(MainApplication.mContext).getDao(UserHabitSettingBean.class);
        List<HabitBean> datas = UserPreferences.getHabitList();
        if (us == null || us.size() == 0) {
            us = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {

                int  type = datas.get(i).getType();
                String  name = datas.get(i).getName();
                UserHabitSettingBean uh = createDefaultSetting(type,name);
                List<UserHabitSettingBean> list = new HabitSettingQuery(MainApplication.mContext, 2, new Object[]{type}).query(UserHabitSettingBean.class);
                if (list == null || list.size() == 0) {
                    dao.create(uh);
                }
                us.add(uh);
            }
        } else {
            if (datas.size() > us.size()) {
                Map<Integer, String> map = new HashMap<>();
                for (HabitBean h : datas) {
                    map.put(h.getType(), h.getName());
                }
                for (UserHabitSettingBean u : us) {
                    u.setName(map.get(u.getType()));
                    map.remove(u.getType());
                }
                Set<Integer> sets = map.keySet();
                for (Integer i : sets) {
                    UserHabitSettingBean uh = createDefaultSetting(i, map.get(i));
                    List<UserHabitSettingBean> list = new HabitSettingQuery(MainApplication.mContext, 2, new Object[]{i}).query(UserHabitSettingBean.class);
                    if (list == null || list.size() == 0) {
                        dao.create(uh);
                    }
                    us.add(uh);
                }
            }
        }
        us.iterator();
        int openHabitSize = 0;
        for (int i = 0; i < us.size(); i++) {
            UserHabitSettingBean u = us.get(i);
            int status = u.getStatus();
            if (status != 2) {
                openHabitSize++;
            }
        }
        UserPreferences.saveOpenHabitSize(openHabitSize);
        return pullHabitSettings();
    }

    /**
     * Writes one habit record, given the rows already found for its user, timestamp and type. With
     * a match, the record takes the first match's localId and is uploaded; then status 1 is
     * written with createHabit and any other status with updateHabit. With no match, only this
     * branch stamps the session user id before the upload and saveHabit. The upload is started
     * before the local write and is not awaited, so a failed upload does not stop the local save.
     */
    private ObservableSource saveUserHabitLocal(UserHabitBean userHabitBean, UserHabitDao userHabitDao, List<UserHabitBean> existing) throws Exception {
        if (existing != null && existing.size() > 0) {
            userHabitBean.setLocalId(existing.get(0).getLocalId());
            List<UserHabitBean> list = new ArrayList<>();
            list.add(userHabitBean);
            uploadUserHabits(list);
            if (userHabitBean.getStatus() == 1) {
                return userHabitDao.createHabit(userHabitBean);
            } else {
                return userHabitDao.updateHabit(userHabitBean);
            }
        } else {
            List<UserHabitBean> list = new ArrayList<>();
            userHabitBean.setUserId(UserSession.getInstance().getUserId());
            list.add(userHabitBean);
            uploadUserHabits(list);
            return userHabitDao.saveHabit(userHabitBean);
        }

    }

    /**
     * Saves a non-empty server catalog as JSON in UserPreferences and in HabitDataManager, then
     * chains syncHabitSettings. The save must come first, because the merge inside
     * syncHabitSettings reads the catalog back from UserPreferences. An empty catalog changes
     * nothing and emits true. getData() is read without a null check, so the response must carry a
     * list.
     */
    private ObservableSource saveRemoteHabitSettings(HttpResponse<List<HabitBean>> response) throws Exception {
        List<HabitBean> datas = response.getData();
        if (datas.size() > 0) {
            UserPreferences.saveHabitList(JSON.toJSONString(datas));
            HabitDataManager habitDataManager = HabitDataManager.getInstance();
            habitDataManager.updateHabits(datas);
            //save setting
            return syncHabitSettings();
        } else {
            return Observable.just(true);
        }
    }

    /**
     * Takes the same steps as saveRemoteHabitSettings; fetchHabitSettings uses this one and
     * refreshHabitSettings the other.
     */
    private ObservableSource saveRemoteHabitList(HttpResponse<List<HabitBean>> response) throws Exception {
        List<HabitBean> datas = response.getData();
        if (datas.size() > 0) {
            UserPreferences.saveHabitList(JSON.toJSONString(datas));
            HabitDataManager habitDataManager = HabitDataManager.getInstance();
            habitDataManager.updateHabits(datas);
            return syncHabitSettings();
        } else {
            return Observable.just(true);
        }
    }

    /**
     * Maps a saved record to an analytics event. Type 1 logs drinkall_save when count is exactly 8
     * and drinkonce_save for any other count. Types 2, 3 and 4 each log their own event, and any
     * other type logs nothing. Example: type 1 with count 3 gives drinkonce_save.
     */
    private void recordHabitEvent(int type, int count) {
        switch (type) {
            case 1:
                if (count == 8) {
                    AnalyticsTracker.INSTANCE.trackEventQuiet("drinkall_save");
                } else {
                    AnalyticsTracker.INSTANCE.trackEventQuiet("drinkonce_save");
                }
                break;
            case 2:
                AnalyticsTracker.INSTANCE.trackEventQuiet("shit_save");
                break;
            case 3:
                AnalyticsTracker.INSTANCE.trackEventQuiet("upearly_save");
                break;
            case 4:
                AnalyticsTracker.INSTANCE.trackEventQuiet("sleepearly_save");
                break;
        }
    }

    /**
     * Looks up records with the same user, creation timestamp and type on io, and hands them to
     * saveUserHabitLocal, whose DAO Observable becomes the result. No observeOn is applied, so the
     * result is not moved to the main thread.
     */
    public Observable<Boolean> saveHabit(UserHabitBean userHabitBean) {
        UserHabitDao userHabitDao = getDao(MainApplication.mContext, UserHabitDao.class);
        return userHabitDao
                .queryByTimestampAndType(UserSession.getInstance().getUserId(), userHabitBean.getCreateTimestamp(), userHabitBean.getType())
                .subscribeOn(Schedulers.io())
                .flatMap(existing -> saveUserHabitLocal(userHabitBean, userHabitDao, existing));

    }

    /**
     * Uploads the given sort string for the session user. The response is reduced to a flag that
     * is true only for a non-null result with code 0, but the subscriber ignores that flag and any
     * error, so the caller learns nothing.
     */
    public void syncHabitSort(String habitBeans) {
        HabitApi habitApi = getService(HabitApi.class);
        habitApi.uploadHabitSort(UserSession.getInstance().getUserId(), habitBeans)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).flatMap(new Function<HttpResponse, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(HttpResponse httpResponse) throws Exception {
                LogUtils.log("dana", "sortHabit  httpResponse = " + httpResponse.toString());
                return Observable.just(httpResponse.getResult() != null && httpResponse.getResult().getCode() == 0);
            }
        }).subscribe(new DisposableObserver<Boolean>() {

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

    /**
     * Fetches the server's settings and writes each one over the local row of the same type. A row
     * with a local match takes the first match's localId and is updated; any other row is
     * inserted. Every row is first marked with isSync 2. User id 1 returns true without a request,
     * and an empty server list changes nothing. This method adds no observeOn.
     */
    public Observable<Boolean> pullHabitSettings() {
        if (UserSession.getInstance().getUserId() == 1) {
            return Observable.just(true);
        }
        HabitApi habitApi = getService(HabitApi.class);
        return habitApi.getHabitSettingList(UserSession.getInstance().getUserId(), 1L)
                .subscribeOn(Schedulers.io())
                .flatMap(response -> {
                    List<UserHabitSettingBean> datas = response.getData();
                    int length = datas.size();
                    if (length == 0) {
                        return Observable.just(true);
                    }
                    Dao dao = DatabaseHelper.getInstance(MainApplication.mContext).getDao(UserHabitSettingBean.class);
                    for (int i = 0; i < length; i++) {
                        UserHabitSettingBean u = datas.get(i);
                        List<UserHabitSettingBean> list = new HabitSettingQuery(MainApplication.mContext, 2,
                                new Object[]{u.getType()}).query(UserHabitSettingBean.class);
                        u.setIsSync(2);
                        // For type 0, each non-null menstruation field is copied to
                        // UserPreferences. The forecast is stored as a boolean that is false only
                        // for the value 2, so both 0 and 1 store true.
                        if (u.getType() == 0) {
                            if (u.getMenstruationForecast() != null) {
                                UserPreferences.saveMenstruationForecast(u.getMenstruationForecast() != 2);
                            }
                            if (u.getMenstruationDays() != null) {
                                UserPreferences.saveMenstruationDay(u.getMenstruationDays());
                            }
                            if (u.getMenstruationCycle() != null) {
                                UserPreferences.saveMenstruationCycle(u.getMenstruationCycle());
                            }

                            if (u.getSmartMenstruationDays() != null) {
                                UserPreferences.saveMenstruationForecastDay(u.getSmartMenstruationDays());
                            }
                            if (u.getSmartMenstruationCycle() != null) {
                                UserPreferences.saveMenstruationForecastCycle(u.getSmartMenstruationCycle());
                            }
                        }
                        // For type 1, a non-null, non-zero target is saved under
                        // KEY_TARGET_DRINK_COUNT with KEY_HAS_SET_COUNT true. A null or zero
                        // target only sets the flag to false and keeps the earlier saved target.
                        // Example: a target of 0 stores false and keeps the old count.
                        if (u.getType() == 1) {
                            if (u.getTargetCount() != null && u.getTargetCount() != 0) {
                                MmkvHelper.putInt("KEY_TARGET_DRINK_COUNT", u.getTargetCount());
                                MmkvHelper.putBoolean("KEY_HAS_SET_COUNT", true);
                            } else {
                                MmkvHelper.putBoolean("KEY_HAS_SET_COUNT", false);
                            }
                        }
                        if (list == null || list.size() == 0) {
                            dao.create(u);
                        } else {
                            if (list.size() > 0) {
                                u.setLocalId(list.get(0).getLocalId());
                                dao.update(u);
                            }
                        }
                    }
                    return Observable.just(true);
                });
    }

    /**
     * Fetches the catalog, with the user id when logged in and null for a guest, and passes it to
     * saveRemoteHabitSettings. That step also runs syncHabitSettings and so pullHabitSettings. The
     * subscriber ignores every value and error, so callers see only the effects in preferences,
     * HabitDataManager and the database.
     */
    public void refreshHabitSettings() {
        Integer userId = null;
        if (UserSession.getInstance().isLoggedIn()) {
            userId = UserSession.getInstance().getUserId();
        }

        HabitApi habitApi = getService(HabitApi.class);
        habitApi.getHabitSettings(userId, 1L).subscribeOn(Schedulers.io())
                .flatMap(response -> saveRemoteHabitSettings(response))
                .subscribe(new DisposableObserver<Boolean>() {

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

    /**
     * Fetches the session user's habit records and writes them locally. Each record is matched to
     * a local row by a query given only its creation timestamp, not its type as in saveHabit. A
     * match lends its localId and the row is updated; otherwise the record is inserted. All are
     * marked isSync 2, and an empty list changes nothing and emits true.
     */
    public Observable<Boolean> pullUserHabits() {
        HabitApi habitApi = getService(HabitApi.class);
        return habitApi.getUserHabitList(UserSession.getInstance().getUserId(), 1L)
                .subscribeOn(Schedulers.io())
                .flatMap(response -> {
                    List<UserHabitBean> datas = response.getData();
                    int length = datas.size();
                    if (length == 0) {
                        return Observable.just(true);
                    }
                    Dao dao = DatabaseHelper.getInstance(MainApplication.mContext).getDao(UserHabitBean.class);
                    for (int i = 0; i < length; i++) {
                        UserHabitBean u = datas.get(i);
                        List<UserHabitBean> list = new HabitSettingQuery(MainApplication.mContext, 1,
                                new Object[]{u.getCreateTimestamp()}).query(UserHabitBean.class);
                        u.setIsSync(2);
                        if (list == null || list.size() == 0) {
                            dao.create(u);
                        } else {
                            if (list.size() > 0) {
                                u.setLocalId(list.get(0).getLocalId());
                                dao.update(u);
                            }
                        }
                    }
                    return Observable.just(true);
                });

    }

    /**
     * Runs the same catalog fetch and settings sync as refreshHabitSettings, but returns the chain
     * so the caller can wait for it and see its errors. A guest sends a null user id.
     */
    public Observable<Boolean> fetchHabitSettings() {
        Integer userId = null;
        if (UserSession.getInstance().isLoggedIn()) {
            userId = UserSession.getInstance().getUserId();
        }
        HabitApi habitApi = getService(HabitApi.class);

        return habitApi.getHabitSettings(userId, 1L).subscribeOn(Schedulers.io())
                .flatMap(response -> saveRemoteHabitList(response));
    }

    /**
     * Sends every field of the setting to the server, using the session user id rather than the
     * row's own. The emitted flag is true only when the result is non-null with code 0; a network
     * failure reaches the subscriber as onError instead. The response is moved to the main thread
     * before the flag is built.
     */
    public Observable<Boolean> updateHabitSettingRemote(UserHabitSettingBean item) {
        return getService(HabitApi.class).updateHabitSetting(item.getAlert(),
                item.getAlertTime(),
                item.getAlertTimeInterva(),
                item.getMenstruationCycle(),
                item.getMenstruationDays(),
                item.getMenstruationForecast(),
                item.getMenstruationRecentDatenum(),
                item.getName(),
                item.getOverAlertTime(),
                item.getStatus(),
                UserSession.getInstance().getUserId(),
                item.getType(),
                item.getSmartMenstruationCycle(),
                item.getSmartMenstruationDays(),
                item.getTargetCount()
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).flatMap(new Function<HttpResponse, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(HttpResponse httpResponse) throws Exception {
                        LogUtils.log("dana", "updateHabitSet  httpResponse = " + httpResponse.toString());
                        return Observable.just(httpResponse.getResult() != null && httpResponse.getResult().getCode() == 0);
                    }
                });
    }

    /**
     * Patches the first local setting of the given type with each argument that is not null, saves
     * it, and then sends the whole row through updateHabitSettingRemote, emitting its flag on the
     * main thread. A null argument keeps the stored value, so no field can be cleared this way,
     * and the type only selects the row. Example: alert 1 with every other argument null changes
     * only alert. When no row of the type exists nothing is emitted, and the source never calls
     * onComplete, so subscribers get at most one value and no completion.
     */
    public Observable<Boolean> updateHabitSettingAndSync(Integer alert,
                                                String alertTime,
                                                Integer alertTimeInterva,
                                                Integer menstruationCycle,
                                                Integer menstruationDays,
                                                Integer menstruationForecast,
                                                Integer menstruationRecentDatenum,
                                                String name,
                                                String overAlertTime,
                                                Integer status,
                                                Integer type,
                                                Integer smartMenstruationCycle,
                                                Integer smartMenstruationDays,
                                                Integer targetCount) {
        return Observable.create(new ObservableOnSubscribe<UserHabitSettingBean>() {
            @Override
            public void subscribe(ObservableEmitter<UserHabitSettingBean> emitter) throws Exception {
                Dao dao = DatabaseHelper.getInstance(MainApplication.mContext).getDao(UserHabitSettingBean.class);
                // list.size() is called directly, so the query must return a list, not null.
                List<UserHabitSettingBean> list = new HabitSettingQuery(MainApplication.mContext, 2, new Object[]{type}).query(UserHabitSettingBean.class);
                if (list.size() > 0) {
                    UserHabitSettingBean u = list.get(0);
                    if (alert != null) {
                        u.setAlert(alert);
                    }
                    if (alertTime != null) {
                        u.setAlertTime(alertTime);
                    }
                    if (alertTimeInterva != null) {
                        u.setAlertTimeInterva(alertTimeInterva);
                    }
                    if (menstruationCycle != null) {
                        u.setMenstruationCycle(menstruationCycle);
                    }
                    if (menstruationDays != null) {
                        u.setMenstruationDays(menstruationDays);
                    }
                    if (menstruationForecast != null) {
                        u.setMenstruationForecast(menstruationForecast);
                    }
                    if (menstruationRecentDatenum != null) {
                        u.setMenstruationRecentDatenum(menstruationRecentDatenum);
                    }
                    if (name != null) {
                        u.setName(name);
                    }
                    if (overAlertTime != null) {
                        u.setOverAlertTime(overAlertTime);
                    }
                    if (status != null) {
                        u.setStatus(status);
                    }

                    if (smartMenstruationCycle != null) {
                        u.setSmartMenstruationCycle(smartMenstruationCycle);
                    }
                    if (smartMenstruationDays != null) {
                        u.setSmartMenstruationDays(smartMenstruationDays);
                    }
                    if (targetCount != null) {
                        u.setTargetCount(targetCount);
                    }
                    dao.update(u);
                    emitter.onNext(u);
                }
            }
        }).subscribeOn(Schedulers.io())
                .flatMap(new Function<UserHabitSettingBean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(UserHabitSettingBean userHabitSettingBean) throws Exception {
                        // The remote call gets the saved bean, so the server receives the full
                        // merged row, not just the changed arguments.
                        return updateHabitSettingRemote(userHabitSettingBean);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A deactivated habit is stored with status 2 and an active one with status 1. The server
     * update is not awaited and its errors are ignored. True is emitted, once the row is written,
     * even when no row of the type exists.
     */
    public Observable<Boolean> toggleHabitStatus(int type, boolean deactivate) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                Dao dao = DatabaseHelper.getInstance(MainApplication.mContext).getDao(UserHabitSettingBean.class);
                List<UserHabitSettingBean> list = new HabitSettingQuery(MainApplication.mContext, 2, new Object[]{type}).query(UserHabitSettingBean.class);
                if (list.size() > 0) {
                    UserHabitSettingBean u = list.get(0);
                    u.setStatus(deactivate ? 2 : 1);
                    dao.update(u);
                    updateHabitSettingRemote(u).subscribe(new DisposableObserver<Boolean>() {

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
                // onNext is called without onComplete, so this Observable emits once and never
                // completes.
                emitter.onNext(true);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Makes the same null-skipping patch as updateHabitSettingAndSync and then pushes the row to
     * the server, but subscribes by itself and returns nothing. The server update's results and
     * errors are ignored. The outer subscribe() passes no error callback, so a database error goes
     * to RxJava's global error handler.
     */
    public void updateHabitSettingLocal(Integer alert,
                                        String alertTime,
                                        Integer alertTimeInterva,
                                        Integer menstruationCycle,
                                        Integer menstruationDays,
                                        Integer menstruationForecast,
                                        Integer menstruationRecentDatenum,
                                        String name,
                                        String overAlertTime,
                                        Integer status,
                                        Integer type,
                                        Integer smartMenstruationCycle,
                                        Integer smartMenstruationDays,
                                        Integer targetCount) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                Dao dao = DatabaseHelper.getInstance(MainApplication.mContext).getDao(UserHabitSettingBean.class);
                List<UserHabitSettingBean> list = new HabitSettingQuery(MainApplication.mContext, 2, new Object[]{type}).query(UserHabitSettingBean.class);
                if (list.size() > 0) {
                    UserHabitSettingBean u = list.get(0);
                    if (alert != null) {
                        u.setAlert(alert);
                    }
                    if (alertTime != null) {
                        u.setAlertTime(alertTime);
                    }
                    if (alertTimeInterva != null) {
                        u.setAlertTimeInterva(alertTimeInterva);
                    }
                    if (menstruationCycle != null) {
                        u.setMenstruationCycle(menstruationCycle);
                    }
                    if (menstruationDays != null) {
                        u.setMenstruationDays(menstruationDays);
                    }
                    if (menstruationForecast != null) {
                        u.setMenstruationForecast(menstruationForecast);
                    }
                    if (menstruationRecentDatenum != null) {
                        u.setMenstruationRecentDatenum(menstruationRecentDatenum);
                    }
                    if (name != null) {
                        u.setName(name);
                    }
                    if (overAlertTime != null) {
                        u.setOverAlertTime(overAlertTime);
                    }
                    if (status != null) {
                        u.setStatus(status);
                    }
                    if (smartMenstruationCycle != null) {
                        u.setSmartMenstruationCycle(smartMenstruationCycle);
                    }
                    if (smartMenstruationDays != null) {
                        u.setSmartMenstruationDays(smartMenstruationDays);
                    }
                    if (targetCount != null) {
                        u.setTargetCount(targetCount);
                    }
                    dao.update(u);
                    updateHabitSettingRemote(u).subscribe(new DisposableObserver<Boolean>() {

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
                emitter.onNext(true);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Uploads the records as one JSON array and reduces the response to a success flag on the main
     * thread. When a response arrives, the first record is checked, and if its status is 0 an
     * analytics event is logged for its type and count. The event is logged whether the flag is
     * true or false, and not at all on a network error. The callers in this class pass
     * single-record lists, so the first record is the one just saved.
     */
    public void uploadUserHabits(List<UserHabitBean> habitBeans) {
        HabitApi habitApi = getService(HabitApi.class);
        habitApi.uploadHabits(JSON.toJSONString(habitBeans))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).flatMap(new Function<HttpResponse, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(HttpResponse httpResponse) throws Exception {
                LogUtils.log("dana", "updateUserHabit  httpResponse = " + httpResponse.toString());
                return Observable.just(httpResponse.getResult() != null && httpResponse.getResult().getCode() == 0);
            }
        })
                .subscribe(new DisposableObserver<Boolean>() {

                    @Override
                    public void onNext(Boolean b) {
                        UserHabitBean bean = habitBeans.get(0);
                        if (bean != null) {
                            if (bean.getStatus() == 0) {
                                recordHabitEvent(bean.getType(), bean.getCount());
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
     * Reads the session user's records for one datenum and delivers them on the main thread.
     */
    public Observable<List<UserHabitBean>> getUserHabitsByDate(int datenum) {
        UserHabitDao userHabitDao = getDao(MainApplication.mContext, UserHabitDao.class);
        return userHabitDao.queryByDate(UserSession.getInstance().getUserId(), datenum)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the session user's settings and runs buildHabitSettings on them before the switch to
     * the main thread, so this read can also insert default rows.
     */
    public Observable<List<UserHabitSettingBean>> getHabitSettings() {
        UserHabitSettingDao userHabitSettingDao = getDao(MainApplication.mContext, UserHabitSettingDao.class);
        return userHabitSettingDao.queryByUser(UserSession.getInstance().getUserId())
                .subscribeOn(Schedulers.io())
                .map(list -> buildHabitSettings(list))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the session user's records of one type and delivers them on the main thread.
     */
    public Observable<List<UserHabitBean>> getUserHabitsByType(int type) {
        UserHabitDao userHabitDao = getDao(MainApplication.mContext, UserHabitDao.class);
        return userHabitDao.queryByType(UserSession.getInstance().getUserId(), type)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Works like getHabitSettings but merges with buildHabitSettingsFiltered, so stored rows with
     * status 2 are left out of the result while staying in the database.
     */
    public Observable<List<UserHabitSettingBean>> getHabitSettingsFiltered() {
        UserHabitSettingDao userHabitSettingDao = getDao(MainApplication.mContext, UserHabitSettingDao.class);
        return userHabitSettingDao.queryByUser(UserSession.getInstance().getUserId())
                .subscribeOn(Schedulers.io())
                .map(list -> buildHabitSettingsFiltered(list))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Chains the local merge and open-habit count of syncHabitSettingsLocal with
     * pullHabitSettings, and delivers the pull's flag on the main thread. Both steps write to the
     * database, and the second starts only after the first has saved its defaults.
     */
    public Observable<Boolean> syncHabitSettings() {
        UserHabitSettingDao userHabitSettingDao = getDao(MainApplication.mContext, UserHabitSettingDao.class);
        return userHabitSettingDao.queryByUser(UserSession.getInstance().getUserId())
                .subscribeOn(Schedulers.io())
                .flatMap(us -> syncHabitSettingsLocal(us))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Passes both datenum ranges straight to the DAO for the session user; how the two ranges
     * combine is decided there.
     */
    public Observable<List<UserHabitBean>> getUserHabitsInRange(int startDatenum, int overDatenum, int startDatenum2, int overDatenum2) {
        UserHabitDao userHabitDao = getDao(MainApplication.mContext, UserHabitDao.class);
        return userHabitDao.queryInRange(UserSession.getInstance().getUserId(), startDatenum, overDatenum, startDatenum2, overDatenum2)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls sortHabit with the session user and type, then deletes the matching local settings.
     * The local delete runs after any response, even one whose code is not 0, but is skipped when
     * the request fails. Once the delete is done, type 0 or -1 posts a DeleteTypeEvent with
     * TYPE_MENSTRUATION on the main thread. Every other outcome and error is ignored.
     */
    public void deleteHabit(int type) {
        HabitApi habitApi = getService(HabitApi.class);
        habitApi.sortHabit(UserSession.getInstance().getUserId(), type)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<HttpResponse, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(HttpResponse httpResponse) throws Exception {
                        LogUtils.log("dana", "sortHabit  httpResponse = " + httpResponse.toString());
                        return Observable.just(httpResponse.getResult() != null && httpResponse.getResult().getCode() == 0);
                    }
                })
                .flatMap(new Function<Boolean, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Boolean aBoolean) throws Exception {
                        // -1 removes every habit setting, otherwise only the given type
                        if (type == -1) {
                            new HabitSettingQuery(MainApplication.mContext, 3).delete(UserHabitSettingBean.class);
                        } else {
                            new HabitSettingQuery(MainApplication.mContext, 4, new Object[]{type}).delete(UserHabitSettingBean.class);
                        }
                        return Observable.just(true);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Object>() {

                    @Override
                    public void onNext(Object aBoolean) {
                        if (type == 0 || type == -1) {
                            EventBus.getDefault().post(new EventModels.DeleteTypeEvent(EventModels.DeleteTypeEvent.TYPE_MENSTRUATION));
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
}
