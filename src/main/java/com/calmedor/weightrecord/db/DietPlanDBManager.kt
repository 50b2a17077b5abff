/*
 * Builds per-user diet plan queries on top of OrmDbManager. Each entry method stores a mode, and
 * any argument, in the inherited mode and args fields, and the overridden queryBuilder reads them
 * to add where, order and limit clauses. Because that state lives on the instance, the mode must
 * be set just before the query runs, and one instance should not serve two queries at the same
 * time. Every query also filters by UserSession's current userId.
 */
package com.calmedor.weightrecord.db

import android.content.Context
import com.j256.ormlite.stmt.QueryBuilder
import com.j256.ormlite.stmt.StatementBuilder
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.logic.model.DietPlanBean

class DietPlanDBManager: OrmDbManager {

    constructor(context:Context) : super(context)

    private val MODE_CURRENT_PLAN = 1
    private val MODE_LIST_PLANS = 2
    private val MODE_BY_START_DATE = 3

    /**
     * Only sets state and returns this, so the caller still has to run the query; a plan with
     * startDateNum 10 and endDateNum 20 matches any tarDateNum from 10 to 20, both ends included.
     */
    fun queryPlanForDate(tarDateNum: Int) : DietPlanDBManager? {
        mode = MODE_CURRENT_PLAN
        args = arrayOf(tarDateNum)
        return this
    }

    fun queryAllPlans(): DietPlanDBManager {
        mode = MODE_LIST_PLANS
        return this
    }

    /**
     * Unlike the other two entry methods, this one runs the query at once through queryFirst and
     * returns the first matching row, or null if none.
     */
    fun findPlanByStartDate(startDateNum: Int): DietPlanBean? {
        mode = MODE_BY_START_DATE
        args = arrayOf(startDateNum)
        return queryFirst(DietPlanBean::class.java)
    }

    override fun <T : Any?> queryBuilder(q: StatementBuilder<T, *>?): StatementBuilder<T, *>? {
        if (mode == MODE_CURRENT_PLAN) {
            val queryBuilder = q as QueryBuilder<T, *>
            val tDateNum = args[0] as Int
            queryBuilder.where()
                .le("startDateNum", tDateNum)
                .and()
                .ge("endDateNum", tDateNum)
                .and()
                .eq("planName", "生酮饮食")
                .and()
                .eq("userId", UserSession.getInstance().userId)
            // When plan ranges overlap, limit(1) with ascending startDateNum keeps the plan that
            // starts earliest.
            queryBuilder
                .limit(1)
                .orderBy("startDateNum", true)
            return queryBuilder
        } else if (mode == MODE_LIST_PLANS) {
            val queryBuilder = q as QueryBuilder<T, *>
            queryBuilder.where().eq("userId", UserSession.getInstance().userId)
                .and()
                .eq("type", "1")
            queryBuilder.orderBy("startDateNum", false);
            return queryBuilder
        } else if (mode == MODE_BY_START_DATE) {
            val queryBuilder = q as QueryBuilder<T, *>
            val startDateNum = args[0] as Int
            queryBuilder.where()
                .eq("userId", UserSession.getInstance().userId)
                .and()
                .eq("type", 1)
                .and()
                .eq("startDateNum", startDateNum)

            queryBuilder.orderBy("startDateNum", false);
            return queryBuilder
        }
        // Any other mode value gets null.
        return null
    }
}
