package com.calmedor.weightrecord.mvvm.feature.diet.viewModel

import android.view.View
import android.widget.TextView
import com.calmedor.weightrecord.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DietPlanListActivityTest {

    /** Issue 7 job 5 (change plan): the running plan is marked; the other opens its detail, which offers to make it. */
    @Test
    fun changePlanMarksTheRunningPlanAndOffersToMakeTheOther() {
        val app = RuntimeEnvironment.getApplication()
        DietPlanListActivity.start(app, "均衡饮食")
        val list = Robolectric.buildActivity(DietPlanListActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.tv_plan_balanced_current).visibility)
        assertEquals(View.GONE, list.findViewById<View>(R.id.tv_plan_keto_current).visibility)

        list.findViewById<View>(R.id.ll_plan_keto).performClick()
        val detail = Robolectric.buildActivity(DietPlanDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        assertEquals("生酮饮食计划详情", detail.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.tv_plan_detail_make).visibility)
    }
}
