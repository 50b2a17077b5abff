/*
 * Lists stored week reports grouped under month headers and lets the user open or delete them. A
 * listener on AppDataManager rebuilds a flat DanmuCard list from getWeekReports each time it
 * fires, or shows the empty view when there are none. It then builds a ListAdapterWrapper whose
 * callbacks open a report page, confirm a deletion or update the pinned month title. Deletion runs
 * through DataCleaner off the main thread and then asks AppDataManager to reload. CommonEvent 11
 * empties the list and 12 registers the listener again.
 */
package com.calmedor.weightrecord.ui.me

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.calmedor.weightrecord.MainApplication
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.basemvvm.KBaseActivity
import com.calmedor.weightrecord.common.AppDataManager
import com.calmedor.weightrecord.common.bean.DanmuCard
import com.calmedor.weightrecord.common.bean.WeekReportEntryResponse
import com.calmedor.weightrecord.common.event.CommonEvent
import com.calmedor.weightrecord.common.http.ApiObserver
import com.calmedor.weightrecord.component.CommonDialog
import com.calmedor.weightrecord.component.DensityUtils
import com.calmedor.weightrecord.databinding.MoreReportBinding
import com.calmedor.weightrecord.diet.DataCleaner
import com.calmedor.weightrecord.ui.list.ListAdapterWrapper
import com.calmedor.weightrecord.ui.skin.SkinManager
import com.calmedor.weightrecord.ui.web.WeekReportWebActivity
import com.calmedor.weightrecord.util.DensityUtil
import com.calmedor.weightrecord.util.log.DebugLogger
import com.calmedor.weightrecord.viewmodel.MoreReportViewModel

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.Calendar

