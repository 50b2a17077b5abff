package com.calmedor.weightrecord.mvvm.feature.suisuinian.viewModel

import androidx.lifecycle.a0
import com.calmedor.weightrecord.mvvm.logic.BaseViewModel
import com.calmedor.weightrecord.mvvm.logic.model.CommentBean
import com.calmedor.weightrecord.mvvm.logic.repository.Repository

/**
 * Description : 评论列表
 */
class DanmuCommentViewModel : BaseViewModel() {
    /**
     * The Boolean is the caller's isRefsh, passed back unchanged beside the list.
     */
    val commentLiveData = a0<Pair<Boolean, List<CommentBean>>>()
    val refreshLiveData = a0<Boolean>()
    fun myCommentList(isRefsh: Boolean, lastCommentId: Int, pageSize: Int, userId: Int, versionCode: Int) {
        launch({
            val list = Repository.myCommentList(lastCommentId, pageSize, userId, versionCode)
            commentLiveData.p(Pair(isRefsh, list))
        }, {
            // This block posts only the isRefsh flag, with no list.
            refreshLiveData.p(isRefsh)
        })
    }
}
