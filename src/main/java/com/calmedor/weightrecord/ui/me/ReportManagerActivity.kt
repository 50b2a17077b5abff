/*
 * Lets the user delete every week report. Click code 0 closes the screen and 1 asks for
 * confirmation in a non-cancelable dialog. On confirm, deletion runs on the io scheduler with
 * results on the main thread. Success reloads AppDataManager's reports, hides the loading dialog,
 * shows a toast and posts CommonEvent(11), which MoreReportActivity uses to empty its list.
 * Failure hides the loading dialog after the base observer's handling.
 */
package com.calmedor.weightrecord.ui.me

import android.os.Bundle
import android.widget.Toast

import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvvm.KBaseActivity
import com.calmedor.weightrecord.common.AppDataManager
import com.calmedor.weightrecord.common.event.CommonEvent
import com.calmedor.weightrecord.common.http.ApiObserver
import com.calmedor.weightrecord.component.CommonDialog
import com.calmedor.weightrecord.databinding.ReportManagerBinding
import com.calmedor.weightrecord.diet.DataCleaner
import com.calmedor.weightrecord.viewmodel.ReportManagerViewModel

import io.reactivex.android.schedulers.AndroidSchedulers

class ReportManagerActivity :
    KBaseActivity<ReportManagerViewModel, ReportManagerBinding>() {

    override fun layoutId(): Int {
        return R.layout.activity_report_manager
    }

    override fun onInit(savedInstanceState: Bundle?) {
        binding?.setViewModel(viewModel)
        viewModel.clickEvent.observe(this) {
            onNavigate(it)
        }
    }

    private fun onNavigate(it: Pair<Number, Any?>) {
        if (it.first.toInt() == 0) {
            finish()
        } else if (it.first.toInt() == 1) {
            showDeleteAllDialog()
        }
    }


    private fun showDeleteAllDialog() {
        CommonDialog.Builder(this, resources.getString(R.string.setting_week_report_dialog_2))
            .setNegativeButton(resources.getString(R.string.cancel)) { di, i ->
                di.dismiss()
            }
            .setPositiveButton(resources.getString(R.string.sure)) { di, i ->
                doDeleteAll()
                // The dialog closes as soon as deletion starts; the loading dialog covers the
                // wait.
                di.dismiss()
            }
            .setCancelable(false)
            .create().show()
    }

    /**
     *  删除所有周报
     */
    private fun doDeleteAll() {
        showLoadDialog(true)
        DataCleaner().deleteAllWeekReports().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(
            object : ApiObserver<Boolean>(MainApplication.mContext) {
                override fun onNext(t: Boolean) {
                    AppDataManager.getInstance().refreshWeekReports()
                    hideLoadDialog()
                    Toast.makeText(applicationContext, "删除完成", Toast.LENGTH_LONG).show()
                    // Posted after the reload request, so listening screens clear their lists once
                    // deletion succeeds.
                    CommonEvent(11).post()

                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    hideLoadDialog()
                }
            }
        )
    }

    override fun isLightStatusBar(): Triple<Boolean, Boolean, Int> {
        return Triple(true, true, android.R.color.white)
    }
}
