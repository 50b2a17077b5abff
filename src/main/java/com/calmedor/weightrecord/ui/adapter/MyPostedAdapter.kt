/*
 * Uses the danmu list row layout for String items, and its empty convert leaves every row exactly
 * as inflated.
 */
package com.calmedor.weightrecord.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.calmedor.weightrecord.R

/**
 * 我发布的Adapter
 */
class MyPostedAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_danmu_list) {
    override fun convert(helper: BaseViewHolder, item: String?) {

    }
}
