/*
 * An AppBarLayout behavior that remembers the direction of the latest nested pre-scroll. When a
 * following fling's vertical velocity has the opposite sign, it flips the velocity before default
 * handling. The app bar therefore flings the way the finger last dragged.
 */
package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public final class FlingBehavior extends AppBarLayout.Behavior {

    private static final int FLING_LIMIT = 3;
    /**
     * Written by onNestedPreScroll and read by onNestedFling, so it reflects the most recent drag
     * before a fling.
     */
    private boolean lastScrollDown;

    public FlingBehavior() {
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        // Reverse the fling when it goes against the last scroll direction
        if (velocityY > 0 && !lastScrollDown || velocityY < 0 && lastScrollDown) {
            // For example, with lastScrollDown true and velocityY -800, the fling proceeds with
            // 800.
            velocityY = velocityY * -1;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // A dy of 0 counts as not scrolling down.
        lastScrollDown = dy > 0;

        String s = "onNestedPreScroll " + dy + "  target " + target;
    }
}
