/*
 * Coordinates body-girth and contrast-photo records between the local ORMLite DAOs and the
 * BodyGirthApi server. Most methods start from a BodyGirthDao or ContrastPhotoDao observable and
 * chain a flatMap that either calls the server or just yields true. Server calls are made only
 * when the current user id is not 1. The *Local methods touch only the DAOs and set no schedulers;
 * the server-backed ones subscribe on io and observe on the main thread. syncBodyGirthAndPhoto
 * chooses local operations by status code and zips their results, and deleteBodyGirth can start
 * uploadUnsyncedGirths as a separate background upload.
 */
package com.calmedor.weightrecord.diet;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.dao.Dao;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.common.http.BodyGirthApi;
import com.calmedor.weightrecord.common.http.HttpResponse;
import com.calmedor.weightrecord.db.BodyGirth;
import com.calmedor.weightrecord.db.BodyGirthDao;
import com.calmedor.weightrecord.db.ContrastPhotoBean;
import com.calmedor.weightrecord.db.ContrastPhotoDao;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.db.WeightTag;
import com.calmedor.weightrecord.db.WeightTagDao;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.util.ColorUtil;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BodyGirthRepository extends BaseRepository {

    /**
     * Fire-and-forget form of saveBodyGirthAsync that subscribes itself. For each emitted value,
     * true or false, it posts a TimedAnimEvent carrying the record's create time. Any error from
     * the DAO or the server shows a long toast instead.
     */
    public void saveBodyGirth(final BodyGirth bodyGirth) {
        // Captured once when the method is called, so the id sent is the one current at call time,
        // not at execution time.
        final int userId = UserSession.getInstance().getUserId();

        getDao(MainApplication.mContext, BodyGirthDao.class)
                .deleteGirth(bodyGirth)
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                        // With user id 1 the server step is skipped and the result is true.
                        // Otherwise the server response decides the result.
                        if (userId != 1) {
                            return getService(BodyGirthApi.class).deleteGirthRecord(userId, bodyGirth.getCreateTime(), bodyGirth.getDatenum(), 1).map(new Function<HttpResponse, Boolean>() {
                                @Override
                                public Boolean apply(HttpResponse httpResponse) throws Exception {
                                    // Any response with a non-null result counts as success,
                                    // whatever its code.
                                    return httpResponse.getResult() != null ;
                                }
                            });
                        }
                        return Observable.just(true);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        EventBus.getDefault().post(new EventModels.TimedAnimEvent(bodyGirth.getCreateTime()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(MainApplication.mContext, ColorUtil.getString(R.string.something_wrong), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Same chain as saveBodyGirth, but returned unsubscribed. The caller decides when it runs and
     * handles both the value and any error.
     */
    public Observable<Boolean> saveBodyGirthAsync(final BodyGirth bodyGirth) {
        final int userId = UserSession.getInstance().getUserId();

        return getDao(MainApplication.mContext, BodyGirthDao.class)
                .deleteGirth(bodyGirth)
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                        if (userId != 1) {
                            return getService(BodyGirthApi.class).deleteGirthRecord(userId, bodyGirth.getCreateTime(), bodyGirth.getDatenum(), 1).map(new Function<HttpResponse, Boolean>() {
                                @Override
                                public Boolean apply(HttpResponse httpResponse) throws Exception {
                                    return httpResponse.getResult() != null ;
                                }
                            });
                        }
                        return Observable.just(true);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs only the DAO's deleteGirth step, with no server call and no schedulers. The DAO's own
     * Boolean is replaced by true, so a false from the DAO is not passed on.
     */
    public Observable<Boolean> saveBodyGirthLocal(final BodyGirth bodyGirth) {
        return getDao(MainApplication.mContext, BodyGirthDao.class).deleteGirth(bodyGirth)
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                        return Observable.just(true);
                    }
                });
    }

    /**
     * Photo counterpart of saveBodyGirthLocal: ContrastPhotoDao.deletePhoto followed by a constant
     * true.
     */
    public Observable<Boolean> saveContrastPhotoLocal(final ContrastPhotoBean contrastPhotoBean) {
        return getDao(MainApplication.mContext, ContrastPhotoDao.class).deletePhoto(contrastPhotoBean)
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                        return Observable.just(true);
                    }
                });
    }

    /**
     * 更新三围信息
     */
    public Observable<Boolean> updateBodyGirth(final BodyGirth bodyGirth, final int isPhotoAction) {
        final int userId = UserSession.getInstance().getUserId();

        return getDao(MainApplication.mContext, BodyGirthDao.class).updateGirth(bodyGirth)
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                        if (userId != 1) {
                            // After the local updateGirth, sends every girth measurement plus
                            // isPhotoAction and the constant 3 to updateGirthRecord. Success means
                            // a non-null result, as in saveBodyGirth.
                            return getService(BodyGirthApi.class)
                                    .updateGirthRecord(userId,
                                            bodyGirth.getCreateTime(),
                                            bodyGirth.getIsAfterthought(),
                                            bodyGirth.getDatenum(),
                                            bodyGirth.getBust(),
                                            bodyGirth.getWaist(),
                                            bodyGirth.getHipline(),
                                            bodyGirth.getUpperGirth(),
                                            bodyGirth.getThighGirth(),
                                            bodyGirth.getCalfGirth(),
                                            isPhotoAction,
                                            3)
                                    .map(new Function<HttpResponse, Boolean>() {
                                        @Override
                                        public Boolean apply(HttpResponse httpResponse) throws Exception {
                                            return httpResponse.getResult() != null ;
                                        }
                                    });
                        }
                        return Observable.just(true);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 按状态分别处理本地的体围和照片数据，0 表示不变
     */
    public Observable<Boolean> syncBodyGirthAndPhoto(final BodyGirth bodyGirth,
                                            final ContrastPhotoBean contrastPhotoBean,
                                            final int bodyStatus,
                                            final int photoStatus) {
        // Status codes apply separately to the girth and the photo. 0 leaves it untouched (just
        // true), 1 runs the delete*Local method, 2 runs update*Local, and any other value, such as
        // 3, runs save*Local.
        Observable<Boolean> bodyGirthBoolean;
        if (bodyStatus == 0){
            bodyGirthBoolean = Observable.just(true);
        }else if (bodyStatus == 1) {
            bodyGirthBoolean = deleteBodyGirthLocal(bodyGirth);
        }else if (bodyStatus == 2){
            bodyGirthBoolean = updateBodyGirthLocal(bodyGirth);
        }else {
            bodyGirthBoolean = saveBodyGirthLocal(bodyGirth);
        }

        Observable<Boolean> contrastPhotoBoolean;
        if (photoStatus == 0){
            contrastPhotoBoolean = Observable.just(true);
        }else if (photoStatus == 1){
            contrastPhotoBoolean = deleteContrastPhotoLocal(contrastPhotoBean);
        }else if (photoStatus == 2){
            contrastPhotoBoolean = updateContrastPhotoLocal(contrastPhotoBean);
        }else{
            contrastPhotoBoolean = saveContrastPhotoLocal(contrastPhotoBean);
        }

        if (contrastPhotoBoolean == null || bodyGirthBoolean == null){
            return Observable.just(false);
        }

        // zip takes one value from each side and emits their AND, so the result is true only when
        // both branches emit true. For example, bodyStatus 0 with a photo branch emitting true
        // gives true. No schedulers are set in this method.
        return Observable.zip(contrastPhotoBoolean, bodyGirthBoolean, new io.reactivex.functions.BiFunction<Boolean, Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean aBoolean, Boolean aBoolean2) throws Exception {
                return aBoolean && aBoolean2;
            }
        });

    }

    /**
     * 在本地更新体围
     */
    public Observable<Boolean> updateBodyGirthLocal(final BodyGirth bodyGirth) {
        // Local-only update; the DAO's Boolean is replaced by true.
        return getDao(MainApplication.mContext, BodyGirthDao.class).updateGirth(bodyGirth)
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                        return Observable.just(true);
                    }
                });
    }

    /**
     * 在本地更新照片
     */
    public Observable<Boolean> updateContrastPhotoLocal(final ContrastPhotoBean contrastPhotoBean) {
        // Local-only photo update; the DAO's Boolean is replaced by true.
        return getDao(MainApplication.mContext, ContrastPhotoDao.class).updatePhoto(contrastPhotoBean)
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                        return Observable.just(true);
                    }
                });
    }

    /**
     * 获取时间点
     */
    public Observable<List<WeightTag>> getWeightTags() {
        final int userId = UserSession.getInstance().getUserId();
        // Tags for the current user come from WeightTagDao. Because observeOn comes before map,
        // the fallback below runs on the main thread.
        return getDao(MainApplication.mContext, WeightTagDao.class)
                .queryWeightTags(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<List<WeightTag>, List<WeightTag>>() {
                    @Override
                    public List<WeightTag> apply(List<WeightTag> weightTags) throws Exception {
                        // A null or empty query result is replaced by a built-in JSON array of
                        // eight default tags, with isdefault 1, ranks 1009 down to 1002 and tag
                        // ids 72 to 79.
                        if (weightTags == null || weightTags.size() == 0) {
                            weightTags = new ArrayList<>();
                            String json = "[{\"createtime\":1569785005000,\"isdefault\":1,\"name\":\"起床空腹\",\"rank\":1009,\"status\":1,\"tagId\":72},{\"createtime\":1569785012000,\"isdefault\":1,\"name\":\"早餐前\",\"rank\":1008,\"status\":1,\"tagId\":73},{\"createtime\":1569785024000,\"isdefault\":1,\"name\":\"早餐后\",\"rank\":1007,\"status\":1,\"tagId\":74},{\"createtime\":1569785033000,\"isdefault\":1,\"name\":\"午餐前\",\"rank\":1006,\"status\":1,\"tagId\":75},{\"createtime\":1569785044000,\"isdefault\":1,\"name\":\"午餐后\",\"rank\":1005,\"status\":1,\"tagId\":76},{\"createtime\":1569785055000,\"isdefault\":1,\"name\":\"晚餐前\",\"rank\":1004,\"status\":1,\"tagId\":77},{\"createtime\":1569785065000,\"isdefault\":1,\"name\":\"晚餐后\",\"rank\":1003,\"status\":1,\"tagId\":78},{\"createtime\":1569785080000,\"isdefault\":1,\"name\":\"睡觉前\",\"rank\":1002,\"status\":1,\"tagId\":79}]";
                            // If parsing throws, the exception is swallowed and the empty list
                            // created above is returned.
                            try {
                                weightTags = JSON.parseArray(json, WeightTag.class);
                            } catch (Exception e) {

                            }
                        }
                        return weightTags;
                    }
                });
    }

    /**
     * Runs the DAO's saveGirth. For a logged-in user it then starts uploadUnsyncedGirths as its
     * own subscription. The returned observable emits true whenever saveGirth emits, and it
     * neither waits for nor reflects the upload's outcome.
     */
    public Observable<Boolean> deleteBodyGirth(final BodyGirth bodyGirth) {
        return getDao(MainApplication.mContext, BodyGirthDao.class)
                .saveGirth(bodyGirth)
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                        if (UserSession.getInstance().isLoggedIn()){
                            uploadUnsyncedGirths();
                        }
                        return Observable.just(true);
                    }
                });
    }

    /**
     * Local-only form of deleteBodyGirth: saveGirth followed by a constant true, with no upload.
     */
    public Observable<Boolean> deleteBodyGirthLocal(final BodyGirth bodyGirth) {
        return getDao(MainApplication.mContext, BodyGirthDao.class)
                .saveGirth(bodyGirth)
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                        return Observable.just(true);
                    }
                });
    }

    /**
     * Photo counterpart of deleteBodyGirthLocal, using ContrastPhotoDao.savePhoto followed by a
     * constant true.
     */
    public Observable<Boolean> deleteContrastPhotoLocal(final ContrastPhotoBean contrastPhotoBean) {
        return getDao(MainApplication.mContext, ContrastPhotoDao.class).savePhoto(contrastPhotoBean)
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                        return Observable.just(true);
                    }
                });
    }

    /**
     * Detached upload of every unsynced girth record for the current user. The query and upload
     * run on io. Callers never see the outcome, because the observer below ignores both values and
     * errors.
     */
    public void uploadUnsyncedGirths(){
        new BaseRepository() {
        }.getDao(MainApplication.mContext, BodyGirthDao.class)
                .queryUnsynced(UserSession.getInstance().getUserId())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new Function<List<BodyGirth>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(List<BodyGirth> bodyGirths) throws Exception {
                        // An empty query ends with true and makes no network request. That true
                        // still reaches the doOnNext below and runs its update.
                        if (bodyGirths.size() == 0){
                            return Observable.just(true);
                        }
                        int len = bodyGirths.size();
                        List uploadDataList = new ArrayList<>();
                        for (int i = 0; i < len; i++){
                            // Each record is converted with toUploadData, and the whole list is
                            // sent as one JSON array in a single request.
                            uploadDataList.add(bodyGirths.get(i).toUploadData());
                        }
                        String jsonString = JSON.toJSONString(uploadDataList);
                        return new BaseRepository() {
                        }.getService(BodyGirthApi.class)
                                .uploadGirthRecords(jsonString,1)
                                .map(new Function<HttpResponse, Boolean>() {
                            @Override
                            public Boolean apply(HttpResponse httpResponse) throws Exception {
                                // Unlike the other server calls in this class, success here needs
                                // a non-null result whose code is 0.
                                return httpResponse.getResult() != null && httpResponse.getResult().getCode() == 0;
                            }
                        });
                    }
                }).doOnNext(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // On a false result the local table is left as it is.
                if (!aBoolean) {
                    return;
                }
                try {
                    Dao conservationDao = DatabaseHelper.getInstance(MainApplication.mContext).getDao(BodyGirth.class);
                    // The statement has no WHERE clause, so it sets c_09 to 1 on every row of
                    // table_05. A SQLException is swallowed.
                    conservationDao.executeRawNoArgs("update table_05 set c_09 = 1");
                } catch (SQLException e) {
                }
            }
        }).observeOn(io.reactivex.schedulers.Schedulers.io())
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
}
