/*
 * Shows each chosen exercise with its name, an optional count with unit and its calories, plus a
 * delete icon. The icon's clicks go to the adapter's child-click listener.
 */
package com.calmedor.weightrecord.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.db.SignCard

/**
 * Description : 已选择的运动 Adapter
 */
class SelectedExerciseAdapter(data: List<SignCard.UserSignCardExercise>) :
    BaseQuickAdapter<SignCard.UserSignCardExercise, BaseViewHolder>(R.layout.item_selected_exercise_list, data) {

    override fun convert(helper: BaseViewHolder, item: SignCard.UserSignCardExercise?) {
        val exercise = item!!
        // The count view is visible only when the exercise has a unit, and gone otherwise.
        helper.setGone(com.xindear.lite.R.id.tv_exercise_num, exercise.unit != null)
        helper.setText(com.xindear.lite.R.id.tv_exercise_name, exercise.exerciseName)
        helper.addOnClickListener(R.id.iv_del)
        if (exercise.unit != null) {
            // Example: count 3.0 with unit "组" shows "3组", while 2.5 with the same unit shows
            // "2.5组".
            val numStr = trimTrailingZero(exercise.count.toString()) + exercise.unit
            helper.setText(com.xindear.lite.R.id.tv_exercise_num, numStr)
        }
        if (exercise.calory != null) {
            // With no calorie value the row shows a fixed placeholder text instead.
            helper.setText(R.id.tv_calorie, exercise.calory.toString() + "千卡")
        } else {
            helper.setText(R.id.tv_calorie, "暂无热量信息")
        }
    }

    // 小数部分只有 "0" 时去掉小数点及其后内容
    private fun trimTrailingZero(floatStr: String): String {
        if (floatStr.contains(".")) {
            // Only a fraction of exactly "0" is removed: "12.0" becomes "12", while "2.5" and "7"
            // stay unchanged.
            if (floatStr.substring(floatStr.indexOf(".") + 1) == "0") {
                return floatStr.substring(0, floatStr.indexOf("."))
            }
        }
        return floatStr
    }

}
