/*
 * Stores a diet plan as an ORMLite row in table_10. The row holds the user's body data, plan
 * dates, weight-loss goal, calorie gap and reminder settings. The companion holds constants for
 * activity level, status and plan names.
 */
package com.calmedor.weightrecord.mvvm.logic.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

/**
 * Description : 饮食计划记录
 */
@DatabaseTable(tableName = "table_10")
class DietPlanBean : Serializable {
    /**
     * ORMLite treats the default 0 as unset and fills in a generated key when the row is created.
     */
    @DatabaseField(generatedId = true)
    var id: Int = 0

    @DatabaseField
    var createTime: Int? = null
    @DatabaseField
    var updateTime: String? = null
    @DatabaseField
    var userId: Int? = null
    @DatabaseField
    var year: Int? = null
    @DatabaseField
    var sex: Int? = null
    @DatabaseField
    var planId: Int? = null
    @DatabaseField
    var planName: String? = null
    @DatabaseField
    var days: Int? = null
    @DatabaseField
    var weekDays: Int? = null
    @DatabaseField
    var status: Int? = null
    @DatabaseField
    var startDateNum: Int? = null
    @DatabaseField
    var height: Int? = null
    @DatabaseField
    var loseWeight: Float? = null
    @DatabaseField
    var type: Int? = null
    @DatabaseField
    var startWeight: Float? = null
    @DatabaseField
    var endDateNum: Int? = null
    @DatabaseField
    var activityModel: Int? = null
    @DatabaseField
    var caloryGap: Int? = null
    @DatabaseField
    var icon: String? = null
    @DatabaseField
    var remindTime: String? = null //提醒时间
    @DatabaseField
    var remindDay: String? = null //提醒日历
    @DatabaseField
    var remindStatus: Int? = null

    /**
     * The work levels rank LIGHT_WORK 1, NORMAL_WORK 2 and HEAVY_WORK 3. STATUS_NORMAL is 0 and
     * STATUS_FINISH is 3, with no status values between them defined here.
     */
    companion object {
        const val HEAVY_WORK = 3
        const val NORMAL_WORK = 2
        const val LIGHT_WORK = 1

        const val STATUS_NORMAL = 0
        const val STATUS_FINISH = 3
        /**
         * The plan-name constants are the Chinese display strings for a balanced plan and a
         * ketogenic plan.
         */
        const val DIET_PLAN_NORMAL = "均衡饮食"
        const val DIET_PLAN_SPECIAL = "生酮饮食"
    }
}
