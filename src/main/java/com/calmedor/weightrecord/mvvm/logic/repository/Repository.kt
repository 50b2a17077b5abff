/*
 * Single shared entry point for server requests about danmu, comments, likes, weight records and
 * user accounts. It builds one DanmuApi and one UserApi service through RetrofitClient and routes
 * each suspend method to one of them, passing the arguments through mostly unchanged. Most methods
 * hand back the HttpResponse wrapper for the caller to inspect. The danmu and comment list queries
 * instead pass the result through apiData() and return plain lists. Every method suspends, so it
 * must be called from a coroutine.
 */
package com.calmedor.weightrecord.mvvm.logic.repository

import com.calmedor.weightrecord.common.bean.AuthToken
import com.calmedor.weightrecord.common.bean.DanmuLikeResponse
import com.calmedor.weightrecord.common.bean.DanmuRequest
import com.calmedor.weightrecord.common.bean.DanmuResponse
import com.calmedor.weightrecord.common.bean.ImageVerify
import com.calmedor.weightrecord.common.http.HttpResponse
import com.calmedor.weightrecord.db.UserBaseModel
import com.calmedor.weightrecord.mvvm.logic.model.CommentBean
import com.calmedor.weightrecord.mvvm.logic.network.RetrofitClient
import com.calmedor.weightrecord.mvvm.logic.network.api.DanmuApi
import com.calmedor.weightrecord.mvvm.logic.network.api.UserApi

object Repository {
    /**
     * Kotlin builds both services once, when the object is first accessed, and every method below
     * then reuses them.
     */
    private val danmuApi: DanmuApi =
        RetrofitClient.createService(DanmuApi::class.java)

    private val userApi: UserApi =
        RetrofitClient.createService(UserApi::class.java)

    /**
     * Despite its name, this goes through userApi.bindPhone and inserts the fixed values 2 and 1,
     * which callers cannot change.
     */
    suspend fun loginByPhone(
        phone: String?,
        code: String?,
        phoneToken: String?,
        userId: Int?
    ): HttpResponse<UserBaseModel> =
        userApi.bindPhone(phone, code, phoneToken, 2, userId, 1)

    /**
     * The response body is typed as Any, so callers should not rely on its shape.
     */
    suspend fun bindSocial(userId: String, socialName: String): HttpResponse<Any> =
        danmuApi.checkSocialName(userId, socialName)

    /**
     * Both reply IDs default to null, so a plain call sends no reply target.
     */
    suspend fun postDanmuComment(
        userId: String,
        danmuId: String?,
        text: String,
        replyCommentId: String? = null,
        replyUserId: String? = null
    ): HttpResponse<DanmuResponse.Comment> =
        danmuApi.commentDanmu(userId, danmuId, text, replyCommentId, replyUserId)

    /**
     * The return type is whatever DanmuApi.downloadFile declares, with no wrapping or unwrapping
     * here.
     */
    suspend fun fetchUrl(url: String) = danmuApi.downloadFile(url)

    suspend fun getAuthToken(userId: Int): HttpResponse<AuthToken> = userApi.getAuthToken(userId)

    /**
     * Both lastDanmuId and page are forwarded, and apiData() turns the response into the list
     * callers receive.
     */
    suspend fun getDanmuListNew(
        imei: String,
        lastDanmuId: Long,
        page: Int,
        pageSize: Int,
        sceneValue: Int,
        userId: Int?,
        versionCode: Int,
    ): List<DanmuResponse> =
        danmuApi.listDanmu(imei, lastDanmuId, page, pageSize, sceneValue, userId, versionCode)
            .apiData()

    suspend fun getImageVerify(userId: Int): HttpResponse<ImageVerify> =
        danmuApi.getSocialAvatarInfo(userId)

    suspend fun updateDanmuLike(
        userId: Int,
        status: Int,
        likeType: Int,
        danmuId: Long,
    ): HttpResponse<Any> = danmuApi.likeDanmu(userId, status, likeType, danmuId)

    /**
     * Unlike the other like and danmu list queries, this returns the HttpResponse wrapper rather
     * than unwrapping it with apiData().
     */
    suspend fun listDanmuLikes(
        danmuId: String,
        lastLikeId: Int,
        pageSize: Int,
        userId: Int,
        versionCode: Int
    ): HttpResponse<List<DanmuLikeResponse>> =
        danmuApi.listLike(danmuId, lastLikeId, pageSize, userId, versionCode)

    /**
     * versionCode is a String here, while most other methods take an Int.
     */
    suspend fun listLikeDanmu(
        pageNum: Int?,
        pageSize: Int?,
        userId: Int?,
        versionCode: String
    ): List<DanmuResponse> = danmuApi.listLikeDanmu(pageNum, pageSize, userId, versionCode).apiData()

    suspend fun listUserDanmu(
        pageNum: Int?,
        pageSize: Int?,
        userId: Int?,
        versionCode: String
    ): List<DanmuResponse> =
        danmuApi.listUserDanmu(pageNum, pageSize, userId, versionCode).apiData()

    /**
     * versionCode defaults to 3 and appId to 1, and appId moves to the first position in the login
     * call, so the order here differs from the API's.
     */
    suspend fun loginByCode(
        code: String?,
        phone: String?,
        phoneToken: String?,
        platform: Int?,
        qqUnionId: String?,
        unionId: String?,
        versionCode: Int = 3,
        appId: Int = 1
    ): HttpResponse<UserBaseModel> =
        userApi.login(appId, code, phone, phoneToken, platform, qqUnionId, unionId, versionCode)

    /**
     * Pages by lastCommentId rather than by page number, and returns the list through apiData().
     */
    suspend fun myCommentList(
        lastCommentId: Int,
        pageSize: Int,
        userId: Int,
        versionCode: Int
    ): List<CommentBean> =
        danmuApi.listUserComment(lastCommentId, pageSize, userId, versionCode).apiData()

    suspend fun bindAccount(
        bindType: Int,
        bindUserId: Int,
        toUserId: Int,
        userId: Int
    ): HttpResponse<UserBaseModel> =
        userApi.retainAccount(bindType, bindUserId, toUserId, userId)

    /**
     * Every argument is nullable and passed positionally to saveDanmu. Reordering parameters would
     * silently swap same-typed values, such as createTime with key or weight with weightChange.
     */
    suspend fun addWeightRecord(
        createTime: Long?,
        key: Long?,
        recordDay: Int?,
        text: String?,
        targetType: Int?,
        userId: Int?,
        weight: Float?,
        weightChange: Float?,
        sex: Int?,
        anonymous: String?,
        versionCode: Int?
    ): HttpResponse<DanmuResponse> =
        danmuApi.saveDanmu(
            createTime, key, recordDay, text, targetType, userId, weight,
            weightChange, sex, anonymous, versionCode
        )

    /**
     * Sends a prepared DanmuRequest object, where addWeightRecord passes separate fields.
     */
    suspend fun sendDanmu(
        userId: Int?,
        danmuResponse: DanmuRequest?,
        versionCode: Int?
    ): HttpResponse<DanmuResponse> = danmuApi.saveDanmuRequest(userId, danmuResponse, versionCode)

    /**
     * The payload type is Void, so only the HttpResponse wrapper carries information back.
     */
    suspend fun sendSmsCode(
        phone: String,
        type: String,
        userId: Int?
    ): HttpResponse<Void> = userApi.sendVerifyCode(phone, type, userId)
}
