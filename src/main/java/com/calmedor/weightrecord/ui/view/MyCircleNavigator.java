/*
 * Draws a pager's page dots as filled circles. The base class still handles measuring, spacing and
 * clicks, while this subclass keeps its own copies of the count and colour, caught in the setters
 * before they are passed up, and paints everything itself in onDraw. The scroll and select
 * callbacks move indicatorX between dot centres. onDraw paints every dot at reduced alpha, then
 * paints one full-colour dot at indicatorX.
 */
package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

/**
 * The sign-card pager's dots: like CircleNavigator (same size, spacing and click handling), but
 * the dots are filled, pale (30 % of the colour) for the other pages and full for the current
 * one, which follows the pager as it scrolls.
 */
public class MyCircleNavigator extends CircleNavigator {

    /**
     * One paint serves both the pale dots and the current dot; onDraw resets its colour and alpha
     * before each use.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The radius, gap and stroke allowance are fixed in pixels at construction (3, 8 and 1 dp);
     * circleX uses them to place every dot.
     */
    private final int radius;
    private final int spacing;
    private final int strokeWidth;
    private int count;
    private int color;
    private float indicatorX;

    public MyCircleNavigator(Context context) {
        super(context);
        radius = UIUtil.dip2px(context, 3);
        spacing = UIUtil.dip2px(context, 8);
        strokeWidth = UIUtil.dip2px(context, 1);
    }

    @Override
    public void setCircleCount(int count) {
        this.count = count;
        super.setCircleCount(count);
    }

    @Override
    public void setCircleColor(int circleColor) {
        this.color = circleColor;
        super.setCircleColor(circleColor);
    }

    private float circleX(int index) {
        // Example at density 2 (radius 6, spacing 16, stroke 2 px): index 0 is at paddingLeft + 6
        // + 1 = 7, and index 1 at 7 + 28 = 35.
        return getPaddingLeft() + radius + strokeWidth / 2f + index * (radius * 2 + spacing);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (count > 0) {
            // next is clamped to the last dot, so on the last page next equals current and the
            // indicator stays put; position 1 with offset 0.5 puts it halfway between dots 1 and
            // 2.
            int current = Math.min(count - 1, position);
            int next = Math.min(count - 1, position + 1);
            indicatorX = circleX(current) + (circleX(next) - circleX(current)) * positionOffset;
        }
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Clamped into 0..count-1; with count 0, min gives -1 and max lifts it to 0.
        indicatorX = circleX(Math.max(0, Math.min(count - 1, position)));
        super.onPageSelected(position);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(color);
        // setColor resets alpha, then alpha is set to 30 % of the colour's own alpha; an opaque
        // colour gives (int) 76.5 = 76.
        paint.setAlpha((int) (255 * 0.3f * android.graphics.Color.alpha(color) / 255f));
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(circleX(i), y, radius, paint);
        }
        if (count > 0) {
            // Setting the colour again restores its full alpha for the current dot.
            paint.setColor(color);
            canvas.drawCircle(indicatorX, y, radius, paint);
        }
    }
}
