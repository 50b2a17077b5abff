/*
 * Binds one row per date in a photo-comparison list. Each row shows a day label, an optional
 * weight with the user's unit, a lightest or heaviest badge, and a three-column nested grid of
 * that date's photos driven by the PhotoAdapter kept on the view holder. In select mode, photo
 * taps toggle beans into selectedBeans, a list shared by every row and capped at two entries, then
 * rebind all rows so each nested adapter learns whether two are chosen. Every tap that is not
 * rejected is forwarded to itemClickListener.
 */
package com.calmedor.weightrecord.ui.adapter

import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.component.EnumWeightUnit
import com.calmedor.weightrecord.db.ContrastPhotoBean
import com.calmedor.weightrecord.db.ContrastPhotoTransformBean
import com.calmedor.weightrecord.db.UserPreferences
import com.calmedor.weightrecord.ui.view.RoundLinearLayout
import com.calmedor.weightrecord.util.DateUtils
import com.calmedor.weightrecord.util.WeightFormatter

import java.util.Date

class ContrastAdapter :
    BaseQuickAdapter<ContrastPhotoTransformBean, ContrastAdapter.PhotoViewHolder>(
        R.layout.item_contrast_layout
    ) {
    /**
     * Receives the outer row position, the photo position within that row's grid, the tapped view
     * and the photo bean; it runs after any selection toggle.
     */
    var itemClickListener: ((Int?, Int?, View, ContrastPhotoBean) -> Unit)? = null
    var selectMode: Boolean = false
    /**
     * Selection is shared across all rows rather than kept per row, so the two-item cap and the
     * duplicate dateNum check apply to the whole list.
     */
    val selectedBeans = arrayListOf<ContrastPhotoBean>()

    override fun convert(helper: PhotoViewHolder, item: ContrastPhotoTransformBean?) {
        // The date number is read as digits with the month at indexes 4 and 5 and the day from
        // index 6 on, so an eight-digit value yields a two-digit month and day.
        val dateNumStr = item?.dateNum.toString()
        var day: String = dateNumStr.substring(6)
        val month: String = dateNumStr.substring(4, 6)
        val today = DateUtils.toDateNum(Date())

        val recyclerView: RecyclerView = helper.getView(R.id.rv_month_photo)
        val rlWeight: RoundLinearLayout = helper.getView(R.id.rl_weight)

        item?.apply {
            // Today, one day earlier and two days earlier (86400000 ms per day) replace the day
            // digits with a word label and hide the small month line; any other date keeps its
            // digits and shows the month.
            when (dateNum) {
                today -> {
                    helper.setGone(R.id.tv_date_small, false)
                    day = "今天"
                }
                DateUtils.toDateNum(Date(Date().time - 86400000)) -> {
                    helper.setGone(R.id.tv_date_small, false)
                    day = "昨天"
                }
                DateUtils.toDateNum(Date(Date().time - 86400000 - 86400000)) -> {
                    helper.setGone(R.id.tv_date_small, false)
                    day = "前天"
                }
                else -> {
                    helper.setGone(R.id.tv_date_small, true)
                }
            }
            helper.setText(R.id.tv_date, day)
            helper.setText(R.id.tv_date_small, "${month}月")
            helper.setText(R.id.tv_change, "${weightNum?.let { WeightFormatter.formatWeight(it.toFloat()) }}${EnumWeightUnit.get(UserPreferences.getCachedWeightUnit()).getName()}")
            // The weight text is built even when weightNum is null, but it is then hidden.
            helper.setGone(R.id.tv_change, weightNum != null)
            helper.setGone(R.id.tv_min_or_max, isMax || isMin)
            val minOrMax = when {
                isMin -> {
                    rlWeight.setSolidColor(Color.parseColor("#FF5BB53B"))
                    "最轻"
                }
                isMax -> {
                    rlWeight.setSolidColor(Color.parseColor("#FFEF646D"))
                    "最重"
                }
                else -> ""
            }
            helper.setText(R.id.tv_min_or_max, minOrMax)
            // Change animations are turned off so the rebind after each selection toggle swaps
            // photo states without a cross-fade.
            recyclerView.apply {
                layoutManager = GridLayoutManager(mContext, 3)
                adapter = helper.photoAdapter
                itemAnimator?.let {
                    if (it is SimpleItemAnimator) {
                        it.supportsChangeAnimations = false
                    }
                }
            }
            // The holder's PhotoAdapter is reused across bindings, so its data, select mode and
            // click listener are replaced on every bind.
            helper.photoAdapter!!.setNewData(dateList)
            helper.photoAdapter?.setSelectMode(selectedBeans.size >= 2)
            helper.photoAdapter?.setOnItemClickListener { adapter, view, position ->
                if (selectMode) {
                    val bean = dateList[position]
                    // A tap is accepted only while fewer than two beans are selected, or when it
                    // deselects a selected bean. A new bean whose dateNum already appears among
                    // the selected ones is ignored, so the two picks must be different dates.
                    if (selectedBeans.size < 2 || bean.isSelected) {
                        val isExist = selectedBeans.any {
                            it.dateNum == bean.dateNum
                        }
                        if (!isExist || bean.isSelected) {
                            bean.isSelected = !bean.isSelected
                            if (bean.isSelected) {
                                selectedBeans.add(bean)
                            } else {
                                selectedBeans.remove(bean)
                            }
                            // Rebinds every row so each nested adapter receives the updated
                            // two-selected flag.
                            notifyDataSetChanged()
                        } else {
                            return@setOnItemClickListener
                        }
                    } else {
                        return@setOnItemClickListener
                    }
                }
                itemClickListener?.invoke(
                    helper.adapterPosition,
                    position,
                    view,
                    dateList[position]
                )
            }
        }
    }

    inner class PhotoViewHolder(view: View) :
        BaseViewHolder(view) {
        var photoAdapter: PhotoAdapter? = PhotoAdapter()
    }

    /**
     * Adds to the shared selection without setting isSelected or rebinding; the caller keeps those
     * in step.
     */
    fun addSelected(bean: ContrastPhotoBean) {
        this.selectedBeans.add(bean)
    }

    /**
     * Flags are reset before the list is emptied, because after clear() the beans can no longer be
     * reached; then all rows are rebound.
     */
    fun clearSelected() {
        selectedBeans.forEach {
            it.isSelected = false
        }
        selectedBeans.clear()
        notifyDataSetChanged()
    }

}
