package com.calmedor.weightrecord.diet

import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.common.bean.DanmuResponse
import com.calmedor.weightrecord.common.http.HttpResponse
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.util.DeviceUtils
import com.calmedor.weightrecord.util.Md5Utils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The RxJava danmu client of DanmuManager and the comment tab: the danmu list for playing, the
 * comments of a danmu (paged by the last comment id, NUM a page), and the calls whose result goes
 * to a callback on the main thread once the server has taken them (nothing is called on failure).
 */
class DanmuRequest2 : BaseRepository() {

    interface Api {
        @GET("android/danmu/list.json")
        fun listDanmu(@Query("imei") imei: String?, @Query("lastDanmuId") lastDanmuId: Long, @Query("page") page: Int,
                      @Query("pageSize") pageSize: Int, @Query("sceneValue") sceneValue: Int,
                      @Query("userId") userId: Int?, @Query("versionCode") versionCode: Int): Observable<HttpResponse<List<DanmuResponse>>>

        @GET("android/danmu/get.json")
        fun getDanmu(@Query("danmuId") danmuId: Long, @Query("userId") userId: Int): Observable<HttpResponse<DanmuResponse>>

        @GET("android/danmu/listComment.json")
        fun listComment(@Query("danmuId") danmuId: Long, @Query("lastId") lastId: Int, @Query("pageSize") pageSize: Int,
                        @Query("userId") userId: Int): Observable<HttpResponse<List<DanmuResponse.Comment>>>

        @FormUrlEncoded
        @POST("android/danmu/save.d")
        fun saveDanmu(@Field("userId") userId: Int, @Field("text") text: String, @Field("recordDay") recordDay: Long?,
                      @Field("anonymous") anonymous: Int, @Field("createTime") createTime: Long): Observable<HttpResponse<DanmuResponse>>

        @FormUrlEncoded
        @POST("android/danmu/delete.d")
        fun deleteDanmu(@Field("userId") userId: Int, @Field("danmuId") danmuId: Long?): Observable<HttpResponse<Boolean>>

        @FormUrlEncoded
        @POST("android/danmu/deleteComment.d")
        fun deleteComment(@Field("userId") userId: Int, @Field("commentId") commentId: Int): Observable<HttpResponse<Int>>

        @FormUrlEncoded
        @POST("android/danmu/like.d")
        fun likeDanmu(@Field("userId") userId: Int, @Field("status") status: Int, @Field("likeType") likeType: Int,
                      @Field("danmuId") danmuId: Long?): Observable<HttpResponse<Any>>

        @FormUrlEncoded
        @POST("android/danmu/report.d")
        fun report(@Field("userId") userId: Int, @Field("commentId") commentId: Int?, @Field("commentUserId") commentUserId: Int?,
                   @Field("isPrivate") isPrivate: Int, @Field("content") content: String, @Field("danmuId") danmuId: Long?): Observable<HttpResponse<Boolean>>
    }

    companion object {
        /** comments per page */
        const val NUM = 20
    }

    private val api: Api get() = getService(Api::class.java)

    private val userId: Int get() = UserSession.getInstance().userId

    /** The danmu to play (sceneValue 1), as a mutable list: DanmuManager takes the pinned one (id -1) out. */
    fun listDanmuToPlay(): Observable<List<DanmuResponse>> {
        val imei = Md5Utils.stringMd5Hex(DeviceUtils.getDeviceId(MainApplication.mContext))
        val user = if (UserSession.getInstance().isLoggedIn) userId else null
        return api.listDanmu(imei, 0L, 1, 100, 1, user, 4).map { ArrayList(it.data ?: emptyList()) }
    }

    /** One danmu as the user sees it, for the detail sheet opened from a message or a comment (by id). */
    fun getDanmu(danmuId: Long): Observable<DanmuResponse> =
        api.getDanmu(danmuId, userId).map { it.apiData() }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getCommentList(lastId: Int, danmuId: Long): Observable<List<DanmuResponse.Comment>> =
        api.listComment(danmuId, lastId, NUM, userId).map { it.data ?: emptyList() }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /** Posts text for the record day; a hidden danmu goes anonymous. */
    fun sendDanmu(text: String, recordDay: Long?, isHidden: Boolean, needRefresh: Boolean, callback: (DanmuResponse?) -> Unit) {
        call(api.saveDanmu(userId, text, recordDay, if (isHidden) 1 else 0, System.currentTimeMillis() / 1000)) { callback(it.data) }
    }

    fun removeDanmu(danmuId: Long?, callback: (Boolean?) -> Unit) = deleteDanmu(danmuId, callback)

    fun deleteDanmu(danmuId: Long?, callback: (Boolean?) -> Unit) {
        call(api.deleteDanmu(userId, danmuId)) { callback(it.data) }
    }

    /** The callback gets the danmu's comment status for the user after the delete (1 still commented, 2 not). */
    fun deleteComment(commentId: Int, callback: (Int) -> Unit) {
        call(api.deleteComment(userId, commentId)) { callback(it.data) }
    }

    /** true likes (type 1), false revokes. */
    fun likeDanmu(like: Boolean, danmuId: Long?, callback: (Boolean?) -> Unit) {
        call(api.likeDanmu(userId, if (like) 0 else 1, 1, danmuId)) { callback(like) }
    }

    /** Reports the comment (commentId set) or else the danmu, with the reasons as a JSON array. */
    fun reportComment(commentId: Int?, commentUserId: Int?, isPrivate: Int, content: String, danmu: DanmuResponse?,
                      callback: (Boolean?) -> Unit) {
        call(api.report(userId, commentId, commentUserId, isPrivate, content, danmu?.id)) { callback(it.data) }
    }

    private fun <T> call(request: Observable<HttpResponse<T>>, onSuccess: (HttpResponse<T>) -> Unit) {
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ if (it.result?.code == 0) onSuccess(it) }, { it.printStackTrace() })
    }
}
