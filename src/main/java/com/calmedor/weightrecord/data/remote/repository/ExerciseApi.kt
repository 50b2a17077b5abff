/*
 * Declares the exercise endpoints as a Retrofit service that RetrofitManager turns into a callable
 * object. CategoryExerciseRepository calls the suspend methods. The methods that return Observable
 * give RxJava streams, which send their request only when subscribed. Reads are GET calls on .json
 * paths and writes are POST calls on .d paths, and every call carries userId and versionCode.
 */
package com.calmedor.weightrecord.data.remote.repository

import com.calmedor.weightrecord.common.bean.Exercise
import com.calmedor.weightrecord.common.bean.ExerciseDetail
import com.calmedor.weightrecord.common.bean.ExerciseUnit
import com.calmedor.weightrecord.common.bean.FoodCategory
import com.calmedor.weightrecord.common.http.HttpResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The exercise service: categories and the exercises in one, keyword search, one exercise's
 * detail (with the user's units), saving a custom exercise and saving or removing a custom exercise unit. userId and versionCode travel
 * in the query.
 */
interface ExerciseApi {
    /**
     * Exercise categories come back in the FoodCategory bean, so they share the food category's
     * shape.
     */
    @GET("android/exercise/listCategory.json")
    fun listCategory(@Query("userId") userId: Int, @Query("versionCode") versionCode: Int): Observable<HttpResponse<List<FoodCategory>>>

    @GET("android/exercise/listByCategory.json")
    suspend fun listByCategory(
        @Query("categoryName") categoryName: String,
        @Query("userId") userId: Int,
        @Query("versionCode") versionCode: Int
    ): HttpResponse<List<ExerciseDetail>>

    @GET("android/exercise/search.json")
    fun search(@Query("name") name: String, @Query("userId") userId: Int, @Query("versionCode") versionCode: Int): Observable<HttpResponse<Exercise>>

    @GET("android/exercise/listCommon.json")
    fun listCommon(@Query("userId") userId: Int, @Query("versionCode") versionCode: Int): Observable<HttpResponse<List<ExerciseDetail>>>

    /**
     * detail and getDetail call the same path with the same query. detail returns an RxJava
     * stream, while getDetail suspends and allows a null payload in the reply.
     */
    @GET("android/exercise/detail.json")
    fun detail(
        @Query("exerciseId") exerciseId: Int,
        @Query("exerciseType") exerciseType: Int,
        @Query("userId") userId: Int,
        @Query("versionCode") versionCode: Int
    ): Observable<HttpResponse<ExerciseDetail>>

    /**
     * The unit is sent in the request body through Retrofit's converter, while userId and
     * versionCode stay in the URL query.
     */
    @POST("android/exercise/saveOrUpdateUnit.d")
    suspend fun saveOrUpdateUnit(
        @Body exerciseUnit: ExerciseUnit,
        @Query("userId") userId: Int,
        @Query("versionCode") versionCode: Int
    ): HttpResponse<ExerciseUnit>

    @GET("android/exercise/detail.json")
    suspend fun getDetail(
        @Query("exerciseId") exerciseId: Int,
        @Query("exerciseType") exerciseType: Int,
        @Query("userId") userId: Int,
        @Query("versionCode") versionCode: Int
    ): HttpResponse<ExerciseDetail?>

    @POST("android/exercise/saveOrUpdateExercise.d")
    suspend fun saveOrUpdateExercise(
        @Body exerciseDetail: ExerciseDetail,
        @Query("userId") userId: Int,
        @Query("versionCode") versionCode: Int
    ): HttpResponse<ExerciseDetail>

    @FormUrlEncoded
    @POST("android/exercise/removeUnit.d")
    suspend fun removeUnit(
        @Field("userId") userId: Int,
        @Field("unitId") unitId: Int,
        @Field("versionCode") versionCode: Int
    ): HttpResponse<Any?>
}
