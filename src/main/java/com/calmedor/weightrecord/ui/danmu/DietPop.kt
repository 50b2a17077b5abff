package com.calmedor.weightrecord.ui.danmu

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.calmedor.weightrecord.R
import razerdp.basepopup.BasePopupWindow

/**
 * Centre popup shown when the keto plan has ended: the message, and two choices reported to the
 * listener by the tapped view (tv_diet_jh = balanced diet, tv_diet_st = a new keto plan). The popup
 * stays until the caller dismisses it (once the balanced plan is saved) or the mask is tapped.
 */
class DietPop private constructor(
    private val message: String,
    private val listener: OnViewClickListener?,
    context: Context?,
    fragment: Fragment?
) : BasePopupWindow(context ?: fragment!!.requireContext()) {

    constructor(message: String, context: Context, listener: OnViewClickListener?) :
            this(message, listener, context, null)

    constructor(message: String, fragment: Fragment, listener: OnViewClickListener?) :
            this(message, listener, null, fragment)

    interface OnViewClickListener {
        fun onViewClick(view: View)
    }

    /** The name HomeFragment uses for the same listener. */
    interface ClickListener : OnViewClickListener

    // The base class builds the content in its constructor, before these fields are set, so the
    // views are filled here.
    init {
        contentView.findViewById<TextView>(R.id.tv_diet_content).text = message
        val click = View.OnClickListener { v -> listener?.onViewClick(v) }
        contentView.findViewById<View>(R.id.tv_diet_jh).setOnClickListener(click)
        contentView.findViewById<View>(R.id.tv_diet_st).setOnClickListener(click)
    }

    override fun onCreateContentView(): View = createPopupById(R.layout.pop_diet_plan_end)
}
