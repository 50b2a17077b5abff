package com.calmedor.weightrecord.mvvm.logic.model

import java.io.Serializable

/**
 * Description : 针对历史计划的体重本地化
 */
data class HistoryPlanBean(
    var startDateNum: Int,//开始日期
    var endDateNum: Int,//结束日期
    var totalDays: Int,//计划天数
    var continuityDays: Int, //坚持天数
    var calory: Int,//目标摄入
    var carbohydrate: Float,//目标碳水
    var fat: Float,//目标脂肪
    var startWeight: Float,//开始体重
    var endWeight: Float, //最后一次体重
    var weightChange: Float,  //变化
    var isLast: Boolean,  // 是否是最后一个
    var dietPlanBean: DietPlanBean
) : Serializable
