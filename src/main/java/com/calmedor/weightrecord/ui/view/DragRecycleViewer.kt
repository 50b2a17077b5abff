package com.calmedor.weightrecord.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView

class DragRecycleViewer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(
    context, attrs, defStyleAttr
) {
    //列表能否继续向上滚动
    private var isAtTop = false
    private var lastTouchY = 0
    private var touchDeltaY = 0

    //手指拖动的触发距离
    val touchSlop: Int

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        // Refreshed only when the scroll state changes, so during a drag it holds the value from
        // the last state change.
        isAtTop = canScrollVertically(-1)
    }

    //列表已到顶部且手指向上拖动时，交给父布局处理
    override fun onTouchEvent(e: MotionEvent): Boolean {

        val eventY = e.y.toInt()
        if (e.action == MotionEvent.ACTION_MOVE) {
            // Measured from the last stored Y; lastTouchY is set on ACTION_DOWN, so the first
            // move of a gesture is measured from where the finger went down.
            touchDeltaY = eventY - lastTouchY
            if (!isAtTop && touchDeltaY < 0) {
                //允许父布局拦截事件
                parent.requestDisallowInterceptTouchEvent(false)
                // Consumes the move without scrolling; lastTouchY is updated here, so the
                // delta is measured from the previous move.
                lastTouchY = eventY
                return true
            } else {
                //禁止父布局拦截事件
                parent.requestDisallowInterceptTouchEvent(true)
            }
            lastTouchY = eventY
            "qqqqqqq---------======    $touchDeltaY"
        }

        return super.onTouchEvent(e)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            lastTouchY = ev.y.toInt()
        }
        return super.dispatchTouchEvent(ev)
    }

    fun reset() {}

    init {
        val viewConfiguration = ViewConfiguration.get(getContext())

        // Density-scaled system distance a finger must move before it counts as a drag.
        touchSlop = viewConfiguration.scaledTouchSlop
    }
}
