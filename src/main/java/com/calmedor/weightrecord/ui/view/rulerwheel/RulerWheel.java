/*
 * Keeps two linked pieces of state: scrollOffset, the px distance of the centre mark from tick 0,
 * and position, the index that offset rounds to. Touch moves go through scrollTo, which clamps the
 * offset, updates the index and tells the listener. On release, either an OverScroller fling runs
 * with computeScroll advancing it, or snap starts a 200 ms scroll to the nearest step. When that
 * scroll finishes, computeScroll calls snap again, and snap then settles exactly and reports the
 * end. setData, setDefault and the setters never notify the listener.
 */
package com.calmedor.weightrecord.ui.view.rulerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal ruler: one tick per value, lineDivider px apart, with a long tick (and its
 * label) every modType ticks and, for an even modType, a middle tick half way. The value under
 * the centre mark is selected; getValue() is its index. Dragging scrolls the ruler, a release
 * flings and snaps to a whole step, never below the min scroll position. The listener hears
 * each change of the index while it moves, and the start and end of a user scroll.
 */
public class RulerWheel extends View {

    /**
     * Scroll callbacks; values are the Integer indexes. Callers implement either naming
     * (onValueChanged/onScrollStart/onScrollEnd or onChanged/onScrollingStarted/
     * onScrollingFinished); the first set forwards to the second.
     */
    public interface ScrollingListener<T> {
        /**
         * An implementer can override only the second set, and these forwards reach it. Overriding
         * a method in the first set replaces its forward.
         */
        default void onValueChanged(RulerWheel wheel, T oldValue, T newValue) {
            onChanged(wheel, oldValue, newValue);
        }

        default void onScrollStart(RulerWheel wheel) {
            onScrollingStarted(wheel);
        }

        default void onScrollEnd(RulerWheel wheel) {
            onScrollingFinished(wheel);
        }

        default void onChanged(RulerWheel wheel, T oldValue, T newValue) {
        }

        default void onScrollingStarted(RulerWheel wheel) {
        }

        default void onScrollingFinished(RulerWheel wheel) {
        }
    }

    private final float density;
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> values = new ArrayList<>();
    private int lineDivider;
    /**
     * Default of 5: a long tick every 5 ticks, and no middle tick because 5 is odd.
     */
    private int modType = 5;
    private int step = 1;
    private int longLine;
    private int midLine;
    private int shortLine;
    private int markLineColor = 0xFF4FCC80;
    private int markStartColor = 0xFF4FCC80;
    private int markEndColor = 0xFF4FCC80;
    /**
     * Lowest index that scrolling or clamp allows. It is not applied to position until the next
     * clamp.
     */
    private int minScrollPosition;
    private float scrollOffset;
    private int position;
    /**
     * True from the drag passing touch slop until snap settles, including any fling and snap in
     * between.
     */
    private boolean userScrolling;
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFling;
    private final int maxFling;
    private float downX;
    private float lastX;
    private boolean dragged;
    /**
     * Raw type: the listener receives old and new indexes as boxed Integers.
     */
    private ScrollingListener listener;

