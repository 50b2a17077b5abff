package com.calmedor.weightrecord.mvvm.sign.viewmodel;

import androidx.databinding.ObservableInt;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.basemvvm.KBaseViewModel;
import com.calmedor.weightrecord.common.bean.Food;
import com.calmedor.weightrecord.common.bean.FoodDetail;
import com.calmedor.weightrecord.common.bean.HotFood;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.SignCardStore;
import com.calmedor.weightrecord.diet.DietRepository;
import com.calmedor.weightrecord.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import kotlin.Pair;

/**
 * State of the food search tab (SearchFoodFragment): keyword search results, the list shown
 * before a search (the user's recently eaten foods, or the commonly used ones when there are
 * none), and the "no result" view's visibility (bound by fragment_search_food).
 */
public class SearchFoodFragmentViewModel extends KBaseViewModel {

    /** How many recently eaten foods the list before a search shows. */
    private static final int RECENT_SIZE = 20;

    private final DietRepository repository = new DietRepository();
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final MutableLiveData<String> toastEvent = new MutableLiveData<>();
    /** Focus of the search box, set by the layout's binding. */
    private final MutableLiveData<Boolean> focusChanged = new MutableLiveData<>();
    private final MutableLiveData<List<FoodDetail>> searchResults = new MutableLiveData<>();
    private final MutableLiveData<Pair<Boolean, List<FoodDetail>>> recentFoods = new MutableLiveData<>();
    private final MutableLiveData<Pair<String, Food>> foodSearched = new MutableLiveData<>();
    private final ObservableInt emptyVisibility = new ObservableInt();

    public LiveData<String> getToastEvent() {
        return toastEvent;
    }

    public MutableLiveData<Boolean> getFocusChanged() {
        return focusChanged;
    }

    public LiveData<List<FoodDetail>> getSearchResults() {
        return searchResults;
    }

    public LiveData<Pair<Boolean, List<FoodDetail>>> getRecentFoods() {
        return recentFoods;
    }

    public LiveData<Pair<String, Food>> getFoodSearched() {
        return foodSearched;
    }

    public ObservableInt getEmptyVisibility() {
        return emptyVisibility;
    }

    /** Searches foods by name; the result goes to foodSearched with the keyword, a failure to the toast. */
    public void searchFoods(int signType, int userId, String name) {
        disposables.add(repository.fetchFood(name, signType)
                .subscribe(food -> foodSearched.setValue(new Pair<>(name, food)),
                        e -> toastEvent.setValue("搜索失败，请稍后再试")));
    }

    /**
     * Posts (true, foods) with the foods of the user's stored meal cards, newest first and each
     * name once, or (false, common foods from the server) when the user has logged no food yet.
     */
    public void loadRecentFoods(int userId) {
        SignCardStore store = repository.getDao(MainApplication.mContext, SignCardStore.class);
        int now = (int) (System.currentTimeMillis() / 1000);
        disposables.add(store.getSignCards(userId, 0, now + 86400)
                .subscribeOn(Schedulers.io())
                .map(SearchFoodFragmentViewModel::recentFoodsOf)
                .flatMap(recent -> recent.isEmpty()
                        ? repository.fetchHotFoods().map(SearchFoodFragmentViewModel::commonFoodsOf)
                        : Observable.just(new Pair<>(true, recent)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(recentFoods::setValue, e -> toastEvent.setValue("加载失败，请稍后再试")));
    }

    private static List<FoodDetail> recentFoodsOf(List<SignCard> cards) {
        Map<String, FoodDetail> foods = new LinkedHashMap<>();
        for (int i = cards.size() - 1; i >= 0 && foods.size() < RECENT_SIZE; i--) {
            SignCard card = cards.get(i);
            if (card.getCardType() / 1000 != 1 || StringUtils.isEmpty(card.getFoods())) {
                continue;
            }
            for (SignCard.UserSignCardFood food : JSON.parseArray(card.getFoods(), SignCard.UserSignCardFood.class)) {
                if (food.getFoodName() == null || foods.containsKey(food.getFoodName())) {
                    continue;
                }
                FoodDetail detail = new FoodDetail();
                detail.setFoodId(food.getFoodId());
                detail.setName(food.getFoodName());
                detail.setFoodType(food.getFoodType());
                // kcal per 100 g, from what was eaten; unknown without calories or weight
                if (food.getCalory() != null && food.getWeight() > 0) {
                    detail.setCalory(food.getCalory() * 100f / food.getWeight());
                    detail.setUnit("克");
                }
                foods.put(food.getFoodName(), detail);
            }
        }
        return new ArrayList<>(foods.values());
    }

    private static Pair<Boolean, List<FoodDetail>> commonFoodsOf(List<HotFood> hotFoods) {
        List<FoodDetail> foods = new ArrayList<>();
        for (HotFood hot : hotFoods) {
            FoodDetail detail = new FoodDetail();
            detail.setFoodId(hot.getFoodId());
            detail.setName(hot.getName());
            detail.setCalory(hot.getCalory());
            detail.setUnit(hot.getUnit());
            foods.add(detail);
        }
        return new Pair<>(false, foods);
    }

    @Override
    protected void onCleared() {
        disposables.clear();
        super.onCleared();
    }
}
