package com.calmedor.weightrecord.diet;

import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.common.bean.AppLogBean;
import com.calmedor.weightrecord.common.http.ApiService;
import com.calmedor.weightrecord.common.http.HttpResponse;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.util.DeviceUtils;
import com.calmedor.weightrecord.util.NotificationPermissionUtil;

import io.reactivex.a0;
import io.reactivex.n0.o;
import io.reactivex.r0.a_2;
import io.reactivex.w;
import io.reactivex.x;
import io.reactivex.y;

/**
 * Builds one device and app log entry and posts it to the server.
 */
public class AppLogUploader extends BaseRepository {

    public w<HttpResponse> uploadAppLog() {
        return w.create(new y<AppLogBean>() {
            @Override
            public void a(x<AppLogBean> emitter) throws Exception {
                //append app log
                int userId = UserSession.getInstance().getUserId();
                AppLogBean appLogBean = new AppLogBean();
                appLogBean.setModel(DeviceUtils.getModel());
                // User id 1 is sent as no user id at all.
                appLogBean.setUserId(userId == 1 ? null : userId);
                appLogBean.setPlatform(1);
                // The id 99999999 is sent unchanged; any other skin id is sent plus one. Example:
                // skin 0 is posted as 1.
                if (SkinManager.getInstance(MainApplication.mContext).getCurrentSkin().getSkinId()==99999999){
                    appLogBean.setSkinId(99999999);
                }else {
                    appLogBean.setSkinId((SkinManager.getInstance(MainApplication.mContext).getCurrentSkin().getSkinId() + 1));
                }
                appLogBean.setAndroidId(DeviceUtils.getAndroidId(MainApplication.mContext));
                // 1 means notifications are permitted, 2 means they are not.
                appLogBean.setNotificationStatus(NotificationPermissionUtil.isNotificationPermitted(MainApplication.mContext) ?  1 : 2);
                emitter.onNext(appLogBean);
            }
        }).flatMap(new o<AppLogBean, a0<HttpResponse>>() {
            @Override
            public a0<HttpResponse> apply(AppLogBean appLogBean) throws Exception {
                return getService(ApiService.class)
                        .postAppLog("1.0.4",
                                appLogBean.getAndroidId(),
                                appLogBean.getModel(),
                                appLogBean.getNotificationStatus(),
                                appLogBean.getPlatform(),
                                appLogBean.getSkinId(),
                                appLogBean.getUserId())
                        .subscribeOn(a_2.c());
            }
        });
    }
}
