package com.calmedor.weightrecord.data.remote.repository

import com.calmedor.weightrecord.common.bean.FoodCategory
import com.calmedor.weightrecord.common.bean.FoodDetail
import com.calmedor.weightrecord.common.http.HttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The food library by category: the categories (the tabs of the meal sign screen) and one page of
 * the foods in a category, ordered for the user's diet plan. userId and versionCode travel in the
 * query.
 */
interface FoodCategoryApi {
    @GET("android/diet/listFoodCategory.json")
    fun listCategory(
        @Query("planName") planName: String,
        @Query("userId") userId: Int,
        @Query("versionCode") versionCode: Int
    ): Observable<HttpResponse<List<FoodCategory>>>

    @GET("android/diet/listFoodByCategory.json")
    suspend fun listByCategory(
        @Query("categoryName") categoryName: String,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int?,
        @Query("planName") planName: String,
        @Query("userId") userId: Int,
        @Query("versionCode") versionCode: Int
    ): HttpResponse<List<FoodDetail>>
}
