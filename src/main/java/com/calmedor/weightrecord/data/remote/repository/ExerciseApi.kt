package com.calmedor.weightrecord.data.remote.repository

import com.calmedor.weightrecord.common.bean.Exercise
import com.calmedor.weightrecord.common.bean.ExerciseDetail
import com.calmedor.weightrecord.common.bean.ExerciseUnit
import com.calmedor.weightrecord.common.bean.FoodCategory
import com.calmedor.weightrecord.common.http.HttpResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The exercise service: categories and the exercises in one, keyword search, one exercise's
 * detail (with the user's units) and saving a custom exercise unit. userId and versionCode travel
 * in the query.
 */
interface ExerciseApi {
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

    @GET("android/exercise/detail.json")
    fun detail(
        @Query("exerciseId") exerciseId: Int,
        @Query("exerciseType") exerciseType: Int,
        @Query("userId") userId: Int,
        @Query("versionCode") versionCode: Int
    ): Observable<HttpResponse<ExerciseDetail>>

    @POST("android/exercise/saveOrUpdateUnit.d")
    suspend fun saveOrUpdateUnit(
        @Body exerciseUnit: ExerciseUnit,
        @Query("userId") userId: Int,
        @Query("versionCode") versionCode: Int
    ): HttpResponse<ExerciseUnit>
}
