/*
 * Sets up a RecyclerView with a vertical LinearLayoutManager and a TaggedAdapter for the given
 * layout and data. updateData then replaces the adapter's list, so bind must be called before it.
 */
package com.calmedor.weightrecord.ui.list

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class ListBinder<T>(private val activity: AppCompatActivity) {
    private var dataList: List<T>? = null

    // RecyclerView adapter
    private var adapter: BaseListAdapter<T>? = null

    fun bind(recyclerView: RecyclerView, layoutId: Int, dataList: ArrayList<T>?) {
        this.dataList = dataList
        adapter = TaggedAdapter(layoutId, dataList)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
    }

    fun updateData(dataList: List<T>?) {
        this.dataList = dataList
        adapter!!.setData(this.dataList)
    }
}
