package com.calmedor.weightrecord.mvvm.logic.model

import java.util.Date

/**
 * The diet card of the home pager, for the day it shows (targetTime). DietTodayData (the day's
 * cards and plan, CurrentDietPlanViewModel.getTodayFood) is one.
 */
open class DietCardBean {
    var targetTime: Date? = null
}
