/*
 * Shows a bottom-anchored dialog where the user picks a unit and an amount for one food, sees the
 * resulting weight and calories, and passes the choice to a UnitCompleteListener. initData reads
 * the food, an optional earlier sign-card entry and an optional preselected unit from JSON
 * arguments. It builds recentUnits with the food's own unit first, then its custom units, then its
 * recent units, and hands that list to setupUnitPicker, which in turn calls setupRuler.
 * updateDisplay recomputes the texts from the picker and ruler positions whenever either one
 * changes. An EventBus event reloads the food through SignFoodViewModel, and the LiveData result
 * rebuilds the same state in applyFoodDetail, which uses selectedUnitText to keep the chosen unit.
 */
package com.calmedor.weightrecord.ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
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
import com.calmedor.weightrecord.common.EventModels
import com.calmedor.weightrecord.common.bean.AppOnlineConfigResponse
import com.calmedor.weightrecord.common.bean.FoodDetail
import com.calmedor.weightrecord.db.SignCard
import com.calmedor.weightrecord.db.UserPreferences
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.sign.viewmodel.SignFoodViewModel
import com.calmedor.weightrecord.ui.sign.NewFoodDetailActivity
import com.calmedor.weightrecord.ui.sign.activity.CustomFoodDataActivity
import com.calmedor.weightrecord.ui.sign.activity.EstimateActivity
import com.calmedor.weightrecord.ui.skin.SkinManager
import com.calmedor.weightrecord.ui.target.BodyMetrics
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

/**
 * Tapping the add button reports the amount and unit to the listener. In add mode the fragment
 * passes itself, so the caller decides when to close it. In edit mode it passes null and dismisses
 * itself.
 */
class AddFoodDialogFragment : BaseDialogFragment(), View.OnClickListener {

    /**
     * Amount to preselect on the ruler, taken from the sign card or the preselected unit; 0 means
     * none. setupRuler clears it after a rebuild, so it is applied once.
     */
    private var presetCount: Float = 0f
    /**
     * Body weight used for the BMI in the fist estimate. initData falls back to the session's
     * initial weight when the argument is 0 or missing.
     */
    private var bodyWeight: Float = 0f
    /**
     * Only forwarded to NewFoodDetailActivity when a detail view is clicked.
     */
    private var eventTime: Int = 0
    /**
     * After a reload, applyFoodDetail looks this text up in the rebuilt list to restore the picker
     * position. The picker listener overwrites it on every change.
     */
    private var selectedUnitText: String? = null  // 记住用户选择的 unitText
    private var unitCompleteListener: UnitCompleteListener? = null
    /**
     * Changes the button label, makes onClick pass null instead of this to the listener, and makes
     * onClick dismiss the dialog itself.
     */
    private var isEdit = false
    fun getRulerValues(): List<String>? = rulerValues
    /**
     * Ignores events whose isRequestNet is false. Type 2 remembers the event's unit text so that
     * unit is selected once the reload arrives. Type 4 clears both selections so the picker falls
     * back to its default. Every accepted event then reloads the food, and the result arrives in
     * applyFoodDetail through the LiveData observer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCustomFoodEvent(event: EventModels.FoodUnitEvent) {
        if (!event.isRequestNet) return
        if (event.type == 2) {
            event.unitDto?.let { selectedUnitText = it.unitText }
        } else if (event.type == 4) {
            selectedUnitText = null
            selectedUnitIndex = -1
        }
        viewModel.loadFoodDetail(
            UserSession.getInstance().userId,
            foodDetail.foodType!!, 2,
            foodDetail.foodId
        )
    }
    private lateinit var tvFoodName: TextView
    private lateinit var tvNumber: TextView
    private lateinit var tvUnit: TextView
    private lateinit var rulerWheel: RulerWheel
    private lateinit var unitPicker: UnitPicker
    private lateinit var tvFoodWeight: TextView
    private lateinit var tvTitle: TextView
    private lateinit var switchView: CustomSwitchView
    private lateinit var tvDone: AppCompatTextView
    private lateinit var llBottom: LinearLayout
    private lateinit var ivEstimate: AppCompatImageView
    private lateinit var redNodeLayout: RoundLinearLayout
    private lateinit var tvMore: TextView
    private lateinit var rlCustom: RoundLinearLayout
    private lateinit var flFoodDetail: LinearLayout
    private lateinit var ivMore: ImageView
    private lateinit var tvCalorie: TextView
    private lateinit var viewDot: ImageView

    /**
     * Parsed from arguments in initData, then replaced by each LiveData result.
     */
    private lateinit var foodDetail: FoodDetail
    /**
     * Ruler labels indexed by ruler position. They stay null until setupRuler first builds them or
     * setRulerValues supplies them. While null, updateDisplay and the add button do nothing.
     */
    private var rulerValues: List<String>? = null
    /**
     * Comes from the online config and is replaced by an empty list when the config has none. The
     * lookups below then find no match instead of meeting a null list.
     */
    private var estimateUnits: List<AppOnlineConfigResponse.EstimateUnit>? = null
    private lateinit var viewModel: SignFoodViewModel
    /**
     * Meal name derived from cardType. It is shown as the title whenever no calorie value can be
     * computed.
     */
    private var mealLabel: String? = null

