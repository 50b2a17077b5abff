/*
 * Receives the Boolean result of an exposure upload, hands onNext values to an empty onResult, and
 * drops completion and errors.
 */
package com.calmedor.weightrecord.ui.fragment

import io.reactivex.observers.DisposableObserver

class ExposureReportObserver : DisposableObserver<Boolean>() {
    override fun onNext(o: Boolean) {
        onResult(o)
    }

    fun onResult(b: Boolean) {
        // the upload result is ignored
    }

    override fun onComplete() {
    }

    override fun onError(t : Throwable) {
    }

}
