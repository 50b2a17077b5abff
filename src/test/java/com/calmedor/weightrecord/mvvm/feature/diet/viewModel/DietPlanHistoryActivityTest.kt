/*
 * Checks DietPlanHistoryActivity's list of the session user's diet plans. Three plans are written
 * straight through the ORM DAO: one for user 44 that has ended, one for 44 that covers today, and
 * one for user 45. The screen then shows two rows, the running plan first, each with its status
 * text.
 */
package com.calmedor.weightrecord.mvvm.feature.diet.viewModel

import android.widget.LinearLayout
import android.widget.TextView
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.db.DatabaseHelper
import com.calmedor.weightrecord.db.UserBaseModel
import com.calmedor.weightrecord.login.LoginManager
import com.calmedor.weightrecord.mvvm.logic.model.DietPlanBean
import com.calmedor.weightrecord.util.DateUtils
import com.j256.ormlite.dao.Dao
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class DietPlanHistoryActivityTest {

    @After
    fun logout() = LoginManager.getInstance(RuntimeEnvironment.getApplication()).logout()

    /** The current plan screen's history: the user's plans newest first, an ended one marked so. */
    @Test
    fun historyListsTheUsersPlansNewestFirstWithEndedOnesMarked() {
        val app = RuntimeEnvironment.getApplication()
        LoginManager.getInstance(app).onLoginSuccess(UserBaseModel().apply { userId = 44; newUser = 0 }, null)
        val dao = DatabaseHelper.getInstance(app).getDao<Dao<DietPlanBean, Int>, DietPlanBean>(DietPlanBean::class.java)
        // Returns the date number for today shifted by offset days through Calendar, so a negative
        // offset gives a past date.
        fun day(offset: Int) = DateUtils.calendarToDateNum(Calendar.getInstance().apply { add(Calendar.DATE, offset) })
        // Every plan lasts 7 days and has type 1; only the name, dates and owner vary.
        fun plan(name: String, start: Int, end: Int, user: Int = 44) = DietPlanBean().apply {
            userId = user; planName = name; startDateNum = start; endDateNum = end; days = 7; type = 1
        }
        // This plan ended 14 days ago, so its row reads as ended.
        dao.create(plan("均衡饮食", day(-20), day(-14)))
        // This plan runs from two days ago to four days ahead, covering today, so its row reads as
        // running.
        dao.create(plan("生酮饮食", day(-2), day(4)))
        // User 45's plan is left out, which is why only two rows appear.
        dao.create(plan("生酮饮食", day(-1), day(5), user = 45))

        val activity = Robolectric.buildActivity(DietPlanHistoryActivity::class.java).setup().get()
        val list = activity.findViewById<LinearLayout>(R.id.ll_plan_history)
        // The rows are added after an asynchronous load, so the looper is drained until the first
        // row appears or about five seconds pass.
        for (i in 0 until 250) {
            if (list.childCount > 0) break
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertEquals(2, list.childCount)
        fun text(row: Int, id: Int) = list.getChildAt(row).findViewById<TextView>(id).text.toString()
        // Row 0 is the plan that started two days ago and row 1 the one from twenty days ago, so
        // the order follows the start date.
        assertEquals("生酮饮食", text(0, R.id.tv_plan_name))
        assertEquals("进行中", text(0, R.id.tv_plan_status))
        assertEquals("均衡饮食", text(1, R.id.tv_plan_name))
        assertEquals("已结束", text(1, R.id.tv_plan_status))
    }
}
