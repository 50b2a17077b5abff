/*
 * Declares the user account endpoints as Retrofit suspend calls: login, sending a verification
 * code, fetching an auth token, binding a phone and retaining an account. Each method posts
 * form-urlencoded fields to a path ending in ".d" and gets back the parsed body wrapped in
 * HttpResponse. Retrofit leaves out any @Field whose argument is null, so the nullable parameters
 * let callers send only the fields a given login or binding route needs.
 */
package com.calmedor.weightrecord.mvvm.logic.network.api

import com.calmedor.weightrecord.common.bean.AuthToken
import com.calmedor.weightrecord.common.http.HttpResponse
import com.calmedor.weightrecord.db.UserBaseModel
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Retrofit builds the implementation at runtime, and every method is suspend, so callers must
 * invoke these from a coroutine.
 */
interface UserApi {
    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("android/user/login.d")
    suspend fun login(
        @Field("appId") appId: Int,
        @Field("code") code: String?,
        @Field("phone") phone: String?,
        @Field("phoneToken") phoneToken: String?,
        @Field("platform") platform: Int?,
        @Field("qqUnionId") qqUnionId: String?,
        @Field("unionId") unionId: String?,
        @Field("versionCode") versionCode: Int
    ): HttpResponse<UserBaseModel>

    /**
     * The payload type is Void, so a caller can learn only whether sending succeeded from the
     * HttpResponse wrapper. When userId is null the field is not sent.
     */
    @FormUrlEncoded
    @POST("android/user/sendCode.d")
    suspend fun sendVerifyCode(
        @Field("phone") phone: String,
        @Field("type") type: String,
        @Field("userId") userId: Int?,
    ): HttpResponse<Void>


    /**
     * 获取授权
     */
    @FormUrlEncoded
    @POST("android/user/getAuth.d")
    suspend fun getAuthToken(
        @Field("userId") id: Int
    ): HttpResponse<AuthToken>

    /**
     * 绑定手机号
     */
    @FormUrlEncoded
    @POST("android/user/bindPhone.d")
    suspend fun bindPhone(
        @Field("phone") phone: String?,
        @Field("code") code: String?,
        @Field("phoneToken") phoneToken: String?,
        @Field("platform") platform: Int?,
        @Field("userId") userId: Int?,
        @Field("versionCode") versionCode: Int?
    ): HttpResponse<UserBaseModel>

    /**
     * 留存账号
     */
    @FormUrlEncoded
    @POST("android/user/retainAccount.d")
    suspend fun retainAccount(
        @Field("bindType") bindType: Int,
        @Field("bindUserId") bindUserId: Int,
        @Field("toUserId") toUserId: Int,
        @Field("userId") userId: Int
    ): HttpResponse<UserBaseModel>
}
