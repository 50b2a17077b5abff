/*
 * Registers two static data-binding adapters: "resourceId" sets an ImageView's image from a
 * resource id, and "viewSolidColor" passes its Int to a RoundLinearLayout's setSolidColor.
 */
package com.calmedor.weightrecord.ui.adapter

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.calmedor.weightrecord.ui.view.RoundLinearLayout

class BindingAdapters {

    companion object {

        @BindingAdapter("resourceId")
        @JvmStatic
        fun setImageResource(view: ImageView, resId: Int) {
            view.setImageResource(resId)
        }

        @BindingAdapter("viewSolidColor")
        @JvmStatic
        fun setViewSolidColor(view: RoundLinearLayout,resId: Int) {
            view.setSolidColor(resId)
        }
    }
}
