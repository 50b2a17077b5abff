/*
 * Builds a one-off device and user report and posts it to ApiService.postAppLog, returning the
 * server reply as an Observable. The report is built inside Observable.create, so it is read on
 * whichever thread subscribes. The single bean then flows through flatMap into the network call,
 * which is moved to the io scheduler. Nothing is read or sent until the caller subscribes.
 */
package com.calmedor.weightrecord.diet;

import com.calmedor.weightrecord.ui.skin.SkinBean;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.common.bean.AppLogBean;
import com.calmedor.weightrecord.common.http.ApiService;
import com.calmedor.weightrecord.common.http.HttpResponse;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.util.DeviceUtils;
import com.calmedor.weightrecord.util.NotificationPermissionUtil;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class AppLogUploader extends BaseRepository {

    public Observable<HttpResponse> uploadAppLog() {
        return Observable.create(new ObservableOnSubscribe<AppLogBean>() {
            @Override
            public void subscribe(ObservableEmitter<AppLogBean> emitter) throws Exception {
                //append app log
                int userId = UserSession.getInstance().getUserId();
                AppLogBean appLogBean = new AppLogBean();
                appLogBean.setModel(DeviceUtils.getModel());
                // A user id of 1 is sent as null; any other id is sent unchanged.
                appLogBean.setUserId(userId == 1 ? null : userId);
                appLogBean.setPlatform(1);
                // The custom skin id passes through as is. Every other skin id is reported one
                // higher, so a current id of 4 is sent as 5.
                if (SkinManager.getInstance(MainApplication.mContext).getCurrentSkin().getSkinId()==SkinBean.CUSTOM_ID){
                    appLogBean.setSkinId(SkinBean.CUSTOM_ID);
                }else {
                    appLogBean.setSkinId((SkinManager.getInstance(MainApplication.mContext).getCurrentSkin().getSkinId() + 1));
                }
                appLogBean.setAndroidId(DeviceUtils.getAndroidId(MainApplication.mContext));
                // Notification status is coded 1 when permitted and 2 otherwise.
                appLogBean.setNotificationStatus(NotificationPermissionUtil.isNotificationPermitted(MainApplication.mContext) ?  1 : 2);
                // Emits exactly one bean and then completes, so the flatMap below makes one
                // request per subscription.
                emitter.onNext(appLogBean);
                emitter.onComplete();
            }
        }).flatMap(new Function<AppLogBean, ObservableSource<HttpResponse>>() {
            @Override
            public ObservableSource<HttpResponse> apply(AppLogBean appLogBean) throws Exception {
                // The bean's fields are unpacked into separate request arguments next to a fixed
                // version string. subscribeOn here puts the HTTP call on the io scheduler.
                return getService(ApiService.class)
                        .postAppLog("1.0.4",
                                appLogBean.getAndroidId(),
                                appLogBean.getModel(),
                                appLogBean.getNotificationStatus(),
                                appLogBean.getPlatform(),
                                appLogBean.getSkinId(),
                                appLogBean.getUserId())
                        .subscribeOn(Schedulers.io());
            }
        });
    }
}
