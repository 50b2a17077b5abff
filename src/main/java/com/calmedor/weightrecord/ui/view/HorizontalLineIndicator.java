/*
 * Acts as the indicator of a MagicIndicator common navigator. The navigator hands it one
 * PositionData per title, then passes on the pager's selection and scroll events. onDraw places
 * the line for the current title and for the next one, then blends the two by the scroll offset.
 * Subclasses can reshape the line by overriding lineFor.
 */
package com.calmedor.weightrecord.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

/**
 * A rounded line under the selected title. Mode 0 spans the whole title, mode 1 its content;
 * xOffset shortens the line at both ends. The line jumps to a title on onPageSelected (-1 hides
 * it) and slides between titles while the pager scrolls; with several colours, the colour of
 * each title's index is used.
 */
public class HorizontalLineIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF lineRect = new RectF();
    protected final float lineHeight;
    protected int mode = MODE_MATCH_EDGE;
    protected float xOffset;
    protected float roundRadius;
    private List<Integer> colors = Arrays.asList(0xFFFFFFFF);
    private List<PositionData> positions;
    private int position = -1;
    private float positionOffset;

    public HorizontalLineIndicator(Context context) {
        this(context, null);
    }

    public HorizontalLineIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineHeight = 3 * getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        this.positionOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** The line for a title: along the bottom edge. */
    protected void lineFor(PositionData data, RectF out) {
        // Any mode other than 1 uses the title's full edges.
        float left = mode == MODE_WRAP_CONTENT ? data.mContentLeft : data.mLeft;
        float right = mode == MODE_WRAP_CONTENT ? data.mContentRight : data.mRight;
        // In match-edge mode the line sits on the bottom of this view. In wrap-content mode its
        // top touches the bottom of the title's content.
        float bottom = mode == MODE_WRAP_CONTENT ? data.mContentBottom + lineHeight : getHeight();
        // xOffset is taken off both ends, so with an offset of 10 a title spanning 0 to 100 gets a
        // line from 10 to 90.
        out.set(left + xOffset, bottom - lineHeight, right - xOffset, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before position data arrives, or while the position is -1 or past the
        // last title.
        if (positions == null || positions.isEmpty() || position < 0 || position >= positions.size()) {
            return;
        }
        RectF current = new RectF();
        RectF next = new RectF();
        lineFor(positions.get(position), current);
        // The last title has no next one, so it blends with itself and the line stays put.
        lineFor(positions.get(Math.min(positions.size() - 1, position + 1)), next);
        // Each edge moves linearly. With current left 0 and right 100, next left 120 and right
        // 200, and offset 0.5, the line runs from 60 to 150.
        lineRect.set(current.left + (next.left - current.left) * positionOffset,
                current.top + (next.top - current.top) * positionOffset,
                current.right + (next.right - current.right) * positionOffset,
                current.bottom + (next.bottom - current.bottom) * positionOffset);
        // With fewer colours than titles, the last colour is reused. The colour switches with the
        // position rather than blending during a scroll.
        paint.setColor(colors.get(Math.min(position, colors.size() - 1)));
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }
}
