/*
 * Binds the foods picked for a sign card, showing name, amount with unit, calories and one
 * nutrient that depends on the diet type. Each row's iv_del is registered as a child click, so the
 * host handles deletion through the adapter's child-click listener.
 */
package com.calmedor.weightrecord.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.db.SignCard
import kotlin.math.roundToInt

class SelectedFoodAdapter(list: List<SignCard.UserSignCardFood>) :
    BaseQuickAdapter<SignCard.UserSignCardFood, BaseViewHolder>(
        R.layout.item_selected_food_list,
        list
    ) {
    var dietType:String = "均衡饮食"
    /**
     * Drops a fraction that is exactly "0": "2.0" becomes "2", while "2.50" and "2.05" stay
     * unchanged, and a string with no point is returned as is.
     */
    private fun trimZeroDecimal(floatStr: String): String {
        if (floatStr.contains(".") ) {
            val hasOneDecimal = floatStr.substring(floatStr.indexOf(".") + 1)
            if ( hasOneDecimal== "0") {
                return floatStr.substring(0, floatStr.indexOf("."))
            }
        }
        return floatStr
    }

    override fun convert(helper: BaseViewHolder, item: SignCard.UserSignCardFood?) {
        // The amount view is visible only when unit is non-null; a null item throws at item!!.
        helper.setGone(com.xindear.lite.R.id.tv_food_num,item!!.unit != null)
            .setText(com.xindear.lite.R.id.tv_food_name, item.foodName)
            .addOnClickListener(R.id.iv_del)
        if(item.unit != null) {
            helper.setText(com.xindear.lite.R.id.tv_food_num,trimZeroDecimal(item.count.toString())+item.unit)
        }
        if(item.calory != null) {
            // Written through toString without rounding, e.g. 120.5 gives "120.5千卡".
            helper.setText(R.id.tv_calorie,item.calory.toString()+"千卡")
        }else {
            helper.setText(R.id.tv_calorie,"暂无热量信息")
        }
        // Both labels write the same TextView: "生酮饮食" shows carbohydrate and "均衡饮食" shows fat.
        // Under any other diet type neither is written and the view is left empty.
        helper.setText(com.xindear.lite.R.id.tv_carbohydrate, "")
        if(item.carbohydrate!=null&&dietType == "生酮饮食") {
            helper.setText(com.xindear.lite.R.id.tv_carbohydrate,"含碳水"+item.carbohydrate.roundToInt()+"克")
        }
        if(item.fat!=null&&dietType == "均衡饮食") {
            helper.setText(com.xindear.lite.R.id.tv_carbohydrate,"含脂肪"+item.fat.roundToInt()+"克")
        }
    }


}
