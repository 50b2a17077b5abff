/*
 * Wraps a list item view as a view holder that also keeps the data binding attached to that view,
 * bound once when the holder is built.
 */
package com.calmedor.weightrecord.ui.adapter.holder

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.chad.library.adapter.base.BaseViewHolder

class DataBindingBaseViewHolder(view: View) : BaseViewHolder(view) {

    var binding: ViewDataBinding? = null
        private set


    init {
        binding = DataBindingUtil.bind(view)
    }
}
