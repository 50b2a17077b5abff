package com.calmedor.weightrecord.ui.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calmedor.weightrecord.ui.adapter.holder.DataBindingHolder

/**
 * Rows of a data-binding layout: convert gets the row's holder and the id of the layout variable
 * the item goes into. setData replaces the items.
 */
abstract class FoodListAdapter<T>(
    private val layoutId: Int,
    private val variable: Int,
    private var dataList: List<T>?
) : RecyclerView.Adapter<DataBindingHolder>() {

    abstract fun convert(position: Int, holder: DataBindingHolder, variable: Int, data: T)

    fun setData(dataList: List<T>?) {
        this.dataList = dataList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataBindingHolder =
        DataBindingHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: DataBindingHolder, position: Int) {
        convert(position, holder, variable, dataList!![position])
    }

    override fun getItemCount(): Int = dataList?.size ?: 0
}
