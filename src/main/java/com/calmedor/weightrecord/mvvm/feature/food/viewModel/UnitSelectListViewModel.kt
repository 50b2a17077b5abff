/*
 * Loads one food's detail through FoodRepository.getFoodDetail inside launchGo and publishes it on
 * foodDetailLive. Callers observe that LiveData instead of getting a return value.
 */
package com.calmedor.weightrecord.mvvm.feature.food.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calmedor.weightrecord.common.bean.NewFoodDetail
import com.calmedor.weightrecord.mvvm.logic.BaseViewModel
import com.calmedor.weightrecord.mvvm.logic.repository.FoodRepository

class UnitSelectListViewModel : BaseViewModel() {
    private var mutableFoodDetail = MutableLiveData<NewFoodDetail>()
    val foodDetailLive: LiveData<NewFoodDetail> = mutableFoodDetail

    fun getFoodDetail(foodId: Int,foodType: Int,userId: Int? = null,  versionCode: Int) {
        launchGo {
            // The second repository argument is always null here, and userId is null when the
            // caller omits it.
            val it = FoodRepository.getFoodDetail(foodId,null,foodType,userId,versionCode)
            mutableFoodDetail.value = it.data
        }
    }
}
