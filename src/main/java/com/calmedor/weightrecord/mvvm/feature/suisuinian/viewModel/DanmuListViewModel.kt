/*
 * Backs the danmu feed screens: it loads pages of danmu through Repository, sends new posts, likes
 * and comments, and posts each result to a MutableLiveData that the screen observes. Two sets of
 * outputs exist side by side: public fields read directly, and private fields exposed through
 * getter functions for the old list screen, with likeResult shared by both. Every network call
 * runs inside BaseViewModel's launch, and list loads send the MD5 hex of the device id plus a user
 * id only while the session is logged in. Most results carry a refresh flag, danmu id or list
 * position so observers can tell which request a value answers.
 */
package com.calmedor.weightrecord.mvvm.feature.suisuinian.viewModel

import androidx.lifecycle.MutableLiveData

import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.common.analytics.AnalyticsTracker
import com.calmedor.weightrecord.common.bean.DanmuRequest
import com.calmedor.weightrecord.common.bean.DanmuResponse
import com.calmedor.weightrecord.common.http.HttpResponse
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.logic.BaseViewModel
import com.calmedor.weightrecord.mvvm.logic.model.DietRecordState
import com.calmedor.weightrecord.mvvm.logic.model.LikeDto
import com.calmedor.weightrecord.mvvm.logic.model.PostDo
import com.calmedor.weightrecord.mvvm.logic.repository.Repository
import com.calmedor.weightrecord.util.DeviceUtils
import com.calmedor.weightrecord.util.Md5Utils

class DanmuListViewModel : BaseViewModel() {

    val savedDanmu = MutableLiveData<DietRecordState>()
    /**
     * Keyed by danmu id so the observer can find the liked item; getLikeLiveData returns this same
     * object.
     */
    val likeResult = MutableLiveData<Pair<Long, LikeDto>>()
    val refreshStatus = MutableLiveData<Boolean>()
    /**
     * The first value is the isRefresh flag passed to getDanmuListNew, so the observer can tell a
     * refresh from a further page.
     */
    val danmuList = MutableLiveData<Pair<Boolean, List<DanmuResponse>>>()
    /**
     * The first value is the list position passed to comment; the second is the repository's
     * HttpResponse as returned.
     */
    val commentResult = MutableLiveData<Pair<Int, HttpResponse<DanmuResponse.Comment>>>()

    val danmuResult = MutableLiveData<DanmuResponse>()


    fun postDanmu(danmu: DanmuResponse){
        // postValue can be called off the main thread; if it runs twice before the main thread
        // dispatches, observers see only the last value.
        danmuResult.postValue(danmu)
    }

    // The old danmu list screen (DanmuListActivity) reads its data through these getters.
    private val danmuListLiveData = MutableLiveData<Pair<Boolean, MutableList<DanmuResponse>>>()
    private val deleteLiveData = MutableLiveData<DanmuResponse>()
    private val errorLiveData = MutableLiveData<Boolean>()
    private val postLiveData = MutableLiveData<PostDo>()

    fun getDanmuListLiveData() = danmuListLiveData
    fun getDeleteLiveData() = deleteLiveData
    fun getErrorLiveData() = errorLiveData
    fun getLikeLiveData() = likeResult
    fun getPostLiveData() = postLiveData

    /**
     * The first page (40) of the hot feed for the old list; a failed load posts true to the error
     * data.
     */
    fun loadDanmuList(isRefresh: Boolean, userId: Int?, versionCode: Int) {
        launch({
            val imei = Md5Utils.stringMd5Hex(DeviceUtils.getDeviceId(MainApplication.mContext))
            // A userId passed in while logged out is ignored and null is sent instead.
            val userid = if (UserSession.getInstance().isLoggedIn) userId else null
            // The arguments after imei are fixed: start id 0, page 1, page size 40, scene value 2.
            val list = Repository.getDanmuListNew(imei, 0L, 1, 40, 2, userid, versionCode)
            // Copied into a MutableList to match the old screen's LiveData type.
            danmuListLiveData.postValue(Pair(isRefresh, list.toMutableList()))
        }, {
            errorLiveData.postValue(true)
        })
    }

