package com.calmedor.weightrecord.ui.fragment

import io.reactivex.observers.d_2

/**
 * The upload result and errors are discarded, so a failed upload does nothing.
 */
class ExposureReportObserver : d_2<Boolean>() {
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
