/*
 * Subclasses supply one row layout and implement convert; each row is inflated from that layout
 * into a BaseViewHolder, and convert fills it with its item.
 */
package com.calmedor.weightrecord.ui.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder

/**
 * One row layout per item; the subclass fills each row in convert. setData replaces the items.
 */
abstract class BaseListAdapter<T>(private val layoutId: Int, private var dataList: List<T>?) :
    RecyclerView.Adapter<BaseViewHolder>() {

    abstract fun convert(position: Int, holder: BaseViewHolder, data: T)

    fun setData(dataList: List<T>?) {
        this.dataList = dataList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The non-null assertion holds because getItemCount reports 0 for a null list, so no row
        // is bound then.
        convert(position, holder, dataList!![position])
    }

    override fun getItemCount(): Int = dataList?.size ?: 0
}
