package com.calmedor.weightrecord.mvvm.logic.model

import com.calmedor.weightrecord.db.SignCard
import java.util.Date

// 一天
data class DietTodayData(
        var signCard: List<SignCard>,
        var planBean: DietPlanBean? = null,
        var targeTime: Date = Date()
) : DietCardBean()
