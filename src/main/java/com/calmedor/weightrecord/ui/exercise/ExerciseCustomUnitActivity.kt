/*
 * Sets how calories are recorded for a custom exercise: either by an intensity (MET) estimate, or
 * by a calorie figure typed in for 60 minutes. onCreate reads an optional ExerciseDetail and an
 * exercise id from the intent, then initView wires the listeners and refresh fills in the views.
 * Picking an intensity opens ExerciseListActivity for a result, and onActivityResult stores the
 * returned ExerciseSectionBean in exerciseSection; from then on its met values take precedence
 * over the detail's own. Saving checks the input the switch calls for, posts an ExerciseUnitEvent
 * on EventBus carrying the detail, and finishes.
 */
package com.calmedor.weightrecord.ui.exercise

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast

import com.gyf.immersionbar.ImmersionBar
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvp.YmBasicActivity
import com.calmedor.weightrecord.common.EventModels
import com.calmedor.weightrecord.common.bean.ExerciseDetail
import com.calmedor.weightrecord.common.bean.ExerciseSectionBean
import com.calmedor.weightrecord.db.UserPreferences
import com.calmedor.weightrecord.extensions.gone
import com.calmedor.weightrecord.extensions.visible
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.ui.sign.SignDataManager
import com.calmedor.weightrecord.ui.skin.SkinManager
import com.calmedor.weightrecord.util.DecimalInputFilter

import kotlinx.android.synthetic.main.activity_exercise_custom_unit.*

import org.greenrobot.eventbus.EventBus

import kotlin.math.roundToInt

class ExerciseCustomUnitActivity : YmBasicActivity() {

    /**
     * Record passed in by the caller; null when adding, and created on save if still null.
     */
    private var exerciseDetail: ExerciseDetail? = null

    /**
     * Set only from onActivityResult; when non-null, its met and metId replace the detail's values
     * on display and on save.
     */
    private var exerciseSection: ExerciseSectionBean? = null

