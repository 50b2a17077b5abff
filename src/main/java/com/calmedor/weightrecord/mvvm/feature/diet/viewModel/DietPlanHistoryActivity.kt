/*
 * Reads all stored plans on the IO dispatcher inside lifecycleScope, then builds one inflated row
 * per plan on the main thread. The load is cancelled if the activity is destroyed first. Rows are
 * added once, in onCreate, and are not rebuilt while the screen stays open.
 */
package com.calmedor.weightrecord.mvvm.feature.diet.viewModel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvp.YmBasicActivity
import com.calmedor.weightrecord.db.DietPlanDBManager
import com.calmedor.weightrecord.mvvm.logic.model.DietPlanBean
import com.calmedor.weightrecord.util.DateUtils
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date

/**
 * The user's stored plans, newest start first (DietPlanDBManager.queryAllPlans): name, dates, days,
 * and whether the plan is running or over (its end day before today).
 */
class DietPlanHistoryActivity : YmBasicActivity() {

    companion object {
        fun start(context: Context?) {
            val intent = Intent(context, DietPlanHistoryActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_diet_plan_history)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        findViewById<TextView>(R.id.tv_title).setText(R.string.plans_history)
        findViewById<View>(R.id.left).setOnClickListener { finish() }
        lifecycleScope.launch {
            val plans = withContext(Dispatchers.IO) {
                DietPlanDBManager(applicationContext).queryAllPlans().queryList(DietPlanBean::class.java)
            }
            // A null result is treated like no plans, which shows the empty hint.
            showPlans(plans ?: emptyList())
        }
    }

    private fun showPlans(plans: List<DietPlanBean>) {
        val list = findViewById<LinearLayout>(R.id.ll_plan_history)
        // The hint and the rows exclude each other: with plans, the loop fills the list and the
        // hint is gone.
        findViewById<View>(R.id.tv_plan_history_empty).visibility = if (plans.isEmpty()) View.VISIBLE else View.GONE
        // Today is taken once, so every row is judged against the same day even if the loop runs
        // past midnight.
        val today = DateUtils.toDateNum(Date())
        for (plan in plans) {
            // attachToRoot is false, so the row gets the list's layout params but is added by
            // addView below.
            val row = LayoutInflater.from(this).inflate(R.layout.item_diet_plan_history, list, false)
            row.findViewById<TextView>(R.id.tv_plan_name).text = plan.planName
            val start = plan.startDateNum
            val end = plan.endDateNum
            // A plan missing either date shows an empty date line; a missing day count shows 0天.
            row.findViewById<TextView>(R.id.tv_plan_date).text = if (start != null && end != null)
                "${DateUtils.formatYearMonthDayNum(start)} - ${DateUtils.formatYearMonthDayNum(end)} | ${plan.days ?: 0}天"
            else ""
            row.findViewById<TextView>(R.id.tv_plan_status).text =
                if (end != null && end < today) "已结束" else "进行中"
            list.addView(row)
        }
    }
}
