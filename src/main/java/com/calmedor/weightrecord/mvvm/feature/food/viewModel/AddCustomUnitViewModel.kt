/*
 * Sends a food unit to FoodRepository.updateUnit inside launchGo and publishes the returned unit,
 * so observers see the copy the repository hands back.
 */
package com.calmedor.weightrecord.mvvm.feature.food.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calmedor.weightrecord.common.bean.UnitDto
import com.calmedor.weightrecord.mvvm.logic.BaseViewModel
import com.calmedor.weightrecord.mvvm.logic.repository.FoodRepository

class AddCustomUnitViewModel : BaseViewModel(){
    private var mutableUnit = MutableLiveData<UnitDto>()
    /**
     * Read-only view, so only this class can post new units.
     */
    val unitData: LiveData<UnitDto> = mutableUnit

    fun saveOrUpdateFoodUnit(userId: Int, formBody: UnitDto, versionCode: Int) {
        launchGo {
            val result =  FoodRepository.updateUnit(userId,formBody,versionCode)
            mutableUnit.value = result.data
        }
    }
}
