package com.calmedor.weightrecord.mvvm.sign.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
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

    private var stopObserving: (() -> Unit)? = null

    /** The same data under the name the Java callers use. */
    fun getDietPlanData(): LiveData<DietPlanBean?> = dietPlanLiveData

    fun queryDietPlan(dateNum: Int) {
        stopObserving?.invoke()
        val source = PlanDataManager.getPlanDataRepository(MainApplication.mContext)
            .getPlanLiveData(dateNum)
        val observer = Observer<DietPlanBean?> { dietPlan.value = it }
        source.observeForever(observer)
        stopObserving = { source.removeObserver(observer) }
    }

    override fun onCleared() {
        stopObserving?.invoke()
        stopObserving = null
        super.onCleared()
    }
}
