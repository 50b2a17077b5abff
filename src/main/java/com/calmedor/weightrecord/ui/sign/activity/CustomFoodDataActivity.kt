/*
 * Shows one food's nutrition values and serving units, and lets them be edited unless foodType is
 * 1. When a foodId is passed, CustomFoodDataViewModel loads the food; otherwise it loads only the
 * selectable unit list. onCreate reads the intent extras, wires the views, subscribes to the view
 * model's LiveData and then starts the load, so every result arrives to views that are already set
 * up. Results from other screens return as FoodUnitEvent posts on EventBus and update the same
 * fields. customUnits and tempFood.customUnit are kept index-aligned, so each removal or
 * replacement at a position is applied to both.
 */
package com.calmedor.weightrecord.ui.sign.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvp.YmBasicActivity
import com.calmedor.weightrecord.common.EventModels.FoodUnitEvent
import com.calmedor.weightrecord.common.bean.AppOnlineConfigResponse.EstimateUnit
import com.calmedor.weightrecord.common.bean.NewFoodDetail
import com.calmedor.weightrecord.common.bean.UnitBean.FoodUnit
import com.calmedor.weightrecord.common.bean.UnitDto
import com.calmedor.weightrecord.db.UserPreferences
import com.calmedor.weightrecord.db.table.CustomFoodDetail
import com.calmedor.weightrecord.db.table.TempFoodDetail
import com.calmedor.weightrecord.extensions.dpToPx
import com.calmedor.weightrecord.extensions.getDrawable
import com.calmedor.weightrecord.extensions.gone
import com.calmedor.weightrecord.extensions.visible
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.feature.food.viewModel.CustomFoodDataViewModel
import com.calmedor.weightrecord.ui.me.FoodUnitDialogFragment
import com.calmedor.weightrecord.ui.sign.SignDataManager
import com.calmedor.weightrecord.ui.skin.SkinManager
import com.calmedor.weightrecord.ui.target.BodyMetrics
import com.calmedor.weightrecord.util.CalorieCalculator
import com.calmedor.weightrecord.util.RecycleViewDivider
import java.math.BigDecimal
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.activity_custom_food_data.*
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Holds the editing state in plain fields; the observers, the event handler and the click
 * listeners all read and write the same fields on the main thread.
 */
class CustomFoodDataActivity : YmBasicActivity() {
    /**
     * Written by the unit dialog: 0 selects "克", and any other value selects "毫升".
     */
    private var selectedUnitType = 0
    private var foodName: String? = null
    private var calory: String? = null
    private var carbohydrate: String? = null
    private var protein: String? = null
    private var fat: String? = null
    /**
     * Every selectable base unit, taken from the view model. While it is null, refreshUnitList
     * returns early and no chips are drawn.
     */
    private var foodUnits: ArrayList<FoodUnit>? = null
    private var showingUnitText = false
    /**
     * A value of -1 marks a new food. loadFood then fetches only units, setupFoodViews forces
     * foodType to 2, and saveFood sends no foodId.
     */
    private var foodId = -1
    /**
     * The base unit appended to quantities and passed to other screens as basicUnit. It starts as
     * "克" and is replaced by the loaded detail.unit or by the dialog choice.
     */
    private var unitName = "克"
    /**
     * The full recent-unit line, kept so it can be shown again after the pull-down has collapsed
     * the text.
     */
    private var unitListText = ""
    /**
     * A working copy that is handed to the unit and nutrition screens. Events and the unit dialog
     * update it so that later screens see current values.
     */
    private var foodDetail: NewFoodDetail = NewFoodDetail()
    /**
     * Backing list of customUnitAdapter. Positions in it must match tempFood.customUnit.
     */
    private var customUnits: ArrayList<UnitDto> = ArrayList()
    /**
     * The object sent on save. Its customUnit list mirrors customUnits entry for entry.
     */
    private var tempFood = TempFoodDetail()
    /**
     * When this is -1, the next unit event is inserted at the front. Otherwise the event replaces
     * the entry at this position. It is set each time AddCustomUnitActivity is launched.
     */
    private var editingUnitIndex = -1
    /**
     * Reused buffer of foodUnits minus the units already in use. It is cleared on each refresh.
     */
    private var filteredUnits = ArrayList<FoodUnit>()
    /**
     * With foodType 1 the food is read-only: the save button is hidden, saveFood returns at once,
     * and the summary shows "系统数据".
     */
    private var foodType = 1
    private val viewModel: CustomFoodDataViewModel by viewModels()

