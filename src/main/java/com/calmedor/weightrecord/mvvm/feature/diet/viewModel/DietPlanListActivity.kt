/*
 * Binds two fixed rows through bindPlan against the plan name passed in; the row whose constant
 * equals that name shows its current mark. Pressing a row opens DietPlanDetailActivity with the
 * hidden flag for the running plan, so only the other plan offers the make button there. A null or
 * unknown name marks neither row.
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
import com.calmedor.weightrecord.mvvm.logic.model.DietPlanBean
import com.calmedor.weightrecord.ui.skin.SkinManager
import com.gyf.immersionbar.ImmersionBar

/**
 * The diet plans to change to (均衡饮食, 生酮饮食), the running one (named by the caller) marked as
 * current. A plan opens its detail, which offers to make it unless it is the running one.
 */
class DietPlanListActivity : YmBasicActivity() {

    companion object {
        private const val PLAN_NAME = "PLAN_NAME"

        fun start(context: Context?, planName: String?) {
            val intent = Intent(context, DietPlanListActivity::class.java)
            intent.putExtra(PLAN_NAME, planName)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_diet_plan_list)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        findViewById<TextView>(R.id.tv_title).text = "更换计划"
        findViewById<View>(R.id.left).setOnClickListener { finish() }
        val current = intent.getStringExtra(PLAN_NAME)
        bindPlan(R.id.ll_plan_balanced, R.id.tv_plan_balanced_current, DietPlanBean.DIET_PLAN_NORMAL, current)
        bindPlan(R.id.ll_plan_keto, R.id.tv_plan_keto_current, DietPlanBean.DIET_PLAN_SPECIAL, current)
    }

    private fun bindPlan(planId: Int, currentId: Int, planName: String, current: String?) {
        // This is an exact string match against DietPlanBean's constants. The caller's name must
        // use the same text, or neither the mark nor the hidden flag applies.
        val running = planName == current
        val mark = findViewById<TextView>(currentId)
        // The skin colour is read once, when the row is bound.
        mark.setTextColor(SkinManager.getInstance(this).currentSkin.skinColor)
        mark.visibility = if (running) View.VISIBLE else View.GONE
        findViewById<View>(planId).setOnClickListener {
            // running is captured at bind time, so a click uses the state from onCreate.
            DietPlanDetailActivity.start(this, planName, if (running) "hidden" else null)
        }
    }
}
