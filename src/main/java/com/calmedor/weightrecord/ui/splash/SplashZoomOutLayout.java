/*
 * Rounded-corner floating container that the user can drag inside its parent; on release it snaps
 * to the left or right edge. After attach, a posted task reads the parent size to set maxX and
 * maxY. onInterceptTouchEvent records the finger offset on down and moves the view on move,
 * clamped between margin and those limits. On up it snaps horizontally and intercepts only if the
 * gesture moved more than the touch slop, so taps still reach the children.
 */
package com.calmedor.weightrecord.ui.splash;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SplashZoomOutLayout extends FrameLayout{

    /**
     * Gap kept from the parent edges, used directly as a pixel distance.
     */
    private int margin;
    private int maxX;
    private int maxY;
    /**
     * View position minus the raw touch point at down, so the view keeps the same grab point while
     * it follows the finger.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Movement accumulated during this gesture, compared with touchSlop on up to tell a drag from
     * a tap.
     */
    private float totalMoveX;
    private float totalMoveY;
    private final int touchSlop;

    public SplashZoomOutLayout(Context context, int dp) {
        super(context);
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setCornerRadius(10.0f);
        setBackgroundDrawable(backgroundDrawable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setClipToOutline(true);
        }
        margin = dp;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted so it runs after layout, when the parent and view sizes are known; until then
        // maxX and maxY stay 0.
        post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) SplashZoomOutLayout.this.getParent();
                if (null == parent) {
                    return;
                }
                int parentWidth = parent.getWidth();
                int parentHeight = parent.getHeight();
                maxY = parentHeight - SplashZoomOutLayout.this.getHeight() - margin;
                maxX = parentWidth - SplashZoomOutLayout.this.getWidth() - margin;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                offsetX = this.getX() - ev.getRawX();
                offsetY = this.getY() - ev.getRawY();
                // 新的touch事件开始，重置标志位
                totalMoveX = 0;
                totalMoveY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getRawX() + offsetX;
                float moveY = ev.getRawY() + offsetY;
                // 拦截判断：移动距离超过阈值
                totalMoveX += Math.abs(moveX - this.getX());
                totalMoveY += Math.abs(moveY - this.getY());
                // Clamping keeps the view at least margin from every edge.
                if (moveX < margin) {
                    moveX = margin;
                } else {
                    if (moveX > maxX) {
                        moveX = maxX;
                    }
                }
                if (moveY < margin) {
                    moveY = margin;
                } else {
                    if (moveY > maxY) {
                        moveY = maxY;
                    }
                }
                this.animate().x(moveX).y(moveY).setDuration(0).start();
                break;
            case MotionEvent.ACTION_UP:
                float upMoveX = ev.getRawX() + offsetX;
                // Snaps right when the unclamped x is past half of maxX, otherwise left. For
                // example, with maxX 600 a release at x 350 gives 700 > 600, so the view goes to
                // maxX.
                float targetX = upMoveX * 2 > maxX ? maxX : margin;
                this.animate().x(targetX).setDuration(0).start();

                // 点击操作不被拦截，不消耗事件
                if (totalMoveX > touchSlop || totalMoveY > touchSlop) {
                    return true;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