    private val systemUnitAdapter: SystemUnitAdapter by lazy { SystemUnitAdapter() }
    private val customUnitAdapter: CustomUnitAdapter by lazy { CustomUnitAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_food_data)
        // Registers before any other screen opens, so events posted from those screens reach
        // onEventFoodReceive. It is unregistered in onDestroy.
        EventBus.getDefault().register(this)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        // Missing extras default to foodId -1 and foodType 1. The keys match those written by
        // toActivity.
        intent?.apply {
            foodId = getIntExtra("foodId", -1)
            foodName = getStringExtra("foodName")
            foodType = getIntExtra("foodType", 1)
        }
        // initView has to run first: setupFoodViews may change foodType, and the observers write
        // into views that initView prepares.
        initView()
        observeViewModel()
        loadFood()
    }

    private fun observeViewModel() {
        // result.first is the food detail and result.second is the list of selectable units.
        viewModel.foodDetail.observe(this) { result ->
            val detail = result.first
            foodDetail = detail

            val recentUnits = detail.recentUnit
            if (recentUnits.isNullOrEmpty()) {
                ll_food_system.gone()
            } else {
                ll_food_system.visible()
            }

            // The !! operators require the detail to carry both foodId and foodType; if either is
            // null, a NullPointerException is thrown.
            foodId = detail.foodId!!
            foodType = detail.foodType!!
            calory = detail.calory?.toString()
            // Rounds half-up to one decimal, so "12.25" becomes "12.3". Calory is kept unrounded
            // and is rounded to whole numbers only in the summary.
            carbohydrate = detail.carbohydrate?.let { formatNumber(it, 1) }
            protein = detail.protein?.let { formatNumber(it, 1) }
            fat = detail.fat?.let { formatNumber(it, 1) }

            tv_food_name.text = detail.name
            tv_food_unit.text = detail.unit
            unitName = "${detail.unit}"

            // Builds the summary in the order calory, protein, fat, carbohydrate and skips missing
            // values. For example, calory "120.6" and protein "3.0" give "121,  3.0,  ", which
            // setNutritionSummary trims to "121,  3.0".
            val summary = StringBuilder()
            setNutritionSummary(summary.append(wrapWithSeparator(calory?.let { formatNumber(it, 0) }))
                .append(wrapWithSeparator(protein))
                .append(wrapWithSeparator(fat))
                .append(wrapWithSeparator(carbohydrate))
                .toString())

            if (!recentUnits.isNullOrEmpty()) {
                ll_recentunit_title.visible()
                val builder = StringBuilder()
                // Joins the entries with ",  " and adds no trailing separator. For example, count
                // 1, unitText "X", quantity 200 and unit "克" give "1X=200克".
                for (i in recentUnits.indices) {
                    val unit = recentUnits[i]
                    val count = unit.count
                    if (i == recentUnits.size - 1) {
                        builder.append(count?.toInt()).append(unit.unitText).append('=')
                            .append(unit.quantity).append(detail.unit)
                    } else {
                        builder.append(count?.toInt()).append(unit.unitText).append('=')
                            .append(unit.quantity).append(detail.unit).append(",  ")
                    }
                }
                tv_unit_list.text = builder
                unitListText = builder.toString()

                // The first recent unit stays in the collapsed text, and the list receives only
                // the rest. With exactly one recent unit there is nothing to expand, so the
                // pull-down is hidden.
                if (recentUnits.size > 1) {
                    systemUnitAdapter.setNewData(recentUnits.subList(1, recentUnits.size))
                } else if (detail.recentUnit?.size == 1) {
                    fl_pull_down.gone()
                }
            } else {
                ll_recentunit_title.gone()
            }

            // Keeps the current list when the detail has no custom units. The same entries are
            // appended to tempFood so that indices match.
            customUnits = detail.customUnit as ArrayList<UnitDto>? ?: customUnits
            tempFood.customUnit.addAll(customUnits)
            customUnitAdapter.setNewData(customUnits)
            foodType = detail.foodType!!
            foodId = detail.foodId!!
            // The safe cast leaves foodUnits null when the second value is not an ArrayList, and
            // refreshUnitList then draws nothing.
            foodUnits = result.second as? ArrayList<FoodUnit>

            // Drops the base units already used as custom or recent units from the chip row.
            refreshUnitList(detail.customUnit, detail.recentUnit)
        }

        viewModel.saveResult.observe(this) { success ->
            if (success) {
                finish()
            }
        }

        // Reports whether deleting a saved unit succeeded. The entry at the same position is
        // removed from both lists, and the chips are re-filtered so the deleted unit can be
        // offered again.
        viewModel.removeResult.observe(this) { result ->
            val (position, success) = result
            if (success) {
                lifecycleScope.launch {
                    customUnits.removeAt(position)
                    tempFood.customUnit.removeAt(position)
                    customUnitAdapter.notifyDataSetChanged()
                    foodDetail.customUnit = customUnits
                    refreshUnitList(foodDetail.customUnit, foodDetail.recentUnit)
                }
            }
        }

        // Used on the new-food path. Called without arguments, refreshUnitList filters nothing and
        // hides the "my units" section.
        viewModel.foodUnits.observe(this) { units ->
            if (!units.isNullOrEmpty()) {
                foodUnits = units as ArrayList<FoodUnit>
                refreshUnitList()
            }
        }
    }

    /**
     * Fetches the detail only for an existing food; a new food needs only the unit list.
     */
    private fun loadFood() {
        if (foodId != -1) {
            viewModel.getFoodDetail(foodId, foodType, UserSession.getInstance().userId, 2)
        } else {
            viewModel.getUnitList()
        }
    }

    private fun saveFood() {
        // Read-only foods are never saved.
        if (foodType == 1) return
        tempFood.name = tv_food_name.text.toString()
        tempFood.unit = tv_food_unit.text.toString()
        tempFood.userId = UserSession.getInstance().userId
        // An empty or null nutrient string becomes null. A non-numeric string makes toFloat throw
        // NumberFormatException.
        tempFood.fat = if (fat.isNullOrEmpty()) null else fat!!.toFloat()
        tempFood.protein = if (protein.isNullOrEmpty()) null else protein!!.toFloat()
        tempFood.calory = if (calory.isNullOrEmpty()) null else calory!!.toFloat()
        tempFood.carbohydrate = if (carbohydrate.isNullOrEmpty()) null else carbohydrate!!.toFloat()

        // A new food is sent without a foodId. For foodType 2 the existing foodId is attached
        // first. Any other type with a known id sends nothing.
        when {
            foodId == -1 -> viewModel.saveOrUpdateFood(UserSession.getInstance().userId, tempFood, 1)
            foodType == 2 -> {
                tempFood.foodId = foodId
                viewModel.saveOrUpdateFood(UserSession.getInstance().userId, tempFood, 1)
            }
        }
    }

    /**
     * Must run before initView checks foodType. For a new food it sets foodType to 2, so the save
     * button stays visible and saveFood does not return early.
     */
    private fun setupFoodViews() {
        tv_food_name.text = foodName
        when {
            foodId == -1 -> {
                tv_food_nutrition_content.text = "选填"
                tv_food_unit.text = unitName
                ll_food_system.gone()
                foodType = 2
                ll_select_unit.setOnClickListener { showUnitDialog() }
            }
            // Read-only foods get no unit picker, and the drawable on the unit text is removed.
            foodType == 1 -> {
                ll_food_system.visible()
                tv_food_unit.setCompoundDrawables(null, null, null, null)
            }
            else -> {
                ll_food_system.gone()
                ll_select_unit.setOnClickListener { showUnitDialog() }
            }
        }
    }

    private fun showUnitDialog() {
        val dialog = FoodUnitDialogFragment()
        supportFragmentManager.beginTransaction().setTransition(4099)
        dialog.show(supportFragmentManager, "CustomFoodDataActivity")
        // The listener updates both the label and foodDetail, so screens opened later receive the
        // chosen base unit.
        dialog.setAsyncListener { unitType ->
            selectedUnitType = unitType
            unitName = if (unitType == 0) "克" else "毫升"
            tv_food_unit.text = unitName
            foodDetail.unit = unitName
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventFoodReceive(ustomFoodEvent: FoodUnitEvent) {
        // Type 1 carries nutrition values and type 2 carries one unit.
        when (ustomFoodEvent.type) {
            1 -> {
                // Values pass through formatNumber, so any value that is not numeric text makes
                // BigDecimal throw.
                fat = formatNumber((ustomFoodEvent.detail.fat).toString(), 1)
                protein = formatNumber((ustomFoodEvent.detail.protein).toString(), 1)
                calory = "${ustomFoodEvent.detail.calory}"
                carbohydrate = formatNumber((ustomFoodEvent.detail.carbohydrate).toString(), 1)

                setNutritionSummary(wrapWithSeparator(formatNumber(calory!!, 0)) +
                    wrapWithSeparator(protein) + wrapWithSeparator(fat) + wrapWithSeparator(carbohydrate))

                // Mirrors the values into foodDetail so that the next screen launched receives
                // them.
                foodDetail.fat = fat
                foodDetail.protein = protein
                foodDetail.calory = calory?.toFloat()
                foodDetail.carbohydrate = carbohydrate
            }

            2 -> {
                // When isRequestNet is true, the activity closes. Otherwise the unit is applied
                // only to the local lists.
                if (ustomFoodEvent.isRequestNet) {
                    finish()
                } else {
                    // A new unit goes to index 0 of both lists, and an edited unit replaces its
                    // own index in both lists.
                    if (editingUnitIndex == -1) {
                        customUnits.add(0, ustomFoodEvent.unitDto)
                        tempFood.customUnit.add(0, ustomFoodEvent.unitDto)
                    } else {
                        customUnits[editingUnitIndex] = ustomFoodEvent.unitDto
                        tempFood.customUnit[editingUnitIndex] = ustomFoodEvent.unitDto
                    }
                    customUnitAdapter.notifyDataSetChanged()
                    foodDetail.customUnit = customUnits
                    refreshUnitList(foodDetail.customUnit, foodDetail.recentUnit)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    // Offers only the units that are not already used as custom or recent units.
    private fun refreshUnitList(
        customUnit: List<UnitDto>? = null,
        recentUnit: List<UnitDto>? = null
    ) {
        // Returns without touching any views until foodUnits has been loaded.
        foodUnits ?: return
        filteredUnits.clear()
        filteredUnits.addAll(foodUnits!!)

        // For example, foodUnits [A, B, C] with custom [B] and recent [C] leaves the chips [A].
        // Units are matched by unit name against unitText.
        foodUnits!!.forEach { baseUnit ->
            customUnit?.takeIf { it.isNotEmpty() }?.forEach { custom ->
                if (baseUnit.unit == custom.unitText) {
                    filteredUnits.remove(baseUnit)
                }
            }
            recentUnit?.takeIf { it.isNotEmpty() }?.forEach { recent ->
                if (baseUnit.unit == recent.unitText) {
                    filteredUnits.remove(baseUnit)
                }
            }
        }

        // Visibility of the "my units" section follows the customUnit argument, not the
        // customUnits field.
        if (customUnit.isNullOrEmpty()) {
            ll_my_unit.gone()
            my_unit.gone()
            dive_my_unit.gone()
        } else {
            ll_my_unit.visible()
            my_unit.visible()
            dive_my_unit.visible()
        }
        renderUnitChips(filteredUnits, ll_unit_room)
    }
    private fun renderUnitChips(unitList: List<FoodUnit>?, parent: ViewGroup) {
        // Clearing comes first, so a null or empty list leaves the row empty.
        parent.removeAllViews()
        unitList ?: return
        if (unitList.isEmpty()) return

        // -2 is LayoutParams.WRAP_CONTENT. One params object is shared by every chip.
        val layoutParams = LinearLayout.LayoutParams(-2, -2).apply {
            marginEnd = this@CustomFoodDataActivity.dpToPx(9).toInt()
        }

        unitList.forEach { unit ->
            TextView(this@CustomFoodDataActivity).apply {
                background = this@CustomFoodDataActivity.getDrawable(R.drawable.bg_stroke)
                // Only the "拳" chip gets the "(估算)" suffix on its label.
                text = if (unit.unit == "拳") "拳(估算)" else unit.unit
                this.layoutParams = layoutParams
                setPadding(
                    this@CustomFoodDataActivity.dpToPx(12).toInt(),
                    this@CustomFoodDataActivity.dpToPx(3).toInt(),
                    this@CustomFoodDataActivity.dpToPx(12).toInt(),
                    this@CustomFoodDataActivity.dpToPx(3).toInt()
                )
                gravity = Gravity.CENTER
                minWidth = this@CustomFoodDataActivity.dpToPx(41).toInt()
                textSize = 12f
                parent.addView(this)

                // "拳" opens FoodTypeSelectListActivity with lowercase extra keys. Any other unit
                // opens AddCustomUnitActivity, and foodName!! throws there if no name was passed.
                setOnClickListener {
                    if (unit.unit != "拳") {
                        AddCustomUnitActivity.start(context = this@CustomFoodDataActivity,foodName=foodName!!,
                            foodId=foodId,
                            foodType=foodType,
                            foodDetail=foodDetail,
                            basicUnit=unitName,
                            unitName=unit.unit)
                        // Setting -1 makes the returned unit event insert a new entry rather than
                        // replace one.
                        editingUnitIndex = -1
                    } else {
                        val intent = Intent(this@CustomFoodDataActivity,
                            FoodTypeSelectListActivity::class.java
                        )
                        intent.putExtra("foodId", foodId)
                        intent.putExtra("foodtype", foodType)
                        intent.putExtra("foodName", foodName)
                        intent.putExtra("FOODDETAIL", foodDetail)
                        intent.putExtra("basicunit", unitName)
                        intent.putExtra("unitname", unit.unit)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    private fun wrapWithSeparator(text: String?): String {
        // Appends the separator that setNutritionSummary later trims from the end.
        return if (text.isNullOrEmpty()) "" else text + ",  "
    }

    private fun setNutritionSummary(content: String) {
        // When every nutrient is missing, the summary is empty and "选填" is shown.
        if (content.isEmpty()) {
            tv_food_nutrition_content.text = "选填"
            return
        }

        // Cuts at the last comma to drop the trailing separator. "121,  3.0,  " becomes "121,
        // 3.0".
        val index = content.lastIndexOf(',')
        val summary = if (index != -1) content.substring(0, index) else ""

        if (foodType != 1) {
            tv_food_nutrition_content.text = summary
        } else {
            tv_food_nutrition_content.text = "系统数据"
        }
    }

    private fun formatNumber(str: String, num: Int): String {
        // Parses the exact decimal string, then rounds half-up. ("2.45", 1) gives "2.5" and
        // ("120.6", 0) gives "121". Non-numeric input throws NumberFormatException.
        return BigDecimal(str).setScale(num, BigDecimal.ROUND_HALF_UP).toString()
    }

    /**
     * Copies a NewFoodDetail into a CustomFoodDetail. lastTime is stored in epoch seconds, and
     * both unit lists are serialised to JSON strings with fastjson. As a member extension, it can
     * only be called with this activity in scope.
     */
    fun CustomFoodDetail.fillCustomFood(detail: NewFoodDetail) {
        protein = detail.protein?.toFloat()
        fat = detail.fat?.toFloat()
        carbohydrate = detail.carbohydrate?.toFloat()
        calory = detail.calory?.toFloat()
        foodId = detail.foodId
        foodType = detail.foodType
        healthLight = detail.healthLight
        ketogenicLight = detail.ketogenicLight
        lastTime = (System.currentTimeMillis() / 1000).toInt()
        name = detail.name
        userId = UserSession.getInstance().userId
        unit = detail.unit
        recentUnit = JSON.toJSONString(detail.recentUnit)
        usedFoodUnits = JSON.toJSONString(detail.usedFoodUnits)
    }

    private fun initView() {
        setupFoodViews()

        // New foods and every type other than 1 share the "自定义食物数据" title.
        when {
            foodId == -1 -> tv_title.text = "自定义食物数据"
            foodType == 1 -> tv_title.text = "食物数据"
            else -> tv_title.text = "自定义食物数据"
        }

        iv_left.setColorFilter(SkinManager.instance.currentSkin.skinColor)
        left.setOnClickListener { finish() }
        tv_right.apply {
            text = "保存"
            setTextColor(SkinManager.instance.currentSkin.skinColor)
        }

        val drawable = getDrawable(R.drawable.ic_food_add)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable!!.setTint(SkinManager.instance.currentSkin.skinColor)
        }

        // The listener is still set below, but saveFood returns for foodType 1 anyway.
        if (foodType == 1) {
            right.gone()
        }

        right.setOnClickListener { saveFood() }
        // Passes the current nutrient strings and base unit to AddCustomNutritionActivity.
        ll_nutrition_detail.setOnClickListener {
            AddCustomNutritionActivity.toActivity(context = this@CustomFoodDataActivity,foodType=foodType,
                calory=calory,carbohydrate=carbohydrate,protein=protein,
                fat=fat,basicUnit=unitName)
        }

        fl_pull_down.setOnClickListener {
            // With no recent units there is nothing to expand, so the section is hidden and the
            // click does nothing further.
            if (foodDetail.recentUnit.isNullOrEmpty()) {
                ll_food_system.gone()
                return@setOnClickListener
            }

            ll_food_system.visible()
            // Since showingUnitText starts false, the first click shows the list of the other
            // recent units and shortens the text to the first unit, for example "1X=50克". The
            // pull-down then hides itself, so the switch happens only once.
            if (showingUnitText) {
                rv_system_unit.gone()
                tv_unit_list.text = unitListText
            } else {
                rv_system_unit.visible()
                tv_unit_list.text = StringBuilder()
                    .append(foodDetail.recentUnit?.get(0)?.count?.toInt())
                    .append(foodDetail.recentUnit?.get(0)?.unitText)
                    .append('=')
                    .append(foodDetail.recentUnit?.get(0)?.quantity)
                    .append(unitName)
                    .toString()
            }

            fl_pull_down.gone()
        }

        setupRecyclerViews()

        iv_more.setOnClickListener {
            // This launch uses the lowercase "foodname" key, unlike the "foodName" key read in
            // onCreate.
            val intent = Intent(this@CustomFoodDataActivity, UnitSelectListActivity::class.java)
            intent.putExtra("foodId", foodId)
            intent.putExtra("foodname", foodName)
            intent.putExtra("foodType", foodType)
            intent.putExtra("FOODDETAIL", foodDetail)
            startActivity(intent)
        }
    }

    private fun setupRecyclerViews() {
        rv_system_unit.adapter = systemUnitAdapter
        rv_custom_unit.apply {
            adapter = customUnitAdapter
            layoutManager = LinearLayoutManager(this@CustomFoodDataActivity, LinearLayoutManager.VERTICAL, false)
            addItemDecoration(RecycleViewDivider(this@CustomFoodDataActivity, LinearLayoutManager.VERTICAL, R.drawable.food_list_divider))
        }

        customUnitAdapter.setNewData(customUnits)

        customUnitAdapter.setOnItemChildClickListener { _, view, position ->

            when (view.id) {
                // A unit with a unitId is deleted through the view model, and the list changes
                // only when removeResult reports success. A unit without an id is removed from
                // both lists at once.
                R.id.tv_right_delete -> {
                    if (customUnitAdapter.data[position].unitId != null) {
                        customUnitAdapter.data[position].unitId?.let {
                            viewModel.removeFoodUnit(position, UserSession.getInstance().userId, it.toInt())
                        }
                    } else {
                        customUnits.removeAt(position)
                        tempFood.customUnit.removeAt(position)
                        customUnitAdapter.notifyDataSetChanged()
                        refreshUnitList(customUnit = customUnits, recentUnit = foodDetail.recentUnit)
                    }
                }

                R.id.ll_content -> {
                    // Records the position so that the returned unit event replaces this entry in
                    // place.
                    AddCustomUnitActivity.start(context = this@CustomFoodDataActivity,foodName=foodName!!,foodId=foodId,foodType=foodType, foodDetail=foodDetail,basicUnit=unitName,unitDto=customUnits[position])
                    editingUnitIndex = position
                }
            }

        }
    }

    inner class CustomUnitAdapter() : BaseQuickAdapter<UnitDto, BaseViewHolder>(R.layout.item_custom_unit) {

        override fun convert(helper: BaseViewHolder, item: UnitDto) {
            helper.addOnClickListener(R.id.tv_right_delete, R.id.ll_content)
            when {
                (item.unitText == "拳") -> {
                    val user = UserSession.getInstance().user
                    var weight = SignDataManager.getInstance(MainApplication.mContext).getWeightAt((System.currentTimeMillis() / 1000).toInt())
                    if (weight == 0f) {
                        weight = if (UserSession.getInstance().initialWeight.toFloat() > 0) UserSession.getInstance().initialWeight.toFloat() else 0f
                    }
                    val rate: Float? = findEstimateUnit(item.unitCategory)?.rate?.let {
                        CalorieCalculator.estimateUnitWeight(user.sex.toInt(),BodyMetrics.calcBmi(weight, user.height.toFloat()),it.toFloat())
                    }
                    if (rate != null) {
                        helper.setText(R.id.tv_item_custom_unit, StringBuilder().append(item.count?.toInt()).append(item.unitText).append('=').append(rate.roundToInt()).append('克').toString())
                    } else {
                        helper.setText(R.id.tv_item_custom_unit, StringBuilder().append(item.count?.toInt()).append(item.unitText).toString())
                    }
                }
                // A unit with no quantity shows just the count and the unit name.
                item.quantity == null -> helper.setText(R.id.tv_item_custom_unit, StringBuilder().append(item.count?.toInt()).append(item.unitText).toString())
                else -> helper.setText(R.id.tv_item_custom_unit, StringBuilder().append(item.count?.toInt()).append(item.unitText).append('=').append(item.quantity).append('克').toString())
            }
        }

        private fun findEstimateUnit(unitCategory: String?): EstimateUnit? {
            // Returns the first configured EstimateUnit whose unitCategory matches. It returns
            // null for a null category, an empty config, or no match.
            if (unitCategory == null) return null
            val config = UserPreferences.getOnlineConfig()
            val estimateUnits = config.estimateUnits
            if (estimateUnits.isNullOrEmpty()) return null
            for (unit in estimateUnits) {
                if (unit.unitCategory == unitCategory) return unit
            }
            return null
        }
    }

    inner class SystemUnitAdapter() : BaseQuickAdapter<UnitDto, BaseViewHolder>(R.layout.item_system_unit) {
        override fun convert(helper: BaseViewHolder, item: UnitDto) {
            // Reads unitName at bind time, so rows bound after a base-unit change show the new
            // unit.
            helper.setText(R.id.tv_item_unit, StringBuilder().append(item.count?.toInt()).append(item.unitText).append('=').append(item.quantity).append(unitName).toString())
        }
    }

    companion object {
        private const val FOOD_ID_KEY = "foodId"
        private const val FOOD_NAME_KEY = "foodName"
        private const val FOOD_TYPE_KEY = "foodType"

        @JvmStatic
        fun toActivity(context: Context, foodId: Int = -1, foodName: String, foodType: Int = 1) {

            val intent = Intent(context, CustomFoodDataActivity::class.java)
            intent.putExtra(FOOD_ID_KEY, foodId)
            intent.putExtra(FOOD_NAME_KEY, foodName)
            intent.putExtra(FOOD_TYPE_KEY, foodType)
            context.startActivity(intent)

        }
    }
}
