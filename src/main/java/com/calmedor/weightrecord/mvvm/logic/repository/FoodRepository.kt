/*
 * Forwards food unit and custom food requests to FoodUnitApi, passing the arguments straight
 * through with no caching or reshaping. Each method returns whatever the API call returns. The
 * defaults on getFoodDetail let callers give only foodId and versionCode by name.
 */
package com.calmedor.weightrecord.mvvm.logic.repository

import com.calmedor.weightrecord.common.bean.UnitDto
import com.calmedor.weightrecord.db.table.TempFoodDetail
import com.calmedor.weightrecord.mvvm.logic.network.RetrofitClient
import com.calmedor.weightrecord.mvvm.logic.network.api.FoodUnitApi

object FoodRepository {
    private val foodApi = RetrofitClient.createService(FoodUnitApi::class.java)

    /**
     * 获取单位列表
     */
    suspend fun getUnit(userId: Int, versionCode: Int) = foodApi.listUnitConfig(userId, versionCode)

    /**
     * 删除单位
     */
    suspend fun deleteUnit(userId: Int, unitId: Int, versionCode: Int) =
        foodApi.removeFoodUnit(userId, unitId, versionCode)

    /**
     * 添加自定义食物
     */
    suspend fun addCustomFood(userId: Int, formBody: TempFoodDetail, versionCode: Int) =
        foodApi.saveOrUpdateFood(userId, formBody, versionCode)

    /**
     * 获取食物详情
     */
    suspend fun getFoodDetail(
        foodId: Int,
        foodName: String? = null,
        foodType: Int? = null,
        userId: Int? = null,
        versionCode: Int
    ) = foodApi.getFoodDetail(foodId, foodName, foodType, userId, versionCode)

    /**
     * Sends the UnitDto to saveOrUpdateFoodUnit as the body, together with the user id and version
     * code.
     */
    suspend fun updateUnit(
        userId: Int,
        formBody: UnitDto,
        versionCode: Int
    ) = foodApi.saveOrUpdateFoodUnit(userId, formBody, versionCode)
}
