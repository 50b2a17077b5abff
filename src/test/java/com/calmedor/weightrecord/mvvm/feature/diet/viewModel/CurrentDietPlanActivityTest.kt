/*
 * Renders CurrentDietPlanActivity for a logged-in user who has a stored diet plan, and follows the
 * screens it opens. The first test writes a DietPlanBean straight to the database, then checks the
 * title, the day count, the plan list with its current-plan marker, and the balanced plan's
 * detail. The second stores a plan through PlanDataManager.savePlan and changes the calorie gap
 * through the gap dialog. Both poll the main looper, because the screen fills its text after
 * asynchronous loads. @After logs out so that the session user does not carry into the next test.
 */
package com.calmedor.weightrecord.mvvm.feature.diet.viewModel

import android.view.View
import android.widget.TextView
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.db.DatabaseHelper
import com.calmedor.weightrecord.db.UserBaseModel
import com.calmedor.weightrecord.login.LoginManager
import com.calmedor.weightrecord.mvvm.logic.model.DietPlanBean
import com.calmedor.weightrecord.util.DateUtils
import com.calmedor.weightrecord.mvvm.logic.common.PlanDataManager
import com.calmedor.weightrecord.network.StandInApi
import androidx.fragment.app.DialogFragment
import com.j256.ormlite.dao.Dao
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class CurrentDietPlanActivityTest {

    @After
    fun logout() = LoginManager.getInstance(RuntimeEnvironment.getApplication()).logout()

    /** The current plan: a keto plan started today shows as day 1 of 7; "change plan" lists the plans with keto
     *  marked, and the balanced one's detail offers to make it. */
    @Test
    fun runningKetoPlanIsShownAndChangePlanOpensTheList() {
        val app = RuntimeEnvironment.getApplication()
        // The profile fields are set along with the id, so the session user has a full profile
        // when the screen loads.
        LoginManager.getInstance(app).onLoginSuccess(UserBaseModel().apply {
            userId = 46; newUser = 0; sex = 1; year = 1990; height = 175; initialWeight = 80f; activityModel = 1
        }, null)
        val today = DateUtils.toDateNum(Date())
        DatabaseHelper.getInstance(app).getDao<Dao<DietPlanBean, Int>, DietPlanBean>(DietPlanBean::class.java)
            .create(DietPlanBean().apply {
                // The start is today, so the title reads day 1; the "7" checked below comes from
                // days, even though the end date is also today.
                userId = 46; planName = "生酮饮食"; startDateNum = today; endDateNum = today; days = 7; caloryGap = 1; type = 1
            })

        val activity = Robolectric.buildActivity(CurrentDietPlanActivity::class.java).setup().get()
        val title = activity.findViewById<TextView>(R.id.tv_diet_title)
        // Up to 250 rounds of 20 ms, about five seconds, stopping as soon as the title has text.
        for (i in 0 until 250) {
            if (title.text.isNotEmpty()) break
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertEquals("生酮饮食计划第1天", title.text.toString())
        assertEquals("7", activity.findViewById<TextView>(R.id.tv_currentdiet_days).text.toString())

        // The right-hand button opens the plan list; it is built from the captured intent so it
        // gets the same extras.
        activity.findViewById<View>(R.id.right).performClick()
        val list = Robolectric.buildActivity(DietPlanListActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // The current marker shows on the keto row only, matching the stored plan.
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.tv_plan_keto_current).visibility)
        assertEquals(View.GONE, list.findViewById<View>(R.id.tv_plan_balanced_current).visibility)
        list.findViewById<View>(R.id.ll_plan_balanced).performClick()
        val detail = Robolectric.buildActivity(DietPlanDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // Clicking the balanced row opens its detail, and the make button is shown because
        // balanced is not the running plan.
        assertEquals("均衡饮食计划详情", detail.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.tv_plan_detail_make).visibility)
    }

    /**
     * Each round idles the looper before checking, so posted results are seen. After about five
     * seconds it returns without failing and leaves the next assertion to fail.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 250) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(20)
        }
    }

    /** The calorie gap picked in the gap dialog is sent, and the screen shows the new gap. */
    @Test
    fun changingTheCalorieGapShowsTheNewGap() {
        // Read only for its side effect; the value is unused.
        StandInApi.server
        val app = RuntimeEnvironment.getApplication()
        LoginManager.getInstance(app).onLoginSuccess(UserBaseModel().apply {
            userId = 48; newUser = 0; sex = 1; year = 1990; height = 175; initialWeight = 80f; activityModel = 1
        }, null)
        val today = DateUtils.toDateNum(Date())
        var saved: Boolean? = null
        PlanDataManager.getInstance(app).savePlan(DietPlanBean().apply {
            userId = 48; planName = "生酮饮食"; sex = 1; year = 1990; height = 175; days = 7; caloryGap = 1
            startDateNum = today; endDateNum = today + 6; startWeight = 80f; type = 1; status = 0
        }, true).observeForever { saved = it }
        waitFor { saved != null }

        val activity = Robolectric.buildActivity(CurrentDietPlanActivity::class.java).setup().get()
        val gap = activity.findViewById<TextView>(R.id.tv_diet_calorie)
        waitFor { gap.text.isNotEmpty() }
        // A caloryGap of 1 renders as this text; choosing the second gap option changes it to the
        // text asserted at the end.
        assertEquals("不设缺口 | 正常代谢", gap.text.toString())
        activity.findViewById<View>(R.id.tv_diet_edit).performClick()
        // The dialog is added through the fragment manager, so the looper is drained before
        // looking it up by tag.
        ShadowLooper.idleMainLooper()
        (activity.supportFragmentManager.findFragmentByTag("WeightTypeDialogFragment") as DialogFragment)
            .requireView().findViewById<View>(R.id.tv_calorie_gap_2).performClick()
        waitFor { gap.text.toString() != "不设缺口 | 正常代谢" }
        assertEquals("减少10% | 稍微加快", gap.text.toString())
    }
}
