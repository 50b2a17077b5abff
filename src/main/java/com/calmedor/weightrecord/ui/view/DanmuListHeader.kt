/*
 * Supplies a pull-to-refresh header for the scwang SmartRefreshLayout: a centered row holding an
 * icon and a fixed hint text. The init block builds the row once, and the refresh callbacks leave
 * the content unchanged whatever the drag or state. The layout moves the header with the content
 * (Translate style) and, through onFinish, waits one second after a refresh before closing it.
 */
package com.calmedor.weightrecord.ui.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.calmedor.weightrecord.R
import com.calmedor.weightrecord.util.DensityUtils

class DanmuListHeader constructor(context: Context?) : LinearLayout(
    context
), RefreshHeader {
    private val tipView = TextView(context)
    private val iconView = ImageView(context)
    /**
     * The header is itself the view that the refresh layout inserts.
     */
    override fun getView(): View {
        return this
    }

    /**
     * Translate makes the header slide in together with the dragged content instead of staying
     * fixed behind it.
     */
    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    init {
        gravity = Gravity.CENTER
        tipView.gravity = Gravity.CENTER

        // The hint is hard-coded rather than taken from string resources.
        tipView.text = "碎碎念内容皆为匿名发布"

        iconView.setImageResource(R.drawable.ic_danmu_list_anonymous)
        addView(iconView)

        // The text view gets a fixed 25 dp height and wraps its width.
        val params =
            LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(getContext(), 25f))
        // A 10 dp top padding keeps the row off the top edge of the header area.
        setPadding(0, DensityUtils.dp2px(getContext(), 10f), 0, 0)
        //文字与图标之间的间距
        params.leftMargin = DensityUtils.dp2px(getContext(), 5f)
        addView(tipView, params)
    }

    override fun setPrimaryColors(vararg colors: Int) {}

    /**
     * The refresh layout takes the returned value as the delay in milliseconds before it closes
     * the header.
     */
    public override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        return 1000
    }

    public override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    /**
     * Content stays the same in every state, so state changes need no handling.
     */
    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
    }

    fun reset() {}

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {}
    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {}
    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {}
    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {}
}
