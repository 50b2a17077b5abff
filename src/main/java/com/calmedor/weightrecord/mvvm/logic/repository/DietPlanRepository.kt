/*
 * Provides one shared object for diet plan network calls: listing, creating, editing and deleting
 * plans through DietPlanApi. It also has a generic helper that gets an ORMLite DAO from
 * DatabaseHelper. The methods that take a DietPlanBean unpack it into positional arguments and
 * apply !! to several fields. A missing value there throws NullPointerException before any request
 * is sent.
 */
package com.calmedor.weightrecord.mvvm.logic.repository

import com.j256.ormlite.dao.Dao
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.common.http.ApiService
import com.calmedor.weightrecord.db.DatabaseHelper
import com.calmedor.weightrecord.mvvm.logic.model.DietPlanBean
import com.calmedor.weightrecord.mvvm.logic.network.RetrofitClient
import com.calmedor.weightrecord.mvvm.logic.network.api.DietPlanApi
import java.sql.SQLException

object DietPlanRepository {
    /**
     * Created once, on first access to the object, and reused by every call after that.
     */
    private val dietPlanApi = RetrofitClient.createService(DietPlanApi::class.java)
    private val httpService = RetrofitClient.createService(ApiService::class.java)
    suspend fun getDietPlanList(type:Int?,userId:Int?,versionCode:Int)=
      dietPlanApi.listUserSignPlan(type,userId,versionCode)

    suspend fun editDietPlan(userId:Int,activityModel:Int?,caloryGap:Int?,planName:String?,sex:Int?,height:Int?,planId:String?,status:Int?,startDateNum:Int?,endDateNum:Int?,year:Int?)
    =dietPlanApi.editFoodPlan(userId, activityModel, caloryGap, planName, sex, height,planId,status, startDateNum, endDateNum, year)


    /**
     * userId, sex, year and startDateNum must be non-null. The other bean fields are passed
     * through as they are, even if null.
     */
    suspend fun addDietPlan(dietPlanBean: DietPlanBean)=dietPlanApi.changeFoodPlan(dietPlanBean.userId!!,dietPlanBean.planName,dietPlanBean.sex!!,dietPlanBean.year!!,dietPlanBean.height,dietPlanBean.days,dietPlanBean.startDateNum!!,dietPlanBean.endDateNum,dietPlanBean.loseWeight,dietPlanBean.startWeight,dietPlanBean.caloryGap,dietPlanBean.activityModel)

    suspend fun deleteDietPlan(userId: Int,deletePlanDateNum:Int)=dietPlanApi.delFoodPlan(userId,deletePlanDateNum)

    /**
     * This calls the same editFoodPlan endpoint as editDietPlan. Here userId, planName, height,
     * planId, status, startDateNum and year must all be set. planId is turned into a String
     * because editFoodPlan takes the id as text.
     */
    suspend fun updateDietPlan(dietPlanBean: DietPlanBean)=dietPlanApi.editFoodPlan(dietPlanBean.userId!!,dietPlanBean.activityModel,dietPlanBean.caloryGap,dietPlanBean.planName!!,dietPlanBean.sex,dietPlanBean.height!!,dietPlanBean.planId!!.toString(),dietPlanBean.status!!,dietPlanBean.startDateNum!!,dietPlanBean.endDateNum,dietPlanBean.year!!)
    /**
     * Because the function is inline with a reified type, T::class.java can be read at runtime.
     * The returned DAO uses Int primary keys, so it fits only tables keyed by Int.
     */
    @Throws(SQLException::class)
    inline fun <reified T> getDao(): Dao<T, Int> {
        // Asks for the helper instance with the application context, not an Activity context.
        val daoManager: DatabaseHelper = DatabaseHelper.getInstance(MainApplication.mContext)
        return daoManager.getDao<Dao<T, Int>, T>(T::class.java)
    }

}
