package com.calmedor.weightrecord.ui.sign.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvp.YmBasicActivity
import com.calmedor.weightrecord.db.UserPreferences
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.ui.sign.SignDataManager
import com.calmedor.weightrecord.ui.target.BodyMetrics
import com.calmedor.weightrecord.util.CalorieCalculator
import kotlin.math.roundToInt

/**
 * How the "拳" (fist) estimate works, opened from the add-food dialog: one line per estimate
 * category of the online config with the grams one fist of it weighs for this user (sex and BMI,
 * as the food type list computes it).
 */
class EstimateActivity : YmBasicActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_estimate)
        findViewById<TextView>(R.id.tv_title).setText(R.string.foodcustom_estimate_title)
        findViewById<android.view.View>(R.id.left).setOnClickListener { finish() }
        val user = UserSession.getInstance().user ?: return
        // Today's weight, else the initial weight, else 0.
        var weight = SignDataManager.getInstance(MainApplication.mContext)
            .getWeightAt((System.currentTimeMillis() / 1000).toInt())
        if (weight == 0f) weight = UserSession.getInstance().initialWeight.toFloat().coerceAtLeast(0f)
        val bmi = BodyMetrics.calcBmi(weight, user.height.toFloat())
        findViewById<TextView>(R.id.tv_estimate_units).text = UserPreferences.getOnlineConfig()?.estimateUnits
            ?.filter { it.rate != null }
            ?.joinToString("\n") {
                "${it.unitCategory}的一拳约等于${CalorieCalculator.calcFistWeight(user.sex.toInt(), bmi, it.rate).roundToInt()}克"
            }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, EstimateActivity::class.java))
        }
    }
}
