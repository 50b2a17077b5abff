/*
 * Connects the diet and exercise HTTP API with the local ORMLite database and the
 * preference-backed stores. It covers sign cards (meal and exercise check-ins), the user's custom
 * foods and exercises, unit configuration and diet search. Most public methods return an RxJava
 * Observable that calls DietApi on the io scheduler, unwraps the HttpResponse payload and, for
 * writes, mirrors the result into SignCardStore or DietUnitStore. The sync methods and a few
 * others subscribe themselves and ignore the outcome. Uploading a created or edited sign card also
 * records its foods or exercises in per-user custom tables, with their used units kept newest
 * first. Card writes stamp the current epoch second into UserPreferences, and syncSignCards sends
 * that value to the server.
 */
package com.calmedor.weightrecord.diet;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.dao.Dao;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.common.DietCollectionRequest;
import com.calmedor.weightrecord.common.SearchDietResponse;
import com.calmedor.weightrecord.common.SearchDietResponse.Item;
import com.calmedor.weightrecord.common.SearchDietResponse.Quantifier;
import com.calmedor.weightrecord.common.SearchDietResponse.Unit;
import com.calmedor.weightrecord.common.SearchDietResponse.UnitItem;
import com.calmedor.weightrecord.common.SignCardResponse;
import com.calmedor.weightrecord.common.analytics.AnalyticsTracker;
import com.calmedor.weightrecord.common.bean.DietUnitConfigResponse;
import com.calmedor.weightrecord.common.bean.ExerciseDetail;
import com.calmedor.weightrecord.common.bean.ExerciseUnit;
import com.calmedor.weightrecord.common.bean.Food;
import com.calmedor.weightrecord.common.bean.FoodDetail;
import com.calmedor.weightrecord.common.bean.HotFood;
import com.calmedor.weightrecord.common.bean.NewFoodDetail;
import com.calmedor.weightrecord.common.bean.NewFoodUnit;
import com.calmedor.weightrecord.common.bean.UnitInfoBean;
import com.calmedor.weightrecord.common.http.DietApi;
import com.calmedor.weightrecord.common.http.HttpResponse;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.db.DietPlanDBManager;
import com.calmedor.weightrecord.db.DietUnitStore;
import com.calmedor.weightrecord.db.FoodRecordHelper;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.SignCardStore;
import com.calmedor.weightrecord.db.SqlQuery;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.db.UserPrefs;
import com.calmedor.weightrecord.db.table.CustomExerciseDetail;
import com.calmedor.weightrecord.db.table.CustomFoodDetail;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.mvvm.logic.model.DietPlanBean;
import com.calmedor.weightrecord.ui.sign.SignDetailManager;
import com.calmedor.weightrecord.util.CardTypeHelper;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.StringUtils;
import com.yunmai.library.util.DataCallback;
import com.yunmai.library.util.NumberUtil;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ren.yale.android.retrofitcachelibrx2.transformer.CacheTransformer;

/**
 * 饮食仓库类
 * 1. 支持饮食相关的数据操作
 * 2. 支持签卡、饮食搜索、计划等功能
 */
public class DietRepository extends BaseRepository {


    /**
     * 保存自定义运动
     *
     * @param foods 自定义运动列表
     */
    private void saveCustomExercises(List<SignCard.UserSignCardExercise> foods) throws SQLException {
        // A single epoch-second timestamp is taken for the whole batch, so every row and unit
        // touched in this call gets the same lastTime. For example, 1700000000123 ms is truncated
        // to 1700000000.
        int lastTime = (int) (System.currentTimeMillis() / 1000);
        // The DAO is fetched once and reused for every exercise in the list. Any SQLException ends
        // the loop and propagates to the caller, so exercises later in the list are left unsaved.
        Dao<CustomExerciseDetail, Integer> dao = DatabaseHelper.getInstance(MainApplication.mContext)
                .getDao(CustomExerciseDetail.class);
        for (int i = 0; i < foods.size(); i++) {
            SignCard.UserSignCardExercise bean = foods.get(i);
            // Finds the current user's stored row by matching the exercise name against column
            // c_04 and the user id against column c_02. Only the first match is used, even if
            // several rows share the name.
            List<CustomExerciseDetail> inDB = dao.queryBuilder().where().eq("c_04", bean.getExerciseName())
                    .and()
                    .eq("c_02", UserSession.getInstance().getUserId())
                    .query();
            if (inDB != null && inDB.size() > 0) {
                CustomExerciseDetail detail = inDB.get(0);
                // usedExerciseUnits is a JSON array of ExerciseUnit. When it is non-empty, it is
                // parsed, merged with this exercise's unit and written back. When it is empty, the
                // else branch starts a fresh one-element list.
                if (!StringUtils.isEmpty(detail.getUsedExerciseUnits())) {
                    List<ExerciseUnit> list = JSON.parseArray(detail.getUsedExerciseUnits(), ExerciseUnit.class);
                    boolean isInList = false;
                    for (ExerciseUnit exerciseUnit : list) {
                        // A stored unit matches only when both its count and its unit text equal
                        // the card's values. A match just refreshes its lastTime and keeps its
                        // position. Otherwise a new unit goes to index 0. For example, with [10
                        // min, 1 hour], saving 1 hour leaves the order unchanged, while saving 30
                        // min gives [30 min, 10 min, 1 hour].
                        if (exerciseUnit.getCount().equals(bean.getCount())
                                && exerciseUnit.getUnitText().equals(bean.getUnit())) {
                            isInList = true;
                            exerciseUnit.setLastTime(lastTime);
                            break;
                        }
                    }
                    if (!isInList) {
                        list.add(0, buildExerciseUnit(lastTime, bean));
                    }
                    detail.setUsedExerciseUnits(JSON.toJSONString(list));
                } else {
                    List<ExerciseUnit> list = new ArrayList<>();
                    list.add(0, buildExerciseUnit(lastTime, bean));
                    detail.setUsedExerciseUnits(JSON.toJSONString(list));
                }
                // The row's own lastTime is refreshed in both branches, so any save of this
                // exercise marks the whole row as recently used.
                detail.setLastTime(lastTime);
                dao.update(detail);
            } else {
                // With no stored row, SignDetailManager's in-memory exercise details, keyed by
                // name, supply the template. Names missing from that map are skipped silently, so
                // no custom row is created for them.
                ExerciseDetail exerciseDetail = SignDetailManager.Companion.getInstance().getExerciseDetails().get(bean.getExerciseName());
                if (exerciseDetail == null) {
                    continue;
                }
                // 不存在
                CustomExerciseDetail exerciseDetail1 = new CustomExerciseDetail();
                exerciseDetail1.setCalory(exerciseDetail.getCalory());
                exerciseDetail1.setExerciseId(exerciseDetail.getExerciseId());
                exerciseDetail1.setExerciseType(exerciseDetail.getExerciseType());
                exerciseDetail1.setUnitType(exerciseDetail.getUnitType());
                exerciseDetail1.setUnit(exerciseDetail.getUnit());
                exerciseDetail1.setUserId(UserSession.getInstance().getUserId());
                exerciseDetail1.setName(exerciseDetail.getName());
                exerciseDetail1.setLastTime(lastTime);
                exerciseDetail1.setMet(exerciseDetail.getMet());
                exerciseDetail1.setMetId(exerciseDetail.getMetId());
                // recentUnit is stored as the JSON text of the template's recent-unit value, while
                // usedExerciseUnits below starts with only this card's unit.
                exerciseDetail1.setRecentUnit(JSON.toJSONString(exerciseDetail.getRecentUnit()));

                List<ExerciseUnit> list = new ArrayList<>();
                list.add(0, buildExerciseUnit(lastTime, bean));
                exerciseDetail1.setUsedExerciseUnits(JSON.toJSONString(list));
                dao.create(exerciseDetail1);
            }
        }
    }

