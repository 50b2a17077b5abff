/*
 * Binds a list of food entries to a RecyclerView through a FoodListAdapter and turns row taps into
 * onItemClick(position) calls that subclasses can override. Each bound row stores its data as the
 * view tag and its position under R.id.tag_img_iv, colours a dot from the entry's light value and
 * shares one click listener.
 */
package com.calmedor.weightrecord.ui.list

import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.tracker.Tracker
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.common.bean.FoodDetail
import com.calmedor.weightrecord.ui.adapter.holder.DataBindingHolder

abstract class FoodListBinder<T>(private val activity: AppCompatActivity) {
    private var dataList: List<T>? = null
    // RecyclerView adapter
    private var adapter: FoodListAdapter<T>? = null

    fun bind(recyclerView: RecyclerView, layoutId: Int, dataList: ArrayList<T>?,planName:String) {
        this.dataList = dataList
        adapter = object : FoodListAdapter<T>(layoutId, 6, dataList) {
            override fun convert(position: Int, holder: DataBindingHolder, variable: Int, data: T) {
                holder.setVariable(variable, data)
                holder.itemView.tag = data
                holder.itemView.setTag(R.id.tag_img_iv, position)
                holder.itemView.setOnClickListener(clickListener)
                var data = (data as FoodDetail)
                var dotImageView = holder.itemView.findViewById(R.id.view_dot) as ImageView
                // The plan name picks the light value: ketogenicLight for that plan, healthLight
                // for any other. T must be FoodDetail and the chosen value must be non-null, or
                // binding throws.
                var light = if (planName=="生酮饮食") data.ketogenicLight!!  else data.healthLight!!
                // 1, 2 and 3 map to green, yellow and red; any other value falls back to green.
                when (light) {
                    1 -> dotImageView.setImageResource(R.drawable.food_left_green)

                    2 -> dotImageView.setImageResource(R.drawable.food_left_yellow)
                    3 -> dotImageView.setImageResource(R.drawable.food_left_red)
                    else ->{
                        dotImageView.setImageResource(R.drawable.food_left_green)

                    }
                }
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
    }

    open fun onItemClick(position: Int) {}

    var clickListener = View.OnClickListener { v: View ->
        Tracker.onClick(v)
        // Reads back the position that convert stored on the row view.
        onItemClick(v.getTag(R.id.tag_img_iv).toString().toInt())
    }

    /**
     * bind must be called first, since the adapter is created there.
     */
    fun updateData(dataList: List<T>?) {
        this.dataList = dataList
        adapter!!.setData(this.dataList)
    }
}
