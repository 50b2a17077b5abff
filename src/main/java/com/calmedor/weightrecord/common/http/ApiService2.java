package com.calmedor.weightrecord.common.http;

import com.calmedor.weightrecord.common.OSSTokenResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The Rx service for the image storage credentials.
 */
public interface ApiService2 {

    @GET("android/oss/getToken.json")
    Observable<HttpResponse<OSSTokenResponse>> fetchOssToken(@Query("userId") String userId);
}
