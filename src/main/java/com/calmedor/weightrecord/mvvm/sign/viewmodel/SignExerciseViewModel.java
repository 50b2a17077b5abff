package com.calmedor.weightrecord.mvvm.sign.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.basemvvm.KBaseViewModel;
import com.calmedor.weightrecord.common.RetrofitManager;
import com.calmedor.weightrecord.common.bean.ExerciseDetail;
import com.calmedor.weightrecord.common.bean.FoodCategory;
import com.calmedor.weightrecord.common.http.HttpResponse;
import com.calmedor.weightrecord.data.remote.repository.ExerciseApi;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.SignCardStore;
import com.calmedor.weightrecord.diet.DietRepository;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.util.DateUtils;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * State of the exercise sign screen (NewExerciseSignActivity) and the exercise amount dialog: the
 * stored card of the exercise time, the exercise categories (the screen's tabs), an exercise's
 * detail, and saving or deleting the card through DietRepository (server first, then the local
 * SignCardStore).
 */
public class SignExerciseViewModel extends KBaseViewModel {

    private final DietRepository repository = new DietRepository();
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final MutableLiveData<String> toastLiveData = new MutableLiveData<>();
    private final MutableLiveData<ExerciseDetail> exerciseDetailLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> deleteSignLiveData = new MutableLiveData<>();
    private final MutableLiveData<SignCard> querySignLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<FoodCategory>> categoryLiveData = new MutableLiveData<>();
    private final MutableLiveData<SignCard> saveSignLiveData = new MutableLiveData<>();

    public LiveData<String> getToastLiveData() {
        return toastLiveData;
    }

    public LiveData<ExerciseDetail> getExerciseDetailLiveData() {
        return exerciseDetailLiveData;
    }

    public LiveData<Boolean> getDeleteSignLiveData() {
        return deleteSignLiveData;
    }

    public LiveData<SignCard> getQuerySignLiveData() {
        return querySignLiveData;
    }

    public LiveData<List<FoodCategory>> getCategoryLiveData() {
        return categoryLiveData;
    }

    public LiveData<SignCard> getSaveSignLiveData() {
        return saveSignLiveData;
    }

    private <T> void run(Observable<T> source, Consumer<T> onResult, Consumer<Throwable> onError) {
        disposables.add(source.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onResult, onError));
    }

    private static ExerciseApi api() {
        return RetrofitManager.getInstance().getService(ExerciseApi.class);
    }

    /**
     * Looks up the user's stored card of this exercise time (cardType) on the day of eventTime
     * (seconds) and posts it to querySignLiveData, or null when there is none (or the lookup failed).
     */
    public void querySignCard(int eventTime, int cardType) {
        int dayStart = DateUtils.getDayStartUnix(eventTime * 1000L);
        SignCardStore store = repository.getDao(MainApplication.mContext, SignCardStore.class);
        run(store.querySignCards(UserSession.getInstance().getUserId(), dayStart, dayStart + 86400, cardType),
                cards -> querySignLiveData.setValue(cards.isEmpty() ? null : cards.get(0)),
                e -> querySignLiveData.setValue(null));
    }

    /** Posts the exercise categories (the tabs after the search tab); a failure shows a toast. */
    public void loadExerciseCategories(int userId, int versionCode) {
        run(api().listCategory(userId, versionCode).map(HttpResponse::apiData),
                categoryLiveData::setValue,
                e -> toastLiveData.setValue("获取运动分类失败"));
    }

    /** Fetches an exercise's detail with the user's units for the amount dialog. */
    public void loadExerciseDetail(Integer exerciseId, int exerciseType, int userId, int versionCode) {
        run(api().detail(exerciseId, exerciseType, userId, versionCode).map(HttpResponse::apiData),
                exerciseDetailLiveData::setValue,
                e -> toastLiveData.setValue("获取运动信息失败"));
    }

    /**
     * Creates the card, or updates it when it is being edited; saveSignLiveData gets the stored
     * card, or null (with a toast) when the server or the local store refused it.
     */
    public void saveSignCard(SignCard signCard, boolean isEdit) {
        Observable<SignCard> saving = isEdit
                ? repository.updateSignCardWithUpload(signCard)
                : repository.createSignCardWithUpload(signCard);
        run(saving, saveSignLiveData::setValue, e -> {
            toastLiveData.setValue("保存失败");
            saveSignLiveData.setValue(null);
        });
    }

    /** Deletes the card on the server and locally; deleteSignLiveData tells whether it went. */
    public void deleteSignCard(SignCard signCard) {
        run(repository.deleteSignCard(signCard.getId(), signCard.getLocalId()),
                deleteSignLiveData::setValue, e -> deleteSignLiveData.setValue(false));
    }

    @Override
    protected void onCleared() {
        disposables.clear();
        super.onCleared();
    }
}
