package com.calmedor.weightrecord.viewmodel

import androidx.lifecycle.MutableLiveData
import com.calmedor.weightrecord.basemvvm.KBaseViewModel

/**
 * Taps of the report management screen (ReportManagerActivity): code 0 back, 1 delete all reports.
 */
class ReportManagerViewModel : KBaseViewModel() {
    val clickEvent = MutableLiveData<Pair<Number, Any?>>()

    fun onClick(code: Int) {
        clickEvent.value = Pair(code, null)
    }
}