    /**
     * 保存自定义食物
     */
    private void saveCustomFoods(List<SignCard.UserSignCardFood> foods) throws SQLException {
        // Uses the same batch timestamp as the exercise version: one epoch-second value shared by
        // every food row and unit written in this call.
        int lastTime = (int) (System.currentTimeMillis() / 1000);
        Dao<CustomFoodDetail, Integer> dao = DatabaseHelper.getInstance(MainApplication.mContext)
                .getDao(CustomFoodDetail.class);
        for (int i = 0; i < foods.size(); i++) {
            SignCard.UserSignCardFood bean = foods.get(i);

            // Looks up the food row by name in column c_04 and the current user id in column c_02.
            // The first match, if any, is updated; otherwise a row is built from the in-memory
            // food details.
            List<CustomFoodDetail> inDB = dao.queryBuilder().where().eq("c_04", bean.getFoodName())
                    .and()
                    .eq("c_02", UserSession.getInstance().getUserId())
                    .query();
            if (inDB != null && inDB.size() > 0) {
                CustomFoodDetail detail = inDB.get(0);
                if (!StringUtils.isEmpty(detail.getUsedFoodUnits())) {
                    List<NewFoodUnit> list = JSON.parseArray(detail.getUsedFoodUnits(), NewFoodUnit.class);
                    // parseArray can yield null for JSON text that holds no array. Replacing it
                    // with an empty list lets the merge below always add the new unit.
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    boolean isInList = false;
                    // Matching is the same as for exercises: equal count and equal unit text
                    // refresh the existing entry's lastTime in place. A food unit with a new count
                    // or unit text is inserted at the front.
                    for (NewFoodUnit exerciseUnit : list) {
                        if (exerciseUnit.getCount().equals(bean.getCount())
                                && exerciseUnit.getUnitText().equals(bean.getUnit())) {
                            isInList = true;
                            exerciseUnit.setLastTime(lastTime);
                            break;
                        }
                    }
                    if (!isInList) {
                        list.add(0, buildFoodUnit(lastTime, bean));
                    }
                    detail.setUsedFoodUnits(JSON.toJSONString(list));
                } else {
                    List<NewFoodUnit> list = new ArrayList<>();
                    list.add(0, buildFoodUnit(lastTime, bean));
                    detail.setUsedFoodUnits(JSON.toJSONString(list));
                }
                detail.setLastTime(lastTime);
                dao.update(detail);
            } else {
                // Rows are only created for foods that SignDetailManager's food-details map knows
                // by name. Unknown names are skipped without error.
                FoodDetail foodDetail = SignDetailManager.Companion.getInstance().getFoodDetails().get(bean.getFoodName());
                if (foodDetail == null) {
                    continue;
                }
                // 不存在
                CustomFoodDetail foodDetail1 = new CustomFoodDetail();
                foodDetail1.setCalory(foodDetail.getCalory());
                // Fat, protein and carbohydrate are turned into Float through
                // NumberUtil.parseFloat. A null source value stays null rather than being parsed,
                // so a missing nutrient is stored as absent.
                foodDetail1.setFat(foodDetail.getFat() == null ? null : Float.valueOf(NumberUtil.parseFloat(foodDetail.getFat())));
                foodDetail1.setProtein(foodDetail.getProtein() == null ? null : Float.valueOf(NumberUtil.parseFloat(foodDetail.getProtein())));
                foodDetail1.setCarbohydrate(foodDetail.getCarbohydrate() == null ? null : Float.valueOf(NumberUtil.parseFloat(foodDetail.getCarbohydrate())));
                foodDetail1.setHealthLight(foodDetail.getHealthLight());
                foodDetail1.setKetogenicLight(foodDetail.getKetogenicLight());
                foodDetail1.setFoodId(foodDetail.getFoodId());
                foodDetail1.setName(foodDetail.getName());
                foodDetail1.setUserId(UserSession.getInstance().getUserId());
                // Rows created from sign cards always get foodType 1, whatever type the template
                // food had.
                foodDetail1.setFoodType(1);
                foodDetail1.setLastTime(lastTime);
                foodDetail1.setUnit(foodDetail.getUnit());
                foodDetail1.setRecentUnit(JSON.toJSONString(foodDetail.getRecentUnit()));

                List<NewFoodUnit> list = new ArrayList<>();
                list.add(0, buildFoodUnit(lastTime, bean));
                foodDetail1.setUsedFoodUnits(JSON.toJSONString(list));
                dao.create(foodDetail1);
            }
        }
    }

    /**
     * Builds the unit entry from the card's exercise. It copies count, ids, unit text, minute and
     * multiple. The card's exerciseType is written to both the exerciseType and type fields.
     */
    @NotNull
    private ExerciseUnit buildExerciseUnit(int lastTime, SignCard.UserSignCardExercise bean) {
        ExerciseUnit unit = new ExerciseUnit();
        unit.setLastTime(lastTime);
        unit.setCount(bean.getCount());
        unit.setExerciseId(bean.getExerciseId());
        unit.setExerciseType(bean.getExerciseType());
        unit.setUnitText(bean.getUnit());
        unit.setMinute(bean.getMinute());
        unit.setMultiple(bean.getMultiple());
        unit.setType(bean.getExerciseType());
        return unit;
    }

    /**
     * Builds the food unit entry from the card's food, copying count, ids, unit text, category and
     * weight. It stamps the current session's user id instead of any id on the card.
     */
    @NotNull
    private NewFoodUnit buildFoodUnit(int lastTime, SignCard.UserSignCardFood bean) {
        NewFoodUnit unit = new NewFoodUnit();
        unit.setLastTime(lastTime);
        unit.setCount(bean.getCount());
        unit.setFoodId(bean.getFoodId());
        unit.setFoodType(bean.getFoodType());
        unit.setUnitText(bean.getUnit());
        unit.setUnitCategory(bean.getUnitCategory());
        unit.setWeight(bean.getWeight());
        unit.setUserId(UserSession.getInstance().getUserId());
        return unit;
    }

    /**
     * Only cards whose event time falls in the current week are reported. eventTime is in seconds,
     * and multiplying by 1000L keeps the product in long range. For example, 1700000000 * 1000
     * would overflow an int but becomes 1700000000000 ms as a long.
     */
    private void reportSignCardEvent(SignCard signCard) {
        if (!DateUtils.isSameWeek(new java.util.Date(), new java.util.Date(signCard.getEventTime() * 1000L))) {
            return;
        }
        String eventName;
        // Card type codes 1001 to 1004 each get their own meal event name, while 2001 to 2005 all
        // share exercise_save. Any other type leaves the name empty, and the check below then
        // tracks nothing.
        switch (signCard.getCardType()) {
            case 1001: {
                eventName = "breakfast_save";
                break;
            }
            case 1002: {
                eventName = "lunch_save";
                break;
            }
            case 1003: {
                eventName = "dinner_save";
                break;
            }
            case 1004: {
                eventName = "extra_meal_save";
                break;
            }
            case 2001:
            case 2002:
            case 2003:
            case 2004:
            case 2005: {
                eventName = "exercise_save";
                break;
            }
            default: {
                eventName = "";
                break;
            }
        }
        if (StringUtils.isNotEmpty(eventName)) {
            AnalyticsTracker.INSTANCE.trackEventQuiet(eventName);
        }
    }



