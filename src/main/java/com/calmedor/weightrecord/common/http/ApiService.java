/*
 * Declares Retrofit endpoints, each returning an RxJava Observable of the HttpResponse envelope,
 * with the type argument giving the type of its data. The request is made when the Observable is
 * subscribed, not when the method is called. POSTs send form fields built from @Field values, and
 * GETs send @Query values in the URL. Boxed parameters may be null, and Retrofit then leaves that
 * field or query out, while primitive ones are always sent. The relative paths resolve against the
 * base URL of the Retrofit instance that builds this interface.
 */
package com.calmedor.weightrecord.common.http;

import com.calmedor.weightrecord.common.OSSTokenResponse;
import com.calmedor.weightrecord.common.bean.BannerEntryResponse;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.db.UserTargetProgress;
import com.calmedor.weightrecord.db.WeightTag;
import com.calmedor.weightrecord.mvvm.logic.model.DietPlanBean;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The Rx service for the user, settings, tags, banners, target progress and the app log. Replies
 * that callers only check the result code of are declared as plain HttpResponse.
 */
public interface ApiService {

    /**
     * Binds a new account by a WeChat (openId/unionId), QQ (qqOpenId/qqUnionId) or phone
     * (phoneToken) credential.
     */
    @FormUrlEncoded
    @POST("android/user/bindAccount.d")
    Observable<HttpResponse<UserBaseModel>> bindAccount(@Field("appId") int appId, @Field("platform") int platform,
                                                        @Field("openId") String openId, @Field("unionId") String unionId,
                                                        @Field("qqOpenId") String qqOpenId, @Field("qqUnionId") String qqUnionId,
                                                        @Field("phoneToken") String phoneToken, @Field("versionCode") String versionCode);

    /**
     * Logs in with a third-party id pair; a null qqUnionId is left out, and userId, being an int,
     * is always sent.
     */
    @FormUrlEncoded
    @POST("android/user/thirdPartyLogin.d")
    Observable<HttpResponse<UserBaseModel>> thirdPartyLogin(@Field("openId") String openId, @Field("unionId") String unionId,
                                                            @Field("qqUnionId") String qqUnionId, @Field("userId") int userId);

    /**
     * userId is boxed, so a call with null sends the request with no userId query.
     */
    @GET("android/user/getUser.json")
    Observable<HttpResponse<UserBaseModel>> getUser(@Query("userId") Integer userId);

    /**
     * Queries by loginToken alone; a null token sends the GET with no query.
     */
    @GET("android/user/getUserByToken.json")
    Observable<HttpResponse<UserBaseModel>> getUserByToken(@Query("loginToken") String loginToken);

    /**
     * All four values are primitive ints, so none of them can be left out.
     */
    @FormUrlEncoded
    @POST("android/user/bindUser.d")
    Observable<HttpResponse<UserBaseModel>> bindUser(@Field("bindType") int bindType, @Field("bindUserId") int bindUserId,
                                                     @Field("toUserId") int toUserId, @Field("userId") int userId);

    /**
     * Unlike getUser, userId here is a primitive int, so it is always sent.
     */
    @GET("android/user/getUserInfo.json")
    Observable<HttpResponse> getUserInfo(@Query("userId") int userId);

    /**
     * Any null string among phone, code and phoneToken is left out of the form, while the three
     * int fields are always sent.
     */
    @FormUrlEncoded
    @POST("android/user/phoneLogin.d")
    Observable<HttpResponse<UserBaseModel>> phoneLogin(@Field("phone") String phone, @Field("code") String code,
                                                       @Field("phoneToken") String phoneToken, @Field("platform") int platform,
                                                       @Field("userId") int userId, @Field("versionCode") int versionCode);

    /**
     * Posts only phone and userId; a null phone leaves the form with userId alone.
     */
    @FormUrlEncoded
    @POST("android/user/sendCode.d")
    Observable<HttpResponse> sendPhoneCode(@Field("phone") String phone, @Field("userId") int userId);

    /**
     * Both fields are ints, so each call sends both the type and the user.
     */
    @FormUrlEncoded
    @POST("android/user/unbind.d")
    Observable<HttpResponse> unbindThirdParty(@Field("oauthType") int oauthType, @Field("userId") int userId);

    /**
     * Only the non-null fields are sent, so callers pass null for what does not change.
     */
    @FormUrlEncoded
    @POST("android/user/updateUser.d")
    Observable<HttpResponse> updateUser(@Field("avatarUrl") String avatarUrl, @Field("height") Integer height,
                                        @Field("initialWeight") String initialWeight, @Field("initialWeightDateNum") Integer initialWeightDateNum,
                                        @Field("nickName") String nickName, @Field("socialName") String socialName,
                                        @Field("socialAvatar") String socialAvatar, @Field("sex") Integer sex,
                                        @Field("userId") int userId, @Field("year") Integer year,
                                        @Field("activityModel") Integer activityModel);

    /**
     * isReplace is boxed and optional: null leaves it out, so the server gets only the name and
     * userId.
     */
    @FormUrlEncoded
    @POST("android/user/checkSocialName.d")
    Observable<HttpResponse> checkSocialName(@Field("socialName") String socialName, @Field("userId") int userId,
                                             @Field("isReplace") Integer isReplace);

