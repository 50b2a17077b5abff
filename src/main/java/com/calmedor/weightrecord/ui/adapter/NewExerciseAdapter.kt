/*
 * Binds exercise search results, choosing one of three layouts for each item. Items with used
 * units get a row of unit buttons, items with an id and a calory or met value get a calorie line,
 * and all others get a message row. The unit buttons are prebuilt TextViews in linearLayout_2 that
 * bindUnits fills in sorted order and wires to the listener set through setUnitSelectListener. The
 * met-based calorie needs the weight passed to setWeight, which must be set before binding.
 */
package com.calmedor.weightrecord.ui.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bytedance.applog.tracker.Tracker
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.common.bean.ExerciseDetail
import com.calmedor.weightrecord.common.bean.ExerciseUnit
import com.calmedor.weightrecord.util.CalorieCalculator
import com.calmedor.weightrecord.util.StringUtils
import kotlin.math.roundToInt

/**
 *
 * 新模式搜索运动适配器
 *
 **/

class NewExerciseAdapter(list:List<ExerciseDetail>):BaseQuickAdapter<ExerciseDetail,BaseViewHolder>(R.layout.item_search_exercise_list,list){

    private var listener : OnUnitSelectListener? = null
    /**
     * Stays null until setWeight is called; while it is null, items with only a met value show an
     * empty calorie text.
     */
    private var weight:Float? = null

    override fun convert(helper: BaseViewHolder, item: ExerciseDetail?) {
        // The bound item is stored as the row's tag so code holding only the view can read it
        // back; item must be non-null.
        helper.itemView.tag = item
        helper.setText(com.xindear.lite.R.id.tv_exercise_name, item!!.name)
        val usedUnits = item.usedExerciseUnits
        val linearLayout2 = helper.getView<LinearLayout>(R.id.linearLayout_2)
        if (!usedUnits.isNullOrEmpty()) {
            helper.setVisible(R.id.linearLayout_1, false)
            helper.setVisible(R.id.linearLayout_2, true)
            helper.setVisible(R.id.linearLayout_3, false)
            helper.setVisible(R.id.iv_add_custom, false)
            bindUnits(item, linearLayout2)
        } else {
            if (item.exerciseId != null && (item.calory != null || item.met != null)) {
                helper.setVisible(R.id.linearLayout_1, true)
                helper.setVisible(R.id.linearLayout_2, false)
                helper.setGone(R.id.linearLayout_3, false)
                helper.setVisible(R.id.iv_add_custom, false)

                val unitType = item.unitType
                // unitType 1 uses the stored calory directly, rounded; for example 120.4 shows
                // 120千卡/60分钟. Any other unitType, including null, computes 60 minutes from met and
                // weight instead, and if neither path applies the text is cleared.
                if (item.calory != null && unitType != null && unitType == 1) {
                    helper.setText(R.id.tv_calorie, "${item.calory!!.roundToInt()}千卡/${60}分钟")
                } else if (item.met != null && weight != null && (unitType == null || unitType != 1)) {
                    helper.setText(R.id.tv_calorie, "${CalorieCalculator.calculateCalorie(item.met, weight!!, 60f)?.roundToInt()}千卡/${60}分钟")
                } else {
                    helper.setText(R.id.tv_calorie, "")
                }
            } else {
                helper.setVisible(R.id.linearLayout_1, false)
                helper.setVisible(R.id.linearLayout_2, false)
                helper.setGone(R.id.linearLayout_3, true)

                // A missing exerciseId marks an exercise that is not yet recorded and shows the
                // add icon. An id with no calory or met shows the no-calorie message without the
                // icon.
                if (item.exerciseId == null) {
                    helper.setText(R.id.tv_des, "暂未收录，点击添加").setTextColor(R.id.tv_des, ContextCompat.getColor(mContext, R.color.color_ff0000))
                            .setVisible(R.id.iv_add_custom, true)
                } else {
                    helper.setText(R.id.tv_des, "暂无热量信息").setTextColor(R.id.tv_des, ContextCompat.getColor(mContext, R.color.color_999999))
                            .setVisible(R.id.iv_add_custom, false)
                }
            }
        }

    }

    private fun bindUnits(item: ExerciseDetail, linearLayout2: LinearLayout) {
        val usedUnits = item.usedExerciseUnits!!
        // Sorting happens in place on the item's own list, so the order stays for later binds and
        // for the unit passed to the listener.
        if (usedUnits.size > 1) {
            usedUnits.sortWith(UnitComparator())
        }

        // Existing children are filled but never added, and each must be a TextView. Children
        // beyond the unit count turn INVISIBLE and lose their listener, and units beyond the child
        // count are not shown. Example: 3 children and 2 units show the first two and hide the
        // third.
        val childCount = linearLayout2.childCount
        val unitSize = usedUnits.size
        if (childCount > 0) {
            for (index in 0 until childCount) {
                val child = linearLayout2.getChildAt(index) as TextView

                if (unitSize - 1 >= index) {
                    child.visibility = View.VISIBLE
                    child.text = StringUtils.formatNumber(usedUnits[index].count.toString()) + usedUnits[index].unitText
                    child.setOnClickListener {
                        Tracker.onClick(it)
                        listener?.onUnitSelected(item, usedUnits[index])
                    }
                } else {
                    child.visibility = View.INVISIBLE
                    child.setOnClickListener(null)
                }
            }
        }
    }

    // 单位选择接口
    interface OnUnitSelectListener {
        fun onUnitSelected(exerciseDetail: ExerciseDetail, selectUnit: ExerciseUnit)
    }

    /**
     * Holds a single listener, so a later call replaces it; taps made before any call do nothing.
     */
    fun setUnitSelectListener(listener: OnUnitSelectListener) {
        this.listener = listener
    }

    /**
     * Only stores the weight; rows already bound keep their old calorie text until they are bound
     * again.
     */
    fun setWeight(weight: Float){
        this.weight = weight
    }
}
