/*
 * Keeps one app-wide cache of the danmu list from DanmuRequest2 and wraps the requests that send,
 * remove, delete, report and like danmu and comments. loadDanmuList answers from the cache or
 * starts fetchDanmuList, which requests on the io scheduler and delivers on the main thread. It
 * moves the id -1 entry into currentDanmu, then answers the first caller and every queued one.
 * isLoading, pendingCallbacks and danmuList are the state these share. reportComment and
 * deleteDanmu drop the matching cached entry. reportComment, deleteDanmu and likeDanmu first check
 * UserSession and show a login dialog instead of calling the server.
 */
package com.calmedor.weightrecord.ui.sign

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.calmedor.weightrecord.common.EventModels
import com.calmedor.weightrecord.common.bean.DanmuResponse
import com.calmedor.weightrecord.component.DensityUtils
import com.calmedor.weightrecord.component.EnumWeightUnit
import com.calmedor.weightrecord.diet.DanmuRequest2
import com.calmedor.weightrecord.login.UserSession
import com.calmedor.weightrecord.mvvm.logic.model.CommentBean
import com.calmedor.weightrecord.ui.base.ActivityStack
import com.calmedor.weightrecord.ui.dialog.WarmTipDialog
import com.yunmai.library.util.DataCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus

class DanmuManager private constructor(context: Context) {
    /**
     * Application context, so the singleton keeps no activity alive.
     */
    private val context: Context
    /**
     * Null until the first successful fetch, and null is what makes loadDanmuList fetch. The id -1
     * entry is never kept in it.
     */
    private var danmuList: MutableList<DanmuResponse>? = null
    /**
     * True only while a fetchDanmuList request is in flight; both onNext and onError reset it.
     */
    private var isLoading = false

    /**
     * Plain int that setStatus and updateStatus both overwrite the same way; nothing in this class
     * reads its value.
     */
    private var status = 0

    /**
     * Callers that asked during a fetch; emptied after each fetch result, success or error.
     */
    private val pendingCallbacks = ArrayList<DataCallback<List<DanmuResponse>>>()
    /**
     * Keeps the previous value if a new list has no id -1 entry.
     */
    var currentDanmu: DanmuResponse? = null
        private set

    init {
        this.context = context.applicationContext
    }

    companion object {
        @Volatile
        private var instance: DanmuManager? = null
        /**
         * The volatile read skips the lock once the instance exists, and the second check inside
         * the lock stops two threads from each building one. Only the first caller's context is
         * ever used.
         */
        fun getInstance(c: Context): DanmuManager {
            if (instance == null) {
                synchronized(DanmuManager::class) {
                    if (instance == null) {
                        instance = DanmuManager(c)
                    }
                }
            }
            return instance!!
        }
    }

    fun getStatus() = status

    fun setStatus(status: Int) {
        this.status = status
    }

    fun updateStatus(status: Int) {
        this.status = status
    }

    /**
     * While a fetch runs, callers are queued and answered when it ends. Once a list is cached,
     * it is returned without a request. A null callback is dropped.
     */
    fun loadDanmuList(lastDanmuId: Long, asyncListener: DataCallback<List<DanmuResponse>>?) {
        if (isLoading) {
            asyncListener?.let {
                pendingCallbacks.add(it)
            }
        } else {
            if (danmuList == null) {
                fetchDanmuList(asyncListener)
            } else {
                if (null != asyncListener) {
                    asyncListener.done(danmuList)
                }
            }
        }
    }

    fun getCurrentDanmuText(): String? {
        return formatDanmuText(currentDanmu)
    }

    /**
     * Each "s%" in the text becomes the display weight followed by the unit name, e.g. "Lost s%
     * today" turns into "Lost " + toDisplayWeight(weightChange) + unit name + " today". Text is
     * returned as is when weightChange is null, and null when the danmu or its text is null.
     */
    fun formatDanmuText(firstDanmu: DanmuResponse?): String? {
        var danmuText: String? = null
        if (firstDanmu?.text != null) {
            danmuText = if (firstDanmu.weightChange != null) {
                firstDanmu.text!!.replace("s%".toRegex(), DensityUtils.toDisplayWeight(firstDanmu.weightChange!!) + EnumWeightUnit.get(UserSession.getInstance().getWeightUnit2())
                    .getName())
            } else {
                firstDanmu.text
            }
        }
        return danmuText
    }

