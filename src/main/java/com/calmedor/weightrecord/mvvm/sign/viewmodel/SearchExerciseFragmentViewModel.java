package com.calmedor.weightrecord.mvvm.sign.viewmodel;

import androidx.databinding.ObservableInt;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.basemvvm.KBaseViewModel;
import com.calmedor.weightrecord.common.RetrofitManager;
import com.calmedor.weightrecord.common.bean.Exercise;
import com.calmedor.weightrecord.common.bean.ExerciseDetail;
import com.calmedor.weightrecord.common.http.HttpResponse;
import com.calmedor.weightrecord.data.remote.repository.ExerciseApi;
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
 * State of the exercise search tab (SearchExerciseFragment): keyword search results, the list
 * shown before a search (the user's recently logged exercises, or the commonly used ones when there
 * are none) and the visibility of the recent list's label (bound by fragment_search_exercise).
 */
public class SearchExerciseFragmentViewModel extends KBaseViewModel {

    /** How many recently logged exercises the list before a search shows. */
    private static final int RECENT_SIZE = 20;

    private final DietRepository repository = new DietRepository();
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final MutableLiveData<String> toastMessage = new MutableLiveData<>();
    /** Focus of the search box, set by the layout's binding. */
    private final MutableLiveData<Boolean> inputFocus = new MutableLiveData<>();
    private final MutableLiveData<Pair<String, Exercise>> searchResult = new MutableLiveData<>();
    private final MutableLiveData<Pair<Boolean, List<ExerciseDetail>>> recentResult = new MutableLiveData<>();
    private final ObservableInt recentVisibility = new ObservableInt();

    public LiveData<String> getToastMessage() {
        return toastMessage;
    }

    public MutableLiveData<Boolean> getInputFocus() {
        return inputFocus;
    }

    public LiveData<Pair<String, Exercise>> getSearchResult() {
        return searchResult;
    }

    public LiveData<Pair<Boolean, List<ExerciseDetail>>> getRecentResult() {
        return recentResult;
    }

    public ObservableInt getRecentVisibility() {
        return recentVisibility;
    }

    private static ExerciseApi api() {
        return RetrofitManager.getInstance().getService(ExerciseApi.class);
    }

    /** Searches exercises by name; the result goes to searchResult with the keyword, a failure to the toast. */
    public void searchExercise(int userId, int versionCode, String name) {
        disposables.add(api().search(name, userId, versionCode)
                .subscribeOn(Schedulers.io())
                .map(HttpResponse::apiData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(exercise -> searchResult.setValue(new Pair<>(name, exercise)),
                        e -> toastMessage.setValue("搜索失败，请稍后再试")));
    }

    /**
     * Posts (true, exercises) with the exercises of the user's stored exercise cards, newest first
     * and each name once, or (false, common exercises from the server) when none is logged yet.
     */
    public void loadRecentExercise(int userId) {
        SignCardStore store = repository.getDao(MainApplication.mContext, SignCardStore.class);
        int now = (int) (System.currentTimeMillis() / 1000);
        disposables.add(store.getSignCards(userId, 0, now + 86400)
                .subscribeOn(Schedulers.io())
                .map(SearchExerciseFragmentViewModel::recentExercisesOf)
                .flatMap(recent -> recent.isEmpty()
                        ? api().listCommon(userId, 1).map(response -> new Pair<Boolean, List<ExerciseDetail>>(false, response.apiData()))
                        : Observable.just(new Pair<>(true, recent)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(recentResult::setValue, e -> toastMessage.setValue("加载失败，请稍后再试")));
    }

    private static List<ExerciseDetail> recentExercisesOf(List<SignCard> cards) {
        Map<String, ExerciseDetail> exercises = new LinkedHashMap<>();
        for (int i = cards.size() - 1; i >= 0 && exercises.size() < RECENT_SIZE; i--) {
            SignCard card = cards.get(i);
            if (card.getCardType() / 1000 != 2 || StringUtils.isEmpty(card.getExercises())) {
                continue;
            }
            for (SignCard.UserSignCardExercise exercise : JSON.parseArray(card.getExercises(), SignCard.UserSignCardExercise.class)) {
                if (exercise.getExerciseName() == null || exercises.containsKey(exercise.getExerciseName())) {
                    continue;
                }
                ExerciseDetail detail = new ExerciseDetail();
                detail.setExerciseId(exercise.getExerciseId());
                detail.setExerciseType(exercise.getExerciseType());
                detail.setName(exercise.getExerciseName());
                detail.setUnitType(exercise.getUnitType());
                exercises.put(exercise.getExerciseName(), detail);
            }
        }
        return new ArrayList<>(exercises.values());
    }

    @Override
    protected void onCleared() {
        disposables.clear();
        super.onCleared();
    }
}