    /**
     * userId may be null, which drops it from the query, while versionCode is always sent.
     */
    @GET("android/config/listBanner.json")
    Observable<HttpResponse<List<BannerEntryResponse>>> getBannerEntries(@Query("userId") Integer userId,
                                                                        @Query("versionCode") int versionCode);

    /**
     * Reports device details; userId is boxed, so a log can be posted with no user, and the
     * remaining non-string values are ints that always go out.
     */
    @FormUrlEncoded
    @POST("android/log/appLog.d")
    Observable<HttpResponse> postAppLog(@Field("appVersion") String appVersion, @Field("androidId") String androidId,
                                        @Field("model") String model, @Field("notificationStatus") int notificationStatus,
                                        @Field("platform") int platform, @Field("skinId") int skinId,
                                        @Field("userId") Integer userId);

    /**
     * Every plan field is a String, so callers format numbers and dates themselves; any field
     * passed as null is left out of the form.
     */
    @FormUrlEncoded
    @POST("android/signplan/createFoodPlan.d")
    Observable<HttpResponse<DietPlanBean>> createDietPlan(@Field("userId") int userId, @Field("planName") String planName,
                                                          @Field("activityModel") String activityModel, @Field("caloryGap") String caloryGap,
                                                          @Field("endDateNum") String endDateNum, @Field("loseWeight") String loseWeight,
                                                          @Field("startWeight") String startWeight, @Field("sex") String sex,
                                                          @Field("height") String height, @Field("startDateNum") String startDateNum,
                                                          @Field("year") String year, @Field("days") String days);

    /**
     * The settings come back as one JSON text in data.
     */
    @GET("android/setting/getSetting.json")
    Observable<HttpResponse<String>> getSetting(@Query("userId") int userId, @Query("versionCode") int versionCode);

    /**
     * Only targetWeight, remindTime and the boxed flags can be left out by passing null; userId,
     * isOpenRemind and versionCode are primitive ints and always go out.
     */
    @FormUrlEncoded
    @POST("android/setting/uploadSetting.d")
    Observable<HttpResponse> uploadSetting(@Field("userId") int userId, @Field("targetWeight") Float targetWeight,
                                           @Field("remindTime") String remindTime, @Field("targetType") Integer targetType,
                                           @Field("unit") Integer unit, @Field("unitLocation") Integer unitLocation,
                                           @Field("decimalLength") Integer decimalLength, @Field("showHistogramEmoji") Integer showHistogramEmoji,
                                           @Field("isOpenRemind") int isOpenRemind, @Field("dayDetailType") Integer dayDetailType,
                                           @Field("isOpenDanmu") Integer isOpenDanmu, @Field("danmuSpeedType") Integer danmuSpeedType,
                                           @Field("isSendDanmakuSync") Integer isSendDanmakuSync,
                                           @Field("firstPlanDateNum") Integer firstPlanDateNum, @Field("versionCode") int versionCode);

    /**
     * Sends the skin's look; blur, brightness and the colour and image strings can be null and are
     * then left out, while skinId and userId are always sent.
     */
    @FormUrlEncoded
    @POST("android/setting/updateSkin.d")
    Observable<HttpResponse> updateSkin(@Field("blur") Integer blur, @Field("brightness") Integer brightness,
                                        @Field("skinBgColor") String skinBgColor, @Field("skinColor") String skinColor,
                                        @Field("skinId") int skinId, @Field("skinImage") String skinImage,
                                        @Field("userId") int userId);

    /**
     * targetProgress is the JSON array of the user's target progress rows.
     */
    @FormUrlEncoded
    @POST("android/target/uploadTargetProgress.d")
    Observable<HttpResponse> postTargetProgress(@Field("userId") int userId, @Field("targetProgress") String targetProgress);

    /**
     * Returns the stored progress rows as a typed list, as the counterpart of postTargetProgress.
     */
    @GET("android/target/listTargetProgress.json")
    Observable<HttpResponse<List<UserTargetProgress>>> fetchTargetProgress(@Query("userId") int userId);

    /**
     * Searches tags by name for a user and type; a null tagName drops that query.
     */
    @GET("android/tag/queryTag.json")
    Observable<HttpResponse> queryTag(@Query("userId") int userId, @Query("type") int type, @Query("tagName") String tagName);

    /**
     * The default tags changed since updateTime (seconds).
     */
    @GET("android/tag/listDefaultTag.json")
    Observable<HttpResponse<List<WeightTag>>> getDefaultTags(@Query("updateTime") int updateTime);

    /**
     * Takes only userId, with no update time as getDefaultTags has.
     */
    @GET("android/tag/listUserTag.json")
    Observable<HttpResponse<List<WeightTag>>> getUserTags(@Query("userId") int userId);

    /**
     * tags is the JSON array of the tags; the reply echoes the stored ones.
     */
    @FormUrlEncoded
    @POST("android/tag/uploadTags.d")
    Observable<HttpResponse<List<WeightTag>>> uploadTags(@Field("userId") int userId, @Field("tags") String tags);

    /** The image storage credentials. */
    @GET("android/oss/getToken.json")
    Observable<HttpResponse<OSSTokenResponse>> fetchOssToken(@Query("userId") String userId);
}
