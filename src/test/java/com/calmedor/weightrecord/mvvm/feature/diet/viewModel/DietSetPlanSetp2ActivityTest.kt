package com.calmedor.weightrecord.mvvm.feature.diet.viewModel

import android.content.Intent
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.db.UserBaseModel
import com.calmedor.weightrecord.login.LoginManager
import com.calmedor.weightrecord.mvvm.logic.common.PlanDataManager
import com.calmedor.weightrecord.network.StandInApi
import com.calmedor.weightrecord.util.DateUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DietSetPlanSetp2ActivityTest {

    @After
    fun logout() = LoginManager.getInstance(RuntimeEnvironment.getApplication()).logout()

    /** Issue 7 job 5: a keto plan set in step 2 (7 days from today, start weight) is stored and is today's plan. */
    @Test
    fun planSetInStepTwoIsStoredAndIsTheCurrentPlan() {
        StandInApi.server
        val app = RuntimeEnvironment.getApplication()
        LoginManager.getInstance(app).onLoginSuccess(UserBaseModel().apply {
            userId = 43; newUser = 0; sex = 2; year = 1992; height = 160; initialWeight = 60f; activityModel = 1
        }, null)
        val intent = Intent(app, DietSetPlanSetp2Activity::class.java).putExtra(DietSetPlanSetp2Activity.DIET_TYPE, "生酮饮食")
        val activity = Robolectric.buildActivity(DietSetPlanSetp2Activity::class.java, intent).setup().get()
        activity.findViewById<android.view.View>(R.id.tv_diet_next).performClick()
        for (i in 0 until 250) {
            if (activity.isFinishing) break
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertTrue(activity.isFinishing)

        val today = DateUtils.toDateNum(Date())
        val viewModel = CurrentDietPlanViewModel()
        viewModel.getTodayDietPlan(today)
        var plan = viewModel.currentPlan.value
        for (i in 0 until 250) {
            plan = viewModel.currentPlan.value
            if (plan != null) break
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertEquals("生酮饮食", plan!!.planName)
        assertEquals(7, plan.days)
        assertEquals(today, plan.startDateNum)
        assertEquals(60f, plan.startWeight!!, 0f)
        assertTrue(plan.planId != null)
    }
}
