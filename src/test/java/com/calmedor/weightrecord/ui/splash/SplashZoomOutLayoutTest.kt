/*
 * Drives SplashZoomOutLayout's onInterceptTouchEvent directly with synthetic events and checks
 * whether each gesture was intercepted and where the window sits afterwards. The touch helper
 * sends one event at a fixed y and then advances the main looper by 50 ms. That lets any work the
 * layout posts in reaction run before the next event or assertion.
 */
package com.calmedor.weightrecord.ui.splash

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The floating splash window: a drag past half the width snaps it right and swallows the tap; a tap passes through. */
@RunWith(RobolectricTestRunner::class)
class SplashZoomOutLayoutTest {

    private fun touch(view: SplashZoomOutLayout, action: Int, x: Float): Boolean {
        // Down time and event time are both 0 and y is fixed at 50; only x and the action vary
        // between calls.
        val event = MotionEvent.obtain(0, 0, action, x, 50f, 0)
        val intercepted = view.onInterceptTouchEvent(event)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        return intercepted
    }

    @Test
    fun dragSnapsToRightEdgeAndTapPassesThrough() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val parent = FrameLayout(activity)
        activity.setContentView(parent)
        val window = SplashZoomOutLayout(activity, 10)
        parent.addView(window, FrameLayout.LayoutParams(100, 100))
        // Idling runs the layout pass, so parent.width is known before the right edge is computed.
        shadowOf(Looper.getMainLooper()).idle()
        val right = parent.width - 100 - 10f // the window's width and margin off the parent's right edge

        // DOWN at 50 and MOVE to 200 is a 150 px drag, which ends in an intercepted UP and a
        // window pinned to the right edge.
        touch(window, MotionEvent.ACTION_DOWN, 50f)
        touch(window, MotionEvent.ACTION_MOVE, 200f)
        assertTrue(touch(window, MotionEvent.ACTION_UP, 200f))
        assertEquals(right, window.x, 0.01f)

        // DOWN and UP at the same x with no MOVE between them form a tap: it is not intercepted
        // and x stays where the drag left it.
        touch(window, MotionEvent.ACTION_DOWN, 300f)
        assertFalse(touch(window, MotionEvent.ACTION_UP, 300f))
        assertEquals(right, window.x, 0.01f)
    }
}
