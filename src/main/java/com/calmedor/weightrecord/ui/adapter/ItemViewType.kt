/*
 * Integer view-type constants that tell a list header row from ordinary rows.
 */
package com.calmedor.weightrecord.ui.adapter

object ItemViewType {
    const val TYPE_HEADER = 1 //头部
    const val TYPE_ITEM = 0 //正常的条目
}