//查看所有历史周报的activity
class MoreReportActivity :
    KBaseActivity<MoreReportViewModel, MoreReportBinding>() {
    /**
     * Flat mix of month headers (item type 0) and reports (item type 1). Adapter callbacks index
     * into it, so it must match what the adapter was given.
     */
    private lateinit var reportItems: ArrayList<DanmuCard>
    private var adapter: ListAdapterWrapper<DanmuCard>? = null
    override fun layoutId(): Int {
        return R.layout.activity_more_report
    }

    override fun onInit(savedInstanceState: Bundle?) {
        binding?.setViewModel(viewModel)
        // Click code 0 closes the screen and 1 opens ReportManagerActivity.
        viewModel.clickEvent.observe(this) {
            onNavigate(it)
        }
        observeReports()
    }

    private fun observeReports() {
        AppDataManager
            .getInstance()
            .addListener {
                onReportsChanged(it)
            }
    }

    /**
     * Rebuilds the list from scratch on every call and ignores the listener argument.
     */
    private fun onReportsChanged(it: Any?) {
        reportItems = ArrayList()
        val entityList = AppDataManager.getInstance().getWeekReports()
        if (entityList.isEmpty()) {
            DebugLogger.logWarn("No week reports...")
            // 0 is View.VISIBLE.
            viewModel.emptyVisibility.set(0)
            viewModel.listVisibility.set(View.GONE)
            // When no adapter has been built yet, the ?. call skips this update.
            adapter?.setData(reportItems)
            return
        }
        // The first six digits of datenum give year and month. For example, 20240315 becomes
        // "202403".
        var lastYearAndMonth = entityList[0].datenum.toString().substring(0, 6)
        reportItems.add(toMonthItem(lastYearAndMonth))
        reportItems.add(toReportItem(entityList[0]))
        var i: Int = 1
        val size: Int = entityList.size
        // A new header is added whenever an entry's month differs from the previous entry's.
        // Entries of one month therefore share a header only when they sit next to each other.
        while (i < size) {
            val response = entityList[i]
            val yearAndMonth = response.datenum.toString().substring(0, 6)
            if (yearAndMonth == lastYearAndMonth) {
                reportItems.add(toReportItem(response))
            } else {
                lastYearAndMonth = response.datenum.toString().substring(0, 6)
                reportItems.add(toMonthItem(lastYearAndMonth))
                reportItems.add(toReportItem(response))
            }
            var temp = i + 1
            // The loop stops after the entry at index 100, so at most the first 101 reports are
            // listed.
            if (i == 100) {
                break
            } else {
                i = temp
            }
        }

        viewModel.emptyVisibility.set(View.GONE)
        viewModel.listVisibility.set(View.VISIBLE)
        // The first element is always a month header, so the pinned title starts as the newest
        // group's month.
        viewModel.headerTitle.set(reportItems[0].title)

        // Each rebuild creates a new adapter over the new reportItems list.
        adapter =
            object :
                ListAdapterWrapper<DanmuCard>(this@MoreReportActivity) {
                override fun onItemClick(index: Int) {
                    //打开新周报
                    val svg = reportItems[index]
                    if (svg.getItemType() == 1) {
                        DebugLogger.logWarn("url " + svg.url + " dateNum " + svg.datenum)
                        // Only report items open the page. Every report uses the same bundled
                        // asset page and is told apart by its datenum.
                        WeekReportWebActivity.to(this@MoreReportActivity, "file:///android_asset/weekReport/page/index.html", svg.datenum.toInt())
                    }
                }

                override fun onItemLongClick(index: Int) {
                    val svg = reportItems[index]
                    // A long press on anything but a month header asks to delete that report.
                    if (svg.getItemType() != 0) {
                        confirmDelete(index, svg.datenum.toString())
                    }
                }

                override fun onTopItemChanged(index: Int) {
                    val svg = reportItems[index]
                    viewModel.headerTitle.set(svg.title)
                }
            }
        // Headers use item_report_title and reports use item_report_content.
        adapter!!.setup(
            null,
            findViewById<RecyclerView>(R.id.recyclerView_reports),
            R.layout.item_report_title,
            R.layout.item_report_content,
            reportItems
        )
    }

    /**
     * Builds a report card from a response. Date-derived text is set only when datenum has at
     * least eight digits.
     */
    private fun toWeekItem(mainPopupResponse: WeekReportEntryResponse): DanmuCard {
        val svg = DanmuCard()
        if (mainPopupResponse.getDatenum() != null) {
            val dateNum: String = mainPopupResponse.getDatenum().toInt().toString() + ""
            if (dateNum.length >= 8) {
                val year = dateNum.substring(0, 4).toInt()
                val month = dateNum.substring(4, 6).toInt()
                val day = dateNum.substring(6, 8).toInt()
                val numbers =
                    arrayOf("一", "二", "三", "四", "五", "六")
                // The week number is (day - 1) / 7 + 1. For day 15 that gives index 2, "三", so the
                // title reads "2024年3月第三周".
                svg.setWeekTitle(
                    year.toString() + "年" + month + "月" + "第" + numbers[(day
                            - 1) / 7] + "周"
                )
                val star = Calendar.getInstance()
                star.set(Calendar.YEAR, year)
                star[Calendar.MONTH] = month - 1
                star[Calendar.DAY_OF_MONTH] = day
                val end = Calendar.getInstance()
                // 432000000 + 86400000 ms is six days. A range starting 03/15 therefore ends
                // 03/21.
                end.timeInMillis = star.timeInMillis + 432000000 + 86400000
                svg.setDateRange(
                    DensityUtil.formatTwoDigits(
                        star.get(
                            Calendar.MONTH
                        ) + 1
                    ) +
                            "/" +
                            DensityUtil.formatTwoDigits(star.get(Calendar.DAY_OF_MONTH)) +
                            "-" +
                            DensityUtil.formatTwoDigits(
                                end.get(
                                    Calendar.MONTH
                                ) + 1
                            ) + "/" + DensityUtil.formatTwoDigits(end.get(Calendar.DAY_OF_MONTH))
                )
            }
        }
        val lastWeight = mainPopupResponse.getLastWeight()
        svg.setLastWeightText("最新体重 " + DensityUtils.toDisplayWeight(lastWeight.toFloat()))
        val weightChange = mainPopupResponse.getWeightChange()
        // Only positive changes get an explicit plus sign.
        if (weightChange.toFloat() > 0) {
            svg.setWeightChangeText("体重变化 +" + DensityUtils.toDisplayWeight(weightChange.toFloat()))
        } else {
            svg.setWeightChangeText("体重变化 " + DensityUtils.toDisplayWeight(weightChange.toFloat()))
        }
        svg.setItemType(1)



        svg.datenum = mainPopupResponse.datenum
        svg.phase = mainPopupResponse.phase
        // Banner and button colour follow the current skin at the moment the card is built.
        svg.bannerResId = SkinManager.getInstance(this).getBannerResId(this)
        svg.buttonColor = SkinManager.getInstance(this).getButtonColor(this)
        svg.url = mainPopupResponse.url
        return svg
    }

    /**
     * Turns "202403" into "2024年3月". The leading zero of the month is dropped only when it starts
     * with "0", so "10" stays "10".
     */
    private fun toMonthItem(yearAndMonth: String): DanmuCard {
        val svg = DanmuCard()
        svg.setItemType(0)
        val month = yearAndMonth.substring(4, 6)
        val newMonth = if (month.startsWith("0")) {
            month.replace("0", "")
        } else {
            month
        }
        val year = yearAndMonth.substring(0, 4)
        svg.setMonthTitle("$year" + "年" + newMonth + "月")
        return svg
    }

    private fun onNavigate(it: Pair<Number, Any?>) {
        if (it.first.toInt() == 0) {
            finish()
        } else if (it.first.toInt() == 1) {
            startActivity(Intent(this, ReportManagerActivity::class.java))
        }
    }

    /**
     * Shows a non-cancelable confirmation. On confirm, the report is deleted on the io scheduler
     * and the result is handled on the main thread. The dialog is dismissed right after
     * subscribing, before the result arrives.
     */
    private fun confirmDelete(position: Int, dateNum: String) {
        CommonDialog.Builder(this, resources.getString(R.string.delete_week_report_confirm))
            .setNegativeButton(resources.getString(R.string.cancel)) { di, i ->
                di.dismiss()
            }
            .setPositiveButton(resources.getString(R.string.sure)) { di, i ->
                showLoadDialog(true)

                DataCleaner().deleteWeekReport(dateNum)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ApiObserver<Boolean>(MainApplication.mContext) {
                        override fun onNext(t: Boolean) {
                            hideLoadDialog()
                            Toast.makeText(
                                applicationContext,
                                "删除成功",
                                Toast.LENGTH_LONG
                            ).show()
                            // The list on screen is not edited here; it depends on AppDataManager
                            // reloading its reports.
                            AppDataManager.getInstance().refreshWeekReports()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            hideLoadDialog()
                        }
                    })


                di.dismiss()
            }.setCancelable(false)
            .create().show()
    }

    /**
     * Type 11 is posted by ReportManagerActivity after deleting every report. Type 12 registers
     * another listener on AppDataManager.
     */
    override fun onEvent(commonEvent: CommonEvent) {
        when (commonEvent.type) {
            11 -> {
                if (reportItems.isNotEmpty()) {
                    reportItems.clear()
                    adapter!!.setData(reportItems)
                    viewModel.listVisibility.set(View.GONE)
                    viewModel.emptyVisibility.set(0)
                }
            }
            12 -> {
                observeReports()
            }
        }
    }

    /**
     * Adds the raw averageWeight, lastWeight, phase and weightChange values on top of the
     * formatted card.
     */
    private fun toReportItem(entity: WeekReportEntryResponse): DanmuCard {
        val svg = toWeekItem(entity)
        svg.setItemType(1)
        svg.setAverageWeight(entity.averageWeight)
        svg.setDatenum(entity.datenum)
        svg.setLastWeight(entity.lastWeight)
        svg.setPhase(entity.phase)
        svg.setWeightChange(entity.weightChange)
        return svg
    }

    /**
     * Maps skin ids 0–9 to the ten banner drawables; any other id falls back to the first one.
     */
    fun getWeekReportBg(): Int {
        return when (SkinManager.getInstance(this).currentSkin.skinId) {
            0 -> R.drawable.week_report_banner_1
            1 -> R.drawable.week_report_banner_2
            2 -> R.drawable.week_report_banner_3
            3 -> R.drawable.week_report_banner_4
            4 -> R.drawable.week_report_banner_5
            5 -> R.drawable.week_report_banner_6
            6 -> R.drawable.week_report_banner_7
            7 -> R.drawable.week_report_banner_8
            8 -> R.drawable.week_report_banner_9
            9 -> R.drawable.week_report_banner_10
            else -> R.drawable.week_report_banner_1
        }
    }

    override fun isLightStatusBar(): Triple<Boolean, Boolean, Int> {
        return Triple(true, true, android.R.color.white)
    }
}
