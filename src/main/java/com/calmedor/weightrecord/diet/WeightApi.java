package com.calmedor.weightrecord.diet;

import com.calmedor.weightrecord.common.WeightBean;
import com.calmedor.weightrecord.common.http.HttpResponse;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The Rx service for the weight records and the week reports that DataCleaner calls.
 */
public interface WeightApi {

    @GET("android/weight/listWeight.json")
    Observable<HttpResponse<List<WeightBean>>> getWeightList(@Query("userId") int userId);

    @FormUrlEncoded
    @POST("android/weight/deleteWeight.d")
    Observable<HttpResponse> deleteWeight(@Field("userId") int userId, @Field("weightId") int weightId);

    /**
     * type 1: food and sport cards, 2: week reports, 3: all of the user's records.
     */
    @FormUrlEncoded
    @POST("android/user/clearData.d")
    Observable<HttpResponse> clearUserData(@Field("userId") int userId, @Field("type") int type);

    @FormUrlEncoded
    @POST("android/report/deleteWeekReport.d")
    Observable<HttpResponse> deleteWeekReport(@Field("userId") int userId, @Field("dateNum") String dateNum);
}
