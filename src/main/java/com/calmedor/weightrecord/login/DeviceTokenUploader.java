/*
 * Reads this device's push registration id and posts it, together with the session's user id, to
 * the server on an io thread. upload() always uses the application context, and uploadDeviceToken
 * accepts any context. Nothing is returned to the caller and nothing is retried, so a failed
 * upload stays failed until the next call.
 */
package com.calmedor.weightrecord.login;

import android.content.Context;

import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.common.http.HttpResponse;
import com.calmedor.weightrecord.diet.BaseRepository;
import com.umeng.message.PushAgent;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Tells the server which user this device's push token belongs to (the guest, id 1, after a
 * logout), so pushes follow the account. The outcome is only logged.
 */
public class DeviceTokenUploader {

    /**
     * A package-private form-encoded service that is reached only through the anonymous
     * BaseRepository below.
     */
    interface DeviceTokenApi {
        @FormUrlEncoded
        @POST("android/user/uploadDeviceToken.d")
        Observable<HttpResponse> uploadDeviceToken(@Field("userId") int userId, @Field("deviceToken") String deviceToken);
    }

    /** Uploads the token for the current session user. */
    public void upload() {
        uploadDeviceToken(MainApplication.mContext);
    }

    public void uploadDeviceToken(Context context) {
        String token = PushAgent.getInstance(context).getRegistrationId();
        // A null or empty registration id ends the call here, and no request is made.
        if (token == null || token.isEmpty()) {
            return;
        }
        // The empty anonymous subclass exists only to reach getService. The user id is read when
        // the request is built, so a call made after a login or logout uploads for the new session
        // user.
        new BaseRepository() {
        }.getService(DeviceTokenApi.class)
                .uploadDeviceToken(UserSession.getInstance().getUserId(), token)
                .subscribeOn(Schedulers.io())
                .subscribe(new DisposableObserver<HttpResponse>() {
                    @Override
                    public void onNext(HttpResponse response) {
                        // getResult() may be null, in which case string concatenation prints
                        // "null".
                        android.util.Log.d("DeviceTokenUploader", "device token uploaded: " + response.getResult());
                    }

                    @Override
                    public void onError(Throwable e) {
                        android.util.Log.d("DeviceTokenUploader", "device token upload failed: " + e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