    /**
     * 获取食物信息
     */
    public Observable<Food> fetchFood(String food, int signType) {

        // The user id is read when the method is called, not when the Observable is subscribed. A
        // stream built before a user switch keeps the old id.
        int userId = UserSession.getInstance().getUserId();

        // Issues the request on the io scheduler, unwraps the payload and delivers it on the
        // Android main thread. Callers can update views directly in onNext.
        return getService(DietApi.class)
                .getFood(signType, userId, food)
                .subscribeOn(Schedulers.io())
                .map(new Function<HttpResponse<Food>, Food>() {
                    @Override
                    public Food apply(HttpResponse<Food> foodHttpResponse) throws Exception {
                        return foodHttpResponse.getData();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取新的食物详情
     */
    public Observable<NewFoodDetail> fetchNewFoodDetail(Integer type, String name, Integer id, int userId) {
        // The caller passes the user id explicitly here, unlike fetchFood. The constant 2 is
        // passed as the last request argument as it stands.
        return getService(DietApi.class)
                .getNewFoodDetail(id, name, type, userId, 2)
                .subscribeOn(Schedulers.io())
                .map(new Function<HttpResponse<NewFoodDetail>, NewFoodDetail>() {
                    @Override
                    public NewFoodDetail apply(HttpResponse<NewFoodDetail> foodHttpResponse) throws Exception {
                        return foodHttpResponse.getData();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取热门食物
     */
    public Observable<List<HotFood>> fetchHotFoods() {
        // Sends fixed arguments 3 and 1 to the hot-food endpoint and hands the data list to the
        // main thread.
        return getService(DietApi.class)
                .getHotFoods(3, 1)
                .subscribeOn(Schedulers.io())
                .map(new Function<HttpResponse<List<HotFood>>, List<HotFood>>() {
                    @Override
                    public List<HotFood> apply(HttpResponse<List<HotFood>> listHttpResponse) throws Exception {
                        if (listHttpResponse != null && listHttpResponse.getData() != null) {
                            return listHttpResponse.getData();
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 合并单位信息
     */
    public SearchDietResponse.UnitItem mergeUnitItem(UnitItem data, String unitName, int signType) {
        // Merges a unit item with the locally stored one for the same name and signType. The
        // caller's item is used when given, otherwise an empty item named unitName. Stored units
        // keep their order, incoming units whose name is already stored are dropped, and the rest
        // are appended. For example, stored [bowl, gram] plus incoming [gram, cup] gives [bowl,
        // gram, cup].
        UnitItem unitObj;

        if (data != null) {
            unitObj = data;
        } else {
            unitObj = new UnitItem();
            unitObj.setName(unitName);
        }

        // The stored item comes from DietUnitStore by the chosen item's name. Nothing is written
        // back here, so the merged result only lives in the returned object.
        UnitItem oldData = DietUnitStore.getUnitItem(unitObj.getName(), signType);
        List<SearchDietResponse.Unit> oldUnits;
        if (oldData == null || oldData.getUnits() == null) {
            oldUnits = new ArrayList<>();
        } else {
            oldUnits = oldData.getUnits();
        }

        // For each stored unit, the first incoming unit with the same name is removed from the
        // caller's own list. That list is changed in place. j is recomputed on every outer pass
        // because removals shrink the list, and the break keeps the index valid after a removal.
        for (int i = 0; i < oldUnits.size(); i++) {
            int j = unitObj.getUnits() == null ? 0 : unitObj.getUnits().size();
            for (int index = 0; index < j; index++) {
                if (unitObj.getUnits().get(index).getName().equals(oldUnits.get(i).getName())) {
                    unitObj.getUnits().remove(index);
                    break;
                }
            }
        }
        // Only the incoming units that survived deduplication are appended, so stored entries
        // always come before new ones.
        if (unitObj.getUnits() != null) {
            oldUnits.addAll(unitObj.getUnits());
        }

        List<SearchDietResponse.Quantifier> oldQuantifiersData;
        if (oldData == null || oldData.getQuantifiers() == null) {
            oldQuantifiersData = new ArrayList<>();
        } else {
            oldQuantifiersData = oldData.getQuantifiers();
        }

        // Quantifiers get the same treatment, with duplicates detected by equal unit_text. Stored
        // entries keep precedence and new ones are appended.
        for (int i = 0; i < oldQuantifiersData.size(); i++) {
            int j = unitObj.getQuantifiers() == null ? 0 : unitObj.getQuantifiers().size();
            for (int index = 0; index < j; index++) {
                if (unitObj.getQuantifiers().get(index).getUnit_text()
                        .equals(oldQuantifiersData.get(i).getUnit_text())) {
                    unitObj.getQuantifiers().remove(index);
                    break;
                }
            }
        }
        if (unitObj.getQuantifiers() != null) {
            oldQuantifiersData.addAll(unitObj.getQuantifiers());
        }

        // Returns the stored item, or a new one if nothing was stored, now named after the chosen
        // item and holding the merged lists.
        if (oldData == null) {
            oldData = new UnitItem();
        }
        oldData.setName(unitObj.getName());
        oldData.setUnits(oldUnits);
        oldData.setQuantifiers(oldQuantifiersData);

        return oldData;
    }


    /**
     * 同步签卡配置
     */
    public void syncFoodConfig() {
        // Only fetches when no config is cached. Once a non-empty config has been saved, this
        // method makes no further requests. The subscription is fire-and-forget: the result is
        // ignored and errors are only printed.
        if (StringUtils.isBlank(UserPrefs.getSignCardConfig())) {
            getService(DietApi.class)
                    .getSignCardConfig("1")
                    .subscribeOn(Schedulers.io())
                    .map(new Function<HttpResponse<String>, Boolean>() {
                        @Override
                        public Boolean apply(HttpResponse<String> stringHttpResponse) throws Exception {
                            if (stringHttpResponse != null && stringHttpResponse.getData() != null) {
                                // 缓存数据
                                String result = stringHttpResponse.getData();
                                // Saves the raw string payload as-is. getCachedSignCards later
                                // parses it as a SignCardResponse array, and a null payload leaves
                                // the cache blank.
                                UserPrefs.saveSignCardConfig(result);
                                return true;
                            } else {
                                return false;
                            }
                        }
                    })
                    .subscribe(new DisposableObserver<Boolean>() {
                        @Override
                        public void onNext(Boolean aBoolean) {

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

    /**
     * 同步数据
     */
    public Observable<Boolean> fetchDietUnitConfig(int version) {
        // Emits true whether or not a payload came back, so only a request or conversion failure
        // surfaces as an error. With no observeOn, subscribers receive the value on the io thread.
        int userId = UserSession.getInstance().getUserId();
        return getService(DietApi.class)
                .getDietUnitConfig(userId, version)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<HttpResponse<DietUnitConfigResponse>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(HttpResponse<DietUnitConfigResponse> dietUnitConfigResponseHttpResponse) throws Exception {
                        if (dietUnitConfigResponseHttpResponse != null && dietUnitConfigResponseHttpResponse.getData() != null) {
                            //缓存数据
                            DietUnitStore.saveUnitConfig(JSON.toJSONString(dietUnitConfigResponseHttpResponse.getData()));
                        }
                        return Observable.just(true);
                    }
                });
    }

    /**
     * 同步自定义运动
     */
    public Observable<Boolean> syncCustomExercises(int userId) {
        // Upserts the server's custom exercises for the given user. A row matches when the
        // exerciseId equals column c_03 and the user equals column c_02. The stream always emits
        // true unless an exception escapes.
        return getService(DietApi.class)
                .getCustomExercises(userId, 1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<HttpResponse<List<CustomExerciseDetail>>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(HttpResponse<List<CustomExerciseDetail>> listHttpResponse) throws Exception {
                        // A result code other than 0 skips all database work but still emits true,
                        // so callers cannot tell a rejected request from an empty list.
                        if (listHttpResponse.getResult().getCode() == 0) {
                            List<CustomExerciseDetail> data = listHttpResponse.getData();

                            if (data == null || data.size() == 0) {
                                return Observable.just(true);
                            }

                            Dao<CustomExerciseDetail, Integer> dao = DatabaseHelper.getInstance(MainApplication.mContext)
                                    .getDao(CustomExerciseDetail.class);

                            for (int i = 0; i < data.size(); i++) {
                                CustomExerciseDetail detail = data.get(i);
                                List<CustomExerciseDetail> inDB = dao.queryBuilder().where().eq("c_03", detail.getExerciseId())
                                        .and()
                                        .eq("c_02", userId)
                                        .query();
                                if (inDB != null && inDB.size() > 0) {
                                    // Gives the server object the stored row's localId before
                                    // dao.update, so the existing local row is rewritten instead
                                    // of a second one being created.
                                    detail.setLocalId(inDB.get(0).getLocalId());
                                    dao.update(detail);
                                } else {
                                    dao.create(detail);
                                }
                            }
                        }
                        return Observable.just(true);
                    }
                });
    }

    /**
     * 同步自定义食物
     */
    public Observable<Boolean> syncCustomFoods(int userId) {
        // Does the same for custom foods: rows are matched by foodId in column c_03 and the user
        // in c_02, then updated with the stored localId or created.
        return getService(DietApi.class)
                .getCustomFoods(userId, 1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<HttpResponse<List<CustomFoodDetail>>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(HttpResponse<List<CustomFoodDetail>> listHttpResponse) throws Exception {

                        // Like the exercise sync, a non-zero result code skips the upsert and
                        // still emits true.
                        if (listHttpResponse.getResult().getCode() == 0) {
                            List<CustomFoodDetail> data = listHttpResponse.getData();

                            if (data == null || data.size() == 0) {
                                return Observable.just(true);
                            }

                            Dao<CustomFoodDetail, Integer> dao = DatabaseHelper.getInstance(MainApplication.mContext)
                                    .getDao(CustomFoodDetail.class);

                            for (int i = 0; i < data.size(); i++) {
                                CustomFoodDetail detail = data.get(i);
                                List<CustomFoodDetail> inDB = dao.queryBuilder().where().eq("c_03", detail.getFoodId())
                                        .and()
                                        .eq("c_02", userId)
                                        .query();
                                if (inDB != null && inDB.size() > 0) {
                                    detail.setLocalId(inDB.get(0).getLocalId());
                                    String result = "update:" + dao.update(detail);
                                } else {
                                    String result = "create:" + dao.create(detail);
                                }
                            }

                        }
                        return Observable.just(true);
                    }
                });
    }

    /**
     * 同步签卡信息
     */
    public void syncSignCards(DataCallback<Boolean> dataCallback) {
        // A session user id of 1 returns immediately without calling the callback. Callers waiting
        // on dataCallback get no answer in that case.
        int userId = UserSession.getInstance().getUserId();
        if (userId == 1) {
            return;
        }

        // Requests only cards changed since the sign time saved by the previous sync or card
        // write. The observer below runs on the io thread.
        getService(DietApi.class)
                .getSignCards(UserPreferences.getSignTimeV0(), userId, 2)
                .subscribeOn(Schedulers.io())
                .subscribe(new DisposableObserver<HttpResponse<List<SignCard>>>() {
                    @Override
                    public void onNext(HttpResponse<List<SignCard>> listHttpResponse) {
                        // Clears the transfer flag on every response delivered to onNext, before
                        // the payload is inspected.
                        UserPreferences.clearNeedTransferSign();
                        final List<SignCard> data = listHttpResponse.getData();
                        // The sync timestamp only moves forward when at least one card arrived. An
                        // empty response keeps the old timestamp so the next sync asks from the
                        // same point.
                        final int count = data.size();
                        if (count > 0) {
                            UserPreferences.saveSignTimeV0(((int) (System.currentTimeMillis() / 1000)));
                        }
                        // With no cards and a callback, the method reports false and stops. With
                        // no callback, it falls through, the loop runs zero times and the emitted
                        // true reaches no one.
                        if (count == 0 && dataCallback != null) {
                            dataCallback.done(false);
                            return;
                        }
                        // The database pass runs in its own Observable on the io scheduler, and
                        // its outcome is delivered on the main thread. The callback therefore runs
                        // on the main thread for success, but the outer onError calls it on the io
                        // thread.
                        Observable.create(new ObservableOnSubscribe<Boolean>() {

                            @Override
                            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                                Dao<SignCard, ?> dao = DatabaseHelper.getInstance(MainApplication.mContext).getDao(SignCard.class);
                                for (int i = 0; i < count; i++) {
                                    SignCard signCard = data.get(i);
                                    // Normalises an empty JSON array "[]" to null, so a card with
                                    // no foods or exercises is stored the same way as one where
                                    // the field is absent.
                                    if (signCard.getFoods() == null || signCard.getFoods().equals("[]")) {
                                        signCard.setFoods(null);
                                    }
                                    if (signCard.getExercises() == null || signCard.getExercises().equals("[]")) {
                                        signCard.setExercises(null);
                                    }
                                    // SqlQuery selector 1 is run with the card's createTime to
                                    // find an existing local copy. If one is found, its localId is
                                    // reused so the card updates that row. Otherwise the card is
                                    // inserted.
                                    SqlQuery sqlQuery = new SqlQuery(MainApplication.mContext, 1, new Object[]{signCard.getCreateTime()});
                                    List<SignCard> listSignCard = sqlQuery.queryList(SignCard.class);
                                    if (listSignCard == null || listSignCard.size() == 0) {
                                        dao.create(signCard);
                                    } else if (data != null && listSignCard.size() > 0) {
                                        signCard.setLocalId(listSignCard.get(0).getLocalId());
                                        dao.update(signCard);
                                    }
                                }
                                // Only onNext is emitted, never onComplete. Any database exception
                                // goes to onError, which reports false.
                                emitter.onNext(true);
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new DisposableObserver<Boolean>() {
                                    @Override
                                    public void onNext(Boolean aBoolean) {
                                        // Skips the callback when the application context has been
                                        // cleared or no callback was given.
                                        if (MainApplication.mContext == null || dataCallback == null) {
                                            return;
                                        }
                                        dataCallback.done(true);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        String message = "onError " + e;
                                        if (dataCallback != null) {
                                            dataCallback.done(false);
                                        }
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (dataCallback != null) {
                            dataCallback.done(false);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 同步自定义食物和运动
     */
    public void syncAll() {
        // zip subscribes to both sync streams, each on its own io thread, and combines the two
        // true values. The subscriber ignores results and errors, so this is a fire-and-forget
        // refresh of both custom tables.
        int userId = UserSession.getInstance().getUserId();

        Observable.zip(
                syncCustomFoods(userId),
                syncCustomExercises(userId),
                new BiFunction<Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean foodResult, Boolean exerciseResult) throws Exception {
                        return foodResult && exerciseResult;
                    }
                }
        ).subscribe(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object o) {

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
     * 保存签卡信息
     */
    public Observable<Boolean> saveSignCards(List<SignCard> signCardList) {
        // Each card is marked unsynced before the store update starts. combineLatest waits until
        // every update has emitted, then passes on the last card's result. An empty list means no
        // sources, so the stream completes without emitting. mergeSignCards checks for an empty
        // list before calling this.
        Observable[] arr = new Observable[signCardList.size()];
        for (int i = 0; i < signCardList.size(); i++) {
            SignCard signCard = signCardList.get(i);
            signCard.setSync(false);
            arr[i] = getDao(MainApplication.mContext, SignCardStore.class).updateSignCard(signCard);
        }
        return Observable.combineLatest(arr, new Function<Object[], Object>() {
            @Override
            public Object apply(Object[] values) throws Exception {
                if (values != null) {
                    return values[values.length - 1];
                }
                return Observable.just(false);
            }
        });
    }

    /**
     * 创建签卡信息
     */
    public Observable<SignCard> createSignCard(final SignCard signCard) {
        // Sends the card's fields to the server without a subscribeOn, so the request runs on the
        // subscriber's scheduler. It then copies the server id into the card, saves the card
        // locally and emits the same card object.
        return getService(DietApi.class)
                .addSignCard(signCard.getCardName(),
                        signCard.getCardType(),
                        signCard.getCreateTime(),
                        signCard.getEventTime(),
                        signCard.getText(),
                        signCard.getLabels(),
                        signCard.getUserId() + "",
                        signCard.getUserSignCardQuestions(),
                        2)
                .flatMap(new Function<HttpResponse<SignCard>, ObservableSource<SignCard>>() {
                    @Override
                    public ObservableSource<SignCard> apply(HttpResponse<SignCard> signCardHttpResponse) throws Exception {
                        if (signCardHttpResponse.getData() != null) {
                            signCard.setId(signCardHttpResponse.getData().getId());
                        }
                        SignCardStore store = getDao(MainApplication.mContext, SignCardStore.class);
                        // Bumps the saved sign time to now, so the next syncSignCards asks the
                        // server only for changes after this write.
                        UserPreferences.saveSignTimeV0(((int) (System.currentTimeMillis() / 1000)));
                        return store.insertSignCard(signCard)
                                .map(new Function<Boolean, SignCard>() {

                                    @Override
                                    public SignCard apply(Boolean aBoolean) throws Exception {
                                        return signCard;
                                    }
                                });
                    }
                });
    }

    /**
     * 创建签卡信息
     */
    public Observable<SignCard> createSignCardWithUpload(final SignCard signCard) {
        // Uploads the whole card in its upload form. After the server replies, it copies the id,
        // bumps the sign time, reports the analytics event and inserts the card locally. It then
        // records the card's foods or exercises in the custom tables.
        return getService(DietApi.class)
                .uploadSignCard(UserSession.getInstance().getUserId() + "", signCard.toUploadSignCard(), 2)
                .flatMap(new Function<HttpResponse<SignCard>, ObservableSource<SignCard>>() {
                    @Override
                    public ObservableSource<SignCard> apply(HttpResponse<SignCard> signCardHttpResponse) throws Exception {

                        if (signCardHttpResponse.getData() != null) {
                            signCard.setId(signCardHttpResponse.getData().getId());
                        }

                        SignCardStore store = getDao(MainApplication.mContext, SignCardStore.class);
                        UserPreferences.saveSignTimeV0(((int) (System.currentTimeMillis() / 1000)));

                        // The analytics event is tracked before the local insert, so it is sent
                        // even if the insert later fails.
                        reportSignCardEvent(signCard);
                        return store.insertSignCard(signCard).map(new Function<Boolean, SignCard>() {
                            @Override
                            public SignCard apply(Boolean aBoolean) throws Exception {

                                // CardTypeHelper decides which field counts. Non-exercise cards
                                // only record their foods JSON, and exercise cards only their
                                // exercises JSON, so one card never writes both custom tables. A
                                // SQLException from the save fails the stream after the card has
                                // already been stored.
                                if (!CardTypeHelper.INSTANCE.isExerciseCard(signCard.getCardType())
                                        && !StringUtils.isEmpty(signCard.getFoods())) {
                                    List<SignCard.UserSignCardFood> userFoods
                                            = JSON.parseArray(signCard.getFoods(), SignCard.UserSignCardFood.class);
                                    saveCustomFoods(userFoods);
                                } else if (CardTypeHelper.INSTANCE.isExerciseCard(signCard.getCardType())
                                        && !StringUtils.isEmpty(signCard.getExercises())) {
                                    List<SignCard.UserSignCardExercise> userFoods
                                            = JSON.parseArray(signCard.getExercises(), SignCard.UserSignCardExercise.class);
                                    saveCustomExercises(userFoods);
                                }

                                return signCard;
                            }
                        });
                    }
                });
    }

    /**
     * 上传卡片数据
     */
    public Observable<Boolean> uploadCardData(int signType, String data) {
        // Emits true whenever the response carries a result object, whatever its code. Request
        // failures arrive through onError.
        int userId = UserSession.getInstance().getUserId();
        return getService(DietApi.class)
                .uploadCardData(signType, data, userId)
                .subscribeOn(Schedulers.io())
                .map(new Function<HttpResponse, Boolean>() {
                    @Override
                    public Boolean apply(HttpResponse httpResponse) throws Exception {
                        return httpResponse.getResult() != null;
                    }
                });
    }

    /**
     * 上报饮食行为数据
     */
    public Observable<Boolean> collectDietBehavior(DietCollectionRequest request) {
        // Unpacks the behaviour request into separate API arguments along with the session user
        // id. Like uploadCardData, it emits true whenever a result object is present.
        int userId = UserSession.getInstance().getUserId();
        return getService(DietApi.class)
                .collectDietBehavior(request.getBhv_time(), request.getBhv_type(),
                        request.getCardType(), request.getItem_id(),
                        request.getRn(), request.getTrace_info(), userId)
                .subscribeOn(Schedulers.io())
                .map(new Function<HttpResponse, Boolean>() {
                    @Override
                    public Boolean apply(HttpResponse httpResponse) throws Exception {
                        return httpResponse.getResult() != null;
                    }
                });
    }

    /**
     * 删除签卡信息
     */
    public Observable<Boolean> deleteSignCard(int id, final int localId) {
        // Deletes on the server first. Whatever the response says, it then starts a separate local
        // delete and emits true at once, without waiting for that delete to finish.
        return getService(DietApi.class)
                .deleteSignCard(id + "")
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<HttpResponse, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(HttpResponse httpResponse) throws Exception {
                        // The card built here only carries localId, which is the only value handed
                        // to the store delete.
                        SignCard signCard = new SignCard();
                        signCard.setLocalId(localId);
                        getDao(MainApplication.mContext, SignCardStore.class)
                                .deleteSignCard(signCard).subscribe(new DisposableObserver<Boolean>() {
                            @Override
                            public void onNext(Boolean aBoolean) {
                                // A SignCardRefresher runs only after the local delete emits. A
                                // failed local delete is printed and no refresh happens.
                                SignCardRefresher manager = new SignCardRefresher();
                                manager.refresh();
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                        return Observable.just(true);
                    }
                });
    }

    /**
     * 删除多个签卡信息
     */
    public Observable<Boolean> deleteSignCards(List<SignCard> signCards) {
        // Deletes cards locally only, with no server call. As in saveSignCards, combineLatest
        // emits once every delete has emitted, and an empty list completes without a value.
        SignCardStore store = getDao(MainApplication.mContext, SignCardStore.class);
        Observable[] arr = new Observable[signCards.size()];
        for (int i = 0; i < signCards.size(); i++) {
            arr[i] = store.deleteSignCard(signCards.get(i));
        }
        return Observable.combineLatest(arr, new Function<Object[], Object>() {
            @Override
            public Object apply(Object[] values) throws Exception {
                if (values != null) {
                    return values[values.length - 1];
                }
                return Observable.just(false);
            }
        });
    }

    /**
     * 修改签卡信息
     */
    public Observable<SignCard> updateSignCard(SignCard signCard, int coverId) {
        // Sends coverId as a string argument alongside the card's own fields. Then, as in
        // createSignCard, it copies the server id, bumps the sign time and updates the local row,
        // emitting the same card.
        return getService(DietApi.class)
                .updateSignCard(signCard.getCardName(), signCard.getCardType(),
                        coverId + "", signCard.getEventTime(),
                        signCard.getId() + "", signCard.getText(),
                        signCard.getLabels(), signCard.getUserId() + "",
                        signCard.getUserSignCardQuestions(), 2)
                .flatMap(new Function<HttpResponse<SignCard>, ObservableSource<SignCard>>() {
                    @Override
                    public ObservableSource<SignCard> apply(HttpResponse<SignCard> signCardHttpResponse) throws Exception {
                        if (signCardHttpResponse.getData() != null) {
                            signCard.setId(signCardHttpResponse.getData().getId());
                        }
                        SignCardStore store = getDao(MainApplication.mContext, SignCardStore.class);
                        UserPreferences.saveSignTimeV0(((int) (System.currentTimeMillis() / 1000)));
                        return store.updateSignCard(signCard)
                                .map(new Function<Boolean, SignCard>() {

                                    @Override
                                    public SignCard apply(Boolean aBoolean) throws Exception {
                                        return signCard;
                                    }
                                });
                    }
                });
    }

    /**
     * 修改签卡信息
     */
    public Observable<SignCard> updateSignCardWithUpload(final SignCard signCard) {
        // Works like createSignCardWithUpload but updates the server and local copies instead of
        // inserting, and tracks no analytics event. The foods or exercises are still recorded in
        // the custom tables afterwards.
        return getService(DietApi.class)
                .updateUploadedSignCard(UserSession.getInstance().getUserId() + "", signCard.toUploadSignCard(), 2)
                .flatMap(new Function<HttpResponse<SignCard>, ObservableSource<SignCard>>() {
                    @Override
                    public ObservableSource<SignCard> apply(HttpResponse<SignCard> signCardHttpResponse) throws Exception {
                        if (signCardHttpResponse.getData() != null) {
                            signCard.setId(signCardHttpResponse.getData().getId());
                        }
                        SignCardStore store = getDao(MainApplication.mContext, SignCardStore.class);
                        UserPreferences.saveSignTimeV0(((int) (System.currentTimeMillis() / 1000)));
                        return store.updateSignCard(signCard)
                                .map(new Function<Boolean, SignCard>() {

                                    @Override
                                    public SignCard apply(Boolean aBoolean) throws Exception {

                                        // The same food-or-exercise split as on creation applies,
                                        // so editing a card refreshes the lastTime of its units
                                        // and adds any new ones to the front.
                                        if (!CardTypeHelper.INSTANCE.isExerciseCard(signCard.getCardType())
                                                && !StringUtils.isEmpty(signCard.getFoods())) {
                                            List<SignCard.UserSignCardFood> userFoods
                                                    = JSON.parseArray(signCard.getFoods(), SignCard.UserSignCardFood.class);
                                            saveCustomFoods(userFoods);
                                        } else if (CardTypeHelper.INSTANCE.isExerciseCard(signCard.getCardType())
                                                && !StringUtils.isEmpty(signCard.getExercises())) {
                                            List<SignCard.UserSignCardExercise> userFoods
                                                    = JSON.parseArray(signCard.getExercises(), SignCard.UserSignCardExercise.class);
                                            saveCustomExercises(userFoods);
                                        }

                                        return signCard;
                                    }
                                });
                    }
                });
    }

    /**
     * 检查食物是否存在
     */
    public Observable<Boolean> checkFoodExists(String foodName) {
        // Emits true whenever the server returns a result object, regardless of its code. The
        // value is delivered on the main thread.
        int userId = UserSession.getInstance().getUserId();
        return getService(DietApi.class)
                .checkFood(foodName, userId)
                .subscribeOn(Schedulers.io())
                .map(new Function<HttpResponse, Boolean>() {
                    @Override
                    public Boolean apply(HttpResponse httpResponse) throws Exception {
                        return httpResponse.getResult() != null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取网络搜索单位
     */
    public Observable<UnitItem> fetchSearchUnits(String unitName, int signType) {
        // Fetches unit suggestions for a name through the cache library's empty transformer.
        // doOnNext merges them with the stored item before anything is emitted, so subscribers
        // always receive the merged lists.
        int userId = UserSession.getInstance().getUserId();

        return getService(DietApi.class)
                .getUnitItem(signType, unitName, userId)
                .compose(CacheTransformer.<HttpResponse<UnitItem>>emptyTransformer())
                .subscribeOn(Schedulers.io())
                .map(new Function<HttpResponse<UnitItem>, UnitItem>() {
                    @Override
                    public UnitItem apply(HttpResponse<UnitItem> unitItemHttpResponse) throws Exception {
                        return unitItemHttpResponse.getData();
                    }
                }).doOnNext(new Consumer<UnitItem>() {
                    @Override
                    public void accept(UnitItem result) throws Exception {
                        // Reads the stored item by the unitName parameter, not by the server
                        // item's name. The merged copy is saved under the same unitName key below.
                        UnitItem oldData = DietUnitStore.getUnitItem(unitName, signType);
                        List<Unit> oldUnits;
                        if (oldData == null || oldData.getUnits() == null) {
                            oldUnits = new ArrayList<>();
                        } else {
                            oldUnits = oldData.getUnits();
                        }
                        // Like mergeUnitItem, server units named like a stored unit are dropped
                        // from the server item, and the remaining ones are appended after the
                        // stored units. For example, stored [bowl] with server [bowl, slice] gives
                        // [bowl, slice].
                        for (int i = 0; i < oldUnits.size(); i++) {
                            int j = result.getUnits() == null ? 0 : result.getUnits().size();
                            for (int t = 0; t < j; t++) {
                                // The server item is changed in place. Downstream receives it with
                                // the merged lists set after the store write.
                                if (result.getUnits().get(t).getName().equals(oldUnits.get(i).getName())) {
                                    result.getUnits().remove(t);
                                    break;
                                }
                            }
                        }
                        if (result.getUnits() != null) {
                            oldUnits.addAll(result.getUnits());
                        }

                        List<Quantifier> oldQuantifiers;
                        if (oldData == null || oldData.getQuantifiers() == null) {
                            oldQuantifiers = new ArrayList<>();
                        } else {
                            oldQuantifiers = oldData.getQuantifiers();
                        }

                        // Quantifiers are deduplicated by unit_text in the same way: stored
                        // entries stay first and new ones follow.
                        for (int i = 0; i < oldQuantifiers.size(); i++) {
                            int j = result.getQuantifiers() == null ? 0 : result.getQuantifiers().size();
                            for (int t = 0; t < j; t++) {
                                if (result.getQuantifiers().get(t).getUnit_text()
                                        .equals(oldQuantifiers.get(i).getUnit_text())) {
                                    result.getQuantifiers().remove(t);
                                    break;
                                }
                            }
                        }
                        if (result.getQuantifiers() != null) {
                            oldQuantifiers.addAll(result.getQuantifiers());
                        }
                        if (oldData == null) {
                            oldData = new UnitItem();
                        }
                        // The saved copy takes its name from the server result, while the storage
                        // key stays unitName.
                        oldData.setName(result.getName());
                        oldData.setUnits(oldUnits);
                        oldData.setQuantifiers(oldQuantifiers);
                        // The merged item is persisted as JSON in the search-unit slot for this
                        // unitName and signType before the server object is overwritten with the
                        // same lists.
                        DietUnitStore.saveSearchUnitItem(unitName, JSON.toJSONString(oldData), signType);
                        result.setUnits(oldUnits);
                        result.setQuantifiers(oldQuantifiers);
                    }
                });
    }

    /**
     * 获取饮食计划
     */
    public Observable<DietPlanBean> fetchDietPlan(int activityCode) {

        // Looks up the plan for activityCode on the io scheduler and emits the first matching row
        // on the main thread. With no row, it builds a default plan with activity model 1 from the
        // logged-in user's sex, year and height. Only onNext is emitted, never onComplete.
        return Observable.create(new ObservableOnSubscribe<DietPlanBean>() {
                            @Override
                            public void subscribe(ObservableEmitter<DietPlanBean> e) throws Exception {
                                List<DietPlanBean> dbList = new DietPlanDBManager(MainApplication.mContext)
                                        .queryPlanForDate(activityCode)
                                        .queryList(DietPlanBean.class);

                                if (dbList != null && dbList.size() > 0) {
                                    e.onNext(dbList.get(0));
                                } else {
                                    DietPlanBean data = new DietPlanBean();
                                    data.setPlanName("均衡饮食");
                                    data.setActivityModel(1);
                                    data.setSex(UserSession.getInstance().getUser().getSex());
                                    data.setYear(UserSession.getInstance().getUser().getYear());
                                    data.setHeight(UserSession.getInstance().getUser().getHeight());
                                    e.onNext(data);
                                }
                            }
                        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取缓存的签卡配置
     */
    public List<SignCardResponse> getCachedSignCards() {
        // With no cached config, this starts a background sync and returns null. A later call
        // returns the parsed list once the fetch has saved it. For example, the first call right
        // after install gets null and a call after the response arrives gets the cards.
        String json = UserPrefs.getSignCardConfig();
        if (StringUtils.isBlank(json)) {
            // 同步签卡配置
            syncFoodConfig();
            return null;
        }
        return JSON.parseArray(json, SignCardResponse.class);
    }

    /**
     * 合并并获取单位信息
     */
    public Observable<UnitItem> mergeAndFetchUnits(final UnitItem data, final String unitName, final int signType) {
        // Merges the passed item with the stored one on the subscriber's thread. If the merge
        // already has quantifiers, it emits that result at once and refreshes from the network in
        // the background, where the new result only updates the store. Otherwise it waits for the
        // network result and emits that instead.
        return Observable.create(new ObservableOnSubscribe<UnitItem>() {

                    @Override
                    public void subscribe(ObservableEmitter<UnitItem> emitter) throws Exception {
                        emitter.onNext(mergeUnitItem(data, unitName, signType));
                    }
                })
                .flatMap(new Function<UnitItem, ObservableSource<UnitItem>>() {
                    @Override
                    public ObservableSource<UnitItem> apply(UnitItem unitObj) throws Exception {
                        if (unitObj.getQuantifiers() != null && unitObj.getQuantifiers().size() > 0) {
                            fetchSearchUnits(unitName, signType)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new DisposableObserver<UnitItem>() {
                                        @Override
                                        public void onNext(UnitItem unitItem) {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            e.printStackTrace();
                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });
                            return Observable.just(unitObj);
                        } else {
                            return fetchSearchUnits(unitName, signType);
                        }
                    }
                });
    }

    /**
     * 合并签到卡片
     */
    public Observable<Boolean> mergeSignCards(int userId) {
        // 需要删除数据
        List<SignCard> deleteList = new ArrayList<>();
        // 需要修改数据
        List<SignCard> updateList = new ArrayList<>();
        // Maps exercise name to exercise within the current week group. A later card's exercise
        // with the same name replaces an earlier one instead of being added up.
        Map<String, SignCard.UserSignCardExercise> map = new HashMap<>();
        // Merges the user's type-2001 cards week by week. Consecutive cards in the same week form
        // a group. The first card of each group keeps the group's exercises and total duration,
        // and the others are deleted. deleteList, updateList and map are shared across the chained
        // steps.
        return getDao(MainApplication.mContext, SignCardStore.class)
                .querySignCards(userId, 2001)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<SignCard>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(List<SignCard> cards) throws Exception {
                        // Zero or one card leaves nothing to merge, so the stream emits true and
                        // the delete and save steps below find empty lists.
                        if (cards == null || cards.size() <= 1) {
                            return Observable.just(true);
                        }
                        String debug = "signCards" + cards.toString();
                        List<SignCard> list = new ArrayList<>();
                        float durationTotal = 0;
                        int lastCardTime = 0;
                        for (SignCard item : cards) {
                            // Cards with no exercises JSON are skipped entirely. They are neither
                            // merged nor deleted, and they do not move lastCardTime.
                            if (StringUtils.isEmpty(item.getExercises())) {
                                continue;
                            }
                            // 判断周
                            int eventTime = item.getEventTime();
                            // The first card with exercises has no predecessor, since lastCardTime
                            // starts at 0, so the week check starts from the second such card.
                            // Each card is compared only to the one just before it, so a group
                            // ends at the first adjacent pair that falls in different weeks.
                            if (lastCardTime != 0) {
                                if (!DateUtils.isSameWeek(new java.util.Date(eventTime * 1000L), new java.util.Date(lastCardTime * 1000L))) {
                                    if (list.size() > 0) {
                                        // The group's first card survives as the update target,
                                        // and every other card left in the list goes to
                                        // deleteList.
                                        SignCard signCard = list.remove(0);
                                        debug = "updateSignCard" + list.toString();
                                        debug = "list" + list.toString();
                                        // 更新数据
                                        List<SignCard.UserSignCardExercise> mapValue = new ArrayList<>();
                                        Iterator<SignCard.UserSignCardExercise> iterator = map.values().iterator();
                                        while (iterator.hasNext()) {
                                            mapValue.add(iterator.next());
                                        }
                                        signCard.setExercises(JSON.toJSONString(mapValue));
                                        // Durations are summed as float and rounded to an int
                                        // string. For example, cards with durations "20.5" and
                                        // "30" become one card with "51", because 50.5 rounds up.
                                        signCard.setDuration(String.valueOf(Math.round(durationTotal)));
                                        updateList.add(signCard);
                                        // 删除列表
                                        if (list.size() > 0) {
                                            deleteList.addAll(list);
                                        }
                                        list.clear();
                                        map.clear();
                                        durationTotal = 0;
                                    }
                                }
                            }
                            // 计算时间
                            durationTotal += Float.valueOf(item.getDuration() == null ? "0" : item.getDuration());
                            // Each card's exercises are parsed and put into the name map. A card
                            // whose exercises JSON holds no valid array throws, and the whole
                            // merge fails.
                            List<SignCard.UserSignCardExercise> exercises = JSON.parseArray(item.getExercises(), SignCard.UserSignCardExercise.class);
                            for (SignCard.UserSignCardExercise exercise : exercises) {
                                map.put(exercise.getExerciseName(), exercise);
                            }

                            list.add(item);

                            lastCardTime = eventTime;
                        }
                        // Closes the last open group the same way as a week change, so the final
                        // week is also collapsed into one card.
                        if (list.size() > 0) {
                            SignCard signCard = list.remove(0);
                            debug = "updateSignCard" + list.toString();
                            debug = "list" + list.toString();
                            // 更新数据
                            List<SignCard.UserSignCardExercise> mapValue = new ArrayList<>();
                            Iterator<SignCard.UserSignCardExercise> iterator = map.values().iterator();
                            while (iterator.hasNext()) {
                                mapValue.add(iterator.next());
                            }
                            signCard.setExercises(JSON.toJSONString(mapValue));
                            signCard.setDuration(String.valueOf(Math.round(durationTotal)));
                            updateList.add(signCard);
                            // 删除列表
                            if (list.size() > 0) {
                                deleteList.addAll(list);
                            }
                            list.clear();
                            map.clear();
                        }
                        debug = "updateList" + updateList.toString();
                        debug = "deleteList" + deleteList.toString();
                        return Observable.just(true);
                    }
                })
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                        // Deletes run first, and the saves only run after deleteSignCards emits
                        // true. An empty list short-circuits with true because combineLatest of no
                        // sources never emits.
                        if (aBoolean) {
                            if (deleteList.isEmpty()) {
                                return Observable.just(true);
                            }
                            return deleteSignCards(deleteList);
                        }
                        return Observable.just(false);
                    }
                })
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                        // Surviving cards are saved through saveSignCards, which also marks them
                        // unsynced. This step only runs after the delete step emits.
                        if (aBoolean) {
                            if (updateList.isEmpty()) {
                                return Observable.just(true);
                            }
                            return saveSignCards(updateList);
                        }
                        return Observable.just(false);
                    }
                });
    }

    /**
     * 同步饮食单位信息
     */
    public void syncDietUnits() {
        // Fetches the user's unit info list and stores each bean under its name in DietUnitStore.
        // Results and errors are ignored by the empty observer.
        int userId = UserSession.getInstance().getUserId();

        getService(DietApi.class)
                .getUnitInfoList(userId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<HttpResponse<List<UnitInfoBean>>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(HttpResponse<List<UnitInfoBean>> listHttpResponse) throws Exception {
                        if (listHttpResponse != null && listHttpResponse.getData() != null) {
                            List<UnitInfoBean> data = listHttpResponse.getData();
                            int len = data.size();
                            for (int i = 0; i < len; i++) {
                                UnitInfoBean bean = data.get(i);
                                DietUnitStore.saveUnitInfo(bean.getName(), bean);
                            }
                        }
                        return Observable.just(true);
                    }
                })
                .subscribe(new DisposableObserver<Boolean>() {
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

    /**
     * 保存量词信息
     */
    public void saveQuantifier(SearchDietResponse.Quantifier value, String unitName, UnitItem unit, int signType) {
        // Records a newly used quantifier for unitName. It is ignored when null or when its unit
        // is blank.
        if (value == null || StringUtils.isBlank(value.getUnit())) {
            return;
        }
        UnitItem needSave = unit;
        if (unit == null) {
            needSave = new UnitItem();
            needSave.setName(unitName);
        }
        List<SearchDietResponse.Quantifier> quantifiers = needSave.getQuantifiers();
        int quantifiersLen;

        // Starts from the passed item or an empty one named unitName. The passed item's lists are
        // changed in place.
        quantifiersLen = quantifiers == null ? 0 : quantifiers.size();

        // Walks backwards so removals do not shift entries that have not been checked yet. It
        // removes blank-unit entries and any entry with the same unit and an equal float count.
        // For example, with [(bowl,1),(gram,100)], saving (bowl,1) drops the old (bowl,1) and
        // re-adds it at the front.
        for (int i = quantifiersLen - 1; i >= 0; i--) {
            if (StringUtils.isBlank(quantifiers.get(i).getUnit())) {
                quantifiers.remove(i);
            } else if (quantifiers.get(i).getUnit().equals(value.getUnit())
                    && quantifiers.get(i).getCount() != null && value.getCount() != null
                    && quantifiers.get(i).getCount().floatValue() == value.getCount().floatValue()) {
                quantifiers.remove(i);
            }
        }
        if (quantifiers == null) {
            quantifiers = new ArrayList<>();
        }
        // The new quantifier always goes to index 0, so the most recently used one is first. A
        // different count for the same unit is kept alongside it; for example, saving (bowl,2)
        // gives [(bowl,2),(bowl,1),(gram,100)].
        quantifiers.add(0, value);

        if (quantifiers.size() > 0) {
            needSave.setQuantifiers(quantifiers);
        }

        List<SearchDietResponse.Unit> units = needSave.getUnits();
        int unitsLen = units == null ? 0 : units.size();
        for (int i = 0; i < unitsLen; i++) {
            // The first unit whose name equals the quantifier's unit is removed, so the fresh
            // entry added at the front replaces it.
            if (units.get(i).getName().equals(value.getUnit())) {
                units.remove(i);
                break;
            }
        }
        // The unit entry built for the quantifier always has quantifier 1 and takes the
        // quantifier's unit string as its name.
        SearchDietResponse.Unit unitValue = new SearchDietResponse.Unit();
        unitValue.setQuantifier(1);
        unitValue.setName(value.getUnit());
        if (units == null) {
            units = new ArrayList<>();
        }
        units.add(0, unitValue);
        needSave.setUnits(units);

        // The merged item is saved under its own name, which can come from the passed item rather
        // than unitName, in the used-unit slot for signType.
        DietUnitStore.saveUsedUnitItem(needSave.getName(), JSON.toJSONString(needSave), signType);
    }

    /**
     * 上传单位项信息
     */
    public Observable<Boolean> uploadUnitItem(String name, String units, int signType) {
        // Sends 1 for exercise card types and 0 otherwise. The stream emits true for any
        // successful response, whatever its content.
        int userId = UserSession.getInstance().getUserId();
        return getService(DietApi.class)
                .uploadUnitItem(units, name, userId, CardTypeHelper.INSTANCE.isExerciseCard(signType) ? 1 : 0)
                .subscribeOn(Schedulers.io())
                .map(new Function<HttpResponse, Boolean>() {
                    @Override
                    public Boolean apply(HttpResponse httpResponse) throws Exception {
                        return true;
                    }
                });
    }

    /**
     * 搜索饮食
     */
    public Observable<SearchDietResponse> searchDiet(String food, final String classType, int signType) {
        // Runs the search on the io thread. When classType is given, local history for that class
        // comes first, followed by the server items not already in the history. Exercise card
        // types read exercise history and other types read food history.
        int userId = UserSession.getInstance().getUserId();

        return getService(DietApi.class)
                .searchDiet(signType, classType, userId, food)
                .subscribeOn(Schedulers.io())
                .map(new Function<HttpResponse<SearchDietResponse>, SearchDietResponse>() {

                    @Override
                    public SearchDietResponse apply(HttpResponse<SearchDietResponse> searchDietResponseHttpResponse) throws Exception {
                        // 获取历史
                        if (classType != null && searchDietResponseHttpResponse != null
                                && searchDietResponseHttpResponse.getData() != null
                                && searchDietResponseHttpResponse.getData().getItems() != null) {
                            List<SearchDietResponse.Item> data = searchDietResponseHttpResponse.getData().getItems();
                            List<Item> history;
                            if (CardTypeHelper.INSTANCE.isExerciseCard(signType)) {
                                history = FoodRecordHelper.getExerciseHistory(classType);
                            } else {
                                history = FoodRecordHelper.getFoodHistory(classType);
                            }
                            // 过滤
                            if (history != null) {
                                int len = data.size();
                                int h_len = history.size();
                                // Each server item is compared only against the original history
                                // entries, because h_len is fixed before anything is appended. For
                                // example, history [rice] with server [noodles, rice] gives [rice,
                                // noodles], and two server items with the same name are both kept.
                                for (int i = 0; i < len; i++) {
                                    boolean isExists = false;
                                    for (int j = 0; j < h_len; j++) {
                                        if (history.get(j).getName().equals(data.get(i).getName())) {
                                            isExists = true;
                                        }
                                    }
                                    if (!isExists) {
                                        history.add(data.get(i));
                                    }
                                }
                                // The response's items are replaced by the history list itself,
                                // after the appended server items. When there is no history, the
                                // server list is returned unchanged.
                                searchDietResponseHttpResponse.getData().setItems(history);
                            }
                        }
                        return searchDietResponseHttpResponse.getData();
                    }
                });
    }

}
