/*
 * Holds the chosen plan name in one field: select updates it, and the next button reads it when
 * pressed, so the last tap decides what is passed on. The extra is reduced to one of the two
 * names. Only 生酮饮食 keeps keto; anything else, null included, starts on 均衡饮食. The detail links
 * always pass hidden, so the detail screen opened from here only describes a plan and cannot make
 * it.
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
 * Step 1 of setting a diet plan: the kind of plan (均衡饮食 or 生酮饮食), preselected from the
 * caller; "next" goes to DietSetPlanSetp2Activity with the choice (which returns to the main
 * screen once the plan is set).
 */
class DietSetPlanActivity : YmBasicActivity() {

    companion object {
        private const val PLAN_NAME = "PLAN_NAME"

        fun start(context: Context?, planName: String?) {
            val intent = Intent(context, DietSetPlanActivity::class.java)
            intent.putExtra(PLAN_NAME, planName)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context?.startActivity(intent)
        }

        fun to(context: Context?, planName: String?) = start(context, planName)
    }

    private var planName = "均衡饮食"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_diet_set_plan)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        planName = if (intent.getStringExtra(PLAN_NAME) == "生酮饮食") "生酮饮食" else "均衡饮食"
        findViewById<TextView>(R.id.tv_title).text = "制定计划"
        findViewById<View>(R.id.left).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_plan_balanced).setOnClickListener { select("均衡饮食") }
        findViewById<View>(R.id.tv_plan_keto).setOnClickListener { select("生酮饮食") }
        findViewById<View>(R.id.tv_plan_balanced_detail).setOnClickListener { DietPlanDetailActivity.start(this, "均衡饮食", "hidden") }
        findViewById<View>(R.id.tv_plan_keto_detail).setOnClickListener { DietPlanDetailActivity.start(this, "生酮饮食", "hidden") }
        val next = findViewById<TextView>(R.id.tv_diet_next)
        next.setBackgroundColor(SkinManager.getInstance(this).currentSkin.skinColor)
        next.setOnClickListener { DietSetPlanSetp2Activity.start(this, planName) }
        // Called after the listeners are set, so the preselected name is highlighted before the
        // first tap; it also writes the same value into planName again.
        select(planName)
    }

    /**
     * Recolours both options on every call, so one carries the skin colour and the other the fixed
     * colour 0xFF333333. A name other than the two highlights neither option but is still stored.
     */
    private fun select(name: String) {
        planName = name
        val skin = SkinManager.getInstance(this).currentSkin.skinColor
        findViewById<TextView>(R.id.tv_plan_balanced).setTextColor(if (name == "均衡饮食") skin else 0xFF333333.toInt())
        findViewById<TextView>(R.id.tv_plan_keto).setTextColor(if (name == "生酮饮食") skin else 0xFF333333.toInt())
    }
}
