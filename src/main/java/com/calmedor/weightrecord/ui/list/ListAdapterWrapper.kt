package com.calmedor.weightrecord.ui.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A sectioned list on a RecyclerView: items of type 0 use the title layout, the others the content
 * layout (the type comes from MultiItemEntity or a getItemType() method; without one an item is
 * content). A row of a data-binding layout gets its item in the variable ITEM_VARIABLE. Taps, long
 * presses and a change of the topmost visible item are reported by index.
 */
open class ListAdapterWrapper<T>(private val activity: AppCompatActivity) {

    private var items: List<T>? = null
    private var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null
    private var topIndex = RecyclerView.NO_POSITION

    open fun onItemClick(index: Int) {}

    open fun onItemLongClick(index: Int) {}

    open fun onTopItemChanged(index: Int) {}

    /**
     * A null layout manager means a vertical LinearLayoutManager.
     */
    fun setup(
        layoutManager: RecyclerView.LayoutManager?,
        recyclerView: RecyclerView,
        titleLayoutId: Int,
        contentLayoutId: Int,
        items: List<T>?
    ) {
        this.items = items
        val manager = layoutManager ?: LinearLayoutManager(activity)
        recyclerView.layoutManager = manager
        val rows = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemViewType(position: Int): Int = typeOf(this@ListAdapterWrapper.items!![position])

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val layoutId = if (viewType == TYPE_TITLE) titleLayoutId else contentLayoutId
                val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
                return object : RecyclerView.ViewHolder(view) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val item = this@ListAdapterWrapper.items!![position]
                bindingOf(holder.itemView)?.run {
                    setVariable(ITEM_VARIABLE, item)
                    executePendingBindings()
                }
                holder.itemView.setOnClickListener { onItemClick(holder.adapterPosition) }
                holder.itemView.setOnLongClickListener {
                    onItemLongClick(holder.adapterPosition)
                    true
                }
            }

            override fun getItemCount(): Int = this@ListAdapterWrapper.items?.size ?: 0
        }
        adapter = rows
        recyclerView.adapter = rows
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val first = (manager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return
                if (first != RecyclerView.NO_POSITION && first != topIndex) {
                    topIndex = first
                    onTopItemChanged(first)
                }
            }
        })
    }

    fun setData(items: List<T>?) {
        this.items = items
        adapter?.notifyDataSetChanged()
    }

    private fun typeOf(item: T): Int = when (item) {
        is MultiItemEntity -> item.itemType
        null -> TYPE_CONTENT
        else -> runCatching { item.javaClass.getMethod("getItemType").invoke(item) as Int }.getOrDefault(TYPE_CONTENT)
    }

    private fun bindingOf(view: View): ViewDataBinding? =
        if (view.tag is String || DataBindingUtil.getBinding<ViewDataBinding>(view) != null) DataBindingUtil.bind(view) else null

    companion object {
        const val TYPE_TITLE = 0
        const val TYPE_CONTENT = 1

        /** The id of the row layouts' item variable (reportItem). */
        const val ITEM_VARIABLE = 10
    }
}
