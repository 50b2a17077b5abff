/*
 * Lists BodyGirth records by month and day, each row with an edit button, and tints the one
 * selected row with the skin colour. setSelectedPosition sends Boolean payloads so that only the
 * old and new rows rebind through convertPayloads. A full bind in convert works out the same flag
 * from selectedPosition.
 */
package com.calmedor.weightrecord.ui.adapter

import com.calmedor.weightrecord.MainApplication
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.db.BodyGirth
import com.calmedor.weightrecord.ui.skin.SkinManager
import com.calmedor.weightrecord.util.DateUtils

/**
 * Description : 日期列表 Adapter
 */
class DateExcelAdapter(list: List<BodyGirth>) :
    BaseQuickAdapter<BodyGirth, BaseViewHolder>(R.layout.item_date_excel, list) {

    /* 选中颜色 */
    var skinColor: Int = SkinManager.getInstance(MainApplication.mContext).currentSkin.skinColor
        /**
         * Writable only through setSkinColor. A new colour shows on a row only when that row is
         * next bound.
         */
        private set

    /* 选中 position */
    private var selectedPosition: Int = -1

    override fun convert(holder: BaseViewHolder,
                         item: BodyGirth?) {
        // Both the item and its datenum must be non-null.
        val datenum = item!!.datenum!!
        holder.setText(com.xindear.lite.R.id.tv_date, DateUtils.formatMonthDay(datenum))
        // Taps on the edit icon go to the adapter's child-click listener.
        holder.addOnClickListener(R.id.iv_edit)
        // A full rebind (a recycled holder, a refresh) sets the selection background too.
        convertPayloads(holder, item, listOf(holder.layoutPosition == selectedPosition))
    }

    override fun convertPayloads(holder: BaseViewHolder,
                                  item: BodyGirth?,
                                  payloads: List<Any>) {
        // Only the first payload is read; it is the Boolean passed by setSelectedPosition or convert.
        if (payloads.isNotEmpty()) {
            val isSelected = payloads[0] as Boolean
            // The skin colour keeps its RGB and takes alpha 0x1f: 0xFF4CAF50 becomes 0x1F4CAF50.
            // The unselected value has zero alpha, so those rows are transparent.
            holder.setBackgroundColor(R.id.root,
                if (isSelected) 0x1f000000 or (0xffffff and this.skinColor) else 0xffffff)
        }
    }


    /**
     * 设置风格颜色
     */
    fun setSkinColor(skinColor: Int) {
        this.skinColor = skinColor
    }

    /**
     * 设置选中 position
     */
    fun setSelectedPosition(position: Int) {
        // Re-selecting the current row returns with no refresh. Otherwise the old row is cleared
        // with payload false.
        if (selectedPosition != -1) {
            if (selectedPosition == position) {
                return
            }
            notifyItemChanged(selectedPosition, false)
        }
        // Passing -1 clears the selection without highlighting any row.
        if (position != -1) {
            notifyItemChanged(position, true)
        }
        selectedPosition = position
    }
}
