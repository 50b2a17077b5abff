/*
 * Lets the user pick one estimate-unit category from the online config and hands it back to the
 * caller. onCreate reads the launch extras, builds the view, then loadUnits copies the configured
 * units, preselects the one whose category equals foodTypeName and gives the list to the adapter.
 * Each item click moves the single selection and shows a fist-weight hint computed from the user's
 * sex, BMI and the unit's rate. The right button either opens AddCustomUnitActivity or, like back,
 * finishes with the selected unit as a RESULT_OK extra under UNITCATEGORY, and an EventBus event
 * of type 2 also closes the screen.
 */
package com.calmedor.weightrecord.ui.sign.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvp.YmBasicActivity
import com.calmedor.weightrecord.common.EventModels
import com.calmedor.weightrecord.common.bean.NewFoodDetail
import com.calmedor.weightrecord.common.bean.UnitBean
import com.calmedor.weightrecord.db.UserPreferences
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.ui.sign.SignDataManager
import com.calmedor.weightrecord.ui.skin.SkinManager
import com.calmedor.weightrecord.ui.target.BodyMetrics
import com.calmedor.weightrecord.util.CalorieCalculator
import com.calmedor.weightrecord.util.ColorAlphaUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.roundToInt

class FoodTypeSelectListActivity : YmBasicActivity() {

    /**
     * Category passed in by the caller; when null or empty the right button forwards to
     * AddCustomUnitActivity instead of returning a result.
     */
    private var foodTypeName: String? = null
    private var selectedUnit: UnitBean.FoodUnit.EstimateUnit? = null

    private var foodDetail: NewFoodDetail? = null
    private var foodName: String? = null
    private var unitCategory: String? = null
    private var unitName: String? = null
    /**
     * Renames the generated JVM getter so it does not clash with the explicit getFoodTypeAdapter()
     * below.
     */
    @get:JvmName("foodTypeAdapterLazy")
    private val foodTypeAdapter by lazy { FoodTypeSelectListAdapter() }
    /**
     * Index into units of the selected row, or -1 when none; kept in step with selectedUnit and
     * the isSelected flags.
     */
    private var selectedIndex = -1

    private val units = ArrayList<UnitBean.FoodUnit.EstimateUnit>()

    private var foodId = -1

