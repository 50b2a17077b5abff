package com.calmedor.weightrecord.ui.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.common.bean.NewFoodDetail
import kotlin.math.roundToInt

/**
 * The cards of the food detail page (NewFoodDetailActivity). Each item is a copy of the same food
 * whose type picks the card: 0 name, calories and the traffic light of the current diet plan,
 * 1 the food's custom and recent units, 3 the nutrients per 100 of its unit, 4 GI and GL.
 */
class NewFoodDetailAdapter(data: MutableList<NewFoodDetail>) :
    BaseMultiItemQuickAdapter<NewFoodDetail, BaseViewHolder>(data) {

    /** The diet plan the light is read for: "生酮饮食" uses ketogenicLight, any other plan healthLight. */
    private var planName = "均衡饮食"

    init {
        addItemType(0, R.layout.item_new_food_detail_head)
        addItemType(1, R.layout.item_new_food_detail_units)
        addItemType(3, R.layout.item_new_food_detail_nutrition)
        addItemType(4, R.layout.item_new_food_detail_gi)
    }

    fun setPlanName(planName: String) {
        this.planName = planName
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: NewFoodDetail) {
        val unit = item.unit ?: "克"
        when (item.itemType) {
            0 -> {
                helper.setText(R.id.tv_food_name, item.name)
                    .setText(R.id.tv_calorie, item.calory?.let { "${it.roundToInt()}千卡/100$unit" } ?: "暂无热量信息")
                    .setText(R.id.tv_plan, planName)
                val light = if (planName == "生酮饮食") item.ketogenicLight else item.healthLight
                helper.setImageResource(R.id.view_dot, when (light) {
                    1 -> R.drawable.food_left_green
                    2 -> R.drawable.food_left_yellow
                    3 -> R.drawable.food_left_red
                    else -> R.drawable.food_left_gray
                })
            }
            1 -> {
                // Custom units first, then recent ones, one a line: "1碗=200克", or "1拳" when the
                // unit has no fixed quantity.
                val units = (item.customUnit ?: emptyList()) + (item.recentUnit ?: emptyList())
                helper.setText(R.id.tv_units, units.joinToString("\n") {
                    "${it.count?.toInt()}${it.unitText}" + (it.quantity?.let { q -> "=$q$unit" } ?: "")
                })
            }
            3 -> helper.setText(R.id.tv_nutrition_title, "营养元素（每100$unit）")
                .setText(R.id.tv_nutrition, listOf(
                    "热量" to item.calory?.let { "${it.roundToInt()}千卡" },
                    "蛋白质" to item.protein?.let { "${it}克" },
                    "脂肪" to item.fat?.let { "${it}克" },
                    "碳水化合物" to item.carbohydrate?.let { "${it}克" },
                    "膳食纤维" to (item.fiberDietary ?: item.cellulose)?.let { "${it}克" }
                ).joinToString("\n") { "${it.first}  ${it.second ?: "--"}" })
            4 -> helper.setText(R.id.tv_gi_gl, "GI  ${item.gi.orEmpty().ifEmpty { "--" }}\nGL  ${item.gl.orEmpty().ifEmpty { "--" }}")
        }
    }
}