    /**
     * Returns at once if a fetch is already running, without touching the callback; loadDanmuList
     * is the path that queues callers during a fetch.
     */
    fun fetchDanmuList(callback: DataCallback<List<DanmuResponse>>?) {
        if (isLoading) {
            return
        }
        isLoading = true
        DanmuRequest2().listDanmuToPlay().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : io.reactivex.observers.DisposableObserver<List<DanmuResponse>>(){
            override fun onComplete() {

            }

            override fun onNext(list: List<DanmuResponse>) {
                // The response list itself becomes the cache, so later removes and addDanmu change
                // it in place.
                danmuList = list as MutableList<DanmuResponse>
                for (danmuResponse in danmuList!!) {
                    val danmuId = danmuResponse.id
                    // the entry with id -1 is the pinned danmu, kept apart from the list
                    if (danmuId != null && danmuId == -1L) {
                        currentDanmu = danmuResponse
                        danmuList!!.remove(danmuResponse)
                        // Stopping right after the remove keeps the loop from stepping on over a
                        // list it has just changed.
                        break
                    }
                }
                // Cleared before any callback runs, so a callback that calls loadDanmuList gets
                // the cached list at once instead of being queued.
                isLoading = false
                callback?.done(danmuList)
                for (pendingCallback in pendingCallbacks) {
                    pendingCallback.done(danmuList)
                }
                pendingCallbacks.clear()
            }

            override fun onError(e: Throwable) {
                // The list stays null, so the next loadDanmuList fetches again. Queued callbacks
                // are answered with null and cleared.
                isLoading = false
                callback?.done(null)
                // Copying and clearing first means a callback that starts a new fetch, and then
                // gets queued, lands in the fresh queue rather than being cleared here.
                val pending = ArrayList(pendingCallbacks)
                pendingCallbacks.clear()
                for (pendingCallback in pending) {
                    pendingCallback.done(null)
                }
                e.printStackTrace()
            }
        })
    }


    /**
     * The play event, carrying the given delay, is posted only when needRefresh is true and only
     * once the request answers; the cached list is not changed.
     */
    fun sendDanmu(delay: Int, comment: String, commentDay: Long?, isHidden: Boolean, needRefresh: Boolean) {
        DanmuRequest2().sendDanmu(comment, commentDay, isHidden, needRefresh) {
            if (needRefresh) {
                val playEvent = EventModels.PlayState(EventModels.PlayState.ACTION_PLAY)
                playEvent.delay = delay
                EventBus.getDefault().post(playEvent)
            }
        }
    }

    /**
     * Passes the server result straight through; unlike deleteDanmu, the cached list keeps the
     * entry.
     */
    fun removeDanmu(danmu: DanmuResponse?, callback: DataCallback<Boolean?>) {
        DanmuRequest2().removeDanmu(danmu?.id) {
            callback.done(it)
        }
    }

    /**
     * After answering the callback, posts a DanmuCommentEvent with the day and comment so
     * listeners can update.
     */
    fun deleteComment(commentDay : Long, comment: DanmuResponse.Comment?,callback: DataCallback<Int>){
        DanmuRequest2().deleteComment(comment?.id!!){ any ->
            callback.done(any)
            EventBus.getDefault().post(EventModels.DanmuCommentEvent(true, commentDay, comment))
        }
    }

    /**
     * Same request as deleteComment, but posts no event.
     */
    fun deleteCommentBean(commentDay : Long, comment: CommentBean?,callback: DataCallback<Int>){
        DanmuRequest2().deleteComment(comment?.id!!){ any ->
            callback.done(any)
        }
    }

    fun reportComment(
        commentId: Int?,
        userId: Int?,
        reportType: Int,
        content: String,
        danmu: DanmuResponse?,
        callback: DataCallback<Boolean?>
    ) {
        // When logged out, only the login dialog appears and the callback is never called.
        if (!UserSession.getInstance().isLoggedIn) {
            showLoginTip()
            return
        }
        DanmuRequest2().reportComment(commentId,userId,reportType,content,danmu) {

            // Drops the first cached entry with the same id, whatever result the server gave.
            danmuList?.let {
                for (danmuResponse in it) {
                    if (danmuResponse.id == danmu?.id) {
                        danmuList?.remove(danmuResponse)
                        break
                    }
                }
            }
            callback.done(it)
        }
    }

    fun deleteDanmu(danmu: DanmuResponse?, callback: DataCallback<Boolean?>) {
        if (!UserSession.getInstance().isLoggedIn) {
            showLoginTip()
            return
        }
        DanmuRequest2().deleteDanmu(danmu?.id) {
            danmuList?.let {
                for (danmuResponse in it) {
                    if (danmuResponse.id == danmu?.id) {
                        danmuList?.remove(danmuResponse)
                        break
                    }
                }
            }
            callback.done(it)
        }
    }

    fun likeDanmu(danmu: DanmuResponse, callback: DataCallback<Boolean?>) {
        if (!UserSession.getInstance().isLoggedIn) {
            showLoginTip()
            return
        }
        // Liking unless already liked (status 1). On answer, liked 5 becomes status 1 and 6;
        // unliking 5 gives status 2 and 4, 0 stays 0, and a null count stays null, whatever the
        // result.
        val like :Boolean = danmu.likeStatus == null || danmu.likeStatus != 1
        DanmuRequest2().likeDanmu(like, danmu.id) {
            if (like) {
                danmu.setLikeStatus(1)
                danmu.likeCount = danmu.likeCount?.plus(1)
            } else {
                danmu.setLikeStatus(2)
                danmu.likeCount = danmu.likeCount?.let { maxOf(0, it - 1) }
            }
            callback.done(it)
        }
    }

    fun showLoginTip() {
        val dialog = WarmTipDialog()
        val bundle = Bundle()
        bundle.putInt("type", WarmTipDialog.TYPE_MORE_FEATURES_LOGIN)
        dialog.arguments = bundle
        // With no current activity the dialog is built but never shown; otherwise that activity is
        // cast to AppCompatActivity.
        if(ActivityStack.getInstance().currentActivity== null) return
        dialog.show((ActivityStack.getInstance().currentActivity as AppCompatActivity).supportFragmentManager, "WarmTipDialog")

    }
    fun addDanmu(danmu: DanmuResponse) {
        // Puts the new danmu first; before the first fetch the list is null and nothing is added.
        danmuList?.add(0,danmu)
    }
}
