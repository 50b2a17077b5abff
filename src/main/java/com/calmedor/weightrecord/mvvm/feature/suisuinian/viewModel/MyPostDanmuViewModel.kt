package com.calmedor.weightrecord.mvvm.feature.suisuinian.viewModel

import androidx.lifecycle.MutableLiveData
import com.calmedor.weightrecord.common.bean.DanmuResponse
import com.calmedor.weightrecord.mvvm.logic.BaseViewModel
import com.calmedor.weightrecord.mvvm.logic.model.LikeDto
import com.calmedor.weightrecord.mvvm.logic.repository.Repository

/**
 * The danmu the user posted, paged by page number, and likes on them.
 */
class MyPostDanmuViewModel : BaseViewModel() {

    /** The Boolean is the caller's refresh flag, passed back beside the page. */
    val danmuList = MutableLiveData<Pair<Boolean, List<DanmuResponse>>>()

    /** true when a refresh failed, false when a load-more failed. */
    val refreshFinished = MutableLiveData<Boolean>()

    val likeResult = MutableLiveData<Pair<Long, LikeDto>>()

    fun loadDanmu(isRefresh: Boolean, pageNum: Int, pageSize: Int, userId: Int, versionCode: String) {
        launch({
            danmuList.postValue(Pair(isRefresh, Repository.listUserDanmu(pageNum, pageSize, userId, versionCode)))
        }, {
            refreshFinished.postValue(isRefresh)
        })
    }

    /** status 0 likes with likeType, 1 revokes. */
    fun like(userId: Int, status: Int, likeType: Int, danmuId: Long, dto: LikeDto) {
        launch({
            Repository.updateDanmuLike(userId, status, likeType, danmuId)
            likeResult.postValue(Pair(danmuId, dto))
        })
    }
}
