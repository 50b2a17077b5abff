package com.calmedor.weightrecord.ui.star

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * The star sky's barrage wall (rv_barrage): a RecyclerView that scrolls itself sideways at a steady
 * pace while running. start() and stop() switch the scrolling; it only runs while it has items and
 * is attached, and it stops by itself once it cannot scroll further.
 */
class BarrageRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private var running = false

    private val step = object : Runnable {
        override fun run() {
            if (!running) return
            if (!canScrollHorizontally(1)) {
                running = false
                return
            }
            scrollBy(STEP_PX, 0)
            postDelayed(this, FRAME_MS)
        }
    }

    fun isRunning(): Boolean = running

    /** True when there is something to scroll: an adapter with at least one item. */
    fun canRun(): Boolean = (adapter?.itemCount ?: 0) > 0

    fun start() {
        if (running || !canRun()) return
        running = true
        removeCallbacks(step)
        postDelayed(step, FRAME_MS)
    }

    fun stop() {
        running = false
        removeCallbacks(step)
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val STEP_PX = 2
        private const val FRAME_MS = 16L
    }
}
