/*
 * Lets the user pick one unit for an exercise from a list loaded through the view model, then move
 * on to the custom-unit screen. onCreate reads the exercise id, type, preselected unit, detail and
 * name from the intent, sets up the views, requests the units and observes the result. Each
 * non-empty result refills the shared units list, marks units the exercise already has as custom
 * units, and restores the preselected one. selectedIndex links the observer, the row click
 * handler, the Next button and the back press, which returns the chosen unit as the result. A
 * type-2 unit event from EventBus closes the screen.
 */
package com.calmedor.weightrecord.ui.exercise

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import com.bytedance.applog.tracker.Tracker
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvp.YmBasicActivity
import com.calmedor.weightrecord.common.EventModels
import com.calmedor.weightrecord.common.bean.ExerciseDetail
import com.calmedor.weightrecord.common.bean.ExerciseUnit
import com.calmedor.weightrecord.common.bean.UnitBean
import com.calmedor.weightrecord.ui.skin.SkinManager
import com.calmedor.weightrecord.util.ColorAlphaUtil
import kotlinx.android.synthetic.main.activity_exercise_unit_type_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExerciseUnitTypeListActivity : YmBasicActivity() {
    private val viewModel: ExerciseUnitTypeListViewModel by viewModels()
    private val unitAdapter: UnitSelectListAdapter by lazy { UnitSelectListAdapter() }
    /**
     * The adapter is handed this list once in initView. It is then cleared and refilled in place,
     * so the adapter keeps the same reference.
     */
    private val units: ArrayList<ExerciseUnit> = arrayListOf()
    private var selectedUnit: ExerciseUnit? = null

    /**
     * Position in units of the single selected row, or -1 when none. The Next button and the back
     * press both index units with it.
     */
    private var selectedIndex: Int = -1

    private var exerciseDetail: ExerciseDetail? = null
    /**
     * -1 stands for an extra missing from the intent. It is passed to loadUnits unchanged.
     */
    private var exerciseId = -1
    private var exerciseType = -1
    private var exerciseName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise_unit_type_list)
        // Registered here and unregistered in onDestroy, so a type-2 unit event can close the
        // screen while it is alive.
        EventBus.getDefault().register(this)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        intent?.apply {
            exerciseType = getIntExtra("exercise_type", -1)
            exerciseId = getIntExtra("exercise_id", -1)
            selectedUnit = getSerializableExtra("exercise_unit") as? ExerciseUnit
            exerciseDetail = getSerializableExtra("exercise_detail") as? ExerciseDetail
            exerciseName = getStringExtra("exercise_name")
        }

        initView()
        requestUnits()
        observeUnits()
    }

    private fun requestUnits() {
        viewModel.loadUnits(exerciseId, exerciseType)
    }

    private fun observeUnits() {
        viewModel.unitData.observe(this) { unitBean: UnitBean ->
            unitBean.exerciseUnitList.apply {
                // A null or empty list leaves the previous units and selection untouched and skips
                // the rest of this update.
                if (!isNullOrEmpty()) {
                    units.run {
                        clear()
                        addAll(unitBean.exerciseUnitList!!)
                    }
                } else {
                    return@observe
                }
            }
            // Units the exercise already has as custom units are marked as added
            exerciseDetail?.customUnit?.apply {
                // Matching needs both the unit text and the multiple to be equal. State 2 shows as
                // added and blocks taps on that row.
                for (unit in units) {
                    for (customUnit in this) {
                        if (unit.unit == customUnit.unitText && unit.multiple == customUnit.multiple) {
                            unit.state = 2
                        }
                    }
                }
            }
            // Every row matching the preselected unit is flagged selected, and selectedIndex ends
            // on the last match.
            if (selectedUnit != null) {
                var index = 0
                for (unit in units) {
                    if (unit.unit == selectedUnit!!.unit && unit.multiple == selectedUnit!!.multiple) {
                        unit.isSelected = true
                        selectedIndex = index
                    }
                    index++
                }
            }
            unitAdapter.notifyDataSetChanged()
        }
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "选择运动单位"
        iv_left.setColorFilter(SkinManager.getInstance(this).currentSkin.skinColor)
        tv_right.text = "下一步"
        tv_right.setTextColor(ColorAlphaUtil.alphaColor(0.4f, SkinManager.getInstance(this).currentSkin.skinColor))
        // Next stays disabled, with its text at 40% alpha of the skin color, until a row is
        // tapped.
        right.isEnabled = false
        left.setOnClickListener {
            Tracker.onClick(it)
            onBackPressed()
        }
        rv_exercise_unit_type.adapter = unitAdapter
        unitAdapter.setNewData(units)
        unitAdapter.setOnItemClickListener { _, _, position: Int ->
            if (position == selectedIndex || units[position].isSelected || units[position].state != 0) {
                return@setOnItemClickListener
            }
            units[position].isSelected = true
            // Clears the previous row so only one row carries the check mark.
            if (selectedIndex != -1) {
                units[selectedIndex].isSelected = false
            }
            selectedIndex = position
            unitAdapter.notifyDataSetChanged()
            right.isEnabled = true
            findViewById<TextView>(R.id.tv_right).setTextColor(SkinManager.getInstance(this).currentSkin.skinColor)
        }
        right.setOnClickListener {
            Tracker.onClick(it)
            // Next is enabled only after a tap has set selectedIndex, so the index is valid here.
            // exerciseName!! requires the intent to have carried exercise_name.
            AddCustomExerciseUnitActivity.toActivity(this, exerciseId, exerciseType, null, exerciseDetail, exerciseName!!,
                    units[selectedIndex].unit, units[selectedIndex].multiple)
        }
    }

    override fun onBackPressed() {
        val intent = Intent()
        // Always returns RESULT_OK. The intent carries the selected unit, or no extra when nothing
        // is selected.
        if (selectedIndex != -1) {
            intent.putExtra("exercise_unit", units[selectedIndex])
        }
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    class UnitSelectListAdapter : BaseQuickAdapter<ExerciseUnit, BaseViewHolder>(R.layout.item_food_unit) {
        override fun convert(helper: BaseViewHolder, item: ExerciseUnit) {
            val name: String? = item.unit
            // A multiple of null or 1 adds no suffix. A unit "bowl" with multiple 3 shows as
            // "bowlx3".
            val multiple: String = if (item.multiple == null || item.multiple == 1) {
                ""
            } else {
                "x" + item.multiple
            }
            helper.setText(R.id.tv_food_type, name + multiple)
            // State 1 is labeled as system data and state 2 as already added. Any other state
            // shows no label.
            helper.setText(R.id.tv_food_state, when (item.state) {
                1 -> "系统数据"
                2 -> "已添加"
                else -> ""
            })
            helper.getView<ImageView>(R.id.iv_selected).setColorFilter(SkinManager.getInstance(helper.itemView.context).currentSkin.skinColor)
            // The check mark is visible only on the selected row and gone on every other row.
            helper.setGone(R.id.iv_selected, item.isSelected)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventExerciseReceive(exerciseUnitEvent: EventModels.ExerciseUnitEvent) {
        // Only type 2 closes the screen; every other event type is ignored.
        if (exerciseUnitEvent.type == 2) {
            finish()
        }
    }
}
