package com.calmedor.weightrecord.data.remote.repository

import com.calmedor.weightrecord.common.RetrofitManager
import com.calmedor.weightrecord.common.bean.ExerciseDetail
import com.calmedor.weightrecord.common.bean.ExerciseUnit

/**
 * Exercise calls of the category pages and the custom exercise and unit screens (suspend, on the app's Retrofit
 * with the stand-in base URL property). Replies are returned as they come; callers check the code.
 */
object CategoryExerciseRepository {
    private fun api() = RetrofitManager.getInstance().getService(ExerciseApi::class.java)

    /**
     * 按分类查询运动
     */
    suspend fun getCategoryExerciseList(categoryName: String, userId: Int, versionCode: Int) =
        api().listByCategory(categoryName, userId, versionCode)

    /**
     * 保存或更新自定义运动单位
     */
    suspend fun saveExerciseUnit(exerciseUnit: ExerciseUnit, userId: Int, versionCode: Int) =
        api().saveOrUpdateUnit(exerciseUnit, userId, versionCode)

    /**
     * 运动详情（含用户的自定义单位）
     */
    suspend fun getExerciseDetail(exerciseId: Int, exerciseType: Int, userId: Int, versionCode: Int) =
        api().getDetail(exerciseId, exerciseType, userId, versionCode)

    /**
     * 保存或更新自定义运动
     */
    suspend fun saveExercise(exerciseDetail: ExerciseDetail, userId: Int, versionCode: Int) =
        api().saveOrUpdateExercise(exerciseDetail, userId, versionCode)

    /**
     * 删除自定义运动单位
     */
    suspend fun removeExerciseUnit(userId: Int, unitId: Int, versionCode: Int) =
        api().removeUnit(userId, unitId, versionCode)
}
