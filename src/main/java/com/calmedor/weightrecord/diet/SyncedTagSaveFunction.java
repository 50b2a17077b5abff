/*
 * Last step of login-time tag sync: takes the server's list of the user's tags, sets status and
 * sync to 1 on each, and saves them through the WeightTagDao reached via LoginTagSyncFunction's
 * TagSyncFunction, returning that save's observable.
 */
package com.calmedor.weightrecord.diet;

import com.calmedor.weightrecord.common.http.HttpResponse;
import com.calmedor.weightrecord.db.WeightTag;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

class SyncedTagSaveFunction implements Function<HttpResponse<List<WeightTag>>,ObservableSource<Boolean>> {

    final LoginTagSyncFunction loginTagSync;

    SyncedTagSaveFunction(final LoginTagSyncFunction loginTagSync) {

        this.loginTagSync = loginTagSync;
    }

    @Override
    public ObservableSource<Boolean> apply(HttpResponse<List<WeightTag>> listHttpResponse1) throws Exception {
        // An empty list skips the loop and goes to saveTags unchanged.
        int size = listHttpResponse1.getData().size();
        for (int j = 0; j < size; j++) {
            WeightTag weightTagJ = listHttpResponse1.getData().get(j);
            weightTagJ.setStatus(1);
            weightTagJ.setSync(1);
        }
        return loginTagSync.tagSync.weightTagDao.saveTags(listHttpResponse1.getData());
    }
}
