package com.calmedor.weightrecord.data.remote.repository

import com.calmedor.weightrecord.common.RetrofitManager

/**
 * Food calls of the category pages (suspend, on the app's Retrofit with the stand-in base URL
 * property). Replies are returned as they come; callers check the code.
 */
object CategoryFoodRepository {
    private fun api() = RetrofitManager.getInstance().getService(FoodCategoryApi::class.java)

    /**
     * 按分类查询食物: one page (from 1) of the category's foods; a null pageSize asks for all of them.
     */
    suspend fun getCategoryFoodList(
        categoryName: String,
        page: Int,
        pageSize: Int?,
        planName: String,
        userId: Int,
        versionCode: Int
    ) = api().listByCategory(categoryName, page, pageSize, planName, userId, versionCode)
}
