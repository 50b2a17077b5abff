/*
 * Shows a selectable list of food units fetched from FoodRepository and tags each one with a
 * state: 2 when it matches a custom unit already stored for this food, and 1 when the view model's
 * food detail lists it as a recent unit. A row tap moves the single selection. The "下一步" button
 * then opens FoodTypeSelectListActivity for the "拳" unit, with request 99 returning an estimate
 * unit, or AddCustomUnitActivity for any other unit. Going back returns the chosen unit text and
 * estimate unit as the result. A FoodUnitEvent of type 2 received over EventBus closes the screen.
 */
package com.calmedor.weightrecord.ui.sign.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvp.YmBasicActivity
import com.calmedor.weightrecord.common.EventModels
import com.calmedor.weightrecord.common.bean.NewFoodDetail
import com.calmedor.weightrecord.common.bean.UnitBean
import com.calmedor.weightrecord.common.bean.UnitDto
import com.calmedor.weightrecord.db.DatabaseHelper
import com.calmedor.weightrecord.db.table.CustomFoodDetail
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.feature.food.viewModel.UnitSelectListViewModel
import com.calmedor.weightrecord.mvvm.logic.repository.FoodRepository
import com.calmedor.weightrecord.ui.skin.SkinManager
import com.calmedor.weightrecord.util.ColorAlphaUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 选择单位列表
 */
