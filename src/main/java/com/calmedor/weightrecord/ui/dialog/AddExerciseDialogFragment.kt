/*
 * Shows a bottom-anchored dialog where the user picks an amount of one exercise, then reports the
 * chosen count and unit to an OnUnitCompleteListener. A 1-based unit picker runs over the `units`
 * list, and a ruler wheel shows a value scale chosen by the current unit; the estimated minutes
 * and calories are derived from both. onCreateView sets up the LiveData observer and then runs
 * initView, initData and bindListeners in that order, because initData and the observer write into
 * the views found by initView. A selection change flows through updateUnitPicker, then
 * updateRulerForUnit, then updateDisplay, sharing `selectedIndex`, `initialCount`, `rulerValues`
 * and `rulerType`. An EventBus event reloads the exercise through the ViewModel, and the observer
 * rebuilds the units and restores the selection by its text.
 */
package com.calmedor.weightrecord.ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider

import com.alibaba.fastjson.JSON
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvvm.KViewModelFactory
import com.calmedor.weightrecord.common.bean.AppOnlineConfigResponse
import com.calmedor.weightrecord.common.bean.ExerciseDetail
import com.calmedor.weightrecord.common.bean.ExerciseUnit
import com.calmedor.weightrecord.common.bean.FoodDetail
import com.calmedor.weightrecord.common.EventModels
import com.calmedor.weightrecord.db.SignCard
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.sign.viewmodel.SignExerciseViewModel
import com.calmedor.weightrecord.ui.exercise.CustomExerciseDataActivity
import com.calmedor.weightrecord.ui.skin.SkinManager
import com.calmedor.weightrecord.ui.view.CustomSwitchView
import com.calmedor.weightrecord.ui.view.RoundLinearLayout
import com.calmedor.weightrecord.ui.view.rulerwheel.RulerWheel
import com.calmedor.weightrecord.ui.view.wheelpicker.UnitPicker
import com.calmedor.weightrecord.util.CalorieCalculator
import com.calmedor.weightrecord.util.DensityUtils
import com.calmedor.weightrecord.util.MmkvHelper
import com.yunmai.library.util.NumberUtil

