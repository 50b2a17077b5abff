/*
 * Retrofit builds the implementation of these declarations. Each call yields an Observable of the
 * HttpResponse envelope: GET paths with query parameters, form-encoded POSTs to ".d" paths, and
 * two POSTs carrying a SignCard.UpLoadSignCard as a JSON body. Methods typed with a raw
 * HttpResponse give the caller only the result code. Since the converter lets every code through
 * except the token one, each subscriber must check result.getCode() itself.
 */
package com.calmedor.weightrecord.common.http;

import com.calmedor.weightrecord.common.SearchDietResponse;
import com.calmedor.weightrecord.common.bean.DietUnitConfigResponse;
import com.calmedor.weightrecord.common.bean.Food;
import com.calmedor.weightrecord.common.bean.HotFood;
import com.calmedor.weightrecord.common.bean.NewFoodDetail;
import com.calmedor.weightrecord.common.bean.UnitInfoBean;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.table.CustomExerciseDetail;
import com.calmedor.weightrecord.db.table.CustomFoodDetail;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The Rx service for food and exercise search, units, custom foods/exercises and sign cards.
 * signType is the card type (1001-1004 meals, 2001-2005 exercise).
 */
public interface DietApi {

    /**
     * Foods whose names contain the given text.
     */
    @GET("android/diet/searchFood.json")
    Observable<HttpResponse<Food>> getFood(@Query("signType") int signType, @Query("userId") int userId, @Query("name") String name);

    @GET("android/foodlist/foodDetail.json")
    Observable<HttpResponse<NewFoodDetail>> getNewFoodDetail(@Query("foodId") Integer foodId, @Query("foodName") String foodName,
                                                             @Query("foodType") Integer foodType, @Query("userId") int userId,
                                                             @Query("versionCode") int versionCode);

    /**
     * The only read here that sends no userId; size is passed through as the requested count.
     */
    @GET("android/diet/listHotFood.json")
    Observable<HttpResponse<List<HotFood>>> getHotFoods(@Query("size") int size, @Query("versionCode") int versionCode);

    /**
     * The sign card config as one JSON text in data.
     */
    @GET("android/diet/getSignCardConfig.json")
    Observable<HttpResponse<String>> getSignCardConfig(@Query("versionCode") String versionCode);

    /**
     * The unit configuration, when it is newer than versionCode.
     */
    @GET("android/diet/getUnitConfig.json")
    Observable<HttpResponse<DietUnitConfigResponse>> getDietUnitConfig(@Query("userId") int userId, @Query("versionCode") int versionCode);

    /**
     * Same shape as getCustomFoods: userId and versionCode in, a list in data.
     */
    @GET("android/diet/listCustomExercise.json")
    Observable<HttpResponse<List<CustomExerciseDetail>>> getCustomExercises(@Query("userId") int userId, @Query("versionCode") int versionCode);

    @GET("android/diet/listCustomFood.json")
    Observable<HttpResponse<List<CustomFoodDetail>>> getCustomFoods(@Query("userId") int userId, @Query("versionCode") int versionCode);

    /**
     * The user's sign cards changed since startTime (seconds).
     */
    @GET("android/signcard/list.json")
    Observable<HttpResponse<List<SignCard>>> getSignCards(@Query("startTime") int startTime, @Query("userId") int userId,
                                                          @Query("versionCode") int versionCode);

    @FormUrlEncoded
    @POST("android/signcard/add.d")
    Observable<HttpResponse<SignCard>> addSignCard(@Field("cardName") String cardName, @Field("cardType") int cardType,
                                                   @Field("createTime") int createTime, @Field("eventTime") int eventTime,
                                                   @Field("text") String text, @Field("labels") String labels,
                                                   @Field("userId") String userId, @Field("questions") String questions,
                                                   @Field("versionCode") int versionCode);

    /**
     * The card with its foods or exercises goes as the JSON body.
     */
    @POST("android/signcard/save.d")
    Observable<HttpResponse<SignCard>> uploadSignCard(@Query("userId") String userId, @Body SignCard.UpLoadSignCard card,
                                                      @Query("versionCode") int versionCode);

    /**
     * data is one pre-serialized string. The raw envelope means only the result code comes back to
     * the caller.
     */
    @FormUrlEncoded
    @POST("android/signcard/uploadCardData.d")
    Observable<HttpResponse> uploadCardData(@Field("signType") int signType, @Field("data") String data, @Field("userId") int userId);

    /**
     * The field names are sent exactly as spelled, snake_case included. All values except cardType
     * and userId are passed as strings the caller has already formatted.
     */
    @FormUrlEncoded
    @POST("android/diet/collectBehavior.d")
    Observable<HttpResponse> collectDietBehavior(@Field("bhv_time") String bhvTime, @Field("bhv_type") String bhvType,
                                                 @Field("cardType") int cardType, @Field("item_id") String itemId,
                                                 @Field("rn") String rn, @Field("trace_info") String traceInfo,
                                                 @Field("userId") int userId);

    /**
     * The card is identified only by its id string; no userId is sent.
     */
    @FormUrlEncoded
    @POST("android/signcard/delete.d")
    Observable<HttpResponse> deleteSignCard(@Field("id") String id);

    /**
     * Same fields as addSignCard, except that id names the card to change and coverId takes the
     * place of createTime.
     */
    @FormUrlEncoded
    @POST("android/signcard/update.d")
    Observable<HttpResponse<SignCard>> updateSignCard(@Field("cardName") String cardName, @Field("cardType") int cardType,
                                                      @Field("coverId") String coverId, @Field("eventTime") int eventTime,
                                                      @Field("id") String id, @Field("text") String text,
                                                      @Field("labels") String labels, @Field("userId") String userId,
                                                      @Field("questions") String questions, @Field("versionCode") int versionCode);

    /**
     * Same body type and query parameters as uploadSignCard, but sent to update.json instead of
     * save.d.
     */
    @POST("android/signcard/update.json")
    Observable<HttpResponse<SignCard>> updateUploadedSignCard(@Query("userId") String userId, @Body SignCard.UpLoadSignCard card,
                                                              @Query("versionCode") int versionCode);

    /**
     * Whether a food of this name exists for the user.
     */
    @GET("android/diet/checkFood.json")
    Observable<HttpResponse> checkFood(@Query("name") String name, @Query("userId") int userId);

    /**
     * The units and amounts known for a food or exercise name.
     */
    @GET("android/diet/getUnitItem.json")
    Observable<HttpResponse<SearchDietResponse.UnitItem>> getUnitItem(@Query("signType") int signType, @Query("name") String name,
                                                                      @Query("userId") int userId);

    /**
     * Only userId is sent, with no versionCode, so the full list is fetched each time.
     */
    @GET("android/diet/listUnitInfo.json")
    Observable<HttpResponse<List<UnitInfoBean>>> getUnitInfoList(@Query("userId") int userId);

    /**
     * units is the JSON of the UnitItem used for name; type 1 for an exercise, 0 for a food.
     */
    @FormUrlEncoded
    @POST("android/diet/uploadUnitItem.d")
    Observable<HttpResponse> uploadUnitItem(@Field("units") String units, @Field("name") String name, @Field("userId") int userId,
                                            @Field("type") int type);

    /**
     * Foods (or exercises, for an exercise signType) whose names contain the given text.
     */
    @GET("android/diet/searchDiet.json")
    Observable<HttpResponse<SearchDietResponse>> searchDiet(@Query("signType") int signType, @Query("classType") String classType,
                                                            @Query("userId") int userId, @Query("name") String name);
}
