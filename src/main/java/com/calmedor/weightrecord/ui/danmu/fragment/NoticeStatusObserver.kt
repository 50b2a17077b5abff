package com.calmedor.weightrecord.ui.danmu.fragment

import com.calmedor.weightrecord.common.AppDataManager
import io.reactivex.observers.DisposableObserver

class NoticeStatusObserver: DisposableObserver<Boolean>() {

    /**
     * The emitted value is ignored and errors are dropped; any emission updates the notice status.
     */
    override fun onNext(booleanHttpResponse: Boolean) {
        handleResult(booleanHttpResponse)
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {}

     fun handleResult(response: Boolean) {
         AppDataManager.getInstance().updateNoticeStatus()
     }
}