import kotlin.math.roundToInt

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddExerciseDialogFragment : BaseDialogFragment(), View.OnClickListener {

    private lateinit var rulerWheel: RulerWheel
    private lateinit var unitPicker: UnitPicker
    private lateinit var tvExerciseName: TextView
    private lateinit var tvNum: TextView
    private lateinit var tvUnit: TextView
    private lateinit var tvExerciseWeight: TextView
    private lateinit var tvTitle: TextView
    private lateinit var switchView: CustomSwitchView
    private lateinit var tvDone: AppCompatTextView
    private lateinit var llBottom: LinearLayout
    private lateinit var ivQuestion: AppCompatImageView
    private lateinit var redNodeLayout: RoundLinearLayout
    private lateinit var tvMore: TextView
    private lateinit var rlCustom: RoundLinearLayout
    private lateinit var tvCalorie: TextView

    /**
     * Parsed from the "exerciseDetail" argument in initData, then replaced whenever the
     * ViewModel's LiveData delivers a reloaded detail.
     */
    private lateinit var exerciseDetail: ExerciseDetail
    private var eventTime = 0

    /**
     * Labels for each ruler position; rulerWheel.getValue() is an index into this list. Null until
     * updateRulerForUnit first builds it, and updateDisplay does nothing while it is null.
     */
    var rulerValues: List<String>? = null
    private var estimateUnits: List<AppOnlineConfigResponse.EstimateUnit>? = null

    private lateinit var viewModel: SignExerciseViewModel
    private var defaultTitle: String? = null
    /**
     * Count to preselect on the ruler, taken from the passed sign record or recent unit.
     * updateRulerForUnit sets it back to 0 once it has been applied, so it takes effect only once.
     */
    private var initialCount = 0f

    /**
     * 1-based picker position that the next updateUnitPicker forces, or -1 for none. For example,
     * the unit at units[2] is stored as 3.
     */
    private var selectedIndex = -1
    /**
     * Starts at 1; toggleEstimateMode switches it between the SignCard.UserSignCardFood ACTUARY
     * and ESTIMATE constants, and in ESTIMATE the ruler stops refreshing the display and the add
     * button reports nothing.
     */
    private var mode = 1
    /**
     * Index 0 is always the normal unit built from exerciseDetail.getUnit(), followed by the
     * custom units and then the recent units; picker value v maps to units[v - 1].
     */
    private var units = ArrayList<ExerciseUnit>()
    /**
     * Updated by picker changes and by unit events, so that after a reload the observer can find
     * the same unit again by its text.
     */
    private var selectedUnitText: String? = null
    /**
     * 1 when the ruler holds the 公里 scale, 2 for the integer scale, and -1 before any scale is
     * built; a change of type forces a ruler rebuild.
     */
    var rulerType = -1
    private var unitCompleteListener: OnUnitCompleteListener? = null
    /**
     * Body weight passed to CalorieCalculator; initData falls back to the session's initial weight
     * when the argument is 0.
     */
    private var weight = 0f
    /**
     * Chooses the done label and whether a confirmed add dismisses the dialog and passes this
     * fragment to the listener.
     */
    private var isEdit = false

    fun setUnitCompleteListener(unitCompleteListener: OnUnitCompleteListener) {
        this.unitCompleteListener = unitCompleteListener
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The isRegistered guard avoids registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Makes the dialog a transparent, full-width sheet pinned to the bottom, sized to its
        // content.
        dialog?.window?.run {
            setBackgroundDrawableResource(R.color.transparent)
            val params = attributes
            params.gravity = Gravity.BOTTOM
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = params
            setWindowAnimations(R.style.input_weight_dialog_anim)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The window feature has to be requested here, because DialogFragment sets the dialog's
        // content right after onCreateView and Android rejects requestFeature once it is added.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        val view: View = inflater.inflate(R.layout.dialog_add_exercise, null, true)
        // The ViewModel is scoped to this fragment, so its LiveData observer lives as long as the
        // fragment does.
        viewModel = ViewModelProvider(this, KViewModelFactory()).get(
            SignExerciseViewModel::class.java
        )
        // Runs when loadExerciseDetail delivers a result, which onCustomExerciseEvent triggers. It
        // rebuilds the units and views with the same rules as initData.
        viewModel.getExerciseDetailLiveData().observe(this) {
            // Clearing first keeps a reload from appending a second copy of every unit.
            units.clear()
            exerciseDetail = it
            //普通单位
            val normalUnit = ExerciseUnit()
            normalUnit.setCount(10f)
            normalUnit.setMinute(10f)
            normalUnit.setUnitText(exerciseDetail.getUnit())
            units.add(0, normalUnit)

            //用户自定义运动单位
            if (exerciseDetail.getCustomUnit() != null) {
                val customUnit: List<ExerciseUnit> = exerciseDetail.getCustomUnit()!!
                units.addAll(customUnit)
            }

            //最近用过的自定义
            if (exerciseDetail.getRecentUnit() != null) {
                val recentUnits: List<ExerciseUnit> = exerciseDetail.getRecentUnit()!!
                units.addAll(recentUnits)
            }

            // The custom-data area is visible only for exercise types other than 1 that have a MET
            // or a calory value.
            if (exerciseDetail.getExerciseType() == null || exerciseDetail.getExerciseType() != 1) {

                if (exerciseDetail.getMet() == null && exerciseDetail.getCalory() == null) {
                    rlCustom.visibility = View.INVISIBLE
                } else {
                    rlCustom.visibility = View.VISIBLE
                }
            } else {
                rlCustom.visibility = View.INVISIBLE
            }

            var unitType: Int? = exerciseDetail.getUnitType()

            // Shows the per-hour calorie line only when the data that unitType needs is present:
            // calory when unitType is 1, and MET otherwise. Otherwise it shows the "more" text.
            if ((exerciseDetail.getCalory() != null || unitType == null || unitType != 1) &&
                (exerciseDetail.getMet() != null || unitType != null && unitType == 1)
            ) {
                tvMore.visibility = View.GONE
                tvCalorie.visibility = View.VISIBLE
            } else {
                tvMore.visibility = View.VISIBLE
                tvCalorie.visibility = View.GONE
            }

            defaultTitle = "运动"
            val sbUnit = StringBuilder()
            // Per-hour figure: with the MET path, 60 minutes go to the calculator; with the calory
            // path, calory is rounded as is, so 300.4 gives "300千卡/60分钟". A missing value shows 0.
            tvCalorie.text = (if (unitType == null || unitType != 1) {
                //通过met计算热量,默认1小时
                val kcal: Float? = CalorieCalculator.calculateCalorie(
                    exerciseDetail.getMet(),
                    weight,
                    60f
                )
                sbUnit.append((if (kcal == null) 0 else kcal.roundToInt())).append("千卡/60分钟")
                    .toString()
            } else {
                //通过卡路里计算热量, 默认1小时
                val calory = exerciseDetail.getCalory()
                sbUnit.append((if (calory == null) 0 else calory.roundToInt())).append(
                    "千卡/60分钟"
                ).toString()
            })

            // Restores the previous choice by its unit text; index + 1 converts the list index to
            // the picker's 1-based value.
            for (index in units.indices) {
                val exerciseUnit: ExerciseUnit = units[index]
                if (exerciseUnit.getUnitText() == selectedUnitText) {
                    selectedIndex = index + 1
                    break
                }
            }

            // updateUnitPicker must run first, because it rebuilds rulerValues, which
            // updateDisplay reads.
            updateUnitPicker()
            updateDisplay()
        }

        initView(view)
        initData()
        bindListeners(view)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Mirrors the registration in onActivityCreated, so events stop once the fragment is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    private fun toggleEstimateMode() {
        // Entering estimate mode shows the question icon. The red dot stays hidden once the
        // "showEstimateRed" flag is true in MMKV.
        if (mode == SignCard.UserSignCardFood.ACTUARY) {
            mode = SignCard.UserSignCardFood.ESTIMATE
            ivQuestion.visibility = View.VISIBLE
            val isShow: Boolean = MmkvHelper.getBoolean("showEstimateRed")
            redNodeLayout.visibility = if (isShow) View.GONE else View.VISIBLE
        } else {
            mode = SignCard.UserSignCardFood.ACTUARY
            // Refreshes from the current picker and ruler, because estimate mode skipped display
            // updates. The current picker value is kept as the selection while refreshing.
            if (unitPicker.value in 1..units.size) selectedIndex = unitPicker.value
            updateUnitPicker()
            // Cleared again so that the next rebuild does not force this position.
            selectedIndex = -1
            updateDisplay()
            ivQuestion.visibility = View.GONE
            redNodeLayout.visibility = View.GONE
        }
    }

    /**
     * All four clickable targets go through onClick; the switch toggles the mode instead.
     */
    private fun bindListeners(view: View) {
        view.findViewById<LinearLayout>(R.id.ll_add).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.iv_dialog_close).setOnClickListener(this)
        view.findViewById<View>(R.id.exercise_click).setOnClickListener(this)
        ivQuestion.setOnClickListener(this)
        switchView.setOnClickCheckedListener {
            toggleEstimateMode()
        }
    }

    private fun updateUnitPicker() {
        val unit = units
        val exerciseUnitsSize = unit.size
        // With no units there is nothing to show, and the picker and ruler keep their old state.
        if (unit.isEmpty()) return
        val values = Array<String?>(exerciseUnitsSize) { null }
        val unitSize = units.size
        if (unitSize > 0) {
            for (i in 0 until unitSize) {
                // Labels: a null text becomes "未知", and a multiple above 1 is appended, so a unit
                // "组" with multiple 3 reads "组x3".
                if (units[i].getUnitText() == null) {
                    values[i] = "未知"
                } else if (units[i].getMultiple() != null && units[i].getMultiple()!! > 1) {
                    values[i] = units[i].getUnitText().toString() + "x" + units[i].getMultiple()
                } else {
                    values[i] = units[i].getUnitText()
                }
            }
        }
        // The labels are cleared before the range changes, so the old array is never paired with
        // the new range.
        unitPicker.displayedValues = null
        unitPicker.minValue = 1
        unitPicker.maxValue = values.size
        unitPicker.displayedValues = values.toList().toTypedArray()
        // The default is the second entry when there are several, which is the first custom or
        // recent unit; otherwise it is the normal unit. A pending selectedIndex then overrides it.
        unitPicker.value = if (values.size > 1) 2 else 1
        if (selectedIndex != -1) unitPicker.setValueImmediate(selectedIndex)
        val index = if (values.size > 1) 1 else 0
        // The ruler follows the same choice. For example, with 3 units and no selection, the
        // picker shows 2 and the ruler is built for units[1].
        updateRulerForUnit(units[if (selectedIndex != -1) selectedIndex - 1 else index])
        // `unit` is the same list object as `units`, which is cleared and refilled in place, so
        // this listener always sees the current units.
        unitPicker.setOnValueChangedListener { _, _, newVal ->
            if (newVal < 1 || newVal > unit.size) return@setOnValueChangedListener
            // Stores the text so that a later reload reselects this unit, then rebuilds the ruler
            // before refreshing, because updateDisplay reads the new rulerValues.
            selectedUnitText = unit[newVal - 1].getUnitText()
            updateRulerForUnit(unit[newVal - 1])
            //根据单位刷新标尺，再刷新显示内容
            updateDisplay()
        }

        // The image on the picker opens the custom-data screen; the !! calls throw if the detail
        // lacks its id, name or type.
        unitPicker.setOnBitmapClickListener {
            if (context == null) return@setOnBitmapClickListener
            getContext()?.let { it1 ->
                CustomExerciseDataActivity.toActivity(
                    it1,
                    exerciseDetail.getExerciseId()!!,
                    exerciseDetail.getName()!!,
                    exerciseDetail.getExerciseType()!!
                )
            }
        }
    }

    private fun updateDisplay() {
        val unit = units
        if (rulerValues == null) return
        // Only a picker value inside 1..units.size maps to a unit; any other value leaves the
        // views unchanged.
        if (unitPicker.value in 1..unit.size) {
            val exerciseUnit: ExerciseUnit = unit[unitPicker.value - 1]
            tvUnit.text = exerciseUnit.getUnitText() + ""
            var num = rulerValues!![rulerWheel.getValue()].toFloat()
            val minute = exerciseUnit.getMinute()
            // Minutes scale with the reading relative to the unit's count. The normal unit has
            // count 10 and minute 10, so a reading of 30 gives a rate of 3 and 30 minutes.
            val rate = num / exerciseUnit.getCount()!!
            val finalMinute: Float = rate * (minute ?: 0f)
            var kcal: Int? = null

            // A unitType other than 1 uses MET, body weight and the derived minutes. A unitType of
            // 1 uses calory × reading / count × minute, so calory 5, reading 30, count 10 and
            // minute 10 give 150.
            if (exerciseDetail.getUnitType() == null || exerciseDetail.getUnitType() != 1) {
                // A null result from the calculator leaves kcal null, so the title falls back to
                // defaultTitle.
                val exactKcal: Float? = CalorieCalculator.calculateCalorie(exerciseDetail.getMet(), weight, finalMinute)
                if (exactKcal != null) kcal = exactKcal.roundToInt()
            } else {
                val calory: Float? = exerciseDetail.getCalory()
                var caloryTimesRate: Float? = null
                if (calory != null) {
                    val caloryTimesReading: Float = calory * rulerValues!![rulerWheel.getValue()].toFloat()
                    caloryTimesRate = caloryTimesReading / exerciseUnit.getCount()!!
                }
                kcal = if (caloryTimesRate != null) {
                    (caloryTimesRate * (exerciseUnit.getMinute() ?: 0f)).roundToInt()
                } else {
                    null
                }
            }

            // A known value shows as "消耗N千卡"; a null value shows "运动".
            tvTitle.text = if (kcal == null) defaultTitle else "消耗$kcal" + "千卡"

            // The minutes line is hidden when the unit is itself measured in 分钟 or has no minute
            // value.
            tvExerciseWeight.visibility =
                if (exerciseUnit.getUnitText()?.contains("分钟") == true || exerciseUnit.getMinute() == null) View.INVISIBLE else View.VISIBLE
            tvExerciseWeight.text = finalMinute.roundToInt().toString() + "分钟(约)"

            // With a positive multiple, the number shown is reading × multiple, so "3" with
            // multiple 2 gives "6.0", shown as "6". Otherwise the raw label is shown.
            if (exerciseUnit.getMultiple() != null && exerciseUnit.getMultiple()!! > 0) {
                tvNum.text = trimTrailingZero((rulerValues!![rulerWheel.getValue()].toFloat() * exerciseUnit.getMultiple()!!).toString())
            } else {
                tvNum.text = trimTrailingZero(rulerValues!![rulerWheel.getValue()])
            }
        }
    }

    private fun updateRulerForUnit(currentUnit: ExerciseUnit?) {
        // Units without text get no ruler, so the current scale stays.
        if (currentUnit?.getUnitText() == null) return
        val values = ArrayList<String>()
        var type = 2
        var modelDec = 10
        var setInitial = false
        var defaultPosition = 10
        val unitText: String? = currentUnit.getUnitText()
        // A unit containing 公里 gets 201 positions, 0.0 to 20.0 in steps of 0.1, so an initialCount
        // of 2.5 lands on position 25. Without a match, position 10 (1.0) is the default.
        if (unitText!!.contains("公里")) {
            type = 1
            var index = 0
            while (index <= 200) {
                if (initialCount != 0f && !setInitial && NumberUtil.formatDecimal(
                        initialCount,
                        1
                    ) == NumberUtil.formatDecimal(index * 0.1f, 1)
                ) {
                    setInitial = true
                    defaultPosition = index
                }
                values.add(index, NumberUtil.formatDecimal(index * 0.1f, 1))
                index++
            }
            rulerWheel.setLineDivder(DensityUtils.dip2px(context, 8f))
        } else {
            modelDec = 5
            var index = 0
            // Any other unit gets 1001 integer positions, 0 to 1000. initialCount is rounded, so
            // 7.6 preselects position 8; without a match the default is 10.
            while (index <= 1000) {
                if (initialCount != 0f && !setInitial && initialCount.roundToInt() == index) {
                    setInitial = true
                    defaultPosition = index
                }
                values.add(index, index.toString() + "")
                index++
            }
            rulerWheel.setLineDivder(DensityUtils.dip2px(context, 8f))
        }
        // The ruler is rebuilt only when it has no data, the scale type changed, or an initial
        // count matched. Switching between units of the same type keeps the current position.
        // After a rebuild, initialCount and selectedIndex are cleared so that they apply only
        // once.
        if (rulerValues == null || rulerType != type || setInitial) {
            rulerValues = values
            rulerWheel.setModType(modelDec)
            rulerWheel.setData(defaultPosition, rulerValues)
            rulerType = type
            initialCount = 0f
            selectedIndex = -1
        }
        rulerWheel.setTextSizes(DensityUtils.dip2px(context, 28F), DensityUtils.dip2px(context, 17F), DensityUtils.dip2px(context, 17F))
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun initData() {
        // Reads the launch arguments; the !! throws if the dialog was shown without arguments. The
        // three strings are JSON parsed with fastjson below.
        val recentUnitText = arguments!!.getString("selectUnit")
        val signExercise = arguments!!.getString("signExercise")
        val exerciseDetailString = arguments!!.getString("exerciseDetail")
        arguments!!.getInt("cardType")
        isEdit = arguments!!.getBoolean("isEdit", false)
        weight = arguments!!.getFloat("weight", 0f)
        eventTime = arguments!!.getInt("eventTime", 0)
        // A weight of 0 means none was passed, so the session's initial weight is used for the
        // calorie math instead.
        if (weight == 0f) {
            val weightFromSp = UserSession.getInstance().getInitialWeight()
            weight = weightFromSp.toFloat()
        }
        exerciseDetail = JSON.parseObject(exerciseDetailString, ExerciseDetail::class.java)
        val customUnit: SignCard.UserSignCardExercise? =
            JSON.parseObject(signExercise, SignCard.UserSignCardExercise::class.java)
        val recentUnit: FoodDetail.RecentUnit? = JSON.parseObject(recentUnitText, FoodDetail.RecentUnit::class.java)

        //普通单位
        val normalUnit = ExerciseUnit()
        normalUnit.setCount(10f)
        normalUnit.setMinute(10f)
        normalUnit.setUnitText(exerciseDetail.getUnit())
        units.add(0, normalUnit)

        //用户自定义运动单位
        if (exerciseDetail.getCustomUnit() != null)
            units.addAll(exerciseDetail.getCustomUnit()!!)

        //最近用过的自定义
        if (exerciseDetail.getRecentUnit() != null)
            units.addAll(exerciseDetail.getRecentUnit()!!)

        if (exerciseDetail.getExerciseType() == null || exerciseDetail.getExerciseType() != 1) {
            if (exerciseDetail.getMet() == null && exerciseDetail.getCalory() == null) {
                rlCustom.visibility = View.INVISIBLE
            } else {
                rlCustom.visibility = View.VISIBLE
            }
        } else {
            rlCustom.visibility = View.INVISIBLE
        }

        var unitType: Int? = exerciseDetail.getUnitType()

        if ((exerciseDetail.getCalory() != null || unitType == null || unitType != 1) &&
            (exerciseDetail.getMet() != null || unitType != null && unitType == 1)
        ) {
            tvMore.visibility = View.GONE
            tvCalorie.visibility = View.VISIBLE
        } else {
            tvMore.visibility = View.VISIBLE
            tvCalorie.visibility = View.GONE
        }

        defaultTitle = "运动"
        val sbUnit = StringBuilder()
        tvCalorie.text = if (unitType == null || unitType != 1) {
            //通过met计算热量,默认1小时
            val kcal: Float? = CalorieCalculator.calculateCalorie(exerciseDetail.getMet(), weight, 60f)
            sbUnit.append(if (kcal == null) 0 else kcal.roundToInt()).append("千卡/60分钟").toString()
        } else {
            //通过卡路里计算热量, 默认1小时
            val calory = exerciseDetail.getCalory()
            sbUnit.append(if (calory == null) 0 else calory.roundToInt()).append("千卡/60分钟").toString()
        }

        tvDone.text = if (isEdit) "修改" else "添加"
        tvExerciseName.text = exerciseDetail.getName()

        rulerWheel.setScrollingListener(object : RulerWheel.ScrollingListener<Any> {
            override fun onChanged(wheel: RulerWheel, oldValue: Any?, newValue: Any?) {
                // Position 0 is never used for updates, and in estimate mode the display is left
                // as it was.
                if (rulerWheel.getValue() <= 0) return
                //重新计算和显示热量和详情
                if (mode != SignCard.UserSignCardFood.ESTIMATE) updateDisplay()
            }

            override fun onScrollingFinished(wheel: RulerWheel) {
                if (rulerValues == null) return
                // Snaps a ruler that stops at 0 or 1 back to 1; together with
                // setMinScrollPosition(1), this keeps 0 from being a final reading.
                if (rulerWheel.getValue() <= 1) {
                    rulerWheel.setDefault(1)
                    if (mode != SignCard.UserSignCardFood.ESTIMATE) updateDisplay()
                }
            }

            override fun onScrollingStarted(wheel: RulerWheel) {
            }
        })

        rulerWheel.setMinScrollPosition(1)
        unitPicker.setDividerColor(0xffffff)

        // An existing sign record takes precedence. Its unit text picks the picker position and
        // its count seeds the ruler; without one, the recent unit is used the same way.
        customUnit?.let {
            for (index in units.indices) {
                val exerciseUnit = units[index]
                if (exerciseUnit.getUnitText() == it.getUnit()) {
                    selectedIndex = index + 1
                    break
                }
            }
            initialCount = it.getCount().toFloat()
        } ?: let {
            if (recentUnit != null) {
                for (index in units.indices) {
                    val exerciseUnit = units[index]
                    if (exerciseUnit.getUnitText() == recentUnit.getUnitText()) {
                        selectedIndex = index + 1
                        break
                    }
                }
                initialCount = recentUnit.getCount()!!
            }
        }
        // Applies the chosen selectedIndex and initialCount through the picker and ruler, then
        // fills in the text views.
        updateUnitPicker()
        updateDisplay()
    }

    private fun initView(view: View) {
        // Every view is required; a missing id in the layout throws here.
        rulerWheel = view.findViewById(R.id.unit_ruler)!!
        unitPicker = view.findViewById(R.id.np_add_diet_dialog)!!
        tvExerciseName = view.findViewById(com.xindear.lite.R.id.tv_exercise_name)!!
        tvNum = view.findViewById(R.id.number_tv)!!
        tvUnit = view.findViewById(R.id.unit_tv)!!
        tvExerciseWeight = view.findViewById(R.id.tv_exercise_weight)!!
        tvTitle = view.findViewById(com.xindear.lite.R.id.tv_title)!!
        switchView = view.findViewById(R.id.switch_view)!!
        tvDone = view.findViewById(R.id.tv_done)!!
        llBottom = view.findViewById(R.id.ll_add)!!
        ivQuestion = view.findViewById(R.id.iv_estimate)!!
        redNodeLayout = view.findViewById(com.xindear.lite.R.id.red_node_rl)!!
        rlCustom = view.findViewById(R.id.rl_custom)!!
        tvMore = view.findViewById(R.id.tv_more)!!
        tvCalorie = view.findViewById(R.id.tv_calorie)!!
        //皮肤化
        val skinAttrsBean = SkinManager.getInstance(MainApplication.mContext).getCurrentSkin()
        tvNum.setTextColor(skinAttrsBean.getSkinColor())
        tvUnit.setTextColor(skinAttrsBean.getSkinColor())
        llBottom.setBackgroundColor(skinAttrsBean.getSkinColor())
        switchView.setBgColor(skinAttrsBean.getSkinColor())
        rulerWheel.setmarkLineColor(skinAttrsBean.getSkinColor())
        rulerWheel.setMarkLineStartColor(skinAttrsBean.getSkinColor())
        rulerWheel.setMarkLineEndColor(skinAttrsBean.getSkinColor())
    }

    /**
     * Removes a fraction only when it is exactly "0": "12.0" becomes "12", while "12.5" and
     * "12.50" are returned unchanged.
     */
    fun trimTrailingZero(floatStr: String): String {
        if (floatStr.contains(".")) {
            val s = floatStr.substring(floatStr.indexOf(".") + 1)
            if (s == "0") return floatStr.substring(0, floatStr.indexOf("."))
        }
        return floatStr
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onClick(v: View?) {
        com.bytedance.applog.tracker.Tracker.onClick(v)
        when (v!!.id) {
            R.id.iv_dialog_close -> dismiss()
            R.id.ll_add -> {
                // Nothing is reported without a listener or before the ruler has values, and in
                // estimate mode this branch reports nothing.
                if (unitCompleteListener != null && rulerValues != null) {
                    val number: Float = rulerValues!![rulerWheel.getValue()].toFloat()
                    if (mode == SignCard.UserSignCardFood.ACTUARY) {
                        // A reading of 0 or less is refused. Units 克 and 毫升 return silently; any
                        // other unit shows a minimum-value toast.
                        if (number <= 0) {
                            if (unitPicker.value in 1..units.size) {
                                val exerciseUnit: ExerciseUnit = units[unitPicker.value - 1]
                                if (exerciseUnit.getUnitText() == "克" || exerciseUnit.getUnitText() == "毫升") return
                                Toast.makeText(MainApplication.mContext, "最小值为0.5" + exerciseUnit.getUnitText(), Toast.LENGTH_SHORT).show()
                                return
                            }
                            return
                        }
                        if (unitPicker.value in 1..units.size) {
                            val exerciseUnit: ExerciseUnit = units[unitPicker.value - 1]
                            // Reports the raw ruler reading, not multiplied by the unit's
                            // multiple. This fragment is passed only when adding; when editing,
                            // null is passed and the dialog dismisses itself below.
                            unitCompleteListener!!.onUnitComplete(exerciseDetail, number, exerciseUnit, if (!isEdit) this@AddExerciseDialogFragment else null)
                        }
                    }
                }

                if (isEdit) dialog!!.dismiss()
            }
            // The custom-data screen opens from here only when the exercise has neither a calory
            // nor a MET value.
            R.id.exercise_click -> {
                context?.let { context ->
                    if (exerciseDetail.getCalory() == null && exerciseDetail.getMet() == null) {
                        CustomExerciseDataActivity.toActivity(
                            context,
                            exerciseDetail.getExerciseId()!!,
                            exerciseDetail.getName()!!,
                            exerciseDetail.getExerciseType()!!
                        )
                    }
                }
            }
        }
    }

    /**
     * 编辑用户自定义的单位
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCustomExerciseEvent(customExerciseEvent: EventModels.ExerciseUnitEvent) {
        // Only events with isRequestNet trigger a reload.
        if (!customExerciseEvent.isRequestNet) return
        // Type 2 keeps the unit from the event selected after the reload; type 4 clears both the
        // text and the position, so the picker's default applies again.
        when (customExerciseEvent.type) {
            2 -> if (customExerciseEvent.exerciseUnit != null)
                selectedUnitText = customExerciseEvent.exerciseUnit?.getUnitText()
            4 -> {
                selectedUnitText = null
                selectedIndex = -1
            }
        }
        // The result arrives through the LiveData observer set up in onCreateView, which rebuilds
        // the units and restores the selection.
        viewModel.loadExerciseDetail(exerciseDetail.getExerciseId(), exerciseDetail.getExerciseType()!!, UserSession.getInstance().getUserId(), 1) //更新运动数据
    }

    /**
     * Receives the exercise, the raw ruler count, the chosen unit, and either this fragment (when
     * adding) or null (when editing).
     */
    interface OnUnitCompleteListener {
        fun onUnitComplete(
            exerciseDetail: ExerciseDetail, count: Float,
            recentUnit: ExerciseUnit, dialogFragment: com.calmedor.weightrecord.ui.dialog.AddExerciseDialogFragment?
        )
    }
}
