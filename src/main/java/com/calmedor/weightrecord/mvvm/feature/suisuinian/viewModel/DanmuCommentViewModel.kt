/*
 * Loads one page of the user's comments through Repository.myCommentList and publishes it on
 * commentLiveData. Each page is paired with the caller's refresh flag, so an observer can tell a
 * reload from an appended page.
 */
package com.calmedor.weightrecord.mvvm.feature.suisuinian.viewModel

import androidx.lifecycle.MutableLiveData
import com.calmedor.weightrecord.mvvm.logic.BaseViewModel
import com.calmedor.weightrecord.mvvm.logic.model.CommentBean
import com.calmedor.weightrecord.mvvm.logic.repository.Repository

/**
 * Description : 评论列表
 */
class DanmuCommentViewModel : BaseViewModel() {
    val commentLiveData = MutableLiveData<Pair<Boolean, List<CommentBean>>>()
    val refreshLiveData = MutableLiveData<Boolean>()
    fun myCommentList(isRefsh: Boolean, lastCommentId: Int, pageSize: Int, userId: Int, versionCode: Int) {
        launch({
            val list = Repository.myCommentList(lastCommentId, pageSize, userId, versionCode)
            commentLiveData.postValue(Pair(isRefsh, list))
        }, {
            // The second block handed to launch posts only the refresh flag, with no list.
            refreshLiveData.postValue(isRefsh)
        })
    }
}
