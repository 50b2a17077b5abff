package com.calmedor.weightrecord.mvvm.logic.model

import java.util.Date

/**
 * The diet card of the home pager, for the day it shows (targetTime).
 */
class DietCardBean {
    var targetTime: Date? = null
}