    /**
     * Default only; onCreate overwrites it from the basicunit extra, which the caller must supply
     * since it is read with !!.
     */
    private var basicUnit = "克"
    private var foodType = 1

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_food_type_select_list)
        // Registered here and unregistered in onDestroy, so onEventFoodReceive only runs while
        // this activity exists.
        EventBus.getDefault().register(this)
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init()
        intent.apply {
            if (this != null) {
                foodTypeName = getStringExtra("foodTypeName")
                foodId = getIntExtra("foodId", -1)
                foodType = getIntExtra("foodtype", 1)
                // The nullable cast yields null when the extra is absent.
                foodDetail = getSerializableExtra("FOODDETAIL") as NewFoodDetail?
                foodName = getStringExtra("foodName")
                basicUnit = getStringExtra("basicunit")!!
                unitName = getStringExtra("unitname")
                unitCategory = getStringExtra("unitcategory")
            }
        }

        initView()

        loadUnits()

    }

    private fun getFoodTypeAdapter(): FoodTypeSelectListAdapter {
        return foodTypeAdapter
    }

    private fun loadUnits() {
        // Builds new EstimateUnit objects rather than reusing the config's, so the isSelected
        // flags set here stay local to this screen.
        UserPreferences.getOnlineConfig().estimateUnits.forEach {
            units.add(UnitBean.FoodUnit.EstimateUnit().apply {
                isSelected = false
                rate = it.rate
                unitCategory = it.unitCategory
            })
        }
        // Flags every unit whose category equals foodTypeName; with duplicate categories all are
        // flagged, but selectedIndex and selectedUnit keep the last match, and no match leaves
        // selectedIndex at -1.
        units.forEachIndexed { index, estimateUnit ->
            if (estimateUnit.unitCategory == foodTypeName) {
                estimateUnit.isSelected = true
                selectedIndex = index
                selectedUnit = estimateUnit
            }
        }
        getFoodTypeAdapter().setNewData(units)
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        val userModel = UserSession.getInstance().getUser()

        // Today's recorded weight, falling back to the initial weight (or 0) when none is recorded
        var weight = SignDataManager.getInstance(MainApplication.mContext)
                .getWeightAt((System.currentTimeMillis() / 1000).toInt())
        // Example: if no weight is recorded for now and initialWeight is 62.5, weight becomes
        // 62.5; if initialWeight is 0 or less, weight stays 0.
        if (weight == 0f) {
            var initialWeight = 0f
            if (UserSession.getInstance().initialWeight.toFloat() > 0f) {
                initialWeight = UserSession.getInstance().initialWeight.toFloat()
            }
            weight = initialWeight
        }

        // With no preselected category the right button starts disabled and dimmed to 40% alpha of
        // the skin color until an item is clicked enables it.
        if (foodTypeName.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_right).text = "下一步"
            findViewById<RelativeLayout>(R.id.right).isEnabled = false
            findViewById<TextView>(R.id.tv_right).setTextColor(ColorAlphaUtil.alphaColor(0.4f, SkinManager.getInstance(this).currentSkin.skinColor))
        } else {
            findViewById<TextView>(R.id.tv_right).text = "完成"
            findViewById<RelativeLayout>(R.id.right).isEnabled = true
            findViewById<TextView>(R.id.tv_right).setTextColor(SkinManager.getInstance(this).currentSkin.skinColor)
        }
        findViewById<TextView>(R.id.tv_title).text = "选择食物类型"
        findViewById<AppCompatImageView>(R.id.iv_left).setColorFilter(SkinManager.getInstance(this).currentSkin.skinColor)
        findViewById<RelativeLayout>(R.id.left).setOnClickListener {
            com.bytedance.applog.tracker.Tracker.onClick(it)
            onBackPressed()
        }
        findViewById<RecyclerView>(R.id.rv_unit).adapter = getFoodTypeAdapter()
        findViewById<RelativeLayout>(R.id.right).setOnClickListener {
            com.bytedance.applog.tracker.Tracker.onClick(it)
            // foodName must be non-null here; the current selection's category is passed on as
            // unitCategory.
            if (foodTypeName.isNullOrEmpty()) {
                AddCustomUnitActivity.start(this@FoodTypeSelectListActivity, foodName!!, foodId, foodType,
                        foodDetail = foodDetail, basicUnit = basicUnit, unitName = unitName,
                        unitCategory = selectedUnit?.unitCategory)

            } else {
                onBackPressed()
            }
        }
        foodTypeAdapter.setOnItemClickListener { _, _, position ->
            if (units[position].isSelected) return@setOnItemClickListener
            findViewById<TextView>(R.id.tv_right).setTextColor(SkinManager.getInstance(this).currentSkin.skinColor)
            findViewById<RelativeLayout>(R.id.right).isEnabled = true
            units[position].isSelected = true
            if (selectedIndex != -1) {
                units[selectedIndex].isSelected = false
            }
            selectedIndex = position
            selectedUnit = units[position]

            foodTypeAdapter.notifyDataSetChanged()

            // Uses the weight captured by initView, and the chosen unit's rate must be non-null;
            // the result is rounded to whole grams.
            findViewById<TextView>(R.id.tv_type_toast).text =
                "${selectedUnit!!.unitCategory}的一拳约等于${CalorieCalculator.calcFistWeight(userModel.sex.toInt(), BodyMetrics.calcBmi(weight, userModel.height.toFloat()), selectedUnit!!.rate!!).roundToInt()}克"
        }
    }

    override fun onBackPressed() {
        val intent = Intent()
        // selectedUnit is null when nothing was ever chosen; the caller reads it under
        // UNITCATEGORY.
        intent.putExtra(UNITCATEGORY, selectedUnit)
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    class FoodTypeSelectListAdapter : BaseQuickAdapter<UnitBean.FoodUnit.EstimateUnit, BaseViewHolder>(R.layout.item_food_unit) {

        /**
         * Runs per row; the check icon is tinted with the current skin color and its visibility
         * follows item.isSelected.
         */
        override fun convert(helper: BaseViewHolder, item: UnitBean.FoodUnit.EstimateUnit) {
            helper.setText(R.id.tv_food_type, item.unitCategory)

            val imageView = helper.getView<ImageView>(R.id.iv_selected)
            imageView.setColorFilter(SkinManager.getInstance(mContext).currentSkin.skinColor)
            helper.setGone(R.id.iv_selected, item.isSelected)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventFoodReceive(ustomFoodEvent: EventModels.FoodUnitEvent) {
        // Only type 2 closes this screen; every other FoodUnitEvent is ignored.
        if (ustomFoodEvent.type == 2) {
            finish()
        }
    }

    companion object {
        const val UNITCATEGORY = "unitCategory"
    }


}
