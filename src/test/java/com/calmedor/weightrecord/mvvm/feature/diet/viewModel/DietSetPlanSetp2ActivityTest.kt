/*
 * Sets up a keto diet plan through DietSetPlanActivity and DietSetPlanSetp2Activity, then checks
 * what gets stored. In the first test no meal is recorded today, so the next button finishes step
 * 2 directly, and CurrentDietPlanViewModel returns a plan that starts today. In the second test a
 * SignCard for today makes step 2 show a confirmation dialog. Confirming it stores a plan that
 * starts tomorrow, with the shown start weight and estimated loss. @After logs out so each test's
 * user stays separate.
 */
package com.calmedor.weightrecord.mvvm.feature.diet.viewModel

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.db.DatabaseHelper
import com.calmedor.weightrecord.db.SignCard
import com.calmedor.weightrecord.mvvm.logic.model.DietPlanBean
import com.j256.ormlite.dao.Dao
import org.robolectric.Shadows.shadowOf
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

    /** A keto plan set in step 2 (7 days from today, start weight) is stored and is today's plan. */
    @Test
    fun planSetInStepTwoIsStoredAndIsTheCurrentPlan() {
        StandInApi.server
        val app = RuntimeEnvironment.getApplication()
        LoginManager.getInstance(app).onLoginSuccess(UserBaseModel().apply {
            userId = 43; newUser = 0; sex = 2; year = 1992; height = 160; initialWeight = 60f; activityModel = 1
        }, null)
        // Step 2 is opened directly with the diet name as the DIET_TYPE extra, skipping step 1.
        val intent = Intent(app, DietSetPlanSetp2Activity::class.java).putExtra(DietSetPlanSetp2Activity.DIET_TYPE, "生酮饮食")
        val activity = Robolectric.buildActivity(DietSetPlanSetp2Activity::class.java, intent).setup().get()
        // With no meal recorded today, the click finishes the activity without a confirmation
        // dialog.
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
        // The first read may be null; the loop reads it again after each looper drain.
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
        // The start weight of 60 comes from the initialWeight set at login.
        assertEquals(60f, plan.startWeight!!, 0f)
        assertTrue(plan.planId != null)
    }

    /**
     * Depth-first search over the view tree; returns the first TextView whose text equals the
     * given text exactly, or null if none matches.
     */
    private fun find(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Step 1 picks keto, step 2 shows the start weight, 7 days and the estimated loss, warns that today
     *  already has a meal, and on "确定" stores the plan with that weight and loss, starting tomorrow as promised. */
    @Test
    fun stepOneKetoThenStepTwoWarnsOfTodaysMealAndStoresThePlan() {
        StandInApi.server
        val app = RuntimeEnvironment.getApplication()
        LoginManager.getInstance(app).onLoginSuccess(UserBaseModel().apply {
            userId = 47; newUser = 0; sex = 1; year = 1990; height = 175; initialWeight = 80f; activityModel = 1
        }, null)
        // The eventTime is set to the current time in seconds for user 47, so today already has a
        // meal record when step 2 checks.
        DatabaseHelper.getInstance(app).getDao<Dao<SignCard, Int>, SignCard>(SignCard::class.java).create(SignCard().apply {
            userId = 47; cardType = 1001; cardName = "早餐"; eventTime = (System.currentTimeMillis() / 1000).toInt()
        })

        val step1 = Robolectric.buildActivity(DietSetPlanActivity::class.java).setup().get()
        step1.findViewById<View>(R.id.tv_plan_keto).performClick()
        step1.findViewById<View>(R.id.tv_diet_next).performClick()
        // Step 2 is built from the intent step 1 started, so it gets the keto choice as step 1
        // passed it.
        val step2 = Robolectric.buildActivity(DietSetPlanSetp2Activity::class.java, shadowOf(step1).nextStartedActivity).setup().get()
        // The start weight text is the login's initialWeight of 80 formatted with one decimal.
        assertEquals("80.0", step2.findViewById<TextView>(R.id.tv_st_weight_num).text.toString())
        assertEquals("7", step2.findViewById<TextView>(R.id.textView51).text.toString())
        // The displayed loss is kept so it can be compared with the stored loseWeight after the
        // same formatting.
        val loss = step2.findViewById<TextView>(R.id.textView63).text.toString()

        step2.findViewById<View>(R.id.tv_diet_next).performClick()
        var warning: DialogFragment? = null
        for (i in 0 until 250) {
            ShadowLooper.idleMainLooper()
            // The dialog is added asynchronously, so it is looked up by tag after each looper
            // drain.
            warning = step2.supportFragmentManager.findFragmentByTag("circleDialog") as DialogFragment?
            if (warning != null) break
            Thread.sleep(20)
        }
        val root = warning!!.requireView()
        assertTrue(find(root, "今天已有饮食记录，新的计划将从明天开始") != null)
        // The confirm button is found by its text, because no view id is used for it here.
        find(root, "确定")!!.performClick()
        for (i in 0 until 250) {
            if (step2.isFinishing) break
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        val plans = DatabaseHelper.getInstance(app).getDao<Dao<DietPlanBean, Int>, DietPlanBean>(DietPlanBean::class.java)
            .queryForEq("userId", 47)
        assertEquals(1, plans.size)
        assertEquals("生酮饮食", plans[0].planName)
        assertEquals(80f, plans[0].startWeight!!, 0f)
        assertEquals(loss, com.calmedor.weightrecord.component.DensityUtils.formatWeight(plans[0].loseWeight!!))
        val today = DateUtils.toDateNum(Date())
        // Starting tomorrow with 7 days gives an end date 7 days after today. For example, if
        // today is day N, the plan runs from N+1 to N+7 inclusive.
        assertEquals(DateUtils.addDaysToDateNum(today, 1), plans[0].startDateNum)
        assertEquals(DateUtils.addDaysToDateNum(today, 7), plans[0].endDateNum)
    }
}
