/*
 * Shows one body-girth record per row and highlights at most one row with a translucent skin tint.
 * setSelectedPosition sends Boolean payloads so only the old and new rows' backgrounds are
 * redrawn. Full binds reapply the same background.
 */
package com.calmedor.weightrecord.ui.adapter

import com.calmedor.weightrecord.MainApplication
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.db.BodyGirth
import com.calmedor.weightrecord.ui.skin.SkinManager

class BodyExcelAdapter (list: List<BodyGirth>):
    BaseQuickAdapter<BodyGirth, BaseViewHolder>(R.layout.item_body_excel,list) {
    var skinColor = SkinManager.getInstance(MainApplication.mContext).getCurrentSkin().skinColor
        set(value) {
            field = value
        }
    /**
     * -1 means no row is selected.
     */
    private var selectedPosition = -1

    override fun convert(helper: BaseViewHolder, item: BodyGirth?) {
        val bust = item?.bust
        val waist = item?.waist
        val hipline = item?.hipline
        val upperGirth = item?.upperGirth
        val thighGirth = item?.thighGirth
        val calfGirth = item?.calfGirth
        // A null field or item shows "--".
        helper.setText(R.id.tv_bust, bust?.toString() ?: "--")
            .setText(R.id.tv_waist, waist?.toString() ?: "--")
            .setText(R.id.tv_hip_line, hipline?.toString() ?: "--")
            .setText(R.id.tv_upper_girth, upperGirth?.toString() ?: "--")
            .setText(R.id.tv_thigh_girth, thighGirth?.toString() ?: "--")
            .setText(R.id.tv_calf_girth, calfGirth?.toString() ?: "--")
        // A full rebind (a recycled holder, a refresh) sets the selection background too.
        convertPayloads(helper, item, listOf(helper.layoutPosition == selectedPosition))
    }

    override fun convertPayloads(helper: BaseViewHolder, item: BodyGirth?, payloads: List<Any>) {
        // Only the first payload is read, as the Boolean selected state sent by
        // setSelectedPosition or convert.
        if (payloads.size > 0) {
            val isSelected = payloads[0] as Boolean
            // 计算状态选择背景色
            val alpha = 0x1f
            val acceptAlpha = alpha shl 24
            // Keeps the skin's RGB and sets alpha to 0x1f: 0xFF4CAF50 becomes 0x1F4CAF50.
            val color = (skinColor and 0xffffff) or acceptAlpha
            // 0xffffff has zero alpha, so an unselected row is transparent.
            helper.setBackgroundColor(R.id.root, if (isSelected) color else 0xffffff)
        }
    }

    /**
     * Re-selecting the current row does nothing. Otherwise the old row gets false and the new row
     * true, and -1 only clears the old row.
     */
    fun setSelectedPosition(position: Int) {
        if (selectedPosition != -1) {
            if (selectedPosition == position) {
                return
            }
            notifyItemChanged(selectedPosition, false)
        }
        if (position != -1) {
            notifyItemChanged(position, true)
        }
        selectedPosition = position
    }
}
