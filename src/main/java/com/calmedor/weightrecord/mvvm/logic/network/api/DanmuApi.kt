/*
 * Declares danmu, comment, like and social-profile endpoints as suspend Retrofit calls; here GET
 * paths end in .json and POST paths in .d. Query and form arguments given null are left out of the
 * request, and results come wrapped in HttpResponse except the HEAD probe's raw Response.
 */
package com.calmedor.weightrecord.mvvm.logic.network.api

import com.calmedor.weightrecord.common.bean.DanmuLikeResponse
import com.calmedor.weightrecord.common.bean.DanmuRequest
import com.calmedor.weightrecord.common.bean.DanmuResponse
import com.calmedor.weightrecord.common.bean.ImageVerify
import com.calmedor.weightrecord.common.http.HttpResponse
import com.calmedor.weightrecord.mvvm.logic.model.CommentBean
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface DanmuApi {

    @GET("android/danmu/listUserDanmu.json")
    suspend fun listUserDanmu(
        @Query("pageNum") pageNum: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("userId") userId: Int?,
        @Query("versionCode") versionCode: String?
    ): HttpResponse<List<DanmuResponse>>


    @GET("android/user/getSocialAvatarInfo.json")
    suspend fun getSocialAvatarInfo(@Query("userId") userId: Int?): HttpResponse<ImageVerify>


    @FormUrlEncoded
    @POST("android/danmu/save.d")
    suspend fun saveDanmu(
        @Field("createTime") createTime: Long?,
        @Field("key") key: Long?,
        @Field("recordDay") recordDay: Int?,
        @Field("text") text: String?,
        @Field("targetType") targetType: Int?,
        @Field("userId") userId: Int?,
        @Field("weight") weight: Float?,
        @Field("weightChange") weightChange: Float?,
        @Field("sex") sex: Int?,
        @Field("anonymous") anonymous: String?,
        @Field("versionCode") versionCode: Int?
    ): HttpResponse<DanmuResponse>

    /**
     * The reply payload is typed Any, so callers get no typed result.
     */
    @FormUrlEncoded
    @POST("android/danmu/like.d")
    suspend fun likeDanmu(@Field("userId") userId: Int?, @Field("status") status: Int, @Field("likeType") likeType: Int, @Field("danmuId") danmuId: Long?): HttpResponse<Any>

    /**
     * Unlike listUserDanmu, this list takes both a lastDanmuId cursor and a page number, and imei,
     * cursor, page, pageSize and sceneValue are all required.
     */
    @GET("android/danmu/list.json")
    suspend fun listDanmu(
        @Query("imei") imei: String,
        @Query("lastDanmuId") lastDanmuId: Long,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int,
        @Query("sceneValue") sceneValue: Int,
        @Query("userId") userId: Int?,
        @Query("versionCode") versionCode: Int?
    ): HttpResponse<List<DanmuResponse>>


    @FormUrlEncoded
    @POST("android/danmu/comment.d")
    suspend fun commentDanmu(
        @Field("userId") userId: String,
        @Field("danmuId") danmuId: String?,
        @Field("text") text: String?,
        @Field("replyCommentId") replyCommentId: String?,
        @Field("replyUserId") replyUserId: String?
    ): HttpResponse<DanmuResponse.Comment>

    @FormUrlEncoded
    @POST("android/user/checkSocialName.d")
    suspend fun checkSocialName(
        @Field("userId") userId: String,
        @Field("socialName") danmuId: String?
    ): HttpResponse<Any>

    /**
     * Pages by the last comment id seen rather than a page number.
     */
    @GET("android/danmu/listUserComment.json")
    suspend fun listUserComment(
        @Query("lastCommentId") lastCommentId: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("userId") userId: Int?,
        @Query("versionCode") versionCode: Int?
    ): HttpResponse<List<CommentBean>>

    @GET("android/danmu/listLikeDanmu.json")
    suspend fun listLikeDanmu(
        @Query("pageNum") pageNum: Int?,
        @Query("pageSize") pageSize: Int?,
        @Query("userId") userId: Int?,
        @Query("versionCode") versionCode: String?
    ): HttpResponse<List<DanmuResponse>>
    /**
     * Posts DanmuRequest as a body serialized by the converter Retrofit was built with, while
     * userId and versionCode travel in the query string.
     */
    @POST("android/danmu/save.d")
    suspend fun saveDanmuRequest(@Query("userId") userId: Int?, @Body danmu: DanmuRequest?, @Query("versionCode") versionCode: Int?): HttpResponse<DanmuResponse>

    @HEAD
    suspend fun downloadFile(@Url url: String): Response<Void>

    /**
     * Lists likes of one danmu, paged by lastLikeId; every argument is non-null, so all five are
     * always sent.
     */
    @GET("android/danmu/listLike.json")
    suspend fun listLike(
        @Query("danmuId") danmuId: String,
        @Query("lastLikeId") lastLikeId: Int,
        @Query("pageSize") pageSize: Int,
        @Query("userId") userId: Int,
        @Query("versionCode") versionCode: Int
    ): HttpResponse<List<DanmuLikeResponse>>

}
