package com.calmedor.weightrecord.mvvm.feature.suisuinian.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calmedor.weightrecord.common.bean.DanmuLikeResponse
import com.calmedor.weightrecord.common.bean.DanmuResponse
import com.calmedor.weightrecord.mvvm.logic.BaseViewModel
import com.calmedor.weightrecord.mvvm.logic.model.LikeDto
import com.calmedor.weightrecord.mvvm.logic.repository.Repository

/**
 * Likes: the likers of one danmu (the detail sheet's likes tab, paged by the last like id) and the
 * danmu the user liked (my liked, paged by page number).
 */
class MyLikeDanmuViewModel : BaseViewModel() {

    val likeListLiveData = MutableLiveData<List<DanmuLikeResponse>>()

    /** The Boolean is the caller's refresh flag, passed back beside the page. */
    private val likedList = MutableLiveData<Pair<Boolean, List<DanmuResponse>>>()

    /** true when a refresh failed, false when a load-more failed. */
    private val loadError = MutableLiveData<Boolean>()

    private val likeResultData = MutableLiveData<Pair<Long, LikeDto>>()

    fun getLikedListData(): LiveData<Pair<Boolean, List<DanmuResponse>>> = likedList

    fun getLoadErrorData(): LiveData<Boolean> = loadError

    fun getLikeResultData(): LiveData<Pair<Long, LikeDto>> = likeResultData

    fun requestLikeList(danmuId: String, lastLikeId: Int, pageSize: Int, userId: Int, versionCode: Int) {
        launch({
            likeListLiveData.postValue(Repository.listDanmuLikes(danmuId, lastLikeId, pageSize, userId, versionCode).apiData())
        })
    }

    fun loadLikedList(isRefresh: Boolean, pageNum: Int, pageSize: Int, userId: Int, versionCode: String) {
        launch({
            likedList.postValue(Pair(isRefresh, Repository.listLikeDanmu(pageNum, pageSize, userId, versionCode)))
        }, {
            loadError.postValue(isRefresh)
        })
    }

    /**
     * status 0 likes with likeType, 1 revokes; the dto comes back keyed by danmuId once the
     * server has taken it.
     */
    fun like(userId: Int, status: Int, likeType: Int, danmuId: Long, dto: LikeDto) {
        launch({
            Repository.updateDanmuLike(userId, status, likeType, danmuId)
            likeResultData.postValue(Pair(danmuId, dto))
        })
    }
}
