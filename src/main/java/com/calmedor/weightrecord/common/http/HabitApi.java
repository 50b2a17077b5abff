package com.calmedor.weightrecord.common.http;

import com.calmedor.weightrecord.common.bean.HabitBean;
import com.calmedor.weightrecord.common.bean.UserHabitBean;
import com.calmedor.weightrecord.common.bean.UserHabitSettingBean;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The Rx service for habits (water, bowel movement, early rise, early sleep, menstruation): the
 * user's habit settings, their order and the daily habit records.
 */
public interface HabitApi {

    /**
     * habits is the JSON array of the habit types in their new order.
     */
    @FormUrlEncoded
    @POST("android/habit/uploadSort.d")
    Observable<HttpResponse> uploadHabitSort(@Field("userId") int userId, @Field("habits") String habits);

    @GET("android/habit/listHabitSetting.json")
    Observable<HttpResponse<List<UserHabitSettingBean>>> getHabitSettingList(@Query("userId") int userId, @Query("versionCode") long versionCode);

    @GET("android/habit/listHabit.json")
    Observable<HttpResponse<List<HabitBean>>> getHabitSettings(@Query("userId") Integer userId, @Query("versionCode") long versionCode);

    @GET("android/habit/listUserHabit.json")
    Observable<HttpResponse<List<UserHabitBean>>> getUserHabitList(@Query("userId") int userId, @Query("versionCode") long versionCode);

    @FormUrlEncoded
    @POST("android/habit/updateHabitSetting.d")
    Observable<HttpResponse> updateHabitSetting(@Field("alert") int alert, @Field("alertTime") String alertTime,
                                                @Field("alertTimeInterval") Integer alertTimeInterval,
                                                @Field("menstruationCycle") Integer menstruationCycle,
                                                @Field("menstruationDays") Integer menstruationDays,
                                                @Field("menstruationForecast") Integer menstruationForecast,
                                                @Field("menstruationRecentDatenum") Integer menstruationRecentDatenum,
                                                @Field("name") String name, @Field("overAlertTime") String overAlertTime,
                                                @Field("status") int status, @Field("userId") int userId, @Field("type") int type,
                                                @Field("smartMenstruationCycle") Integer smartMenstruationCycle,
                                                @Field("smartMenstruationDays") Integer smartMenstruationDays,
                                                @Field("targetCount") Integer targetCount);

    /**
     * habits is the JSON array of the habit records to store.
     */
    @FormUrlEncoded
    @POST("android/habit/uploadHabits.d")
    Observable<HttpResponse> uploadHabits(@Field("habits") String habits);

    /**
     * Moves the habit of this type to the top of the user's list.
     */
    @FormUrlEncoded
    @POST("android/habit/sortHabit.d")
    Observable<HttpResponse> sortHabit(@Field("userId") int userId, @Field("type") int type);
}
