package com.calmedor.weightrecord.common.http;

import com.calmedor.weightrecord.db.BodyGirth;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The Rx service for body girth records (bust, waist, hips, arm, thigh and calf), one record a day
 * keyed by user and createTime.
 */
public interface BodyGirthApi {

    @FormUrlEncoded
    @POST("android/girth/delete.d")
    Observable<HttpResponse> deleteGirthRecord(@Field("userId") int userId, @Field("createTime") long createTime,
                                               @Field("datenum") int datenum, @Field("versionCode") int versionCode);

    @FormUrlEncoded
    @POST("android/girth/update.d")
    Observable<HttpResponse> updateGirthRecord(@Field("userId") int userId, @Field("createTime") long createTime,
                                               @Field("isAfterthought") Integer isAfterthought, @Field("datenum") int datenum,
                                               @Field("bust") Float bust, @Field("waist") Float waist, @Field("hipline") Float hipline,
                                               @Field("upperGirth") Float upperGirth, @Field("thighGirth") Float thighGirth,
                                               @Field("calfGirth") Float calfGirth, @Field("isPhotoAction") int isPhotoAction,
                                               @Field("versionCode") int versionCode);

    /**
     * girths is the JSON array of the records to store (login sync).
     */
    @FormUrlEncoded
    @POST("android/girth/upload.d")
    Observable<HttpResponse> uploadBodyGirths(@Field("girths") String girths, @Field("versionCode") int versionCode);

    /**
     * girths is the JSON array of records not yet synced.
     */
    @FormUrlEncoded
    @POST("android/girth/uploadRecords.d")
    Observable<HttpResponse> uploadGirthRecords(@Field("girths") String girths, @Field("versionCode") int versionCode);

    @GET("android/girth/list.json")
    Observable<HttpResponse<List<BodyGirth>>> fetchBodyGirths(@Query("userId") int userId, @Query("versionCode") int versionCode);
}
