/*
 * Reads and writes weight tags in the local ORMLite database and keeps them in step with the
 * server through ApiService. Saves find an existing row for the same type, name and user and
 * overwrite it, or else insert one. getMergedTags joins the user's local tags with the default
 * tags that TagSyncFunction caches in MMKV. syncTags starts a chain of function classes. That
 * chain fetches defaults, uploads local rows through uploadLocalTags and, at login, stores the
 * server's user tags.
 */
package com.calmedor.weightrecord.diet;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.common.http.HttpResponse;
import com.calmedor.weightrecord.common.http.ApiService;
import com.calmedor.weightrecord.db.WeightTag;
import com.calmedor.weightrecord.db.WeightTagDao;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.util.MmkvHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Most methods read the user id from UserSession when they are called, not when they are
 * subscribed to. A subscription made after the session changes still uses the earlier id.
 */
public class WeightTagRepository extends BaseRepository {


    /** 保存标签 */
    public Observable<Boolean> saveTag(final WeightTag weightTag) {
        // Status 2 and the user id are set on the caller's object right away, before any
        // subscription.
        int userId = UserSession.getInstance().getUserId();
        weightTag.setStatus(2);
        weightTag.setUserId(userId);
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // No subscribeOn is set in this method, so the lookup and write run on the
                // scheduler the caller picks.
                Dao<WeightTag, Integer> dao  = DatabaseHelper.getHelper(MainApplication.mContext).getDao(WeightTag.class);
                // The lookup key is type plus tag name, limited to rows of the same user. A matching
                // row is overwritten in place by copying its id, so repeated saves never add a second row.
                List<WeightTag> weightTagList = dao.query(dao.queryBuilder().where().eq("c_07", weightTag.getType()).and().eq("c_03", new SelectArg(weightTag.getTagName()))
                        .and().eq("c_04", userId).prepare());
                if (weightTagList != null && weightTagList.size() > 0) {
                    WeightTag localWeightTag = weightTagList.get(0);
                    weightTag.setId(localWeightTag.getId());
                    dao.update(weightTag);
                } else {
                    dao.create(weightTag);
                }
                // Only onNext is emitted, so the flatMap below runs once per subscription.
                emitter.onNext(true);
            }
        }).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(Boolean response) throws Exception {
                // A user id of 1 skips the server check and reports true.
                if (userId == 1) {
                    return Observable.just(true);
                } else {
                    ApiService service = getService(ApiService.class);
                    return service.queryTag(userId, weightTag.getType(), weightTag.getTagName())
                            .map(new Function<HttpResponse, Boolean>() {
                        @Override
                        public Boolean apply(HttpResponse httpResponse) throws Exception {
                            // Reports true only when the server reply's result is non-null.
                            // Nothing else in the reply is read.
                            return httpResponse.getResult() != null;
                        }
                    });
                }
            }
        });
    }

    /**
     * Merges local tags with cached defaults by tag name. Example: local [A status 1, B status 2],
     * defaults [A, C]. Defaults lose the names A and B, leaving [C]. Locals drop B, leaving [A].
     * The result is [A, C]. Defaults are filtered before locals are pruned, so a local tag whose
     * status is not 1 still hides a default with the same name.
     */
    public Observable<List<WeightTag>> getMergedTags() {

        return getLocalTags().flatMap(new Function<List<WeightTag>, ObservableSource<List<WeightTag>>>() {
            @Override
            public ObservableSource<List<WeightTag>> apply(List<WeightTag> weightTags) throws Exception {
                // 获取默认标签
                List<WeightTag> defaultTagList = JSON.parseArray(MmkvHelper.getString("KEY_DEFAULT_TAG"),WeightTag.class);
                // 先删掉已经存在的
                int weightTagSize = weightTags.size();
                for (int i = 0; i < weightTagSize; i++) {
                    WeightTag weightTag = weightTags.get(i);
                    // The scan runs from the end and stops at the first hit, so each local tag
                    // removes only the last default with its name. Type is not compared.
                    for (int j = defaultTagList.size()-1; j >= 0; j--) {
                        if (defaultTagList.get(j).getTagName().equals(weightTag.getTagName())) {
                            defaultTagList.remove(j);
                            break;
                        }
                    }
                }
                // 删除软删除的
                for (int i = weightTagSize - 1; i >= 0; i--) {
                    // The loop runs from the end so that each removal leaves the lower, unvisited
                    // indices where they were.
                    if (weightTags.get(i).getStatus() != 1) {
                        weightTags.remove(i);
                    }

                }
                // Defaults go after the kept local tags, and the same local list object is
                // emitted.
                weightTags.addAll(defaultTagList);
                return Observable.just(weightTags);
            }
        });
    }

    /** 获取标签 */
    public Observable<List<WeightTag>> getTags() {
        return getMergedTags();
    }

    /**
     * 获取数据库里的标签
     */
    public Observable<List<WeightTag>> getLocalTags() {
        // Only delivery is moved to the Android main thread here; no subscribeOn is set.
        int userId = UserSession.getInstance().getUserId();
        return getDao(MainApplication.mContext, WeightTagDao.class)
                .getTagsByUserId(userId)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** 保存标签 */
    public Observable<Integer> saveTagAndSync(final WeightTag weightTag) {
        // Unlike saveTag, the object's status and user id stay as the caller set them. Only the
        // lookup uses the session user id.
        int userId = UserSession.getInstance().getUserId();
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                Dao<WeightTag, Integer> dao  = DatabaseHelper.getHelper(MainApplication.mContext).getDao(WeightTag.class);
                // Same lookup as saveTag. The tag name is bound through SelectArg as a query
                // argument, not placed in the SQL text.
                List<WeightTag> weightTagList = dao.query(dao.queryBuilder().where().eq("c_07", weightTag.getType()).and().eq("c_03", new SelectArg(weightTag.getTagName()))
                        .and().eq("c_04", userId).prepare());
                if (weightTagList != null && weightTagList.size() > 0) {
                    WeightTag localWeightTag = weightTagList.get(0);
                    weightTag.setId(localWeightTag.getId());
                    dao.update(weightTag);
                } else {
                    dao.create(weightTag);
                }
                // Emits 1 once the row is written. The upload below starts from doOnNext, and this
                // value does not wait for it.
                emitter.onNext(1);
            }
        }).doOnNext(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                // 同步
                if (userId != 1) {
                    // Starts a separate upload on an io thread. Its outcome is never passed to the
                    // subscriber of saveTagAndSync.
                    uploadLocalTags()
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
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
            }
        });

    }

    /**
     * 同步标签
     * 1、获取默认标签数据并保存
     * @param isLoginModel true：登陆的时候同步，false：应用的时候同步
     */
    public Observable<Boolean> syncTags(final boolean isLoginModel) {
        // Sends the stored fetch time from TagSyncFunction to getDefaultTags. The reply then flows
        // through TagSyncFunction, uploadLocalTags, LoginTagSyncFunction and
        // SyncedTagSaveFunction, in that order. Steps from uploadLocalTags on run only for a
        // logged-in user, and the user-tag fetch runs only when isLoginModel is true.
        final WeightTagDao weightTagDao = getDao(MainApplication.mContext, WeightTagDao.class);
        final ApiService apiService = getService(ApiService.class);
        return apiService.getDefaultTags (MmkvHelper.getInt("KEY_DEFAULT_TAG_UPDATE_TIME"))
                .flatMap(new TagSyncFunction(this, isLoginModel, apiService, weightTagDao));
    }

    /**
     * Writes each given tag as status 1 for the current user, updating the row that matches on
     * type, name and user or inserting a new one. The passed objects are changed in place, and the
     * supplied context opens the database helper.
     */
    public Observable<Boolean> saveTags(final Context context, final List<WeightTag> weightTags) {

        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                Dao<WeightTag,Integer> weightTagDao = DatabaseHelper.getHelper(context).getDao(WeightTag.class);
                int size = weightTags.size();
                for (int i = 0; i < size; i++) {
                    WeightTag weightTag = weightTags.get(i);
                    // The user id is read at subscription time here, once per tag.
                    weightTag.setUserId(UserSession.getInstance().getUserId());
                    weightTag.setStatus(1);
                    List<WeightTag> tempTag = weightTagDao.query(weightTagDao.queryBuilder()
                            .where()
                            .eq("c_07", weightTag.getType())
                            .and()
                            .eq("c_03", new SelectArg(weightTag.getTagName()))
                            .and()
                            .eq("c_04", weightTag.getUserId())
                            .prepare());
                    // Each lookup sees rows written earlier in this loop. Two entries with the
                    // same type and name therefore end as one row, and the later entry wins.
                    if (tempTag != null && tempTag.size() > 0) {
                        weightTag.setId(tempTag.get(0).getId());
                        weightTagDao.update(weightTag);
                    } else {
                        weightTagDao.create(weightTag);

                    }
                }
                // Emits one true after the whole list. An empty list writes nothing and still
                // emits true.
                emitter.onNext(true);
            }
        });
    }


    /**
     * Sends the rows that getUnsyncedTags returns for the user as one JSON string, then sets c_08
     * to 1 on those rows. The work runs on an io thread and true is delivered on the main thread.
     * With no rows, no request is made and true is still emitted.
     */
    public Observable<Boolean> uploadLocalTags() {
        final int userId = UserSession.getInstance().getUserId();
        final WeightTagDao weightTagDao = getDao(MainApplication.mContext, WeightTagDao.class);
        final ApiService apiService = getService(ApiService.class);
        return weightTagDao.getUnsyncedTags(userId)
                .flatMap(new Function<List<WeightTag>, ObservableSource<List<WeightTag>>>() {
                    @Override
                    public ObservableSource<List<WeightTag>> apply(final List<WeightTag> weightTags) throws Exception {
                        if (weightTags.size() > 0) {
                            return apiService.uploadTags(userId, JSON.toJSONString(weightTags)).map(new Function<HttpResponse<List<WeightTag>>, List<WeightTag>>() {
                                @Override
                                public List<WeightTag> apply(HttpResponse<List<WeightTag>> listHttpResponse) throws Exception {
                                    List<WeightTag> data = listHttpResponse.getData();
                                    // On a non-empty reply the local list is passed on, not the
                                    // server's. The update below therefore matches the local row
                                    // ids.
                                    return data.size() > 0 ? weightTags : data;
                                }
                            });
                        }
                        // An empty list makes the next step skip the update.
                        return Observable.just(new ArrayList<WeightTag>());
                    }
                }).flatMap(new Function<List<WeightTag>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(List<WeightTag> listHttpResponse) throws Exception {
                        // The uploaded rows are marked synced only when the server echoes back at
                        // least one tag. An empty reply leaves local rows as they are.
                        if (listHttpResponse.size() > 0) {
                            Dao<WeightTag,Integer> weightTagDao = DatabaseHelper.getHelper(MainApplication.mContext).getDao(WeightTag.class);
                            for (WeightTag uploadedTag : listHttpResponse) {
                                UpdateBuilder<WeightTag, Integer> updateBuilder = weightTagDao.updateBuilder();
                                updateBuilder.updateColumnValue("c_08", 1);
                                // One UPDATE per uploaded row, matched by its id.
                                updateBuilder.where().idEq(uploadedTag.getId());
                                updateBuilder.update();
                            }
                        }
                        return Observable.just(true);
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
