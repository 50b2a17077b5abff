package com.calmedor.weightrecord.ui.exercise

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calmedor.weightrecord.common.bean.UnitBean
import com.calmedor.weightrecord.data.remote.repository.CategoryExerciseRepository
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.logic.BaseViewModel
import com.calmedor.weightrecord.mvvm.logic.repository.FoodRepository

/**
 * The exercise units offered for a new custom unit. Units the exercise already has as system units
 * (its recentUnit) are marked state 1 ("系统数据").
 */
class ExerciseUnitTypeListViewModel : BaseViewModel() {
    private val mutableUnitData = MutableLiveData<UnitBean>()
    val unitData: LiveData<UnitBean> = mutableUnitData

    fun loadUnits(exerciseId: Int, exerciseType: Int) {
        launchRequest {
            val userId = UserSession.getInstance().userId
            // -1 is a new exercise, which has no system units yet.
            val detail = if (exerciseId == -1) null else asyncRequest {
                CategoryExerciseRepository.getExerciseDetail(exerciseId, exerciseType, userId, 1)
            }
            val unitBean = FoodRepository.getUnit(userId, 2).apiData() ?: return@launchRequest
            val systemUnits = detail?.await()?.data?.recentUnit
            if (systemUnits != null) {
                for (unit in unitBean.exerciseUnitList.orEmpty()) {
                    if (systemUnits.any { it.unitText == unit.unit && it.multiple == unit.multiple }) {
                        unit.state = 1
                    }
                }
            }
            mutableUnitData.value = unitBean
        }
    }
}