    /**
     * -1 means no id was passed; initView and updateViews then take the "add new" path.
     */
    private var exerciseId: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise_custom_unit)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
        intent?.apply {
            exerciseDetail = getSerializableExtra("exercise_detail") as? ExerciseDetail
            exerciseId = getIntExtra("exercise_id", -1)
        }
        // initView must run first because it sets the switch state that updateViews reads to
        // choose which views to show.
        initView()
        refresh()
    }

    /**
     * Estimates kcal as met × weight × minutes / 60; a null met gives 0. Example: met 8, weight
     * 60, minute 60 gives 8 × 60 × 60 / 60 = 480.
     */
    private fun calculateCalories(met: Float?, minute: Int): Int {
        if (met == null) {
            return 0
        }
        // 当前体重为0时使用初始体重
        val weight = SignDataManager.getInstance(MainApplication.mContext)
            .getWeightAt((System.currentTimeMillis() / 1000).toInt())
            .let {
                if (it == 0f) {
                    UserSession.getInstance().initialWeight.let {
                        // If the initial weight is not positive, weight stays 0, so every estimate
                        // comes out as 0 kcal.
                        if (it > 0) {
                            UserSession.getInstance().initialWeight
                        } else 0f
                    }
                } else it
            }
        // toInt truncates: met 3.5, weight 55.5, 60 minutes gives 194.25, shown as 194.
        return (met * weight * minute / 60).toInt()
    }

    /**
     * Linear search through every MET group in the online config, returning the first name whose
     * metId matches. Returns null for a null id, an empty config or no match.
     */
    private fun getMetName(metId: Int?): String? {
        if (metId == null) {
            return null
        }
        val onlineConfig = UserPreferences.getOnlineConfig()
        if (onlineConfig.metBeans.isNullOrEmpty()) {
            return null
        }
        for (type in onlineConfig.metBeans) {
            for (met in type.mets) {
                if (met.metId == metId) {
                    return met.name
                }
            }
        }
        return null
    }

    private fun refresh() {
        updateViews()

    }

    private fun initView() {
        tv_title.text = "热量参数（每60分钟）"
        iv_left.setColorFilter(SkinManager.instance.getCurrentSkin().skinColor)
        left.setOnClickListener {
            finish()
        }
        tv_right.text = "保存"
        tv_right.setTextColor(SkinManager.instance.getCurrentSkin().skinColor)
        edt_exercise_level.filters = arrayOf(DecimalInputFilter())
        // With no detail or no unitType the switch starts checked, in intensity mode; unitType 2
        // means intensity, matching the value written on save.
        if (exerciseDetail?.unitType == null) {
            cs_exercise_switch.setChecked(true)
        } else {
            cs_exercise_switch.setChecked(exerciseDetail?.unitType == 2)
        }
        // exerciseType 1 locks both the typed calorie field and the intensity picker.
        if (exerciseDetail?.exerciseType == 1) {
            edt_exercise_level.isEnabled = false
            tv_exercise_level.isEnabled = false
        } else {
            edt_exercise_level.isEnabled = true
            tv_exercise_level.isEnabled = true
        }
        // The save button is hidden only when an id was given and the detail's exerciseType is 1.
        if (exerciseId == -1) {
            right.visible()
        } else {
            exerciseDetail?.apply {
                if (exerciseType == 1) {
                    right.gone()
                    tv_exercise_level.isEnabled = false
                } else {
                    right.visible()
                    tv_exercise_level.isEnabled = true
                }
            } ?: kotlin.run {
                right.visible()
                tv_exercise_level.isEnabled = true
            }
        }
        tv_exercise_level.setOnClickListener {
            val intent = Intent(this@ExerciseCustomUnitActivity, ExerciseListActivity::class.java)
            // The list receives the current metId; a freshly picked section's id wins over the
            // detail's.
            exerciseSection?.also {
                intent.putExtra("exercise_metid", it.t!!.metId)
            } ?: kotlin.run {
                intent.putExtra("exercise_metid", exerciseDetail?.metId)
            }
            // Request code 1 is the one onActivityResult checks for.
            startActivityForResult(intent, 1)
        }
        right.setOnClickListener {
            // Intensity mode needs a chosen level, meaning text that is neither empty nor the
            // placeholder; calorie mode needs a non-empty typed value.
            if (cs_exercise_switch.isChecked()) {
                if (tv_exercise_level.text.toString().isEmpty() || tv_exercise_level.text.toString() == "请选择") {
                    Toast.makeText(this, "数据不完整", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            } else {
                if (edt_exercise_level.text.toString().isEmpty()) {
                    Toast.makeText(this, "数据不完整", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            }
            exerciseDetail = exerciseDetail ?: ExerciseDetail()
            exerciseDetail?.apply {
                // Saving always marks the record as exerciseType 2. unitType follows the switch: 2
                // for intensity, 1 for calories.
                exerciseType = 2
                unitType = if (cs_exercise_switch.isChecked()) 2 else 1
                // calory is read from the text field in both modes; text that does not parse
                // becomes null.
                calory = edt_exercise_level.text.toString().toFloatOrNull()
                // met and metId are overwritten only when a level was picked here; otherwise the
                // detail keeps its existing values.
                if (exerciseSection != null) {
                    met = exerciseSection?.t?.met
                    metId = exerciseSection?.t?.metId
                }
            }
            EventBus.getDefault().post(EventModels.ExerciseUnitEvent(1, false, exerciseDetail, null))
            finish()
        }
        edt_exercise_level.addTextChangedListener(object : TextWatcher {
            // The tip is rebuilt on each edit; "350.6" rounds to 351 kcal, and unparseable text
            // brings back the hint to try estimate mode.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (edt_exercise_level.text.toString().toFloatOrNull() == null) {
                    tv_tip.text = "对热量数据不确定时，可以尝试切换至“估算”模式"
                } else {
                    tv_tip.text =
                        "运动60分钟，消耗热量${edt_exercise_level.text.toString().toFloat().roundToInt()}千卡"
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Switching mode re-runs updateTipForMode, which swaps the visible input as well as the
        // tip.
        cs_exercise_switch.setOnClickCheckedListener {
            updateTipForMode()
        }
    }

    private fun updateViews() {
        // Add path: only the switch and any picked section matter, since there is no stored detail
        // to show.
        if (exerciseId == -1) {
            // 新增填写
            if (cs_exercise_switch.isChecked()) {
                // 强度
                tv_exercise_level.visible()
                ll_detail_num.gone()
                if (exerciseSection == null) {
                    // 无数据
                    tv_exercise_level.text = "请选择"
                    tv_tip.text = "请选择合适的运动强度，用于估算热量消耗"
                } else {
                    tv_exercise_level.text = exerciseSection?.t?.name
                    exerciseSection?.t?.let {
                        // The tip shows the last character of the level name and the estimate for
                        // 60 minutes at the current weight.
                        tv_tip.text =
                            "运动强度${it.name?.last()},大约相当于${calculateCalories(it.met, 60)}千卡/每小时"
                    }

                }
            } else {
                tv_exercise_level.gone()
                ll_detail_num.visible()
                if (exerciseSection == null) {
                    tv_tip.text = "对热量数据不确定时，可以尝试切换至“估算”模式"
                } else {
                    exerciseSection?.t?.let {
                        tv_tip.text =
                            "运动强度${it.name?.last()},大约相当于${calculateCalories(it.met, 60)}千卡/每小时"
                    }
                }
            }
            return
        } else {
            // Edit path: both inputs are locked for exerciseType 1, then filled from the stored
            // detail.
            edt_exercise_level.isEnabled = (exerciseDetail?.exerciseType != 1)
            tv_exercise_level.isEnabled = (exerciseDetail?.exerciseType != 1)
            if (exerciseDetail?.calory == null) {
                edt_exercise_level.hint = "请填写"
            } else {
                // The stored calory is truncated for display, so 350.9 shows as "350".
                edt_exercise_level.setText(exerciseDetail!!.calory!!.toInt().toString())
            }
            if (exerciseSection == null) {
                exerciseDetail?.apply {
                    // With no new pick, the level label comes from looking up the detail's metId
                    // in the online config.
                    val metName = getMetName(metId)
                    if (metName == null) {
                        tv_exercise_level.text = "请选择"
                    } else {
                        tv_exercise_level.text = metName
                    }
                }

            } else {
                tv_exercise_level.text = exerciseSection?.t?.name ?: "请选择"

            }
            if (cs_exercise_switch.isChecked()) {
                // 强度
                tv_exercise_level.visible()
                ll_detail_num.gone()
                if (exerciseSection == null) {
                    // The stored met gives the estimate only when the detail also has an
                    // exerciseId; otherwise the tip asks the user to pick a level.
                    if (exerciseDetail?.exerciseId != null && exerciseDetail?.met != null) {
                        tv_tip.text =
                            "运动强度${tv_exercise_level.text?.last()},大约相当于${calculateCalories(exerciseDetail!!.met,60)}千卡/每小时"

                    } else {
                        tv_tip.text = "请选择合适的运动强度，用于估算热量消耗"
                    }
                } else {
                    exerciseSection?.t?.let {
                        tv_tip.text =
                            "运动强度${it.name?.last()},大约相当于${calculateCalories(it.met, 60)}千卡/每小时"
                    }
                }
            } else {
                tv_exercise_level.gone()
                ll_detail_num.visible()
                // In calorie mode, the tip reflects the value just put into the text field above.
                if (edt_exercise_level.text.toString().toFloatOrNull() != null) {
                    tv_tip.text =
                        "运动60分钟，消耗热量${edt_exercise_level.text.toString().toFloat().roundToInt()}千卡"
                } else {
                    tv_tip.text = "对热量数据不确定时，可以尝试切换至“估算”模式"
                }
            }
        }
    }

    /**
     * Mirrors the mode branch of updateViews, and also relabels tv_left_toast; it runs only when
     * the switch is clicked.
     */
    private fun updateTipForMode() {
        if (cs_exercise_switch.isChecked()) {
            // 强度
            tv_exercise_level.visible()
            ll_detail_num.gone()
            tv_left_toast.text = "运动强度"
            if (exerciseSection == null) {
                (if (exerciseDetail?.exerciseId != null && exerciseDetail!!.met != null) {
                    tv_tip.text = "运动强度${tv_exercise_level.text?.last()},大约相当于${calculateCalories(exerciseDetail!!.met, 60)}千卡/每小时"
                    // Returning early skips nothing, since this is the last step of the branch.
                    return
                } else {
                    tv_tip.text = "请选择合适的运动强度，用于估算热量消耗"
                })
            } else {
                exerciseSection?.t?.let {
                    tv_tip.text =
                        "运动强度${it.name?.last()},大约相当于${calculateCalories(it.met, 60)}千卡/每小时"
                }
            }
        } else {
            tv_exercise_level.gone()
            ll_detail_num.visible()
            tv_left_toast.text = "热量消耗"
            if (edt_exercise_level.text.toString().toFloatOrNull() != null) {
                tv_tip.text = "运动60分钟，消耗热量${edt_exercise_level.text.toString().toFloat().roundToInt()}千卡"
            } else {
                tv_tip.text = "对热量数据不确定时，可以尝试切换至“估算”模式"
            }
        }
    }

    /**
     * A cancelled pick or a different request code leaves exerciseSection and the views unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == RESULT_OK) {
            exerciseSection = data?.getSerializableExtra("exercise_level") as? ExerciseSectionBean
            // The placeholder is shown when the result has no section or the section has no name.
            tv_exercise_level.text = exerciseSection?.t?.name ?: "请选择"
            exerciseSection?.t?.let {
                tv_tip.text =
                    "运动强度${it.name?.last()},大约相当于${calculateCalories(it.met, 60)}千卡/每小时"
            }
        }
    }

    companion object {
        @JvmStatic
        fun toActivity(context: Context, detail: ExerciseDetail? = null, exerciseId: Int = -1) {
            Intent(context, ExerciseCustomUnitActivity::class.java).let {
                it.putExtra("exercise_detail", detail)
                it.putExtra("exercise_id", exerciseId)
                context.startActivity(it)
            }
        }
    }
}
