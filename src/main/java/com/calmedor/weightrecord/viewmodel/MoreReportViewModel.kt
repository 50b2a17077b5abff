package com.calmedor.weightrecord.viewmodel

import android.view.View
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calmedor.weightrecord.basemvvm.KBaseViewModel

/**
 * State of the week-report list (MoreReportActivity): which of list and empty state shows, the
 * month title over the list, and the taps of its bar (code 0 back, 1 report management). The danmu
 * report screen (ReportDanmuActivity) reads its result from getReportResult().
 */
class MoreReportViewModel : KBaseViewModel() {
    val clickEvent = MutableLiveData<Pair<Number, Any?>>()
    val emptyVisibility = ObservableInt(View.GONE)
    val listVisibility = ObservableInt(View.GONE)
    val headerTitle = ObservableField<String>()

    fun onClick(code: Int) {
        clickEvent.value = Pair(code, null)
    }

    fun getReportResult(): LiveData<Pair<Int, String>> = resultMessage
}
