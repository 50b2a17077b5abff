/*
 * Loads the exercise or food list for a category through the repositories and exposes the result
 * as read-only LiveData for a view to observe. Each request runs through launchRequest from
 * KBaseViewModel with a success block and an error block. On success, data is posted only when
 * result.code is 0. When the request throws, the exception message goes to errorMessage. postValue
 * is used, so the blocks can run off the main thread.
 */
package com.calmedor.weightrecord.mvvm.sign.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calmedor.weightrecord.basemvvm.KBaseViewModel
import com.calmedor.weightrecord.common.bean.ExerciseDetail
import com.calmedor.weightrecord.common.bean.FoodDetail
import com.calmedor.weightrecord.data.remote.repository.CategoryExerciseRepository
import com.calmedor.weightrecord.data.remote.repository.CategoryFoodRepository

class CategoryFragmentViewModel : KBaseViewModel() {
    /**
     * The mutable holders stay private, and views read them only through the LiveData fields
     * below.
     */
    private val mutableFoodList = MutableLiveData<List<FoodDetail>>()
    private val mutableExerciseList = MutableLiveData<List<ExerciseDetail>>()
    private val mutableErrorMessage = MutableLiveData<String>()

    val foodList: LiveData<List<FoodDetail>> = mutableFoodList
    val exerciseList: LiveData<List<ExerciseDetail>> = mutableExerciseList
    val errorMessage: LiveData<String> = mutableErrorMessage

    /**
     * 按分类查询运动
     */
    fun getCategoryExerciseList(
        categoryName: String,
        userId: Int,
        versionCode: Int
    ) {
        launchRequest({
            val result = CategoryExerciseRepository.getCategoryExerciseList(categoryName, userId, versionCode)
            // A non-zero code updates neither the list nor errorMessage, so the observer sees no
            // change at all.
            if (result.result.code == 0) {
                mutableExerciseList.postValue((result.data))
            }
        }, {
            // Throwable.message is nullable, so observers of errorMessage can receive null.
            mutableErrorMessage.postValue(it.message)
        })
    }

    /**
     * The page and pageSize values go to the repository. Each result replaces the whole foodList
     * value instead of adding to the earlier pages.
     */
    fun getCategoryFoodList(
        categoryName: String,
        page: Int,
        pageSize: Int?,
        planName: String,
        userId: Int,
        versionCode: Int
    ) {
        launchRequest({
            val result =
                CategoryFoodRepository.getCategoryFoodList(
                    categoryName,
                    page,
                    pageSize,
                    planName,
                    userId,
                    versionCode
                )
            if (result.result.code == 0) {
                mutableFoodList.postValue((result.data))
            }
        }, {
            // This is the same error path as the exercise request, so both lists report failures
            // through the one errorMessage stream.
            mutableErrorMessage.postValue(it.message)
        })
    }
}