class UnitSelectListActivity : YmBasicActivity() {
    private var foodName: String? = null
    private var estimateCategory: String? = null
    private var foodDetail: NewFoodDetail? = null
    /**
     * Kept in step with selectedIndex by selectUnit and loadUnits, and read in onBackPressed to
     * build the result.
     */
    private var selectedUnit: UnitBean.FoodUnit? = null
    private var unitName: String? = null
    private var estimateUnit: UnitBean.FoodUnit.EstimateUnit? = null
    /**
     * Stays -1 until a "拳" row is tapped, and onActivityResult selects this row once the estimate
     * screen returns a category.
     */
    private var lastClickPosition = -1
    private val foodUnitAdapter by lazy { UnitSelectListAdapter() }
    private val viewModel: UnitSelectListViewModel by viewModels()
    private var foodId = -1
    var foodUnits = ArrayList<UnitBean.FoodUnit>()
    /**
     * Index into foodUnits of the one row with isSelected set, or -1 when there is none.
     */
    private var selectedIndex = -1
    private var foodType = -1
    /**
     * Fixed value passed to both follow-up screens as the base unit.
     */
    private var basicUnit = "克"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unit_select_list)
        // Registration lets onEventFoodReceive finish this screen, and onDestroy unregisters it
        // again.
        EventBus.getDefault().register(this)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        // Extra keys differ in case from those this screen sends onward ("foodname" here,
        // "foodName" in onNextClick). Without extras, foodId and foodType stay -1.
        intent?.let {
            foodId = it.getIntExtra("foodId", -1)
            foodName = it.getStringExtra("foodname")
            unitName = it.getStringExtra("unitname")
            foodType = it.getIntExtra("foodType", -1)
            estimateUnit = it.getSerializableExtra("unitCategory") as? UnitBean.FoodUnit.EstimateUnit
            foodDetail = it.getSerializableExtra("FOODDETAIL") as NewFoodDetail?
        }
        initView()
        // loadUnits works in a coroutine, so the observer below is attached before its response
        // arrives.
        loadUnits()
        observeFoodDetail()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }



    /**
     * Runs on Dispatchers.IO. It reads the local CustomFoodDetail rows whose c_03 equals foodId
     * and c_02 equals the current user id, and uses only the first row.
     */
    private fun markAddedUnits(unitList: List<UnitBean.FoodUnit>) {
        val list = DatabaseHelper.getInstance(MainApplication.mContext)
            .getDao(CustomFoodDetail::class.java)
            .queryBuilder()
            .where()
            .eq("c_03", foodId)
            .and()
            .eq("c_02", UserSession.getInstance().getUserId())
            .query()
        if (list.isNullOrEmpty()) return
        var customUnits = ArrayList<UnitDto>()
        val customUnit = list[0].customUnit
        if (customUnit != null) {
            // customUnit holds a JSON array of UnitDto. A null column leaves the list empty, and
            // the method then returns with no change.
            customUnits = JSON.parseArray(customUnit, UnitDto::class.java) as ArrayList<UnitDto>
        }
        if (customUnits.isEmpty()) return
        unitList.forEach { unit ->
            customUnits.forEach {
                // Uses substring matching, not equality. A unit "cup" is marked when any stored
                // unitText contains "cup", for example "large cup".
                if (unit.unit?.let { it1 -> it.unitText?.contains(it1) } == true) {
                    unit.state = 2
                }
            }
        }
    }

    private fun updateFoodUnitState() {
        // Skips the detail fetch when extras were missing, so no recent units are applied in that
        // case.
        if (foodId == -1 || foodName.isNullOrBlank() || foodType == -1)return
        viewModel.getFoodDetail(
            foodId, foodType, UserSession.getInstance().getUserId(), 2
        )
    }

    /**
     * 初始化view
     */
    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "选择单位"
        findViewById<AppCompatImageView>(R.id.iv_left).setColorFilter(
            SkinManager.getInstance(MainApplication.mContext).currentSkin.skinColor
        )
        findViewById<RelativeLayout>(R.id.left).setOnClickListener {
            onBackClick(it)
        }
        findViewById<TextView>(R.id.tv_right).text = "下一步"
        // Next stays disabled and dimmed to 40% alpha until onUnitItemClick picks a row, even if
        // loadUnits preselects one from unitName.
        findViewById<RelativeLayout>(R.id.right).isEnabled = false
        findViewById<TextView>(R.id.tv_right).setTextColor(
            ColorAlphaUtil.alphaColor(0.4f, SkinManager.getInstance(MainApplication.mContext).currentSkin.skinColor)
        )
        findViewById<RecyclerView>(R.id.rv_unit).adapter = foodUnitAdapter
        findViewById<RelativeLayout>(R.id.right).setOnClickListener {
            onNextClick(it)
        }
        foodUnitAdapter.setOnItemClickListener { adapter, view, position ->
            onUnitItemClick(adapter, view, position)
        }
    }

    /**
     * 获取单位
     */
    private fun loadUnits() {
        // Does nothing when no user is logged in.
        val user = UserSession.getInstance().user ?: return
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    FoodRepository.getUnit(user.userId, 2)
                }
                // A nonzero code keeps the previous list. The detail fetch and the local marking
                // below still run on it.
                if (response.result.code == 0) {
                    foodUnits = ArrayList(response.data.foodUnitList)

                    foodUnits.forEachIndexed { index, unit ->
                        foodDetail?.customUnit?.forEach { customUnit ->
                            if (unit.unit == customUnit.unitText) {
                                unit.state = 2
                            }
                        }
                        // Preselects the row whose text equals the unitname extra, so the result
                        // can return the current unit unchanged.
                        if (unit.unit == unitName) {
                            unit.isSelected = true
                            selectedIndex = index
                            selectedUnit = unit
                        }
                    }
                    foodUnitAdapter.setNewData(foodUnits)
                }
                // Called only after foodUnits is assigned, so applyRecentUnits later marks the new
                // list.
                updateFoodUnitState()

                withContext(Dispatchers.IO) {
                    markAddedUnits(foodUnits)
                }
                // Marking in markAddedUnits changes items in place, so the adapter is refreshed
                // here on the main thread.
                foodUnitAdapter.notifyDataSetChanged()
            } catch (ignored: Exception) { }
        }
    }

    private fun onBackClick(view: View?) {
        com.bytedance.applog.tracker.Tracker.onClick(view)
        onBackPressed()
    }

    private fun onNextClick(view: View?) {
        com.bytedance.applog.tracker.Tracker.onClick(view)
        // Reads the row at selectedIndex. The Next button is enabled only after a row tap has set
        // it.
        if (foodUnits[selectedIndex].unit == "拳") {
            val intent = Intent(this, FoodTypeSelectListActivity::class.java)
            intent.putExtra("foodId", foodId)
            intent.putExtra("foodtype", foodType)
            intent.putExtra("foodName", foodName)
            intent.putExtra("FOODDETAIL", foodDetail)
            intent.putExtra("basicunit", basicUnit)
            intent.putExtra("unitname", "拳")
            // Request code 99 is matched in onActivityResult to take the returned estimate unit.
            startActivityForResult(intent, 99)
        } else {
            AddCustomUnitActivity.start(
                this,
                foodName!!,
                foodId,
                foodType,
                null,
                foodDetail,
                basicUnit,
                foodUnits[selectedIndex].unit
            )
        }
    }

    private fun onUnitItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Rows in state 1 can never be picked.
        if (foodUnits[position].state == 1) {
            // 系统数据
            return
        }
        // State 2 rows are blocked, with one exception. When the screen was opened with unitname
        // "拳", a "拳" row in state 2 is still tappable.
        if (unitName != "拳") {
            if (foodUnits[position].state == 2) {
                // 已添加
                return
            }
        } else if (foodUnits[position].state == 2 && foodUnits[position].unit != "拳") {
            // 已添加 不可点击
            return
        }
        // The second condition assigns the value lastClickPosition already holds, so in effect
        // only taps on "拳" rows update it.
        if (foodUnits[position].unit == "拳" || position == lastClickPosition) {
            lastClickPosition = position
        }
        // Tapping the row that is already selected leaves the selection and button unchanged.
        if (!foodUnits[position].isSelected) {
            selectUnit(position, false)
            findViewById<RelativeLayout>(R.id.right).isEnabled = true
            findViewById<TextView>(R.id.tv_right).setTextColor(
                SkinManager.getInstance(MainApplication.mContext).currentSkin.skinColor
            )
        }
    }

    private fun observeFoodDetail() {
        viewModel.foodDetailLive.observe(this) { detail ->
            applyRecentUnits(detail)
        }
    }

    private fun applyRecentUnits(detail: NewFoodDetail) {
        val recentUnit = detail.recentUnit
        if (recentUnit.isNullOrEmpty()) return
        for (unit in foodUnits) {
            for (unitDto in recentUnit) {
                // Substring match, as in markAddedUnits. A hit sets state 1 and overwrites
                // whatever state the unit had when the detail arrived.
                if (unitDto.unitText!!.contains(unit.unit!!)) {
                    unit.state = 1
                }
            }
        }
        foodUnitAdapter.notifyDataSetChanged()
    }

    private fun selectUnit(position: Int, isQuan: Boolean) {
        // Clears the old flag first so that only one item is ever marked selected.
        if (selectedIndex != -1) {
            foodUnits.get(selectedIndex).isSelected = false
        }
        foodUnits.get(position).isSelected = true
        selectedIndex = position
        selectedUnit = foodUnits.get(position)
        foodUnitAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return
        if (requestCode == 99) {
            // The whole estimate unit is stored for the result, and its unitCategory feeds the "拳"
            // row title in the adapter.
            estimateUnit = data?.getSerializableExtra("unitCategory") as? UnitBean.FoodUnit.EstimateUnit
            estimateCategory = estimateUnit?.unitCategory
            // The "拳" row is selected only when a non-empty category came back.
            if (!estimateCategory.isNullOrEmpty()) {
                selectUnit(lastClickPosition, true)
            }
        }
    }

    override fun onBackPressed() {
        // The category shown in the row title is dropped when the final selection is not the "拳"
        // row chosen through the estimate screen. The estimateUnit put into the result below is
        // kept.
        if (selectedIndex != lastClickPosition) {
            estimateCategory = null
        }
        // Without a selection no result is set, so the caller receives the default cancelled
        // result.
        if (selectedIndex != -1) {
            val intent = Intent()
            intent.putExtra("unitCategory", estimateUnit)
            intent.putExtra(RESULT_SELECT, selectedUnit?.unit)
            setResult(RESULT_OK, intent)
        }
        super.onBackPressed()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventFoodReceive(event: EventModels.FoodUnitEvent) {
        // Events of any other type are ignored.
        if (event.type == 2) {
            finish()
        }
    }



    inner class UnitSelectListAdapter : BaseQuickAdapter<UnitBean.FoodUnit, BaseViewHolder>(
        R.layout.item_food_unit
    ) {
        override fun convert(helper: BaseViewHolder, item: UnitBean.FoodUnit?) {
            if (item != null) {
                helper.setText(R.id.tv_food_type, item.unit)

                when (item.state) {
                    1 -> helper.setText(R.id.tv_food_state, "系统数据")
                    2 -> helper.setText(R.id.tv_food_state, "已添加")
                    else -> helper.setText(R.id.tv_food_state, "")
                }

                val view = helper.getView<ImageView>(R.id.iv_selected)
                view.setColorFilter(SkinManager.getInstance(MainApplication.mContext).currentSkin.skinColor)
                // The check icon follows isSelected and the state label takes the opposite flag,
                // so a row shows one or the other.
                helper.setGone(R.id.iv_selected, item.isSelected)
                helper.setGone(R.id.tv_food_state, !item.isSelected)
                // The extra title appears only on "拳" rows. It shows the estimate category once
                // onActivityResult has stored one, and otherwise a generic estimate label.
                helper.setGone(R.id.tv_food_type_title, item.unit == "拳")
                if (item.unit == "拳") {
                    // 拳
                    if (estimateCategory != null) {
                        helper.setText(R.id.tv_food_type_title, "（按${estimateCategory}估算）")
                    } else {
                        helper.setText(R.id.tv_food_type_title, "（估算）")
                    }
                }
            }
        }

    }

    companion object {
        const val RESULT_SELECT = "result_select"
        /**
         * 跳转界面
         * @param context 上下文
         */
        @JvmStatic
        fun toActivity(context: Context) {
            launch(context)
        }

        /**
         * 跳转界面
         * @param context 上下文
         */
        @JvmStatic
        fun launch(context: Context) {
            // Starts the screen with no extras, so foodId, foodName and the other inputs keep
            // their defaults.
            context.startActivity(
                Intent(
                    context,
                    UnitSelectListActivity::class.java
                )
            )
        }
    }
}
