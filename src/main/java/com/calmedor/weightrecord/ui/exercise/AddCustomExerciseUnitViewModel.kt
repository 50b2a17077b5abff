/*
 * Saves a custom exercise unit through the repository and publishes the returned data as read-only
 * LiveData.
 */
package com.calmedor.weightrecord.ui.exercise

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calmedor.weightrecord.common.bean.ExerciseUnit
import com.calmedor.weightrecord.data.remote.repository.CategoryExerciseRepository
import com.calmedor.weightrecord.mvvm.logic.BaseViewModel

class AddCustomExerciseUnitViewModel : BaseViewModel() {
    /**
     * This is written only by `saveOrUpdateExerciseUnit`, and observers see it through
     * `exerciseUnit`.
     */
    private var mutableExerciseUnit = MutableLiveData<ExerciseUnit>()
    val exerciseUnit: LiveData<ExerciseUnit> = mutableExerciseUnit

    /**
     * 保存或更新自定义运动单位
     */
    fun saveOrUpdateExerciseUnit(exerciseUnit: ExerciseUnit, userId: Int, versionCode: Int = 1) {
        launch {
            val resResult =
                CategoryExerciseRepository.saveExerciseUnit(exerciseUnit, userId, versionCode)
            // Whatever `data` the repository result carries is published as is, with no check
            // before it is set.
            mutableExerciseUnit.value = resResult.data
        }
    }

}
