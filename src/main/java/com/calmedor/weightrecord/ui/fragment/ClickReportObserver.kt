/*
 * Receives the Boolean result of a click-behavior report, hands onNext values to an empty
 * onResult, and drops completion and errors.
 */
package com.calmedor.weightrecord.ui.fragment

import io.reactivex.observers.DisposableObserver

class ClickReportObserver : DisposableObserver<Boolean>() {
    override fun onNext(o: Boolean) {
        onResult(o)
    }

    fun onResult(b: Boolean) {
        // the report result is ignored
    }

    override fun onComplete() {
    }

    override fun onError(t : Throwable) {
    }

}