    public RulerWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        lineDivider = (int) (8 * density);
        longLine = (int) (28 * density);
        midLine = (int) (17 * density);
        // Middle and short ticks start at the same length, so middle ticks look like short ones
        // until setLineSizes changes them.
        shortLine = (int) (17 * density);
        tickPaint.setColor(0xFFCCCCCC);
        tickPaint.setStrokeWidth(density);
        labelPaint.setColor(0xFF999999);
        labelPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        markPaint.setStrokeWidth(3 * density);
        markPaint.setStrokeCap(Paint.Cap.ROUND);
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        maxFling = vc.getScaledMaximumFlingVelocity();
    }

    /** The labels, one per tick, and the index to show first. */
    public void setData(int position, List<String> values) {
        // The list is kept by reference, and clamp, drawing and the offsets read its current size.
        this.values = values == null ? new ArrayList<>() : values;
        setDefault(position);
    }

    public void setValues(int position, List<String> values) {
        setData(position, values);
    }

    /** Like setData, with the value moving in multiples of step. */
    public void setTicks(int position, List<String> values, int step) {
        this.step = Math.max(1, step);
        setData(position, values);
    }

    /** Jumps to position without telling the listener. */
    public void setDefault(int position) {
        // Stops a running fling or snap, so that computeScroll cannot move the ruler away from the
        // new position.
        scroller.forceFinished(true);
        this.position = clamp(position);
        scrollOffset = this.position * lineDivider;
        invalidate();
    }

    public int getValue() {
        return position;
    }

    public int getModType() {
        return modType;
    }

    public void setModType(int modType) {
        // Kept at 1 or more because onDraw divides tick indexes by modType.
        this.modType = Math.max(1, modType);
        invalidate();
    }

    public void setLineDivder(int lineDivider) {
        this.lineDivider = Math.max(1, lineDivider);
        // Recomputes the offset so the same index stays under the mark at the new spacing.
        scrollOffset = position * this.lineDivider;
        invalidate();
    }

    /** Lengths of the long, middle and short ticks. */
    public void setLineSizes(int longLine, int midLine, int shortLine) {
        this.longLine = longLine;
        this.midLine = midLine;
        this.shortLine = shortLine;
        invalidate();
    }

    public void setScaleSizes(int longLine, int midLine, int shortLine) {
        setLineSizes(longLine, midLine, shortLine);
    }

    public void setTextSizes(int longLine, int midLine, int shortLine) {
        setLineSizes(longLine, midLine, shortLine);
    }

    public void setmarkLineColor(int color) {
        markLineColor = color;
        invalidate();
    }

    public void setMarkLineStartColor(int color) {
        markStartColor = color;
        invalidate();
    }

    public void setMarkLineEndColor(int color) {
        markEndColor = color;
        invalidate();
    }

    public void setMinScrollPosition(int minScrollPosition) {
        this.minScrollPosition = minScrollPosition;
    }

    public void setScrollingListener(ScrollingListener listener) {
        this.listener = listener;
    }

    private int clamp(int index) {
        int max = Math.max(0, values.size() - 1);
        // Example with 50 values and min 10: index 3 becomes 10 and 60 becomes 49. With min 80 the
        // lower bound is capped to 49, so every index gives 49. An empty list gives 0.
        index = Math.max(Math.min(minScrollPosition, max), Math.min(index, max));
        return index;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Desired height is the long tick, one line of label text, 24dp of margin and the padding.
        int h = (int) (longLine + labelPaint.getTextSize() + 24 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float top = getPaddingTop() + 4 * density;
        // Visible tick range with one spare tick on each side. Example: centre 540, spacing 24,
        // offset 2400 gives first 76 and last 123, capped at the last value.
        int first = Math.max(0, (int) ((scrollOffset - centerX) / lineDivider) - 1);
        int last = Math.min(values.size() - 1, (int) ((scrollOffset + centerX) / lineDivider) + 1);
        // Label every long tick when they are far enough apart, else every second one.
        int labelEvery = modType * lineDivider >= 40 * density ? modType : modType * 2;
        for (int i = first; i <= last; i++) {
            float x = centerX + i * lineDivider - scrollOffset;
            int length;
            if (i % modType == 0) {
                length = longLine;
            } else if (modType % 2 == 0 && i % (modType / 2) == 0) {
                length = midLine;
            } else {
                length = shortLine;
            }
            canvas.drawLine(x, top, x, top + length, tickPaint);
            if (i % labelEvery == 0) {
                canvas.drawText(values.get(i), x, top + longLine + 8 * density + labelPaint.getTextSize(), labelPaint);
            }
        }
        // The gradient runs from the top to the bottom of the mark, start colour to end colour
        // through the line colour. It is built again on every frame so colour changes show.
        markPaint.setShader(new LinearGradient(0, top, 0, top + longLine + 4 * density,
                new int[]{markStartColor, markLineColor, markEndColor}, null, Shader.TileMode.CLAMP));
        canvas.drawLine(centerX, top - 2 * density, centerX, top + longLine + 4 * density, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets an empty or disabled ruler pass the gesture on.
        if (values.isEmpty() || !isEnabled()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A touch catches a running fling or snap and leaves the offset where it is.
                scroller.forceFinished(true);
                downX = lastX = event.getX();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement under touch slop never scrolls, so a tap leaves the value alone.
                if (!dragged && Math.abs(event.getX() - downX) > touchSlop) {
                    dragged = true;
                    startUserScroll();
                }
                if (dragged) {
                    // Moving the finger right lowers the offset, so the index falls.
                    scrollTo(scrollOffset + lastX - event.getX());
                    lastX = event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged) {
                    velocityTracker.computeCurrentVelocity(1000, maxFling);
                    // Negated because the content moves opposite to the finger: a leftward fling
                    // raises the offset.
                    int velocity = (int) -velocityTracker.getXVelocity();
                    // CANCEL never flings. It only snaps from where the ruler stands.
                    if (Math.abs(velocity) > minFling && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        scroller.fling((int) scrollOffset, 0, velocity, 0, minOffset(), maxOffset(), 0, 0);
                        invalidate();
                    } else {
                        snap();
                    }
                } else if (userScrolling) {
                    snap();
                }
                // The tracker is released at the end of every gesture, and the next ACTION_DOWN
                // obtains a new one.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Returns true while a fling or a snap scroll is still running.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX());
            if (scroller.isFinished()) {
                // After a fling this starts the snap scroll. After a snap scroll it finds the
                // distance below 1 px, settles and reports the end.
                snap();
            }
            invalidate();
        }
    }

    private int minOffset() {
        // Going through clamp keeps the minimum at or below maxOffset even when minScrollPosition
        // is past the last value.
        return clamp(minScrollPosition) * lineDivider;
    }

    private int maxOffset() {
        return Math.max(0, values.size() - 1) * lineDivider;
    }

    private void startUserScroll() {
        userScrolling = true;
        if (listener != null) {
            listener.onScrollStart(this);
        }
    }

    private void scrollTo(float offset) {
        // The offset is clamped in px before rounding, and the listener hears only real index
        // changes, during drags, flings and snaps alike.
        scrollOffset = Math.max(minOffset(), Math.min(offset, maxOffset()));
        int index = clamp(Math.round(scrollOffset / lineDivider));
        if (index != position) {
            int old = position;
            position = index;
            if (listener != null) {
                listener.onValueChanged(this, old, index);
            }
        }
        invalidate();
    }

    /** Scrolls to the nearest whole step, then ends the user scroll. */
    private void snap() {
        // Example with spacing 24 and step 5: offset 1300 gives 54.17 / 5 = 10.83, which rounds to
        // 11, so index 55 and target 1320. clamp runs after rounding, so a clamped index may not
        // be a multiple of step.
        int index = clamp(Math.round(scrollOffset / lineDivider / step) * step);
        float target = index * lineDivider;
        // A gap of 1 px or more is animated and comes back here through computeScroll. A smaller
        // gap is settled at once.
        if (Math.abs(target - scrollOffset) >= 1) {
            scroller.startScroll((int) scrollOffset, 0, (int) (target - scrollOffset), 0, 200);
            invalidate();
            return;
        }
        scrollTo(target);
        if (userScrolling) {
            userScrolling = false;
            if (listener != null) {
                listener.onScrollEnd(this);
            }
        }
    }
}
