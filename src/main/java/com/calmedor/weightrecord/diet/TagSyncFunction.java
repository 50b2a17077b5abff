/*
 * First step after the default-tag request in WeightTagRepository.syncTags. It caches the returned
 * default tags and records when they were fetched. For a logged-in user it then chains
 * uploadLocalTags and LoginTagSyncFunction on an io thread. Its fields carry the repository, login
 * flag, API service and DAO, which the later steps read through their back-references.
 */
package com.calmedor.weightrecord.diet;

import com.alibaba.fastjson.JSON;
import com.calmedor.weightrecord.common.http.HttpResponse;
import com.calmedor.weightrecord.common.http.ApiService;
import com.calmedor.weightrecord.db.WeightTag;
import com.calmedor.weightrecord.db.WeightTagDao;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.util.MmkvHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

class TagSyncFunction implements Function<HttpResponse<List<WeightTag>>,ObservableSource<Boolean>> {

    final WeightTagRepository repository;
    final boolean isLoginModel;
    final ApiService apiService;
    final WeightTagDao weightTagDao;

    TagSyncFunction(final WeightTagRepository repository, final boolean isLoginModel, final ApiService apiService,final WeightTagDao weightTagDao) {

        this.repository = repository;
        this.isLoginModel = isLoginModel;
        this.apiService = apiService;
        this.weightTagDao = weightTagDao;
    }

    @Override
    public ObservableSource<Boolean> apply(HttpResponse<List<WeightTag>> listHttpResponse) throws Exception {
        // A null or empty list leaves the previous cache in place, so getMergedTags keeps its last
        // defaults.
        if (listHttpResponse.getData() != null && listHttpResponse.getData().size() > 0) {
            MmkvHelper.putString("KEY_DEFAULT_TAG", JSON.toJSONString(listHttpResponse.getData()));
        }
        // Seconds since the epoch, so 5,250 ms gives 5. The stamp is written even when no tags
        // came back, and the next syncTags call passes it to getDefaultTags.
        int nowTime = (int) (System.currentTimeMillis() / 1000);
        MmkvHelper.putInt("KEY_DEFAULT_TAG_UPDATE_TIME", nowTime);
        if (UserSession.getInstance().isLoggedIn()) {
            // 已经登录
            return repository.uploadLocalTags().flatMap(new LoginTagSyncFunction(this)).subscribeOn(Schedulers.io());

        } else {
            return Observable.just(true);
        }
    }
}