    //选中单位在列表中的位置（从1开始），-1表示未指定
    private var selectedUnitIndex = -1
    //计量方式：精确或估算
    private var inputMode = 1
    /**
     * Picker value n shows element n - 1. Element 0 is always the food's own unit with quantity 1
     * and count 1.
     */
    private val recentUnits = ArrayList<FoodDetail.RecentUnit>()
    /**
     * Selects ketogenicLight instead of healthLight for the colored dot.
     */
    private var dietPlan = "均衡饮食"  // 默认均衡饮食

    /**
     * Registration is guarded because EventBus rejects registering the same subscriber twice;
     * onDestroy undoes it. The window is then pinned to the bottom, full width, with content
     * height.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        dialog?.window?.apply {
            setBackgroundDrawableResource(R.color.transparent)
            val params = attributes
            params.gravity = Gravity.BOTTOM
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes = params
            setWindowAnimations(R.style.input_weight_dialog_anim)
        }
    }

    /**
     * Order matters here. initView must assign the lateinit views before initData writes to them.
     * bindClicks uses flFoodDetail and ivEstimate, so it must also come after initView. The
     * observer is tied to the fragment's lifecycle.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Before any content is added to the dialog's window: requestFeature fails after that.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // With a null root, the attach flag has no effect and the layout's root params are not
        // applied.
        val view = inflater.inflate(R.layout.dialog_add_food, null, true)
        viewModel = ViewModelProvider(this, KViewModelFactory()).get(SignFoodViewModel::class.java)
        viewModel.getFoodDetailLiveData().observe(this) { foodDetail ->
            applyFoodDetail(foodDetail)
        }
        initView(view)
        initData()
        bindClicks(view)
        return view
    }

    private fun bindClicks(view: View) {
        view.findViewById<LinearLayout>(R.id.ll_add).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.iv_dialog_close).setOnClickListener(this)
        view.findViewById<View>(R.id.food_click).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_more).setOnClickListener(this)
        flFoodDetail.setOnClickListener(this)
        ivEstimate.setOnClickListener(this)
    }

    /**
     * Repeats the list and header setup of initData for a freshly loaded food. The list is cleared
     * first so units are not doubled. If selectedUnitText matches nothing, selectedUnitIndex keeps
     * whatever value it already holds. The title is left to updateDisplay.
     */
    private fun applyFoodDetail(foodDetail: FoodDetail?) {
        recentUnits.clear()
        this.foodDetail = foodDetail!!
        // A missing light level becomes 0, which falls through to the gray dot below.
        val lightLevel = if (dietPlan == "生酮饮食") foodDetail.ketogenicLight ?: 0 else foodDetail.healthLight ?: 0
        // 食物本身的单位
        val perDayUnit = FoodDetail.RecentUnit()
        perDayUnit.quantity = 1f
        perDayUnit.unitText = foodDetail.unit
        perDayUnit.count = 1f
        recentUnits.add(0, perDayUnit)
        // 自定义+最近单位
        foodDetail.customUnit?.let { recentUnits.addAll(it) }
        foodDetail.recentUnit?.let { recentUnits.addAll(it) }
        // The custom-unit area shows only for foods whose type is not 1 and that have a calorie
        // value. INVISIBLE keeps its space in the layout.
        if (foodDetail.foodType == null || foodDetail.foodType != 1) {
            if (foodDetail.calory != null) {
                rlCustom.setVisibility(View.VISIBLE)
            } else {
                rlCustom.setVisibility(View.INVISIBLE)
            }
        } else {
            rlCustom.setVisibility(View.INVISIBLE)
        }
        // Without a calorie value, the dot is gray, the text link replaces the arrow icon, and the
        // per-100 line is hidden.
        if (foodDetail.calory == null) {
            viewDot.setImageResource(com.calmedor.weightrecord.R.drawable.food_left_gray)
            ivMore.setVisibility(View.GONE)
            tvMore.setVisibility(View.VISIBLE)
            tvCalorie.setVisibility(View.GONE)
        } else {
            tvMore.setVisibility(View.GONE)
            ivMore.setVisibility(View.VISIBLE)
            tvCalorie.setVisibility(View.VISIBLE)
            val dotRes = when (lightLevel) {
                1 -> com.calmedor.weightrecord.R.drawable.food_left_green
                2 -> com.calmedor.weightrecord.R.drawable.food_left_yellow
                3 -> com.calmedor.weightrecord.R.drawable.food_left_red
                else -> com.calmedor.weightrecord.R.drawable.food_left_gray
            }
            viewDot.setImageResource(dotRes)
        }
        // Rounds to whole kilocalories; for example, a calory of 87.6 shows as 88. A null calory
        // shows 0, although the line is hidden in that case.
        tvCalorie.setText("${foodDetail.calory?.roundToInt() ?: 0}千卡/100克")
        // Placeholder weight text; updateDisplay overwrites it when a weight can be computed.
        tvFoodWeight.setText("100${foodDetail.unit}")
        tvFoodName.setText(foodDetail.name)
        // Try to match the previously selected unit text
        val matchIdx = recentUnits.indexOfFirst { it.unitText == selectedUnitText }
        if (matchIdx >= 0) selectedUnitIndex = matchIdx + 1
        setupUnitPicker()
        updateDisplay()
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun initData() {
        val config = UserPreferences.getOnlineConfig()
        if (config != null) {
            estimateUnits = config.estimateUnits
        }
        if (estimateUnits == null) {
            estimateUnits = ArrayList()
        }
        // The dialog must be created with arguments.
        val arguments = this.arguments!!
        dietPlan = arguments.getString("dietPlan", "均衡饮食")
        val selectUnitJson = arguments.getString("selectUnit")
        val signFoodJson = arguments.getString("signFood")
        val foodDetailJson = arguments.getString("foodDetail")
        // A missing key reads as 0, which the meal mapping below turns into 早餐.
        val cardIndex = arguments.getInt("cardType")
        isEdit = arguments.getBoolean("isEdit", false)
        bodyWeight = arguments.getFloat("weight", 0f)
        eventTime = arguments.getInt("eventTime", 0)
        if (bodyWeight == 0f) bodyWeight = UserSession.getInstance().initialWeight.toFloat()
        // signFood and selectUnit may be absent and are null-checked below. foodDetail is used
        // directly.
        foodDetail = JSON.parseObject(foodDetailJson, FoodDetail::class.java)
        val signFood = JSON.parseObject(signFoodJson, SignCard.UserSignCardFood::class.java)
        val selectUnit = JSON.parseObject(selectUnitJson, FoodDetail.RecentUnit::class.java)
        val lightLevel = if (dietPlan == "生酮饮食") foodDetail.ketogenicLight ?: 0 else foodDetail.healthLight ?: 0
        // 食物本身的单位
        val perDayUnit = FoodDetail.RecentUnit()
        perDayUnit.quantity = 1f
        perDayUnit.unitText = foodDetail.unit
        perDayUnit.count = 1f
        recentUnits.add(0, perDayUnit)
        // 自定义+最近单位
        foodDetail.customUnit?.let { recentUnits.addAll(it) }
        foodDetail.recentUnit?.let { recentUnits.addAll(it) }
        if (foodDetail.foodType == null || foodDetail.foodType != 1) {
            if (foodDetail.calory != null) {
                rlCustom.setVisibility(View.VISIBLE)
            } else {
                rlCustom.setVisibility(View.INVISIBLE)
            }
        } else {
            rlCustom.setVisibility(View.INVISIBLE)
        }
        if (foodDetail.calory == null) {
            viewDot.setImageResource(com.calmedor.weightrecord.R.drawable.food_left_gray)
            ivMore.setVisibility(View.GONE)
            tvMore.setVisibility(View.VISIBLE)
            tvCalorie.setVisibility(View.GONE)
        } else {
            tvMore.setVisibility(View.GONE)
            ivMore.setVisibility(View.VISIBLE)
            tvCalorie.setVisibility(View.VISIBLE)
            val dotRes = when (lightLevel) {
                1 -> com.calmedor.weightrecord.R.drawable.food_left_green
                2 -> com.calmedor.weightrecord.R.drawable.food_left_yellow
                3 -> com.calmedor.weightrecord.R.drawable.food_left_red
                else -> com.calmedor.weightrecord.R.drawable.food_left_gray
            }
            viewDot.setImageResource(dotRes)
        }
        // Values 1002, 1003 and 1004 map to the named meals. Any other value maps to 早餐.
        mealLabel = when (cardIndex) {
            1002 -> "午餐"
            1003 -> "晚餐"
            1004 -> "加餐"
            else -> "早餐"
        }
        tvDone.setText(if (isEdit) "修改" else "添加")
        tvCalorie.setText("${foodDetail.calory?.roundToInt() ?: 0}千卡/100克")
        // Initial title based on 100 units; updateDisplay replaces it once the ruler exists.
        tvTitle.setText("摄入${foodDetail.calory?.roundToInt() ?: 0}千卡")
        tvFoodWeight.setText("100${foodDetail.unit}")
        tvFoodName.setText(foodDetail.name)
        // Changes to position 0 are not shown. When a scroll ends at position 0 or 1, the wheel
        // snaps to 1 and the texts are refreshed, so the smallest amount that can be kept is the
        // label at position 1.
        rulerWheel.setScrollingListener(object : RulerWheel.ScrollingListener<Any> {
            override fun onChanged(wheel: RulerWheel, oldValue: Any?, newValue: Any?) {
                if (rulerWheel.value <= 0) return
                updateDisplay()
            }
            override fun onScrollingStarted(wheel: RulerWheel) {}
            override fun onScrollingFinished(wheel: RulerWheel) {
                if (rulerValues == null) return
                if (rulerWheel.value <= 1) {
                    rulerWheel.setDefault(1)
                    updateDisplay()
                }
            }
        })
        rulerWheel.setMinScrollPosition(1)
        unitPicker.setDividerColor(0xFFFFFF)
        // An earlier sign-card entry takes priority over the preselected unit. Its count becomes
        // the ruler preset only when its unit text is found in recentUnits.
        if (signFood != null) {
            val signMatchIdx = recentUnits.indexOfFirst { it.unitText == signFood.unit }
            if (signMatchIdx >= 0) selectedUnitIndex = signMatchIdx + 1
            if (selectedUnitIndex != -1) presetCount = signFood.count!!
        } else if (selectUnit != null) {
            val selectMatchIdx = recentUnits.indexOfFirst { it.unitText == selectUnit.unitText }
            if (selectMatchIdx >= 0) selectedUnitIndex = selectMatchIdx + 1
            if (selectedUnitIndex != -1) presetCount = selectUnit.count!!
        }
        setupUnitPicker()
        updateDisplay()
    }

    /**
     * Does nothing when the list is empty. Without a selection, the picker starts at value 2 (the
     * first unit after the food's own unit) when there are several units, otherwise at 1. For
     * example, with 3 units and selectedUnitIndex 3, the picker jumps to 3 and the ruler is built
     * for recentUnits[2]. The listeners are set again on every call.
     */
    private fun setupUnitPicker() {
        if (recentUnits.isEmpty()) return
        val size = recentUnits.size
        val displayedValues = Array(size) { recentUnits[it].unitText ?: "未知" }
        unitPicker.displayedValues = null  // Clear old values first
        unitPicker.minValue = 1
        unitPicker.maxValue = size
        unitPicker.displayedValues = displayedValues
        unitPicker.value = if (size > 1) 2 else 1
        if (selectedUnitIndex != -1) unitPicker.setValueImmediate(selectedUnitIndex)
        val defaultIdx = if (size > 1) 1 else 0
        val selectedIdx = if (selectedUnitIndex != -1) selectedUnitIndex - 1 else defaultIdx
        setupRuler(recentUnits[selectedIdx])
        unitPicker.setOnValueChangedListener { _, _, newValue ->
            if (newValue < 1 || newValue > recentUnits.size) return@setOnValueChangedListener
            // Remembers the unit by text, so a later reload can find it again even if the list
            // order changes.
            selectedUnitText = recentUnits[newValue - 1].unitText
            setupRuler(recentUnits[newValue - 1])
            updateDisplay()
        }
        unitPicker.setOnBitmapClickListener {
            val ctx = context ?: return@setOnBitmapClickListener
            CustomFoodDataActivity.toActivity(ctx, foodDetail.foodId!!, foodDetail.name!!, foodDetail.foodType!!)
        }
    }

    /**
     * Builds one of two rulers from the unit text. Units containing g or 克, or equal to 毫升, get
     * type 5: positions 0 to 5000 labelled with whole numbers, starting at 100, in exact mode. All
     * other units get type 2: positions 0 to 200 labelled with half steps, starting at position 2,
     * in estimate mode for text containing 拳 and exact mode otherwise.
     */
    private fun setupRuler(recentUnit: FoodDetail.RecentUnit?) {
        if (recentUnit == null) return
        val unitText = recentUnit.unitText
        if (unitText == null) return
        val values = ArrayList<String>()
        var position = 100
        var found = false
        var ruleType: Int
        if (unitText.contains("g") || unitText.contains("克") || unitText == "毫升") {
            ruleType = 5
            for (j in 0..5000) {
                // Whole-number ruler: the preset is rounded to a position, so 152.6 selects
                // position 153.
                if (presetCount != 0f && !found && presetCount.roundToInt() == j) {
                    position = j
                    found = true
                }
                values.add(j, j.toString())
            }
            rulerWheel.setLineDivder(DensityUtils.dpToPx(context, 8f))
            inputMode = SignCard.UserSignCardFood.ACTUARY
        } else {
            inputMode = if (unitText.contains("拳")) SignCard.UserSignCardFood.ESTIMATE else SignCard.UserSignCardFood.ACTUARY
            position = 2
            ruleType = 2
            for (j in 0..200) {
                // Half-step ruler: labels are compared as formatted text, so a preset of 2.5
                // selects j = 5. A preset that formats differently from every step leaves the
                // position at 2.
                if (presetCount != 0f && !found && NumberUtil.formatDecimal(presetCount, 1) == NumberUtil.formatDecimal(0.5f * j, 1)) {
                    position = j
                    found = true
                }
                values.add(j, NumberUtil.formatDecimal(0.5f * j, 1))
            }
            rulerWheel.setLineDivder(DensityUtils.dpToPx(context, 44f))
        }
        // Rebuild the ruler when it is unset, its type changed or a preset value was found
        val needReset = rulerValues == null || rulerWheel.modType != ruleType || found
        if (needReset) {
            rulerValues = values
            rulerWheel.setModType(ruleType)
            rulerWheel.setValues(position, values)
            // The preset and the index are used once here. This is why a reload depends on
            // selectedUnitText rather than on selectedUnitIndex.
            presetCount = 0f
            selectedUnitIndex = -1
        }
        rulerWheel.setLineSizes(
            DensityUtils.dpToPx(context, 28f),
            DensityUtils.dpToPx(context, 17f),
            DensityUtils.dpToPx(context, 17f)
        )
    }

    /**
     * Reads the label at the ruler position and the unit at the picker value. Fist units get an
     * estimated weight, units with a positive quantity and a count get a computed weight, and all
     * others show only the number and the meal name.
     */
    private fun updateDisplay() {
        val values = rulerValues ?: return
        val units = recentUnits
        if (unitPicker.value < 1 || unitPicker.value > units.size) return
        val unit = units[unitPicker.value - 1]
        tvUnit.setText(unit.unitText + "")
        val num = values[rulerWheel.getValue()]
        val unitText = unit.unitText
        if (unitText == "拳") {
            var gramsPerFist = 0f
            // The estimate unit is matched by unitCategory. If it is missing or its rate is not
            // positive, only the number and the meal name change, and the weight text keeps its
            // old value.
            val estimateUnit = estimateUnits!!.firstOrNull { it.unitCategory == unit.unitCategory }
            val rate = estimateUnit?.rate
            if (rate == null || rate.toFloat() <= 0f) {
                tvNumber.setText(trimTrailingZero(num)); tvTitle.setText(mealLabel); return
            }
            val user = UserSession.getInstance().user
            val sex = user.sex.toInt()
            val bmi = BodyMetrics.calcBmi(bodyWeight, user.height.toFloat())
            // The per-fist weight depends on the user's sex, the BMI from bodyWeight and the
            // session height, and the configured rate.
            gramsPerFist = CalorieCalculator.calcFistWeight(sex, bmi, rate.toFloat())
            val manual = num.toFloat()
            // Example: ruler "1.5", unit.count 1, gramsPerFist 200 gives 300 of foodDetail.unit, marked
            // 约. At 120 kcal per 100 that is 360 kcal.
            val count = manual / unit.count!! * gramsPerFist
            tvFoodWeight.setText("${count.roundToInt()}${foodDetail.unit}(约)")
            tvNumber.setText(trimTrailingZero(num))
            if (foodDetail.calory != null) {
                tvTitle.setText("摄入${(count / 100 * (foodDetail.calory ?: 0f)).roundToInt()}千卡")
            } else {
                tvTitle.setText(mealLabel)
            }
        } else {
            // The weight line is shown only for units other than 克 and 毫升 that have a quantity.
            val foodUnitReal = !(unitText == "克" || unitText == "毫升" || unit.quantity == null)
            tvFoodWeight.setVisibility(if (foodUnitReal) View.VISIBLE else View.INVISIBLE)
            if (unit.quantity != null && unit.quantity!! > 0 && unit.count != null) {
                val manual = num.toFloat()
                // For example, a ruler label reading 2, count 1 and quantity 150 give a weight of
                // 300. With a calory of 52 per 100, that is 300 / 100 * 52 = 156 kcal.
                val weight = (manual / unit.count!!) * unit.quantity!!
                tvFoodWeight.setText("${weight.roundToInt()}${foodDetail.unit}")
                tvNumber.setText(trimTrailingZero(num))
                if (foodDetail.calory != null) {
                    tvTitle.setText("摄入${(weight / 100 * (foodDetail.calory ?: 0f)).roundToInt()}千卡")
                } else {
                    tvTitle.setText(mealLabel)
                }
                return
            }
            // Reached when quantity is missing or not positive, or count is null. The weight text
            // keeps its previous value.
            tvNumber.setText(trimTrailingZero(num))
            tvTitle.setText(mealLabel)
        }
    }

    /**
     * Drops a decimal part only when it is exactly "0": "2.0" becomes "2", while "2.5", "2.00" and
     * "150" are returned unchanged.
     */
    fun trimTrailingZero(floatStr: String): String {
        var result = floatStr
        if (result.contains(".")) {
            val dec = result.substring(result.indexOf(".") + 1)
            if (dec == "0") result = result.substring(0, result.indexOf("."))
        }
        return result
    }

    private fun initView(view: View) {
        rulerWheel = view.findViewById(R.id.unit_ruler)
        unitPicker = view.findViewById(R.id.np_add_diet_dialog)
        tvFoodName = view.findViewById(R.id.tv_food_name)
        tvNumber = view.findViewById(R.id.number_tv)
        tvUnit = view.findViewById(R.id.unit_tv)
        tvFoodWeight = view.findViewById(R.id.tv_food_weight)
        tvTitle = view.findViewById(R.id.tv_title)
        switchView = view.findViewById(R.id.switch_view)
        tvDone = view.findViewById(R.id.tv_done)
        llBottom = view.findViewById(R.id.ll_add)
        ivEstimate = view.findViewById(R.id.iv_estimate)
        redNodeLayout = view.findViewById(R.id.red_node_rl)
        rlCustom = view.findViewById(R.id.rl_custom)
        tvMore = view.findViewById(R.id.tv_more)
        flFoodDetail = view.findViewById(R.id.fl_food_detail)
        ivMore = view.findViewById(R.id.iv_more)
        tvCalorie = view.findViewById(R.id.tv_calorie)
        viewDot = view.findViewById(R.id.view_dot)
        // Number, unit, add button, switch and ruler marks all take the current skin color.
        val skinColor = SkinManager.getInstance(MainApplication.mContext).getCurrentSkin().skinColor
        tvNumber.setTextColor(skinColor)
        tvUnit.setTextColor(skinColor)
        llBottom.setBackgroundColor(skinColor)
        switchView.setBgColor(skinColor)
        rulerWheel.setmarkLineColor(skinColor)
        rulerWheel.setMarkLineStartColor(skinColor)
        rulerWheel.setMarkLineEndColor(skinColor)
    }

    /**
     * The tracker is called before the click is handled. The add button needs both a listener and
     * ruler labels, and it reads the amount from the label at the ruler position. An amount of 0
     * or less shows a minimum-value toast and returns without dismissing. That minimum is 0.5 for
     * units other than 克 and 毫升, the unit's quantity when it has one, and 1 otherwise.
     */
    override fun onClick(v: View?) {
        com.bytedance.applog.tracker.Tracker.onClick(v)
        when (v!!.id) {
            R.id.ll_add -> {
                if (unitCompleteListener != null && rulerValues != null) {
                    val count = rulerValues!![rulerWheel.getValue()].toFloat()
                    if (inputMode == SignCard.UserSignCardFood.ACTUARY) {
                        val units = recentUnits
                        if (count <= 0f) {
                            if (unitPicker.value >= 1 && unitPicker.value <= units.size) {
                                val unit = units[unitPicker.value - 1]
                                when {
                                    unit.unitText != "克" && unit.unitText != "毫升" ->
                                        Toast.makeText(MainApplication.mContext, "最小值为0.5${unit.unitText}", Toast.LENGTH_SHORT).show()
                                    unit.quantity != null ->
                                        Toast.makeText(MainApplication.mContext, "最小值为${unit.quantity}${unit.unitText}", Toast.LENGTH_SHORT).show()
                                    else ->
                                        Toast.makeText(MainApplication.mContext, "最小值为1${unit.unitText}", Toast.LENGTH_SHORT).show()
                                }
                            }
                            return
                        }
                        if (unitPicker.value >= 1 && unitPicker.value <= units.size) {
                            val unit = units[unitPicker.value - 1]
                            unitCompleteListener!!.onUnitComplete(foodDetail, count, unit, if (isEdit) null else this)
                        }
                    } else {
                        val units = recentUnits
                        if (count <= 0f) {
                            Toast.makeText(MainApplication.mContext, "最小值为0.5拳", Toast.LENGTH_SHORT).show()
                            return
                        }
                        if (unitPicker.value >= 1 && unitPicker.value <= units.size) {
                            val unit = units[unitPicker.value - 1]
                            // If no estimate unit shares the picked unit's category, nothing is
                            // reported, although edit mode still dismisses below.
                            val estimateUnit = estimateUnits!!.firstOrNull { it.unitCategory == unit.unitCategory }
                            if (estimateUnit != null) {
                                unitCompleteListener!!.onEstimateUnitComplete(foodDetail, count, estimateUnit, if (isEdit) null else this)
                            }
                        }
                    }
                }
                // Also runs when there is no listener or no ruler labels. In add mode the dialog
                // stays open for the caller.
                if (isEdit) dialog!!.dismiss()
            }
            R.id.fl_food_detail -> {
                val ctx = context ?: return
                NewFoodDetailActivity.toActivity(ctx, foodDetail.name!!, foodDetail.foodId, eventTime, foodDetail.foodType)
            }
            R.id.food_click -> {
                val ctx = context ?: return
                NewFoodDetailActivity.toActivity(ctx, foodDetail.name!!, foodDetail.foodId, eventTime, foodDetail.foodType)
            }
            R.id.iv_dialog_close -> dismiss()
            // Hides the red dot and stores the showEstimateRed flag after opening the estimate
            // screen.
            R.id.iv_estimate -> {
                val ctx = context ?: return
                EstimateActivity.start(ctx)
                redNodeLayout.setVisibility(View.GONE)
                MmkvHelper.putBoolean("showEstimateRed", true)
            }
            R.id.tv_more -> {
                val ctx = context ?: return
                CustomFoodDataActivity.toActivity(ctx, foodDetail.foodId!!, foodDetail.name!!, foodDetail.foodType!!)
            }
        }
    }

    /**
     * Externally set labels count as already built. setupRuler then rebuilds only when the ruler
     * type differs or a preset is found.
     */
    fun setRulerValues(values: List<String>?) { this.rulerValues = values }
    fun setUnitCompleteListener(listener: UnitCompleteListener) { this.unitCompleteListener = listener }

    /**
     * Pairs with the registration in onActivityCreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * In both callbacks, the last argument is this dialog in add mode and null in edit mode.
     */
    interface UnitCompleteListener {
        fun onEstimateUnitComplete(foodDetail: FoodDetail, count: Float, unit: AppOnlineConfigResponse.EstimateUnit, dialog: AddFoodDialogFragment?)
        fun onUnitComplete(foodDetail: FoodDetail, count: Float, unit: FoodDetail.RecentUnit, dialog: AddFoodDialogFragment?)
    }
}
