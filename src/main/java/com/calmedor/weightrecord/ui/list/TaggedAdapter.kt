/*
 * A BaseListAdapter whose binding only tags each row view with "itemView" plus its position, for
 * example itemView2.
 */
package com.calmedor.weightrecord.ui.list

import com.chad.library.adapter.base.BaseViewHolder

class TaggedAdapter<T> internal constructor(layoutId: Int, dataList: ArrayList<T>?) : BaseListAdapter<T>(layoutId, dataList) {
    override fun convert(position: Int, holder: BaseViewHolder, data: T) {
        holder.itemView.tag = "itemView$position"
    }
}
