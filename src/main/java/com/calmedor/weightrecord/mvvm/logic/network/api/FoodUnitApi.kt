/*
 * Declares food-unit and food-detail endpoints as suspend Retrofit calls; the two saveOrUpdate
 * POSTs send an object as a converter-serialized body with userId and versionCode in the query,
 * while removeFoodUnit sends all three values as form fields.
 */
package com.calmedor.weightrecord.mvvm.logic.network.api

import com.calmedor.weightrecord.common.bean.NewFoodDetail
import com.calmedor.weightrecord.common.bean.UnitBean
import com.calmedor.weightrecord.common.bean.UnitDto
import com.calmedor.weightrecord.common.http.HttpResponse
import com.calmedor.weightrecord.db.table.CustomFoodDetail
import com.calmedor.weightrecord.db.table.TempFoodDetail
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface FoodUnitApi {
    // 获取单位配置
    @GET("android/diet/listUnitConfigV1.json")
    suspend fun listUnitConfig(@Query("userId") userId: Int, @Query("versionCode") versionCode: Int): HttpResponse<UnitBean>


    // 保存或更新单位信息
    @POST("android/diet/saveOrUpdateFoodUnit.d")
    suspend fun saveOrUpdateFoodUnit(
        @Query("userId") userId: Int,
        @Body formBody: UnitDto,
        @Query("versionCode") versionCode: Int
    ): HttpResponse<UnitDto?>

    // 删除单位
    @FormUrlEncoded
    @POST("android/diet/removeFoodUnit.d")
    suspend fun removeFoodUnit(
        @Field("userId") userId: Int,
        @Field("unitId") unitId: Int,
        @Field("versionCode") versionCode: Int
    ): HttpResponse<Any?>

    /**
     * foodId and versionCode are always sent; foodName, foodType and userId drop out of the query
     * when null.
     */
    @GET("android/foodlist/foodDetail.json")
    suspend fun getFoodDetail(
        @Query("foodId") foodId: Int,
        @Query("foodName") foodName: String?,
        @Query("foodType") foodType: Int?,
        @Query("userId") userId: Int?,
        @Query("versionCode") versionCode: Int
    ): HttpResponse<NewFoodDetail?>

    /**
     * Sends a TempFoodDetail but expects a CustomFoodDetail back, so the request and reply use
     * different types.
     */
    @POST("android/diet/saveOrUpdateFood.d")
    suspend fun saveOrUpdateFood(
        @Query("userId") userId: Int,
        @Body formBody: TempFoodDetail,
        @Query("versionCode") versionCode: Int
    ): HttpResponse<CustomFoodDetail>
}