    /** Sends the old list's post; the post comes back with the id the server gave it. */
    fun postDanmu(dto: PostDo) {
        launch({
            val request = DanmuRequest()
            request.text = dto.text
            request.weight = dto.weight
            request.weightChange = dto.weightChange
            request.userid = dto.userId
            request.targetType = dto.targetType
            request.recordDay = dto.recordDay
            request.sex = dto.sex
            // createTime is narrowed to Int, and a null value stays null.
            request.createTime = dto.createTime?.toInt()
            // The caller's dto is changed in place, so the same object is posted back with the new
            // id.
            dto.id = Repository.sendDanmu(dto.userId, request, 4).data.id
            postLiveData.postValue(dto)
        })
    }

    /**
     * 请求体为空，仅在出错时回传刷新状态
     */
    fun getDanmuList(
        isRefresh: Boolean,
        userId: Int?,
        versionCode: Int
    ) {
        launch({

        }, {
            refreshStatus.postValue(isRefresh)
        })
    }

    /**
     * 加载随随念列表页
     * @param page 页码
     * @param lastDanmuId 请求起始筛选id
     */
    fun getDanmuListNew(
        isRefresh: Boolean, page: Int, pageSize: Int,
        lastDanmuId: Long, sceneValue: Int
    ) {
        launch({
            val userid =
                if (UserSession.getInstance().isLoggedIn) UserSession.getInstance().userId else null
            val imei = Md5Utils.stringMd5Hex(DeviceUtils.getDeviceId(MainApplication.mContext))
            // The last argument is fixed at 4 here, where loadDanmuList passes its versionCode.
            val list = Repository.getDanmuListNew(imei,lastDanmuId,page,pageSize,sceneValue,userid,4)
            danmuList.postValue(Pair(isRefresh, list))
        }, {
            // The second block posts only the refresh flag and no list.
            refreshStatus.postValue(isRefresh)
        })
    }

    /**
     * 喜欢
     */
    fun like(
        userId: Int,
        status: Int,
        likeType: Int,
        danmuId: Long,
        dto: LikeDto
    ) {
        launch({
            Repository.updateDanmuLike(userId, status, likeType, danmuId)
            // Posted only after updateDanmuLike has returned within this block.
            likeResult.postValue(Pair(danmuId, dto))
            // Only status 0 sends the like_save event; other statuses post the result without
            // tracking.
            if (status == 0) {
                AnalyticsTracker.trackEventQuiet("like_save")
            }
        }, {
        })
    }

    /**
     * 发送随随念
     */
    fun saveDanmu(dto: DietRecordState) {
        launch({
            val danmuRequest = DanmuRequest()
            danmuRequest.text = dto.remark
            danmuRequest.weight = dto.weightChange
            danmuRequest.userid = dto.activityLevel
            danmuRequest.targetProgress = dto.pageSize
            danmuRequest.targetType = dto.pageIndex
            danmuRequest.weightChange = dto.weightGoal
            danmuRequest.year = dto.mealCount
            danmuRequest.sex = dto.stepCount
            // Current Unix time in seconds, narrowed to Int.
            danmuRequest.createTime = (System.currentTimeMillis() / 1000).toInt()
            danmuRequest.recordDay = dto.sortOrder
            danmuRequest.initialWeight = dto.bmi
            val danmuRe = Repository.sendDanmu(dto.activityLevel, danmuRequest, 4)
            // The server's new id is stored in updateTime of the same dto, which is then posted to
            // savedDanmu.
            dto.updateTime = danmuRe.data.id
            savedDanmu.postValue(dto)
            AnalyticsTracker.trackEventQuiet("danmaku_save")
        })
    }

    /**
     * 评论
     */
    fun comment(
        position: Int,
        userId: String,
        danmuId: String,
        text: String,
        replyCommentId: String? = null,
        replyUserId: String? = null
    ) {
        launch({
            val comment = Repository.postDanmuComment(
                userId,
                danmuId,
                text,
                replyCommentId,
                replyUserId
            )
            // The position lets the observer find the row that was commented on.
            commentResult.postValue(Pair(position, comment))
            AnalyticsTracker.trackEventQuiet("comment_save")
        })
    }

    /**
     * 检查社交昵称
     */
    fun checkSocialName(userId: String, socialName: String) {
        launch({
            // The result of bindSocial is not used, and nothing is posted to any LiveData.
            Repository.bindSocial(userId,socialName)
        })
    }
}
