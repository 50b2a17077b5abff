package com.calmedor.weightrecord.ui.danmu

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.calmedor.weightrecord.R
import razerdp.basepopup.BasePopupWindow

/**
 * The "more" menu of a comment: two entries. Type 1 (own danmu or own comment) starts with
 * delete, type 2 with report; the second entry reports when asked to, else copies the text.
 */
class DanmuEditMorePop : BasePopupWindow {

    /** Callers implement one of the two names; the menu calls onItemClick. */
    interface OnPopItemClickListener {
        fun onItemClick(view: View, index: Int) = onMenuItemClick(view, index)

        /** Reached only through onItemClick when a caller does not implement that. */
        fun onMenuItemClick(view: View, position: Int) {}
    }

    private val listener: OnPopItemClickListener

    constructor(context: Context, listener: OnPopItemClickListener) : super(context) {
        this.listener = listener
        bind()
    }

    constructor(fragment: Fragment, listener: OnPopItemClickListener) : super(fragment) {
        this.listener = listener
        bind()
    }

    override fun onCreateContentView(): View = createPopupById(R.layout.pop_danmu_edit_more)

    private fun bind() {
        findViewById<View>(R.id.tv_menu_first).setOnClickListener {
            listener.onItemClick(it, 0)
            dismiss()
        }
        findViewById<View>(R.id.tv_menu_second).setOnClickListener {
            listener.onItemClick(it, 1)
            dismiss()
        }
    }

    fun setupMenu(editType: Int, secondReports: Boolean): DanmuEditMorePop {
        findViewById<TextView>(R.id.tv_menu_first).text = if (editType == 1) "删除" else "举报"
        findViewById<TextView>(R.id.tv_menu_second).text = if (secondReports) "举报" else "复制"
        return this
    }

    fun initMenu(editType: Int): DanmuEditMorePop = setupMenu(editType, false)
}
