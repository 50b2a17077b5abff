/*
 * Holds mutable diet-record values whose fields all start as null, so an unset field stays
 * distinct from false, zero or empty text; instances compare by identity.
 */
package com.calmedor.weightrecord.mvvm.logic.model

class DietRecordState {
    var isSigned: Boolean? = null
    var isRemindOn: Boolean? = null
    var isReminded: Boolean? = null
    var weightGoal: Float? = null
    var dayCount: Int? = null
    var mealCount: Int? = null
    var stepCount: Int? = null
    var weightChange: Float? = null
    var bmi: Float? = null
    var sortOrder: Int? = null
    var pageIndex: Int? = null
    var pageSize: Int? = null
    var activityLevel: Int? = null
    var remark: String? = null
    var createTime: Long? = null
    var updateTime: Long? = null
}
