/*
 * Declares diet-plan endpoints as suspend Retrofit calls: one GET lists a user's plans and three
 * form-encoded POSTs edit, change or delete one.
 */
package com.calmedor.weightrecord.mvvm.logic.network.api

import com.calmedor.weightrecord.common.http.HttpResponse
import com.calmedor.weightrecord.mvvm.logic.model.DietPlanBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface DietPlanApi {
    /**
     * Both the list and its entries are nullable, so callers must check each level before use.
     */
    @GET("android/signplan/listUserSignPlan.json")
    suspend fun listUserSignPlan(
        @Query("type") type: Int?,
        @Query("userId") userId: Int?,
        @Query("versionCode") versionCode: Int
    ): HttpResponse<List<DietPlanBean?>?>

    /**
     * editFoodPlan addresses an existing plan by planId and can set status; any argument left null
     * is omitted from the form body.
     */
    @FormUrlEncoded
    @POST("android/signplan/editFoodPlan.d")
    suspend fun editFoodPlan(
        @Field("userId") userId: Int,
        @Field("activityModel") activityModel: Int?,
        @Field("caloryGap") caloryGap: Int?,
        @Field("planName") planName: String?,
        @Field("sex") sex: Int?,
        @Field("height") height: Int?,
        @Field("planId") planId: String?,
        @Field("status") status: Int?,
        @Field("startDateNum") startDateNum: Int?,
        @Field("endDateNum") endDateNum: Int?,
        @Field("year") year: Int?
    ): HttpResponse<DietPlanBean?>

    /**
     * Unlike editFoodPlan, changeFoodPlan takes no planId and sends weight figures, day count and
     * start date, with userId, sex and startDateNum always present.
     */
    @FormUrlEncoded
    @POST("android/signplan/changeFoodPlan.d")
    suspend fun changeFoodPlan(
            @Field("userId") userId: Int,
            @Field("planName") planName: String?,
            @Field("sex") sex: Int,
            @Field("year") year: Int?,
            @Field("height") height: Int?,
            @Field("days") days: Int?,
            @Field("startDateNum") startDateNum: Int,
            @Field("endDateNum") endDateNum: Int?,
            @Field("loseWeight") loseWeight: Float?,
            @Field("startWeight") startWeight: Float?,
            @Field("caloryGap") caloryGap: Int?,
            @Field("activityModel") activityModel: Int?
    ): HttpResponse<DietPlanBean?>

    /**
     * Targets the plan by deletePlanDateNum rather than an id; the response itself is nullable.
     */
    @FormUrlEncoded
    @POST("android/signplan/delFoodPlan.d")
    suspend fun delFoodPlan(
        @Field("userId") userId: Int?,
        @Field("deletePlanDateNum") deletePlanDateNum: Int?
    ): HttpResponse<DietPlanBean?>?
}
