/*
 * Binds food search results and reports which recently used unit the user taps. Each row takes one
 * of three layouts: unit buttons when the food has used units, the calorie row when it has both an
 * id and calories, or a notice row otherwise. The dietType string decides whether the carbohydrate
 * label shows and which light field colors the dot. setDietType triggers no rebind, so rows
 * already on screen keep the old choice until they are bound again.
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
import com.calmedor.weightrecord.common.bean.FoodDetail
import com.calmedor.weightrecord.component.ClickGuard
import com.calmedor.weightrecord.util.StringUtils
import kotlin.math.roundToInt

class NewSearchFoodAdapter(list: List<FoodDetail>) :
    BaseQuickAdapter<FoodDetail, BaseViewHolder>(R.layout.item_search_food_list, list) {
    /**
     * Compared by exact string: "生酮饮食" enables the carbohydrate label and the ketogenicLight
     * field, and any other value uses healthLight.
     */
    private var dietType:String = "均衡饮食"
    private var unitSelectListener: OnUnitSelectListener? = null
    override fun convert(helper: BaseViewHolder, item: FoodDetail?) {
        helper.itemView.tag = item
        // The carbohydrate label is visible only under "生酮饮食" with a non-null carbohydrate and
        // gone otherwise, though its text is still set; a null item throws at item!!.
        helper.setGone(com.xindear.lite.R.id.tv_carbohydrate, dietType=="生酮饮食"&&item!!.carbohydrate!=null)
            .setText(com.xindear.lite.R.id.tv_carbohydrate,
                StringUtils.formatNumber(item!!.carbohydrate).toString()+"克碳水")
            .setText(com.xindear.lite.R.id.tv_food_name, item.name)
        // Rounds to whole kilocalories per 100 of the food's unit, e.g. 52.6 gives "53千卡/100" plus
        // the unit; with null calories the view keeps whatever text it last had.
        if(item.calory!=null){
            helper.setText(R.id.tv_calorie,item.calory!!.roundToInt().toString()+"千卡/100"+item.unit)
        }
        val unitLayout = helper.getView(R.id.linearLayout_2) as LinearLayout
        val tvFoodName = helper.getView(com.xindear.lite.R.id.tv_food_name) as TextView
        // With recent units, only the unit-button row shows; setVisible makes the other rows
        // invisible, so they still take space, while linearLayout_3 is gone.
        if (item.usedUnit != null && item.usedUnit!!.isNotEmpty()) {
            helper.setVisible(R.id.linearLayout_1, false)
                .setVisible(R.id.linearLayout_2, true)
                .setGone(R.id.linearLayout_3, false)
                .setVisible(R.id.iv_add_custom, false)
            val usedUnit: MutableList<FoodDetail.RecentUnit> = item.usedUnit!!
            // Sorts the item's own list in place, so the new order stays on the bound FoodDetail.
            if (usedUnit.size > 1) {
                usedUnit.sortWith(UnitComparator())
            }
            val childCount = unitLayout.childCount
            val length = usedUnit.size
            // Pairs child k with usedUnit[k]; starting from i = -1, the do-while visits children 0
            // to childCount - 1. With 3 children and 2 units, children 0 and 1 get text and child
            // 2 is hidden. Every child must be a TextView.
            if (childCount > 0) {
                var i = -1
                do {
                    val childView = unitLayout.getChildAt(i + 1) as TextView
                    val btnPosition = i + 1
                    if (length - 1 >= btnPosition) {
                        val recentUnit: FoodDetail.RecentUnit =
                            usedUnit.get(btnPosition)
                        childView.text =
                            StringUtils.formatNumber(recentUnit.count.toString()).toString() + recentUnit.unitText
                        // The third button is decided after layout: the posted check runs once
                        // widths are measured, and the button is hidden and unclickable when the
                        // unit row is wider than the food name view.
                        if (btnPosition == 2) {
                            unitLayout.post(Runnable {
                                if (unitLayout.width > tvFoodName.width) {
                                    childView.visibility =
                                        View.INVISIBLE
                                    childView.setOnClickListener(null)
                                } else {
                                    childView.visibility = View.VISIBLE
                                    childView.setOnClickListener(View.OnClickListener({ v ->
                                        Tracker.onClick(v)
                                        if (ClickGuard.allowClick()) {
                                            unitSelectListener?.onUnitSelected(item, usedUnit.get(btnPosition))
                                        }
                                    }))
                                }
                            })
                        } else {
                            childView.visibility = View.VISIBLE
                            // Each listener captures this item and its index; the click is sent to
                            // the applog Tracker first, and ClickGuard then decides whether the
                            // listener, if one is set, is notified.
                            childView.setOnClickListener(View.OnClickListener({ v ->
                                Tracker.onClick(v)
                                if (ClickGuard.allowClick()) {
                                    unitSelectListener?.onUnitSelected(item, usedUnit.get(btnPosition))
                                }
                            }))
                        }
                    } else {
                        // Extra buttons lose their listener, so a recycled row cannot report a
                        // unit this food does not have.
                        childView.visibility = View.INVISIBLE
                        childView.setOnClickListener(null)
                    }
                    i = btnPosition
                } while (btnPosition + 1 < childCount)
            }
        } else if (item.foodId != null && item.calory != null) {
            helper.setVisible(R.id.linearLayout_1, true)
                .setVisible(R.id.linearLayout_2, false)
                .setGone(R.id.linearLayout_3, false)
                .setVisible(R.id.iv_add_custom, false)
        } else {
            helper.setVisible(R.id.linearLayout_1, false)
                .setVisible(R.id.linearLayout_2, false)
                .setGone(R.id.linearLayout_3, true)
            // A null foodId gets color_ff0000 text and the add icon; a known food without calories
            // gets color_999999 text and no icon.
            if (item.foodId == null) {
                helper.setText(R.id.tv_des, "暂未收录，点击添加")
                    .setTextColor(R.id.tv_des, ContextCompat.getColor(mContext, R.color.color_ff0000))
                    .setVisible(R.id.iv_add_custom, true)
            } else {
                helper.setText(R.id.tv_des, "暂无热量信息")
                    .setTextColor(R.id.tv_des, ContextCompat.getColor(mContext, R.color.color_999999))
                    .setVisible(R.id.iv_add_custom, false)
            }
        }

        // Only foods with both an id and calories get a rated dot; a null light counts as 0.
        // Example: healthLight 3 picks food_left_red, while 0 or any value outside 1–3 falls back
        // to green.
        if( item.foodId != null && item.calory != null) {
            helper.setVisible(R.id.view_dot, true)
            val lightType: Int = if(dietType == "生酮饮食") {
                item.ketogenicLight ?:0
            }else {
                item.healthLight ?:0
            }
            when(lightType) {
                //绿色
                1 -> {
                    helper.setImageResource(R.id.view_dot, R.drawable.food_left_green)
                }
                //黄色
                2 -> {
                    helper.setImageResource(R.id.view_dot, R.drawable.food_left_yellow)
                }
                //红色
                3 -> {
                    helper.setImageResource(R.id.view_dot, R.drawable.food_left_red)
                }
                //绿色
                else -> {
                    helper.setImageResource(R.id.view_dot, R.drawable.food_left_green)
                }
            }
        }else {
            // A known food without calories shows the gray dot; with no foodId the dot is
            // invisible but keeps its space.
            helper.setVisible(R.id.view_dot,item.foodId!=null)
                .setImageResource(R.id.view_dot, R.drawable.food_left_gray)
        }
    }

    /**
     * No rebind happens here; call notifyDataSetChanged for visible rows to pick up the new type.
     */
    fun setDietType(name: String) {
        this.dietType = name
    }

    fun setUnitSelectListener(listener: OnUnitSelectListener) {
        this.unitSelectListener = listener
    }

    fun interface OnUnitSelectListener {
        fun onUnitSelected(foodDetail:FoodDetail, selectUnit: FoodDetail.RecentUnit)
    }
}
