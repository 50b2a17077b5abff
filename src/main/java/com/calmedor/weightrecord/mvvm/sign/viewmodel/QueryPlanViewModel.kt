package com.calmedor.weightrecord.mvvm.sign.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.mvvm.logic.BaseViewModel
import com.calmedor.weightrecord.mvvm.logic.common.PlanDataManager
import com.calmedor.weightrecord.mvvm.logic.model.DietPlanBean

/**
 * The diet plan running on a day, for the food screens (intake targets follow the plan); null when
 * the day has no plan.
 */
class QueryPlanViewModel : BaseViewModel() {

    private val dietPlan = MutableLiveData<DietPlanBean?>()
    val dietPlanLiveData: LiveData<DietPlanBean?> = dietPlan

    /** The same data under the name the Java callers use. */
    fun getDietPlanData(): LiveData<DietPlanBean?> = dietPlanLiveData

    fun queryDietPlan(dateNum: Int) {
        PlanDataManager.getPlanDataRepository(MainApplication.mContext)
            .getPlanLiveData(dateNum)
            .observeForever { dietPlan.value = it }
    }
}
