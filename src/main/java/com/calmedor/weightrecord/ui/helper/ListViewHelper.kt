package com.calmedor.weightrecord.ui.helper

import com.calmedor.weightrecord.ui.list.ListAdapterWrapper

/** The sectioned-list helper under the name DanmuListActivity uses. */
typealias ListViewHelper<T> = ListAdapterWrapper<T>
