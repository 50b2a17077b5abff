/*
 * Second step of tag sync, run after local tags are uploaded: if the TagSyncFunction it holds was
 * built in login mode, it fetches the current user's tags on an io thread and passes them to
 * SyncedTagSaveFunction; otherwise it emits true.
 */
package com.calmedor.weightrecord.diet;

import com.calmedor.weightrecord.login.UserSession;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

class LoginTagSyncFunction implements Function<Boolean,ObservableSource<Boolean>> {

    final TagSyncFunction tagSync;

    LoginTagSyncFunction(final TagSyncFunction tagSync) {

        this.tagSync = tagSync;
    }

    @Override
    public ObservableSource<Boolean> apply(Boolean b) throws Exception {
        if (tagSync.isLoginModel) {
            return tagSync.apiService.getUserTags(UserSession.getInstance().getUserId())
                    .flatMap(new SyncedTagSaveFunction(this)).subscribeOn(Schedulers.io());
        } else {
            return Observable.just(true);
        }

    }

}
