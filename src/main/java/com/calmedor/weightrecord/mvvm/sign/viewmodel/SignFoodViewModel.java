package com.calmedor.weightrecord.mvvm.sign.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSON;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.basemvvm.KBaseViewModel;
import com.calmedor.weightrecord.common.RetrofitManager;
import com.calmedor.weightrecord.common.bean.FoodCategory;
import com.calmedor.weightrecord.common.bean.FoodDetail;
import com.calmedor.weightrecord.common.http.HttpResponse;
import com.calmedor.weightrecord.data.remote.repository.FoodCategoryApi;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.SignCardStore;
import com.calmedor.weightrecord.diet.DietRepository;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.mvvm.logic.common.PlanDataManager;
import com.calmedor.weightrecord.mvvm.logic.model.DietPlanBean;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.StringUtils;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * State of the meal sign screen (NewFoodSignActivity) and the food amount dialog: the stored card
 * of the meal, the day's diet plan, food details, and saving, updating or deleting the card
 * through DietRepository (server first, then the local SignCardStore).
 */
public class SignFoodViewModel extends KBaseViewModel {

    private final DietRepository repository = new DietRepository();
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final MutableLiveData<String> toastEvent = new MutableLiveData<>();
    private final MutableLiveData<FoodDetail> foodDetailLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> saveResultLiveData = new MutableLiveData<>();
    private final MutableLiveData<SignCard> signLiveData = new MutableLiveData<>();
    private final MutableLiveData<DietPlanBean> dietPlanLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<FoodCategory>> categoriesLiveData = new MutableLiveData<>();
    private final MutableLiveData<SignCard> saveFinishedLiveData = new MutableLiveData<>();

    public LiveData<String> getToastEvent() {
        return toastEvent;
    }

    public LiveData<FoodDetail> getFoodDetailLiveData() {
        return foodDetailLiveData;
    }

    public LiveData<Boolean> getSaveResultLiveData() {
        return saveResultLiveData;
    }

    public LiveData<SignCard> getSignLiveData() {
        return signLiveData;
    }

    public LiveData<DietPlanBean> getDietPlanLiveData() {
        return dietPlanLiveData;
    }

    public LiveData<List<FoodCategory>> getCategoriesLiveData() {
        return categoriesLiveData;
    }

    public LiveData<SignCard> getSaveFinishedLiveData() {
        return saveFinishedLiveData;
    }

    private <T> void run(Observable<T> source, Consumer<T> onResult, Consumer<Throwable> onError) {
        disposables.add(source.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onResult, onError));
    }

    /**
     * Looks up the user's stored card of this meal type on the day of eventTime (seconds) and
     * posts it to signLiveData, or null when there is none (or the lookup failed).
     */
    public void reloadSignData(int eventTime, int cardType) {
        int dayStart = DateUtils.getDayStartUnix(eventTime * 1000L);
        SignCardStore store = repository.getDao(MainApplication.mContext, SignCardStore.class);
        run(store.querySignCards(UserSession.getInstance().getUserId(), dayStart, dayStart + 86400, cardType),
                cards -> signLiveData.setValue(cards.isEmpty() ? null : cards.get(0)),
                e -> signLiveData.setValue(null));
    }

    /**
     * Creates the card, or updates it when it is being edited; saveResultLiveData tells whether
     * the server and the local store took it.
     */
    public void save(SignCard signCard, boolean isEdit) {
        Observable<SignCard> saving = isEdit
                ? repository.updateSignCardWithUpload(signCard)
                : repository.createSignCardWithUpload(signCard);
        run(saving, card -> saveResultLiveData.setValue(true), e -> saveResultLiveData.setValue(false));
    }

    /**
     * Stores an edited card. A card left with no foods, text or images is deleted instead, and
     * saveFinishedLiveData gets null; otherwise it gets the updated card. A failure shows a toast
     * and posts null, so the screen still closes.
     */
    public void updateSign(SignCard signCard) {
        Consumer<Throwable> onError = e -> {
            toastEvent.setValue("保存失败");
            saveFinishedLiveData.setValue(null);
        };
        if (isEmptyCard(signCard)) {
            run(repository.deleteSignCard(signCard.getId(), signCard.getLocalId()),
                    done -> saveFinishedLiveData.setValue(null), onError);
        } else {
            run(repository.updateSignCardWithUpload(signCard), saveFinishedLiveData::setValue, onError);
        }
    }

    private static boolean isEmptyCard(SignCard signCard) {
        String foods = signCard.getFoods();
        String images = signCard.getImages();
        return (StringUtils.isEmpty(foods) || "[]".equals(foods))
                && StringUtils.isEmpty(signCard.getText())
                && (StringUtils.isEmpty(images) || "[]".equals(images));
    }

    /**
     * Fetches a food's detail (the server's food detail read as the search result's FoodDetail)
     * and posts it to foodDetailLiveData; a failure posts a toast.
     */
    public void loadFoodDetail(int userId, Integer foodType, int versionCode, Integer foodId) {
        run(repository.fetchNewFoodDetail(foodType, null, foodId, userId),
                detail -> foodDetailLiveData.setValue(JSON.parseObject(JSON.toJSONString(detail), FoodDetail.class)),
                e -> toastEvent.setValue("获取食物信息失败"));
    }

    /**
     * Posts the diet plan that covers the day dateNum (yyyyMMdd), or null when none does.
     */
    public void loadFoodsForDate(int dateNum) {
        final LiveData<DietPlanBean> plan = PlanDataManager.Companion.getInstance(MainApplication.mContext).getPlanLiveData(dateNum);
        plan.observeForever(new Observer<DietPlanBean>() {
            @Override
            public void onChanged(DietPlanBean dietPlanBean) {
                plan.removeObserver(this);
                dietPlanLiveData.setValue(dietPlanBean);
            }
        });
    }

    /**
     * Fetches the food categories of the library (the tabs after search) for the diet plan and
     * posts them to categoriesLiveData; a failure posts a toast.
     */
    public void loadDietPlan(String planName, int userId, int versionCode) {
        run(RetrofitManager.getInstance().getService(FoodCategoryApi.class).listCategory(planName, userId, versionCode)
                        .map(HttpResponse::apiData),
                categoriesLiveData::setValue,
                e -> toastEvent.setValue("获取食物分类失败"));
    }

    @Override
    protected void onCleared() {
        disposables.clear();
        super.onCleared();
    }
}
