/*
 * Reacts to a Boolean emission by sending a like for the comment dialog's current danmu and
 * recording a like behavior for the response's trace. On error it shows a warning that the
 * nickname breaks the community naming rules. That warning's confirm button opens the business
 * card screen and closes the dialog. The observer reads the danmu, the model and the context from
 * the fragment it was built with, so that fragment must still be attached when events arrive.
 */
package com.calmedor.weightrecord.ui.dialog

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.applog.tracker.Tracker
import com.umeng.airec.RecAgent
import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.common.bean.DanmuResponse
import com.calmedor.weightrecord.component.EventTracker
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.logic.model.LikeDto
import com.calmedor.weightrecord.ui.base.ActivityStack
import com.calmedor.weightrecord.ui.danmu.BusinessCardActivity
import io.reactivex.observers.DisposableObserver

class LikeObserver(private val fragment: CommentBottomDialogFragment, private val type: Int,
                   private val response: DanmuResponse?) : DisposableObserver<Any>() {
    /**
     * The emitted value must be a Boolean; any other type fails the cast with a
     * ClassCastException.
     */
    override fun onNext(t: Any) {
        sendLike(t as Boolean)
    }

    private fun onModifyClick(fragment: CommentBottomDialogFragment, dialog: CommonWarmTipDialog, view: View) {
        Tracker.onClick(view)
        BusinessCardActivity.start(fragment.context!!)
        dialog.dismiss()
    }

    override fun onComplete() {}
    fun sendLike(isLogin: Boolean) {
        var like = 0
        // like ends as 1 only when the fragment's response has a likeStatus other than 2. A null
        // status or a status of 2 leaves it 0, so status 1 sends 1 and status 2 sends 0.
        if (fragment.danmuResponse?.likeStatus != null && (fragment.danmuResponse?.likeStatus == null || fragment.danmuResponse?.likeStatus != 2)) {
            like = if (fragment.danmuResponse?.likeStatus == null) 0 else fragment.danmuResponse!!.likeStatus!!.toInt()
            like = 1
        }
        val dto = LikeDto().apply {
            state = like
            this.type = this@LikeObserver.type
            position = 0
        }
        // No request is sent when the fragment has no response or the response has no id. The id
        // is widened to Long for the model call.
        fragment.danmuResponse?.apply {
            this.id?.let { danmuId ->
                fragment.model.like(UserSession.getInstance().getUserId(), like, this@LikeObserver.type, danmuId.toLong(), dto)
            }
        }
        // Tracking uses the response given to the constructor, not fragment.danmuResponse. It runs
        // even when no like request was sent.
        if (response != null) {
            if (response.umengTrace != null) {
                EventTracker.trackBehavior(MainApplication.mContext, response.umengTrace, RecAgent.BHV_EVT_TYPE.like,
                        103)
            }
        }
    }

    /**
     * Every error, whatever its cause, is answered with the same nickname warning.
     */
    override fun onError(e: Throwable) {
        val dialog = CommonWarmTipDialog()
        dialog.setContent("昵称不符合社区命名规范，请修改昵称")
        dialog
                .setConfirmButton("去修改") { view -> onModifyClick(fragment, dialog, view) }
                .setStyle(0)
        // The dialog goes on whichever activity is on top of the stack. The cast expects an
        // AppCompatActivity, and a finishing activity gets no dialog.
        val activity = ActivityStack.getInstance().getCurrentActivity()
        val activity1 = activity as AppCompatActivity
        if (!activity1.isFinishing) {
            dialog.show(activity1.supportFragmentManager, "CommonWarmTipDialog")
        }
    }
}
