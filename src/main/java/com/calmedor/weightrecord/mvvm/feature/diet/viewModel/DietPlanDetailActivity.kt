/*
 * Shows one of two fixed plan descriptions, picked by comparing the name extra with 均衡饮食. A
 * missing name counts as 均衡饮食, and any other name gets the keto texts. The PLAN extra only
 * controls the make button, and pressing that button hands the same name to
 * DietSetPlanSetp2Activity.
 */
package com.calmedor.weightrecord.mvvm.feature.diet.viewModel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvp.YmBasicActivity
import com.calmedor.weightrecord.ui.skin.SkinManager
import com.gyf.immersionbar.ImmersionBar

/**
 * What a diet plan is: its rule and its shares of carbohydrate, protein and fat (the figures
 * CurrentDietPlanActivity uses). With no third argument the screen offers to make the plan
 * (step 2 of the plan setup); "hidden" hides that button (opened from a running plan).
 */
class DietPlanDetailActivity : YmBasicActivity() {

    companion object {
        private const val PLAN_NAME = "PLAN_NAME"
        private const val PLAN = "PLAN"

        /**
         * A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity; a
         * null context builds the intent but starts nothing.
         */
        fun start(context: Context?, planName: String, plan: String?) {
            val intent = Intent(context, DietPlanDetailActivity::class.java)
            intent.putExtra(PLAN_NAME, planName)
            intent.putExtra(PLAN, plan)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context?.startActivity(intent)
        }

        /**
         * Same as start with an Activity, so the new-task flag is never added.
         */
        fun to(activity: Activity, planName: String, plan: String?) = start(activity, planName, plan)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_diet_plan_detail)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        val planName = intent.getStringExtra(PLAN_NAME) ?: "均衡饮食"
        // Any name other than 均衡饮食, for example a misspelt one, shows the keto rule and the
        // 10/20/70 shares while the title still uses the given name.
        val balanced = planName == "均衡饮食"
        findViewById<TextView>(R.id.tv_title).text = "${planName}计划详情"
        findViewById<View>(R.id.left).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_plan_detail_rule).text = if (balanced)
            "均衡饮食计划中，每日脂肪摄入量应不超过整体摄入的25%，以摄入低GI谷薯类食物为主，并补充适量蛋白质。"
        else
            "生酮饮食计划中，每日碳水化合物摄入量应不超过整体摄入的10%，以摄入优质脂肪为主，并补充适量蛋白质。"
        findViewById<TextView>(R.id.tv_plan_detail_shares).text =
            if (balanced) "碳水化合物 55% | 蛋白质 20% | 脂肪 25%" else "碳水化合物 10% | 蛋白质 20% | 脂肪 70%"
        val make = findViewById<TextView>(R.id.tv_plan_detail_make)
        make.setBackgroundColor(SkinManager.getInstance(this).currentSkin.skinColor)
        // Only the exact string hidden hides the button; null or any other value shows it.
        make.visibility = if (intent.getStringExtra(PLAN) == "hidden") View.GONE else View.VISIBLE
        make.setOnClickListener { DietSetPlanSetp2Activity.start(this, planName) }
    }
}
