/*
 * Exposes a star-sky feed screen's bullet-comment data through LiveData and forwards each user
 * action to Repository inside launchGo. Each method runs one repository call and then posts its
 * result, or a value built from it, to one LiveData field for observers. The feed list is the only
 * LiveData field whose mutable backing is kept private. No state is shared between the calls, so
 * they can be issued in any order.
 */
package com.calmedor.weightrecord.mvvm.feature.suisuinian.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.basemvvm.KBaseViewModel
import com.calmedor.weightrecord.common.analytics.AnalyticsTracker
import com.calmedor.weightrecord.common.bean.DanmuRequest
import com.calmedor.weightrecord.common.bean.DanmuResponse
import com.calmedor.weightrecord.common.http.HttpResponse
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.logic.model.DietRecordState
import com.calmedor.weightrecord.mvvm.logic.model.LikeDto
import com.calmedor.weightrecord.mvvm.logic.repository.Repository
import com.calmedor.weightrecord.util.DeviceUtils
import com.calmedor.weightrecord.util.Md5Utils

class StarSkyViewModel : KBaseViewModel() {

    // 弹幕列表数据
    private val danmuListData = MutableLiveData<Pair<Boolean, List<DanmuResponse>>>()
    val danmuList: LiveData<Pair<Boolean, List<DanmuResponse>>> = danmuListData

    val likeResult = MutableLiveData<Pair<Long, LikeDto>>()
    val newDanmu = MutableLiveData<DanmuResponse>()
    /**
     * The Int is the list position passed to comment, echoed back so the observer can locate the
     * row that the response belongs to.
     */
    val commentResult = MutableLiveData<Pair<Int, HttpResponse<DanmuResponse.Comment>>>()
    val loading = MutableLiveData<Boolean>()

    fun checkSocialName(userId: String, socialName: String) {
        launchGo({
            Repository.bindSocial(userId,socialName)
        })
    }

    /**
     * replyCommentId and replyUserId default to null, and both are forwarded to
     * Repository.postDanmuComment as given.
     */
    fun comment(position: Int, userId: String, danmuId: String, text: String, replyCommentId: String? = null, replyUserId: String? = null) {
        launchGo({
            val response = Repository.postDanmuComment(userId, danmuId, text, replyCommentId, replyUserId)
            commentResult.postValue(Pair(position, response))
        })
    }

    fun getDanmuListNew(page: Int, pageSize: Int, lastDanmuId: Long, sceneValue: Int) {
        launchGo({
            // Logged-out users send a null userId instead of an empty one.
            val userId = if (UserSession.getInstance().isLoggedIn()) {
                UserSession.getInstance().userId
            } else {
                null
            }
            // The device id is sent only as an MD5 hex digest.
            val imei = Md5Utils.stringMd5Hex(DeviceUtils.getDeviceId(MainApplication.mContext))
            val danmuList = Repository.getDanmuListNew(imei, lastDanmuId, page, pageSize, sceneValue, userId, 4)
            danmuListData.postValue(Pair(lastDanmuId == 0L, danmuList))
        }, {
            loading.postValue(false)
        })
    }

    fun like(userId: Int, status: Int, likeType: Int, danmuId: Long, dto: LikeDto) {
        launchGo({
            Repository.updateDanmuLike(userId, status, likeType, danmuId)
            // Posted only after updateDanmuLike returns; the dto is passed through as received.
            likeResult.postValue(Pair(danmuId,dto))
        }, {
        })
    }

    /**
     * Builds the request from the record, sends it, then builds a matching DanmuResponse locally
     * so the new item can be shown without refetching the list.
     */
    fun saveDanmu(dto: DietRecordState) {
        launchGo({
            val danmuRequest = DanmuRequest()
            danmuRequest.text = dto.remark
            danmuRequest.weight = dto.weightChange
            danmuRequest.userid = dto.activityLevel
            danmuRequest.targetProgress = dto.pageSize
            danmuRequest.targetType = dto.pageIndex
            danmuRequest.weightChange = dto.weightGoal
            danmuRequest.year = dto.mealCount
            danmuRequest.sex = dto.stepCount
            // Seconds since epoch, truncated to Int; 1700000000123 ms becomes 1700000000.
            danmuRequest.createTime = (System.currentTimeMillis()/1000).toInt()
            danmuRequest.recordDay = dto.sortOrder
            danmuRequest.initialWeight = dto.bmi
            val sendDanmu = Repository.sendDanmu(dto.activityLevel, danmuRequest, 4)
            val danmuResponse = DanmuResponse()

            danmuResponse.text = dto.remark
            danmuResponse.weight = dto.weightChange
            danmuResponse.userid = dto.activityLevel
            danmuResponse.targetProgress = dto.pageSize
            danmuResponse.targetType = dto.pageIndex
            danmuResponse.weightChange = dto.weightGoal
            danmuResponse.year = dto.mealCount
            danmuResponse.sex = dto.stepCount
            danmuResponse.createTime = (System.currentTimeMillis()/1000).toInt()
            danmuResponse.recordDay= dto.sortOrder
            // This is the only field taken from the server reply, so sendDanmu must return data
            // with an id.
            danmuResponse.id = sendDanmu.data.id
            danmuResponse.avatar = UserSession.getInstance().user.socialAvatar
            danmuResponse.nickName= UserSession.getInstance().user.socialName
            // A new item starts with zero likes and comments, and its status fields are set to 2.
            danmuResponse.likeCount = 0
            danmuResponse.likeStatus = 2
            danmuResponse.commentCount = 0
            danmuResponse.commentStatus = 2
            newDanmu.postValue(danmuResponse)

            AnalyticsTracker.trackEventQuiet("danmaku_save")

        })
    }
}
