/*
 * Pulls contrast photos from the server into the local database, and merges body-girth records
 * that share a date. syncContrastPhotos upserts each photo by its date number and sets an MMKV
 * flag. mergeGirths reads one user's girths and folds each date's group into the group's first
 * record. It then deletes the extra records through deleteBodyGirths, and only after that saves
 * the merged ones through updateBodyGirths. The two lists it fills are shared by its chained
 * steps, so the grouping step must finish before either list is read. When the chain emits, it
 * sets an MMKV flag and refreshes SignDataManager.
 */
package com.calmedor.weightrecord.diet;

import com.j256.ormlite.dao.Dao;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.common.http.ContrastPhotoApi;
import com.calmedor.weightrecord.common.http.HttpResponse;
import com.calmedor.weightrecord.db.BodyGirth;
import com.calmedor.weightrecord.db.BodyGirthDao;
import com.calmedor.weightrecord.db.ContrastPhotoBean;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.sign.SignDataManager;
import com.calmedor.weightrecord.util.MmkvHelper;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class BodyGirthSyncer extends BaseRepository {

    /**
     * 同步照片
     */
    public Observable<Boolean> syncContrastPhotos() {
        return getService(ContrastPhotoApi.class)
                .getContrastPhotos(UserSession.getInstance().getUserId(), 1)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<HttpResponse<List<ContrastPhotoBean>>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(HttpResponse<List<ContrastPhotoBean>> listHttpResponse) throws Exception {
                        // Only a response code of 0 writes anything; other codes still emit true.
                        if (listHttpResponse.getResult().getCode() == 0) {
                            List<ContrastPhotoBean> contrastPhotoBeans = listHttpResponse.getData();
                            if (contrastPhotoBeans == null || contrastPhotoBeans.size() == 0)
                                return Observable.just(true);
                            Dao dao = DatabaseHelper.getInstance(MainApplication.mContext).getDao(ContrastPhotoBean.class);
                            for (int i = 0; i < contrastPhotoBeans.size(); i++) {
                                ContrastPhotoBean contrastPhotoBean = contrastPhotoBeans.get(i);
                                // Existing rows are matched on column c_09 against the photo's
                                // date number. A match gives this photo that row's id, so update
                                // overwrites the row; otherwise a new row is created. With several
                                // matches only the first row's id is used.
                                List photos = dao.queryForEq("c_09", contrastPhotoBean.getDateNum());
                                if (photos != null && photos.size() > 0) {
                                    contrastPhotoBean.setId(((ContrastPhotoBean) photos.get(0)).getId());
                                    dao.update(contrastPhotoBean);
                                } else {
                                    dao.create(contrastPhotoBean);
                                }
                            }
                            // Set only after a code-0 response that carried at least one photo.
                            MmkvHelper.putBoolean("KEY_HOME_CONTRAST", true);
                        }

                        return Observable.just(true);
                    }
                });
    }

    /**
     * Creates one DAO deleteGirth observable per record and combines them with combineLatest.
     * combineLatest emits only after every source has emitted at least once, and each emission is
     * the latest value of the last source in the list. An empty list gives no sources, so the
     * result completes without emitting; mergeGirths calls this only with a non-empty list.
     */
    public Observable<Boolean> deleteBodyGirths(List<BodyGirth> deleteList){
        BodyGirthDao girthDao = getDao(MainApplication.mContext, BodyGirthDao.class);
        Observable[] observables = new Observable[deleteList.size()];
        for (int i = 0; i < deleteList.size(); i++) {
            BodyGirth bodyGirth = deleteList.get(i);
            observables[i] = girthDao.deleteGirth(bodyGirth);
        }
        return Observable.combineLatest(observables, new Function<Object[], Object>() {
            @Override
            public Object apply(Object[] o) throws Exception {
                if (o != null) {
                    return o[o.length - 1];
                }
                return Observable.just(false);
            }
        });
    }

    public void mergeGirths(final int userId) {
        // Filled by the first flatMap and read by the next two, which run after it in the same
        // chain.
        final List<BodyGirth> deleteList = new ArrayList<>();
        final List<BodyGirth> updateList = new ArrayList<>();

        BodyGirthDao girthDao = getDao(MainApplication.mContext, BodyGirthDao.class);
        girthDao.queryByUser(userId)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<BodyGirth>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(List<BodyGirth> bodyGirths) throws Exception {
                        // Fewer than two records need no merging. In that case the chain emits
                        // false and skips both the delete and the update.
                        if (bodyGirths != null && bodyGirths.size() > 1) {
                            String json = bodyGirths.toString();
                            int datenum = 0;
                            List<BodyGirth> list = new ArrayList<>();
                            float bust = 0, waist = 0, hipline = 0, upperGirth = 0, thighGirth = 0, calfGirth = 0;
                            // Grouping relies on records with the same datenum arriving next to
                            // each other, in the order queryByUser returns them. A date that
                            // reappears later starts a new group.
                            for (BodyGirth bodyGirth : bodyGirths) {
                                int currDatenum = bodyGirth.getDatenum();
                                // A new date closes the previous group. Its first record receives
                                // the collected values, with zero turned into null, and the rest
                                // of that group is queued for deletion.
                                if (currDatenum != datenum) {
                                    //日期变化时，合并上一组数据到第一条，其余的删除
                                    if (list.size() > 0) {
                                        BodyGirth first = list.remove(0);
                                        first.setWaist(waist == 0 ? null : waist);
                                        first.setBust(bust == 0 ? null : bust);
                                        first.setHipline(hipline == 0 ? null : hipline);
                                        first.setThighGirth(thighGirth == 0 ? null : thighGirth);
                                        first.setCalfGirth(calfGirth == 0 ? null : calfGirth);
                                        first.setUpperGirth(upperGirth == 0 ? null : upperGirth);
                                        updateList.add(first);

                                        if (list.size() > 0) {
                                            deleteList.addAll(list);
                                        }
                                        list.clear();
                                        waist = 0;
                                        bust = 0;
                                        hipline = 0;
                                        upperGirth = 0;
                                        thighGirth = 0;
                                        calfGirth = 0;
                                    }
                                    datenum = currDatenum;
                                }
                                list.add(bodyGirth);

                                // Each measurement keeps the first non-null, non-zero value in the
                                // group, so later records only fill gaps. Example: for one date,
                                // record A has bust 80 and no waist, then record B has bust 82 and
                                // waist 60. A ends with bust 80 and waist 60, and B is deleted.
                                if (bust == 0 && bodyGirth.getBust() != null && bodyGirth.getBust() != 0) {
                                    bust = bodyGirth.getBust();
                                }
                                if (waist == 0 && bodyGirth.getWaist() != null && bodyGirth.getWaist() != 0) {
                                    waist = bodyGirth.getWaist();
                                }
                                if (hipline == 0 && bodyGirth.getHipline() != null && bodyGirth.getHipline() != 0) {
                                    hipline = bodyGirth.getHipline();
                                }
                                if (upperGirth == 0 && bodyGirth.getUpperGirth() != null && bodyGirth.getUpperGirth() != 0) {
                                    upperGirth = bodyGirth.getUpperGirth();
                                }
                                if (thighGirth == 0 && bodyGirth.getThighGirth() != null && bodyGirth.getThighGirth() != 0) {
                                    thighGirth = bodyGirth.getThighGirth();
                                }
                                if (calfGirth == 0 && bodyGirth.getCalfGirth() != null && bodyGirth.getCalfGirth() != 0) {
                                    calfGirth = bodyGirth.getCalfGirth();
                                }
                            }

                            // The loop never closes the final group, so it is folded here in the
                            // same way.
                            if (list.size() > 0) {
                                BodyGirth first = list.remove(0);
                                first.setWaist(waist == 0 ? null : waist);
                                first.setBust(bust == 0 ? null : bust);
                                first.setHipline(hipline == 0 ? null : hipline);
                                first.setThighGirth(thighGirth == 0 ? null : thighGirth);
                                first.setCalfGirth(calfGirth == 0 ? null : calfGirth);
                                first.setUpperGirth(upperGirth == 0 ? null : upperGirth);
                                updateList.add(first);

                                if (list.size() > 0) {
                                    deleteList.addAll(list);
                                }
                                list.clear();
                            }

                            String json1 = "updateList";
                            json1 += updateList.toString();
                            String json2 = "deleteList";
                            json2 += deleteList.toString();
                            return Observable.just(true);
                        } else {
                            return Observable.just(false);
                        }

                    }
                }).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                // A false from the grouping step passes on unchanged. With nothing to delete, the
                // chain continues with true.
                if (aBoolean) {
                    if (deleteList.size() > 0) {
                        return deleteBodyGirths(deleteList);
                    } else {
                        return Observable.just(true);
                    }
                } else {
                    return Observable.just(false);
                }
            }
        }).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                // Updates start only once the delete step has emitted.
                if (aBoolean) {
                    if (updateList.size() > 0) {
                        return updateBodyGirths(updateList);
                    } else {
                        return Observable.just(true);
                    }
                } else {
                    return Observable.just(false);
                }
            }
        }).subscribe(new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                // Runs for any emitted value, including false, so the merge flag is set and a
                // refresh is requested even when nothing was merged. Errors are ignored.
                MmkvHelper.putBoolean("KEY_HOME_MERGE_BODY_GIRTH", true);
                SignDataManager.getInstance(MainApplication.mContext).refresh(null);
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
     * Sets isSync to 0 on each record before its DAO update, then combines the results the same
     * way as deleteBodyGirths.
     */
    public Observable<Boolean> updateBodyGirths(List<BodyGirth> updateList){
        Observable[] observables = new Observable[updateList.size()];
        for (int i = 0; i < updateList.size(); i++) {
            BodyGirth bodyGirth = updateList.get(i);
            bodyGirth.setIsSync(0);
            observables[i] = getDao(MainApplication.mContext, BodyGirthDao.class).updateGirth(bodyGirth);
        }
        return Observable.combineLatest(observables, new Function<Object[], Object>() {
            @Override
            public Object apply(Object[] o) throws Exception {
                if (o != null) {
                    return o[o.length - 1];
                }
                return Observable.just(false);
            }
        });
    }


}
