/*
 * Checks CurrentDietPlanViewModel against a plan saved through PlanDataManager. The plan is saved
 * and sent, getTodayDietPlan with today's date number loads it into currentPlan, and editFoodPlan
 * changes the calorie gap, which getTodayPlan then returns for the same planId. The await
 * extension observes a LiveData and drains the main looper until a value arrives.
 */
package com.calmedor.weightrecord.mvvm.feature.diet.viewModel

import androidx.lifecycle.LiveData
import com.calmedor.weightrecord.db.UserBaseModel
import com.calmedor.weightrecord.login.LoginManager
import com.calmedor.weightrecord.mvvm.logic.common.PlanDataManager
import com.calmedor.weightrecord.mvvm.logic.model.DietPlanBean
import com.calmedor.weightrecord.network.StandInApi
import com.calmedor.weightrecord.util.DateUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class CurrentDietPlanViewModelTest {

    @After
    fun logout() = LoginManager.getInstance(RuntimeEnvironment.getApplication()).logout()

    /**
     * The observer is never removed. After 250 rounds of 20 ms it returns null, so the !! at the
     * call site fails on a timeout.
     */
    private fun <T> LiveData<T>.await(): T? {
        var value: T? = null
        observeForever { value = it }
        for (i in 0 until 250) {
            if (value != null) break
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        return value
    }

    /** A plan set as step 2 saves it is stored and sent, the current plan shows it, and a new calorie gap is sent. */
    @Test
    fun savedPlanIsTheCurrentPlanAndItsGapCanBeChanged() {
        StandInApi.server
        val app = RuntimeEnvironment.getApplication()
        // Only the id and newUser are set, so the plan itself carries the sex, year and height.
        LoginManager.getInstance(app).onLoginSuccess(UserBaseModel().apply { userId = 42; newUser = 0 }, null)
        val today = DateUtils.toDateNum(Date())
        val plan = DietPlanBean().apply {
            userId = 42; planName = "生酮饮食"; sex = 1; year = 1990; height = 170; days = 7
            startDateNum = today; endDateNum = today + 6; startWeight = 70f; loseWeight = 1.5f; type = 1; status = 0
        }
        // savePlan with true emits true once the plan has been stored.
        assertEquals(true, PlanDataManager.getInstance(app).savePlan(plan, true).await())

        val viewModel = CurrentDietPlanViewModel()
        viewModel.getTodayDietPlan(today)
        val current = viewModel.currentPlan.await()!!
        assertEquals("生酮饮食", current.planName)
        assertEquals(7, current.days)

        // The third argument, 2, comes back as caloryGap; the planId is passed as a string built
        // from the loaded plan.
        viewModel.editFoodPlan(42, 1, 2, current.planName, 1, 170, "${current.planId}", 0, today, today + 6, 1990)
        val edited = viewModel.getTodayPlan().await()!!
        assertEquals(2, edited.caloryGap)
        // The same planId shows that the plan was edited in place, not replaced by a new one.
        assertEquals(current.planId, edited.planId)
    }
}
